/*
 * Opens the main activity with the YD tag set to "1" and checks that the pager's tabs mirror the
 * server's topic_types table, which the topic/type route lists. Once the adapter appears, it must
 * have one page per table row, and page 1's title must equal that row's name.
 */
package com.valnonix.lljz.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.google.gson.JsonObject;
import com.valnonix.lljz.Net;
import com.valnonix.lljz.R;
import com.valnonix.lljz.ValnonixActivity;
import com.valnonix.lljz.db.ConfKeyValue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The app's requests reach the stand-in backend and its replies parse into the app's classes.
 */
@RunWith(RobolectricTestRunner.class)
public class StubServerJoinTest {

    @Rule
    public final Net net = new Net();

    @Test
    public void neighbourTabsAreTheTopicCategoriesOfTheServer() {
        ConfKeyValue.setYDTag("1");
        ValnonixActivity activity = Robolectric.buildActivity(ValnonixActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);

        assertTrue(Net.await(() -> pager.getAdapter() != null));
        // rows() hands back deep copies, so reading the table here cannot change what the server
        // answers.
        List<JsonObject> types = net.server.rows("topic_types");
        assertEquals(types.size(), pager.getAdapter().getCount());
        assertEquals(types.get(1).get("name").getAsString(), pager.getAdapter().getPageTitle(1).toString());
    }
}
