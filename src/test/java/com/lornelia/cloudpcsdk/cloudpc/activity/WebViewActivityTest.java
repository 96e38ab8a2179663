/*
 * Opens the recharge page through DLPcApi.toChargePage and finds its WebView. It then calls the
 * page's H5ToNative bridge directly, as the page's script would, and checks that the pay attempt
 * ends in the payment-failed toast.
 */
package com.lornelia.cloudpcsdk.cloudpc.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lornelia.cloudpcsdk.cloudpc.PcSteps;
import com.lornelia.cloudpcsdk.cloudpc.api.DLPcApi;
import com.lornelia.netbar.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 48: paying from the recharge page through the page's H5ToNative object, the order going to the Vivo stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * Depth-first search of the view tree that returns the first WebView, or null if there is
     * none. For a plain View the loop condition fails at once, since only a ViewGroup has
     * children.
     */
    private static WebView webView(View v) {
        if (v instanceof WebView) return (WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = webView(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }

    @Test
    public void payOnTheRechargePageReachesVivoWhichAnswersUnpaid() {
        PcSteps.login("pay_user", "13900000031");
        DLPcApi.toChargePage(RuntimeEnvironment.getApplication());
        Activity page = Screens.open(PcSteps.started(WebViewActivity.class));
        WebView web = webView(page.getWindow().getDecorView());
        // The page loads with paytype 34, the same pay type passed to charge below.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("charge?paytype=34"));
        // what the page's script does when the user buys 30 yuan of 云豆 with Vivo pay
        ((WebViewActivity.JsBridge) shadowOf(web).getJavascriptInterface("H5ToNative")).charge("云豆充值", "30", "34", "", "");
        // The order reply arrives asynchronously, so the test waits up to 10 s for any toast
        // before checking its text.
        assertTrue(PcSteps.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }
}
