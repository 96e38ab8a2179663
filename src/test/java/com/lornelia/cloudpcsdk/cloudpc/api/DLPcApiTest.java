/*
 * Exercises DLPcApi and DLConfig against the backend: price lookups, refusal without a network or
 * partner data, partner-user login and re-login, session restore, profile, service status and
 * logout. Callbacks append to the shared results list, and await(n) runs the main looper until the
 * nth result has arrived, so each test numbers its awaits in call order. setUp restarts the
 * backend and clears DLPartnerUserInfoUtils' singleton. The static login helper is also used by
 * DLPcProviderApiTest.
 */
package com.lornelia.cloudpcsdk.cloudpc.api;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.lornelia.cloudpcsdk.cloudpc.api.callback.DLPcCallBack;
import com.lornelia.cloudpcsdk.cloudpc.api.utils.DLPartnerInfo;
import com.lornelia.cloudpcsdk.cloudpc.api.utils.DLPartnerUserInfo;
import com.lornelia.cloudpcsdk.cloudpc.api.utils.DLPartnerUserInfoUtils;
import com.lornelia.cloudpcsdk.cloudpc.bean.MultipleServiceStatus;
import com.lornelia.cloudpcsdk.cloudpc.bean.ServicePrice;
import com.lornelia.cloudpcsdk.cloudpc.bean.UserDetail;
import com.lornelia.cloudpcsdk.cloudpc.utils.SpUtils;
import com.lornelia.cloudpcsdk.cloudpc.utils.UserStateUtils;
import com.lornelia.cloudpcsdk.cloudpc.utils.sdkhelp.SdkHelper;
import com.lornelia.netbar.Backend;
import com.lornelia.cloudpcsdk.cloudpc.PcSteps;
import com.lornelia.netbar.Screens;
import com.lornelia.netbar.utils.loader.DLGlideImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SDK jobs 40-46 through DLConfig and DLPcApi, set up by the app's start (AccountManger.SDK.init). */
@RunWith(RobolectricTestRunner.class)
public class DLPcApiTest {
    private Application app;
    /**
     * Holds callback results in arrival order, and await(n) returns the nth, so one list serves
     * every call in a test.
     */
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() {
        Backend.start();
        app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(DLPartnerUserInfoUtils.class, "instance", null); // a fresh process
    }

    /** Runs the main looper until n results came back (at most 10 s). */
    private Object await(int n) {
        return PcSteps.awaitResult(results, n);
    }

    /** Logs a new partner user into the SDK, as AccountManger.SDK.login does after the app's login. */
    public static String login(Context ctx, String partnerName, String mobile) {
        // A one-element array lets the lambda write the result; it stays null until the callback
        // runs.
        final String[] r = new String[1];
        DLPcApi.getInstance().setShowLoading(false).loginSdk(ctx, new DLPartnerUserInfo.Builder(partnerName).setUserPhoneNum(mobile).build(),
                (ok, msg) -> r[0] = ok + ":" + msg);
        // Runs the looper in 50 ms steps up to 200 times, about 10 s, and returns null if no
        // callback came. The tests expect "true:" on success.
        for (int i = 0; i < 200 && r[0] == null; i++) Screens.runFor(50);
        return r[0];
    }

    @Test
    public void initPassesSetUpSdkAndRefusesWithoutNetworkOrPartnerData() {
        // With the setup from the app's start, a price lookup for two products returns a
        // ServicePrice.
        DLPcApi.getInstance().getPrice(app, Arrays.asList("zone1_normal", "zone1_advanced"), (ok, price) -> results.add(price));
        ServicePrice price = (ServicePrice) await(1);
        assertNotNull(price);

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, the next call answers false and shows the network toast. The
        // saved network info is then restored, so the rest of the test runs with a network.
        shadowOf(cm).setActiveNetworkInfo(null);
        DLPcApi.getInstance().getPrice(app, Arrays.asList("zone1_normal"), (ok, p) -> results.add(ok));
        assertEquals(false, await(2));
        assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(network);

        // a partner app that gives no partner id: init leaves the SDK unset and every call is refused
        ReflectionHelpers.setStaticField(SdkHelper.class, "sPartnerData", null);
        // The refusal comes back as false and shows a dialog rather than a toast, so the check
        // reads the latest dialog's visible text.
        DLConfig.getInstance().init(app, new DLPartnerInfo.Builder().setAppKey("YOUR_APP_KEY").setChannelId("cloudbar").build(),
                new DLGlideImageLoader());
        DLPcApi.getInstance().getPrice(app, Arrays.asList("zone1_normal"), (ok, p) -> results.add(ok));
        assertEquals(false, await(3));
        assertTrue(Screens.visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("云电脑服务未初始化，请检查合作方信息"));
    }

