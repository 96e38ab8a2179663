/*
 * Keeps a process-wide registry of activities keyed by simple class name. Each activity is held
 * through a weak reference, so the registry does not keep a finished screen alive. Registration
 * and lookup are synchronized on the single instance, and the finish helpers go through them.
 * closeAll iterates over a copy, so finishing screens does not disturb the map.
 */
package com.lornelia.cloudpcsdk.sunmoonlib.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 打开中的界面，按类名（getSimpleName）登记，可按名字取得或关闭
 */
public class ActivityManager {
    private static ActivityManager instance;
    private final HashMap<String, WeakReference<Activity>> activities = new HashMap<>();

    public static synchronized ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        // A second instance of the same class replaces the earlier entry, so only the latest
        // registered one can be found by name.
        activities.put(activity.getClass().getSimpleName(), new WeakReference<>(activity));
    }

    public synchronized void remove(Activity activity) {
        String key = activity.getClass().getSimpleName();
        WeakReference<Activity> ref = activities.get(key);
        // Removes the entry only if it still points at this activity or has been cleared, so
        // destroying an older instance does not unregister a newer one.
        if (ref != null && (ref.get() == activity || ref.get() == null)) {
            activities.remove(key);
        }
    }

    /**
     * 按类名取得界面，没有时为 null
     */
    public synchronized Activity get(String simpleName) {
        WeakReference<Activity> ref = activities.get(simpleName);
        return ref == null ? null : ref.get();
    }

    /**
     * 全部登记的界面（副本，可在遍历时关闭界面）
     */
    public synchronized HashMap<String, WeakReference<Activity>> getAll() {
        return new HashMap<>(activities);
    }

    /**
     * 按类名关闭界面
     */
    public void finishActivity(String simpleName) {
        // The entry stays registered after finish here; only remove or closeActivity drop it.
        Activity activity = get(simpleName);
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    public void closeActivity(Activity activity) {
        if (activity != null) {
            remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public void closeAll() {
        for (WeakReference<Activity> ref : getAll().values()) {
            Activity activity = ref.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
