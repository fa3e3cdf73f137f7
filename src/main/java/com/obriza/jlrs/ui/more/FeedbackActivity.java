/*
 * Feedback screen: submit trims the text, refuses an empty one with a toast, and otherwise POSTs
 * it with the stored person_id through the app's Volley queue. The reply is read as JSON: code "0"
 * shows a success toast and closes the screen, and any other code shows the server's msg. The
 * request is tagged so onDestroy can cancel it.
 */
package com.obriza.jlrs.ui.more;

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

/**
 * Sends the person's feedback text to FeedBack/insert.
 */
public class FeedbackActivity extends BaseActivity {

    private static final String REQUEST_FEEDBACK = "request_feedback";

    private EditText etFeedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        etFeedback = (EditText) findViewById(R.id.et_feedback);
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input counts as empty, since trim runs before the comparison.
                if (etFeedback.getText().toString().trim().equals("")) {
                    showToast(FeedbackActivity.this, "请输入反馈内容！");
                } else {
                    // The text is trimmed again here, so the sent value has no leading or trailing
                    // spaces.
                    httpFeedback(etFeedback.getText().toString().trim());
                }
            }
        });
    }

    /**
     * content is final so the anonymous request's getParams can read it when Volley builds the
     * body.
     */
    private void httpFeedback(final String content) {
        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST,
                "http://api.example/index.php/Api/FeedBack/insert",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.d("response === %s", response);
                        try {
                            // A body that is not JSON throws here and is only printed by the
                            // catch; the screen stays open with no toast.
                            JSONObject json = new JSONObject(response);
                            // With no code key, nothing is shown and the screen stays.
                            if (json.has("code")) {
                                String recode = json.getString("code");
                                String msg = json.getString("msg");
                                if (recode.equals("0")) {
                                    showToast(FeedbackActivity.this, "提交成功");
                                    finish();
                                } else {
                                    showToast(FeedbackActivity.this, msg);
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
        }) {
            // Volley calls this for a POST to form the body, encoded with the request's default
            // form content type.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // When no person_id is stored, the empty default is sent.
                params.put("person_id", appPreferences.getString("person_id", ""));
                params.put("feedback_content", content);
                return params;
            }
        };

        AppApplication.addRequest(stringRequest, REQUEST_FEEDBACK);
    }

    @Override
    protected void onDestroy() {
        // Cancelling first keeps a late response from calling finish or showing a toast for a
        // destroyed screen.
        AppApplication.cancelAllRequests(REQUEST_FEEDBACK);
        super.onDestroy();
    }
}