    @Test
    public void loginRegistersNewPartnerUserThenLogsInAgainWithStoredPassword() {
        // A first login registers a cloud account whose stored name starts with dl, and stores a
        // non-empty password.
        assertEquals("true:", login(app, "sdk_login", "13900000041"));
        assertEquals("member", UserStateUtils.getUserType());
        String uname = (String) SpUtils.get(app, "UserPhoneNum", "");
        assertTrue(uname.startsWith("dl"));
        assertFalse(((String) SpUtils.get(app, "UserPsw", "")).isEmpty());

        // the same partner user again: no new registration, the stored cloud account and password
        assertEquals("true:", login(app, "sdk_login", "13900000041"));
        assertEquals(uname, SpUtils.get(app, "UserPhoneNum", ""));
    }

    @Test
    public void sessionRestoreAtHomeLogsInWithStoredAccount() {
        login(app, "sdk_restore", "13900000042");
        // The common callback receives the restore's result code, and 200 is the code expected for
        // a successful login with the stored account.
        DLConfig.getInstance().setCommonCallBack((code, msg) -> results.add(code));
        // onCreate restores the session from what the login above stored.
        DLPcApi.getInstance().onCreate(app);
        assertEquals(200, await(1));
        assertEquals("member", UserStateUtils.getUserType());
    }

    @Test
    public void profileOfTheCloudAccountAndFailureOfAnUnknownOne() {
        login(app, "sdk_profile", "13900000044");
        DLPcApi.getInstance().setShowLoading(false).getUserInfo(app, (ok, msg, detail) -> results.add(detail));
        UserDetail detail = (UserDetail) await(1);
        // A newly registered account has grade "0" and "120" yundou on the backend.
        assertEquals("0", detail.getUserGrade());
        assertEquals("120", detail.getYundou());

        // Setting the stored partner user name to one the backend never registered makes the
        // profile call fail with the server's message.
        SpUtils.put(app, "SDK_PartnerUserName", "nobody_registered");
        DLPcApi.getInstance().getUserInfo(app, (ok, msg, d) -> results.add(ok + ":" + msg));
        assertEquals("false:用户不存在", await(2));
    }

    @Test
    public void serviceStatusAndPrices() {
        login(app, "sdk_status", "13900000045");
        DLPcApi.getInstance().getPrice(app, Arrays.asList("zone1_normal"), (ok, price) -> results.add(ok));
        assertEquals(true, await(1));
        DLPcApi.getInstance().getConnectStatus(app, "zone1_normal", (status, msg) -> results.add(status + ":" + msg));
        // 101 with its message is the status of a product this user has not connected to.
        assertEquals("101:未连接", await(2));
        // An empty product list is answered with false.
        DLPcApi.getInstance().getMultipleServiceStatus(app, new ArrayList<String>(), (ok, list) -> results.add(ok));
        assertEquals(false, await(3));
    }

    @Test
    public void logoutClearsTheSessionAndLoginRequiredCallsThenFail() {
        login(app, "sdk_logout", "13900000046");
        DLPcApi.getInstance().loginOut(app, (ok, msg) -> results.add(ok));
        assertEquals(true, await(1));
        assertEquals("visitor", UserStateUtils.getUserType());
        // Logout stores empty strings for the password and the token.
        assertEquals("", SpUtils.get(app, "UserPsw", ""));
        assertEquals("", SpUtils.get(app, "UserToken", ""));

        DLPcApi.getInstance().getUserInfo(app, (ok, msg, d) -> results.add(ok + ":" + msg));
        // With no session, a call that needs login fails with the not-logged-in message.
        assertEquals("false:你还没有登录，请先登录", await(2));
    }

    @Test
    public void loginReachesTheCloudPcServerOverHttpsAlone() {
        System.clearProperty("http.proxyHost"); // plain HTTP no longer reaches the stand-in
        try {
            // Login succeeding here means each request it makes went over HTTPS.
            assertEquals("true:", login(app, "sdk_https", "13900000047"));
        } finally {
            // Runs even when the login assertion fails, so the backend setup is redone for later
            // tests.
            Backend.start();
        }
    }
}
