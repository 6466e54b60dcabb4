/*
 * Exercises the Business tab and the reservation and help-request lists against the Net rule's
 * server. businessTab opens the tab and waits for the ad pager. firstCategory then keeps tapping
 * the first category until a screen is started, and waits for its five merchant tiles. Most tests
 * build on these two in that order. Tiles and list rows are read by asking the adapter for a fresh
 * view, so text checks don't depend on layout.
 */
package com.valnonix.lljz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valnonix.lljz.ui.widget.NeighbourListView;
import com.valnonix.lljz.ui.widget.pulltorefresh.PullToRefreshBase;
import com.valnonix.lljz.ui.widget.pulltorefresh.PullToRefreshGridView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The Business tab and my reservations and help requests.
 */
@RunWith(RobolectricTestRunner.class)
public class MerchantJobsTest {

    /**
     * A new Net per test method, so each test starts from the same server rows that the counts
     * below assume.
     */
    @Rule
    public final Net net = new Net();

    @Test
    public void businessTabOpensAdsCategoriesAndMerchants() {
        ValnonixActivity home = businessTab();
        ViewPager ads = (ViewPager) home.findViewById(R.id.adv_pager);
        // Ad pages appear only after the ads arrive; waiting for the page image avoids tapping an
        // empty pager.
        assertTrue(Net.await(() -> ads.findViewById(R.id.page_item_image) != null));
        ads.findViewById(R.id.page_item_image).performClick();
        AdvActivity ad = Screens.next(home);
        assertEquals("社区团购上线", ((TextView) ad.findViewById(R.id.title_text_view)).getText().toString());
        // The ad screen shows the ad's title and loads its link in the web view.
        assertEquals("http://merchant.example/ad/1", shadowOf((WebView) ad.findViewById(R.id.facilitation_web)).getLastLoadedUrl());

        AssetManagementActivity assets = firstCategory(home);
        assertEquals("理财服务", ((TextView) assets.findViewById(R.id.comon_midle_title)).getText().toString());
        // The right-hand grid is empty; a pull from its end must still stop refreshing, and the
        // assert's message names the failure when it doesn't.
        assets.findViewById(R.id.real_estate_btn).performClick();
        PullToRefreshGridView right = (PullToRefreshGridView) assets.findViewById(R.id.real_estate_grid);
        right.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        right.setRefreshing();
        assertTrue("the empty right-hand grid spins on", Net.await(() -> !right.isRefreshing()));
        // Loading the next page of the left grid takes it from the 5 tiles firstCategory waited
        // for to 6; tile 5 is the new merchant, and its detail screen loads that merchant's own
        // link.
        assets.findViewById(R.id.financial_planning_btn).performClick();
        PullToRefreshGridView tiles = (PullToRefreshGridView) assets.findViewById(R.id.financial_planning_grid);
        GridView grid = tiles.getRefreshableView();
        tiles.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        tiles.setRefreshing();
        assertTrue(Net.await(() -> grid.getAdapter().getCount() == 6));
        grid.performItemClick(grid.getAdapter().getView(5, null, grid), 5, 5);
        FinancialDetailActivity merchant = Screens.next(assets);
        assertEquals("银行网点", ((TextView) merchant.findViewById(R.id.title_text_view)).getText().toString());
        assertEquals("http://merchant.example/8", shadowOf((WebView) merchant.findViewById(R.id.facilitation_web)).getLastLoadedUrl());

        // The other five category buttons each open a category with one merchant; the three arrays
        // are parallel, with index i pairing a button, its title and its merchant.
        int[] buttons = {R.id.study_abroad, R.id.intelligent_furniture, R.id.education_training, R.id.medical_health, R.id.hotel_management};
        String[] titles = {"房产中介", "精品商汇", "教育培训", "健康医疗", "生活超市"};
        String[] merchants = {"好房中介", "闽茶茶庄", "小树苗课堂", "社区诊所", "邻里便利店"};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            AssetManagementActivity category = Screens.next(home);
            assertEquals(titles[i], ((TextView) category.findViewById(R.id.comon_midle_title)).getText().toString());
            GridView shown = ((PullToRefreshGridView) category.findViewById(R.id.financial_planning_grid)).getRefreshableView();
            // Copied into a local because the lambda can't capture the changing loop variable i.
            String name = merchants[i];
            assertTrue(Net.await(() -> shown.getAdapter().getCount() == 1 && name.equals(tile(shown, 0))));
        }
    }

    @Test
    public void merchantsOfTheLastVisitShowWhileOffline() {
        ValnonixActivity home = businessTab();
        firstCategory(home);
        // With the server stopped, the reopened category shows the five merchants at once without
        // any wait, so they can only come from the first visit.
        net.server.stop();

        home.findViewById(R.id.asset_management).performClick();
        AssetManagementActivity again = Screens.next(home);
        GridView grid = ((PullToRefreshGridView) again.findViewById(R.id.financial_planning_grid)).getRefreshableView();
        assertEquals(5, grid.getAdapter().getCount());
        assertEquals("安心理财", tile(grid, 0));
    }

    @Test
    public void reservingNeedsPhoneAndNameAndStoresTheOrder() {
        Screens.login(Screens.MOBILE, Screens.PASSWORD);
        AssetManagementActivity assets = firstCategory(businessTab());
        GridView grid = ((PullToRefreshGridView) assets.findViewById(R.id.financial_planning_grid)).getRefreshableView();
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        FinancialDetailActivity merchant = Screens.next(assets);

        // The reservation dialog needs both fields: with only the name filled in, done leaves the
        // dialog showing.
        merchant.findViewById(R.id.my_reservation).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.phone_name_edit)).setText("王小二");
        dialog.findViewById(R.id.done).performClick();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.phone_edit)).setText("13900000001");
        dialog.findViewById(R.id.done).performClick();

        // The toast marks success; the new order is row 0 of three, ahead of the two orders
        // already there.
        assertTrue(Net.await(() -> "预约成功".equals(ShadowToast.getTextOfLatestToast())));
        List<JsonObject> orders = net.server.rows("orders");
        assertEquals(3, orders.size());
        JsonObject order = orders.get(0);
        assertEquals("1", order.get("mid").getAsString());
        assertEquals("1", order.get("uid").getAsString());
        assertEquals("13900000001", order.get("mobile").getAsString());
        assertEquals("王小二", order.get("name").getAsString());
    }

    @Test
    public void myReservationsListBothTabsAndOpenTheMerchant() {
        Screens.login(Screens.MOBILE, Screens.PASSWORD);
        MyReservationActivity mine = Screens.drawer(Screens.home(), R.id.drawer_reservation);
        ListView booked = ((NeighbourListView) mine.findViewById(R.id.left_message_list)).getRefreshableView();
        ListView done = ((NeighbourListView) mine.findViewById(R.id.right_message_list)).getRefreshableView();
        // The booked tab waits for the server; the done tab already has its row when switched to,
        // so it is checked without waiting.
        assertTrue(Net.await(() -> Screens.rows(booked) == 1));
        assertEquals("好房中介", text(booked, R.id.item_title));
        // Tapping the footer of either list must open nothing, which the null next activity below
        // confirms after both taps.
        Screens.tapFooter(booked);
        mine.findViewById(R.id.right_btn).performClick();
        assertEquals(1, Screens.rows(done));
        Screens.tapFooter(done);
        assertNull(shadowOf(mine).getNextStartedActivity());
        assertEquals("安心理财", text(done, R.id.item_title));

        // A done reservation opens the merchant's page at its link.
        done.performItemClick(done.getAdapter().getView(0, null, done), 0, 0);
        AdvActivity page = Screens.next(mine);
        assertEquals("http://merchant.example/1", shadowOf((WebView) page.findViewById(R.id.facilitation_web)).getLastLoadedUrl());
    }

    @Test
    public void myHelpRequestsListBothTabs() {
        Screens.login(Screens.MOBILE, Screens.PASSWORD);
        MyHousekeeperActivity mine = Screens.drawer(Screens.home(), R.id.drawer_housekeeper);
        ListView open = ((NeighbourListView) mine.findViewById(R.id.left_message_list)).getRefreshableView();
        ListView done = ((NeighbourListView) mine.findViewById(R.id.right_message_list)).getRefreshableView();
        // Open help requests load from the server; the finished tab already has its one row when
        // switched to.
        assertTrue(Net.await(() -> Screens.rows(open) == 1));
        assertEquals("厨房水管漏水", text(open, R.id.housekeeper_item_content));
        mine.findViewById(R.id.right_btn).performClick();
        assertEquals(1, Screens.rows(done));
        assertEquals("楼道灯不亮", text(done, R.id.housekeeper_item_content));
    }

    private static ValnonixActivity businessTab() {
        ValnonixActivity home = Screens.home();
        home.findViewById(R.id.tabbutton_business).performClick();
        // Waits until the ad pager can be found in the home activity before the tab is used.
        assertTrue(Net.await(() -> home.findViewById(R.id.adv_pager) != null));
        return home;
    }

    /** Taps the first category button once the merchant types have come, and waits for its first page. */
    private static AssetManagementActivity firstCategory(ValnonixActivity home) {
        // The button is tapped again on each check until a screen has been started; peek leaves
        // that activity in place for Screens.next to take.
        assertTrue(Net.await(() -> {
            home.findViewById(R.id.asset_management).performClick();
            return shadowOf(home).peekNextStartedActivity() != null;
        }));
        AssetManagementActivity assets = Screens.next(home);
        GridView grid = ((PullToRefreshGridView) assets.findViewById(R.id.financial_planning_grid)).getRefreshableView();
        assertTrue(Net.await(() -> grid.getAdapter().getCount() == 5));
        return assets;
    }

    /**
     * Name shown on tile i, read from a view the adapter builds fresh.
     */
    private static String tile(GridView grid, int i) {
        return ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.grid_name)).getText().toString();
    }

    /**
     * Text with the given id in the list's first adapter row, built fresh.
     */
    private static String text(ListView list, int id) {
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
    }
}
