/*
 * Lists magazines page by page with pull-down refresh and pull-up load-more, and opens
 * MagazineCatalogActivity for a tapped row. onViewCreated wires the list in initPTR, then calls
 * initData, which drops gathered pages, sets start to 0 and requests the first page. Each reply
 * appends its page to magazineAllList and sends HTTP_SUCCESS, upon which the handler rebuilds the
 * adapter over all pages; any failure only ends the refresh. The counter start, both lists and the
 * adapter are shared by the listeners, request callbacks and handler, and requests carry the
 * REQUEST_MAGAZINE tag so onDestroy can cancel them.
 */
package com.obriza.jlrs.ui.magazine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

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
import com.obriza.jlrs.adapter.magazine.MagazineAllListAdapter;
import com.obriza.jlrs.common.Constant;
import com.obriza.jlrs.entity.magazine.MagazineListBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 期刊
 * A simple {@link Fragment} subclass.
 * Use the {@link MagazineFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MagazineFragment extends Fragment {
    /**
     * Tag shared by addRequest and cancelAllRequests in onDestroy.
     */
    private final static String REQUEST_MAGAZINE = "request_magazine";
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM2 = "param2";
    private PullToRefreshListView pullToRefreshListView;
    private MagazineAllListAdapter magazineListAdapter;
    private String mParam1;
    private String mParam2;
    /**
     * Page counter sent as the start query value: 0 after initData, raised by each pull-up that
     * passes the size check, lowered again when that request errors.
     */
    private int start = 0;
    /**
     * Page size, sent as num and used in the load-more threshold (start + 1) * num.
     */
    private int num = 10;
    /**
     * magazineList holds only the newest page. magazineAllList gathers every page and feeds the
     * adapter, and its size decides whether load-more may go on.
     */
    private List<MagazineListBean> magazineList = new ArrayList<>();
    private List<MagazineListBean> magazineAllList = new ArrayList<>();
    /**
     * HTTP_SUCCESS builds a new adapter over magazineAllList, so every gathered page is shown;
     * HTTP_FAILURE just ends the pull-down or pull-up state and leaves the current rows.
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
                    magazineListAdapter = new MagazineAllListAdapter(getActivity(), magazineAllList);
                    pullToRefreshListView.setAdapter(magazineListAdapter);
                    magazineListAdapter.notifyDataSetChanged();
                    pullToRefreshListView.onRefreshComplete();
                    break;
                default:
                    result = false;
                    break;
            }
            return result;
        }
    });


    public MagazineFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MagazineFragment.
     */
    public static MagazineFragment newInstance(String param1, String param2) {
        MagazineFragment fragment = new MagazineFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is made with the bare constructor instead of
        // newInstance, and both params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_magazine, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // initPTR runs first so pullToRefreshListView is assigned before any request can finish
        // and the handler touches it.
        initPTR(view);
        initData();
        super.onViewCreated(view, savedInstanceState);
    }

    private void initPTR(View view) {
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        // BOTH turns on the header pull-down and the footer pull-up, which OnRefreshListener2
        // below handles separately.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setRefreshing(true);
        ILoadingLayout startLabels = pullToRefreshListView
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");
        startLabels.setRefreshingLabel("正在刷新...");
        startLabels.setReleaseLabel("放开刷新...");

        ILoadingLayout endLabels = pullToRefreshListView
                .getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载...");
        endLabels.setRefreshingLabel("正在加载...");
        endLabels.setReleaseLabel("放开加载...");
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent detailIntent = new Intent(getActivity(),
                        MagazineCatalogActivity.class);
                // position - 1 skips the pull-to-refresh header at position 0. The adapter holds the
                // rows shown, which stay while a reload runs or after it failed.
                detailIntent.putExtra("magazine_id", magazineListAdapter.getItem(position - 1).getMagazine_id());
                detailIntent.putExtra("title", magazineListAdapter.getItem(position - 1).getMagazine_title());
                startActivity(detailIntent);
            }
        });
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down drops every gathered page and restarts from page 0.
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // start + 1 full pages gathered are taken to mean more may exist. If the total is
                // an exact multiple of num, one more empty request is sent before the end is
                // found.
                if (magazineAllList.size() >= (start + 1) * num) {
                    // With num 10: after a first page of 10 rows, 10 >= (0 + 1) * 10, so start
                    // becomes 1 and the next page is requested; if it brings 4 rows, 14 < 20 and
                    // the following pull-up reports the end.
                    start++;
                    httpGetMagazine();
                } else {
                    // No request is made here; the failure message only ends the footer's loading
                    // state before the toast.
                    handler.sendEmptyMessage(Constant.HTTP_FAILURE);
                    Toast.makeText(getActivity(), "没有更多杂志了!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initData() {
        // Gathered pages are dropped and paging restarts; the rows on screen stay until the reply
        // arrives, since only HTTP_SUCCESS replaces the adapter.
        magazineAllList = new ArrayList<>();
        start = 0;
        httpGetMagazine();
    }

    private void httpGetMagazine() {
        // Reset before each request, so if "data" is missing, nothing is appended and load-more
        // stops next time.
        magazineList = new ArrayList<>();
        // start and num are passed as they are; with start 2 and num 10 the query ends in
        // start=2&num=10.
        String requestUrl = "http://app-server.example/index.php/Api/Magazine/getMagazineListByLimit?start="
                + start
                + "&num="
                + num;
        AppApplication.addRequest(new JsonObjectRequest(requestUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.has("code")) {
                        String code = response.getString("code");
                        String msg = response.getString("msg");
                        // Code "0" without "data" still counts as success: nothing is appended,
                        // magazineList stays empty and the adapter is rebuilt over the same rows.
                        if (code.equals("0")) {
                            if (response.has("data")) {
                                Gson gson = new Gson();
                                // The TypeToken subclass carries the generic
                                // List<MagazineListBean> type past erasure so Gson creates a bean
                                // for each array element.
                                magazineList = gson.fromJson(response.getJSONArray("data")
                                                .toString(),
                                        new TypeToken<List<MagazineListBean>>() {
                                        }.getType());
                                // Appending keeps earlier pages, so rows appear in the order the
                                // pages arrived.
                                magazineAllList.addAll(magazineList);
                            }
                            handler.sendEmptyMessage(Constant.HTTP_SUCCESS);
                        } else {
                            handler.sendEmptyMessage(Constant.HTTP_FAILURE);
                            // A code other than "0" ends the refresh and shows the server's msg.
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        handler.sendEmptyMessage(Constant.HTTP_FAILURE);
                    }
                } catch (Exception e) {
                    // Reached when "msg" is missing, "data" is not an array, or Gson cannot map
                    // it; the refresh still ends.
                    e.printStackTrace();
                    handler.sendEmptyMessage(Constant.HTTP_FAILURE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed load-more page is asked for again by the next pull-up.
                if (start > 0) {
                    start--;
                }
                handler.sendEmptyMessage(Constant.HTTP_FAILURE);
            }
        }), REQUEST_MAGAZINE);
    }

    @Override
    public void onDestroy() {
        // Cancels pending magazine requests by tag before the fragment goes away.
        AppApplication.cancelAllRequests(REQUEST_MAGAZINE);
        super.onDestroy();
    }
}
