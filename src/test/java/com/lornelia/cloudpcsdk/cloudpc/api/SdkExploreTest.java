package com.lornelia.cloudpcsdk.cloudpc.api;

import android.content.Context;

import com.lornelia.cloudpcsdk.cloudpc.api.callback.DLPcCallBack;
import com.lornelia.cloudpcsdk.cloudpc.api.utils.DLPartnerUserInfo;
import com.lornelia.cloudpcsdk.cloudpc.bean.UserDetail;
import com.lornelia.cloudpcsdk.cloudpc.utils.SpUtils;
import com.lornelia.cloudpcsdk.cloudpc.utils.UserStateUtils;
import com.lornelia.netbar.Backend;
import com.lornelia.netbar.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SdkExploreTest {
    @Test
    public void explore() throws Exception {
        Backend.start();
        final Context ctx = RuntimeEnvironment.getApplication();
        final String[] r = new String[4];
        DLPcApi.getInstance().setShowLoading(false).loginSdk(ctx, new DLPartnerUserInfo.Builder("alice").setUserPhoneNum("13800001111").build(), new DLPcCallBack.LoginCallBack() {
            public void onResult(boolean ok, String msg) { r[0] = ok + " " + msg; }
        });
        Screens.runFor(3000);
        System.out.println("LOGIN " + r[0] + " state=" + UserStateUtils.getUserType() + " psw=" + SpUtils.get(ctx, "UserPsw", "?") + " ''=" + SpUtils.get(ctx, "", "?"));
        DLPcApi.getInstance().getUserInfo(ctx, new DLPcCallBack.PartnerUserInfoCallBack() {
            public void onResult(boolean ok, String msg, UserDetail d) { r[1] = ok + " " + msg + " " + (d == null ? null : d.getUserGrade() + "/" + d.getYundou()); }
        });
        Screens.runFor(2000);
        System.out.println("INFO " + r[1] + " toast=" + ShadowToast.getTextOfLatestToast());
    }
}
