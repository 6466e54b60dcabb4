/*
 * Drives the app's update check under Robolectric against the server that the Net rule provides,
 * and asserts only what the user sees. One test logs in, opens About from the home drawer and
 * clicks the version row while the server still answers its seeded version, expecting the exact
 * up-to-date toast and no dialog. It then publishes 1.1.0 and clicks again, expecting an offer
 * dialog whose negative button is hidden and whose positive button queues one DownloadManager
 * request for the APK. The other test publishes the release before home opens and expects an offer
 * to appear without a click, with the negative button visible.
 */
package com.valnonix.lljz;

import static com.valnonix.lljz.Screens.MOBILE;
import static com.valnonix.lljz.Screens.PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.valnonix.lljz.db.ConfKeyValue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The update check from About's version row and from the topic list's daily check.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    /**
     * Published through release() and then compared with the queued request's URI as a string, so
     * the two must match character for character.
     */
    private static final String APK = "https://upload.example/download/Neighbourly.apk";

    /**
     * JUnit makes a new test object for each test method, so each test gets its own Net and
     * changes the published version only through net.server.
     */
    @Rule
    public final Net net = new Net();

    @Test
    public void aboutOffersANewerVersionForcedAndHandsItToDownloadManager() {
        Screens.login(MOBILE, PASSWORD);
        // Stores the current time in milliseconds, as a decimal string, as the last-check time
        // before the home screen is built; the assertNull on the latest dialog below relies on no
        // offer having appeared by then.
        ConfKeyValue.setLastTime(System.currentTimeMillis() + "");
        AboutActivity about = Screens.drawer(Screens.home(), R.id.drawer_about);
        View version = about.findViewById(R.id.about_version_update_view);
        version.performClick();
        assertTrue(Net.await(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // From here user/version answers 1.1.0, this URL and a false force flag; the same row view
        // is clicked again without reopening About.
        net.server.release("1.1.0", APK, false);
        version.performClick();
        assertTrue(Net.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        // About's offer hides the negative button completely (GONE, not just disabled), while the
        // daily check's offer in the next test shows it.
        assertEquals(View.GONE, offer.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper's pending work, so everything the positive click posted is done
        // before the DownloadManager shadow is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) about.getSystemService(Context.DOWNLOAD_SERVICE));
        // Exactly one request: a second enqueue from the same click would fail here.
        assertEquals(1, downloads.getRequestCount());
        assertEquals(APK, shadowOf(downloads.getRequest(0)).getUri().toString());
    }

    @Test
    public void dailyCheckOffersANewerVersionAsTheServerSays() {
        // Published before Screens.home() and with no last-check time set, so the offer awaited
        // below has to come from opening home alone, with no click.
        net.server.release("1.1.0", APK, false);
        Screens.home();
        assertTrue(Net.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.VISIBLE, offer.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }
}
