/*
 * Tests the 期刊 page of MainActivity and the screens it opens: the newest-magazine list, the full
 * paged magazine list, one magazine's catalogue, the help grid and a help entry's sub-list. Each
 * test builds MainActivity again over StubServerRule's server. The activity field follows
 * whichever screen was opened last, so started intents are read from it. Several tests stop the
 * server to check that a failed load or reload leaves the rows already shown clickable, then
 * restart it to check that the next pull loads again.
 */
package com.obriza.jlrs;

import static com.obriza.jlrs.StubServerRule.await;
import static com.obriza.jlrs.StubServerRule.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obriza.jlrs.common.BaseWebActivity;
import com.obriza.jlrs.entity.magazine.MagazineCatalogBean;
import com.obriza.jlrs.entity.magazine.MagazineListBean;
import com.obriza.jlrs.entity.people.PeopleCatBean;
import com.obriza.jlrs.ui.magazine.MagazineActivity;
import com.obriza.jlrs.ui.magazine.MagazineCatalogActivity;
import com.obriza.jlrs.ui.people.PeopleActivity;
import com.obriza.jlrs.ui.people.PeopleCatActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MagazineAndHelpTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Reassigned by openStarted, so clickAndGetStarted reads the intent started by the newest
     * screen rather than by MainActivity.
     */
    private Activity activity;

    /** The 期刊 page of MainActivity once both its lists have loaded. */
    private View magazinePage() throws InterruptedException {
        activity = Robolectric.setupActivity(MainActivity.class);
        final View page = StubServerRule.page((MainActivity) activity, 6, 4);
        // Waits for six help entries and ten magazines, the counts that the later positions index
        // into.
        await(() -> ((GridView) page.findViewById(R.id.grid_people)).getCount() == 6
                && ((ListView) page.findViewById(R.id.list_magazine)).getCount() == 10);
        return page;
    }

    /** Opens what the activity started last, and waits for its list to load. */
    private <T extends Activity> T openStarted(Class<T> type, int listId) throws InterruptedException {
        // Pops the newest started intent, checks that it targets type, and builds that activity
        // from the same intent so its extras reach onCreate.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        activity = Robolectric.buildActivity(type, intent).setup().get();
        final View list = activity.findViewById(listId);
        // For a list, loading is over once refreshing stops; for a grid, once its inner view holds
        // at least one item.
        await(() -> list instanceof PullToRefreshListView ? !((PullToRefreshListView) list).isRefreshing()
                : ((PullToRefreshGridView) list).getRefreshableView().getCount() > 0);
        return type.cast(activity);
    }

    private Intent clickAndGetStarted(AdapterView<?> view, int position) {
        // Passes a null row view and id 0; the intent is then popped from the current activity,
        // which must have started one.
        view.performItemClick(null, position, 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void magazinePageShowsHelpGridAndNewestMagazinesAndOpensThem() throws Exception {
        View page = magazinePage();
        ListView magazines = (ListView) page.findViewById(R.id.list_magazine);
        // Position 0 of this plain ListView is already the newest magazine, since the list has no
        // header row.
        assertEquals("人才之友 2026年第13期", ((MagazineListBean) magazines.getItemAtPosition(0)).getMagazine_title());

        page.findViewById(R.id.rl_people).performClick();
        assertEquals(PeopleActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.rl_magazine).performClick();
        assertEquals(MagazineActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Position 1 is the second magazine, so the intent carries id 2 and the title of the issue
        // after the newest.
        magazines.performItemClick(null, 1, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MagazineCatalogActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("magazine_id"));
        assertEquals("人才之友 2026年第12期", intent.getStringExtra("title"));
    }

    @Test
    public void allMagazinesPageTenAtATimeAndReloadFromTheFirst() throws Exception {
        magazinePage().findViewById(R.id.rl_magazine).performClick();
        final PullToRefreshListView list = (PullToRefreshListView) openStarted(MagazineActivity.class, R.id.pull_refresh_list)
                .findViewById(R.id.pull_refresh_list);
        ListView rows = list.getRefreshableView();
        // getCount includes two rows besides the data, one before it (item 1 is the first
        // magazine) and one after; the first page holds ten.
        assertEquals(2 + 10, rows.getCount());
        // A page that fails to load is asked for again by the next pull-up.
        stub.server.stop();
        pull(list, false);
        await(() -> !list.isRefreshing());
        stub.restart();
        pull(list, false);
        await(() -> !list.isRefreshing());
        assertEquals(2 + 13, rows.getCount());
        assertEquals("13", ((MagazineListBean) rows.getItemAtPosition(13)).getMagazine_id());
        // A third pull-up finds nothing more and shows the no-more toast instead of adding rows.
        pull(list, false);
        await(() -> !list.isRefreshing());
        assertEquals("没有更多杂志了!", ShadowToast.getTextOfLatestToast());

        // After a failed reload the rows still shown open their own magazines.
        stub.server.stop();
        // The failed pull-down must leave the list the click reads untouched: position 12 still
        // opens magazine 12.
        pull(list, true);
        await(() -> !list.isRefreshing());
        assertEquals("12", clickAndGetStarted(rows, 12).getStringExtra("magazine_id"));
        stub.restart();
        pull(list, true);
        await(() -> !list.isRefreshing());
        // A successful reload starts again from the first page of ten rather than keeping all
        // thirteen.
        assertEquals(2 + 10, rows.getCount());
        assertEquals("1", ((MagazineListBean) rows.getItemAtPosition(1)).getMagazine_id());
    }

    @Test
    public void catalogueListsOneMagazineAndOpensAnEntry() throws Exception {
        ((ListView) magazinePage().findViewById(R.id.list_magazine)).performItemClick(null, 1, 0);
        MagazineCatalogActivity catalog = openStarted(MagazineCatalogActivity.class, R.id.pull_refresh_list);
        assertEquals("人才之友 2026年第12期", catalog.getSupportActionBar().getTitle());
        ListView rows = ((PullToRefreshListView) catalog.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Three catalogue entries plus the two extra rows, each belonging to magazine 2, the one
        // tapped on the 期刊 page.
        assertEquals(2 + 3, rows.getCount());
        for (int i = 1; i <= 3; i++) {
            assertEquals("2", ((MagazineCatalogBean) rows.getItemAtPosition(i)).getMagazine_id());
        }
        Intent intent = clickAndGetStarted(rows, 1);
        assertEquals(BaseWebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("第12期 卷首语", intent.getStringExtra("title"));
        assertEquals("http://app-server.example/index.php/Api/MagazineCatalog/view?magazineCatalog_id=4",
                intent.getStringExtra("url"));

        // After a failed reload the entries still shown open their own pages.
        final PullToRefreshListView list = (PullToRefreshListView) catalog.findViewById(R.id.pull_refresh_list);
        stub.server.stop();
        pull(list, true);
        await(() -> !list.isRefreshing());
        assertEquals("第12期 卷首语", clickAndGetStarted(rows, 1).getStringExtra("title"));
    }

    @Test
    public void helpEntryOfTypeTwoOpensItsSubListAnyOtherItsAddress() throws Exception {
        View page = magazinePage();
        GridView grid = (GridView) page.findViewById(R.id.grid_people);
        // Position 0 is an entry that opens the sub-list with its help_id and title; position 3 is
        // one that opens BaseWebActivity with an address built from its own help_id.
        Intent intent = clickAndGetStarted(grid, 0);
        assertEquals(PeopleCatActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("help_id"));
        assertEquals("人才政策", intent.getStringExtra("title"));
        intent = clickAndGetStarted(grid, 3);
        assertEquals(BaseWebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://api.example/index.php/Api/Help/view?help_id=4", intent.getStringExtra("url"));

        page.findViewById(R.id.rl_people).performClick();
        final PullToRefreshGridView people = (PullToRefreshGridView) openStarted(PeopleActivity.class, R.id.pull_refresh_grid)
                .findViewById(R.id.pull_refresh_grid);
        grid = people.getRefreshableView();
        // The full help screen shows the same six entries with no header row, so position 1 is
        // help_id 2.
        assertEquals(6, grid.getCount());
        assertEquals("2", clickAndGetStarted(grid, 1).getStringExtra("help_id"));
        assertEquals("联系我们", clickAndGetStarted(grid, 3).getStringExtra("title"));

        // After a failed reload the entries still shown open as before.
        stub.server.stop();
        pull(people, true);
        await(() -> !people.isRefreshing());
        assertEquals("2", clickAndGetStarted(grid, 1).getStringExtra("help_id"));
    }

    @Test
    public void helpSubListShowsItsEntriesAndOpensOne() throws Exception {
        ((GridView) magazinePage().findViewById(R.id.grid_people)).performItemClick(null, 1, 0);
        ListView rows = ((PullToRefreshListView) openStarted(PeopleCatActivity.class, R.id.pull_refresh_list)
                .findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Three sub-entries of help entry 2, the one tapped at grid position 1, plus the two extra
        // rows; item 1 is the first entry.
        assertEquals(2 + 3, rows.getCount());
        assertEquals("办事指南（1）", ((PeopleCatBean) rows.getItemAtPosition(1)).getHelpList_title());
        Intent intent = clickAndGetStarted(rows, 1);
        assertEquals("办事指南（1）", intent.getStringExtra("title"));
        // The click uses position 1, and PeopleCatActivity subtracts one for the header, so the
        // address carries that first entry's helpList_id.
        assertEquals("http://api.example/index.php/Api/HelpList/view?helpList_id=4", intent.getStringExtra("url"));
    }
}
