/*
 * Presents the server list and lets the user switch server and measure each server's delay.
 * loadServerList and changeServer each build a map with the stored phone number, sign it, add the
 * encoded signature as auth, and send it through RetrofitUtil while a loading dialog covers the
 * call. Results reach the view as toasts or view callbacks. Delays survive reloads through
 * AdCacheUtil: a fresh list takes over the cached delays, and a finished delay test writes the
 * view's list back to the cache. onCreate must run first, since it creates the loading dialog both
 * requests show.
 */
package com.lornelia.cloudpcsdk.cloudpc.presenter;

import android.text.TextUtils;

import com.lornelia.cloudpcsdk.R;
import com.lornelia.cloudpcsdk.cloudpc.bean.SimpleResult;
import com.lornelia.cloudpcsdk.cloudpc.bean.TestDelayServerData;
import com.lornelia.cloudpcsdk.cloudpc.bean.TestServerInfo;
import com.lornelia.cloudpcsdk.cloudpc.contract.CloudPcContract;
import com.lornelia.cloudpcsdk.cloudpc.network.RetrofitUtil;
import com.lornelia.cloudpcsdk.cloudpc.utils.AdCacheUtil;
import com.lornelia.cloudpcsdk.cloudpc.utils.AppKeyEncoder;
import com.lornelia.cloudpcsdk.cloudpc.utils.NetDelayTester;
import com.lornelia.cloudpcsdk.cloudpc.utils.ParamSigner;
import com.lornelia.cloudpcsdk.cloudpc.utils.SpUtils;
import com.lornelia.cloudpcsdk.cloudpc.wiget.dialog.DelayProgressDialog;
import com.lornelia.netbar.widget.dialog.LoadingDialog;
import com.lornelia.cloudpcsdk.sunmoonlib.basemvp.BasePresenter2;
import com.lornelia.cloudpcsdk.sunmoonlib.util.LogUtil;
import com.lornelia.cloudpcsdk.sunmoonlib.util.NetworkCheckUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServerSelectPresenter extends BasePresenter2<CloudPcContract.ServerSelectView> {
    /**
     * Shared by both requests; it is shown before each call and dismissed on every callback path.
     */
    private LoadingDialog loadingDialog;

    /**
     * This dialog and the tester are created together on the first delay test and then reused by
     * later tests.
     */
    private DelayProgressDialog progressDialog;
    private NetDelayTester delayTester;

    public void loadServerList() {
        Map<String, String> map = new HashMap<>();
        String uPhoneNum = (String) SpUtils.get(mView.getContext(), "UserPhoneNum", "");
        map.put("uname", uPhoneNum);
        if (!TextUtils.isEmpty("")) {
            map.put("trunk", "");
        }
        // The signature covers only the entries present at this point; auth is put in afterwards,
        // so it is not among the signed values.
        String auth = ParamSigner.sign(map);
        String authStr = AppKeyEncoder.encode(auth);
        map.put("auth", authStr);
        loadingDialog.show();
        Call<TestDelayServerData> call = RetrofitUtil.createApi().getServerList(map);
        call.enqueue(new Callback<TestDelayServerData>() {
            @Override
            public void onFailure(Call<TestDelayServerData> call, Throwable t) {
                loadingDialog.dismiss();
                mView.showToast(getString(R.string.dl_net_timeOut));
            }

            @Override
            public void onResponse(Call<TestDelayServerData> call, Response<TestDelayServerData> response) {
                loadingDialog.dismiss();
                // An HTTP error or empty body gives the generic server-error toast, and a body not
                // marked successful shows its own message. Only a successful body is merged with
                // the cache and displayed.
                if (response.isSuccessful() && response.body() != null) {
                    TestDelayServerData body = response.body();
                    if (body.isSuccess()) {
                     handleServerData(body);
                    } else {
                        mView.showToast(body.getMsg());
                    }
                } else {
                    mView.showToast(getString(R.string.dl_server_err));
                }
            }

            // Carries the cached delay values over to the freshly loaded servers
            private void handleServerData(TestDelayServerData body) {
                if (body.getData() != null) {
                    TestDelayServerData testDelayServerData = AdCacheUtil.getCachedServerData();
                    if(testDelayServerData != null && testDelayServerData.getData() != null) {
                        for (TestServerInfo info : body.getData()) {
                            if(info != null && !TextUtils.isEmpty(info.getId())) {
                                // Scans the cached list from the end so that remove(i) does not
                                // shift entries still to be visited. Removing each match lets a
                                // cached entry give its delay to at most one new server. E.g. new
                                // ids [A, B] against cached [B(40), A(25)]: A takes 25, B takes
                                // 40, and the cached list ends empty.
                                for(int i = testDelayServerData.getData().size() - 1; i >=0; i--) {
                                    TestServerInfo cachedInfo = testDelayServerData.getData().get(i);
                                    if (cachedInfo != null && info.getId().equals(cachedInfo.getId())) {
                                        info.setDelay(cachedInfo.getDelay());
                                        testDelayServerData.getData().remove(i);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // The merged list is shown and then saved over the cache, so the next load
                    // carries these delays forward. A null data list shows and saves nothing.
                    mView.showServerList(body);
                    AdCacheUtil.saveServerData(body);
                }
            }
        });
    }

    public void changeServer(final TestServerInfo server) {
        // Network is checked before the server, so with no network the no-net toast is shown even
        // for a null server.
        if (!NetworkCheckUtil.isNetworkAvailable(mView.getContext())) {
            mView.showToast(getString(R.string.dl_no_net));
            return;
        }
        if (server == null) {
            mView.showToast(getString(R.string.dl_change_server_err));
            return;
        }
        Map<String, String> map = new HashMap<>();
        String uPhoneNum = (String) SpUtils.get(mView.getContext(), "UserPhoneNum", "");
        map.put("uname", uPhoneNum);
        map.put("idc_id", server.getId());
        String auth = ParamSigner.sign(map);
        String authStr = AppKeyEncoder.encode(auth);
        map.put("auth", authStr);
        loadingDialog.show();
        Call<SimpleResult> call = RetrofitUtil.createApi().changeServer(map);
        call.enqueue(new Callback<SimpleResult>() {
            @Override
            public void onFailure(Call<SimpleResult> call, Throwable t) {
                loadingDialog.dismiss();
                mView.showToast(getString(R.string.dl_net_timeOut));
            }

            @Override
            public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {
                loadingDialog.dismiss();
                if (response.isSuccessful() && response.body() != null) {
                    SimpleResult result = response.body();
                    if (result.isSuccess()) {
                        // Only a successful body reports the change to the view; both failure
                        // branches give the same toast and leave the view unchanged.
                        mView.onServerChanged(server.getId());
                        mView.showToast(getString(R.string.dl_change_server_succ));
                    } else {
                        mView.showToast(getString(R.string.dl_change_server_err));
                    }
                } else {
                    mView.showToast(getString(R.string.dl_change_server_err));
                }
            }
        });
    }

    public void testServerDelays(List<TestServerInfo> data) {
        // Null or empty input returns before any tester or dialog is created.
        if (data == null || data.size() == 0) return;
        final int serverCount = data.size();
        if (delayTester == null) {
            delayTester = new NetDelayTester();
            progressDialog = new DelayProgressDialog(mView.getContext());
        }
        // Each test installs a new listener, so count starts again from 0 for every run.
        delayTester.setListener(new NetDelayTester.NetDelayListener() {
            int count = 0;
            @Override
            public void onDelayTested(TestServerInfo info) {
                // Null results return early and are not counted toward progress.
                if (info == null) return;
                LogUtil.log("test_tag", "delay"+ info.getDelay());
                count++;
                // Steps of 100 / serverCount use integer division. With 3 servers progress goes
                // 33, 66, 99 and never reaches 100, so the count check below ends the test. With
                // more than 100 servers each step is 0.
                int progressValue = count * (100 / serverCount);
                progressDialog.setProgress(progressValue);
                mView.updateServerDelay(info.getId(), info.getDelay());
                if (progressValue == 100 || count == serverCount) {
                    progressDialog.dismiss();
                    // When a cache exists, its data is replaced by the view's current list and
                    // saved. Without one nothing is saved, but the view is still told the test is
                    // complete.
                    TestDelayServerData data = AdCacheUtil.getCachedServerData();
                    if (data != null) {
                        data.setData(mView.getServerList());
                        AdCacheUtil.saveServerData(data);
                    }
                    mView.onDelayTestComplete();
                }
            }
        });
        delayTester.startTest(data);
        progressDialog.show();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        loadingDialog = new LoadingDialog(mView.getContext());
    }
}
