/*
 * Starts the app through the launcher entry that the package manager resolves for this package,
 * then saves the first screen it settles on as an image. If that activity finishes during setup,
 * as a screen that only forwards would, the screen it started is built instead. When the screen is
 * the first-run guide, the guide's pager is swiped left until the guide finishes; then the screen
 * it started is built, and the test waits for its feed rows before taking the second shot. Each
 * shot draws the window's decor view into a fixed 480×800 bitmap. The Net rule supplies the
 * backend and the looper waits.
 */
package com.valnonix.lljz;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.valnonix.lljz.ui.widget.NeighbourListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app as the launcher does and writes what the screen shows to target/screens/:
 * start.png (the first screen), and home.png (after swiping past the first-run guide, if shown).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class AppStart {

    @Rule
    public final Net net = new Net();

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // resolveActivity gives null when no activity in this package matches MAIN/LAUNCHER, so
        // the assert fails with a readable message instead of a later NullPointerException.
        ResolveInfo launcher = context.getPackageManager().resolveActivity(main, 0);
        assertNotNull("no MAIN/LAUNCHER activity", launcher);
        // Passing the launcher intent makes getIntent() in the activity match a real launch;
        // setup() drives it through create, start and resume.
        Activity screen = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
        if (screen.isFinishing()) {
            screen = Screens.next(screen);
        }
        // With a supplier that is always true, the looper is idled once, so only work already
        // queued runs; replies that have not arrived yet are not waited for.
        Net.await(() -> true);
        shoot(screen, "start.png");
        if (screen instanceof FeatureIndrouceActivity) {
            View pages = screen.findViewById(R.id.welcome_view_pager);
            // Stops once the guide finishes itself, or after 10 swipes; if the guide never started
            // a screen, Screens.next fails its assert.
            for (int i = 0; i < 10 && !screen.isFinishing(); i++) {
                Screens.swipeLeft(pages);
            }
            Activity home = Screens.next(screen);
            // A timeout is not an error here: after 10 s the shot is taken with whatever the list
            // shows.
            Net.await(() -> topics(home) > 0);
            shoot(home, "home.png");
        }
    }

    private static int topics(Activity home) {
        NeighbourListView list = (NeighbourListView) home.findViewById(R.id.mom_feeds_list);
        if (list == null) {
            return 0;
        }
        // Counts the inner ListView's own rows, leaving out the header and footer rows.
        ListView rows = list.getRefreshableView();
        return Screens.rows(rows);
    }

    private static void shoot(Activity activity, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        // 480×800 px equals the configured 480×800 dp at mdpi, where 1 dp is 1 px, so the bitmap
        // covers the whole window.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens", name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so Android ignores the quality argument.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("AppStart: wrote " + file.getAbsolutePath());
    }
}
