/*
 * Holds the SDK-wide configuration in one lazily created instance. Its init validates the partner
 * info through CheckHelper and, only when that passes, starts the stream, image-loader, lifecycle,
 * ad-cache and SdkHelper components and stores the pay and SDK flags in SPController. Call
 * setLogEnabled before init if its log lines should print, and setCommonCallBack before any login
 * that reports through Helper. The nested Helper reads the callback back out of this instance and
 * turns integer messages into notification screens.
 */
package com.lornelia.cloudpcsdk.cloudpc.api;

import android.app.Application;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.util.Log;

import com.lornelia.base.components.AppInfo;
import com.lornelia.base.db.SPController;
import com.lornelia.cloudpcsdk.cloudpc.activity.ProcessingNotificationActivity;
import com.lornelia.cloudpcsdk.cloudpc.api.callback.DLPcCallBack;
import com.lornelia.cloudpcsdk.cloudpc.api.utils.DLPartnerInfo;
import com.lornelia.cloudpcsdk.cloudpc.api.utils.DLText;
import com.lornelia.cloudpcsdk.cloudpc.bean.PartnerData;
import com.lornelia.cloudpcsdk.cloudpc.module.webview.H5ToNative;
import com.lornelia.cloudpcsdk.cloudpc.module.webview.WebApi;
import com.lornelia.cloudpcsdk.cloudpc.provider.CheckHelper;
import com.lornelia.cloudpcsdk.cloudpc.provider.DLUtils;
import com.lornelia.cloudpcsdk.cloudpc.provider.MyLifecycleHandler;
import com.lornelia.cloudpcsdk.cloudpc.utils.AdCacheUtil;
import com.lornelia.cloudpcsdk.cloudpc.utils.UsableIdcManager;
import com.lornelia.cloudpcsdk.cloudpc.utils.sdkhelp.SdkHelper;
import com.lornelia.cloudpcsdk.sunmoonlib.util.LogUtil;
import com.lornelia.gamestream.core.init.GameStreamInit;
import com.lornelia.gamestream.core.loader.DLImageLoader;
import com.lornelia.gamestream.core.loader.IDLImageLoader;

@Keep
public class DLConfig {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static DLConfig instance ;
    private DLConfig(){}
    public static DLConfig getInstance(){
        if (instance == null){
            instance = new DLConfig();
        }
        return instance;
    }
    /**
     * Stays null until setCommonCallBack is called; other code reaches it only through
     * Helper.getCommonCallBack.
     */
    private DLPcCallBack.CommonCallBack mCommonCallBack;
    private final String TAG = "DLCloudpcTag";
    /**
     * SDk初始化
     */
    public DLConfig init(Application mApplication, DLPartnerInfo dlPartnerInfo, IDLImageLoader idlImageLoader) {
        // debugLog is read at this point, so setLogEnabled(true) has to come before init for these
        // two lines to appear.
        if (isDebugLog()) {
            Log.e(TAG,DLText.HINT.VERSION_INFO);
            Log.i(TAG,DLText.HINT.PARTNER_INFO(dlPartnerInfo.getPartnerId(),dlPartnerInfo.getAppKey(),dlPartnerInfo.getChannelId(),dlPartnerInfo.getEncryptioKey()));
        }
        // A null loader throws before partner validation, so it fails even when the partner info
        // would also be rejected.
        if (idlImageLoader == null) {
            throw new NullPointerException("SDK init params missing(LoadeerImage )");
        }
        // When the check fails nothing below runs, yet init still returns this, so the caller gets
        // no result and the SDK stays uninitialized.
        if (CheckHelper.getInstance().checkPartnerInfoValidity(mApplication, dlPartnerInfo)) {
            // Turns off LogUtil output whatever setLogEnabled says; that flag only governs the Log
            // calls under TAG.
            LogUtil.setLogEnabled(false);
            GameStreamInit.init(mApplication);
            AppInfo.setDevelopMode(mApplication);
            AppInfo.setPreRelease(false);
            DLImageLoader.getInstance().init(idlImageLoader);
            // A new handler is registered on every successful init, so calling init twice
            // registers two.
            mApplication.registerActivityLifecycleCallbacks(new MyLifecycleHandler());
            AdCacheUtil.init(mApplication);
            // Copies all six partner fields into a PartnerData for SdkHelper.
            SdkHelper.init(mApplication,new PartnerData()
                    .setAppKey(dlPartnerInfo.getAppKey())
                    .setChannelId(dlPartnerInfo.getChannelId())
                    .setPartnerId(dlPartnerInfo.getPartnerId())
                    .setEncryptioKey(dlPartnerInfo.getEncryptioKey())
                    .setHaveAccountSystem(dlPartnerInfo.isHaveAccountSystem())
                    .setDlPay(dlPartnerInfo.isDlPay()));
            // Persists the pay flag and marks SDK mode so code that reads SPController can see
            // them.
            SPController.getInstance().setBooleanValue("key_whether_internal_recharge", dlPartnerInfo.isDlPay());
            SPController.getInstance().setBooleanValue("key_is_sdk",true);
            UsableIdcManager.refresh();
        }
        return this;
    }

