/*
 * Exercises the Steward tab against the stub server. It covers the paged service and notice lists,
 * the checks that need a login and an address, the community help screen and its call button, the
 * strip of other services, and lists shown again after the server stops. Expected content is read
 * from the server's own rows and filtered the way the screen should filter them, so the tests
 * follow whatever the seed holds. The lists first show five rows and the rest after a drag past
 * the end. Rows are read through the list's wrapped adapter, which leaves out the header and
 * footer.
 */
package com.valnonix.lljz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valnonix.lljz.cache.UserCache;
import com.valnonix.lljz.ui.widget.NeighbourListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The Steward tab: convenience services, community help, notices, other services.
 */
@RunWith(RobolectricTestRunner.class)
public class StewardJobsTest {

    @Rule
    public final Net net = new Net();

    @Test
    public void servicesOfACategoryInMyCommunityArePaged() {
        login();
        CommonServicesActivity services = category(stewardTab());
        NeighbourListView list = (NeighbourListView) services.findViewById(R.id.comment_news_list);
        List<String> names = new ArrayList<>();
        // Keeps only companies in category 1 of community 1, which match the first category and
        // the logged-in user's community; the seed must hold six of them.
        for (JsonObject c : net.server.rows("companies")) {
            if (c.get("sid").getAsString().equals("1") && c.get("com_id").getAsString().equals("1")) names.add(c.get("name").getAsString());
        }
        assertEquals(6, names.size());
        assertEquals("搬家", ((TextView) services.findViewById(R.id.common_title_text)).getText().toString());
        assertEquals("阳光花园", ((TextView) services.findViewById(R.id.address_text)).getText().toString());
        // The first page shows five of the six.
        assertTrue(Net.await(() -> rows(list, R.id.services_item_name).equals(names.subList(0, 5))));

        // Dragging from y 200 to -3000 in 20-pixel steps is a slow upward drag far past the list's
        // end, which must load the sixth row.
        Screens.drag(list, 200, -3000);
        assertTrue(Net.await(() -> rows(list, R.id.services_item_name).equals(names)));
    }

