/*
 * Checks where the splash screen sends the user and what a cached ad does. Each test builds
 * SplashActivity against the local backend and reads the next started intent through a polling
 * helper. A visitor is expected to reach Login when the countdown ends, with the first-enter flag
 * cleared. A member who taps skip is expected to reach Home. A tap on the background opens the
 * cached ad's click URL in WebViewActivity.
 */
package com.lornelia.netbar.ui.activity;

import android.content.Intent;

import com.lornelia.cloudpcsdk.cloudpc.activity.WebViewActivity;
import com.lornelia.cloudpcsdk.cloudpc.utils.SpUtils;
import com.lornelia.netbar.Backend;
import com.lornelia.netbar.R;
import com.lornelia.netbar.Screens;
import com.lornelia.netbar.utils.Constant;
import com.lornelia.netbar.utils.cache.ACache;
import com.lornelia.netbar.utils.cache.UserInfoCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 2: the splash counts down, then routes a visitor to Login and a member to Home; a cached ad opens its page. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    /**
     * Advances the main looper in 100 ms steps until an intent with a component appears, and
     * returns it. An intent without a component is passed over. Null is returned once the given
     * time runs out.
     */
    private static Intent waitForNextScreen(long millis) {
        long end = System.currentTimeMillis() + millis;
        Intent intent = null;
        while (System.currentTimeMillis() < end) {
            Screens.runFor(100);
            intent = Screens.nextStarted();
            if (intent != null && intent.getComponent() != null) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void visitorIsSentToLoginWhenTheCountdownEnds() {
        UserInfoCache.setUserType(UserInfoCache.Visitor);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // After 1.5 seconds the countdown is still running, so the skip button's label must still
        // begin with its skip text.
        Screens.runFor(1500);
        String label = Screens.visibleText(splash.findViewById(R.id.splashAct_skip)).get(0);
        assertTrue(label, label.startsWith("跳过"));

        // Eight seconds leaves room for the countdown to run out on its own.
        Intent next = waitForNextScreen(8000);
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The default of true is returned when the key is absent, so false shows that the splash
        // wrote the flag.
        assertFalse((Boolean) SpUtils.get(splash, Constant.FirstEnter_Key, true));
    }

    @Test
    public void memberSkipsToHome() {
        UserInfoCache.setUserType(UserInfoCache.Member);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Skipping skips the countdown, so three seconds is enough to see Home.
        splash.findViewById(R.id.splashAct_skip).performClick();
        Intent next = waitForNextScreen(3000);
        assertNotNull(next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void cachedLaunchAdOpensItsPageOnTap() {
        // The ad is stored under the key the splash reads, with a title, an image URL and the
        // click URL checked below.
        ACache.getInstance().put("Splash_Ad_Key",
                "{\"title\":\"新品上线\",\"ad_image\":\"http://app.example/static/ad1.png\",\"click_url\":\"http://app.example/ad/1\"}");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Tapping the background must open the ad's click_url, not its image URL.
        splash.findViewById(R.id.splash_bg).performClick();
        Intent next = waitForNextScreen(3000);
        assertNotNull(next);
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://app.example/ad/1", next.getStringExtra("url"));
    }
}