    /**
     * SDk初始化
     */
    public DLConfig init(Application mApplication, DLPartnerInfo dlPartnerInfo, IDLImageLoader idlImageLoader, WebApi webApi) {
        // The WebApi is handed over before validation, so it is set even if the partner check then
        // fails.
        H5ToNative.getInstance().init(webApi);
        init(mApplication,dlPartnerInfo,idlImageLoader);
        return this;
    }
    public boolean isDebugLog() {
        return debugLog;
    }

    public DLConfig setCommonCallBack(DLPcCallBack.CommonCallBack mCommonCallBack) {
        this.mCommonCallBack = mCommonCallBack;
        return this;
    }
    public static class Helper {
        private static Helper instance ;
        public static Helper getInstance(){
            if (instance == null){
                instance = new Helper();
            }
            return instance;
        }

        /**
         * 0 (WAIT_SUCCESS) opens the notification screen with "value_wait_success", 1
         * (RESTART_FINISH) with "value_restart_finish"; any other value is ignored.
         */
        public void MsgHandle(int msg) {
            switch (msg) {
                case WAIT_SUCCESS:
                    LogUtil.log("cz_tag", "收到 排队成功");
                    ProcessingNotificationActivity.start(AppInfo.getContext(), "value_wait_success");
                    break;
                case RESTART_FINISH:
                    LogUtil.log("cz_tag", "收到 重启完成");
                    ProcessingNotificationActivity.start(AppInfo.getContext(), "value_restart_finish");
                    break;
                default:
                    break;
            }
        }

        public static final int WAIT_SUCCESS = 0;
        public static final int RESTART_FINISH = 1;

        /**
         * Reads the outer singleton's field, so it returns null until setCommonCallBack has run.
         */
        public DLPcCallBack.CommonCallBack getCommonCallBack() {
            return DLConfig.getInstance().mCommonCallBack;
        }

        /**
         * Returns the same literal as the outer TAG field.
         */
        public String getTAG() {
            return "DLCloudpcTag";
        }
    }
    private boolean debugLog =false;
    /**
     * 设置debug日志
     */
    public DLConfig setLogEnabled(boolean debugLog) {
        this.debugLog = debugLog;
        return this;
    }

    /**
     * The name is checked before anything is written; both values then go to SPController under
     * the payment ratio and currency keys.
     */
    public DLConfig addCopywritingParams(@NonNull String currencyName, @NonNull int ratio) {
        DLUtils.checkNotNull(currencyName,"currencyName 参数为空");
        SPController.getInstance().setIntValue("key_sdk_payment_conversion_ratio",ratio);
        SPController.getInstance().setStringValue("key_sdk_payment_currency",currencyName);
        return this;
    }
}
