package com.obriza.jlrs;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsWithItsPages() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        PagerAdapter adapter = ((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter();
        List<CharSequence> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(adapter.getPageTitle(i));
        }
        assertEquals(Arrays.asList("首页", "期刊", "更多"), titles);
    }
}
