package com.valnonix.lljz;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valnonix.lljz.db.ConfKeyValue;
import com.valnonix.lljz.db.modle.CommunityModle;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

/**
 * Moves through the app's screens as a user does: the next screen is the one the last tap started.
 */
public final class Screens {

    /** The seeded account of the stand-in (stubs/server/data/stubserver/seed.json). */
    public static final String MOBILE = "13800000000", PASSWORD = "123456";

    /** Creates and resumes the activity that {@code from} started last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs in on the login screen with the given account and waits until the app has stored it. */
    public static void login(String mobile, String password) {
        OrdinaryLoginActivity login = Robolectric.buildActivity(OrdinaryLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.account)).setText(mobile);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        assertTrue("login failed", Net.await(() -> "1".equals(ConfKeyValue.getLoginTag())));
        if (MOBILE.equals(mobile)) { // the login goes on to fetch the addresses, two for this account
            assertTrue(Net.await(() -> !CommunityModle.query(login, "1").isEmpty()));
        }
    }

    /** Starts past the first-run guide, as on every start after the first. */
    public static ValnonixActivity home() {
        ConfKeyValue.setYDTag("1");
        return Robolectric.buildActivity(ValnonixActivity.class).setup().get();
    }

    /** Opens the drawer with the avatar on the home screen (logged in) and creates the screen of the entry. */
    public static <T extends Activity> T drawer(ValnonixActivity home, int entry) {
        home.findViewById(R.id.neighbour_head).performClick();
        home.findViewById(entry).performClick();
        return next(home);
    }

    /** Hands the result that the finished screen {@code done} set back to {@code opener}, which started it for a result. */
    public static void result(Activity opener, Activity done) {
        shadowOf(opener).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    /** Taps the screen's photo view, chooses the gallery and answers the pick with a small PNG, as the system would. */
    public static void pickPhoto(Activity screen, int photoView) {
        screen.findViewById(photoView).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.self_profile_image_select_from_local).performClick();
        PickImageActivity pick = next(screen);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/1");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(pick).receiveResult(shadowOf(pick).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(uri));
        result(screen, pick);
    }

    /** Swipes a finger from right to left across most of the view, then lets it settle. */
    public static void swipeLeft(View view) {
        long t = SystemClock.uptimeMillis();
        float w = view.getWidth(), y = view.getHeight() / 2f;
        for (int i = 0; i <= 9; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 9 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(t, t + i * 10, action, w * (0.95f - i * 0.1f), y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        frames(view);
    }

    /** Draws the window of the view frame by frame for 0.64 s, as the display would, so that scrolls and slides run. */
    public static void frames(View view) {
        View root = view.getRootView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(canvas);
        }
    }

    /** A slow drag on the list from fromY to toY that rests before it lifts: a pull down, or to the end and on. */
    public static void drag(View list, int fromY, int toY) {
        long down = SystemClock.uptimeMillis(), time = down;
        list.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        int step = toY > fromY ? 20 : -20;
        for (int y = fromY + step; step > 0 ? y <= toY : y >= toY; y += step) {
            time += 50;
            list.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        time += 500;
        list.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_MOVE, 100, toY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_UP, 100, toY, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** How many rows the list's own adapter holds, without the list's header and footer. */
    public static int rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** Taps the status row below the list's rows, which has no row of data behind it. */
    public static void tapFooter(ListView list) {
        int footer = list.getHeaderViewsCount() + rows(list);
        list.performItemClick(list.getAdapter().getView(footer, null, list), footer, footer);
    }

    /** The text of the screen's TextView with that id. */
    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
