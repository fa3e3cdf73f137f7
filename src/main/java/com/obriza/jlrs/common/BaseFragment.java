package com.obriza.jlrs.common;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * Base of the pages: a subclass builds its views in initViews and loads its data in initData, which
 * runs once the view exists.
 */
public abstract class BaseFragment extends Fragment {

	/**
	 * The returned view is the page's root. initData runs only when a view is returned.
	 */
	protected abstract View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	protected abstract void initData();

	protected abstract void setDefaultFragmentTitle(String title);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return initViews(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after super, and again each time the view is recreated, for example when a pager
		// page is rebuilt, so it loads data more than once.
		initData();
	}

	public void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
