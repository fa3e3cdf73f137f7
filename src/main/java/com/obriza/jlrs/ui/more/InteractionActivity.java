/*
 * Forum list screen: it starts in the refreshing state, loads all interactions at once, and
 * reloads them on a pull. The listener parses into interactionList and posts HTTP_SUCCESS or
 * HTTP_FAILURE; each path of both listeners posts one of them. The handler then builds a fresh
 * adapter or only ends the refresh, so the spinner stops in every case. A row tap checks the
 * stored person_id: an empty id opens login, and otherwise the row's web page opens with the
 * interaction and person in its query.
 */
package com.obriza.jlrs.ui.more;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obriza.jlrs.AppApplication;
import com.obriza.jlrs.R;
import com.obriza.jlrs.adapter.more.InteractionListAdapter;
import com.obriza.jlrs.common.BaseActivity;
import com.obriza.jlrs.common.BaseWebActivity;
import com.obriza.jlrs.common.Constant;
import com.obriza.jlrs.entity.more.InteractionBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 交流论坛: every interaction; a row opens its page when logged in, else the login screen.
 */
public class InteractionActivity extends BaseActivity {
    private static final String REQUEST_INTERACTION = "request_interaction_all";
    private PullToRefreshListView listView;
    private InteractionListAdapter interactionAdapter;
    /**
     * Replaced by each successful parse. The click handler indexes this same list, which matches
     * the shown rows because the success case builds the adapter on it.
     */
    private List<InteractionBean> interactionList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interaction);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // Shows the refresh header before the first request; the handler's onRefreshComplete
        // clears it.
        listView.setRefreshing(true);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                httpGetInteraction();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Read on each tap, so a login finished in LoginActivity takes effect on return
                // without reloading the list.
                String personId = appPreferences.getString("person_id", "");
                //未登录
                if (personId.equals("")) {
                    startActivity(new Intent(InteractionActivity.this, LoginActivity.class));
                }
                //已登录
                else {
                    // position - 1 skips the pull-to-refresh header row.
                    InteractionBean bean = interactionList.get(position - 1);
                    // Example: interaction 7 for person 12 opens the view page with
                    // interaction_id=7&person_id=12, titled with the row's title.
                    Intent intent = new Intent(InteractionActivity.this, BaseWebActivity.class);
                    intent.putExtra("title", bean.getInteraction_title());
                    intent.putExtra("url", "http://api.example/index.php/Api/Interaction/view?interaction_id="
                            + bean.getInteraction_id() + "&person_id=" + personId);
                    startActivity(intent);
                }
            }
        });
        // Each pull calls this again, queuing a new request under the same tag.
        httpGetInteraction();
    }

    private void httpGetInteraction() {
        String url = "http://api.example/index.php/Api/Interaction/getInteractionListByLimit";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.has("code")) {
                                String code = response.getString("code");
                                String msg = response.getString("msg");
                                if (code.equals("0")) {
                                    if (response.has("data")) {
                                        Gson gson = new Gson();
                                        // A parse error throws to the catch, which posts
                                        // HTTP_FAILURE and keeps the previous rows shown.
                                        interactionList = gson.fromJson(response.getJSONArray("data").toString(),
                                                new TypeToken<List<InteractionBean>>() {
                                                }.getType());
                                    }
                                    // Sent even without data; the list is then rebuilt on its
                                    // previous contents.
                                    handler.sendEmptyMessage(Constant.HTTP_SUCCESS);
                                } else {
                                    // Stops the spinner and shows the server's msg; the list keeps
                                    // its earlier rows.
                                    handler.sendEmptyMessage(Constant.HTTP_FAILURE);
                                    showToast(InteractionActivity.this, msg);
                                }
                            } else {
                                // A response without code counts as a failure.
                                handler.sendEmptyMessage(Constant.HTTP_FAILURE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(Constant.HTTP_FAILURE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors only end the refresh, with no message to the user.
                handler.sendEmptyMessage(Constant.HTTP_FAILURE);
            }
        });
        AppApplication.addRequest(jsonObjectRequest, REQUEST_INTERACTION);
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case Constant.HTTP_SUCCESS:
                    // A new adapter per load binds the freshly parsed list, since the old adapter
                    // still holds the list it was given.
                    interactionAdapter = new InteractionListAdapter(InteractionActivity.this, interactionList);
                    listView.setAdapter(interactionAdapter);
                    listView.onRefreshComplete();
                    return true;
                case Constant.HTTP_FAILURE:
                    listView.onRefreshComplete();
                    return true;
                default:
                    return false;
            }
        }
    });

    @Override
    protected void onDestroy() {
        // Cancels any pending load so its listener does not post to the handler after the screen
        // is gone.
        AppApplication.cancelAllRequests(REQUEST_INTERACTION);
        super.onDestroy();
    }
}
