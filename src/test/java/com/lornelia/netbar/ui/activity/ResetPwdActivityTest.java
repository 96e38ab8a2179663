/*
 * Resets the password of an account registered with an old password and then logs in with the new
 * one. The flow starts from the password toggle on the login screen and passes through
 * ResetPwdActivity, which takes the number. It continues on ModificationPwdActivity, which shows
 * the masked number, runs the slide check, and takes the SMS code the backend recorded together
 * with the new password.
 */
package com.lornelia.netbar.ui.activity;

import android.app.Activity;

import com.lornelia.netbar.Backend;
import com.lornelia.netbar.R;
import com.lornelia.netbar.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 7: reset a forgotten password with an SMS code, then log in with the new one. */
@RunWith(RobolectricTestRunner.class)
public class ResetPwdActivityTest {

    @Test
    public void resetsTheForgottenPasswordThenLogsInWithTheNewOne() throws Exception {
        Backend.start();
        String mobile = AccountSteps.registeredUser("oldpass1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The forgotten-password link is a text view nested inside the password toggle, so it is
        // looked up inside that view.
        AccountSteps.tap(login.findViewById(R.id.loginAct_pwdToggle).findViewById(R.id.view_id_psw_text));
        Activity reset = Screens.open(AccountSteps.waitForScreen(ResetPwdActivity.class, 1000));
        AccountSteps.type(reset, R.id.ResetPwdAct_input_phone, mobile);
        AccountSteps.tap(reset.findViewById(R.id.ResetPwdAct_nextstep));

        Activity newPwd = Screens.open(AccountSteps.waitForScreen(ModificationPwdActivity.class, 1000));
        // The first three and last three digits are kept, so "12345678901" gives "123*****901".
        String masked = mobile.substring(0, 3) + "*****" + mobile.substring(8);
        assertTrue(Screens.visibleText(newPwd.getWindow().getDecorView()).contains("验证码已发送至 " + masked));
        AccountSteps.passSlideCheck();
        assertTrue(AccountSteps.waitForText(newPwd, "验证码已发送", 5000).contains("验证码已发送"));
        // The code typed is the one the backend recorded for this number after the slide check.
        AccountSteps.type(newPwd, R.id.verifycationCode, Backend.start().lastSmsCode(mobile));
        AccountSteps.type(newPwd, R.id.SetNewPwd_inputPwd, "newpass2");
        AccountSteps.tap(newPwd.findViewById(R.id.SetNewPwd_savePwd));

        // A successful save returns to the login screen, and logging in with "newpass2" proves
        // that the password really changed.
        assertNotNull(AccountSteps.waitForScreen(LoginActivity.class, 5000));
        AccountSteps.logIn(mobile, "newpass2");
    }
}
