/*
 * Shows a pull-to-refresh grid of help entries loaded from one server endpoint and opens the
 * tapped entry. httpGetPeopleList parses the JSON reply into peopleBeanList and posts HTTP_SUCCESS
 * or HTTP_FAILURE to the handler. On HTTP_SUCCESS the handler builds a new adapter from that list;
 * on either message it ends the refresh animation. An entry whose help_type is "2" opens
 * PeopleCatActivity with its id and title, and any other entry opens its address in
 * BaseWebActivity. The first load starts in onCreate and each pull-down repeats it.
 */
package com.obriza.jlrs.ui.people;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.obriza.jlrs.AppApplication;
import com.obriza.jlrs.R;
import com.obriza.jlrs.adapter.people.PeopleAllGridAdapter;
import com.obriza.jlrs.common.BaseActivity;
import com.obriza.jlrs.common.BaseWebActivity;
import com.obriza.jlrs.common.Constant;
import com.obriza.jlrs.entity.people.PeopleBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PeopleActivity extends BaseActivity {

    /**
     * Shared by addRequest and cancelAllRequests, so onDestroy can cancel this activity's pending
     * list request.
     */
    private static final String REQUEST_PEOPLE_LIST = "request_people_list";
    private PullToRefreshGridView pullToRefreshGridView;
    private PeopleAllGridAdapter peopleGridAdapter;

    private int start = 0;
    private int num = 20;

    /**
     * Replaced by each successful response that has data; the handler wraps it in a new adapter.
     */
    private List<PeopleBean> peopleBeanList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar()!=null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        initPTR();
        // Starts the first load after the listeners are set, so its result reaches the grid
        // through the handler.
        httpGetPeopleList();
    }


    private void initPTR(){
        pullToRefreshGridView = (PullToRefreshGridView)findViewById(R.id.pull_refresh_grid);
        // Pull-down only: the request takes no paging parameters, so there is no next page to pull
        // up for.
        pullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ILoadingLayout startLabels = pullToRefreshGridView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");
        startLabels.setRefreshingLabel("正在刷新...");
        startLabels.setReleaseLabel("放开刷新...");

        pullToRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the adapter, not peopleBeanList, so the tapped entry matches what the grid
                // shows. help_type "2" opens a sub-list by help_id; other values open help_address
                // as a web page.
                if(peopleGridAdapter.getItem(position).getHelp_type().equals("2")) {
                    Intent intent = new Intent(PeopleActivity.this, PeopleCatActivity.class);
                    intent.putExtra("help_id", peopleGridAdapter.getItem(position).getHelp_id());
                    intent.putExtra("title", peopleGridAdapter.getItem(position).getHelp_title());
                    startActivity(intent);
                }else{
                    Intent intent = new Intent();
                    intent.setClass(PeopleActivity.this, BaseWebActivity.class);
                    intent.putExtra("title", peopleGridAdapter.getItem(position).getHelp_title());
                    intent.putExtra("url", peopleGridAdapter.getItem(position).getHelp_address());
                    startActivity(intent);
                }

            }
        });

        pullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                // The list is cleared before the reload; a tap reads the adapter, which keeps the
                // items shown until the response arrives.
                peopleBeanList = new ArrayList<>();
                httpGetPeopleList();
            }
        });
    }

    private void httpGetPeopleList(){
        String url = "http://app-server.example/index.php/Api/Help/getHelpList";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A reply without code is treated as a failure and only ends the
                            // refresh animation.
                            if(response.has("code")){
                                String code = response.getString("code");
                                String msg  = response.getString("msg");
                                // Only code "0" counts as success; other codes show msg as a toast
                                // and keep the current grid.
                                if(code.equals("0")){
                                    // Without data, peopleBeanList keeps its value, which after a
                                    // pull-down is the empty list, so the grid is then rebuilt
                                    // empty.
                                    if(response.has("data")) {
                                        Gson gson = new Gson();
                                        peopleBeanList = gson.fromJson(response.getJSONArray("data").toString(), new TypeToken<List<PeopleBean>>() {
                                        }.getType());
                                    }
                                    handler.sendEmptyMessage(Constant.HTTP_SUCCESS);
                                }else{
                                    showToast(PeopleActivity.this, msg);
                                    handler.sendEmptyMessage(Constant.HTTP_FAILURE);
                                   }
                            }else{
                                handler.sendEmptyMessage(Constant.HTTP_FAILURE);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            handler.sendEmptyMessage(Constant.HTTP_FAILURE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network or HTTP errors leave the grid unchanged and just end the refresh.
                handler.sendEmptyMessage(Constant.HTTP_FAILURE);
            }
        });
        AppApplication.addRequest(jsonObjectRequest, REQUEST_PEOPLE_LIST);
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case Constant.HTTP_SUCCESS:
                    // A new adapter is built on each success instead of updating the old one, so
                    // the grid shows exactly the latest list.
                    peopleGridAdapter = new PeopleAllGridAdapter(PeopleActivity.this, peopleBeanList);
                    pullToRefreshGridView.setAdapter(peopleGridAdapter);
                    pullToRefreshGridView.onRefreshComplete();
                    return true;
                case Constant.HTTP_FAILURE:
                    pullToRefreshGridView.onRefreshComplete();
                    return true;
                default:
            }
            return false;
        }
    });

    @Override
    public void onDestroy() {
        // Cancels requests queued under this activity's tag before the activity is destroyed.
        AppApplication.cancelAllRequests(REQUEST_PEOPLE_LIST);
        super.onDestroy();
    }
}
