package com.lornelia.cloudpcsdk.cloudpc.presenter;

import com.lornelia.cloudpcsdk.cloudpc.contract.CloudPcContract;
import com.lornelia.cloudpcsdk.cloudpc.wiget.dialog.HintDialog;
import com.lornelia.netbar.widget.dialog.LoadingDialog;
import com.lornelia.cloudpcsdk.sunmoonlib.basemvp.BasePresenter2;

public class HintPresenter extends BasePresenter2<CloudPcContract.HintView> {
    private LoadingDialog loadingDialog;
    private HintDialog hintDialog;

    private String waitServiceCode;

    public void showHint(String content) {
        mView.showResult(null);
    }

    /**
     * Starts waiting in the queue of the given service. The queue notices arrive through
     * WebSocketUtil; the presenter keeps the code of the service waited for.
     */
    public void startWait(String serviceCode) {
        waitServiceCode = serviceCode;
    }

    @Override
    public void onCreate() {
        // Both dialogs are built from the view's context, so they exist only after onCreate.
        super.onCreate();
        hintDialog = new HintDialog(mView.getContext());
        loadingDialog = new LoadingDialog(mView.getContext());
    }
}
