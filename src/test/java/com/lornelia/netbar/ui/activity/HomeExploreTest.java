package com.lornelia.netbar.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.lornelia.netbar.Backend;
import com.lornelia.netbar.Screens;
import com.lornelia.netbar.entities.LoginRegsiter;
import com.lornelia.netbar.module.AccountManger;
import com.lornelia.netbar.network.BaseResponse;
import com.lornelia.netbar.network.DLHttpUtils;
import com.lornelia.netbar.network.DataCallback;
import com.lornelia.netbar.network.exception.MyException;
import com.lornelia.netbar.utils.AuthUtil;
import com.lornelia.netbar.utils.EncryptUtil;
import com.lornelia.cloudpcsdk.cloudpc.utils.NonceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class HomeExploreTest {
    static int[] st = new int[1];

    static void member(String mobile) {
        Backend.start();
        Activity ctx = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, String> m = new HashMap<>();
        m.put("mobile", mobile); m.put("type", "reg"); m.put("nonce", NonceUtils.randomString(40)); m.put("channel", "cloudbar");
        m.put("auth", EncryptUtil.MD5(AuthUtil.getAuth(m)));
        new DLHttpUtils.Builder(ctx, 0).build().getCode(m, io.reactivex.subjects.PublishSubject.create(), new DataCallback<BaseResponse>() {
            public void onResponse(BaseResponse r) { System.out.println("SENT " + r.getMessage()); }
            public void onErrors(int c, MyException e) { System.out.println("ERR " + c + e.getMessage()); }
        });
        Screens.runFor(1500);
        final LoginRegsiter[] out = new LoginRegsiter[1];
        HashMap<String, String> r = new HashMap<>();
        r.put("mobile", mobile); r.put("pwd", EncryptUtil.encrypt("secret123")); r.put("code", Backend.start().lastSmsCode(mobile));
        r.put("auth", EncryptUtil.MD5(AuthUtil.getAuth(r)));
        new DLHttpUtils.Builder(ctx, 0).build().register(r, io.reactivex.subjects.PublishSubject.create(), new DataCallback<BaseResponse<LoginRegsiter>>() {
            public void onResponse(BaseResponse<LoginRegsiter> resp) { out[0] = resp.getData(); }
            public void onErrors(int c, MyException e) { System.out.println("ERR " + c + e.getMessage()); }
        });
        Screens.runFor(1500);
        AccountManger.getManger().loginSuccess(ctx, out[0], (s, msg) -> { st[0] = s; System.out.println("LOGIN " + s + " " + msg); });
        Screens.runFor(3000);
    }

    @Test
    public void explore() throws Exception {
        member("13900002222");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        Screens.runFor(5000);
        System.out.println("TEXTS " + Screens.visibleText(home.getWindow().getDecorView()));
        System.out.println("DIALOG " + ShadowDialog.getLatestDialog());
        if (ShadowDialog.getLatestDialog() != null) System.out.println("DLG " + Screens.visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        Intent n;
        while ((n = Screens.nextStarted()) != null) System.out.println("STARTED " + n);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
    }
}
