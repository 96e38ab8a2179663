/*
 * Provides a generic base for fragments that work with a presenter. The presenter class is read
 * from the first type argument of the concrete subclass and created by reflection. onCreateView
 * inflates the layout from getLayoutId, binds views with ButterKnife, registers on the default
 * EventBus when the class carries BindEventBus, builds the presenter and the loading dialog,
 * attaches the presenter and calls initView last. onDestroyView undoes these steps before calling
 * super. As a BasePV it gives presenters a context, toasts, a loading dialog, activity starts and
 * the lifecycle subject.
 */
package com.lornelia.netbar.base.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.orhanobut.logger.Logger;
import com.lornelia.netbar.base.presenter.BasePV;
import com.lornelia.netbar.base.presenter.BasePresenter;
import com.lornelia.gamestream.core.utils.ToastUtil;
import com.lornelia.netbar.utils.annotation.BindEventBus;
import com.lornelia.netbar.widget.dialog.LoadingDialog;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * fragment基类
 */

public abstract class BaseFragment<T extends BasePresenter, V extends BasePV> extends RxBaseFragment implements BasePV {

    public T mPresenter;
    private LoadingDialog mLoadingDialog;
    private Unbinder mBind;
    /**
     * Set in onAttach and never cleared, so getContext keeps returning it after the fragment
     * detaches.
     */
    private Context mContext;

    /**
     * 获取上下文
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(getLayoutId(), container, false);
        // The Unbinder is kept so onDestroyView can release the bound views.
        mBind = ButterKnife.bind(this, rootView);

        //[注册事件总线]判断是否需要注册
        if (this.getClass().isAnnotationPresent(BindEventBus.class)) {
            Logger.e(getClass() + " 注册事件");
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }

        // getPresenter returns null when reflection fails, so the null checks below and in
        // onDestroyView must stay.
        mPresenter = getPresenter();

        if (getActivity() != null) {
            // The dialog exists only if an activity was present here; while it is null,
            // showLoading and hideLoading do nothing.
            mLoadingDialog = new LoadingDialog(getActivity());
        }

        if (mPresenter != null) {
            mPresenter.attachView(this);
        }

        // initView runs last, so subclasses can use the bound views and the attached presenter in
        // it.
        initView();

        return rootView;
    }

    /**
     * Overrides Fragment.getContext to return the context stored in onAttach.
     */
    @Override
    public Context getContext() {
        return mContext;
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    /**
     * Hands presenters the RxBaseFragment subject that emits this fragment's lifecycle events.
     */
    @Override
    public io.reactivex.subjects.PublishSubject getPublishSubject() {
        return fragmentLife;
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.getInstance().show(msg);
    }

    @Override
    public void showLoading() {
        // The isShowing checks make repeated show or hide calls do nothing.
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

    /**
     * Reads the generic superclass of the runtime class: for a class declared as extends
     * BaseFragment<LoginPresenter, LoginView>, argument 0 is LoginPresenter, and it is built with
     * its no-argument constructor. If the direct superclass is not parameterized, argument 0 is
     * not a Class, or construction fails, the exception is caught, logged, and null is returned.
     */
    public T getPresenter() {
        T t=null;
        try {
            //获取BaseFragment所有泛型的数组；  T和V;
            Type superType=getClass().getGenericSuperclass();
            //获取Presenter的子类；
            ParameterizedType parameterizedType = (ParameterizedType) superType;
            Type[] actualTypeArguments = parameterizedType.getActualTypeArguments();
            Class<T> presenter = (Class<T>) actualTypeArguments[0];
            t = presenter.newInstance();
        }catch (Exception e){
            Log.e("MyException", "BaseActivity获取presenter的实例失败！！！");
        }
        return t;
    }

    @Override
    public void startActivity(Class<?> clz, Bundle options) {
        // Uses the context stored in onAttach; options, when given, are copied in as extras.
        Intent intent = new Intent(getContext(), clz);
        if (options != null) {
            intent.putExtras(options);
        }
        startActivity(intent);
    }

    /**
     * 销毁View
     */
    @Override
    public void onDestroyView() {
        // Checks isRegistered, so unregister is only called for a subscriber that is actually
        // registered.
        if (this.getClass().isAnnotationPresent(BindEventBus.class)&& org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
        // The presenter is detached while the views are still bound, so its subscriptions are
        // cleared before ButterKnife unbinds.
        if (mPresenter != null) {
            mPresenter.detachView();
            mPresenter = null;
        }
        if (mBind != null) {
            mBind.unbind();
            mBind = null;
        }
        // Dismisses the dialog so it does not outlive the view.
        hideLoading();

        // Called last, so RxBaseFragment publishes onDestroyView after this cleanup.
        super.onDestroyView();
    }

}
