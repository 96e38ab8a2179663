package com.lornelia.netbar.base.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import io.reactivex.subjects.PublishSubject;

import com.lornelia.netbar.network.lifeCycle.ActivityLifeCycleEvent;

/**
 * 发布生命周期事件的activity基类
 */
public class RxBaseActivity extends AppCompatActivity {

    /**
     * One instance per activity; every lifecycle event below is pushed before the matching super
     * call, and getPublishSubject in BaseActivity returns this field.
     */
    protected final PublishSubject<ActivityLifeCycleEvent> lifeSubject = PublishSubject.create();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        lifeSubject.onNext(ActivityLifeCycleEvent.CREATE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        lifeSubject.onNext(ActivityLifeCycleEvent.START);
        super.onStart();
    }

    @Override
    protected void onResume() {
        lifeSubject.onNext(ActivityLifeCycleEvent.RESUME);
        super.onResume();
    }

    @Override
    protected void onPause() {
        lifeSubject.onNext(ActivityLifeCycleEvent.PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifeSubject.onNext(ActivityLifeCycleEvent.STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Requests bound to this stream are cut off on DESTROY (DLHttpUtils).
        lifeSubject.onNext(ActivityLifeCycleEvent.DESTROY);
        super.onDestroy();
    }
}