    @Test
    public void servicesAskForLoginThenForAnAddress() {
        // Without a login the category screen toasts 请先登录, and its address row leads to the login
        // screen.
        ValnonixActivity home = stewardTab();
        CommonServicesActivity services = category(home);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        services.findViewById(R.id.faclition__address_view).performClick();
        assertEquals(OrdinaryLoginActivity.class.getName(), shadowOf(services).getNextStartedActivity().getComponent().getClassName());

        // This account is signed in but has no address, and Screens.login does not wait for
        // addresses for it. So the screen toasts 无社区信息, shows no rows, and its address row opens
        // the address list instead.
        Screens.login("13900000000", Screens.PASSWORD);
        services = category(home);
        assertEquals("无社区信息", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(services.findViewById(R.id.comment_news_list), R.id.services_item_name).size());
        services.findViewById(R.id.faclition__address_view).performClick();
        assertEquals(MyAddressActivity.class.getName(), shadowOf(services).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void communityHelpShowsThePictureAndCallsTheHotline() {
        login();
        ValnonixActivity home = stewardTab();
        home.findViewById(R.id.community_service).performClick();
        CommunitHelperActivity help = Screens.next(home);
        ImageView picture = (ImageView) help.findViewById(R.id.communit_helper_image);
        // The picture arrives asynchronously; any drawable that has been set counts.
        assertTrue(Net.await(() -> picture.getDrawable() != null));

        // The call button must start ACTION_CALL with the hotline number the server gave.
        help.findViewById(R.id.telphone).performClick();
        Intent call = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0591-87100001", call.getDataString());

        // the second address's community has no help entry: its hotline row calls nobody
        ListView addresses = ((NeighbourListView) Screens.drawer(home, R.id.drawer_address).findViewById(R.id.my_address_list)).getRefreshableView();
        // Taps the second address row: position header count + 1, id 1. The next help screen is
        // then for that address's community.
        addresses.performItemClick(null, addresses.getHeaderViewsCount() + 1, 1);
        home.findViewById(R.id.community_service).performClick();
        CommunitHelperActivity none = Screens.next(home);
        Net.settle(); // the server's refusal has come by then
        none.findViewById(R.id.telphone).performClick();
        // With no hotline loaded, the call tap starts nothing.
        assertNull(shadowOf(none).getNextStartedActivity());
    }

    @Test
    public void noticesArePagedAndOpenTheirPage() {
        login();
        ValnonixActivity home = stewardTab();
        home.findViewById(R.id.setward_community_news).performClick();
        CommunityNewsActivity news = Screens.next(home);
        NeighbourListView list = (NeighbourListView) news.findViewById(R.id.comment_news_list);
        List<String> titles = new ArrayList<>();
        for (JsonObject n : net.server.rows("news")) {
            // The notices of community 1, in the server's order, are what the list should show.
            if (n.get("com_id").getAsString().equals("1")) titles.add(n.get("title").getAsString());
        }
        assertTrue(Net.await(() -> rows(list, R.id.item_title).equals(titles.subList(0, 5))));
        Screens.drag(list, 200, -3000);
        assertTrue(Net.await(() -> rows(list, R.id.item_title).equals(titles)));
        // A further drag past the last page must end the refresh; if it does not, the message
        // names the footer that keeps spinning.
        Screens.drag(list, 200, -3000);
        assertTrue("past the last page the footer spins on", Net.await(() -> !list.isRefreshing()));

        ListView lv = list.getRefreshableView();
        // The footer row has no notice behind it, so tapping it must open nothing.
        Screens.tapFooter(lv);
        assertNull(shadowOf(news).getNextStartedActivity());
        // The sixth notice, index 5, comes after the list's header rows.
        int last = lv.getHeaderViewsCount() + 5;
        lv.performItemClick(lv.getAdapter().getView(last, null, lv), last, last);
        AdvActivity page = Screens.next(news);
        assertEquals(titles.get(5), ((TextView) page.findViewById(R.id.title_text_view)).getText().toString());
        String url = shadowOf((WebView) page.findViewById(R.id.facilitation_web)).getLastLoadedUrl();
        // The page's web view must have loaded the notice's address, which ends with its id as a
        // query.
        assertTrue(url, url.endsWith("/api/v1/steward/news?nid=1"));
    }

    @Test
    public void otherServicesStripShowsWhatTheServerHolds() {
        ValnonixActivity home = stewardTab();
        // The strip is the first child of the steward_webview container. It must end up with one
        // TextView per otherserver row, in the same order, and this needs no login.
        ViewGroup strip = (ViewGroup) ((ViewGroup) home.findViewById(R.id.steward_webview)).getChildAt(0);
        List<String> names = new ArrayList<>();
        for (JsonObject o : net.server.rows("otherserver")) names.add(o.get("name").getAsString());
        assertTrue(Net.await(() -> strip.getChildCount() == names.size()));
        for (int i = 0; i < names.size(); i++) {
            assertEquals(names.get(i), ((TextView) strip.getChildAt(i)).getText().toString());
        }
    }

    @Test
    public void servicesAndNoticesShownBeforeComeBackWithoutTheServer() {
        login();
        ValnonixActivity home = stewardTab();
        CommonServicesActivity services = category(home);
        // Both lists must hold a full first page before the server stops.
        assertTrue(Net.await(() -> rows(services.findViewById(R.id.comment_news_list), R.id.services_item_name).size() == 5));
        home.findViewById(R.id.setward_community_news).performClick();
        CommunityNewsActivity news = Screens.next(home);
        assertTrue(Net.await(() -> rows(news.findViewById(R.id.comment_news_list), R.id.item_title).size() == 5));
        net.server.stop();

        // With the server stopped, each newly opened screen must come back with the rows shown
        // before, without any reply.
        List<String> shown = rows(services.findViewById(R.id.comment_news_list), R.id.services_item_name);
        assertEquals(shown, rows(category(home).findViewById(R.id.comment_news_list), R.id.services_item_name));
        shown = rows(news.findViewById(R.id.comment_news_list), R.id.item_title);
        home.findViewById(R.id.setward_community_news).performClick();
        assertEquals(shown, rows(Screens.<CommunityNewsActivity>next(home).findViewById(R.id.comment_news_list), R.id.item_title));
    }

    /** Logs in the seeded user and waits for the bound community, 阳光花园. */
    static void login() {
        Screens.login(Screens.MOBILE, Screens.PASSWORD);
        // Screens.login only waits for the stored addresses; this also waits until the cache names
        // the bound community.
        assertTrue(Net.await(() -> "阳光花园".equals(UserCache.getInstance().getCommunitName())));
    }

    /**
     * Idles the looper so the tab switch has run before callers read the tab's views.
     */
    private static ValnonixActivity stewardTab() {
        ValnonixActivity home = Screens.home();
        home.findViewById(R.id.tabbutton_steward).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** Convenience services -> the first category, 搬家. */
    private static CommonServicesActivity category(ValnonixActivity home) {
        home.findViewById(R.id.facilitation_services).performClick();
        FacilitationServicesActivity facilitation = Screens.next(home);
        facilitation.findViewById(R.id.faclitaciton_house_moving).performClick();
        return Screens.next(facilitation);
    }

    /**
     * Builds each row's view from the wrapped adapter and reads its text, so header and footer
     * rows are left out and rows need not be on screen.
     */
    private static List<String> rows(View list, int textId) {
        ListView lv = ((NeighbourListView) list).getRefreshableView();
        ListAdapter adapter = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            out.add(((TextView) adapter.getView(i, null, lv).findViewById(textId)).getText().toString());
        }
        return out;
    }
}
