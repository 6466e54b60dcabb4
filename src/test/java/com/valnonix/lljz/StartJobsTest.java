/*
 * Covers starting the app and signing in under Robolectric. It tests the first-run guide that a
 * fresh start is sent to, the four home tabs, a recreated home screen, cancelling a loading
 * dialog, the login form's checks and outcomes, and logging out. The Net rule gives each test a
 * fresh stub server and no cached user. Tests that need a signed-in user call Screens.login first.
 * Screens are followed by taking the last activity each one started, so each step must start
 * exactly the screen the next step reads.
 */
package com.valnonix.lljz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.valnonix.lljz.db.ConfKeyValue;
import com.valnonix.lljz.db.modle.CommunityModle;
import com.valnonix.lljz.db.modle.UserModle;
import com.valnonix.lljz.ui.ActivityFragment;
import com.valnonix.lljz.ui.BusinessFragment;
import com.valnonix.lljz.ui.NeighbourFragment;
import com.valnonix.lljz.ui.StewardFragment;
import com.valnonix.lljz.ui.ValnonixFragment;
import com.valnonix.lljz.ui.widget.LblProgressDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** First-run guide and home tabs, log in, log out. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    @Rule
    public final Net net = new Net();

    @Test
    public void firstRunGuideLeadsHomeAndTabsSwitch() {
        // The guide flag is not set here, so the home screen finishes at once and starts the guide
        // instead.
        ValnonixActivity first = Robolectric.buildActivity(ValnonixActivity.class).setup().get();
        assertTrue(first.isFinishing());
        FeatureIndrouceActivity guide = Screens.next(first);
        View pages = guide.findViewById(R.id.welcome_view_pager);
        LinearLayout dots = (LinearLayout) guide.findViewById(R.id.pager_indicator);
        // Three dots, with the first one selected when the guide opens.
        assertSelectedDot(dots, 0);
        Screens.swipeLeft(pages);
        assertSelectedDot(dots, 1);
        Screens.swipeLeft(pages);
        // By the third page the dots are hidden.
        assertEquals(View.GONE, dots.getVisibility());
        Screens.swipeLeft(pages);
        // The third swipe leaves the guide open; the fourth closes it and opens home on the
        // Neighbour tab.
        assertFalse(guide.isFinishing());
        Screens.swipeLeft(pages);
        assertTrue(guide.isFinishing());
        assertShown(Screens.<ValnonixActivity>next(guide), NeighbourFragment.class);

        // A second start must neither finish nor start a screen, which shows that completing the
        // guide stored the flag that skips it.
        ValnonixActivity home = Robolectric.buildActivity(ValnonixActivity.class).setup().get();
        assertFalse(home.isFinishing());
        assertNull(shadowOf(home).getNextStartedActivity());
        int[] tabs = {R.id.tabbutton_steward, R.id.tabbutton_business, R.id.tabbutton_activity, R.id.tabbutton_neighbour};
        Class<?>[] shown = {StewardFragment.class, BusinessFragment.class, ActivityFragment.class, NeighbourFragment.class};
        // The main looper is idled after each tap so the tab's fragment transaction has run before
        // the check.
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertShown(home, shown[i]);
        }
    }

    @Test
    public void aTurnedHomeShowsOneTab() {
        // With the guide flag set, the activity stays on home. recreate() destroys and rebuilds
        // it, and the check is that the rebuilt screen still has exactly one visible tab.
        ConfKeyValue.setYDTag("1");
        ActivityController<ValnonixActivity> home = Robolectric.buildActivity(ValnonixActivity.class).setup();
        home.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertShown(home.get(), NeighbourFragment.class);
    }

    @Test
    public void aLoadingDialogThatTheUserCancelsIsGone() {
        Screens.login(Screens.MOBILE, Screens.PASSWORD);
        net.server.stop(); // no reply ends the loading
        MyMessageActivity messages = Screens.drawer(Screens.home(), R.id.drawer_message);
        // The messages screen shows its loading dialog under this tag while its request has no
        // reply.
        LblProgressDialog loading = (LblProgressDialog) messages.getSupportFragmentManager().findFragmentByTag("ECPProgressDialog");
        loading.getDialog().cancel(); // the back key
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling must remove the dialog's fragment, not only close the dialog; the idle above
        // lets that removal run first.
        assertNull(messages.getSupportFragmentManager().findFragmentByTag("ECPProgressDialog"));
        Net.settle(); // the refused requests end within this test
    }

    @Test
    public void logInFromNeighbourAvatar() {
        ValnonixActivity home = Screens.home();
        home.findViewById(R.id.neighbour_head).performClick();
        OrdinaryLoginActivity login = Screens.next(home);
        EditText account = (EditText) login.findViewById(R.id.account);
        EditText password = (EditText) login.findViewById(R.id.password);

        // Two taps, each with one field empty, must not send a login. The missing loading dialog
        // is how that is checked.
        account.setText(Screens.MOBILE);
        login.findViewById(R.id.login_btn).performClick();
        account.setText("");
        password.setText(Screens.PASSWORD);
        login.findViewById(R.id.login_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("an empty field sent the login", login.getSupportFragmentManager().findFragmentByTag("ECPProgressDialog"));

        account.setText(Screens.MOBILE);
        password.setText("654321");
        login.findViewById(R.id.login_btn).performClick();
        // Waits for any toast, then checks its text; the wrong-password reply leaves the login
        // screen open.
        assertTrue(Net.await(() -> ShadowToast.getLatestToast() != null));
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        password.setText(Screens.PASSWORD);
        login.findViewById(R.id.login_btn).performClick();
        // A correct login counts as complete once the addresses for uid 1 are stored, and the
        // first of them is 阳光花园.
        assertTrue(Net.await(() -> !CommunityModle.query(login, "1").isEmpty()));
        assertEquals("阳光花园", CommunityModle.query(login, "1").get(0).getName());
        assertEquals("1", ConfKeyValue.getUid());
        assertEquals("1", ConfKeyValue.getLoginTag());
        assertEquals(Screens.MOBILE, UserModle.queryphone(login, "1"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void logOutFromPersonalScreen() {
        Screens.login(Screens.MOBILE, Screens.PASSWORD);
        ValnonixActivity home = Screens.home();
        home.findViewById(R.id.neighbour_head).performClick();
        // The drawer slides in over several frames, so 40 drawn frames let it reach the open state
        // before the check.
        Screens.frames(home.findViewById(R.id.drawer_layout));
        assertTrue(((DrawerLayout) home.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        home.findViewById(R.id.drawer_personal).performClick();
        PersonalActivity personal = Screens.next(home);
        personal.findViewById(R.id.exit).performClick();
        // Tapping exit sets the login tag to "0" synchronously and opens the login screen.
        assertEquals("0", ConfKeyValue.getLoginTag());
        assertTrue(Screens.next(personal) instanceof OrdinaryLoginActivity);
    }

    /**
     * Checks that only the dot at page uses the selected drawable. Backgrounds are compared by
     * constant state, not by Drawable object.
     */
    private static void assertSelectedDot(LinearLayout dots, int page) {
        assertEquals(View.VISIBLE, dots.getVisibility());
        assertEquals(3, dots.getChildCount());
        Object selected = dots.getResources().getDrawable(R.drawable.view_pager_indicator_grey_selected).getConstantState();
        for (int i = 0; i < dots.getChildCount(); i++) {
            assertEquals("dot " + i, i == page, dots.getChildAt(i).getBackground().getConstantState() == selected);
        }
    }

    /**
     * The main container must hold a ValnonixFragment with exactly one visible child fragment, and
     * it must be of the expected class. A second visible tab fails either on its class or on the
     * count.
     */
    private static void assertShown(ValnonixActivity home, Class<?> tab) {
        Fragment tabs = home.getSupportFragmentManager().findFragmentById(R.id.valnonix_main_container);
        assertSame(ValnonixFragment.class, tabs.getClass());
        int visible = 0;
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (f.isVisible()) {
                assertSame(tab, f.getClass());
                visible++;
            }
        }
        assertEquals(1, visible);
    }
}
