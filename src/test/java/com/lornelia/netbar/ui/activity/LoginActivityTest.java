/*
 * Tests the login screen against the backend: a good login reaches Home, stores a token and fills
 * in the name next time; a wrong password shows the server's message; empty fields are refused
 * before any request; a stale cloud-PC session on the device makes the SDK login fail, leaving a
 * visitor without a token; and opening the screen turns on the analytics encryption flag. setUp
 * resets the user type to Visitor, so each test starts logged out.
 */
package com.lornelia.netbar.ui.activity;

import android.content.Context;

import com.lornelia.cloudpcsdk.cloudpc.utils.SpUtils;
import com.lornelia.netbar.Backend;
import com.lornelia.netbar.R;
import com.lornelia.netbar.utils.cache.UserInfoCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 4: log in with phone and password; the login name is prefilled next time; a failed SDK login leaves a visitor. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Backend.start();
        UserInfoCache.setUserType(UserInfoCache.Visitor);
    }

    /**
     * The password field sits inside the toggle view, so it is looked up under that view and not
     * under the screen.
     */
    private LoginActivity loginWith(String mobile, String pwd) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().visible().get();
        AccountSteps.type(login, R.id.loginAct_userName, mobile);
        AccountSteps.type(login.findViewById(R.id.loginAct_pwdToggle), R.id.view_id_psw_input, pwd);
        AccountSteps.tap(login.findViewById(R.id.loginAct_loginBtn));
        return login;
    }

    @Test
    public void logsInToHomeAndPrefillsTheNameNextTime() throws Exception {
        String mobile = AccountSteps.registeredUser("pass1234");
        loginWith(mobile, "pass1234");
        // Home must open within 20000 ms, and afterwards the user is a member with a non-empty
        // stored token.
        assertTrue(AccountSteps.waitForScreen(HomeActivity.class, 20000) != null);
        assertEquals(UserInfoCache.Member, UserInfoCache.getUserType(app));
        assertNotEquals("", SpUtils.get(app, "user_token", ""));

        // A fresh login screen, built but not shown, must already hold the last mobile.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(mobile, AccountSteps.text(again, R.id.loginAct_userName));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndEmptyFieldsAreRefused() throws Exception {
        String mobile = AccountSteps.registeredUser("pass1234");
        LoginActivity login = loginWith(mobile, "wrong999");
        assertTrue(AccountSteps.waitForText(login, "密码错误", 8000).contains("密码错误"));

        // refused on the spot, before any reply could arrive
        login = loginWith("", "pass1234");
        // A timeout of 0 requires the message to be there already, right after the tap.
        assertTrue(AccountSteps.waitForText(login, "请输入手机号", 0).contains("请输入手机号"));
        login = loginWith(mobile, "");
        assertTrue(AccountSteps.waitForText(login, "请输入密码", 0).contains("请输入密码"));
        // Home must not open within one second after these refusals.
        assertNull(AccountSteps.waitForScreen(HomeActivity.class, 1000));
    }

    @Test
    public void failedSdkLoginLeavesAVisitorAndHidesTheToken() throws Exception {
        String mobile = AccountSteps.registeredUser("pass1234");
        // a stale cloud-PC session for this user on the device: the SDK login is refused
        SpUtils.put(app, "SDK_PartnerUserName", mobile);
        SpUtils.put(app, "UserPhoneNum", "dl00000000");
        SpUtils.put(app, "UserPsw", "stale");
        LoginActivity login = loginWith(mobile, "pass1234");
        String shown = AccountSteps.waitForText(login, "错误", 20000);
        assertTrue(shown, shown.contains("账号或密码错误"));
        // The message shown must report the wrong account or password and must not contain the
        // word token.
        assertFalse(shown, shown.contains("token"));
        assertNull(AccountSteps.waitForScreen(HomeActivity.class, 500));
        // No token stays stored, and the user type is still Visitor.
        assertEquals("", SpUtils.get(app, "user_token", ""));
        assertEquals(UserInfoCache.Visitor, UserInfoCache.getUserType(app));
    }

    @Test
    public void openingTheLoginScreenTurnsOnAnalyticsEncryption() throws Exception {
        // Reads a private static flag of the analytics SDK's envelope builder by reflection;
        // getBoolean takes null because the field is static.
        java.lang.reflect.Field encrypt = com.umeng.commonsdk.stateless.UMSLEnvelopeBuild.class.getDeclaredField("isEncryptEnabled");
        encrypt.setAccessible(true);
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertTrue(encrypt.getBoolean(null));
    }
}
