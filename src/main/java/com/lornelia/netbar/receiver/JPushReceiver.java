/*
 * Handles push-service broadcasts by action, keeping small bits of state in SpUtils under
 * "registrationId", "hasNewMessage" and "Push_MessageID_Key". onReceive first logs the whole
 * extras bundle through printBundle, then branches on the action. Both notification actions go on
 * to processCustomMessage. On arrival, it builds a PushMessage, numbers it from the stored
 * counter, fills it from the optional extras JSON, stores it through ACache and sends a local
 * broadcast. On open, it only starts MessageActivity.
 */
package com.lornelia.netbar.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lornelia.netbar.entities.PushMessage;
import com.lornelia.netbar.ui.activity.MessageActivity;
import com.lornelia.cloudpcsdk.cloudpc.utils.SpUtils;
import com.lornelia.netbar.utils.cache.ACache;
import com.lornelia.netbar.utils.log.MLog;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {
    /**
     * Log tag shared by onReceive, processCustomMessage and printBundle.
     */
    private static String TAG = "JPush";
    @Override
    public void onReceive(Context context, Intent intent) {
        // An exception anywhere in the branches ends handling at that point, and the rest of that
        // branch is skipped.
        try {
            Bundle bundle = intent.getExtras();
            MLog.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                SpUtils.put(context, "registrationId", regId);
                MLog.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                // A custom message only raises the unread flag and is logged; it is not stored as
                // a PushMessage here.
                SpUtils.put(context, "hasNewMessage", "yes");
                MLog.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                // A notification raises the unread flag before it is stored, so the flag is set
                // even if storing fails.
                SpUtils.put(context, "hasNewMessage", "yes");
                MLog.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + bundle.getInt("cn.jpush.android.NOTIFICATION_ID"));
                processCustomMessage(context, intent);

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                // Opening a notification clears the unread flag before MessageActivity is started.
                SpUtils.put(context, "hasNewMessage", "no");
                processCustomMessage(context, intent);
                MLog.d(TAG, "[MyReceiver] 用户点击打开了通知");
            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Defaults to false when the extra is absent.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                MLog.d(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                MLog.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {

        }

    }

    /**
     * The action selects which bundle keys supply title and content. NOTIFICATION_OPENED returns
     * early after starting the activity, so an opened notification is never stored again.
     */
    private void processCustomMessage(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String extraJson = bundle.getString("cn.jpush.android.EXTRA");
        Intent msgIntent = null;
        String title = "";
        String content = null;

        if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            msgIntent = new Intent("com.lornelia.cloud.MESSAGE_RECEIVED_ACTION");
            title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
            content = bundle.getString("cn.jpush.android.ALERT");
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            msgIntent = new Intent("com.lornelia.cloud.MESSAGE_RECEIVED_ACTION");
            title = bundle.getString("cn.jpush.android.TITLE");
            content = bundle.getString("cn.jpush.android.MESSAGE");
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())){

            Intent jumpIntent = new Intent(context, MessageActivity.class);
            // With SINGLE_TOP, a MessageActivity already on top is reused instead of stacking a
            // second one. A receiver context has no task, so the screen needs NEW_TASK.
            jumpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(jumpIntent);

            return;
        }
        // The timestamp is the local receive time in milliseconds, not a time carried in the push.
        long timeStamp = System.currentTimeMillis();
        PushMessage pushMessage = new PushMessage(content, timeStamp, "0");
        // Read, increment and write back the message counter. For example, a stored 4 gives this
        // message id 5 and leaves 5 stored. With no stored value, the first message gets 1.
        int mid = (int) SpUtils.get(context, "Push_MessageID_Key", 0);
        mid += 1;
        SpUtils.put(context, "Push_MessageID_Key", mid);
        pushMessage.setmId(mid);
        // Only a non-empty title replaces the PushMessage default.
        if (!TextUtils.isEmpty(title)) {
            pushMessage.setStrTitle(title);
        }
        // Each extras key is read in its own try because JSONObject.getString throws when a key is
        // missing. A missing key skips only that field.
        if (!TextUtils.isEmpty(extraJson)) {
            try {
                JSONObject extrasJsonObject = new JSONObject(extraJson);
                MLog.d(TAG, "JPushReceiver-->extraJson=" + extrasJsonObject);
                try {
                    // A non-empty "id" marks the message as unicast and keeps that id.
                    String strUnicastId = extrasJsonObject.getString("id");
                    if (strUnicastId != null && !"".equals(strUnicastId)) {
                        pushMessage.setStrMsgId(strUnicastId);
                        pushMessage.setStrUnicast("yes");
                    }
                } catch (Exception e) {
                }

                try {
                    // A "url" key turns the message into a "web" action with the URL as its
                    // parameter.
                    String postUrl = extrasJsonObject.getString("url");
                    pushMessage.setStrAction("web");
                    pushMessage.setStrActionParam(postUrl);
                } catch (Exception e) {
                }

                try {
                    // "customTitle" runs after the title check above, so it overrides both the
                    // default and the notification title.
                    String customTitle = extrasJsonObject.getString("customTitle");
                    pushMessage.setStrTitle(customTitle);
                } catch (Exception e) {
                }

                // A non-empty JSON object attaches the raw extras string to the broadcast, and a
                // bare intent is created if none was chosen yet.
                if (extrasJsonObject != null && extrasJsonObject.length() > 0) {
                    if (null == msgIntent) {
                        msgIntent = new Intent();
                    }
                    msgIntent.putExtra("extras", extraJson);
                }
            } catch (JSONException e) {
                // With malformed extras JSON, the message is still stored using only the bundle's
                // title and content.
                MLog.d(TAG, "JPushReceiver-->exception = " + e);
            }
        }
        // The message is cached before the broadcast goes out, so a listener reacting to it can
        // already find it.
        ACache.Message.putMessage(pushMessage);
        // Tells an open Mine tab to show its unread mark.
        context.sendBroadcast(msgIntent);
    }

    /**
     * Builds one "\nkey:K, value:V" line per bundle entry for logging. NOTIFICATION_ID is read as
     * an int and CONNECTION_CHANGE as a boolean to match how they are stored. EXTRA is expanded
     * into one line per JSON key.
     */
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty extras string adds no line, only a log entry.
                if (bundle.getString("cn.jpush.android.EXTRA").isEmpty()) {
                    MLog.d(TAG, "This message has no Extra data");
                    continue;
                }
                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();
                    while (it.hasNext()) {
                        String myKey = it.next();
                        // For example, extras {"id":"7","url":"u"} yield
                        // "key:cn.jpush.android.EXTRA, value: [id - 7]" and a matching "[url - u]"
                        // line.
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    MLog.d(TAG, "Get message extra JSON error!");
                }
            } else {
                // Every other key is read as a string.
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

}
