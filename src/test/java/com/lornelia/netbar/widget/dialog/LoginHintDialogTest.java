/*
 * Shows the login hint from one screen, dismisses it and destroys that screen. It then shows the
 * hint from a second screen and expects the new dialog to be showing and built on the second
 * screen.
 */
package com.lornelia.netbar.widget.dialog;

import android.app.Dialog;
import android.content.ContextWrapper;

import com.lornelia.netbar.ui.activity.AboutActivity;
import com.lornelia.netbar.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The login hint shown by a second screen after the first one has closed belongs to the second screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginHintDialogTest {

    @Test
    public void hintAfterTheFirstScreenClosedShowsOnTheNewScreen() {
        ActivityController<AboutActivity> first = Robolectric.buildActivity(AboutActivity.class).setup();
        LoginHintDialog.showLoginDialog(first.get(), "请先登录");
        // The first dialog is closed before its screen is destroyed, so the only dialog left to
        // inspect is the second one.
        ShadowDialog.getLatestDialog().dismiss();
        first.pause().stop().destroy();

        LoginActivity second = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginHintDialog.showLoginDialog(second, "请先登录");
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        // A Dialog wraps the context it is given in a themed ContextThemeWrapper, so the owning
        // screen is read from the base context. assertSame compares identity.
        assertSame(second, ((ContextWrapper) shown.getContext()).getBaseContext());
    }
}
