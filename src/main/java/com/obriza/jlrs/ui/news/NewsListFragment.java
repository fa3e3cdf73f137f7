/*
 * Shows a pull-to-refresh list of news items with a carousel banner as a list header, and opens a
 * web page for a tapped row or banner slide. httpGetNewsList parses the server's JSON into
 * newsList and bannerList, then posts HTTP_SUCCESS or HTTP_FAILURE to the handler. On HTTP_SUCCESS
 * the handler rebuilds the banner and adapter from those fields; on either message it ends the
 * refresh animation. Pull-down resets the page counter and the accumulated newsAllList, while
 * pull-up advances the page counter before requesting. When param1 is "0" the fragment uses a
 * fixed endpoint, allows pull-down only and may show the banner; otherwise it pages through the
 * category given by param2.
 */
package com.obriza.jlrs.ui.news;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.flyco.banner.anim.select.ZoomInEnter;
import com.flyco.banner.widget.Banner.base.BaseBanner;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.orhanobut.logger.Logger;
import com.obriza.jlrs.AppApplication;
import com.obriza.jlrs.R;
import com.obriza.jlrs.adapter.news.NewsListAdapter;
import com.obriza.jlrs.banner.SimpleImageBanner;
import com.obriza.jlrs.common.BaseFragment;
import com.obriza.jlrs.common.BaseWebActivity;
import com.obriza.jlrs.common.Constant;
import com.obriza.jlrs.entity.BannerItem;
import com.obriza.jlrs.entity.news.CarouselBean;
import com.obriza.jlrs.entity.news.NewsListBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NewsListFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Passed both to AppApplication.addRequest and to cancelAllRequests in onDestroy, which ties
     * the queued requests to this fragment.
     */
    private static final String REQUEST_NEWS_LIST = "request_news_list";

    /**
     * mParam1 selects the mode and mParam2 is sent as newscat_id in paged mode. initPTR calls
     * equals on mParam1, so onCreate must have filled it before the views are built.
     */
    private String mParam1;
    private String mParam2;
    private PullToRefreshListView pullToRefreshListView;
    private NewsListAdapter newsListAdapter;

    /**
     * start is a page index: the pull-up check treats newsAllList as holding start+1 pages of num
     * rows, and both values go into the paged request.
     */
    private int start = 0;
    private int num = 20;

    /**
     * bannerList and newsList hold the latest response only; newsAllList accumulates pages across
     * pull-ups and is the list handed to the adapter.
     */
    private List<CarouselBean> bannerList = new ArrayList<>();
    private List<NewsListBean> newsList = new ArrayList<>();
    private List<NewsListBean> newsAllList = new ArrayList<>();

    private View bannerView;
    private SimpleImageBanner sib;

    /**
     * Stores both values as arguments; onCreate copies them into mParam1 and mParam2.
     */
    public static NewsListFragment newInstance(String param1, String param2) {
        NewsListFragment fragment = new NewsListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public NewsListFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }


    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initPTR reads mParam1 here, so onCreate must already have run.
        View view = inflater.inflate(R.layout.fragment_news_list, container, false);
        initPTR(view);
        // Inflated without a parent, then added below as a header of the inner ListView so it
        // scrolls with the rows.
        bannerView = View.inflate(getActivity(), R.layout.layout_banner_news, null);
        sib = (SimpleImageBanner) bannerView.findViewById(R.id.sib_anim);
        sib.setSelectAnimClass(ZoomInEnter.class);

        sib.setOnItemClickL(new BaseBanner.OnItemClickL() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(), BaseWebActivity.class);
                intent.putExtra("title", bannerList.get(position).getCarousel_title());
                // bannerList is replaced only by a successful response, so position indexes the
                // carousel that the banner shows.
                intent.putExtra("url", "http://app-server.example/index.php/Api/Index/view?carousel_id="+bannerList.get(position).getCarousel_id());
                startActivity(intent);
            }
        });
        final ListView lv = pullToRefreshListView.getRefreshableView();
        lv.addHeaderView(bannerView);

        return view;
    }


    @Override
    protected void initData() {
        // Resets the accumulated rows before the first load, so a repeated initData does not
        // append the same page again.
        newsAllList = new ArrayList<>();
        httpGetNewsList(mParam2);

    }

    @Override
    protected void setDefaultFragmentTitle(String title) {

    }

    private void initPTR(View v){
        pullToRefreshListView = (PullToRefreshListView)v.findViewById(R.id.pull_refresh_list);
        // Mode "0" allows only pull-down, since its endpoint takes no start or num; other modes
        // also allow pull-up to load the next page.
        if(mParam1.equals("0")) {
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }else{
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        // Shows the refreshing indicator at once; it stays until the handler calls
        // onRefreshComplete after a request ends with a message.
        pullToRefreshListView.setRefreshing(true);
        ILoadingLayout startLabels = pullToRefreshListView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");
        startLabels.setRefreshingLabel("正在刷新...");
        startLabels.setReleaseLabel("放开刷新...");

        ILoadingLayout endLabels = pullToRefreshListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载...");
        endLabels.setRefreshingLabel("正在加载...");
        endLabels.setReleaseLabel("放开加载...");
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // offset for the refresh header and the banner header
                Intent intent = new Intent(getActivity(), BaseWebActivity.class);
                // Subtracting 2 skips the pull-to-refresh header and the banner header, so tapping
                // position 2 opens the adapter's item 0: the rows shown, which stay while a reload
                // runs or after it failed. Taps on either header yield a negative index.
                intent.putExtra("title", newsListAdapter.getItem(position-2).getNews_title());
                intent.putExtra("url", "http://app-server.example/index.php/Api/News/view?news_id="+newsListAdapter.getItem(position-2).getNews_id());
                startActivity(intent);
            }
        });


        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down starts over: newsAllList is replaced and start reset to page 0 before
                // the request, so the response fills an empty list.
                newsAllList = new ArrayList<>();
                start = 0;
                httpGetNewsList(mParam2);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Fewer rows than start+1 full pages means the last page was short, taken as the
                // last one. With num 20, a final page of 20 items still allows one more request,
                // which returns empty.
                if(newsAllList.size()>=(start+1)*num){
                    start++;
                    httpGetNewsList(mParam2);
                }else{
                    // HTTP_FAILURE here only ends the pull-up animation; no request is made and
                    // start is unchanged.
                    handler.sendEmptyMessage(Constant.HTTP_FAILURE);
                    showToast(getActivity(),"没有更多新闻了！");
                }
            }
        });
    }

    private void httpGetNewsList(String newscatId){
        // Emptied first, so a successful response without a data array appends nothing.
        newsList = new ArrayList<>();
        String url;
        // Mode "0" requests a fixed endpoint without paging; other modes send newscatId, start and
        // num.
        if(mParam1.equals("0")){
            url = "http://app-server.example/index.php/Api/Index/getListByNum";
        }else{
            url = "http://app-server.example/index.php/Api/News/getListByNewsCatId?newscat_id="+newscatId+"&start="+start+"&num="+num;
        }
        Logger.d("url === %s", url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.d("news list request = %s", response.toString());
                        try {
                            if(response.has("code")){
                                String code = response.getString("code");
                                String msg  = response.getString("msg");
                                // Only code "0" counts as success; any other code shows msg as a
                                // toast and leaves the rows and banner unchanged.
                                if(code.equals("0")){
                                    // Cleared only here, so the banner still shown keeps its
                                    // carousel while a reload runs or after it failed.
                                    bannerList = new ArrayList<>();
                                    if(response.has("data")) {
                                        Gson gson = new Gson();
                                        // The TypeToken keeps the List element type that erasure
                                        // would drop; the JSON array is turned back into text and
                                        // parsed again by Gson.
                                        newsList = gson.fromJson(response.getJSONArray("data").toString(), new TypeToken<List<NewsListBean>>() {
                                        }.getType());
                                    }
                                    if(response.has("carousel")){
                                        Gson gson = new Gson();
                                        bannerList = gson.fromJson(response.getJSONArray("carousel").toString(), new TypeToken<List<CarouselBean>>() {
                                        }.getType());
                                    }
                                    // Any exception from getString or the parsing goes to the
                                    // catch below and posts HTTP_FAILURE instead.
                                    handler.sendEmptyMessage(Constant.HTTP_SUCCESS);
                                }else{
                                    showToast(getActivity(), msg);
                                    handler.sendEmptyMessage(Constant.HTTP_FAILURE);
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            handler.sendEmptyMessage(Constant.HTTP_FAILURE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed pull-up page is asked for again by the next pull-up.
                if(start>0) start--;
                handler.sendEmptyMessage(Constant.HTTP_FAILURE);
            }
        });
        // The tag lets onDestroy cancel this request if it is still pending.
        AppApplication.addRequest(jsonObjectRequest, REQUEST_NEWS_LIST);

    }

    /**
     * Both cases call onRefreshComplete, so each request that ends with a message also ends the
     * pull animation.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case Constant.HTTP_SUCCESS:
                    // The banner shows only in mode "0" with at least one carousel entry;
                    // otherwise both the banner and its header view are hidden.
                    if(mParam1.equals("0") && bannerList.size()>0 ) {
                        sib.setVisibility(View.VISIBLE);
                        bannerView.setVisibility(View.VISIBLE);
                        List<BannerItem> list = new ArrayList<>();
                        for (CarouselBean bean : bannerList) {
                            BannerItem item = new BannerItem();
                            item.imgUrl = bean.getCarousel_imgth();
                            item.title = bean.getCarousel_title();
                            list.add(item);
                        }
                        sib.setSource(list).startScroll();
                    }else {
                        sib.setVisibility(View.GONE);
                        bannerView.setVisibility(View.GONE);
                    }
                    // Appends the new page and wraps the whole newsAllList in a new adapter, so a
                    // pull-up shows every page loaded so far, while after a pull-down only the
                    // fresh rows remain.
                    newsAllList.addAll(newsList);
                    newsListAdapter = new NewsListAdapter(getActivity(), newsAllList);
                    pullToRefreshListView.setAdapter(newsListAdapter);
                    newsListAdapter.notifyDataSetChanged();
                    pullToRefreshListView.onRefreshComplete();
                    return true;
                case Constant.HTTP_FAILURE:
                    pullToRefreshListView.onRefreshComplete();
                    return true;
                default:
            }
            return false;
        }
    });

    @Override
    public void onResume() {
        super.onResume();
        // Resumes and pauses the banner's scrolling with the fragment; sib is set in initViews, so
        // the views must exist by then.
        sib.goOnScroll();
    }

    @Override
    public void onPause() {
        super.onPause();
        sib.pauseScroll();
    }

    @Override
    public void onDestroy() {
        // Cancels requests queued under this fragment's tag before the fragment is torn down.
        AppApplication.cancelAllRequests(REQUEST_NEWS_LIST);
        super.onDestroy();
    }
}
