/*
 * Launcher screen. It first checks the guide flag from ConfKeyValue; unless the flag is "1" it
 * opens FeatureIndrouceActivity and closes itself. Otherwise it shows the main layout, hides the
 * action bar, and adds ValnonixFragment into the container on first creation. NeighbourFragment
 * reaches the drawer through the OnDrawerSelectedListener callback. Each drawer entry is wired to
 * onClick, which maps the clicked view to a screen to start.
 */
package com.valnonix.lljz;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.valnonix.lljz.db.ConfKeyValue;
import com.valnonix.lljz.ui.BaseActivity;
import com.valnonix.lljz.ui.NeighbourFragment;
import com.valnonix.lljz.ui.ValnonixFragment;

/**
 * 主界面：首次启动先进入引导页；否则显示四个标签页，头像打开侧边栏
 */
public class ValnonixActivity extends BaseActivity implements NeighbourFragment.OnDrawerSelectedListener, View.OnClickListener {

    /**
     * Parallel to DRAWER_SCREENS: the view at index i opens the screen at the same index. Both
     * hold seven entries and must keep the same length and order.
     */
    private static final int[] DRAWER_ITEMS = {R.id.drawer_personal, R.id.drawer_message, R.id.drawer_activity,
            R.id.drawer_reservation, R.id.drawer_housekeeper, R.id.drawer_address, R.id.drawer_about};
    private static final Class<?>[] DRAWER_SCREENS = {PersonalActivity.class, MyMessageActivity.class,
            MyActivityMessage.class, MyReservationActivity.class, MyHousekeeperActivity.class,
            MyAddressActivity.class, AboutActivity.class};
    private DrawerLayout drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Comparing from the literal side means a null tag counts as "not seen" and sends the user
        // to the intro, rather than throwing.
        if (!"1".equals(ConfKeyValue.getYDTag())) {
            startActivity(new Intent(this, FeatureIndrouceActivity.class));
            finish();
            // Returning here keeps a finishing activity from inflating the layout and adding the
            // fragment.
            return;
        }
        setContentView(R.layout.valnonix_main_activity);
        getSupportActionBar().hide();
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        for (int id : DRAWER_ITEMS) {
            findViewById(id).setOnClickListener(this);
        }
        // After recreation the FragmentManager restores the fragment itself, so adding it again
        // would stack a duplicate in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.valnonix_main_container, new ValnonixFragment()).commit();
        }
    }

    @Override
    public void onDrawerSelected() {
        drawer.openDrawer(GravityCompat.START);
    }

    @Override
    public void onClick(View v) {
        // Linear search over the seven ids. The drawer is closed before the chosen screen starts,
        // so it is already shut when the user returns.
        for (int i = 0; i < DRAWER_ITEMS.length; i++) {
            if (DRAWER_ITEMS[i] == v.getId()) {
                drawer.closeDrawers();
                startActivity(new Intent(this, DRAWER_SCREENS[i]));
            }
        }
    }
}
