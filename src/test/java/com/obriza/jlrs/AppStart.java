/*
 * Starts MainActivity under Robolectric against StubServerRule's server and waits until the home
 * screen has loaded. It then prints the pager's tab titles and every text visible in the window.
 * Finally it draws the window into a bitmap and saves it as target/main-screen.png. Native
 * graphics mode and the fixed 400 by 720 dp xhdpi qualifiers let the window be drawn into a real
 * bitmap at a known size.
 */
package com.obriza.jlrs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: the stand-in server, then MainActivity in its host, Robolectric. Prints the texts
 * the main screen shows and writes target/main-screen.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp-xhdpi")
public class AppStart {
    /**
     * The rule runs the server around the test; its port is printed first, so the log shows where
     * the app's requests went.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void start() throws Exception {
        System.out.println("stand-in server on 127.0.0.1:" + stub.server.getPort());
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        final PagerAdapter tabs = ((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter();
        final ListView news = (ListView) activity.findViewById(R.id.pull_refresh_list).findViewById(android.R.id.list);
        // Waits for more than three tabs, more than two news rows and a loaded banner image, so
        // the capture shows fetched data rather than an empty first frame.
        StubServerRule.await(() -> tabs.getCount() > 3 && news.getCount() > 2
                && ((ImageView) activity.findViewById(R.id.iv_banner)).getDrawable() != null);

        StringBuilder titles = new StringBuilder("tabs:");
        for (int i = 0; i < tabs.getCount(); i++) {
            titles.append(' ').append(tabs.getPageTitle(i));
        }
        System.out.println(titles);
        View screen = activity.getWindow().getDecorView();
        printShownTexts(screen);

        // The bitmap takes the decor view's laid-out size; with ARGB_8888 the PNG keeps full
        // colour and alpha, and PNG compression ignores the quality value.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png");
        // try-with-resources closes the stream even if compress throws; the target directory must
        // already exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    private static void printShownTexts(View view) {
        // Skips a view and its whole subtree when it is not shown or has no visible part, so
        // off-screen pager pages and scrolled-out rows print nothing.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty TextViews are skipped; ViewGroups are walked depth-first in child order, so a
        // parent's text prints before its children's.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printShownTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
