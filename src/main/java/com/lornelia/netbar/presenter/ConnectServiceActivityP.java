/*
 * Loads one service's details for the connect screen, then fetches its prices and live status from
 * the cloud PC SDK. getServiceData posts a signed sid request. When a non-null detail reaches an
 * attached view, it shows loading, starts getServicePrice and getServiceState, and passes the
 * detail to the view at once without waiting for either. Both SDK callbacks hide the loading
 * indicator. Prices reach the view only on success, while the status list is handed over either
 * way.
 */
package com.lornelia.netbar.presenter;

import android.text.TextUtils;

import com.lornelia.cloudpcsdk.cloudpc.api.DLPcApi;
import com.lornelia.cloudpcsdk.cloudpc.api.callback.DLPcCallBack;
import com.lornelia.cloudpcsdk.cloudpc.bean.MultipleServiceStatus;
import com.lornelia.cloudpcsdk.cloudpc.bean.ServicePrice;
import com.lornelia.netbar.base.Contract;
import com.lornelia.netbar.base.presenter.BasePresenter;
import com.lornelia.netbar.entities.ServiceDetail;
import com.lornelia.netbar.network.BaseResponse;
import com.lornelia.netbar.network.DLHttpUtils;
import com.lornelia.netbar.network.DataCallback;
import com.lornelia.netbar.network.exception.MyException;
import com.lornelia.netbar.ui.activity.ConnectServiceActivity;
import com.lornelia.netbar.utils.AuthUtil;
import com.lornelia.netbar.utils.EncryptUtil;
import com.lornelia.cloudpcsdk.sunmoonlib.util.NetworkCheckUtil;
import com.lornelia.cloudpcsdk.cloudpc.utils.NonceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConnectServiceActivityP extends BasePresenter<Contract.IConnectServiceActivityPV> implements Contract.IConnectServiceActivityP {
    @Override
    public void getServiceData(int sid) { // 获取网吧详情

        // 判断网络状态
        if (!NetworkCheckUtil.isNetworkAvailable(getView().getContext())) {
            // With no network, the error view replaces the content and no request is made.
            getView().showErrorView();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // sid is sent as its decimal string; for example, 42 becomes "42".
        params.put("sid", sid + "");
        params.put("nonce", NonceUtils.randomString(40));
        // Signed after sid and nonce are in the map, so the hash covers both.
        params.put("auth", EncryptUtil.MD5(AuthUtil.getAuth(params)));
        new DLHttpUtils
                .Builder(getView().getContext(),DLHttpUtils.mApiClass)
                .build()
                .serviceDetail(params,
                        getView().getPublishSubject(),
                        new DataCallback<BaseResponse<ServiceDetail>>() {
                            @Override
                            public void onResponse(BaseResponse<ServiceDetail> response) {
                                ServiceDetail detail = response.getData();
                                // A reply without data does nothing at all, so loading is never
                                // shown for it.
                                if (detail != null) {
                                    if (isViewAttached()) {
                                        getView().showLoading();
                                        // The price list always holds two entries, normal first
                                        // and then advanced, even when a code is null or empty.
                                        // Unlike getServiceState, no filtering is done here.
                                        List<String> itemIDs = new ArrayList<>();
                                        itemIDs.add(detail.getDalong_code_normal());
                                        itemIDs.add(detail.getDalong_code_advanced());
                                        getServicePrice(itemIDs);
                                        getServiceState(detail);
                                        // The detail is shown straight away; price and status are
                                        // filled in later by their callbacks.
                                        getView().setServiceData(detail);
                                    }
                                }

                            }

                            @Override
                            public void onErrors(int code, MyException e) {
                                if (isViewAttached()) {
                                    // Any failure is shown as a toast of the exception's message,
                                    // whatever the code.
                                    getView().showToast(e.getMessage());
                                }

                            }

                        });
    }

    @Override
    public void getServicePrice(List<String> itemIDs) {
        // Passes false to setShowLoading before asking for prices; this presenter shows and hides
        // its own loading view instead.
        DLPcApi.getInstance()
                .setShowLoading(false)
                .getPrice(getView().getContext(), itemIDs, new DLPcCallBack.PriceCallBack() {
                    @Override
                    public void onResult(boolean result, ServicePrice servicePrice) {
                        if(isViewAttached()) {
                            // Loading is hidden on failure as well, so a failed price lookup does
                            // not leave the indicator showing.
                            getView().hideLoading();
                            if (result) {
                                if (getView() != null) {
                                    getView().setServicePrice(servicePrice);
                                    // The Top option is selected only after prices have been set
                                    // on the view.
                                    getView().configSelect(ConnectServiceActivity.Top);
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void getServiceState(ServiceDetail data) {
        // A null detail sends no status request.
        if (data != null) {
            ArrayList<String> itemIDs = new ArrayList<>();
            // Blank codes are left out, so the list holds zero to three IDs in the order advanced,
            // normal, test. For example, normal "a", advanced "" and test null give ["a"]. An
            // empty list is still sent.
            if (data.getDalong_code_advanced() != null && !TextUtils.isEmpty(data.getDalong_code_advanced()))
                itemIDs.add(data.getDalong_code_advanced());
            if (data.getDalong_code_normal() != null && !TextUtils.isEmpty(data.getDalong_code_normal()))
                itemIDs.add(data.getDalong_code_normal());
            if (data.getDalong_code_test() != null && !TextUtils.isEmpty(data.getDalong_code_test()))
                itemIDs.add(data.getDalong_code_test());
            DLPcApi.getInstance()
                    .setShowLoading(false)
                    .getMultipleServiceStatus(getView().getContext(),
                            itemIDs,
                            new DLPcCallBack.MultipleServiceStatusCallBack() {
                                @Override
                                public void onResult(boolean success, List<MultipleServiceStatus.DataBean> result) {
                                    if (isViewAttached()) {
                                        // Hides loading whether or not the call succeeded, so
                                        // whichever of the price and status callbacks returns
                                        // first clears it.
                                        getView().hideLoading();
                                        if (getView() != null) {
                                            // The status list is passed on whether success is true or
                                            // false.
                                            getView().setServiceState(result);
                                        }
                                    }
                                }
                            });
        }
    }
}
