/*
 * Checks what the application sets up at start, as Robolectric creates it: partner data for the
 * SDK with the key "YOUR_APP_KEY", and DefaultErrorActivity as the crash library's error screen.
 */
package com.lornelia.netbar.app;

import com.lornelia.cloudpcsdk.cloudpc.bean.PartnerData;
import com.lornelia.cloudpcsdk.cloudpc.utils.sdkhelp.SdkHelper;
import com.lornelia.netbar.Screens;
import com.lornelia.netbar.utils.crash.DefaultErrorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cat.ereza.customactivityoncrash.config.CaocConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Job 1: the application starts and sets up the SDK and, on its thread, the crash screen. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startSetsUpTheSdkAndTheCrashScreen() {
        App app = (App) RuntimeEnvironment.getApplication();
        PartnerData partnerData = SdkHelper.getPartnerData(app);
        assertNotNull("DLConfig.init passed its partner check", partnerData);
        assertEquals("YOUR_APP_KEY", partnerData.getAppKey());

        // The crash screen is set up off the main thread, so the check polls for up to 10 s. It
        // runs the looper 100 ms at a time until an error activity class is set.
        long end = System.currentTimeMillis() + 10000;
        while (CaocConfig.Builder.create().get().getErrorActivityClass() == null && System.currentTimeMillis() < end) {
            Screens.runFor(100);
        }
        assertEquals(DefaultErrorActivity.class, CaocConfig.Builder.create().get().getErrorActivityClass());
    }
}
