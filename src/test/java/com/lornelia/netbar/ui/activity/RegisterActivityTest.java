/*
 * Drives the sign-up flow under Robolectric against a local backend that is started before each
 * test. Every test opens the login screen, taps its register button and turns the started
 * RegisterActivity intent into a live screen. One test registers a fresh number and expects Home,
 * a member user type and a stored token. One checks that a short password never reaches the code
 * step. One follows the terms and privacy links to WebViewActivity intents that carry bundled
 * asset pages.
 */
package com.lornelia.netbar.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lornelia.cloudpcsdk.cloudpc.activity.WebViewActivity;
import com.lornelia.cloudpcsdk.cloudpc.utils.SpUtils;
import com.lornelia.netbar.Backend;
import com.lornelia.netbar.R;
import com.lornelia.netbar.Screens;
import com.lornelia.netbar.utils.cache.UserInfoCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 5 and 6: register with the slide check and the SMS code; the terms and privacy pages. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    /**
     * The application context, used to read the stored user type and the shared-preference token
     * after registration.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Backend.start();
        // Each test starts as a visitor, so the member check in the registration test passes only
        // if registering changes the stored type.
        UserInfoCache.setUserType(UserInfoCache.Visitor);
    }

    private Activity registerScreen() {
        // The login screen is the entry point, so registration is reached the same way a user
        // reaches it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AccountSteps.tap(login.findViewById(R.id.loginAct_registerBtn));
        // Under Robolectric the tap only records the started intent; this waits up to one second
        // for that intent and opens it as a real activity.
        return Screens.open(AccountSteps.waitForScreen(RegisterActivity.class, 1000));
    }

    @Test
    public void registersWithSlideCheckAndSmsCode() {
        String mobile = AccountSteps.newMobile();
        Activity register = registerScreen();
        AccountSteps.type(register, R.id.registerAct_phoneNum, mobile);
        AccountSteps.type(register, R.id.registerAct_pwd, "pass1234");
        AccountSteps.tap(register.findViewById(R.id.registerAct_next));

        // Moving on from the register screen must start the phone verification screen, which is
        // opened so that its fields can be filled.
        Activity verify = Screens.open(AccountSteps.waitForScreen(VerifyPhoneActivity.class, 1000));
        AccountSteps.passSlideCheck();
        // Waiting up to five seconds for the sent notice makes sure the slide check triggered the
        // SMS request before the code is read.
        assertTrue(AccountSteps.waitForText(verify, "验证码已发送", 5000).contains("验证码已发送"));
        // The code comes from the backend's record for this number, so no real SMS is needed.
        AccountSteps.type(verify, R.id.input_verifyCode, Backend.start().lastSmsCode(mobile));
        AccountSteps.tap(verify.findViewById(R.id.register_finish));

        // The long wait covers the whole chain from the finish tap until Home starts.
        assertNotNull(AccountSteps.waitForScreen(HomeActivity.class, 20000));
        assertEquals(UserInfoCache.Member, UserInfoCache.getUserType(app));
        // The empty-string default is what the key reads as when it is absent, so any other value
        // shows that a token was saved.
        assertNotEquals("", SpUtils.get(app, "user_token", ""));
    }

    @Test
    public void shortPasswordIsRefusedBeforeTheCodeStep() {
        Activity register = registerScreen();
        AccountSteps.type(register, R.id.registerAct_phoneNum, AccountSteps.newMobile());
        AccountSteps.type(register, R.id.registerAct_pwd, "abc12");
        AccountSteps.tap(register.findViewById(R.id.registerAct_next));
        // "abc12" has five characters, below the range the shown message names, and no wait is
        // allowed for the message to appear.
        assertTrue(AccountSteps.waitForText(register, "密码长度", 0).contains("密码长度为7到15位"));
        // A short 300 ms window is enough to show that the verify screen was never started.
        assertNull(AccountSteps.waitForScreen(VerifyPhoneActivity.class, 300));
    }

    @Test
    public void termsAndPrivacyPagesOpenWithTheirTitles() {
        Activity register = registerScreen();
        AccountSteps.tap(register.findViewById(R.id.registerAct_service_terms));
        Intent terms = AccountSteps.waitForScreen(WebViewActivity.class, 3000);
        assertEquals("file:///android_asset/serviceClause.htm", terms.getStringExtra("url"));
        // The terms page is opened to check its visible title, while the privacy page below is
        // checked only through its intent extras.
        assertTrue(Screens.visibleText(Screens.open(terms).getWindow().getDecorView()).contains("服务条款"));

        AccountSteps.tap(register.findViewById(R.id.registerAct_privacy_statement));
        Intent privacy = AccountSteps.waitForScreen(WebViewActivity.class, 3000);
        assertEquals("file:///android_asset/privacyPolicy.htm", privacy.getStringExtra("url"));
        assertEquals("隐私政策", privacy.getStringExtra("title"));
    }
}
