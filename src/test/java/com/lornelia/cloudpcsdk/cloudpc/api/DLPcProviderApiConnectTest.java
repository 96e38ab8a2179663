/*
 * Sets DLConfig for a partner that has its own account system and does not use the SDK's payment.
 * It logs a partner user in through DLPcProviderApi, then runs a normal connect and an over-night
 * connect of product zone2_test from a bare host activity. Each connect is checked by opening the
 * started GameStreamActivity and reading its visible text. Machines are released before and after,
 * since each connect takes one.
 */
package com.lornelia.cloudpcsdk.cloudpc.api;

import android.app.Activity;
import android.app.Application;

import com.lornelia.cloudpcsdk.cloudpc.PcSteps;
import com.lornelia.cloudpcsdk.cloudpc.api.utils.DLPartnerInfo;
import com.lornelia.cloudpcsdk.cloudpc.api.utils.DLPartnerUserInfo;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.lornelia.netbar.Backend;
import com.lornelia.netbar.Screens;
import com.lornelia.netbar.utils.loader.DLGlideImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertTrue;

/** Job 47: a partner app that takes no payment itself connects and connects over night through DLPcProviderApi. */
@RunWith(RobolectricTestRunner.class)
public class DLPcProviderApiConnectTest {

    @Test
    public void partnerConnectAndOverNightConnectOpenTheStream() throws Exception {
        Backend.start();
        PcSteps.releaseMachines();
        Application app = RuntimeEnvironment.getApplication();
        // setDlPay(false) together with setHaveAccountSystem(true) selects the partner path that
        // DLPcProviderApi serves.
        DLConfig.getInstance().init(app, new DLPartnerInfo.Builder().setDlPay(false).setPartnerId("YOUR_PARTNER_ID")
                .setAppKey("YOUR_APP_KEY").setChannelId("cloudbar").setEncryptioKey("YOUR_ENCRYPTION_KEY")
                .setHaveAccountSystem(true).build(), new DLGlideImageLoader());
        final String[] login = new String[1];
        DLPcProviderApi.getInstance().loginSdk(app, new DLPartnerUserInfo.Builder("partner_user").setUserPhoneNum("13900000041").build(),
                (ok, msg) -> login[0] = ok + " " + msg);
        // Login goes over the network, so the test polls for up to 30 s and then checks that the
        // result starts with true. The message is shown on failure.
        assertTrue(PcSteps.waitFor(() -> login[0] != null, 30000));
        assertTrue(login[0], login[0].startsWith("true"));

        // A plain activity is enough as host. The connect callbacks are ignored, and the started
        // stream screen is the check.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DLPcProviderApi.getInstance().connectService(host, "zone2_test", "", (ok, code, msg) -> { });
        List<String> stream = Screens.visibleText(Screens.open(PcSteps.started(GameStreamActivity.class)).getWindow().getDecorView());
        assertTrue(stream.toString(), stream.contains("主机：127.0.0.1") && stream.contains("产品：zone2_test"));

        // The over-night connect of the same product opens a stream again.
        DLPcProviderApi.getInstance().overNightService(host, "zone2_test", "", (ok, code, msg) -> { });
        stream = Screens.visibleText(Screens.open(PcSteps.started(GameStreamActivity.class)).getWindow().getDecorView());
        assertTrue(stream.toString(), stream.contains("产品：zone2_test"));
        PcSteps.releaseMachines();
    }
}
