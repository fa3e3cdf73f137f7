/*
 * Checks that MainActivity's view pager, once loaded from StubServerRule's server, holds six pages
 * with titles in a fixed order. The wait for more than three pages lets pages added after setup be
 * counted.
 */
package com.obriza.jlrs;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void startsWithHomeCategoryMagazineAndMorePages() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        final PagerAdapter adapter = ((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter();
        StubServerRule.await(() -> adapter.getCount() > 3);
        List<CharSequence> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(adapter.getPageTitle(i));
        }
        assertEquals(Arrays.asList("首页", "要闻", "行业动态", "政策法规", "期刊", "更多"), titles);
    }
}
