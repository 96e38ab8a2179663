package com.lornelia.netbar.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornelia.cloudpcsdk.cloudpc.PcSteps;
import com.lornelia.cloudpcsdk.sunmoonlib.util.ActivityManager;
import com.lornelia.netbar.Backend;
import com.lornelia.netbar.entities.LoginRegsiter;
import com.lornelia.netbar.module.AccountManger;
import com.lornelia.netbar.network.BaseResponse;
import com.lornelia.netbar.network.DLHttpUtils;
import com.lornelia.netbar.network.DataCallback;
import com.lornelia.netbar.network.exception.MyException;
import com.lornelia.netbar.network.lifeCycle.ActivityLifeCycleEvent;
import com.lornelia.netbar.utils.AuthUtil;
import com.lornelia.netbar.utils.EncryptUtil;
import com.lornelia.netbar.widget.dialog.single.manger.DialogsManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Random;

import io.reactivex.subjects.PublishSubject;

import static org.junit.Assert.assertTrue;

/** Steps of the Home and Mine tests: a new member logged in through the app's own login code, views found by their text. */
public final class HomeSteps {
    private HomeSteps() {
    }

    /** Screens an earlier test left open are closed; the dialog queue they held moves on, so this test's dialogs show. */
    public static void closeScreensLeftOpen() {
        ActivityManager.getInstance().closeAll();
        DialogsManager.getInstance().over();
    }

    /** Registers a new user on the backend with the app's Api, then stores the login as the app's login does; gives the mobile. */
    public static String member() {
        Backend.start();
        closeScreensLeftOpen();
        final String mobile = "137" + String.format("%08d", new Random().nextInt(100000000));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final Object[] result = new Object[1];
        post(host, false, "mobile", mobile, "type", "reg", "nonce", "n1", "channel", "cloudbar");
        PcSteps.waitFor(() -> Backend.start().lastSmsCode(mobile) != null, 10000);
        post(host, true, "mobile", mobile, "pwd", EncryptUtil.encrypt("secret123"), "code", Backend.start().lastSmsCode(mobile));
        PcSteps.waitFor(() -> registered != null, 10000);
        AccountManger.getManger().loginSuccess(host, registered, (status, msg) -> result[0] = status);
        registered = null;
        assertTrue("member logged in", PcSteps.waitFor(() -> Integer.valueOf(1).equals(result[0]), 30000));
        return mobile;
    }

    private static LoginRegsiter registered;

    private static void post(Activity host, boolean register, String... kv) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put(kv[i], kv[i + 1]);
        map.put("auth", EncryptUtil.MD5(AuthUtil.getAuth(map)));
        DLHttpUtils api = new DLHttpUtils.Builder(host, 0).showLoading(false).build();
        PublishSubject<ActivityLifeCycleEvent> life = PublishSubject.create();
        if (register) {
            api.register(map, life, new DataCallback<BaseResponse<LoginRegsiter>>() {
                public void onResponse(BaseResponse<LoginRegsiter> r) {
                    registered = r.getData();
                }

                public void onErrors(int code, MyException e) {
                    throw new AssertionError(e.getMessage());
                }
            });
        } else {
            api.getCode(map, life, new DataCallback<BaseResponse>() {
                public void onResponse(BaseResponse r) {
                }

                public void onErrors(int code, MyException e) {
                    throw new AssertionError(e.getMessage());
                }
            });
        }
    }

    /** The first view under root whose text is the given text, or null. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The newest dialog showing that holds a view with the id, or null. */
    public static View inDialog(int id) {
        View found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null && d.findViewById(id).isShown()) found = d.findViewById(id);
        }
        return found;
    }
}
