/*
 * Drives the address screens end to end under Robolectric against the Net rule's server. Each test
 * except the picker test logs in, opens the address list from the home drawer and acts through the
 * screens in the order a user would. It then checks both the server's rows and the list as shown
 * again. The private helpers read the list's rows straight from the adapter wrapped by the header
 * adapter, so checks don't depend on what is laid out on screen. floor repeats the open, type and
 * save round trip for the building and room screens.
 */
package com.valnonix.lljz;

import static com.valnonix.lljz.Screens.MOBILE;
import static com.valnonix.lljz.Screens.PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valnonix.lljz.ui.widget.NeighbourListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Bind a home, choose the current community, verify an address, and the
 * district and community pickers that nothing starts.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeAddressJobsTest {

    /**
     * JUnit builds a new test instance per test method, so each test gets its own Net and server
     * rows; the row indices asserted below rely on that starting set.
     */
    @Rule
    public final Net net = new Net();

    @Test
    public void aHomeIsBoundByCommunitySearchBuildingAndRoom() {
        Screens.login(MOBILE, PASSWORD);
        ValnonixActivity home = Screens.home();
        MyAddressActivity addresses = Screens.drawer(home, R.id.drawer_address);
        addresses.findViewById(R.id.community_add_address).performClick();
        AddressEditActivity edit = Screens.next(addresses);
        // Saving before any community is chosen must be refused with a toast asking for a
        // community.
        edit.findViewById(R.id.address_save).performClick();
        assertEquals("请选择小区", ShadowToast.getTextOfLatestToast());

        edit.findViewById(R.id.village_name).performClick();
        CommunitySearchActivity search = Screens.next(edit);
        ((EditText) search.findViewById(R.id.search_edit)).setText("江滨");
        // The search results fill in after the server replies, so the test waits for exactly one
        // match before tapping position 0.
        ListView found = (ListView) search.findViewById(R.id.search_list);
        assertTrue(Net.await(() -> found.getAdapter().getCount() == 1));
        found.performItemClick(null, 0, 0);
        // The search screen's choice goes back to the editor, which then shows both the community
        // and its district, as the asserts below check.
        Screens.result(edit, search);
        floor(edit, R.id.floor_number, "5");
        floor(edit, R.id.room_number, "502");
        assertEquals("江滨花园", Screens.text(edit, R.id.address_village_name_text));
        assertEquals("台江区", Screens.text(edit, R.id.village_text));
        edit.findViewById(R.id.address_save).performClick();
        assertTrue(Net.await(edit::isFinishing));

        // Index 2 is the new address: rows 0 and 1 already exist, and the reopened list shows
        // three rows.
        JsonObject bound = net.server.rows("addresses").get(2);
        assertEquals("1", bound.get("uid").getAsString());
        assertEquals("3", bound.get("com_id").getAsString());
        assertEquals("江滨花园", bound.get("name").getAsString());
        assertEquals("5", bound.get("build_num").getAsString());
        assertEquals("502", bound.get("room_num").getAsString());
        // Reopening the list from the drawer reloads it. A row ends with district, community and
        // building#room, here 台江区江滨花园5#502, and a new address reads 未验证 (unverified).
        List<View> rows = rows(Screens.drawer(home, R.id.drawer_address));
        assertEquals(3, rows.size());
        assertTrue(text(rows.get(2), R.id.my_address_item_content).endsWith("台江区江滨花园5#502"));
        assertEquals("未验证", text(rows.get(2), R.id.address_statu));
    }

    @Test
    public void theChosenCommunityComesFirstAndTheStewardShowsIt() {
        Screens.login(MOBILE, PASSWORD);
        ValnonixActivity home = Screens.home();
        MyAddressActivity addresses = Screens.drawer(home, R.id.drawer_address);
        // The list has header views, so positions passed to performItemClick must add
        // getHeaderViewsCount.
        ListView list = ((NeighbourListView) addresses.findViewById(R.id.my_address_list)).getRefreshableView();
        assertTrue(text(rows(addresses).get(0), R.id.my_address_item_content).contains("阳光花园"));
        // Tapping the footer must not choose an address, so the screen stays open.
        Screens.tapFooter(list);
        assertFalse(addresses.isFinishing());
        // Header count + 1 is the second address; choosing it finishes the screen.
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 1);
        assertTrue(addresses.isFinishing());

        // The chosen community now sorts to row 0 of the reloaded list.
        assertTrue(text(rows(Screens.drawer(home, R.id.drawer_address)).get(0), R.id.my_address_item_content).contains("温泉小区"));
        home.findViewById(R.id.tabbutton_steward).performClick();
        // Runs the main looper's pending work so the steward tab's text is filled before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("温泉小区", Screens.text(home, R.id.address_steward));
    }

    @Test
    public void anAddressIsVerifiedWithAPhoto() {
        Screens.login(MOBILE, PASSWORD);
        ValnonixActivity home = Screens.home();
        MyAddressActivity addresses = Screens.drawer(home, R.id.drawer_address);
        // Tapping the status of the second address opens verification for that address.
        rows(addresses).get(1).findViewById(R.id.address_statu).performClick();
        AddressVerificationActivity verify = Screens.next(addresses);
        verify.findViewById(R.id.verification_add).performClick();
        // The photo choice comes up in a popup window; its camera entry opens the image picker.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.self_profile_image_select_from_camera).performClick();
        PickImageActivity camera = Screens.next(verify);
        // The picker asks for a camera capture; the test answers that request itself with a 16×12
        // bitmap in the "data" extra, the way a camera returns a thumbnail.
        Intent ask = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, ask.getAction());
        Bitmap photo = Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888);
        shadowOf(camera).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        Screens.result(verify, camera);
        verify.findViewById(R.id.verifaciton_btn).performClick();
        assertTrue(Net.await(verify::isFinishing));

        // After submitting, row 1 has status 1 and the upload URL as auth_image, the server got
        // non-empty upload bytes, and the list reads 验证中 (being verified).
        JsonObject address = net.server.rows("addresses").get(1);
        assertEquals("1", address.get("status").getAsString());
        assertEquals("https://upload.example/api/v1/upload/1", address.get("auth_image").getAsString());
        assertTrue(net.server.lastUpload().length > 0);
        assertEquals("验证中", text(rows(Screens.drawer(home, R.id.drawer_address)).get(1), R.id.address_statu));
    }

    @Test
    public void districtAndCommunityPickersReturnTheirChoiceToAddressEdit() {
        // The editor is built without a login and the pickers are started by hand with request
        // codes 259 and 260; the asserts show each result reaching the district or the community
        // field.
        AddressEditActivity edit = Robolectric.buildActivity(AddressEditActivity.class).setup().get();
        edit.startActivityForResult(new Intent(edit, AreaActivity.class), 259);
        AreaActivity area = Screens.next(edit);
        ListView areas = (ListView) area.findViewById(R.id.area_list);
        // The district list has two entries; position 1 is 台江区.
        assertTrue(Net.await(() -> areas.getAdapter().getCount() == 2));
        areas.performItemClick(null, 1, 1);
        Screens.result(edit, area);
        assertEquals("台江区", Screens.text(edit, R.id.village_text));

        // AREA_ID "1" scopes the community list to one district; its second entry is 温泉小区.
        edit.startActivityForResult(new Intent(edit, VillageActivity.class).putExtra(VillageActivity.AREA_ID, "1"), 260);
        VillageActivity village = Screens.next(edit);
        ListView villages = (ListView) village.findViewById(R.id.village_list);
        assertTrue(Net.await(() -> villages.getAdapter().getCount() == 2));
        villages.performItemClick(null, 1, 1);
        Screens.result(edit, village);
        assertEquals("温泉小区", Screens.text(edit, R.id.address_village_name_text));
    }

    /** Opens the building or room screen from the address editor, types the number and hands it back. */
    private static void floor(AddressEditActivity edit, int row, String number) {
        edit.findViewById(row).performClick();
        FloorSettingActivity floor = Screens.next(edit);
        ((EditText) floor.findViewById(R.id.floor_edit)).setText(number);
        floor.findViewById(R.id.common_save).performClick();
        Screens.result(edit, floor);
    }

    /**
     * Builds each row view fresh from the wrapped adapter, so index 0 is the first address
     * whatever the headers are; these are new views, not the ones on screen.
     */
    private static List<View> rows(MyAddressActivity addresses) {
        ListView list = ((NeighbourListView) addresses.findViewById(R.id.my_address_list)).getRefreshableView();
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) rows.add(adapter.getView(i, null, list));
        return rows;
    }

    /**
     * A missing id makes findViewById return null, and the call then fails with a
     * NullPointerException.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
