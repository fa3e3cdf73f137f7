/*
 * Shows the sub-entries of one help entry in a pull-to-refresh list and opens a tapped entry in
 * BaseWebActivity. onCreate marks the list as refreshing and requests the entries for the help_id
 * extra, and each pull repeats that same request. The Volley listener parses the reply into
 * peopleCatList and posts HTTP_SUCCESS or HTTP_FAILURE to handler. The handler rebuilds the
 * adapter on success and ends the refresh in both cases. Each request carries the
 * REQUEST_PEOPLE_CAT tag, so onDestroy can cancel any that are still pending.
 */
package com.obriza.jlrs.ui.people;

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
import com.obriza.jlrs.adapter.TitleDateAdapter;
import com.obriza.jlrs.common.BaseActivity;
import com.obriza.jlrs.common.BaseWebActivity;
import com.obriza.jlrs.common.Constant;
import com.obriza.jlrs.entity.people.PeopleCatBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The sub-list of one help entry, picked by the "help_id" extra; a row opens its page.
 */
public class PeopleCatActivity extends BaseActivity {
    /**
     * Tag for every request this screen queues through AppApplication.addRequest, and the key
     * onDestroy passes to cancelAllRequests.
     */
    private static final String REQUEST_PEOPLE_CAT = "request_people_cat";
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Replaced as a whole by each successful parse, never appended to; the item click reads it, so
     * a tap maps into the list from the last reply that held data.
     */
    private List<PeopleCatBean> peopleCatList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people_cat);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        }
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // Shows the indicator for the load started at the end of onCreate; handler calls
        // onRefreshComplete whether that load succeeds or fails.
        pullToRefreshListView.setRefreshing(true);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reads help_id from the launching intent again on every pull, so a refresh always
                // asks for the same entry.
                httpGetPeopleCat(getIntent().getStringExtra("help_id"));
            }
        });
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position - 1 skips the pull-to-refresh header row.
                Intent intent = new Intent(PeopleCatActivity.this, BaseWebActivity.class);
                // Title and page address come from the same bean at position - 1; the address
                // appends that bean's helpList_id as its query value.
                intent.putExtra("title", peopleCatList.get(position - 1).getHelpList_title());
                intent.putExtra("url", "http://api.example/index.php/Api/HelpList/view?helpList_id="
                        + peopleCatList.get(position - 1).getHelpList_id());
                startActivity(intent);
            }
        });
        httpGetPeopleCat(getIntent().getStringExtra("help_id"));
    }

    /**
     * helpId is appended to the query as it is, without encoding, and a null extra becomes the
     * text null by string concatenation; Volley delivers the reply on the main thread, and each
     * outcome ends with a message to handler.
     */
    private void httpGetPeopleCat(String helpId) {
        String url = "http://api.example/index.php/Api/HelpList/getListByHelpId?help_id=" + helpId;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Only a reply with a code field counts: code 0 is success, any other
                            // code shows the reply's msg as a toast, and a reply without code
                            // fails with no toast.
                            if (response.has("code")) {
                                String code = response.getString("code");
                                // msg is read before code is tested, so a reply that has code but
                                // no msg throws here and ends in the catch as a failure, even when
                                // code is 0.
                                String msg = response.getString("msg");
                                if (code.equals("0")) {
                                    // A success reply without data keeps the previous
                                    // peopleCatList, and the adapter is rebuilt over the old rows.
                                    if (response.has("data")) {
                                        Gson gson = new Gson();
                                        // Gson maps each element of the data array onto a
                                        // PeopleCatBean by field name; getJSONArray throws when
                                        // data is not an array, which ends in the catch as a
                                        // failure.
                                        peopleCatList = gson.fromJson(response.getJSONArray("data").toString(),
                                                new TypeToken<List<PeopleCatBean>>() {
                                                }.getType());
                                    }
                                    handler.sendEmptyMessage(Constant.HTTP_SUCCESS);
                                } else {
                                    handler.sendEmptyMessage(Constant.HTTP_FAILURE);
                                    showToast(PeopleCatActivity.this, msg);
                                }
                            } else {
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
                // Network and HTTP errors take the same path as a refused reply, but show no
                // toast.
                handler.sendEmptyMessage(Constant.HTTP_FAILURE);
            }
        });
        AppApplication.addRequest(jsonObjectRequest, REQUEST_PEOPLE_CAT);
    }

    /**
     * Built in a field initializer while the activity is constructed, so it runs on the main
     * thread's looper and may touch views; returning true marks a message as handled.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case Constant.HTTP_SUCCESS:
                    // A new adapter is built over peopleCatList on each success, because the field
                    // now refers to the list from this reply; each row shows its bean's helpList
                    // title.
                    pullToRefreshListView.setAdapter(new TitleDateAdapter<PeopleCatBean>(PeopleCatActivity.this, peopleCatList) {
                        @Override
                        protected String getTitle(PeopleCatBean bean) {
                            return bean.getHelpList_title();
                        }
                    });
                    pullToRefreshListView.onRefreshComplete();
                    return true;
                case Constant.HTTP_FAILURE:
                    pullToRefreshListView.onRefreshComplete();
                    return true;
                default:
                    return false;
            }
        }
    });

    @Override
    protected void onDestroy() {
        // Cancels pending requests by tag before teardown, so their listeners no longer post to
        // handler once the activity is being destroyed.
        AppApplication.cancelAllRequests(REQUEST_PEOPLE_CAT);
        super.onDestroy();
    }
}
