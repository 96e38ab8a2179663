package com.lornelia.cloudpcsdk.cloudpc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornelia.cloudpcsdk.cloudpc.api.utils.DLPartnerUserInfo;
import com.lornelia.cloudpcsdk.cloudpc.network.RetrofitUtil;
import com.lornelia.cloudpcsdk.cloudpc.utils.AppKeyEncoder;
import com.lornelia.cloudpcsdk.cloudpc.utils.ParamSigner;
import com.lornelia.netbar.Backend;
import com.lornelia.netbar.Screens;
import com.lornelia.netbar.module.AccountManger;
import com.lornelia.netbar.ui.activity.ConnectServiceActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Steps shared by the cloud-PC tests: the app's SDK login, waiting, dialog buttons, started screens. */
public final class PcSteps {
    private PcSteps() {
    }

    public interface Condition {
        boolean met();
    }

    /** Runs the main looper until n results came back (at most 10 s); gives the n-th. */
    public static Object awaitResult(List<Object> results, int n) {
        for (int i = 0; i < 200 && results.size() < n; i++) Screens.runFor(50);
        assertEquals(n, results.size());
        return results.get(n - 1);
    }

    /** Runs the main looper until the condition holds (at most ms of real time). */
    public static boolean waitFor(Condition c, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!c.met()) {
            if (System.currentTimeMillis() > end) return false;
            Screens.runFor(100);
        }
        return true;
    }

    /** Logs the user into the SDK the way the app does after its own login. */
    public static void login(String account, String mobile) {
        Backend.start();
        final String[] res = new String[1];
        AccountManger.SDK.login(RuntimeEnvironment.getApplication(),
                new DLPartnerUserInfo.Builder(account).setUserPhoneNum(mobile).build(), (ok, msg) -> res[0] = ok + " " + msg);
        assertTrue("SDK login answered", waitFor(() -> res[0] != null, 30000));
        assertTrue(res[0], res[0].startsWith("true"));
    }

    /** Opens the service page of the zone and waits for its prices. */
    public static Activity openService(int sid) {
        Activity a = Screens.open(new Intent(RuntimeEnvironment.getApplication(), ConnectServiceActivity.class)
                .putExtra(ConnectServiceActivity.SID, sid));
        TextView standard = a.findViewById(com.lornelia.netbar.R.id.standard_config);
        assertTrue("prices shown", waitFor(() -> standard.getText().toString().matches("(?s).*\\d.*"), 20000));
        return a;
    }

    /** Chooses the experience config and enters. */
    public static void connectStep(Activity a) {
        a.findViewById(com.lornelia.netbar.R.id.experience_config).performClick();
        tap(a.findViewById(com.lornelia.netbar.R.id.enter_service));
    }

    /** Chooses the experience config, enters and returns the visible text of the stream screen that opens. */
    public static List<String> connectExperience(Activity a) {
        connectStep(a);
        return Screens.visibleText(Screens.open(started(GameStreamActivity.class)).getWindow().getDecorView());
    }

    /** The next started screen of the given class, waiting for it. */
    public static Intent started(Class<?> type) {
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent i;
            while ((i = Screens.nextStarted()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) found[0] = i;
            }
            return found[0] != null;
        }, 30000);
        assertNotNull(type.getSimpleName() + " started", found[0]);
        return found[0];
    }

    /** The dialog on screen, waiting for one whose text contains the given text. */
    public static Dialog dialogWith(String text) {
        final Dialog[] d = new Dialog[1];
        waitFor(() -> {
            for (Dialog o : ShadowDialog.getShownDialogs()) {
                if (o.isShowing() && Screens.visibleText(o.getWindow().getDecorView()).toString().contains(text)) d[0] = o;
            }
            return d[0] != null;
        }, 30000);
        assertNotNull("dialog with " + text, d[0]);
        return d[0];
    }

    /** Taps a view that ClickUtils guards against double taps. */
    public static void tap(View v) {
        Screens.resetTapGuard();
        v.performClick();
    }

    /** Clicks the button of the dialog that shows the text. */
    public static void click(Dialog d, String text) {
        View b = find(d.getWindow().getDecorView(), text);
        assertNotNull("button " + text, b);
        b.performClick();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text) && v.isClickable()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Another client ends the use of a machine of the stand-in's pool. */
    public static void release(String cid) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("c_type", "1");
        params.put("cid", cid);
        params.put("auth", AppKeyEncoder.encode(ParamSigner.sign(params)));
        RetrofitUtil.createApi().exitService(params).execute();
    }

    /** Frees both machines of the stand-in's pool (m1, m2), so that each test starts with them free. */
    public static void releaseMachines() throws Exception {
        release("m1");
        release("m2");
    }
}
