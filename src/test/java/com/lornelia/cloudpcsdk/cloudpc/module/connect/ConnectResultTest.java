/*
 * Feeds connect replies straight into the private doConnectResult of ConnectService and
 * DlConnectService, and calls DlConnectService's private uploadUsableIdcList. It checks the code
 * and message each service reports, and that the loading dialog closes when an IDC delay test or
 * upload fails. Replies are built with Gson from JSON shaped as the server sends it. Both services
 * report through a callback that appends code:msg to the shared results list.
 */
package com.lornelia.cloudpcsdk.cloudpc.module.connect;

import android.app.Activity;
import android.app.Dialog;

import com.lornelia.cloudpcsdk.cloudpc.PcSteps;
import com.lornelia.cloudpcsdk.cloudpc.bean.NewConnect;
import com.lornelia.cloudpcsdk.cloudpc.bean.UsableIdc;
import com.lornelia.cloudpcsdk.cloudpc.utils.UserStateUtils;
import com.lornelia.netbar.widget.dialog.LoadingDialog;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Connect replies and IDC steps of ConnectService and DlConnectService, fed as the server sends them. */
@RunWith(RobolectricTestRunner.class)
public class ConnectResultTest {
    private final List<Object> results = new ArrayList<>();

    /**
     * Returns both services for the same host, ConnectService first, so their results land in that
     * order.
     */
    private Object[] services(Activity host) {
        return new Object[]{
                ConnectService.getInstance(host).setConnectService((ok, code, msg) -> results.add(code + ":" + msg)),
                DlConnectService.getInstance(host).setConnectService((ok, code, msg) -> results.add(code + ":" + msg))};
    }

    private static void reply(Object service, String json) {
        ReflectionHelpers.callInstanceMethod(service, "doConnectResult",
                ClassParameter.from(NewConnect.class, new Gson().fromJson(json, NewConnect.class)));
    }

    /**
     * Returns a port that was free and is closed again on return, so connections to it are
     * refused.
     */
    private static int closedPort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /**
     * True while any shown LoadingDialog is still showing. ShadowDialog keeps every dialog shown
     * during the test.
     */
    private static boolean loadingShown() {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof LoadingDialog && d.isShowing()) return true;
        return false;
    }

    @Test
    public void repliesWithoutDataOrMessageAreReported() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        for (Object service : services(host)) {
            // Status 104 with empty data is reported as 270 with an empty message. Status 203 with
            // only a msg is reported as 220 with that msg. This gives four results, in service
            // order.
            reply(service, "{\"success\":false,\"status\":104,\"data\":{}}");
            reply(service, "{\"success\":false,\"status\":203,\"msg\":\"用户不存在\"}");
        }
        assertEquals("[270:, 220:用户不存在, 270:, 220:用户不存在]", results.toString());
    }

    @Test
    public void delayTestThatNoServerAnswersClosesItsLoadingDialog() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserStateUtils.setIdcTestEnabled(false);
        String idc = "{\"success\":false,\"status\":108,\"msg\":\"需要测速\",\"data\":{\"idc_data\":[{\"id\":\"1\",\"ip\":\"127.0.0.1\",\"port\":" + closedPort() + "}]}}";
        for (Object service : services(host)) {
            reply(service, idc);
            // The failure dialog must appear, and once it is dismissed no loading dialog may still
            // be showing.
            PcSteps.dialogWith("无法连接到云电脑机房").dismiss();
            assertFalse(loadingShown());
        }
    }

    @Test
    public void idcUploadThatFailsOnTheNetworkClosesTheLoadingDialog() throws Exception {
        // HTTPS goes through a proxy on a closed port, so the upload fails on the network.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(closedPort()));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DlConnectService service = DlConnectService.getInstance(host).setProductCode("zone1_test");
        // Even an empty list is uploaded. The loading dialog shows at once and must close within
        // 10 s, followed by the connect-error toast.
        ReflectionHelpers.callInstanceMethod(service, "uploadUsableIdcList", ClassParameter.from(List.class, new ArrayList<UsableIdc>()));
        assertTrue(loadingShown());
        assertTrue(PcSteps.waitFor(() -> !loadingShown(), 10000));
        assertEquals("连接异常", ShadowToast.getTextOfLatestToast());
    }
}
