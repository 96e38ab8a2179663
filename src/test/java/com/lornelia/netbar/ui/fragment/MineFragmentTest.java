/*
 * Checks the Mine tab reached from Home's bottom bar: the account summary and where each list
 * entry leads. The summary combines the account's nickname with a balance and grade from the SDK
 * profile. When that profile fails, the account's own balance is shown instead. List positions 1
 * to 4 and 6 are tapped in order, with pauses between them, and the intents they start are
 * checked. The last test makes sure the fragment's loading dialog closes when the activity is
 * destroyed.
 */
package com.lornelia.netbar.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lornelia.cloudpcsdk.cloudpc.PcSteps;
import com.lornelia.cloudpcsdk.cloudpc.activity.WebViewActivity;
import com.lornelia.cloudpcsdk.cloudpc.utils.SpUtils;
import com.lornelia.cloudpcsdk.cloudpc.utils.UrlConstants;
import com.lornelia.netbar.R;
import com.lornelia.netbar.Screens;
import com.lornelia.netbar.ui.activity.AboutActivity;
import com.lornelia.netbar.ui.activity.HomeActivity;
import com.lornelia.netbar.ui.activity.HomeSteps;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 32-35, the customer-service page of job 30 and the way to About (38), from the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    private ActivityController<HomeActivity> controller;

    @After
    public void close() {
        if (controller != null) controller.pause().stop().destroy();
    }

    private HomeActivity openMine() {
        controller = Robolectric.buildActivity(HomeActivity.class).setup().visible();
        HomeActivity home = controller.get();
        ((View) HomeSteps.withText(home.findViewById(R.id.bottom_bar_home), "我的").getParent()).performClick();
        return home;
    }

    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void summaryShowsNicknameAndVipMarkWithBalanceAndGradeFromTheSdk() {
        String mobile = HomeSteps.member();
        HomeActivity home = openMine();
        // The nickname is "R_" plus the last four digits, so "12345678901" gives "R_8901"; up to
        // 15 seconds are allowed for loading.
        assertTrue(PcSteps.waitFor(() -> text(home, R.id.nickName).startsWith("R_" + mobile.substring(7)), 15000));
        // The balance of 120 is the value the SDK profile reports.
        assertTrue(PcSteps.waitFor(() -> text(home, R.id.yundou).equals("120"), 5000));
        assertEquals("0", text(home, R.id.integral));
        // The VIP icon stays hidden for this member.
        assertEquals(View.GONE, home.findViewById(R.id.vip_icon).getVisibility());
    }

    @Test
    public void failedSdkProfileStillShowsTheAccount() {
        String mobile = HomeSteps.member();
        // An unknown partner user name is stored so that the SDK profile request fails.
        SpUtils.put(RuntimeEnvironment.getApplication(), "SDK_PartnerUserName", "nobody");
        HomeActivity home = openMine();
        assertTrue(PcSteps.waitFor(() -> text(home, R.id.nickName).startsWith("R_" + mobile.substring(7)), 15000));
        assertEquals("0.00", text(home, R.id.yundou)); // the account's own balance: the SDK gave none
    }

    @Test
    public void listEntriesOpenTradeRecordsStoreRedeemCodeServiceAndAbout() {
        HomeSteps.member();
        HomeActivity home = openMine();
        ListView list = home.findViewById(R.id.mine_listView);
        // Entries are clicked by position without a view, since the handler reads only the
        // position.
        list.performItemClick(null, 1, 1);
        assertEquals(UrlConstants.TRADE_RECORD_URL, PcSteps.started(WebViewActivity.class).getStringExtra("url"));
        // The pauses between taps give each click time to be handled before the next one.
        Screens.runFor(600);
        list.performItemClick(null, 2, 2);
        Intent store = Screens.nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store entry opens the app's market page through an ACTION_VIEW intent, not
        // WebViewActivity.
        assertEquals("market://details?id=com.lornelia.netbar", store.getDataString());
        Screens.runFor(600);
        list.performItemClick(null, 3, 3);
        assertEquals("http://wap.example/member.php?mod=exchange", PcSteps.started(WebViewActivity.class).getStringExtra("url"));
        Screens.runFor(600);
        list.performItemClick(null, 4, 4);
        assertEquals("http://wap.example/member.php?mod=service", PcSteps.started(WebViewActivity.class).getStringExtra("url"));
        Screens.runFor(600);
        // Position 6 leads to About.
        list.performItemClick(null, 6, 6);
        PcSteps.started(AboutActivity.class);
    }

    @Test
    public void loadingDialogIsDismissedWhenTheScreenCloses() {
        HomeSteps.member();
        HomeActivity home = openMine();
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            // The loading dialog is shown through the MineFragment found among the support
            // fragments.
            if (f instanceof MineFragment) ((MineFragment) f).showLoading();
        }
        android.app.Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        controller.pause().stop().destroy();
        // The controller is cleared so that @After does not destroy the activity a second time.
        controller = null;
        // Destroying the activity must dismiss the dialog it showed.
        assertFalse(loading.isShowing());
    }
}
