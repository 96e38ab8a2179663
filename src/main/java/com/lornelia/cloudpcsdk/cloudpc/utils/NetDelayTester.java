/*
 * Measures latency to a list of servers by timing one TCP connect per server, each on its own
 * background thread. Each result is posted back to the main thread, where it is written into that
 * server object and passed to the listener. Callbacks arrive one per list element, in the order
 * the connects finish, and nothing marks the end of a run, so callers must count callbacks to know
 * when all are done.
 */
package com.lornelia.cloudpcsdk.cloudpc.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lornelia.cloudpcsdk.cloudpc.bean.TestServerInfo;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * 机房测速：对每个机房的测速地址（ip:port，port 为 0 时用 80）在后台线程计时建立 TCP 连接，
 * 连接耗时（毫秒）即延迟；3 秒内连不上则延迟为空。每测完一个机房，在主线程写入延迟并回调一次。
 */
public class NetDelayTester {
    private static final int TIMEOUT_MS = 3000;
    private static final int DEFAULT_PORT = 80;

    public interface NetDelayListener {
        void onDelayTested(TestServerInfo info);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private NetDelayListener listener;

    public void setListener(NetDelayListener listener) {
        this.listener = listener;
    }

    public void startTest(List<TestServerInfo> servers) {
        if (servers == null) {
            return;
        }
        // The listener is captured when the run starts, so calling setListener during a run does
        // not redirect callbacks that are still pending.
        final NetDelayListener l = listener;
        // Looping over a copy means later changes to the caller's list do not affect this run; a
        // null element still gets its own thread and a callback with null.
        for (final TestServerInfo info : new ArrayList<>(servers)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final String delay = measure(info);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (info != null) {
                                info.setDelay(delay);
                            }
                            if (l != null) {
                                l.onDelayTested(info);
                            }
                        }
                    });
                }
            }, "NetDelayTester").start();
        }
    }

    /**
     * 计时建立一次 TCP 连接，返回毫秒数的文字，连不上时为 ""
     */
    private static String measure(TestServerInfo info) {
        if (info == null || TextUtils.isEmpty(info.getIp())) {
            return "";
        }
        int port = info.getPort() > 0 ? info.getPort() : DEFAULT_PORT;
        Socket socket = new Socket();
        try {
            long start = System.nanoTime();
            socket.connect(new InetSocketAddress(info.getIp(), port), TIMEOUT_MS);
            long ms = (System.nanoTime() - start) / 1000000L;
            // Clamping to at least 1 keeps a very fast connect from reading as "0"; for example, a
            // connect of 400 microseconds gives "1".
            return String.valueOf(Math.max(1, ms));
        } catch (Exception e) {
            return "";
        } finally {
            try {
                socket.close();
            } catch (Exception ignored) {
            }
        }
    }
}
