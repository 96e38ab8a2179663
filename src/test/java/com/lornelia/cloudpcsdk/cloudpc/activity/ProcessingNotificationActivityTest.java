/*
 * Opens ProcessingNotificationActivity by passing a wait_success message straight to
 * WebSocketUtil's private handle method. It then checks how the screen handles a price that is no
 * number, and a connect that fails on the network after the screen has closed.
 */
package com.lornelia.cloudpcsdk.cloudpc.activity;

import android.app.Activity;

import com.lornelia.cloudpcsdk.R;
import com.lornelia.cloudpcsdk.cloudpc.PcSteps;
import com.lornelia.cloudpcsdk.cloudpc.websocket.WebSocketUtil;
import com.lornelia.netbar.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.net.ServerSocket;

import static org.junit.Assert.assertTrue;

/** The queue-done notice screen, opened by the notice as the queue websocket sends it. */
@RunWith(RobolectricTestRunner.class)
public class ProcessingNotificationActivityTest {

    /**
     * Builds the wait_success data with the given mould_data embedded as a JSON string value,
     * which is why its quotes are escaped. An empty argument gives an empty mould_data.
     */
    private static Activity notice(String mouldData) {
        String data = "{\"productcode\":\"zone1_test\",\"product_vip\":\"0\",\"time_slot_in\":0,\"pcode\":\"dlflow\",\"resourceid\":\"m1\","
                + "\"login_name\":\"userm1\",\"game_mark\":\"\",\"txt\":\"排队成功，是否立即连接？\",\"mould_data\":\"" + mouldData.replace("\"", "\\\"") + "\"}";
        ReflectionHelpers.callStaticMethod(WebSocketUtil.class, "handle",
                ClassParameter.from(String.class, "{\"type\":\"wait_success\",\"time\":60,\"notify\":true,\"data\":" + data + "}"));
        return Screens.open(PcSteps.started(ProcessingNotificationActivity.class));
    }

    @Test
    public void noticeWithAPriceThatIsNoNumberShowsTheServerError() {
        // The prices in mould_data are strings such as "1.5". For this payload the test expects
        // the server-error dialog, and dialogWith is the check.
        notice("{\"mould\":\"vip_mould\",\"notvip_price\":\"1.5\",\"vip_price\":\"1\"}");
        PcSteps.dialogWith("服务器信息异常，请重新连接");
    }

    @Test
    public void connectThatFailsOnTheNetworkAfterTheScreenClosedShowsAToast() throws Exception {
        // Binds a free port and closes it at once, so HTTPS requests sent through a proxy on that
        // port are refused. The system properties stay set after the socket closes.
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(s.getLocalPort()));
        }
        Activity a = notice("");
        PcSteps.click(PcSteps.dialogWith("排队成功"), a.getString(R.string.ok));
        // Confirming finishes the screen at once, while the failed connect surfaces later as a
        // toast; waitFor polls for up to 20 s.
        assertTrue(a.isFinishing());
        assertTrue(PcSteps.waitFor(() -> "服务器信息异常，请重新连接".equals(ShadowToast.getTextOfLatestToast()), 20000));
    }
}
