/*
 * Checks the server for a newer app version, notifies listeners, optionally prompts the user, and
 * downloads and installs the APK. checkUpdate sends the channel, version name and a 40-character
 * nonce, signed with an MD5 auth value. A response with data goes first to the optional callback,
 * then to an Update event when is_update is non-zero, and then, unless prompting is off, to an
 * update dialog. Accepting the dialog calls downloadFile, which shows a progress dialog and, on
 * completion, installs the APK and closes all activities. The show flag and the dialogs are
 * instance state shared across these calls.
 */
package com.lornelia.netbar.module;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import io.reactivex.subjects.PublishSubject;

import com.meituan.android.walle.WalleChannelReader;
import com.orhanobut.logger.Logger;
import com.lornelia.netbar.BuildConfig;
import com.lornelia.netbar.R;
import com.lornelia.netbar.app.App;
import com.lornelia.netbar.entities.AppInfo;
import com.lornelia.netbar.entities.MessageEvent;
import com.lornelia.netbar.entities.Update;
import com.lornelia.netbar.network.BaseResponse;
import com.lornelia.netbar.network.DLHttpUtils;
import com.lornelia.netbar.network.DataCallback;
import com.lornelia.netbar.network.exception.MyException;
import com.lornelia.netbar.network.lifeCycle.ActivityLifeCycleEvent;
import com.lornelia.cloudpcsdk.sunmoonlib.util.ActivityManager;
import com.lornelia.netbar.utils.ApkInfoUtil;
import com.lornelia.netbar.utils.AuthUtil;
import com.lornelia.netbar.utils.ChannelUtil;
import com.lornelia.netbar.utils.DownloadManager;
import com.lornelia.netbar.utils.EncryptUtil;
import com.lornelia.cloudpcsdk.cloudpc.wiget.dialog.HintDialog;
import com.lornelia.cloudpcsdk.cloudpc.utils.NonceUtils;
import com.lornelia.gamestream.core.utils.ToastUtil;
import com.lornelia.netbar.utils.UpdateDialog;
import com.lornelia.netbar.widget.dialog.single.IDialog;
import com.lornelia.netbar.widget.dialog.single.SingleDialog;
import com.lornelia.netbar.widget.dialog.single.manger.DialogWrapper;
import com.lornelia.netbar.widget.dialog.single.manger.DialogsManager;

import java.util.HashMap;

/**
 * 更新
 */
public class UpdateManger {

    /**
     * 提示弹窗
     */
    private HintDialog updateHintDialog;
    /**
     * Created on the first download and reused, so it stays bound to the context of that first
     * call.
     */
    private UpdateDialog mUpdateDlg;
    /**
     * Defaults to true; when false, the update dialog and the retry hint are suppressed, but the
     * callback and event still fire.
     */
    private boolean show = true;
    private Context mContext;
    public UpdateManger(Context context){
        this.mContext = context;
    }

    /**
     * Must be called before checkUpdate to affect that check's prompt.
     */
    public void showDialog(boolean show){
        this.show = show;
    }

    public void checkUpdate(PublishSubject<ActivityLifeCycleEvent> lifecycle){
        checkUpdate(lifecycle,null);
    }

