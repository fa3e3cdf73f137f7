/*
 * Shows the signed-in person's messages in a pull-to-refresh list that loads pages of 20. Pulling
 * down drops the gathered rows and asks for page 0. Pulling up asks for the next page only while
 * the rows gathered fill every page requested so far. Each reply is parsed into messageList, and
 * then the handler either appends it to messageAllList and rebuilds the adapter, or just ends the
 * refresh animation. Tapping a row opens that message in BaseWebActivity, and onDestroy cancels
 * the requests tagged REQUEST_MESSAGE.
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
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obriza.jlrs.AppApplication;
import com.obriza.jlrs.R;
import com.obriza.jlrs.adapter.more.MyMessageAdapter;
import com.obriza.jlrs.common.BaseActivity;
import com.obriza.jlrs.common.BaseWebActivity;
import com.obriza.jlrs.common.Constant;
import com.obriza.jlrs.entity.more.MyMessageBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyMessageActivity extends BaseActivity {
    private final String REQUEST_MESSAGE = "request_message";
    private PullToRefreshListView listView;
    private MyMessageAdapter messageAdapter;
    /**
     * messageList holds only the latest reply's page. messageAllList gathers every page since the
     * last pull-down and backs the adapter.
     */
    private List<MyMessageBean> messageList = new ArrayList<MyMessageBean>();
    private List<MyMessageBean> messageAllList = new ArrayList<MyMessageBean>();
    /**
     * start is the page counter sent to the server and num is the page size. A pull-up raises
     * start by one, and the error listener lowers it back.
     */
    private int start = 0, num = 20;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.title_activity_my_message);
        }
        initView();
    }

    private void initView() {
        listView = (PullToRefreshListView) this.findViewById(R.id.pull_refresh_list);
        // BOTH turns on the pull-down listener for reloading and the pull-up listener for the next
        // page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // Shows the header indicator for the first load; the handler ends it with
        // onRefreshComplete.
        listView.setRefreshing(true);
        ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");//刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新...");
        startLabels.setReleaseLabel("放开刷新...");//下拉达到一定距离时，显示的提示

        ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载...");//刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在加载...");
        endLabels.setReleaseLabel("放开加载...");//上拉达到一定距离时，显示的提示
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Rows already shown stay in the old list object held by the adapter. Only the
                // handler's HTTP_SUCCESS case puts this new list behind the adapter.
                messageAllList = new ArrayList<MyMessageBean>();
                start = 0;
                httpGetMessage();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // fewer rows than start + 1 full pages: the last page was short
                if (messageAllList.size() >= (start + 1) * num) {
                    // Example: with start 1 and 40 rows, 40 >= 40 passes and page 2 is requested.
                    // With 35 rows, 35 >= 40 fails and the toast is shown instead.
                    ++ start;
                    httpGetMessage();
                }
                else {
                    // Sent so that the handler ends the pull-up animation even though no request
                    // is made.
                    handler.sendEmptyMessage(Constant.HTTP_FAILURE);
                    showToast(MyMessageActivity.this, "没有更多内容了");
                }
            }
        });
        // 列表监听
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The refreshable list carries a header view for its loading layout at position 0,
                // so row position 1 is adapter item 0.
                intent.setClass(MyMessageActivity.this, BaseWebActivity.class);
                // the adapter holds the rows shown, which stay while a reload runs or after it failed
                intent.putExtra("title", messageAdapter.getItem(position - 1).getMessage_title());
                String url = "http://api.example/index.php/Api/Message/view?message_id=" + messageAdapter.getItem(position - 1).getMessage_id();
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });

        httpGetMessage();
    }

    private void httpGetMessage() {
        // person_id comes from the stored sign-in, and start and num travel as query parameters;
        // for example, start=1&num=20 is the second page.
        String url = "http://api.example/index.php/Api/Message/getListByPersonId" + "?person_id=" + appPreferences.getString("person_id", "") +
            "&start=" + start + "&num=" + num;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.has("code")) {
                                String code = response.getString("code");
                                String msg = response.getString("msg");
                                if (code.equals("0")) {
                                    // Reset first so that a success reply without a data key
                                    // appends nothing, rather than appending the previous page
                                    // again.
                                    messageList = new ArrayList<MyMessageBean>();
                                    if (response.has("data")) {
                                        Gson gson = new Gson();
                                        messageList = gson.fromJson(response.getJSONArray("data").toString(),
                                                new TypeToken<List<MyMessageBean>>(){}.getType());
                                    }
                                    // 200: list loaded
                                    handler.sendEmptyMessage(Constant.HTTP_SUCCESS);
                                } else {
                                    // -101: request failed
                                    handler.sendEmptyMessage(Constant.HTTP_FAILURE);
                                    // For a non-zero code, the server's msg becomes the toast
                                    // text.
                                    showToast(MyMessageActivity.this, msg);
                                }
                            } //end if
                        } catch (Exception e) {
                            // A parse failure also ends the refresh animation, through
                            // HTTP_FAILURE.
                            handler.sendEmptyMessage(Constant.HTTP_FAILURE);
                            e.printStackTrace();
                        }
                    } //end Response
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // a failed page is asked for again by the next pull-up
                        if (start > 0) {
                            -- start;
                        }
                        handler.sendEmptyMessage(Constant.HTTP_FAILURE);
                    }
                } // end ErrorListener
        );// end JsonObjectRequest
        // Tagged REQUEST_MESSAGE so onDestroy can cancel every pending page request.
        AppApplication.addRequest(jsonObjectRequest, REQUEST_MESSAGE);
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            boolean bRet = true;
            switch (msg.what) {
                case Constant.HTTP_SUCCESS:

                    // Appends the new page. After a pull-down, messageAllList is the fresh empty
                    // list, so the result holds only page 0.
                    messageAllList.addAll(messageList);

                    // A fresh adapter over messageAllList replaces the one on the list, and item
                    // clicks read their rows from it.
                    messageAdapter = new MyMessageAdapter(MyMessageActivity.this, messageAllList);
                    listView.setAdapter(messageAdapter);
                    messageAdapter.notifyDataSetChanged();
                    listView.onRefreshComplete();
                    break;
                case Constant.HTTP_FAILURE:

                    // On failure the current rows stay and only the loading indicator stops.
                    listView.onRefreshComplete();
                    break;
                default:
                    // Unknown codes return false so that the Handler's own handleMessage sees
                    // them.
                    bRet = false;
                    break;
            }

            return bRet;
        }
    });

    @Override
    protected void onDestroy() {
        // Cancelling before super.onDestroy keeps a late reply from reaching the handler after the
        // screen is gone.
        AppApplication.cancelAllRequests(REQUEST_MESSAGE);
        super.onDestroy();
    }
}
