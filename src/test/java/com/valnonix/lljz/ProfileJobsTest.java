/*
 * Drives the profile screen end to end against the stub server. After logging in with the seeded
 * account, it edits each text field through its own editor screen, picks a gender and a birthday
 * in dialogs and uploads a photo. It then checks the server's stored user record and a freshly
 * opened profile screen. Each edit waits for its editor to finish before the next one starts,
 * because every editor is found as the last screen the profile started. A last step stops the
 * server and checks that a failed avatar upload leaves the stored avatar unchanged and no loading
 * dialog behind.
 */
package com.valnonix.lljz;

import static com.valnonix.lljz.Screens.MOBILE;
import static com.valnonix.lljz.Screens.PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.valnonix.lljz.db.ConfKeyValue;
import com.valnonix.lljz.db.modle.UserModle;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Edit my profile in PersonalActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /**
     * Starts a fresh server and clears the in-memory user before each test, and stops the server
     * after it.
     */
    @Rule
    public final Net net = new Net();

    @Test
    public void profileChangesAreStoredByTheServerAndShownOnReopening() {
        Screens.login(MOBILE, PASSWORD);
        ValnonixActivity home = Screens.home();
        PersonalActivity personal = Screens.drawer(home, R.id.drawer_personal);
        // Each call opens one editor and waits for it to finish, so the next Screens.next call
        // takes the next editor's intent and not an earlier one.
        edit(personal, R.id.personal_nickname_view, R.id.nickname_edit, "阿邻");
        edit(personal, R.id.personal_name_view, R.id.name_edit, "林大邻");
        edit(personal, R.id.personal_contact_information_view, R.id.phone_edit, "13911112222");
        edit(personal, R.id.personal_signature_view, R.id.signature_edit, "邻里一家亲");
        edit(personal, R.id.personal_hobby_view, R.id.hobby_edit, "围棋");

        personal.findViewById(R.id.personal_sex_view).performClick();
        AlertDialog sex = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the gender list: the server is later expected to hold gender "2" and the
        // screen to show 女 for it.
        shadowOf(sex).clickOnItem(1);
        sex.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        personal.findViewById(R.id.personal_birthday_view).performClick();
        AlertDialog birthday = ShadowAlertDialog.getLatestAlertDialog();
        // DatePicker months count from zero, so 7 is August: the stored birth reads 1988-8-15 with
        // a trailing space, as asserted below.
        find(birthday.getWindow().getDecorView(), DatePicker.class).updateDate(1988, 7, 15);
        birthday.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Screens.pickPhoto(personal, R.id.personal_head_view);

        String avatar = "https://upload.example/api/v1/upload/1";
        // The avatar reaches both places asynchronously, so this polls until the server's user
        // record and the app's local user row both hold the uploaded address.
        assertTrue(Net.await(() -> avatar.equals(net.server.user("1").get("header").getAsString())
                && avatar.equals(UserModle.queryUidWithHead(personal, ConfKeyValue.getUid()))));
        JsonObject user = net.server.user("1");
        assertEquals("阿邻", user.get("nickname").getAsString());
        assertEquals("林大邻", user.get("realname").getAsString());
        assertEquals("13911112222", user.get("mobile").getAsString());
        assertEquals("邻里一家亲", user.get("signature").getAsString());
        assertEquals("围棋", user.get("hobby").getAsString());
        assertEquals("2", user.get("gender").getAsString());
        assertEquals("1988-8-15 ", user.get("birth").getAsString());

        // A second profile screen opened from the drawer must show the saved values, not only the
        // ones typed into the first.
        PersonalActivity again = Screens.drawer(home, R.id.drawer_personal);
        assertEquals("阿邻", Screens.text(again, R.id.nick_name_text));
        assertEquals("林大邻", Screens.text(again, R.id.real_name_text));
        assertEquals("13911112222", Screens.text(again, R.id.preson_phone));
        assertEquals("邻里一家亲", Screens.text(again, R.id.personal_signature_text));
        assertEquals("围棋", Screens.text(again, R.id.preson_hobby));
        assertEquals("女", Screens.text(again, R.id.sex_text));
        assertEquals("1988-8-15 ", Screens.text(again, R.id.personal_birthday));

        net.server.stop(); // a new photo that can't be uploaded: the screen says so and keeps the stored one
        Screens.pickPhoto(again, R.id.personal_head_view);
        assertTrue(Net.await(() -> "修改头像失败".equals(ShadowToast.getTextOfLatestToast())));
        // After the failure, no loading dialog may be left under its fragment tag.
        assertNull(again.getSupportFragmentManager().findFragmentByTag("ECPProgressDialog"));
        assertEquals(avatar, UserModle.queryUidWithHead(again, ConfKeyValue.getUid()));
    }

    /** Opens a field's screen from the profile, types the value and saves it. */
    private static void edit(PersonalActivity personal, int row, int field, String value) {
        personal.findViewById(row).performClick();
        Activity editor = Screens.next(personal);
        ((EditText) editor.findViewById(field)).setText(value);
        editor.findViewById(R.id.common_save).performClick();
        // isFinishing turns true once the editor's save completes; if that takes more than 10 s,
        // await answers false and the assertion fails.
        assertTrue(Net.await(editor::isFinishing));
    }

    /**
     * Depth-first search of the view tree that tests the view itself before its children and
     * answers the first match, or null if there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        // The loop condition checks for ViewGroup again, so a leaf view runs no iterations.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
