/*
 * Tests the Home screen: switching tabs and closing with back, the optional and the forced update
 * dialogs, the pop-up ad that follows the update offer, and the upload of an error report cached
 * before start. Each test starts with a newly registered member logged in, and openHome keeps the
 * controller so @After can destroy Home and its dialogs. The forced-update and imageless-ad tests
 * change the backend's private data through backendData and restore it in finally.
 */
package com.lornelia.netbar.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lornelia.cloudpcsdk.cloudpc.PcSteps;
import com.lornelia.cloudpcsdk.cloudpc.activity.WebViewActivity;
import com.lornelia.netbar.Backend;
import com.lornelia.netbar.R;
import com.lornelia.netbar.Screens;
import com.lornelia.netbar.app.App;
import com.lornelia.netbar.utils.cache.ACache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 15-18: the Home shell and its tabs, the update check and download, the pop-up ad, the error upload. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private ActivityController<HomeActivity> controller;

    @Before
    public void logIn() {
        HomeSteps.member();
    }

    @After
    public void close() {
        // closing Home ends its dialogs, so the dialog queue starts empty for the next test
        if (controller != null) controller.pause().stop().destroy();
    }

    private HomeActivity openHome() {
        controller = Robolectric.buildActivity(HomeActivity.class).setup().visible();
        return controller.get();
    }

    @Test
    public void tabsSwitchPagesAndBackClosesHome() {
        HomeActivity home = openHome();
        ViewPager pager = home.findViewById(R.id.homeact_viewPager);
        assertEquals(0, pager.getCurrentItem());
        ((View) HomeSteps.withText(home.findViewById(R.id.bottom_bar_home), "我的").getParent()).performClick();
        assertEquals(1, pager.getCurrentItem());
        ((View) HomeSteps.withText(home.findViewById(R.id.bottom_bar_home), "首页").getParent()).performClick();
        assertEquals(0, pager.getCurrentItem());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void optionalUpdateCanBeSkippedAndThePopUpAdFollowsAndOpensItsPage() {
        openHome();
        // Cancelling the optional update lets the pop-up ad show; it is polled for up to 10000 ms.
        PcSteps.click(PcSteps.dialogWith("应用更新"), "取消");
        assertTrue("pop-up ad shown", PcSteps.waitFor(() -> HomeSteps.inDialog(R.id.ad_banner) != null, 10000));
        // The ad banner's first child is its pager, and clicking the first page must open the web
        // screen with the recharge url.
        ViewGroup pager = (ViewGroup) ((ViewGroup) HomeSteps.inDialog(R.id.ad_banner)).getChildAt(0);
        pager.getChildAt(0).performClick();
        Intent web = PcSteps.started(WebViewActivity.class);
        assertEquals("http://wap.example/activity/recharge.html", web.getStringExtra("url"));
    }

    @Test
    public void forcedUpdateHasNoCancelAndInstallsTheDownloadedPackage() throws Exception {
        // the stand-in's update info turns forced: this version (1.0.1) is below the lowest one still allowed
        JsonObject update = backendData().getAsJsonObject("update");
        String allowed = update.get("min_version").getAsString();
        // Raising the lowest allowed version to 1.0.2 makes the offer forced, which also sets the
        // expected file name netbar-1.0.2.apk.
        update.addProperty("min_version", "1.0.2");
        try {
            openHome();
            Dialog offer = PcSteps.dialogWith("应用更新");
            // A forced offer has no cancel button and cannot be dismissed.
            assertNull(HomeSteps.withText(offer.getWindow().getDecorView(), "取消"));
            assertFalse(shadowOf(offer).isCancelable());
            PcSteps.click(offer, "马上更新");
            final Intent[] install = new Intent[1];
            // Started intents are polled for up to 20000 ms and every one that is not ACTION_VIEW
            // is skipped; the install intent is kept in a one-slot array so the lambda can store
            // it.
            assertTrue("install started", PcSteps.waitFor(() -> {
                Intent i = Screens.nextStarted();
                if (i != null && Intent.ACTION_VIEW.equals(i.getAction())) install[0] = i;
                return install[0] != null;
            }, 20000));
            // The install intent carries the package-archive MIME type and points at the
            // downloaded file in the app's download directory, which must exist.
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            File apk = new File(install[0].getData().getPath());
            assertEquals(new File(App.getDownloadDir(), "netbar-1.0.2.apk").getPath(), apk.getPath());
            assertTrue(apk.isFile());
        } finally {
            update.addProperty("min_version", allowed);
        }
    }

    @Test
    public void cachedErrorReportIsUploadedAfterStart() throws Exception {
        // A report cached under Error_Key before start is uploaded by Home; the cache entry
        // reading null marks the upload as done, and the report must then appear in
        // error-reports.jsonl.
        ACache.getInstance().put("Error_Key", "{\"error\":\"NullPointerException at Foo\"}");
        openHome();
        assertTrue(PcSteps.waitFor(() -> ACache.Error.getError() == null, 20000));
        String reports = new String(Files.readAllBytes(new File(System.getProperty("stub.dir"), "error-reports.jsonl").toPath()), StandardCharsets.UTF_8);
        assertTrue(reports, reports.contains("NullPointerException at Foo"));
    }

    /**
     * Reads the backend's private data field by reflection, so tests can edit the JSON it serves.
     */
    private static JsonObject backendData() throws Exception {
        Field data = Backend.start().getClass().getDeclaredField("data");
        data.setAccessible(true);
        return (JsonObject) data.get(Backend.start());
    }

    @Test
    public void aPopUpAdWithoutImageBeforeTheOthersDoesNotShiftTheirPages() throws Exception {
        JsonArray ads = backendData().getAsJsonArray("ads");
        JsonArray first = new JsonArray();
        // An ad without an image field is put ahead of the others.
        first.add(new JsonParser().parse("{\"title\": \"无图\", \"position\": 2, \"type\": 3, \"visual_group\": 0,"
                + " \"click_type\": 1, \"click_url\": \"http://wap.example/activity/noimage.html\"}"));
        first.addAll(ads);
        backendData().add("ads", first);
        try {
            // The earlier test then runs unchanged: its first ad page must still open the recharge
            // url, so the imageless ad added no page ahead of it.
            optionalUpdateCanBeSkippedAndThePopUpAdFollowsAndOpensItsPage();
        } finally {
            // Restores the original ad list even if the rerun test failed.
            backendData().add("ads", ads);
        }
    }
}
