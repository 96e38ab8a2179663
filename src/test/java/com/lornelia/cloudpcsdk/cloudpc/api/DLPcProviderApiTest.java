/*
 * Tests DLPcProviderApi under two setups. One is the partner setup (setDlPay false, own account
 * system); the other is the setup from the app's start, where the SDK takes payment. Together they
 * cover login, VIP status, profile, which pages start, logout, and auto-login plus the login
 * prompt when no common callback is set. Results collect in a shared list that await(n) reads in
 * call order. setUp restarts the backend and clears DLPartnerUserInfoUtils' singleton.
 */
package com.lornelia.cloudpcsdk.cloudpc.api;

import android.app.Application;
import android.content.Intent;

import com.lornelia.cloudpcsdk.cloudpc.activity.TestServerListActivity;
import com.lornelia.cloudpcsdk.cloudpc.activity.WebViewActivity;
import com.lornelia.cloudpcsdk.cloudpc.api.utils.DLPartnerInfo;
import com.lornelia.cloudpcsdk.cloudpc.api.utils.DLPartnerUserInfo;
import com.lornelia.cloudpcsdk.cloudpc.api.utils.DLPartnerUserInfoUtils;
import com.lornelia.cloudpcsdk.cloudpc.bean.UserDetail;
import com.lornelia.cloudpcsdk.cloudpc.utils.SpUtils;
import com.lornelia.cloudpcsdk.cloudpc.utils.UrlConstants;
import com.lornelia.cloudpcsdk.cloudpc.utils.UserStateUtils;
import com.lornelia.netbar.Backend;
import com.lornelia.cloudpcsdk.cloudpc.PcSteps;
import com.lornelia.netbar.Screens;
import com.lornelia.netbar.utils.loader.DLGlideImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 47 and the partner variants of jobs 41, 44 and 46: DLPcProviderApi as a partner app that takes payment itself joins it. */
@RunWith(RobolectricTestRunner.class)
public class DLPcProviderApiTest {
    private Application app;
    /**
     * Filled by callbacks in arrival order; await's index counts every result so far in the test.
     */
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() {
        Backend.start();
        app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(DLPartnerUserInfoUtils.class, "instance", null); // a fresh process
    }

    private Object await(int n) {
        return PcSteps.awaitResult(results, n);
    }

    @Test
    public void partnerLoginVipStatusProfileDelayPageAndLogout() {
        DLConfig.getInstance().init(app, new DLPartnerInfo.Builder().setDlPay(false).setPartnerId("YOUR_PARTNER_ID").setAppKey("YOUR_APP_KEY")
                .setChannelId("cloudbar").setEncryptioKey("YOUR_ENCRYPTION_KEY").setHaveAccountSystem(true).build(), new DLGlideImageLoader());
        DLPcProviderApi api = DLPcProviderApi.getInstance().setShowLoading(false);
        api.loginSdk(app, new DLPartnerUserInfo.Builder("partner_user").setUserPhoneNum("13900000047").build(), (ok, msg) -> results.add(ok));
        assertEquals(true, await(1));
        assertEquals("member", UserStateUtils.getUserType());

        api.partnerOpenVipStatus(app, (ok, msg) -> results.add(ok + ":" + msg));
        // A new partner user has no membership, so the VIP check answers false with the server's
        // message.
        assertEquals("false:尚未开通会员", await(2));
        api.getPartnerUserInfo(app, (ok, msg, detail) -> results.add(detail));
        // 120 yundou, as for a new account in DLPcApiTest.
        assertEquals("120", ((UserDetail) await(3)).getYundou());

        // pages of the SDK's own payment are not offered to a partner that takes payment itself
        api.toPreSellPage(app);
        api.toTradeRecodePage(app);
        api.toTestNetDelayPage(app);
        Screens.runFor(100);
        // Only the net-delay page starts: the pre-sell and trade-record calls start nothing under
        // partner payment, so the next nextStarted returns null.
        Intent page = Screens.nextStarted();
        assertEquals(TestServerListActivity.class.getName(), page.getComponent().getClassName());
        assertNull(Screens.nextStarted());

        api.loginOut(app, (ok, msg) -> results.add(ok));
        assertEquals(true, await(4));
        assertEquals("visitor", UserStateUtils.getUserType());
    }

    @Test
    public void pagesOfTheSdkPaymentOpenWhenTheSdkTakesPayment() {
        // This login goes through DLPcApi with the SDK-payment setup, so the pre-sell page opens
        // in WebViewActivity with PRE_SELL_URL as its url extra.
        DLPcApiTest.login(app, "partner_pages", "13900000048");
        DLPcProviderApi.getInstance().toPreSellPage(app);
        Screens.runFor(100);
        Intent page = Screens.nextStarted();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(UrlConstants.PRE_SELL_URL, page.getStringExtra("url"));
    }

    @Test
    public void userInfoComesWithoutUsedTimeWhenTheServerRefusesIt() {
        DLPcApiTest.login(app, "partner_time_sdk", "13900000049");
        // Replacing the stored cloud account name with an unknown one makes the server refuse part
        // of the profile lookup. The UserDetail is still expected, with its yundou.
        SpUtils.put(app, "UserPhoneNum", "nobody");
        DLPcProviderApi.getInstance().getPartnerUserInfo(app, (ok, msg, detail) -> results.add(detail));
        assertNotNull(((UserDetail) await(1)).getYundou());

        // The same check again under the partner-payment setup, after a fresh partner login.
        DLConfig.getInstance().init(app, new DLPartnerInfo.Builder().setDlPay(false).setPartnerId("YOUR_PARTNER_ID").setAppKey("YOUR_APP_KEY")
                .setChannelId("cloudbar").setEncryptioKey("YOUR_ENCRYPTION_KEY").setHaveAccountSystem(true).build(), new DLGlideImageLoader());
        DLPcProviderApi api = DLPcProviderApi.getInstance().setShowLoading(false);
        api.loginSdk(app, new DLPartnerUserInfo.Builder("partner_time").setUserPhoneNum("13900000050").build(), (ok, msg) -> results.add(ok));
        assertEquals(true, await(2));
        SpUtils.put(app, "UserPhoneNum", "nobody");
        api.getPartnerUserInfo(app, (ok, msg, detail) -> results.add(detail));
        assertNotNull(((UserDetail) await(3)).getYundou());
    }

    @Test
    public void withoutCommonCallbackAutoLoginAndLoginPromptDoNotCrash() {
        // A null common callback is the case under test; onCreate below must still log in with the
        // stored account.
        DLConfig.getInstance().setCommonCallBack(null);
        DLPcApiTest.login(app, "partner_nocallback", "13900000051");
        DLPcProviderApi.getInstance().onCreate(app);
        Screens.runFor(3000);
        assertEquals("member", UserStateUtils.getUserType());
        // A wrong stored password makes the next restore fail and drops the user to visitor, which
        // waitFor allows up to 10 s.
        SpUtils.put(app, "UserPsw", "wrong");
        DLPcProviderApi.getInstance().onCreate(app);
        assertTrue(PcSteps.waitFor(() -> "visitor".equals(UserStateUtils.getUserType()), 10000));
        Screens.runFor(500);

        DLPcProviderApi.getInstance().getPartnerUserInfo(app, (ok, msg, detail) -> results.add(ok + ":" + msg));
        assertEquals("false:你还没有登录，请先登录", await(1));
        // The failed call also shows a login prompt, and clicking its button runs its handler
        // while no common callback is set.
        PcSteps.click(PcSteps.dialogWith("你还没有登录，请先登录"), "确定");
        Screens.runFor(100);
    }
}
