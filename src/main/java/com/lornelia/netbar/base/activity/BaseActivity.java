/*
 * Shared base for screens. On creation it registers the screen with the activity stack, adjusts
 * the status bar, inflates the layout and binds views. It then optionally joins EventBus, builds
 * its presenter by reflection from the generic type argument, asks for missing permissions, and
 * only then calls the subclass's initView. As a BasePV it gives presenters toasts, a loading
 * dialog, navigation, a context and the lifecycle subject. onDestroy undoes the registrations and
 * detaches and drops the presenter.
 */
package com.lornelia.netbar.base.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.orhanobut.logger.Logger;
import com.lornelia.gamestream.core.tools.OSTools;
import com.lornelia.gamestream.core.utils.SystemBarHelper;
import com.lornelia.netbar.base.presenter.BasePV;
import com.lornelia.netbar.base.presenter.BasePresenter;
import com.lornelia.netbar.ui.activity.HomeActivity;
import com.lornelia.netbar.ui.activity.LoginActivity;
import com.lornelia.netbar.ui.activity.ModificationPwdActivity;
import com.lornelia.netbar.ui.activity.RegisterActivity;
import com.lornelia.netbar.ui.activity.ResetPwdActivity;
import com.lornelia.netbar.ui.activity.ShowImageViewActivity;
import com.lornelia.netbar.ui.activity.SplashActivity;
import com.lornelia.netbar.ui.activity.VerifyPhoneActivity;
import com.lornelia.cloudpcsdk.sunmoonlib.util.ActivityManager;
import com.lornelia.netbar.utils.KeyboardUtils;
import com.lornelia.netbar.utils.PermissionUtils;
import com.lornelia.netbar.utils.StatusBarCompat;
import com.lornelia.gamestream.core.utils.ToastUtil;
import com.lornelia.netbar.utils.annotation.BindEventBus;
import com.lornelia.netbar.widget.dialog.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;

import org.greenrobot.eventbus.EventBus;

/**
 * T must appear as a concrete class directly in the subclass's extends clause and have a public
 * no-argument constructor; otherwise no presenter is created.
 */
public abstract class BaseActivity<T extends BasePresenter> extends RxBaseActivity implements BasePV {
    protected abstract void initView();

    protected abstract int getLayoutId();

    /**
     * Null when reflection fails and again after onDestroy, so calls on the presenter must be
     * null-checked.
     */
    public T mPresenter;
    public Unbinder mBind;
    private LoadingDialog mLoadingDialog;
    /**
     * True when the status bar is already handled; when false, onCreate falls back to a grey bar.
     */
    private boolean mIsFitStatusBar;

