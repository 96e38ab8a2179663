/*
 * Boots the application. It stores the process-wide context and starts a background thread for
 * crash handling, channel lookup, partner data, analytics, push, logging and web-view preloading.
 * Right after that, the account SDK, download manager, toast helper and union SDK are set up on
 * the main thread. The thread is not awaited, so those main-thread steps may run before the
 * channel or partner data is written. Download and image folders sit under one root on external
 * storage and are created on demand by their getters.
 */
package com.lornelia.netbar.app;

import android.content.Context;
import android.os.Environment;
import android.support.multidex.MultiDexApplication;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;
import cat.ereza.customactivityoncrash.config.CaocConfig;

import cn.jpush.android.api.JPushInterface;

import com.meituan.android.walle.WalleChannelReader;
import com.lornelia.cloudpcsdk.cloudpc.bean.PartnerData;
import com.lornelia.netbar.module.AccountManger;
import com.lornelia.netbar.utils.ChannelUtil;
import com.lornelia.netbar.utils.DownloadManager;
import com.lornelia.netbar.utils.FileUtils;
import com.lornelia.netbar.utils.PartnerUtil;
import com.lornelia.gamestream.core.utils.ToastUtil;
import com.lornelia.netbar.utils.crash.DefaultErrorActivity;
import com.lornelia.netbar.utils.log.MLog;
import com.squareup.leakcanary.RefWatcher;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.io.File;

public class App extends MultiDexApplication {
    /**
     * Computed once when the class loads, so each derived path ends with a separator, e.g. root +
     * "download" + separator.
     */
    private static final String RootDir = Environment.getExternalStorageDirectory() + File.separator + "netBar" + File.separator;//根目录(netBar)
    public static final String DownloadDir = RootDir + "download" + File.separator;//下载目录
    public static final String ImgDir = RootDir + "img" + File.separator;//图片目录
    /**
     * Set in onCreate, so getAppContext returns null if it is called before the application has
     * been created.
     */
    private static Context mContext;
    private RefWatcher refWatcher;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        initOnThread();
        //云服务的SDK初始化
        AccountManger.SDK.init(this);
        DownloadManager.init(this);
        ToastUtil.getInstance().init(this);
        VivoUnionSDK.initSdk(this, "YOUR_VIVO_APP_ID", false);
    }

    /**
     * 在子线程中进行初始化
     */
    private void initOnThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The crash config is applied before install, so that once the handler is
                // installed a crash opens DefaultErrorActivity.
                CaocConfig.Builder.create()
                        .backgroundMode(0)
                        .errorActivity(DefaultErrorActivity.class)
                        .apply();//使库起作用
                CustomActivityOnCrash.install(getApplicationContext());
                // The channel read from the packaged file is preferred; ChannelUtil supplies one
                // only when that read gives null. The result feeds both the partner data and the
                // analytics setup.
                String channel = WalleChannelReader.getChannel(getApplicationContext());
                if (channel == null) {
                    channel = ChannelUtil.getChannel(getApplicationContext());
                }
                initPartnalData(channel);
                initUmeng(channel);
                initJpush();
                MLog.init();
                initX5WebView();
            }
        }).start();
    }

    public static Context getAppContext() {
        return mContext;
    }

    /**
     * Casts the given context's application to App, so it throws if that application is another
     * class; the returned field is set only by initLeakCanary.
     */
    public static RefWatcher getRefWatcher(Context context) {
        App application = (App) context.getApplicationContext();
        return application.refWatcher;
    }

    private void initLeakCanary() {
        // When this check is true, refWatcher stays null.
        if (com.squareup.leakcanary.LeakCanary.isInAnalyzerProcess(this)) {
            return;
        }
        refWatcher = com.squareup.leakcanary.LeakCanary.install(this);
    }

    /**
     * 用于初始化一些渠道信息
     */
    private void initPartnalData(String channel) {
        // Stored partner data wins: a new record carrying this channel is built and saved only
        // when none exists, so on later runs the channel passed in is not written again.
        PartnerData partnerData = PartnerUtil.getPartnerData(this);
        if (partnerData == null) {
            partnerData = new PartnerData();
            partnerData.setAppKey("YOUR_PARTNER_APP_KEY");
            partnerData.setPartnerId("YOUR_PARTNER_ID");
            partnerData.setChannelId(channel);
            PartnerUtil.setPartnerData(this, partnerData);
        }
    }

    /**
     * 参数1：applicationContext，参数2：预初始化结果回调接口
     * 预加载x5内核
     */
    private void initX5WebView() {
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        // Both callbacks are empty, so the preload result is never acted on.
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }

    private void initJpush() {
        JPushInterface.setDebugMode(false);    // 设置开启日志,发布时请关闭日志
        JPushInterface.init(this);                     // 初始化 JPush
    }

    /**
     * 适配5.0以下设备
     *
     * @param base
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs inside attachBaseContext so that classes in secondary dex files can be loaded
        // before onCreate runs.
        android.support.multidex.MultiDex.install(this);
    }

    public static String getImgDir() {
        // Creates the folder on each call before returning its path, so callers can write into it
        // directly; getDownloadDir does the same for downloads.
        FileUtils.createDir(ImgDir);
        return ImgDir;
    }

    /**
     * 友盟分析
     *
     * @param channel
     */
    private void initUmeng(String channel) {
        // The resolved channel becomes the analytics channel; the trailing empty string is the
        // push-secret argument.
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", channel, UMConfigure.DEVICE_TYPE_PHONE, "");
        UMConfigure.setLogEnabled(false);
        // 选用 MobclickAgent.EScenarioType.E_UM_NORMAL 单一场景模式，选用场景类型请查看MobclickAgent.EScenarioType 中的说明
        UMConfigure.setEncryptEnabled(false); // 设置日志加密
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
//微信 appid appsecret
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
// QQ和Qzon的appid appkey
    }

    public static String getDownloadDir() {
        FileUtils.createDir(DownloadDir);
        return DownloadDir;
    }
}
