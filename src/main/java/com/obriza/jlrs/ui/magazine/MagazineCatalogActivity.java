/*
 * Shows one magazine's catalog as a pull-to-refresh list and opens a tapped entry in
 * BaseWebActivity. onCreate reads the title and magazine_id extras, wires the list and starts
 * httpMagazineCatalog, which each pull-down repeats. The reply is parsed with Gson into
 * catalogBeanList and reported to the handler as HTTP_SUCCESS or HTTP_FAILURE; success rebuilds
 * the adapter, failure only ends the refresh and keeps the rows shown. Requests carry the
 * REQUEST_MAGAZINE_CAT tag so onDestroy can cancel them.
 */
package com.obriza.jlrs.ui.magazine;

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
import com.obriza.jlrs.adapter.magazine.MagazineCatalogAdapter;
import com.obriza.jlrs.common.BaseActivity;
import com.obriza.jlrs.common.BaseWebActivity;
import com.obriza.jlrs.common.Constant;
import com.obriza.jlrs.entity.magazine.MagazineCatalogBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MagazineCatalogActivity extends BaseActivity {
    /**
     * Tag passed to addRequest and to cancelAllRequests in onDestroy, tying each catalog request
     * to this screen's lifetime.
     */
    private final String REQUEST_MAGAZINE_CAT = "request_magazine_cat";
    private PullToRefreshListView pullToRefreshListView;
    private MagazineCatalogAdapter catalogAdapter;
    /**
     * Reassigned to a new list when each request starts and again when data parses; the handler
     * builds the adapter from whatever it points at then.
     */
    private List<MagazineCatalogBean> catalogBeanList = new ArrayList<>();

    /**
     * Created in a field initializer, so it binds to the Looper of the thread constructing the
     * activity. Returning false for other message codes leaves them to Handler's own
     * handleMessage.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            boolean result = true;

            switch (msg.what) {
                case Constant.HTTP_FAILURE:
                    pullToRefreshListView.onRefreshComplete();
                    break;
                case Constant.HTTP_SUCCESS:
                    // A new adapter is built on every success because catalogBeanList now refers
                    // to a different list object than the one an earlier adapter was given.
                    catalogAdapter = new MagazineCatalogAdapter(MagazineCatalogActivity.this, catalogBeanList);
                    pullToRefreshListView.setAdapter(catalogAdapter);
                    catalogAdapter.notifyDataSetChanged();
                    pullToRefreshListView.onRefreshComplete();
                    break;
                default:
                    result = false;
                    break;
            }
            return result;
        }
    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magazine_catalog);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        }
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // Shows the refreshing state at once for the first load started at the end of onCreate,
        // before the user pulls.
        pullToRefreshListView.setRefreshing(true);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down reloads the whole catalog for the magazine_id extra of the launching
                // intent.
                httpMagazineCatalog(getIntent().getStringExtra("magazine_id"));
            }
        });
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent detailIntent = new Intent(MagazineCatalogActivity.this, BaseWebActivity.class);
                // position - 1 skips the pull-to-refresh header row, which sits at position 0 in
                // the wrapped ListView. The adapter holds the rows shown, which stay while a reload
                // runs or after it failed.
                detailIntent.putExtra("title", catalogAdapter.getItem(position - 1).getMagazineCatalog_title());
                // The web page is addressed by the tapped row's catalog id, and its title extra
                // comes from the same row.
                detailIntent.putExtra("url", "http://app-server.example/index.php/Api/MagazineCatalog/view?magazineCatalog_id="
                        + catalogAdapter.getItem(position - 1).getMagazineCatalog_id());
                startActivity(detailIntent);
            }
        });
        httpMagazineCatalog(getIntent().getStringExtra("magazine_id"));
    }


    private void httpMagazineCatalog(String magazineId) {
        // Reset first so a code "0" reply without "data" shows an empty list rather than the rows
        // of the previous load.
        catalogBeanList = new ArrayList<>();
        String requestUrl = "http://app-server.example/index.php/Api/MagazineCatalog/getMagazineCatalogListByLimit?magazine_id=" + magazineId;
        AppApplication.addRequest(new JsonObjectRequest(requestUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A reply without "code" fails silently; a code other than "0" fails and
                    // toasts the server's msg. A missing "msg" makes getString throw
                    // JSONException, which the catch below turns into a failure.
                    if (response.has("code")) {
                        String code = response.getString("code");
                        String msg = response.getString("msg");
                        if (code.equals("0")) {
                            if (response.has("data")) {
                                Gson gson = new Gson();
                                // The anonymous TypeToken subclass keeps the generic
                                // List<MagazineCatalogBean> type that erasure would drop from a
                                // plain class literal, so Gson builds beans for the array
                                // elements.
                                catalogBeanList = gson.fromJson(response.getJSONArray("data").toString(),
                                        new TypeToken<List<MagazineCatalogBean>>() {
                                        }.getType());
                            }
                            handler.sendEmptyMessage(Constant.HTTP_SUCCESS);
                        } else {
                            handler.sendEmptyMessage(Constant.HTTP_FAILURE);
                            showToast(MagazineCatalogActivity.this, msg);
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
                // Network or HTTP errors only end the refresh; no message is shown.
                handler.sendEmptyMessage(Constant.HTTP_FAILURE);
            }
        }), REQUEST_MAGAZINE_CAT);
    }

    @Override
    protected void onDestroy() {
        // Cancels queued and in-flight catalog requests by their tag before the activity is torn
        // down.
        AppApplication.cancelAllRequests(REQUEST_MAGAZINE_CAT);
        super.onDestroy();
    }
}
