/*
 * Checks NeighbourListView's pull gestures in both directions on a bare activity. setUp fills the
 * view with 40 text rows, counts pull-down and pull-up callbacks through an OnRefreshListener2,
 * shows the view and runs the main looper's pending tasks. Each test drags once through
 * Screens.drag and expects exactly one callback of the matching direction and none of the other.
 * The view must report refreshing until onRefreshComplete is called.
 */
package com.valnonix.lljz.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valnonix.lljz.Screens;
import com.valnonix.lljz.ui.widget.pulltorefresh.PullToRefreshBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NeighbourListViewTest {

    private NeighbourListView listView;
    private int pulledDown;
    private int pulledUp;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        listView = new NeighbourListView(activity);
        // Mode BOTH lets a single setup serve both the pull-down test and the pull-up test.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < 40; i++) {
            rows.add("row " + i);
        }
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pulledDown++;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pulledUp++;
            }
        });
        activity.setContentView(listView);
        // Runs the main looper's pending tasks after setContentView, before any test drags the
        // view.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pullDownRefreshesUntilComplete() {
        // Drag arguments 100 and 400 must give exactly one pull-down and no pull-up.
        Screens.drag(listView, 100, 400);

        assertEquals(1, pulledDown);
        assertEquals(0, pulledUp);
        assertTrue(listView.isRefreshing());
        listView.onRefreshComplete();
        assertFalse(listView.isRefreshing());
    }

    @Test
    public void reachingTheEndLoadsTheNextPage() {
        // Drag arguments 400 and -3000 must give exactly one pull-up and no pull-down, and the
        // view then stays refreshing until onRefreshComplete.
        Screens.drag(listView, 400, -3000);

        assertEquals(0, pulledDown);
        assertEquals(1, pulledUp);
        assertTrue(listView.isRefreshing());
        listView.onRefreshComplete();
        assertFalse(listView.isRefreshing());
    }
}
