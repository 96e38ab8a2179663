package com.lornelia.netbar.base.presenter;

import android.content.Context;
import android.os.Bundle;

import io.reactivex.subjects.PublishSubject;

/**
 * View side shared by every screen contract; BaseActivity and BaseFragment implement it.
 */
public interface BasePV {
    Context getContext();

    /**
     * Lifecycle stream of the screen, raw because activities and fragments emit different event
     * types.
     */
    PublishSubject getPublishSubject();

    void showToast(String msg);

    void showLoading();

    void hideLoading();

    void startActivity(Class<?> cls, Bundle bundle);
}
