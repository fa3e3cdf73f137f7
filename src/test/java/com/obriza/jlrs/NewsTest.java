/*
 * Tests MainActivity's news pages under Robolectric against the HTTP server that StubServerRule
 * starts for each test, comparing what the lists show with the rows the server holds. Each test
 * opens a page, waits for its first load to end, then drives the list with pull gestures and
 * clicks and checks row counts, started intents and toasts. The tests read and edit the server's
 * tables live through stub.server.table, so an edit shows on the next load. Stopping the server
 * makes later requests fail, and stub.restart serves the same data again on the same port.
 */
package com.obriza.jlrs;

import static com.obriza.jlrs.StubServerRule.await;
import static com.obriza.jlrs.StubServerRule.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obriza.jlrs.banner.SimpleImageBanner;
import com.obriza.jlrs.common.BaseWebActivity;
import com.obriza.jlrs.entity.news.NewsListBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    /**
     * Through StubServerRule's before and after, each test gets a new server and proxy settings,
     * and its request queue and server are stopped afterwards.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Set by page or by the last test. Tests read the intents it started through
     * shadowOf(activity).
     */
    private MainActivity activity;

    /** The news page at that tab of MainActivity, once its first load has ended. */
    private PullToRefreshListView page(int position) throws InterruptedException {
        // StubServerRule.page waits until the pager holds 6 tabs, the count the default data
        // yields, before it selects the tab.
        activity = Robolectric.setupActivity(MainActivity.class);
        final PullToRefreshListView list = (PullToRefreshListView) StubServerRule.page(activity, 6, position)
                .findViewById(R.id.pull_refresh_list);
        // The first load runs as a refresh, so once the list stops refreshing, its rows are in
        // place.
        await(() -> !list.isRefreshing());
        return list;
    }

    /**
     * News rows begin at position 2, so the news at index i is found at position i + 2.
     */
    private static String title(ListView rows, int position) {
        return ((NewsListBean) rows.getItemAtPosition(position)).getNews_title();
    }

    /**
     * Reads the server's current row, so a value a test has edited is seen here.
     */
    private String serverNews(int index, String field) {
        return stub.server.table("news").get(index).getAsJsonObject().get(field).getAsString();
    }

    @Test
    public void homeFeedShowsNewsAndScrollingBannerAndReloads() throws Exception {
        PullToRefreshListView list = page(0);
        ListView rows = list.getRefreshableView();
        // Ten news rows plus three other entries; index 0 is at position 2 and index 9 at position
        // 11.
        assertEquals(3 + 10, rows.getCount());
        assertEquals(serverNews(0, "news_title"), title(rows, 2));
        assertEquals(serverNews(9, "news_title"), title(rows, 11));

        final SimpleImageBanner banner = (SimpleImageBanner) rows.findViewById(R.id.sib_anim);
        JsonArray carousel = stub.server.table("carousel");
        // The banner holds one child view per carousel row.
        assertEquals(carousel.size(), banner.getChildCount());
        for (int i = 0; i < carousel.size(); i++) {
            final View slide = banner.getChildAt(i);
            assertEquals(carousel.get(i).getAsJsonObject().get("carousel_title").getAsString(),
                    ((TextView) slide.findViewById(R.id.tv_banner_title)).getText().toString());
            // The images arrive asynchronously, so the test waits until each slide's ImageView has
            // a drawable.
            await(() -> ((ImageView) slide.findViewById(R.id.iv_banner)).getDrawable() != null);
        }
        assertEquals(View.VISIBLE, banner.getChildAt(0).getVisibility());
        // Five seconds of main-looper time let the banner's timed advance run once, moving from
        // slide 0 to slide 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, banner.getChildAt(1).getVisibility());
        assertEquals(View.GONE, banner.getChildAt(0).getVisibility());

        // Edits the row in place on the server, so only a fresh request after the pull-down can
        // show the new title.
        stub.server.table("news").get(0).getAsJsonObject().addProperty("news_title", "刷新后的新闻");
        pull(list, true);
        await(() -> !list.isRefreshing());
        // The count stays 13, so a refresh replaces the rows instead of appending to them.
        assertEquals(3 + 10, rows.getCount());
        assertEquals("刷新后的新闻", title(rows, 2));
    }

    @Test
    public void newsRowAndBannerSlideOpenTheirPages() throws Exception {
        final PullToRefreshListView list = page(0);
        ListView rows = list.getRefreshableView();
        // Position 3 is news index 1, by the offset of 2.
        rows.performItemClick(null, 3, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseWebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(serverNews(1, "news_title"), intent.getStringExtra("title"));
        assertEquals("http://app-server.example/index.php/Api/News/view?news_id=" + serverNews(1, "news_id"),
                intent.getStringExtra("url"));

        // Starts the web page with the very intent the click produced, to check that it shows the
        // title and loads the URL.
        AppCompatActivity web = Robolectric.buildActivity(BaseWebActivity.class, intent).setup().get();
        assertEquals(serverNews(1, "news_title"), web.getSupportActionBar().getTitle());
        assertEquals(intent.getStringExtra("url"), shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

        rows.findViewById(R.id.sib_anim).performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        // The fixed title and carousel_id=1 expect the first carousel row of the default data to
        // be the slide shown.
        assertEquals("2026年人才工作会议召开", intent.getStringExtra("title"));
        assertEquals("http://app-server.example/index.php/Api/Index/view?carousel_id=1", intent.getStringExtra("url"));

        // After a failed reload the row and the slide still shown open their own pages.
        stub.server.stop();
        pull(list, true);
        await(() -> !list.isRefreshing());
        rows.performItemClick(null, 3, 0);
        assertEquals(serverNews(1, "news_title"), shadowOf(activity).getNextStartedActivity().getStringExtra("title"));
        SimpleImageBanner banner = (SimpleImageBanner) rows.findViewById(R.id.sib_anim);
        int shown = 0;
        // The awaits let main-looper time pass, so the banner may have moved on; the loop finds
        // the slide now visible.
        while (banner.getChildAt(shown).getVisibility() != View.VISIBLE) {
            shown++;
        }
        banner.performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(((TextView) banner.getChildAt(shown).findViewById(R.id.tv_banner_title)).getText().toString(),
                intent.getStringExtra("title"));
        // The slide's position indexes the carousel table, which gives the id in the URL.
        assertEquals("http://app-server.example/index.php/Api/Index/view?carousel_id="
                + stub.server.table("carousel").get(shown).getAsJsonObject().get("carousel_id").getAsString(),
                intent.getStringExtra("url"));
    }

    @Test
    public void categoryPageLoadsTwentyAPageUntilTheEnd() throws Exception {
        PullToRefreshListView list = page(1);
        ListView rows = list.getRefreshableView();
        // Twenty category rows plus the same three other entries.
        assertEquals(3 + 20, rows.getCount());
        // Positions 2 to 21 are the twenty news rows, and each must belong to category 1.
        for (int i = 2; i < 22; i++) {
            assertEquals("1", ((NewsListBean) rows.getItemAtPosition(i)).getNewscat_id());
        }
        // A page that fails to load is asked for again by the next pull-up.
        stub.server.stop();
        // With the server stopped, this pull-up fails.
        pull(list, false);
        await(() -> !list.isRefreshing());
        stub.restart();
        // After restart, the next pull-up asks for the same page again and gets the category's
        // last 5 rows.
        pull(list, false);
        await(() -> !list.isRefreshing());
        // 25 rows now, and position 22 holds the category's 21st row.
        assertEquals(3 + 25, rows.getCount());
        assertTrue(title(rows, 22).endsWith("（21）"));

        // Nothing is left to load, so the list is unchanged and only a toast shows.
        pull(list, false);
        await(() -> !list.isRefreshing());
        assertEquals("没有更多新闻了！", ShadowToast.getTextOfLatestToast());
        assertEquals(3 + 25, rows.getCount());
    }

    @Test
    public void refusedOrFailedRequestShowsWhyAndStopsTheSpinner() throws Exception {
        File empty = File.createTempFile("stub", ".json");
        // The only table is newsCat with one category, so a request that reads news finds no table
        // and the server answers failure.
        Files.write(empty.toPath(), "{\"newsCat\":[{\"newscat_id\":\"1\",\"newscat_name\":\"要闻\"}]}".getBytes("UTF-8"));
        stub.serve(empty);
        activity = Robolectric.setupActivity(MainActivity.class);
        // With one category the pager waits for 4 tabs instead of 6.
        final PullToRefreshListView list = (PullToRefreshListView) StubServerRule.page(activity, 4, 1)
                .findViewById(R.id.pull_refresh_list);
        await(() -> !list.isRefreshing());
        // The app shows the server's msg as a toast.
        assertTrue(ShadowToast.showedToast("没有这个接口：News/getListByNewsCatId"));

        stub.server.stop();
        // A failed pull-down must still end the refresh; await fails the test if the spinner keeps
        // turning past its timeout.
        pull(list, true);
        await(() -> !list.isRefreshing());
        assertFalse(list.isRefreshing());
    }
}
