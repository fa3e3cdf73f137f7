/*
 * Login screen: once both fields pass a trimmed non-empty check, user name and password are sent
 * URL-encoded as query parameters of a GET. On code "0", each person_* field of the response's
 * data object is copied into the app preferences, along with the typed password. The screen then
 * returns RESULT_OK and closes; any other code shows the server's msg. The forget_passwd view
 * opens ForgetPasswdActivity with a title extra, and onDestroy cancels the tagged request.
 */
package com.obriza.jlrs.ui.more;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.orhanobut.logger.Logger;
import com.obriza.jlrs.AppApplication;
import com.obriza.jlrs.R;
import com.obriza.jlrs.common.BaseActivity;
import com.obriza.jlrs.common.Constant;

import org.json.JSONObject;

/**
 * Logs a person in with user name and password; on success the person_* keys are stored and
 * RESULT_OK goes back.
 */
public class LoginActivity extends BaseActivity {

    private static final String REQUEST_LOGIN = "request_login";

    private EditText username, passwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        initView();
    }

    private void initView() {
        username = (EditText) findViewById(R.id.username);
        passwd = (EditText) findViewById(R.id.passwd);

        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked in order, so when both fields are empty only the user-name toast
                // appears.
                if (username.getText().toString().trim().equals("")) {
                    showToast(LoginActivity.this, "请输入用户名！");
                } else if (passwd.getText().toString().trim().equals("")) {
                    showToast(LoginActivity.this, "请输入密码！");
                } else {
                    // Both values are trimmed, so spaces around the password are dropped before
                    // sending.
                    httpLogin(username.getText().toString().trim(), passwd.getText().toString().trim());
                }
            }
        });
        findViewById(R.id.forget_passwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ForgetPasswdActivity.class);
                intent.putExtra("title", "找回密码");
                startActivity(intent);
            }
        });
    }

    /**
     * password is final because the listener stores it after a successful login.
     */
    private void httpLogin(String uname, final String password) {
        // Uri.encode escapes characters such as & and =, so a value cannot split into extra
        // parameters; a user name "a b" is sent as a%20b.
        String url = "http://api.example/index.php/Api/Person/login?person_username="
                + Uri.encode(uname)
                + "&person_password=" + Uri.encode(password);
        // This constructor, with only a URL and listeners, makes a GET request.
        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.d("response === %s", response);
                        try {
                            JSONObject json = new JSONObject(response);
                            // Without code, nothing shows and the screen stays.
                            if (json.has("code")) {
                                String recode = json.getString("code");
                                String msg = json.getString("msg");
                                if (recode.equals("0")) {
                                    // getJSONObject throws if data is missing, and the catch only
                                    // prints it, so nothing is stored and the screen stays.
                                    JSONObject data = json.getJSONObject("data");
                                    String[] keys = {Constant.PERSON_ID, Constant.PERSON_STATE, Constant.PERSON_NICKNAME,
                                            Constant.PERSON_USERNAME, Constant.PERSON_HEADIMGTH, Constant.PERSON_HEADIMG,
                                            Constant.PERSON_HEADFILE};
                                    for (String key : keys) {
                                        // optString writes an empty string for a key missing from
                                        // data, so a value left from an earlier login is
                                        // overwritten rather than kept.
                                        appPreferences.put(key, data.optString(key));
                                    }
                                    appPreferences.put(Constant.PERSON_PASSWORD, password);
                                    showToast(LoginActivity.this, "登录成功");
                                    // RESULT_OK tells a caller that started this screen for a
                                    // result that the preferences now hold a person.
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                } else {
                                    showToast(LoginActivity.this, msg);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        AppApplication.addRequest(stringRequest, REQUEST_LOGIN);
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending login so its listener cannot store keys or call finish after the
        // screen is destroyed.
        AppApplication.cancelAllRequests(REQUEST_LOGIN);
        super.onDestroy();
    }
}
