/*
 * Sends push broadcasts in the form the receiver gets them from the system. A registration
 * broadcast stores its id under "registrationId". A received notification switches Home's message
 * icon to the dot picture. An opened notification starts MessageActivity in a new task. That
 * screen lists the title and alert, and its row starts a page carrying the url from the push's
 * extra JSON. push builds each intent from JPush's action prefix and the app's package as
 * category.
 */
package com.lornelia.netbar.receiver;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.lornelia.cloudpcsdk.cloudpc.utils.SpUtils;
import com.lornelia.netbar.Backend;
import com.lornelia.netbar.R;
import com.lornelia.netbar.Screens;
import com.lornelia.netbar.ui.activity.HomeActivity;
import com.lornelia.netbar.ui.activity.MessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 39: push broadcasts reach JPushReceiver through the manifest; notifications are stored, marked and opened. */
@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {

    /**
     * A broadcast reaches a receiver only if every category on the intent appears in the
     * receiver's intent filter.
     */
    private static Intent push(String action) {
        return new Intent("cn.jpush.android.intent." + action).addCategory("com.lornelia.netbar");
    }

    @Test
    public void notificationIsStoredMarkedAndOpened() {
        Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        // Home is created first so that there is a message icon for the notification to mark.
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ImageView msgIcon = (ImageView) home.findViewById(R.id.message);

        app.sendBroadcast(push("REGISTRATION").putExtra("cn.jpush.android.REGISTRATION_ID", "reg-7"));
        app.sendBroadcast(push("NOTIFICATION_RECEIVED")
                .putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "活动通知")
                .putExtra("cn.jpush.android.ALERT", "周末包时五折")
                .putExtra("cn.jpush.android.EXTRA", "{\"url\":\"http://wap.example/act.html\"}"));
        // Lets the looper run so the broadcasts are delivered before the stored id and the icon
        // are checked.
        Screens.runFor(300);
        assertEquals("reg-7", SpUtils.get(app, "registrationId", ""));
        // The shadow drawable records the resource it was made from, which tells which picture the
        // icon now shows.
        assertEquals(R.mipmap.message_dot, shadowOf(msgIcon.getDrawable()).getCreatedFromResId());

        // nextStarted removes the intent it returns, so this empty loop drains the queue and the
        // next call yields only the notification's screen.
        while (Screens.nextStarted() != null) {
            // screens Home asked for before the push (not part of this job)
        }
        app.sendBroadcast(push("NOTIFICATION_OPENED").putExtra("cn.jpush.android.ALERT", "周末包时五折"));
        Screens.runFor(300);
        Intent opened = Screens.nextStarted();
        assertEquals(MessageActivity.class.getName(), opened.getComponent().getClassName());
        // A start from a receiver, which is not an Activity context, needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        Activity messages = Screens.open(opened);
        RecyclerView list = (RecyclerView) messages.findViewById(R.id.messagesAct_listView);
        // measure(0, 0) passes UNSPECIFIED for both sides, and the layout that follows creates the
        // rows that visibleText and findViewHolderForAdapterPosition read.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertTrue(Screens.visibleText(list).containsAll(java.util.Arrays.asList("活动通知", "周末包时五折")));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Screens.runFor(300);
        Intent page = Screens.nextStarted();
        // The url comes from the EXTRA JSON sent with the received notification, not from the
        // opened broadcast, which carries only the alert.
        assertEquals("http://wap.example/act.html", page.getStringExtra("url"));
    }
}
