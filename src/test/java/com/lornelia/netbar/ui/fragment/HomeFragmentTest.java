/*
 * Checks the Home tab for a logged-in member: the ad banner, the service zones with the in-use
 * mark, and the help list of web and video tutorials. Machines are released before and after every
 * test so that a zone left connected does not affect the next one. Each test builds HomeActivity
 * through a controller kept in a field, and that controller is torn down afterwards. Rows are
 * fetched through a polling helper, because the lists fill asynchronously.
 */
package com.lornelia.netbar.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lornelia.cloudpcsdk.cloudpc.PcSteps;
import com.lornelia.cloudpcsdk.cloudpc.activity.WebViewActivity;
import com.lornelia.cloudpcsdk.cloudpc.api.DLPcApi;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.lornelia.netbar.R;
import com.lornelia.netbar.Screens;
import com.lornelia.netbar.ui.activity.ConnectServiceActivity;
import com.lornelia.netbar.ui.activity.HomeActivity;
import com.lornelia.netbar.ui.activity.HomeSteps;
import com.lornelia.netbar.ui.activity.SearchGameActivity;
import com.lornelia.netbar.utils.video.VideoPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 19-21 on the Home tab: the banner, the service zones with their "in use" marks, the video tutorials. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * Kept so that the activity can be run through pause, stop and destroy after each test.
     */
    private ActivityController<HomeActivity> controller;

    @Before
    public void logIn() throws Exception {
        HomeSteps.member();
        PcSteps.releaseMachines();
    }

    @After
    public void close() throws Exception {
        // Closes the activity's lifecycle before machines are released.
        if (controller != null) controller.pause().stop().destroy();
        PcSteps.releaseMachines();
    }

    private HomeActivity openHome() {
        controller = Robolectric.buildActivity(HomeActivity.class).setup().visible();
        return controller.get();
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // A one-element array lets the lambda store the holder it finds.
        final RecyclerView.ViewHolder[] holder = new RecyclerView.ViewHolder[1];
        // Polls for up to 15 seconds until the row at that position has a view holder, failing
        // with the position in the message.
        assertTrue("row " + position + " shown", PcSteps.waitFor(() -> (holder[0] = list.findViewHolderForAdapterPosition(position)) != null, 15000));
        return holder[0];
    }

    @Test
    public void bannerShowsTheAdsAndATapOpensThePageOfTheAdShown() {
        HomeActivity home = openHome();
        BGABanner banner = home.findViewById(R.id.home_fragment_BGABanner);
        // The banner must hold exactly three ads.
        assertTrue("banner filled", PcSteps.waitFor(() -> banner.getItemCount() == 3, 15000));
        String[] pages = {"newcomer", "hardware", "night"};
        // The current item picks the page name, so item 1 expects ".../activity/hardware.html".
        String expected = "http://wap.example/activity/" + pages[banner.getCurrentItem()] + ".html";
        banner.getItemImageView(banner.getCurrentItem()).performClick();
        assertEquals(expected, PcSteps.started(WebViewActivity.class).getStringExtra("url"));
        home.findViewById(R.id.home_fragment_gameService_more).performClick();
        // The "more" link next to the zones must start the search screen.
        PcSteps.started(SearchGameActivity.class);
    }

    @Test
    public void zonesAreListedWithTheZoneInUseMarkedAndATapOpensItsDetail() {
        final String[] connected = new String[1];
        // Connecting to a zone before Home opens makes that zone show as in use; the callback
        // result is captured but not checked.
        DLPcApi.getInstance().connectService(Robolectric.buildActivity(HomeActivity.class).get(), "zone1_test", "", (ok, code, msg) -> connected[0] = ok + " " + code);
        // The connection has to reach the stream screen for the zone to count as in use.
        PcSteps.started(GameStreamActivity.class);
        HomeActivity home = openHome();
        RecyclerView zones = home.findViewById(R.id.home_fragment_gameService_recyclerView);
        View first = row(zones, 0).itemView;
        assertEquals("竞技对战专区", ((TextView) first.findViewById(R.id.item_service_zone_title)).getText().toString());
        // The first zone's state text must become the in-use text within ten seconds.
        assertTrue(PcSteps.waitFor(() -> "使用中".equals(((TextView) first.findViewById(R.id.state_view)).getText().toString()), 10000));
        assertEquals(4, zones.getAdapter().getItemCount());
        first.performClick();
        Intent detail = PcSteps.started(ConnectServiceActivity.class);
        // The first zone opens its detail with SID 1.
        assertEquals(1, detail.getIntExtra(ConnectServiceActivity.SID, 0));
    }

    @Test
    public void webTutorialOpensItsPageAndVideoTutorialPlaysFullScreenUntilBack() {
        HomeActivity home = openHome();
        RecyclerView videos = home.findViewById(R.id.home_fragment_gameHelp_rv);
        // Row 1 is a web tutorial, so it opens a page instead of a player.
        row(videos, 1).itemView.performClick();
        assertEquals("http://wap.example/help/config.html", PcSteps.started(WebViewActivity.class).getStringExtra("url"));
        row(videos, 0).itemView.performClick();
        // Row 0 is a video, and tapping it puts a VideoPlayer in the full-screen slot.
        assertTrue(home.findViewById(cn.jzvd.R.id.jz_fullscreen_id) instanceof VideoPlayer);
        // on a mobile network the player asks first; the user goes on
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives the player time to start after the confirmation.
        Screens.runFor(500);
        JZVideoPlayer player = JZVideoPlayerManager.getCurrentJzvd();
        assertTrue(player instanceof VideoPlayer);
        assertEquals(JZVideoPlayer.SCREEN_WINDOW_FULLSCREEN, player.currentScreen);
        home.onBackPressed();
        // The first back press only leaves full screen, and the activity keeps running.
        assertFalse("back leaves full screen first", home.isFinishing());
        assertNull(home.findViewById(cn.jzvd.R.id.jz_fullscreen_id));
        home.onBackPressed();
        // The second back press, with no player in full screen, finishes Home.
        assertTrue(home.isFinishing());
    }
}
