/*
 * Shows the stored username and nickname and lets the user sign out. Signing out blanks the stored
 * profile keys and finishes with RESULT_OK. MoreFragment started this screen with its sign-out
 * request code, and it turns that result back into the sign-in prompt label.
 */
package com.obriza.jlrs.ui.more;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.obriza.jlrs.R;
import com.obriza.jlrs.common.BaseActivity;

public class PersonInfoActivity extends BaseActivity {
    private TextView tvUsername;
    private TextView tvNickname;
    private TextView tvSignout;
    private int resultCode = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        initView();
    }

    private void initView() {
        tvUsername = (TextView) findViewById(R.id.tv_username);
        tvUsername.setText(appPreferences.getString("person_username", ""));

        tvNickname = (TextView) findViewById(R.id.tv_nickname);
        tvNickname.setText(appPreferences.getString("person_nickname", ""));

        tvSignout = (TextView) findViewById(R.id.tv_sign_out);
        tvSignout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping sign-out does nothing unless a person_id is stored.
                if (appPreferences.getString("person_id", "") != null &&
                        !appPreferences.getString("person_id", "").equals("")) {
                    signOut();
                }
            }
        });
    }

    private void signOut() {
        // Each key is set to an empty string rather than removed, because the other screens read
        // an empty person_id as signed out.
        appPreferences.put("person_id", "");
        appPreferences.put("person_username", "");
        appPreferences.put("person_headfile", "");
        appPreferences.put("person_headimg", "");
        appPreferences.put("person_headimgth", "");
        appPreferences.put("person_nickname", "");
        appPreferences.put("person_password", "");
        appPreferences.put("person_state", "");
        // The result is set before finish so that it reaches the caller's onActivityResult.
        setResult(Activity.RESULT_OK);
        finish();
    }


}
