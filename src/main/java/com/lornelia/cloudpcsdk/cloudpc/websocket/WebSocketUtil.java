/*
 * Keeps one WebSocket open to the queue server for the current user and turns its pushed JSON
 * messages into stored state and notifications. startConnect builds a signed URL from the stored
 * phone number and token, closes any earlier socket and opens a new one. The listener ignores
 * events from any socket except the current one, so a replaced connection cannot change state.
 * Messages are handled on the main thread: wait_success and restart_finish results are stored in
 * static fields for the getters and announced through DLConfig.Helper, and the queue position goes
 * to the visible waiting page. After disConnect, checkIsConnect does nothing until startConnect
 * runs again.
 */
package com.lornelia.cloudpcsdk.cloudpc.websocket;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.lornelia.cloudpcsdk.cloudpc.activity.NewWaitActivity;
import com.lornelia.cloudpcsdk.cloudpc.api.DLConfig;
import com.lornelia.cloudpcsdk.cloudpc.bean.NewConnect;
import com.lornelia.cloudpcsdk.cloudpc.utils.AppKeyEncoder;
import com.lornelia.cloudpcsdk.cloudpc.utils.ParamSigner;
import com.lornelia.cloudpcsdk.cloudpc.utils.SpUtils;
import com.lornelia.cloudpcsdk.sunmoonlib.util.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * 排队通知的长连接：WebSocket 连到 http://api.example/api/v1/ws/queue?uname=&token=&auth=（auth 按 ParamSigner 规则）。
 * 服务器推送 JSON 文字，type 为：
 * "wait_num"（order：当前排队序号，显示在排队页面）；
 * "wait_success"（data：DataBean.WaitSucc，time：等待用户确认的秒数，notify：是否仍要提示用户）；
 * "restart_finish"（data：NewConnect.Meal，重启完成的云机）。
 * 通知在主线程交给 DLConfig.Helper.MsgHandle 和排队页面。
 */
public class WebSocketUtil {
    private static final String TAG = "WebSocketUtil";
    private static final String URL = "http://api.example/api/v1/ws/queue";

    private static OkHttpClient client;
    /**
     * Marked volatile because onMessage compares against it on OkHttp's threads without holding
     * the class lock.
     */
    private static volatile WebSocket webSocket;
    /**
     * Set only by onOpen for the current socket and cleared by closeSocket, onClosed and
     * onFailure, so checkIsConnect reconnects after any drop.
     */
    private static boolean connected;
    /**
     * Non-null only between startConnect and disConnect; checkIsConnect reads it as the sign that
     * a connection is wanted.
     */
    private static Context appContext;
    private static Handler mainHandler;

    private static DataBean.WaitSucc waitSucData;
    private static boolean waitSucNotifyFlag;
    private static int waitSucTime;
    /**
     * Taken from elapsedRealtime, so the countdown is not affected by changes to the wall clock.
     */
    private static long waitSucReceivedAt;
    private static NewConnect.Meal restartFinishData;

    /**
     * Covers every message shape at once; fields missing from a message stay 0, false or null.
     */
    private static class Message {
        String type;
        int order;
        int time;
        boolean notify;
        JsonElement data;
    }

