/*
 * Changes the signed-in user's password. The submit button validates the old, new and confirm
 * fields in order, then sends the old and new passwords with the stored person_id as a GET
 * request. A reply with code "0" shows a success toast and closes the screen, and any other code
 * shows the server's msg. The toolbar shows an up arrow and uses an optional "title" extra. A
 * separate method posts a phone number to request an SMS code under its own tag.
 */
package com.obriza.jlrs.ui.more;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.orhanobut.logger.Logger;
import com.obriza.jlrs.AppApplication;
import com.obriza.jlrs.R;
import com.obriza.jlrs.common.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChangePasswdActivity extends BaseActivity {

    private static final String REQUEST_SMSCODE = "smscode";
    private static final String REQUEST_FORGET = "request_forget";

    private EditText oldpasswd;
    private EditText passwd;
    private EditText repasswd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_passwd);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // The up arrow is enabled whenever an action bar exists, while the title changes only
            // if the caller passed a "title" extra.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            if (getIntent().hasExtra("title")) {
                getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
            }
        }
        initView();
    }

    private void initView() {
        oldpasswd = (EditText) findViewById(R.id.oldpasswd);
        passwd = (EditText) findViewById(R.id.passwd);
        repasswd = (EditText) findViewById(R.id.repasswd);

        findViewById(R.id.register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order and only the first one that fails shows a toast, so the
                // request is sent only when all fields pass. Every field is compared after trim().
                if (oldpasswd.getText().toString().trim().equals("")) {
                    showToast(ChangePasswdActivity.this, "请输入原密码！");
                } else if (passwd.getText().toString().trim().equals("")) {
                    showToast(ChangePasswdActivity.this, "请输入新密码！");
                } else if (passwd.getText().toString().trim().length() < 6
                        || passwd.getText().toString().trim().length() > 20) {
                    // Reached when the trimmed new password is shorter than 6 or longer than 20
                    // characters. For example, "abc12" (5) is rejected and "abc123" (6) passes.
                    showToast(ChangePasswdActivity.this, "密码长度应为6到20位！");
                } else if (repasswd.getText().toString().trim().equals("")) {
                    showToast(ChangePasswdActivity.this, "请输入确认密码！");
                } else if (!repasswd.getText().toString().trim().equals(passwd.getText().toString().trim())) {
                    // Both values are trimmed before comparing, so "abc123 " and "abc123" count as
                    // equal.
                    showToast(ChangePasswdActivity.this, "两次密码不一致！");
                } else {
                    // The trimmed values are sent, so leading or trailing spaces never become part
                    // of the password.
                    httpModifyPasswd(oldpasswd.getText().toString().trim(), passwd.getText().toString().trim());

                }
            }
        });
    }

    private void httpModifyPasswd(String oldpasswd,String passwd) {
        // Uri.encode keeps characters such as & or = in a password from splitting the query.
        // person_id falls back to "" when nothing is stored.
        String url = "http://api.example/index.php/Api/Person/modifyPassword?person_id="
                + appPreferences.getString("person_id", "")
                + "&person_oldpassword=" + Uri.encode(oldpasswd)
                + "&person_newpassword=" + Uri.encode(passwd);
        // With only a URL and listeners, Volley's StringRequest sends a GET.
        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.d("response === %s", response);
                        try {
                            // A reply that is not valid JSON, or that lacks code, is ignored. The
                            // empty error listener likewise leaves the screen open with no
                            // message.
                            JSONObject json = new JSONObject(response);
                            if (json.has("code")) {
                                String code = json.getString("code");
                                String msg = json.getString("msg");
                                if (code.equals("0")) {
                                    showToast(ChangePasswdActivity.this, "修改成功");
                                    // The screen is closed only on code "0". Other codes keep the
                                    // form open so the user can retry.
                                    finish();
                                } else {
                                    showToast(ChangePasswdActivity.this, msg);
                                }
                            }
                        } catch (Exception e) {
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        AppApplication.addRequest(stringRequest, REQUEST_FORGET);
    }

    /**
     * Posts the phone number as a form field along with tag "2". This reply uses "recode" instead
     * of "code", and only a non-zero recode shows its msg, so success is silent.
     */
    private void httpSmsCode(String phone) {
        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST,
                "http://api.example/getSmsCode.do",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.d("response === %s", response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("recode")) {
                                String recode = jsonObject.getString("recode");
                                String msg = jsonObject.getString("msg");
                                if (!recode.equals("0")) {
                                    showToast(ChangePasswdActivity.this, msg);
                                }
                            }
                        } catch (Exception e) {
                            Logger.d("e === %s", e.toString());
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.d("error === %s", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("phone", phone);
                params.put("tag", "2");
                return params;
            }
        };

        AppApplication.addRequest(stringRequest, REQUEST_SMSCODE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Only the password-change tag is cancelled here. A request under REQUEST_SMSCODE can
        // still complete after the activity is destroyed.
        AppApplication.cancelAllRequests(REQUEST_FORGET);
        super.onDestroy();
    }
}
