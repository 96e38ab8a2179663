/*
 * Shows the about screen: the build's version name, the app icon, and an update hint that starts
 * the update check when the screen is built. When a MessageEvent with code Update arrives on the
 * main thread, the hint text and colour change and the Update is kept. A later tap on the hint
 * uses that Update to open UpdateManger's update dialog. Rapid taps on the icon, counted in
 * four-second windows, open PosternActivity, but only when the app is debuggable.
 */
package com.lornelia.netbar.ui.activity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;
import com.orhanobut.logger.Logger;
import com.lornelia.netbar.BuildConfig;
import com.lornelia.netbar.R;
import com.lornelia.netbar.base.Contract;
import com.lornelia.netbar.base.activity.BaseActivity;
import com.lornelia.netbar.entities.MessageEvent;
import com.lornelia.netbar.entities.Update;
import com.lornelia.netbar.module.UpdateManger;
import com.lornelia.netbar.presenter.AboutActivityP;
import com.lornelia.netbar.utils.GlideUtils;
import com.lornelia.netbar.utils.annotation.BindEventBus;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

@BindEventBus
public class AboutActivity extends BaseActivity<AboutActivityP> implements View.OnClickListener, Contract.IAboutActivityPV {

    @BindView(R.id.icon)
    ImageView dlIcon;
    @BindView(R.id.version_status)
    LinearLayout versionStatus;
    @BindView(R.id.hint_update)
    TextView hintUpdate;
    @BindView(R.id.version)
    TextView version;

    private UpdateManger updateManger;
    /**
     * Null until an Update event arrives; while null, tapping the hint does nothing.
     */
    private Update mUpdate;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView() {
        // The version label is the build's version name. It is not read from the package.
        version.setText(BuildConfig.VERSION_NAME);
        hintUpdate.setOnClickListener(this);
        GlideUtils.loadUrl(this, R.mipmap.netbar_icon, dlIcon, (int) getResources().getDimension(R.dimen.px10));
        // Counts icon clicks within a 4 second window; 3 or more opens the debug screen in debuggable builds
        Disposable subscription = RxView.clicks(dlIcon)
                .share()
                .buffer(4000, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .map(new Function<List<Object>, Integer>() {
                    @Override
                    public Integer apply(List<Object> list) throws Exception {
                        // Timed buffers emit even when empty, so a count of 0 is logged every four
                        // seconds while subscribed.
                        return list.size();
                    }
                })
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer clickCount) throws Exception {
                        if(clickCount >= 3){
                            if(isApkInDebug(AboutActivity.this)){
                                startActivity(PosternActivity.class,null);
                            }
                        }

                        Logger.i("点击了" + clickCount + "次");
                    }
                });
        // Handed to the presenter's composite so it is disposed along with the presenter's other
        // subscriptions.
        mPresenter.addCompositeDisposable(subscription);
        updateManger = new UpdateManger(this);


        updateManger.showDialog(false);
        // The check is given this activity's publish subject.
        updateManger.checkUpdate(getPublishSubject());

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void needUpdate(MessageEvent<Update> event) {
        // Events with any other code are ignored.
        if (event.getCode() == MessageEvent.EventCode.Update) {
            hintUpdate.setText("有新版本");
            hintUpdate.setTextColor(getResources().getColor(R.color.update_hint));
            mUpdate = event.getData();
        }
    }

    /**
     * Reads FLAG_DEBUGGABLE from the application info. Any exception yields false, which keeps the
     * debug screen closed.
     */
    public static boolean isApkInDebug(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hint_update:

                if (mUpdate != null) {
                    String apk_url = mUpdate.getApk_url();
                    String msg = mUpdate.getMsg();
                    // The dialog opens only with a non-empty APK URL. The third argument is true
                    // exactly when is_update equals 2.
                    if (updateManger != null && !TextUtils.isEmpty(apk_url)) {
                        updateManger.showUpdateDialog(msg, apk_url, mUpdate.getIs_update()==2);
                    }
                }
                break;
        }
    }
}
