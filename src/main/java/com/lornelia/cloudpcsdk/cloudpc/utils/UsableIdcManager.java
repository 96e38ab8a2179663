/*
 * Works out which server rooms the device can reach and reports them through a callback as a list
 * sorted by measured delay. Unless forceTest is set, requestUsableIdc returns the cached usable
 * list at once. Otherwise it takes a server list from the one-time override, then from the cached
 * server list, then from the network, and passes it to test. test runs NetDelayTester, waits for
 * one result per server and stores both the server list and the usable list in AdCacheUtil for
 * later calls.
 */
package com.lornelia.cloudpcsdk.cloudpc.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lornelia.cloudpcsdk.cloudpc.bean.TestDelayServerData;
import com.lornelia.cloudpcsdk.cloudpc.bean.TestServerInfo;
import com.lornelia.cloudpcsdk.cloudpc.bean.UsableIdc;
import com.lornelia.cloudpcsdk.cloudpc.network.RetrofitUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 可用机房：测出本机能连通的机房，按延迟从小到大排列，缓存在 AdCacheUtil "UsableIdc_Key"。
 * 回调的 action：2 正在测速，3 测速完成（列表可能为空），4 取不到机房列表，需要用户重新测速。
 */
public class UsableIdcManager {
    private static final String USABLE_IDC_KEY = "UsableIdc_Key";
    private static UsableIdcManager instance;

    /**
     * Stays as set; requestUsableIdc never resets it, so true skips the cache on every call until
     * it is set back to false.
     */
    private boolean forceTest;
    /**
     * Cleared as soon as requestUsableIdc takes it, and also by refresh.
     */
    private TestDelayServerData testDelayData;

    public interface UsableIdcCallback {
        void onResult(int action, int result, List<UsableIdc> idcList);
    }

    public static synchronized UsableIdcManager getInstance() {
        if (instance == null) {
            instance = new UsableIdcManager();
        }
        return instance;
    }

    /**
     * 丢弃上次的可用机房，下次连接时重新测速（SDK 初始化时调用）
     */
    public static void refresh() {
        AdCacheUtil.remove(USABLE_IDC_KEY);
        getInstance().testDelayData = null;
    }

    /**
     * 为 true 时不使用缓存的可用机房，重新测速
     */
    public void setForceTest(boolean forceTest) {
        this.forceTest = forceTest;
    }

    /**
     * 指定下次测速使用的机房列表（用一次）
     */
    public void setTestDelayData(TestDelayServerData data) {
        this.testDelayData = data;
    }

    public void requestUsableIdc(final Context context, final UsableIdcCallback callback) {
        if (callback == null) {
            return;
        }
        List<UsableIdc> cached = readUsable();
        // A cached empty list cannot occur, because test removes the key instead of storing an
        // empty list; an empty result therefore leads to a new test next time.
        if (!forceTest && cached != null) {
            callback.onResult(3, cached.size(), cached);
            return;
        }
        List<TestServerInfo> servers = null;
        if (testDelayData != null) {
            servers = testDelayData.getData();
            testDelayData = null;
        } else {
            TestDelayServerData data = AdCacheUtil.getCachedServerData();
            if (data != null) {
                servers = data.getData();
            }
        }
        // test needs at least one server, because it finishes only after one callback per server,
        // and an empty list would produce no callbacks at all.
        if (servers != null && !servers.isEmpty()) {
            test(servers, callback);
            return;
        }
        Map<String, String> map = new HashMap<>();
        // auth is computed from the map before it is inserted, so the signature covers uname
        // alone, the stored phone number or "".
        map.put("uname", (String) SpUtils.get(context, "UserPhoneNum", ""));
        map.put("auth", AppKeyEncoder.encode(ParamSigner.sign(map)));
        RetrofitUtil.createApi().getServerList(map).enqueue(new Callback<TestDelayServerData>() {
            @Override
            public void onResponse(Call<TestDelayServerData> call, Response<TestDelayServerData> response) {
                TestDelayServerData body = response.body();
                // A non-2xx status, a null body, a failed business flag or an empty list all
                // report action 4 with a null list, the same as a transport failure.
                if (response.isSuccessful() && body != null && body.isSuccess()
                        && body.getData() != null && !body.getData().isEmpty()) {
                    // The fetched list is cached before testing, so a later forced test can run
                    // without going to the network.
                    AdCacheUtil.saveServerData(body);
                    test(body.getData(), callback);
                } else {
                    callback.onResult(4, 0, null);
                }
            }

            @Override
            public void onFailure(Call<TestDelayServerData> call, Throwable t) {
                callback.onResult(4, 0, null);
            }
        });
    }

    private void test(final List<TestServerInfo> servers, final UsableIdcCallback callback) {
        // Action 2 is sent before any tester thread starts, so the caller always receives it
        // before the final result.
        callback.onResult(2, 0, null);
        final int total = servers.size();
        NetDelayTester tester = new NetDelayTester();
        tester.setListener(new NetDelayTester.NetDelayListener() {
            // NetDelayTester posts every result to the main thread, so this list is only touched
            // there and needs no locking.
            final List<TestServerInfo> tested = new ArrayList<>();

            @Override
            public void onDelayTested(TestServerInfo info) {
                tested.add(info);
                // Completion is counted, not tracked per server; with 3 servers, the result is
                // built once, on the third callback.
                if (tested.size() < total) {
                    return;
                }
                List<TestServerInfo> reachable = new ArrayList<>();
                for (TestServerInfo server : tested) {
                    // An empty delay means the connect failed or timed out, so that server is left
                    // out.
                    if (server != null && !TextUtils.isEmpty(server.getDelay())) {
                        reachable.add(server);
                    }
                }
                Collections.sort(reachable, new Comparator<TestServerInfo>() {
                    @Override
                    public int compare(TestServerInfo a, TestServerInfo b) {
                        // Delays are millisecond strings of at least "1" from NetDelayTester, so
                        // the subtraction sorts them ascending; for example, "12" comes before
                        // "40".
                        return Integer.parseInt(a.getDelay()) - Integer.parseInt(b.getDelay());
                    }
                });
                List<UsableIdc> usable = new ArrayList<>();
                for (TestServerInfo server : reachable) {
                    usable.add(new UsableIdc(server.getId(), server.getIp(), server.getDelay()));
                }
                TestDelayServerData result = new TestDelayServerData();
                // The same element objects were passed to the tester, which wrote each delay into
                // them, so the saved server list carries the latest delays.
                result.setData(servers);
                AdCacheUtil.saveServerData(result);
                if (usable.isEmpty()) {
                    AdCacheUtil.remove(USABLE_IDC_KEY);
                } else {
                    AdCacheUtil.put(USABLE_IDC_KEY, new Gson().toJson(usable));
                }
                callback.onResult(3, usable.size(), usable);
            }
        });
        tester.startTest(servers);
    }

    private List<UsableIdc> readUsable() {
        String json = AdCacheUtil.get(USABLE_IDC_KEY);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, new TypeToken<List<UsableIdc>>() {
            }.getType());
        } catch (Exception e) {
            // Unreadable JSON counts as no cache, so the next request runs a fresh test.
            return null;
        }
    }
}
