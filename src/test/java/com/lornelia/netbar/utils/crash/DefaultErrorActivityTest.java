package com.lornelia.netbar.utils.crash;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.lornelia.netbar.R;
import com.lornelia.netbar.Screens;
import com.lornelia.netbar.ui.activity.AboutActivity;
import com.lornelia.netbar.ui.activity.SplashActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 3: a crash in a screen reaches the handler App installs, which opens DefaultErrorActivity; it shows and copies
 * the details and restarts the app. The library ends the process after each hand-over; under test that step only
 * counts, so the JVM goes on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DefaultErrorActivityTest.NoProcessKill.class)
public class DefaultErrorActivityTest {

    @Implements(CustomActivityOnCrash.class)
    public static class NoProcessKill {
        static int kills;

        @Implementation
        protected static void killCurrentProcess() {
            kills++;
        }
    }

    private static Thread.UncaughtExceptionHandler before;

    /** A handler another test's app left in this JVM would keep this app's install from taking place. */
    @BeforeClass
    public static void forgetEarlierHandler() {
        before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @AfterClass
    public static void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(before);
    }

    @Test
    public void crashOpensErrorScreenThatShowsCopiesAndRestarts() {
        Activity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();
        long end = System.currentTimeMillis() + 10000;
        while (!(Thread.getDefaultUncaughtExceptionHandler() + "").startsWith("cat.ereza") && System.currentTimeMillis() < end) {
            Screens.runFor(100); // App installs the handler on its start-up thread
        }
        while (Screens.nextStarted() != null) {
            // screens asked for before the crash
        }
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("测试崩溃"));
        assertEquals(1, NoProcessKill.kills);
        assertTrue(screen.isFinishing());
        Intent errorIntent = Screens.nextStarted();
        assertEquals(DefaultErrorActivity.class.getName(), errorIntent.getComponent().getClassName());

        Activity error = Screens.open(errorIntent);
        TextView restart = (TextView) error.findViewById(R.id.tv_restart_app);
        assertEquals(error.getString(R.string.dl_program_crash_occurred_restart_app), restart.getText().toString());
        error.findViewById(R.id.btn_more_info).performClick();
        AlertDialog details = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(shadowOf(details).getMessage().toString().contains("测试崩溃"));
        details.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Screens.runFor(100);
        ClipboardManager clipboard = (ClipboardManager) error.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("IllegalStateException: 测试崩溃"));

        restart.performClick();
        assertEquals(SplashActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        assertTrue(error.isFinishing());
        assertEquals(2, NoProcessKill.kills);
    }
}
