package com.lornelia.netbar.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.lornelia.cloudpcsdk.cloudpc.utils.SpUtils;
import com.lornelia.netbar.Backend;
import com.lornelia.netbar.R;
import com.lornelia.netbar.Screens;
import com.lornelia.netbar.utils.cache.UserInfoCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountExploreTest {
    @Test
    public void explore() throws Exception {
        Backend.start();
        String m = AccountSteps.registeredUser("pass1234");
        System.out.println("USER " + m);
        AccountSteps.logIn(m, "pass1234");
        System.out.println("TOKEN " + SpUtils.get(RuntimeEnvironment.getApplication(), "user_token", "") + " type " + UserInfoCache.getUserType(RuntimeEnvironment.getApplication()));
        UserInfoActivity u = Robolectric.buildActivity(UserInfoActivity.class).setup().visible().get();
        Screens.runFor(3000);
        System.out.println("PROFILE " + Screens.visibleText(u.getWindow().getDecorView()));
        ListView lv = u.findViewById(R.id.userinfoAct_ListView);
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        Intent n = AccountSteps.waitForScreen(ChangeNickName.class, 2000);
        System.out.println("NICK " + n);
        Activity nick = Screens.open(n);
        System.out.println("NICKTEXTS " + Screens.visibleText(nick.getWindow().getDecorView()));
        AccountSteps.type(nick, R.id.ChangeNicknameAct_nickname, "小明");
        ((com.lornelia.netbar.widget.view.TitleBar) nick.findViewById(R.id.modificationNnickname_titleBar)).getRightText().performClick();
        Screens.runFor(2000);
        System.out.println("AFTER NICK toast=" + ShadowToast.getTextOfLatestToast() + " finishing=" + nick.isFinishing());
        u = Robolectric.buildActivity(UserInfoActivity.class).setup().visible().get();
        Screens.runFor(2000);
        System.out.println("PROFILE2 " + Screens.visibleText(u.getWindow().getDecorView()));
        u.findViewById(R.id.aboutusAct_exitBtn).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("EXITDLG " + Screens.visibleText(d.getWindow().getDecorView()));
        SpUtils.put(RuntimeEnvironment.getApplication(), "user_token", "bogus");
        Screens.runFor(500);
        System.out.println("done");
    }
}
