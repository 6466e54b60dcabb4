package com.valnonix.lljz;

import static com.valnonix.lljz.Screens.MOBILE;
import static com.valnonix.lljz.Screens.PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import com.valnonix.lljz.db.ConfKeyValue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Reset a forgotten password and change the password.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Rule
    public final Net net = new Net();

    @Test
    public void forgottenPasswordIsResetWithTheSmsCodeAndLogsIn() {
        OrdinaryLoginActivity login = Robolectric.buildActivity(OrdinaryLoginActivity.class).setup().get();
        login.findViewById(R.id.forget_password).performClick();
        ForgetActivity forget = Screens.next(login);
        type(forget, R.id.forget_account, MOBILE);
        Button sms = (Button) forget.findViewById(R.id.forget_get_sms);
        sms.performClick();
        assertTrue(Net.await(() -> net.server.capta(MOBILE) != null));
        assertFalse(sms.isEnabled());
        assertTrue(sms.getText().toString().matches("\\d+秒后重新获取"));

        type(forget, R.id.forget_password, net.server.capta(MOBILE));
        forget.findViewById(R.id.froget_login_btn).performClick();
        ForgetChangePasswordActivity reset = Screens.next(forget);
        type(reset, R.id.pwd_one, "654321");
        type(reset, R.id.pwd_two, "654321");
        reset.findViewById(R.id.login_btn).performClick();
        assertTrue(Net.await(reset::isFinishing));

        Screens.login(MOBILE, "654321");
    }

    @Test
    public void changedPasswordLogsInAfterLogout() {
        Screens.login(MOBILE, PASSWORD);
        PersonalActivity personal = Screens.drawer(Screens.home(), R.id.drawer_personal);
        personal.findViewById(R.id.personal_change_password_view).performClick();
        ChangePasswordActivity change = Screens.next(personal);
        type(change, R.id.pwd_one, "abc789");
        type(change, R.id.pwd_two, "abc789");
        change.findViewById(R.id.login_btn).performClick();
        assertTrue(Net.await(change::isFinishing));

        personal.findViewById(R.id.exit).performClick();
        assertEquals("0", ConfKeyValue.getLoginTag());
        Screens.login(MOBILE, "abc789");
    }

    @Test
    public void passwordEntriesAgainstTheRulesAreRefused() {
        String stored = net.server.user("1").get("pwd").getAsString();
        ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class).setup().get();
        type(forget, R.id.forget_account, MOBILE);
        type(forget, R.id.forget_password, "000000");
        forget.findViewById(R.id.froget_login_btn).performClick();
        ForgetChangePasswordActivity reset = Screens.next(forget);
        type(reset, R.id.pwd_one, "12345");
        type(reset, R.id.pwd_two, "12345");
        reset.findViewById(R.id.login_btn).performClick();
        assertEquals("请输长度必须大于6位", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.pwd_one, "654321");
        type(reset, R.id.pwd_two, "654321");
        reset.findViewById(R.id.login_btn).performClick();
        assertTrue(Net.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(reset.isFinishing());

        Screens.login(MOBILE, PASSWORD);
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(change, R.id.pwd_one, "abc789");
        type(change, R.id.pwd_two, "abc788");
        change.findViewById(R.id.login_btn).performClick();
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        assertEquals(stored, net.server.user("1").get("pwd").getAsString());
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }
}
