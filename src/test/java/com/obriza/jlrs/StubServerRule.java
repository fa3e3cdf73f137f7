package com.obriza.jlrs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Starts a fresh stand-in server for each test on a free port and points the app's HTTP proxy
 * settings at it; await runs the main looper until a condition holds.
 */
public class StubServerRule extends ExternalResource {

    public StubServer server;
    private File data;

    @Override
    protected void before() throws IOException {
        // The data file can be chosen with the system property stub.data.
        start(new File(System.getProperty("stub.data", StubServer.DEFAULT_DATA)));
    }

    private void start(File data) throws IOException {
        this.data = data;
        // Port 0, the default when stub.port isn't set, lets the system pick a free port; getPort
        // gives the one bound.
        server = new StubServer(Integer.getInteger("stub.port", 0), data);
        System.setProperty("http.proxyHost", "127.0.0.1");
        // The app's requests for any host go through the JVM proxy settings to this server, so its
        // URLs need no change.
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @Override
    protected void after() {
        // The app may not have been set up, or may not have made a request yet, hence both checks.
        if (AppApplication.getInstance() != null && AppApplication.getInstance().mRequestQueue != null) {
            AppApplication.getInstance().mRequestQueue.stop();
        }
        server.stop();
    }

    /** Serves another data file from now on. */
    public void serve(File data) throws IOException {
        // Like after(), this also stops the app's request queue.
        after();
        start(data);
    }

    /** After server.stop(), serves the data again on the same port, as a network outage ends. */
    public void restart() throws IOException {
        // Reusing the port keeps the proxy settings pointing here. The data file is read again, so
        // edits made through table() before the stop are lost.
        server = new StubServer(server.getPort(), data);
    }

    /** Waits for MainActivity's tabs, category pages included, then shows and returns the page at that tab. */
    public static View page(MainActivity main, int tabs, int position) throws InterruptedException {
        final ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        await(() -> pager.getAdapter().getCount() == tabs);
        pager.setCurrentItem(position);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    /** A finger's pull on a pull-to-refresh list: down from its top, or up from its end. */
    public static void pull(PullToRefreshAdapterViewBase<?> list, boolean down) throws InterruptedException {
        AbsListView view = (AbsListView) list.getRefreshableView();
        // Fifty scrolls of a full height bring the list to its top or its end, where a pull can
        // start a refresh.
        for (int i = 0; i < 50; i++) {
            view.scrollListBy(down ? -view.getHeight() : view.getHeight());
        }
        // From the middle to the bottom edge (down) or the top edge (up) in ten steps 10 ms apart:
        // a 400 px list goes 200, 220, ... 400.
        int x = list.getWidth() / 2, from = list.getHeight() / 2, to = down ? list.getHeight() : 0;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, x, to, 0));
        // Fails with "timed out" when the gesture started no refresh.
        await(() -> list.isRefreshing());
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 15 s of real time. Each turn runs 10 ms of the main looper's clock, so posted
        // callbacks and timers such as the banner's fire, then sleeps 10 ms so background threads
        // can post their replies.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // Checked once more after the loop, so a condition met on the last turn still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
