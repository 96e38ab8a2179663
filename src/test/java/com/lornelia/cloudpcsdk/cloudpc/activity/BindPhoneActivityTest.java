/*
 * A Robolectric test that logs a user into the SDK, opens the bind-phone page through the public
 * API and runs the bind flow twice. The first pass binds a number. The second pass changes it: the
 * already-bound number must be verified before a new one is accepted. Each code request goes
 * through the slide check dialog, and the code is read from Backend by polling until a new one
 * arrives.
 */
package com.lornelia.cloudpcsdk.cloudpc.activity;

import android.app.Application;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.lornelia.cloudpcsdk.R;
import com.lornelia.cloudpcsdk.cloudpc.api.DLPcApi;
import com.lornelia.cloudpcsdk.cloudpc.api.DLPcApiTest;
import com.lornelia.cloudpcsdk.cloudpc.api.utils.DLPartnerUserInfoUtils;
import com.lornelia.cloudpcsdk.cloudpc.utils.UserStateUtils;
import com.lornelia.netbar.Backend;
import com.lornelia.netbar.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 43: binding a phone in the SDK with an SMS code, and changing a bound one (old number first). */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest {

    @Test
    public void bindThenChangeTheBoundPhone() {
        Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        // Clears the user-info singleton so that a login from an earlier test cannot carry over.
        ReflectionHelpers.setStaticField(DLPartnerUserInfoUtils.class, "instance", null);
        DLPcApiTest.login(app, "sdk_bind", "");

        BindPhoneActivity bind = open(app);
        assertTrue(Screens.visibleText(bind.getWindow().getDecorView()).contains("绑定手机号"));
        sendCodeAndConfirm(bind, "13900000043");
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertTrue(bind.isFinishing());
        assertEquals("13900000043", UserStateUtils.getMobile());

        // a bound phone: the page verifies the old number, then binds the new one
        BindPhoneActivity change = open(app);
        EditText phone = change.findViewById(R.id.bindPhoneAct_phoneNum);
        // The bound number is shown masked and locked: the first three and last three of its 11
        // digits, with five asterisks between them.
        assertEquals("139*****043", phone.getText().toString());
        assertFalse(phone.isEnabled());
        // The field is disabled, so the helper types nothing and verifies the old number. Success
        // unlocks the field and keeps the page open.
        sendCodeAndConfirm(change, "13900000043");
        assertTrue(phone.isEnabled());
        assertFalse(change.isFinishing());
        phone.setText("13900000043");
        change.findViewById(R.id.bindPhoneAct_getVerifyCode).performClick();
        // Entering the already-bound number is rejected with a toast before any code is sent.
        assertEquals("新手机号与已绑定的手机号相同", ShadowToast.getTextOfLatestToast());
        Screens.runFor(600);
        sendCodeAndConfirm(change, "13900000143");
        assertTrue(change.isFinishing());
        assertEquals("13900000143", UserStateUtils.getMobile());
    }

    private static BindPhoneActivity open(Application app) {
        DLPcApi.getInstance().bindPhoneNumber(app);
        Screens.runFor(100);
        // bindPhoneNumber starts the page by intent, and running the looper lets that start be
        // recorded before it is taken and opened.
        return (BindPhoneActivity) Screens.open(Screens.nextStarted());
    }

    /** Types the number (when the field is editable), gets the code through the slide check and confirms it. */
    private static void sendCodeAndConfirm(BindPhoneActivity act, String mobile) {
        EditText phone = act.findViewById(R.id.bindPhoneAct_phoneNum);
        if (phone.isEnabled()) phone.setText(mobile);
        // The previous code for the number is remembered so that the loop below waits for a new
        // one. This matters because the change step reuses the number bound earlier, which already
        // has a code.
        String old = Backend.start().lastSmsCode(mobile);
        act.findViewById(R.id.bindPhoneAct_getVerifyCode).performClick();
        Dialog check = ShadowDialog.getLatestDialog();
        Screens.runFor(200);
        slide(check.findViewById(com.lornelia.netbar.R.id.dialog_sliding_lock_view));
        String code = null;
        // Polls at most 100 times, running 50 ms of looper time each round.
        for (int i = 0; i < 100 && (code == null || code.equals(old)); i++) {
            Screens.runFor(50);
            code = Backend.start().lastSmsCode(mobile);
        }
        ((EditText) act.findViewById(R.id.bindPhoneAct_verifyCode)).setText(code);
        act.findViewById(R.id.bindPhoneAct_OkBtn).performClick();
        Screens.runFor(1500);
    }

    private static void slide(View lock) {
        long t = SystemClock.uptimeMillis();
        float y = lock.getHeight() / 2f;
        // Drags along the vertical middle of the lock, from x = 2 to its full width, in three
        // events 10 ms apart.
        lock.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, y, 0));
        lock.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, lock.getWidth(), y, 0));
        lock.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, lock.getWidth(), y, 0));
    }
}
