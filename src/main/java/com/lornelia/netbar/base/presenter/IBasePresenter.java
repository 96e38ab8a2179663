package com.lornelia.netbar.base.presenter;

import io.reactivex.disposables.Disposable;

/**
 * Presenter side shared by every screen; BasePresenter implements it.
 */
public interface IBasePresenter<V extends BasePV> {
    void attachView(V view);

    void detachView();

    void addCompositeDisposable(Disposable disposable);
}
