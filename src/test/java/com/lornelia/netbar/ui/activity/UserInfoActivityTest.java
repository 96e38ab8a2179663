/*
 * Exercises the profile screen of a user who is registered and logged in before each test, and the
 * screens its list rows lead to. Row 0 picks an avatar, row 1 edits the nickname, row 2 changes
 * the bound phone and row 3 changes the password. Most flows finish by expecting Home to start and
 * then check the result on a freshly built profile. Further tests cover logging out and a password
 * change for an account with no phone. A last test covers screens that are given a number that is
 * not eleven digits long.
 */
package com.lornelia.netbar.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lornelia.cloudpcsdk.cloudpc.PcSteps;
import com.lornelia.cloudpcsdk.cloudpc.utils.SpUtils;
import com.lornelia.netbar.Backend;
import com.lornelia.netbar.R;
import com.lornelia.netbar.Screens;
import com.lornelia.netbar.entities.UserInfo;
import com.lornelia.netbar.presenter.Adapter.UserInfoListAdapter;
import com.lornelia.netbar.utils.cache.UserInfoCache;
import com.lornelia.netbar.widget.view.TitleBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 8, 9, 11–14: the profile screen of a logged-in user and what it leads to. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {
    /**
     * The application context, used to read the stored token and user type and to write the test
     * image into the cache directory.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The number registered in setUp, reused to compute masked text, expected nicknames and SMS
     * codes.
     */
    private String mobile;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // Each test gets a new account with a known password and starts logged in.
        mobile = AccountSteps.registeredUser("pass1234");
        AccountSteps.logIn(mobile, "pass1234");
    }

    private static String masked(String m) {
        // Keeps the first three and the last three digits of an eleven-digit number, so
        // "12345678901" becomes "123*****901".
        return m.substring(0, 3) + "*****" + m.substring(8);
    }

    private static UserInfoActivity profile() {
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().visible().get();
        // Waiting up to five seconds for masked text lets the user's data load before callers read
        // the screen.
        AccountSteps.waitForText(profile, "*****", 5000);
        return profile;
    }

    private static void tapRow(UserInfoActivity profile, int row) {
        ListView list = profile.findViewById(R.id.userinfoAct_ListView);
        // The tap guard in Screens is reset before each row click.
        Screens.resetTapGuard();
        // The row's child view, position and id all use the same index.
        list.performItemClick(list.getChildAt(row), row, row);
    }

    private static List<String> texts(Activity activity) {
        return Screens.visibleText(activity.getWindow().getDecorView());
    }

    @Test
    public void showsNicknameMaskedMobileAndAvatar() {
        UserInfoActivity profile = profile();
        List<String> shown = texts(profile);
        assertTrue(shown.toString(), shown.contains(masked(mobile)));
        // For "12345678901" the expected text is "R_8901", the prefix plus the last four digits.
        assertTrue(shown.toString(), shown.toString().contains("R_" + mobile.substring(7))); // the nickname given at registration
        long end = System.currentTimeMillis() + 8000;
        ImageView avatar = profile.findViewById(R.id.userinfoAct_item_img);
        while (avatar.getDrawable() == null && System.currentTimeMillis() < end) Screens.runFor(100);
        assertNotNull(avatar.getDrawable());
    }

    @Test
    public void changesTheNickname() {
        tapRow(profile(), 1);
        Activity edit = Screens.open(AccountSteps.waitForScreen(ChangeNickName.class, 1000));
        AccountSteps.type(edit, R.id.ChangeNicknameAct_nickname, "小明");
        // The save action is the right-hand text of the title bar.
        AccountSteps.tap(((TitleBar) edit.findViewById(R.id.modificationNnickname_titleBar)).getRightText());
        assertNotNull(AccountSteps.waitForScreen(HomeActivity.class, 5000));
        assertEquals("昵称修改成功", ShadowToast.getTextOfLatestToast());
        // A fresh profile has to load the new nickname again, which proves that it was stored.
        assertTrue(texts(profile()).contains("小明"));
    }

    @Test
    public void uploadsAnAvatarPickedFromTheGallery() throws Exception {
        UserInfoActivity profile = profile();
        tapRow(profile, 0);
        // Tapping row 0 must start a pick intent, the gallery chooser.
        Intent pick = Screens.nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = new File(app.getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 40 by 30 PNG stands as the picked gallery image.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The pick is answered as if the gallery returned the file URI with RESULT_OK.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        long end = System.currentTimeMillis() + 10000;
        while (!profile.isFinishing() && System.currentTimeMillis() < end) Screens.runFor(100);
        assertEquals("头像修改成功", ShadowToast.getTextOfLatestToast());

        UserInfoListAdapter rows = (UserInfoListAdapter) ((ListView) profile().findViewById(R.id.userinfoAct_ListView)).getAdapter();
        // The rebuilt profile's adapter must hold an avatar path on the uploads path returned
        // after the upload.
        assertTrue(rows.getUserInfo().getUseravatar(), rows.getUserInfo().getUseravatar().contains("/uploads/avatar/"));
    }

    @Test
    public void changesThePasswordAfterRefusingUnequalOnes() throws Exception {
        tapRow(profile(), 3);
        Activity change = Screens.open(AccountSteps.waitForScreen(ForgetPswActivity.class, 1000));
        assertTrue(texts(change).contains("修改密码"));
        // The number is shown masked, not in full.
        assertEquals(masked(mobile), AccountSteps.text(change, R.id.forgetPswAct_phoneNum));
        AccountSteps.tap(change.findViewById(R.id.forgetPswAct_getVerifyCode));
        AccountSteps.passSlideCheck();
        AccountSteps.waitForText(change, "验证码已发送", 5000);
        AccountSteps.type(change, R.id.forgetPswAct_verifyCode, Backend.start().lastSmsCode(mobile));
        AccountSteps.type(change, R.id.forgetPswAct_newPsw, "newpass2");
        // The confirmation deliberately differs from the new password so that the mismatch check
        // fires.
        AccountSteps.type(change, R.id.forgetPswAct_newPsw1, "newpass3");
        AccountSteps.tap(change.findViewById(R.id.forgetPswAct_OkBtn));
        assertTrue(AccountSteps.waitForText(change, "不一致", 0).contains("两次输入的密码不一致"));

        // With the confirmation corrected, the same code and password are accepted.
        AccountSteps.type(change, R.id.forgetPswAct_newPsw1, "newpass2");
        AccountSteps.tap(change.findViewById(R.id.forgetPswAct_OkBtn));
        assertNotNull(AccountSteps.waitForScreen(HomeActivity.class, 5000));
        // Logging in with "newpass2" proves that the change was saved.
        AccountSteps.logIn(mobile, "newpass2");
    }

    @Test
    public void passwordChangeWithoutABoundPhoneLeadsToThePhoneCheck() {
        UserInfoActivity profile = profile();
        AccountSteps.tap(profile.findViewById(R.id.aboutusAct_exitBtn));
        // Opening the exit dialog and picking the other choice leaves the user logged in and the
        // profile open.
        AccountSteps.tapText(ShadowDialog.getLatestDialog(), "点错了");
        // Replaces the loaded data with a user whose mobile is empty, so the password row meets an
        // account without a phone.
        profile.setUserInfo(new Gson().fromJson("{\"nickname\":\"小明\",\"mobile\":\"\"}", UserInfo.class));
        tapRow(profile, 3);
        Dialog hint = ShadowDialog.getLatestDialog();
        List<String> shown = Screens.visibleText(hint.getWindow().getDecorView());
        // Instead of opening the password screen, the row shows a dialog with cancel and confirm
        // buttons.
        assertTrue(shown.toString(), shown.contains("取消") && shown.contains("确定"));
        AccountSteps.tapText(hint, "确定");
        Activity check = Screens.open(AccountSteps.waitForScreen(VerificationPhoneActivity.class, 1000));
        // With no phone known, the number field on the check screen must be editable.
        assertTrue(check.findViewById(R.id.bindPhoneAct_phoneNum).isEnabled());
    }

    @Test
    public void changesTheBoundPhone() {
        tapRow(profile(), 2);
        // The old number must first be checked by SMS before a new one can be bound.
        Activity check = Screens.open(AccountSteps.waitForScreen(VerificationPhoneActivity.class, 1000));
        assertEquals(masked(mobile), AccountSteps.text(check, R.id.bindPhoneAct_phoneNum));
        AccountSteps.tap(check.findViewById(R.id.bindPhoneAct_getVerifyCode));
        AccountSteps.passSlideCheck();
        AccountSteps.type(check, R.id.bindPhoneAct_verifyCode, Backend.start().lastSmsCode(mobile));
        AccountSteps.tap(check.findViewById(R.id.bindPhoneAct_OkBtn));

        Activity bind = Screens.open(AccountSteps.waitForScreen(BindPhoneActivity.class, 5000));
        String newMobile = AccountSteps.newMobile();
        AccountSteps.type(bind, R.id.bindPhoneAct_phoneNum, newMobile);
        AccountSteps.tap(bind.findViewById(R.id.bindPhoneAct_getVerifyCode));
        AccountSteps.passSlideCheck();
        // The new number gets its own code from the backend, separate from the old number's code.
        AccountSteps.type(bind, R.id.bindPhoneAct_verifyCode, Backend.start().lastSmsCode(newMobile));
        AccountSteps.tap(bind.findViewById(R.id.bindPhoneAct_OkBtn));
        assertNotNull(AccountSteps.waitForScreen(HomeActivity.class, 5000));
        // A fresh profile must show the new number masked.
        assertTrue(texts(profile()).contains(masked(newMobile)));
    }

    @Test
    public void logsOutAndTheNextStartGoesToLogin() {
        UserInfoActivity profile = profile();
        AccountSteps.tap(profile.findViewById(R.id.aboutusAct_exitBtn));
        AccountSteps.tapText(ShadowDialog.getLatestDialog(), "退出登录");
        assertNotNull(AccountSteps.waitForScreen(LoginActivity.class, 5000));
        // Logging out leaves no token, and the empty default is what the check compares against.
        assertEquals("", SpUtils.get(app, "user_token", ""));
        assertEquals(UserInfoCache.Visitor, UserInfoCache.getUserType(app));

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A new splash run after logout, skipped at once, must lead to Login and not to Home.
        AccountSteps.tap(splash.findViewById(R.id.splashAct_skip));
        assertNotNull(AccountSteps.waitForScreen(LoginActivity.class, 3000));
    }

    @Test
    public void aNumberPassedInThatIsNotElevenLongGivesWayToTheTypedOne() {
        // The latest code on record is the one registration sent, which serves as the baseline.
        String regCode = Backend.start().lastSmsCode(mobile);
        // The number passed in has seven digits, so the screen is expected to use the typed one
        // instead.
        Activity change = Screens.open(new Intent(app, ForgetPswActivity.class).putExtra("PhoneNumKey", "1380013"));
        AccountSteps.type(change, R.id.forgetPswAct_phoneNum, mobile);
        AccountSteps.tap(change.findViewById(R.id.forgetPswAct_getVerifyCode));
        AccountSteps.passSlideCheck();
        // The recorded code changing for the typed number shows that the SMS went there.
        assertTrue("code sent to the typed number", PcSteps.waitFor(() -> !regCode.equals(Backend.start().lastSmsCode(mobile)), 5000));

        // A new baseline is taken, because the previous step already replaced the registration
        // code.
        String modifyCode = Backend.start().lastSmsCode(mobile);
        Activity check = Screens.open(new Intent(app, VerificationPhoneActivity.class).putExtra(VerificationPhoneActivity.PHONENUM_KEY, "1380013"));
        AccountSteps.type(check, R.id.bindPhoneAct_phoneNum, mobile);
        AccountSteps.tap(check.findViewById(R.id.bindPhoneAct_getVerifyCode));
        AccountSteps.passSlideCheck();
        assertTrue("code sent to the typed number", PcSteps.waitFor(() -> !modifyCode.equals(Backend.start().lastSmsCode(mobile)), 5000));
    }
}
