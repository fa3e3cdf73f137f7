/*
 * Base for the app's activities: onCreate opens the "jlrs" preferences store for subclasses, and
 * the home menu item finishes the activity.
 */
package com.obriza.jlrs.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.Toast;

/**
 * Base of every screen: the app's preferences and a short toast; the toolbar's up arrow closes the
 * screen.
 */
public class BaseActivity extends AppCompatActivity {

	/**
	 * Null until onCreate runs, so subclasses must call super.onCreate before using it.
	 */
	public AppPreferences appPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appPreferences = new AppPreferences(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** String values kept in the app's SharedPreferences. */
	public static class AppPreferences {
		private final SharedPreferences preferences;

		public AppPreferences(Context context) {
			preferences = context.getSharedPreferences("jlrs", Context.MODE_PRIVATE);
		}

		public String getString(String key, String defValue) {
			return preferences.getString(key, defValue);
		}

		public void put(String key, String value) {
			// apply writes to disk in the background and returns at once; a getString right after
			// already sees the new value.
			preferences.edit().putString(key, value).apply();
		}
	}
}