    /**
     * 用当前账号建立长连接（已有的连接先关闭）
     */
    public static synchronized void startConnect(Context context) {
        appContext = context.getApplicationContext();
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        if (client == null) {
            // One client is reused for every connection, and its 30-second pings let OkHttp notice
            // a dead connection and call onFailure.
            client = new OkHttpClient.Builder().pingInterval(30, TimeUnit.SECONDS).build();
        }
        // Closing first clears webSocket and connected, so any later event from the old socket is
        // ignored.
        closeSocket();
        Map<String, String> params = new HashMap<>();
        params.put("uname", (String) SpUtils.get(appContext, "UserPhoneNum", ""));
        params.put("token", (String) SpUtils.get(appContext, "UserToken", ""));
        // Because sign sorts keys and skips auth, auth is the MD5 of "token=<token>&uname=<phone>"
        // followed by the app key.
        params.put("auth", AppKeyEncoder.encode(ParamSigner.sign(params)));
        HttpUrl.Builder url = HttpUrl.parse(URL).newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            url.addQueryParameter(e.getKey(), e.getValue());
        }
        Request request = new Request.Builder().url(url.build()).build();
        // onOpen locks the class before its check, so it cannot test the socket until this
        // synchronized method has stored the new one.
        webSocket = client.newWebSocket(request, new Listener());
    }

    /**
     * 断开长连接并清除收到的通知（退出登录时）
     */
    public static synchronized void disConnect() {
        closeSocket();
        appContext = null;
        waitSucData = null;
        waitSucNotifyFlag = false;
        restartFinishData = null;
    }

    /**
     * 连接已断开时重新连接
     */
    public static synchronized void checkIsConnect() {
        if (!connected && appContext != null) {
            startConnect(appContext);
        }
    }

    public static DataBean.WaitSucc getWaitSucData() {
        return waitSucData;
    }

    /**
     * 排队成功后是否还在等待用户确认（服务器要求提示，且确认时间未用完）
     */
    public static boolean getWaitSucNotifyFlag() {
        // Both conditions must hold: the server asked for a prompt, and the countdown has not
        // reached 0.
        return waitSucNotifyFlag && getNowTimeValue() > 0;
    }

    /**
     * 排队成功后剩余的确认秒数
     */
    public static int getNowTimeValue() {
        // Elapsed seconds are rounded down and the result never drops below 0; for example, a time
        // of 30 received 12.5 s ago gives 30 - 12 = 18, and before any wait_success the result is
        // 0.
        long passed = (SystemClock.elapsedRealtime() - waitSucReceivedAt) / 1000;
        return (int) Math.max(0, waitSucTime - passed);
    }

    public static NewConnect.Meal getRestartFinishData() {
        return restartFinishData;
    }

    private static void closeSocket() {
        if (webSocket != null) {
            // Close code 1000 means a normal closure; the reference is dropped at once so the
            // listener treats late events from this socket as stale.
            webSocket.close(1000, "close");
            webSocket = null;
        }
        connected = false;
    }

    private static void handle(String text) {
        Message msg;
        try {
            msg = new Gson().fromJson(text, Message.class);
        } catch (Exception e) {
            // Unparsable text is logged and dropped, and no state changes.
            LogUtil.log(TAG, "bad message: " + text);
            return;
        }
        if (msg == null || msg.type == null) {
            return;
        }
        Gson gson = new Gson();
        switch (msg.type) {
            case "wait_num":
                // The position reaches only a live, unfinished waiting page; otherwise the update
                // is discarded.
                Activity activity = NewWaitActivity.getCurrentActivity();
                if (activity instanceof NewWaitActivity && !activity.isFinishing()) {
                    ((NewWaitActivity) activity).setWaitNum(String.valueOf(msg.order));
                }
                break;
            case "wait_success":
                // The data element is decoded again into the concrete type, and it replaces any
                // earlier wait result instead of queueing behind it.
                waitSucData = gson.fromJson(msg.data, DataBean.WaitSucc.class);
                waitSucNotifyFlag = msg.notify;
                waitSucTime = msg.time;
                // Storing the arrival time lets getNowTimeValue count down from msg.time.
                waitSucReceivedAt = SystemClock.elapsedRealtime();
                // The state is stored before MsgHandle runs, so the handler can already read it
                // through the getters.
                DLConfig.Helper.getInstance().MsgHandle(DLConfig.Helper.WAIT_SUCCESS);
                break;
            case "restart_finish":
                restartFinishData = gson.fromJson(msg.data, NewConnect.Meal.class);
                DLConfig.Helper.getInstance().MsgHandle(DLConfig.Helper.RESTART_FINISH);
                break;
            default:
                break;
        }
    }

    private static class Listener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket socket, Response response) {
            synchronized (WebSocketUtil.class) {
                if (socket == webSocket) connected = true;
            }
        }

        @Override
        public void onMessage(WebSocket socket, final String text) {
            if (socket != webSocket) return;
            // handle and the activity call must run on the main thread; the stale-socket check
            // happens before posting, not when handle runs.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handle(text);
                }
            });
        }

        @Override
        public void onClosed(WebSocket socket, int code, String reason) {
            synchronized (WebSocketUtil.class) {
                if (socket == webSocket) connected = false;
            }
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            synchronized (WebSocketUtil.class) {
                if (socket == webSocket) connected = false;
            }
            // The failure is only logged here; reconnecting happens when checkIsConnect is next
            // called.
            LogUtil.log(TAG, "connect failed: " + t.getMessage());
        }
    }
}
