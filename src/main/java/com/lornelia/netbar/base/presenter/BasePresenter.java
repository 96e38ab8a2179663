/*
 * Holds the view a presenter works with and the RxJava subscriptions it owns, from attachView
 * until detachView. attachView stores the view and then calls the onCreate hook. detachView clears
 * the subscriptions, calls the onDestroy hook, and only then drops the view, so getView still
 * works inside onDestroy.
 */
package com.lornelia.netbar.base.presenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import com.orhanobut.logger.Logger;

public class BasePresenter<V extends BasePV> implements IBasePresenter<V> {
    private V mView; //View接口对象
    protected CompositeDisposable compositeDisposable; // Disposable容器管理类

    @Override
    public void attachView(V view) {
        this.mView = view;
        onCreate();//需要的时候直接重写此方法即可
    }


    protected void onCreate() {

    }

    /**
     * Returns an empty string instead of throwing when no view or context is attached.
     */
    public String getString(int id) {
        return mView != null && mView.getContext() != null ? mView.getContext().getResources().getString(id) : "";
    }


    /**
     * Throws IllegalStateException once detachView has run; callbacks that may arrive later can
     * test isViewAttached first.
     */
    public V getView() {
        if (mView == null) {
            Logger.e("[BasePresenter001]：View is Null");
            throw new IllegalStateException("view not attached");
        }
        return mView;
    }

    public boolean isViewAttached() {
        return mView != null;
    }

    /**
     * 添加订阅关系/向容器中添加订阅
     *
     * @param disposable 要添加的订阅
     */
    @Override
    public void addCompositeDisposable(Disposable disposable) {
        // The container is created lazily on the first add.
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    /**
     * 在接口管理器中取消订阅
     * 移除订阅关系,,内容变为未订阅
     * 释放资源 这里最好取消订阅,管理起来,
     */
    @Override
    public void detachView() {
        clearCompositeDisposable();//释放订阅关系

        onDestroy(); // 重置资源

        mView = null;

        System.gc();

    }

    /**
     * 从管理器中移除订阅,解除订阅关系,,内容变为未订阅
     */
    private void clearCompositeDisposable() {
        if (compositeDisposable != null) {
            // clear disposes every added subscription and leaves the container usable for later
            // adds.
            compositeDisposable.clear();
        }
    }
    public  void onDestroy() {
    };
}
