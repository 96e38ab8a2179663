package com.lornelia.netbar.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.lornelia.base.widget.SlidingLockView;
import com.lornelia.netbar.Backend;
import com.lornelia.netbar.R;
import com.lornelia.netbar.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountExploreTest {
    @Test
    public void explore() throws Exception {
        Backend.start();
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().visible().get();
        ((EditText) reg.findViewById(R.id.registerAct_phoneNum).findViewById(R.id.view_edit_input_id_input)).setText("13800001111");
        ((EditText) reg.findViewById(R.id.registerAct_pwd).findViewById(R.id.view_id_psw_input)).setText("secret123");
        reg.findViewById(R.id.registerAct_next).performClick();
        Intent next = Screens.nextStarted();
        System.out.println("NEXT " + next);
        VerifyPhoneActivity v = (VerifyPhoneActivity) Screens.open(next);
        Screens.runFor(300);
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + d + " showing=" + (d != null && d.isShowing()));
        SlidingLockView lock = d.findViewById(R.id.dialog_sliding_lock_view);
        System.out.println("lock w=" + lock.getWidth() + " h=" + lock.getHeight());
        slide(lock);
        Screens.runFor(1500);
        String code = Backend.start().lastSmsCode("13800001111");
        System.out.println("CODE " + code + " texts " + Screens.visibleText(v.getWindow().getDecorView()));
        ((EditText) v.findViewById(R.id.input_verifyCode).findViewById(R.id.view_edit_input_id_input)).setText(code);
        v.findViewById(R.id.register_finish).performClick();
        Screens.runFor(4000);
        System.out.println("TEXTS " + Screens.visibleText(v.getWindow().getDecorView()));
        Intent n;
        while ((n = Screens.nextStarted()) != null) System.out.println("STARTED " + n);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
    }

    static void slide(View lock) {
        long t = SystemClock.uptimeMillis();
        float y = lock.getHeight() / 2f;
        lock.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, y, 0));
        lock.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, lock.getWidth(), y, 0));
        lock.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, lock.getWidth(), y, 0));
    }
}
