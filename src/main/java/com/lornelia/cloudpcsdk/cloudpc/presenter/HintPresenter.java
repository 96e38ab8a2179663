package com.lornelia.cloudpcsdk.cloudpc.presenter;

import com.lornelia.cloudpcsdk.cloudpc.contract.CloudPcContract;
import com.lornelia.cloudpcsdk.cloudpc.wiget.dialog.HintDialog;
import com.lornelia.netbar.widget.dialog.LoadingDialog;
import com.lornelia.cloudpcsdk.sunmoonlib.basemvp.BasePresenter2;

public class HintPresenter extends BasePresenter2<CloudPcContract.HintView> {
    private LoadingDialog loadingDialog;
    private HintDialog hintDialog;

    public void showHint(String content) {
        mView.showResult(null);
    }

    /**
     * Starts waiting in the queue of the given service. The queue notices arrive through
     * WebSocketUtil, so nothing is kept here.
     */
    public void startWait(String serviceCode) {
    }

    @Override
    public void onCreate() {
        // Both dialogs are built from the view's context, so they exist only after onCreate.
        super.onCreate();
        hintDialog = new HintDialog(mView.getContext());
        loadingDialog = new LoadingDialog(mView.getContext());
    }
}
