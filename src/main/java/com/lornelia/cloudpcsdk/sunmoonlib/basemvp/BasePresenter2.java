package com.lornelia.cloudpcsdk.sunmoonlib.basemvp;

import android.content.Context;

/**
 * Presenter base of the SDK screens. BActivity attaches the screen as the view and its context,
 * then runs onCreate, so subclasses may use mView from onCreate on.
 */
public class BasePresenter2<V> {
    protected V mView;
    private Context mContext;

    public void attachView(V view, Context context) {
        mView = view;
        mContext = context;
        onCreate();
    }

    public void onCreate() {
    }

    public void onDestroy() {
    }

    /**
     * Returns "" while no view is attached.
     */
    public String getString(int resId) {
        return mContext == null ? "" : mContext.getString(resId);
    }
}
