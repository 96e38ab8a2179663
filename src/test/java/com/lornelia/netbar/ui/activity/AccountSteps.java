package com.lornelia.netbar.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lornelia.netbar.Backend;
import com.lornelia.netbar.R;
import com.lornelia.netbar.Screens;
import com.lornelia.netbar.utils.AuthUtil;
import com.lornelia.netbar.utils.EncryptUtil;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.robolectric.Shadows.shadowOf;

/** Test steps shared by the account tests: a user who registered earlier, typing, the slide check, waiting for a screen. */
public final class AccountSteps {
    private static final Random RANDOM = new Random();

    private AccountSteps() {
    }

    /** A fresh mobile number nobody has used. */
    static String newMobile() {
        return "139" + String.format("%08d", RANDOM.nextInt(100000000));
    }

    /** Registers a new account on the backend (as done earlier on another phone) and gives its mobile. */
    public static String registeredUser(String pwd) throws Exception {
        String mobile = newMobile();
        post("api/sendMsg", "mobile", mobile, "type", "reg", "nonce", "n1", "channel", "cloudbar");
        post("api/register", "mobile", mobile, "pwd", EncryptUtil.encrypt(pwd), "code", Backend.start().lastSmsCode(mobile), "nonce", "n2");
        return mobile;
    }

    private static void post(String path, String... kv) throws Exception {
        Map<String, String> map = new TreeMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put(kv[i], kv[i + 1]);
        map.put("auth", EncryptUtil.MD5(AuthUtil.getAuth(map)));
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> e : map.entrySet()) body.add(e.getKey(), e.getValue());
        new OkHttpClient().newCall(new Request.Builder().url("http://app.example/" + path).post(body.build()).build()).execute().close();
    }

    /** Logs in through the login screen and waits for Home to be started. */
    public static void logIn(String mobile, String pwd) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.loginAct_userName, mobile);
        type(login.findViewById(R.id.loginAct_pwdToggle), R.id.view_id_psw_input, pwd);
        tap(login.findViewById(R.id.loginAct_loginBtn));
        Intent home = waitForScreen(HomeActivity.class, 20000);
        if (home == null) throw new AssertionError("no Home after login: " + Screens.visibleText(login.getWindow().getDecorView()));
    }

    /** Taps a view after a pause, with the screens' double-tap guard cleared. */
    static void tap(View view) {
        Screens.resetTapGuard();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
    }

    /** Taps the button of the dialog that shows the text. */
    static void tapText(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (text.equals(((TextView) v).getText().toString())) {
                tap(v);
                return;
            }
        }
        throw new AssertionError("no " + text + " in the dialog");
    }

    static void type(Activity activity, int id, String text) {
        type(activity.getWindow().getDecorView(), id, text);
    }

    /** Types into the EditText with the id, or into the one inside the view with the id (EdittextView, PwdToggle). */
    static void type(View root, int id, String text) {
        View v = root.findViewById(id);
        if (!(v instanceof EditText)) {
            v = v.findViewById(R.id.view_edit_input_id_input) != null ? v.findViewById(R.id.view_edit_input_id_input) : v.findViewById(R.id.view_id_psw_input);
        }
        ((EditText) v).setText(text);
    }

    /** Drags the slider of the open slide-check dialog to the end and waits for the code request. */
    static void passSlideCheck() {
        Screens.runFor(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) throw new AssertionError("no slide check shown");
        View lock = dialog.findViewById(R.id.dialog_sliding_lock_view);
        long t = SystemClock.uptimeMillis();
        float y = lock.getHeight() / 2f;
        lock.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, y, 0));
        lock.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, lock.getWidth(), y, 0));
        lock.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, lock.getWidth(), y, 0));
        Screens.runFor(1200);
    }

    /** The next started screen of the given class (others started meanwhile are skipped), or null after the time. */
    public static Intent waitForScreen(Class<? extends Activity> type, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Intent next = Screens.nextStarted();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                return next;
            }
            if (next == null) Screens.runFor(100);
        }
        return null;
    }

    /** The message bar (or any text) the screen shows, once it contains the text, else all its texts. */
    static String waitForText(Activity activity, String part, long millis) {
        long end = System.currentTimeMillis() + millis;
        String all;
        do {
            Screens.runFor(100);
            all = String.valueOf(Screens.visibleText(activity.getWindow().getDecorView()));
        } while (!all.contains(part) && System.currentTimeMillis() < end);
        return all;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