    /**
     * 检查更新
     */
    public void checkUpdate(PublishSubject<ActivityLifeCycleEvent> lifecycle, final UpdateCallback updateCallback) {

        HashMap<String, String> map = new HashMap<>();

        // When Walle finds no channel in the package, ChannelUtil supplies it instead.
        String channel = WalleChannelReader.getChannel(App.getAppContext());
        if (channel == null) {
            channel = ChannelUtil.getChannel(App.getAppContext());
        }
        map.put("channel_code", channel);
        map.put("version", BuildConfig.VERSION_NAME);
        map.put("nonce", NonceUtils.randomString(40));
        // Auth goes in last because it is derived from the map, including the fresh nonce, so each
        // request carries a different value.
        map.put("auth", EncryptUtil.MD5(AuthUtil.getAuth(map)));
        new DLHttpUtils.Builder(mContext, DLHttpUtils.mApiClass).build().update(map, lifecycle, new DataCallback<BaseResponse<Update>>() {
            @Override
            public void onResponse(BaseResponse<Update> response) {
                Update data = response.getData();
                // A response without data is dropped silently, and the callback is not called in
                // that case.
                if (data != null) {
                    if (updateCallback != null){
                        // The callback fires before the event and the dialog, whatever the show
                        // flag.
                        updateCallback.onResult(true,data);
                    }

                    int is_update = data.getIs_update();
                    String msg = data.getMsg();
                    final String apk_url = data.getApk_url();
                    // Any non-zero value posts the event, including values other than 1 and 2.
                    if (is_update!=0) {
                        Logger.e("UpdateManger发送事件 "+ MessageEvent.EventCode.Update);
                        org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent(MessageEvent.EventCode.Update,data));
                    }
                    if (!show)return;
                    // 1 gives an optional update and 2 a forced one; an empty APK URL shows no
                    // dialog for either.
                    if (is_update == 1){
                        if (!TextUtils.isEmpty(apk_url)) {
                            showUpdateDialog(msg, apk_url, false);
                        }
                    }else if (is_update == 2){
                        if (!TextUtils.isEmpty(apk_url)) {
                            showUpdateDialog(msg, apk_url, true);
                        }
                    }
                }
            }
            @Override
            public void onErrors(int code, MyException exception) {
                // On error the callback gets false with no Update, and the message is also
                // toasted.
                if (updateCallback != null){
                    updateCallback.onResult(false,null);
                }
                ToastUtil.getInstance().show(exception.getMessage());
            }
        });
    }

    /**
     * The cancel button's flag is !strongUpdate, so a forced update passes false; the update
     * button's flag is always true.
     */
    public void showUpdateDialog(final String msg, final String url, final boolean strongUpdate){

       SingleDialog.Builder builder = new SingleDialog.Builder(mContext)
                .setAnimStyle(R.style.ad_dialog_anim)
                .setContent(msg)
                .setTitle("应用更新")
                .setNegativeButton("取消", !strongUpdate, new IDialog.OnClickListener() {
                    @Override
                    public void onClick(IDialog dialog) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("马上更新", true, new IDialog.OnClickListener() {
                    @Override
                    public void onClick(IDialog dialog) {
                        // The click does not dismiss this dialog itself; downloadFile only opens
                        // the progress dialog on top.
                        downloadFile(mContext,url,msg);
                    }
                });
        // Queued through DialogsManager rather than shown directly.
        DialogsManager.getInstance().requestShow(new DialogWrapper(builder));
    }

    /**
     * 下载APP
     * @param url 下载地址
     */
    public void downloadFile(final Context mContext, String url,String content) {
        // Clears the whole download directory first, so files from earlier downloads are removed
        // before this one starts.
        DownloadManager.deleteDir(App.getDownloadDir());
        if (mUpdateDlg == null){
            mUpdateDlg = new UpdateDialog(mContext);
        }
        mUpdateDlg.setUpdateContent(content);
        mUpdateDlg.show();
        AppInfo item = new AppInfo();
        item.setUrl(url);
        // The package name serves as both id and package name of the download item.
        item.setId(mContext.getPackageName());
        item.setPackage_name(mContext.getPackageName());
        DownloadManager.create().
                download(item, new DownloadManager.DownloadListener() {
                    @Override
                    public void downloadState(AppInfo downloadInfo, int progress, byte downloadState) {
                        // -3: download finished, install the apk
                        if (downloadState == -3){
                            mUpdateDlg.dismiss();
                            // Installing needs an Activity; for any other context the APK stays on
                            // disk and only an error is logged.
                            if (mContext instanceof Activity) {
                                ApkInfoUtil.installApp((Activity) mContext, DownloadManager.getAppSavePath(downloadInfo.getUrl()));
                                // All activities are closed right after the installer is launched.
                                ActivityManager.getInstance().closeAll();
                            }else {
                                Logger.e("[UpdateManger_01]context != Activity");
                            }
                        // -1: download failed
                        }else if (downloadState == -1){
                            mUpdateDlg.dismiss();
                            // The failed file is deleted, so a retry downloads from scratch.
                            DownloadManager.deleteApkFile(downloadInfo.getUrl());
                            ToastUtil.getInstance().show(mContext.getString(R.string.net_err));
                            // The hint dialog is re-shown only when prompting is on and a hint
                            // dialog has been assigned.
                            if (show && updateHintDialog != null) {
                                updateHintDialog.show();
                            }
                        }else {
                            // Every state other than -3 and -1 is treated as progress.
                            mUpdateDlg.setProgress(progress);
                        }
                    }
                });
    }

    public interface UpdateCallback{
        void onResult(boolean success, Update update);
    }
}
