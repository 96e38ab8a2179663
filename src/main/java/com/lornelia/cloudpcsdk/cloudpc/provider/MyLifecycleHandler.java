/*
 * Lifecycle callbacks that keep ActivityManager's list in step with the app's activities: each
 * created activity is added and each destroyed one is removed, and the other callbacks do nothing.
 * The handler takes effect only once it is registered with the Application.
 */
package com.lornelia.cloudpcsdk.cloudpc.provider;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.lornelia.cloudpcsdk.sunmoonlib.util.ActivityManager;

/**
 * 登记应用里创建和销毁的界面，供 ActivityManager 按名字关闭
 */
public class MyLifecycleHandler implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Adding on creation means an activity recreated after a configuration change is added
        // again as a new instance.
        ActivityManager.getInstance().addActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removing on destroy keeps finished activities out of the list, so closing by name does
        // not reach them.
        ActivityManager.getInstance().remove(activity);
    }
}
