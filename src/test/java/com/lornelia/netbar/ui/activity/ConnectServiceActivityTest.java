package com.lornelia.netbar.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.lornelia.cloudpcsdk.cloudpc.api.utils.DLPartnerUserInfo;
import com.lornelia.netbar.Backend;
import com.lornelia.netbar.R;
import com.lornelia.netbar.Screens;
import com.lornelia.netbar.module.AccountManger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConnectServiceActivityTest {

    @Test
    public void explore() {
        Backend.start();
        final String[] res = new String[1];
        AccountManger.SDK.login(RuntimeEnvironment.getApplication(), new DLPartnerUserInfo.Builder("u_conn1").setUserPhoneNum("13900000001").build(),
                (ok, msg) -> res[0] = ok + " " + msg);
        for (int i = 0; i < 100 && res[0] == null; i++) Screens.runFor(100);
        System.out.println("LOGIN " + res[0]);
        Intent in = new Intent(RuntimeEnvironment.getApplication(), ConnectServiceActivity.class).putExtra("SID", 1);
        Activity a = Screens.open(in);
        Screens.runFor(2000);
        System.out.println("TEXT " + Screens.visibleText(a.getWindow().getDecorView()));
        a.findViewById(R.id.experience_config).performClick();
        a.findViewById(R.id.enter_service).performClick();
        Screens.runFor(4000);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + (d == null ? null : d.getClass() + " " + d.isShowing() + Screens.visibleText(d.getWindow().getDecorView())));
        Intent next;
        while ((next = Screens.nextStarted()) != null) System.out.println("STARTED " + next);
    }
}
