/*
 * Logs in a freshly registered user, then overwrites the stored token with one the backend does
 * not know, and opens the profile screen. The test expects the app to treat the reply as a logout.
 * It checks that login is started within 5 s, the expiry toast appears, the profile finishes, the
 * app's token is cleared and the user type is Visitor. It also waits up to 5 s for the SDK's own
 * "UserToken" to be cleared.
 */
package com.lornelia.netbar.network;

import android.content.Context;

import com.lornelia.cloudpcsdk.cloudpc.utils.SpUtils;
import com.lornelia.netbar.Backend;
import com.lornelia.netbar.Screens;
import com.lornelia.netbar.ui.activity.AccountSteps;
import com.lornelia.netbar.ui.activity.LoginActivity;
import com.lornelia.netbar.ui.activity.UserInfoActivity;
import com.lornelia.netbar.utils.cache.UserInfoCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 10: a request answered with status 101 (token no longer valid) logs the user out to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class DataCallbackTest {

    @Test
    public void expiredTokenLogsOutToLogin() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Backend.start();
        AccountSteps.logIn(AccountSteps.registeredUser("pass1234"), "pass1234");
        SpUtils.put(app, "user_token", "0123456789abcdef0123456789abcdef"); // a token the server no longer knows

        // Creating the profile screen sends a request that carries the replaced token.
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // waitForScreen skips other screens that were started and returns null after 5 s, so a
        // missing login start fails here.
        assertNotNull(AccountSteps.waitForScreen(LoginActivity.class, 5000));
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(profile.isFinishing());
        assertEquals("", SpUtils.get(app, "user_token", ""));
        assertEquals(UserInfoCache.Visitor, UserInfoCache.getUserType(app));
        // The SDK's "UserToken" may be cleared later than the app's own token, so it is polled
        // rather than checked at once.
        long end = System.currentTimeMillis() + 5000;
        while (!"".equals(SpUtils.get(app, "UserToken", "")) && System.currentTimeMillis() < end) Screens.runFor(100);
        assertEquals("", SpUtils.get(app, "UserToken", "")); // the SDK logged out too
    }
}
