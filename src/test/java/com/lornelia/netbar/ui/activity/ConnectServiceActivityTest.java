/*
 * Drives the cloud-PC service screen under Robolectric against a local backend: the configs and
 * prices shown, connecting, choosing a plan while another zone's machine is held, the members-only
 * offer, phone binding, restart, release and the membership page. Each test logs in its own user
 * through PcSteps, opens a service by id, taps through dialogs found by their text, and checks
 * either the intent that was started or the visible text of the opened stream screen. One test
 * edits the backend's private data by reflection and puts it back in finally, so later tests see
 * the full product list.
 */
package com.lornelia.netbar.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lornelia.cloudpcsdk.cloudpc.PcSteps;
import com.lornelia.cloudpcsdk.cloudpc.activity.BindPhoneActivity;
import com.lornelia.cloudpcsdk.cloudpc.activity.ProcessingNotificationActivity;
import com.lornelia.cloudpcsdk.cloudpc.activity.WebViewActivity;
import com.lornelia.cloudpcsdk.cloudpc.api.DLPcApi;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.lornelia.netbar.Backend;
import com.lornelia.netbar.R;
import com.lornelia.netbar.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 24, 25 (with the plan choice), 28, 29 and 31 from the service page, and the restart-done notice of job 27. */
@RunWith(RobolectricTestRunner.class)
public class ConnectServiceActivityTest {

    @Before
    public void freeMachines() throws Exception {
        Backend.start();
        // Machines still held by an earlier test are freed first, because a held machine changes
        // what a connect does: in the plan test below it leads to a chooser instead of a direct
        // stream.
        PcSteps.releaseMachines();
    }