    /**
     * Passed to setPermission and returned as requestCode in onRequestPermissionsResult.
     */
    public int permissionRequestCode = 1;//权限请求的requestCode

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionUtils decides grant or failure from the results and calls back; either way the
        // user only sees a toast.
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults,
                new PermissionUtils.PermissionGrant() {
                    @Override
                    public void onPermissionGranted(int requestCode) {
                        showToast("授权成功");
                    }

                    @Override
                    public void onPermissionFailure(int requestCode) {
                        showToast("授权失败");
                    }
                });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added first and removed in onDestroy, which keeps the stack in step with live screens.
        ActivityManager.getInstance().addActivity(this);
        fitStatusBarColor();
        // Order matters: fitStatusBarColor sets the flag, the bar is made transparent, and only
        // screens left unfitted are then repainted grey. Example: an unlisted screen on an Android
        // 5 device without MIUI leaves the flag false and ends with #bbbbbb.
        StatusBarCompat.compat(this, Color.TRANSPARENT);
        if (!mIsFitStatusBar) {
            StatusBarCompat.compat(this, Color.parseColor("#bbbbbb"));
        }
        // The layout must be set before ButterKnife.bind, which looks up the views it binds.
        setContentView(getLayoutId());
        mBind = ButterKnife.bind(this);
        // Only classes carrying BindEventBus subscribe, and onDestroy checks the same annotation
        // before unregistering.
        if (getClass().isAnnotationPresent(BindEventBus.class)) {
            EventBus.getDefault().register(this);
        }
        // The presenter is attached before initView, so initView may call into it when it exists.
        mPresenter = getPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }


        if (!PermissionUtils.checkPermissions(this, PermissionUtils.PERMISSIONGROUP)) {
            PermissionUtils.setPermission(this, PermissionUtils.PERMISSIONGROUP, permissionRequestCode);
        }
        // Created before initView so showLoading works there; the null checks cover calls made
        // before this line.
        mLoadingDialog = new LoadingDialog(this);
        initView();
    }

    /**
     * 设置状态栏颜色（根据不同机型做出相应适配）
     */
    private void fitStatusBarColor() {
        changeStatusColor();
        // 以下页面的状态栏不做兼容处理
        if (this instanceof SplashActivity || this instanceof RegisterActivity
                || this instanceof LoginActivity || this instanceof VerifyPhoneActivity
                || this instanceof ResetPwdActivity || this instanceof ModificationPwdActivity || this instanceof HomeActivity || this instanceof ShowImageViewActivity) {
            mIsFitStatusBar = true;
            return;
        }

        // MIUI 6 or later is checked before the SDK level.
        if (OSTools.isMIUI6Later()) {
            // MIUI6及以上使用深色状态栏文字
            SystemBarHelper.setStatusBarDarkModeForMIUI6(getWindow(), true);
            mIsFitStatusBar = true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 6.0及以上使用浅色状态栏模式（深色文字）
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Content is laid out behind the status bar, and the light-bar flag asks for dark
            // icons.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            mIsFitStatusBar = true;
        }
    }

    private void changeStatusColor() {
        /**
         * 适配7.0状态栏变成半透明灰色状态：将DecorView的mSemiTransparentStatusBarColor设为透明
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Class decorViewClazz = null;
            try {
                // Reads an internal field by name; any failure, such as a renamed class or field,
                // is swallowed and the default colour stays.
                decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
                Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
                field.setAccessible(true);
                field.setInt(getWindow().getDecorView(), Color.TRANSPARENT);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public Context getContext() {
        return BaseActivity.this;
    }

    @Override
    public io.reactivex.subjects.PublishSubject getPublishSubject() {
        // Exposes the subject held by RxBaseActivity so presenters can follow this screen's
        // lifecycle.
        return lifeSubject;
    }

    @Override
    public void showToast(String msg) {
        if (msg != null) {
            ToastUtil.getInstance().show(msg);
        }
    }

    @Override
    public void showLoading() {
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }





    @Override
    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    @Override
    public void finish() {
        // The keyboard is hidden from the focused view before the window goes away.
        KeyboardUtils.hideKeyboard(getCurrentFocus());
        super.finish();
    }


    /**
     * 获取Presenter的实例（通过反射的方式）
     *
     * @return Presenter
     */

    private T getPresenter() {
        T t = null;
        try {
            // For a subclass of a subclass, the direct superclass may not be parameterized, so
            // this cast can throw; the catch below turns that into a null presenter.
            ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
            Class clazz = (Class) type.getActualTypeArguments()[0];
            t = (T) clazz.newInstance();
        } catch (Exception e) {
            Logger.e("MyException", "BaseActivity获取presenter的实例失败！！！");
        }
        return t;
    }

    @Override
    protected void onDestroy() {
        // Teardown mirrors onCreate: leave the stack, dismiss the dialog while the window is still
        // alive, unsubscribe, detach and clear the presenter, then call super.
        ActivityManager.getInstance().remove(this);
        hideLoading();
        if (getClass().isAnnotationPresent(BindEventBus.class) && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mPresenter != null) {
            mPresenter.detachView();
            mPresenter = null;
            System.gc();
        }
        super.onDestroy();
    }


}
