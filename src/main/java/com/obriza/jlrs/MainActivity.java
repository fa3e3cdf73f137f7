/*
 * Builds the launcher's tabbed pager: the first news list, 期刊 and 更多 are added at once, then the
 * category list is fetched and one news list per category is inserted after the first tab. The
 * adapter, the response listener and the handler all share pages and titles, which match index for
 * index. The listener only parses into newsCatList and posts HTTP_SUCCESS. The handler then
 * inserts the pages and calls notifyDataSetChanged. The request carries a tag so that onDestroy
 * can cancel it.
 */
package com.obriza.jlrs;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obriza.jlrs.common.BaseActivity;
import com.obriza.jlrs.common.Constant;
import com.obriza.jlrs.entity.news.NewsCatBean;
import com.obriza.jlrs.ui.magazine.MagazineNewFragment;
import com.obriza.jlrs.ui.more.MoreFragment;
import com.obriza.jlrs.ui.news.NewsListFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The launcher: tabs over 首页, one page per news category, 期刊 and 更多. The category pages are
 * put in once NewsCat/getNewsCatList answers.
 */
public class MainActivity extends BaseActivity {
    /**
     * Tag put on the category request; onDestroy cancels by the same tag.
     */
    private static final String REQUEST_NEWS_TAG = "request_news_tag";

    /**
     * Fragments in tab order; titles holds the label at the same index, so both lists must change
     * together, as addPage and the handler do.
     */
    private final List<Fragment> pages = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    /**
     * Replaced by each successful parse; it stays empty if the response has no data, and the
     * handler then inserts nothing.
     */
    private List<NewsCatBean> newsCatList = new ArrayList<>();
    private FragmentPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // This order fixes the start layout: 首页 at 0, 期刊 at 1, 更多 at 2. Categories are later
        // inserted from index 1.
        addPage("首页", NewsListFragment.newInstance("0", ""));
        addPage("期刊", MagazineNewFragment.newInstance("", ""));
        addPage("更多", MoreFragment.newInstance("", ""));
        // Reads pages and titles live, so inserts into them show up once notifyDataSetChanged
        // runs.
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }

            // Pages keep their own id and find their new place when the categories are put in.
            @Override
            public long getItemId(int position) {
                // With two categories, 期刊 moves from position 1 to 3 but keeps the same id, so its
                // existing fragment is found again instead of the one that used to sit at 3.
                return System.identityHashCode(pages.get(position));
            }

            @Override
            public int getItemPosition(Object object) {
                // Runs after notifyDataSetChanged: a fragment still in pages reports its new
                // index, and one not found gets POSITION_NONE and is removed.
                int position = pages.indexOf(object);
                return position < 0 ? PagerAdapter.POSITION_NONE : position;
            }
        };
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(pagerAdapter);
        // Runs after the adapter is set, so the fixed pages show at once and the categories join
        // when the response arrives.
        httpGetNewsCat();
    }

    private void addPage(String title, Fragment fragment) {
        titles.add(title);
        pages.add(fragment);
    }

    private void httpGetNewsCat() {
        String url = "http://api.example/index.php/Api/NewsCat/getNewsCatList";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A response without code is ignored silently; a code other than "0"
                            // shows the server's msg.
                            if (response.has("code")) {
                                String code = response.getString("code");
                                String msg = response.getString("msg");
                                if (code.equals("0")) {
                                    if (response.has("data")) {
                                        Gson gson = new Gson();
                                        // A parse or JSON error goes to the catch below, which
                                        // keeps the earlier list and sends no message.
                                        newsCatList = gson.fromJson(response.getJSONArray("data").toString(),
                                                new TypeToken<List<NewsCatBean>>() {
                                                }.getType());
                                    }
                                    // Sent even when data is absent; the handler then loops over
                                    // an empty list and only refreshes.
                                    handler.sendEmptyMessage(Constant.HTTP_SUCCESS);
                                } else {
                                    showToast(MainActivity.this, msg);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Without categories the fixed pages stay.
            }
        });
        AppApplication.addRequest(jsonObjectRequest, REQUEST_NEWS_TAG);
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case Constant.HTTP_SUCCESS:
                    // Category pages go between 首页 and 期刊, in the server's order.
                    for (int i = 0; i < newsCatList.size(); i++) {
                        NewsCatBean bean = newsCatList.get(i);
                        // Index 1 + i keeps the server's order: with categories A and B, A goes to
                        // 1 and B to 2, and 期刊 and 更多 shift to 3 and 4.
                        titles.add(1 + i, bean.getNewscat_name());
                        // Category lists are created with "1" and the category id, unlike the 首页
                        // list, which gets "0" and an empty id.
                        pages.add(1 + i, NewsListFragment.newInstance("1", bean.getNewscat_id()));
                    }
                    // Without this the pager keeps its old count. It also makes getItemPosition
                    // run for each current fragment.
                    pagerAdapter.notifyDataSetChanged();
                    return true;
                default:
                    return false;
            }
        }
    });

    @Override
    protected void onDestroy() {
        // Cancelled before super so the category response is not delivered after the screen is
        // gone.
        AppApplication.cancelAllRequests(REQUEST_NEWS_TAG);
        super.onDestroy();
    }
}