    /**
     * Casts the view to TextView, so the id must name a TextView that is on the screen, or the
     * call throws.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheServiceWithItsThreeConfigsAndPrices() {
        PcSteps.login("pc_detail", "13900000001");
        Activity a = PcSteps.openService(2);
        List<String> seen = Screens.visibleText(a.getWindow().getDecorView());
        // All three names must be visible at once on the screen for service 2; the failure message
        // prints every visible string.
        assertTrue(seen.toString(), seen.contains("射击生存专区") && seen.contains("荒野突围") && seen.contains("孤岛行动"));
        assertTrue(text(a, R.id.experience_config), text(a, R.id.experience_config).contains("体验"));
        // (?s) lets . cross line breaks, so the price may sit on a later line than the label, and
        // \b6\b accepts only a standalone 6, so 16 or 60 fail.
        assertTrue(text(a, R.id.standard_config), text(a, R.id.standard_config).matches("(?s)标准.*\\b6\\b.*"));
        assertTrue(text(a, R.id.top_config), text(a, R.id.top_config).matches("(?s).*\\b12\\b.*"));
    }

    @Test
    public void connectOpensTheStreamWithTheMachineGivenAndReportsSuccess() {
        PcSteps.login("pc_connect", "13900000002");
        Activity a = PcSteps.openService(1);
        final String[] res = new String[1];
        // The one-slot array lets the lambda store its result; the callback records ok and code as
        // one string, which must read "true 200".
        DLPcApi.getInstance().setShowLoading(true).connectService(a, "zone1_test", "", (ok, code, msg) -> res[0] = ok + " " + code);
        List<String> stream = Screens.visibleText(Screens.open(PcSteps.started(GameStreamActivity.class)).getWindow().getDecorView());
        assertTrue(stream.toString(), stream.contains("主机：127.0.0.1") && stream.contains("控制端口：47989")
                && stream.contains("产品：zone1_test"));
        assertEquals("true 200", res[0]);
    }

    @Test
    public void aUserWithAMachineOfAnotherZoneChoosesAPlanAndTheChosenMachineOpens() {
        PcSteps.login("pc_plans", "13900000010");
        // Because the earlier connect still holds m1, connecting service 2 cannot start at once
        // and the plan chooser appears.
        PcSteps.connectExperience(PcSteps.openService(1)); // m1 for zone 1 stays in use
        PcSteps.connectStep(PcSteps.openService(2));
        Dialog chooser = PcSteps.dialogWith("套餐2");
        List<String> seen = Screens.visibleText(chooser.getWindow().getDecorView());
        assertEquals(seen.toString(), 3, seen.size()); // the title and two plans, each with its machine
        assertTrue(seen.toString(), seen.get(1).endsWith("m1") && seen.get(2).endsWith("m2"));
        // Walks the dialog layout: first child of the content frame, then its second child is the
        // plan list; reordering the dialog's views breaks this lookup.
        ListView plans = (ListView) ((ViewGroup) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        // Position 1 is the second plan, the one whose text ends in m2, so the stream must open on
        // that machine with control port 48989 and product zone2_test.
        plans.performItemClick(plans.getChildAt(1), 1, plans.getItemIdAtPosition(1));
        List<String> stream = Screens.visibleText(Screens.open(PcSteps.started(GameStreamActivity.class)).getWindow().getDecorView());
        assertTrue(stream.toString(), stream.contains("控制端口：48989") && stream.contains("产品：zone2_test"));
    }

    @Test
    public void theTopConfigOffersRechargeToAUserWithoutVip() {
        PcSteps.login("pc_novip", "13900000009");
        Activity a = PcSteps.openService(1); // the top config is chosen when the prices arrive
        // Entering with the top config as a user without membership brings up the members-only
        // dialog; its OK must open the web page whose url ends in member_charge.
        PcSteps.tap(a.findViewById(R.id.enter_service));
        PcSteps.click(PcSteps.dialogWith("仅对会员开放"), a.getString(R.string.ok));
        assertTrue(PcSteps.started(WebViewActivity.class).getStringExtra("url").endsWith("member_charge"));
    }

    @Test
    public void connectWithoutABoundPhoneLeadsToBindingOne() {
        // An empty phone number makes the user one without a bound phone.
        PcSteps.login("pc_nophone", "");
        Activity a = PcSteps.openService(1);
        PcSteps.connectStep(a);
        PcSteps.click(PcSteps.dialogWith(a.getString(R.string.dl_tip_bindPhone)), a.getString(R.string.dl_i_know));
        PcSteps.started(BindPhoneActivity.class);
    }

    @Test
    public void restartShowsRestartingAndTheRestartNoticeReconnects() {
        PcSteps.login("pc_restart", "13900000005");
        // The first connect only puts a machine in use; the service is opened again so the screen
        // shows the in-use layout, polled for up to 10000 ms.
        PcSteps.connectExperience(PcSteps.openService(3));
        Activity a = PcSteps.openService(3);
        assertTrue(PcSteps.waitFor(() -> a.findViewById(R.id.using_layout).getVisibility() == View.VISIBLE, 10000));
        a.findViewById(R.id.restart_service).performClick();
        // After restart the enter button's text turns to the restarting text, and a processing
        // notification screen is started.
        assertTrue(PcSteps.waitFor(() -> text(a, R.id.using_enter_service).equals("重启中..."), 10000));
        Activity notice = Screens.open(PcSteps.started(ProcessingNotificationActivity.class));
        // Confirming the restart-done dialog on that notification screen must reconnect, opening
        // the stream for zone3_test.
        PcSteps.click(PcSteps.dialogWith(notice.getString(R.string.dl_restart_finish_notify)), notice.getString(R.string.ok));
        List<String> stream = Screens.visibleText(Screens.open(PcSteps.started(GameStreamActivity.class)).getWindow().getDecorView());
        assertTrue(stream.toString(), stream.contains("产品：zone3_test"));
    }

    @Test
    public void releaseAsksFirstThenFreesTheMachine() {
        PcSteps.login("pc_release", "13900000006");
        PcSteps.connectExperience(PcSteps.openService(4));
        Activity a = PcSteps.openService(4);
        assertTrue(PcSteps.waitFor(() -> a.findViewById(R.id.using_layout).getVisibility() == View.VISIBLE, 10000));
        PcSteps.tap(a.findViewById(R.id.login_out));
        // Release first asks for confirmation; only the release button of that dialog frees the
        // machine and triggers the success toast.
        PcSteps.click(PcSteps.dialogWith("确定要释放吗"), a.getString(R.string.release_computer));
        assertTrue(PcSteps.waitFor(() -> "注销成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(View.VISIBLE, a.findViewById(R.id.enter_service_layout).getVisibility());
        // the machine is free again: enter at once starts the config chosen now, not the released one
        a.findViewById(R.id.standard_config).performClick();
        PcSteps.tap(a.findViewById(R.id.enter_service));
        PcSteps.click(PcSteps.dialogWith("每小时需3云豆"), a.getString(R.string.dl_ok));
        List<String> stream = Screens.visibleText(Screens.open(PcSteps.started(GameStreamActivity.class)).getWindow().getDecorView());
        assertTrue(stream.toString(), stream.contains("产品：zone4_normal"));
    }

    @Test
    public void releaseOfAMachineNoLongerInUseSaysSo() throws Exception {
        PcSteps.login("pc_gone", "13900000008");
        PcSteps.connectExperience(PcSteps.openService(2));
        Activity a = PcSteps.openService(2);
        assertTrue(PcSteps.waitFor(() -> a.findViewById(R.id.using_layout).getVisibility() == View.VISIBLE, 10000));
        PcSteps.release("m1"); // the machine was ended elsewhere meanwhile
        PcSteps.tap(a.findViewById(R.id.login_out));
        // The release attempt on a machine already ended elsewhere ends with the failure toast
        // instead of the success one.
        assertTrue(PcSteps.waitFor(() -> "注销失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    @Test
    public void openVipOpensTheRechargePageOfTheVivoChannel() {
        PcSteps.login("pc_vip", "13900000007");
        Activity a = PcSteps.openService(1);
        a.findViewById(R.id.open_vip).performClick();
        Intent web = PcSteps.started(WebViewActivity.class);
        // The url is checked only by its ending, and the page title must be the member-charge
        // string.
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").endsWith("charge?paytype=34"));
        assertEquals(a.getString(R.string.dl_member_charge), web.getStringExtra("title"));
    }

    @Test
    public void aConfigThatCannotBeChosenLeavesNoEarlierChoiceToConnectWith() throws Exception {
        // Reads the backend's private data field by reflection to reach the product list under
        // cloudpc.
        java.lang.reflect.Field data = Backend.start().getClass().getDeclaredField("data");
        data.setAccessible(true);
        JsonObject pc = ((JsonObject) data.get(Backend.start())).getAsJsonObject("cloudpc");
        JsonArray products = pc.getAsJsonArray("products");
        JsonArray priced = new JsonArray();
        // Copies every product except zone1_normal, so zone 1's standard config ends up without a
        // price.
        for (JsonElement p : products) if (!"zone1_normal".equals(p.getAsJsonObject().get("productcode").getAsString())) priced.add(p);
        pc.add("products", priced); // the standard config of zone 1 has no price, so it cannot be chosen
        try {
            PcSteps.login("pc_nochoice", "13900000012");
            // The service screen is opened directly with id 1 and then waits until the top config
            // shows a digit, the sign that prices arrived.
            Activity a = Screens.open(new Intent(RuntimeEnvironment.getApplication(), ConnectServiceActivity.class).putExtra(ConnectServiceActivity.SID, 1));
            assertTrue("prices shown", PcSteps.waitFor(() -> text(a, R.id.top_config).matches("(?s).*\\d.*"), 20000));
            PcSteps.tap(a.findViewById(R.id.enter_service)); // the top config, chosen when the prices arrive
            PcSteps.click(PcSteps.dialogWith("仅对会员开放"), a.getString(R.string.ok));
            a.findViewById(R.id.standard_config).performClick();
            PcSteps.tap(a.findViewById(R.id.enter_service));
            // With the unpriced standard config tapped, entering finds no choice and asks the user
            // to pick one.
            assertEquals("请选择您要使用的服务配置", ShadowToast.getTextOfLatestToast());
            // Two seconds pass, and no showing dialog may carry the members-only text again, so
            // the earlier top config choice was not reused.
            Screens.runFor(2000); // no second try with the top config
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                assertFalse(d.isShowing() && Screens.visibleText(d.getWindow().getDecorView()).toString().contains("仅对会员开放"));
            }
        } finally {
            // The original array goes back even when an assertion failed, so later tests see every
            // product.
            pc.add("products", products);
        }
    }
}
