/*
 * Robolectric tests of the SDK settings and server list pages. Each test logs in under its own
 * partner name, opens a page through the SDK API and drives it by clicks. It then checks toasts,
 * the started screens and what Backend stored for the user, read by reflection and keyed by the
 * phone number saved at login.
 */
package com.lornelia.cloudpcsdk.cloudpc.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;

import com.lornelia.base.db.SPController;
import com.lornelia.cloudpcsdk.R;
import com.lornelia.cloudpcsdk.cloudpc.api.DLPcApi;
import com.lornelia.cloudpcsdk.cloudpc.api.DLPcApiTest;
import com.lornelia.cloudpcsdk.cloudpc.api.utils.DLPartnerUserInfoUtils;
import com.lornelia.cloudpcsdk.cloudpc.utils.SpUtils;
import com.lornelia.gamestream.core.ui.selecthunguptime.SelectHungUpTimeActivity;
import com.lornelia.netbar.Backend;
import com.lornelia.netbar.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 36 and 37: the cloud-PC settings from the app's Mine tab, and the server list with measured delays. */
@RunWith(RobolectricTestRunner.class)
public class NewSettingActivityTest {
    private Application app;
    private String uname;

    @Before
    public void setUp() {
        Backend.start();
        app = RuntimeEnvironment.getApplication();
        // Clears the user-info singleton so each test's login starts fresh.
        ReflectionHelpers.setStaticField(DLPartnerUserInfoUtils.class, "instance", null);
    }

    /** A field of the user the backend stand-in keeps for this cloud account. */
    private Object stored(String field) {
        // Reaches Backend's private pc object and its users map; uname, set by the open helpers,
        // is the key.
        Map<?, ?> users = ReflectionHelpers.getField(ReflectionHelpers.getField(Backend.start(), "pc"), "users");
        return ReflectionHelpers.getField(users.get(uname), field);
    }

    private NewSettingActivity openSettings(String partnerName) {
        DLPcApiTest.login(app, partnerName, "");
        // The saved phone number, or the empty string if none was saved, is the user's key in
        // Backend.
        uname = (String) SpUtils.get(app, "UserPhoneNum", "");
        DLPcApi.getInstance().toNewSettingPage(app);
        Screens.runFor(100);
        return (NewSettingActivity) Screens.open(Screens.nextStarted());
    }

    private static View row(Activity act, int position) {
        // getChildAt counts only the rows currently laid out, which matches the adapter position
        // while the list is scrolled to its top.
        return ((ListView) act.findViewById(R.id.settingAct_listView)).getChildAt(position);
    }

    private static void clickRow(Activity act, int position) {
        ListView list = act.findViewById(R.id.settingAct_listView);
        // The position also serves as the row id.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    /** Taps the button of that text in the view tree. */
    static boolean tap(View view, String text) {
        // A depth-first search: the first Button with exactly that text is clicked, and its
        // performClick result is returned.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) return view.performClick();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tap(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    private static void confirmDialog() {
        // Fails the test when the latest dialog has no confirm button.
        assertTrue(tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
    }

    @Test
    public void manualServerChoiceAndHangUpTime() {
        NewSettingActivity settings = openSettings("sdk_setting");
        // Server choice starts as automatic. Turning on the first row's switch asks for
        // confirmation, after which Backend stores speedMode 1 and the row reads manual.
        assertTrue(Screens.visibleText(row(settings, 1)).contains("自动"));
        row(settings, 0).findViewById(R.id.settingAct_item_checkBox).performClick();
        confirmDialog();
        Screens.runFor(1500);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, stored("speedMode"));
        assertTrue(Screens.visibleText(row(settings, 1)).contains("手动"));

        clickRow(settings, 1);
        // Only the started intent is checked; the server list page is not opened here.
        assertEquals(TestServerListActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());

        clickRow(settings, 2);
        Intent hangUp = Screens.nextStarted();
        Activity select = Screens.open(hangUp);
        ((RadioButton) select.findViewById(3)).performClick(); // 10分钟
        // The chosen hang-up time is saved per user name.
        assertEquals(10, SelectHungUpTimeActivity.getHungUpTime(uname));
        assertTrue(select.isFinishing());
    }

    @Test
    public void rootModeIsSwitchedOnAfterTheWarning() {
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1); // the row is hidden from Android 8 on
        NewSettingActivity settings;
        try {
            settings = openSettings("sdk_root");
        } finally {
            // Restored in finally, even if opening fails, so later tests see the real SDK level.
            // The page has already been opened with the lowered one.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        android.widget.CheckBox root = row(settings, 3).findViewById(R.id.settingAct_item_checkBox);
        root.performClick();
        // The click alone leaves the box unchecked. Only confirming the warning checks it and
        // saves the root flag.
        assertEquals(false, root.isChecked());
        confirmDialog();
        assertEquals(true, root.isChecked());
        assertEquals(true, SPController.getInstance().getBooleanValue("key_whether_the_device_is_root", false));
    }

    @Test
    public void serverListMeasuresDelaysAndChangesServer() {
        DLPcApiTest.login(app, "sdk_servers", "");
        uname = (String) SpUtils.get(app, "UserPhoneNum", "");
        com.lornelia.cloudpcsdk.cloudpc.api.DLPcProviderApi.getInstance().toTestNetDelayPage(app);
        Screens.runFor(100);
        Activity list = Screens.open(Screens.nextStarted());
        // The list is the third child of the page's root view, so this lookup breaks if the layout
        // order changes.
        ListView rows = (ListView) ((ViewGroup) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2);
        // Waits at most 100 rounds of 50 ms until both servers show a measured delay in
        // milliseconds. The pattern is matched against the list's joined visible text.
        for (int i = 0; i < 100 && !Screens.visibleText(rows).toString().matches(".*本地机房一, \\d+ms, 本地机房二, \\d+ms.*"); i++) {
            Screens.runFor(50);
        }
        assertTrue(Screens.visibleText(rows).toString(), Screens.visibleText(rows).toString().matches(".*本地机房一, \\d+ms, 本地机房二, \\d+ms.*"));
        // Choosing the second row switches to the second server, which Backend records as idcId 2
        // and the list marks as current.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        Screens.runFor(1500);
        assertEquals("切换服务器成功", ShadowToast.getTextOfLatestToast());
        assertEquals("2", stored("idcId"));
        assertTrue(Screens.visibleText(rows).contains("本地机房二（当前）"));
    }
}
