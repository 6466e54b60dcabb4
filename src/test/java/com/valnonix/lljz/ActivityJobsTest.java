package com.valnonix.lljz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valnonix.lljz.ui.widget.NeighbourListView;
import com.valnonix.lljz.ui.widget.pulltorefresh.PullToRefreshBase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.GregorianCalendar;
import java.util.List;

/**
 * The Activity tab and my activities.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityJobsTest {

    @Rule
    public final Net net = new Net();

    @Test
    public void activityTabPagesTheListAndOpensAnActivity() {
        ValnonixActivity home = activityTab();
        NeighbourListView feeds = (NeighbourListView) home.findViewById(R.id.activity_feeds_list);
        ListView list = feeds.getRefreshableView();
        assertTrue(Net.await(() -> Screens.rows(list) == 5));
        assertEquals("亲子手工课", ((TextView) list.findViewById(R.id.activity_adv_head_title)).getText().toString());

        feeds.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        feeds.setRefreshing();
        assertTrue(Net.await(() -> Screens.rows(list) == 6));

        int last = list.getHeaderViewsCount() + 5;
        list.performItemClick(list.getAdapter().getView(last, null, list), last, last);
        ActivityDetailActivity detail = Screens.next(home);
        TextView address = (TextView) detail.findViewById(R.id.activity_detail_adder);
        assertTrue(Net.await(() -> address.getText().toString().equals("地址:江滨花园东门")));
        assertEquals("发起人:隔壁老王", ((TextView) detail.findViewById(R.id.detail_left)).getText().toString());
    }

    @Test
    public void signingUpNeedsPhoneAndNameAndCountsOneMore() {
        Screens.login(Screens.MOBILE, Screens.PASSWORD);
        ValnonixActivity home = activityTab();
        ListView list = ((NeighbourListView) home.findViewById(R.id.activity_feeds_list)).getRefreshableView();
        assertTrue(Net.await(() -> list.findViewById(R.id.activity_page_item_image) != null));
        list.findViewById(R.id.activity_page_item_image).performClick();
        ActivityDetailActivity detail = Screens.next(home);
        TextView count = (TextView) detail.findViewById(R.id.detail_right);
        assertTrue(Net.await(() -> count.getText().toString().equals("已参加:4人")));

        detail.findViewById(R.id.activity_jion).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.phone_edit)).setText("13900000001");
        dialog.findViewById(R.id.done).performClick();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.phone_name_edit)).setText("王小二");
        dialog.findViewById(R.id.done).performClick();

        assertTrue(Net.await(() -> count.getText().toString().equals("已参加:5人")));
        List<JsonObject> signups = net.server.rows("signups");
        assertEquals(3, signups.size());
        JsonObject mine = signups.get(2);
        assertEquals("3", mine.get("aid").getAsString());
        assertEquals("1", mine.get("uid").getAsString());
        assertEquals("13900000001", mine.get("mobile").getAsString());
        assertEquals("王小二", mine.get("name").getAsString());
    }

    @Test
    public void launchingAnActivityNeedsEveryFieldAndAPhoto() {
        Screens.login(Screens.MOBILE, Screens.PASSWORD);
        ValnonixActivity home = activityTab();
        home.findViewById(R.id.activity_title_edit).performClick();
        SponsoredActivities launch = Screens.next(home);
        launch.findViewById(R.id.activity_launch).performClick();
        assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());

        EditText name = (EditText) launch.findViewById(R.id.activity_name_edit);
        shadowOf(launch).setCurrentFocus(name); // the field typed in has the focus; Robolectric keeps it in the shadow
        name.setText("楼道大扫除");
        ((EditText) launch.findViewById(R.id.activity_address_edit)).setText("阳光花园3号楼");
        ((EditText) launch.findViewById(R.id.activity_content_edit)).setText("一起把楼道打扫干净。");
        when(launch, R.id.activity_time_start, 2030, 5, 1, 9, 30);
        when(launch, R.id.activity_time_end, 2030, 5, 1, 11, 0);
        launch.findViewById(R.id.activity_launch).performClick();
        assertEquals("图片不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(net.server.lastUpload());

        Screens.pickPhoto(launch, R.id.activity_image);
        launch.findViewById(R.id.activity_launch).performClick();
        assertTrue(Net.await(launch::isFinishing));
        assertEquals("发起成功,请等待审核", ShadowToast.getTextOfLatestToast());
        JsonObject made = net.server.rows("activities").get(0);
        assertEquals("楼道大扫除", made.get("title").getAsString());
        assertEquals("阳光花园3号楼", made.get("address").getAsString());
        assertEquals("一起把楼道打扫干净。", made.get("content").getAsString());
        assertEquals(seconds(2030, 5, 1, 9, 30), made.get("start_time").getAsString());
        assertEquals(seconds(2030, 5, 1, 11, 0), made.get("end_time").getAsString());
        assertEquals("https://upload.example/api/v1/upload/1", made.get("logo").getAsString());
        assertTrue(net.server.lastUpload().length > 0);
    }

    @Test
    public void myActivitiesListBothTabsAndOpenOne() {
        Screens.login(Screens.MOBILE, Screens.PASSWORD);
        MyActivityMessage mine = Screens.drawer(Screens.home(), R.id.drawer_activity);
        ListView joined = ((NeighbourListView) mine.findViewById(R.id.left_message_list)).getRefreshableView();
        ListView ended = ((NeighbourListView) mine.findViewById(R.id.right_message_list)).getRefreshableView();
        Screens.tapFooter(joined); // before the list has come
        assertTrue(Net.await(() -> Screens.rows(joined) == 1));
        Screens.tapFooter(joined);
        assertNull(shadowOf(mine).getNextStartedActivity());
        assertEquals(1, Screens.rows(ended));
        assertEquals("亲子手工课", title(joined, 0));
        mine.findViewById(R.id.right_btn).performClick();
        assertEquals("旧物交换集市", title(ended, 0));

        joined.performItemClick(joined.getAdapter().getView(0, null, joined), 0, 0);
        ActivityDetailActivity detail = Screens.next(mine);
        TextView title = (TextView) detail.findViewById(R.id.activity_detail_title);
        assertTrue(Net.await(() -> title.getText().toString().equals("亲子手工课")));
    }

    private static ValnonixActivity activityTab() {
        ValnonixActivity home = Screens.home();
        home.findViewById(R.id.tabbutton_activity).performClick();
        assertTrue(Net.await(() -> home.findViewById(R.id.activity_feeds_list) != null));
        return home;
    }

    /** Picks a day in the date dialog of the view, then the time in the dialog that follows. */
    private static void when(SponsoredActivities launch, int view, int year, int month, int day, int hour, int minute) {
        launch.findViewById(view).performClick();
        AlertDialog date = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) shadowOf(date).getView()).updateDate(year, month, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog time = ShadowAlertDialog.getLatestAlertDialog();
        NumberPicker h = (NumberPicker) time.findViewById(R.id.hourpicker), m = (NumberPicker) time.findViewById(R.id.minuteicker),
                s = (NumberPicker) time.findViewById(R.id.secondsteicker);
        assertEquals("the pickers start at the time in the title", shadowOf(time).getTitle().toString(),
                String.format("%02d时%02d分%02d秒", h.getValue(), m.getValue(), s.getValue()));
        h.setValue(hour);
        m.setValue(minute);
        s.setValue(0);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String seconds(int year, int month, int day, int hour, int minute) {
        return String.valueOf(new GregorianCalendar(year, month, day, hour, minute).getTimeInMillis() / 1000);
    }

    private static String title(ListView list, int i) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.item_title)).getText().toString();
    }
}
