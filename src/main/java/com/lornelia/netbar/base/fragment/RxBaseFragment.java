/*
 * Publishes each main fragment lifecycle callback on an RxJava PublishSubject, so subscribers can
 * react when the fragment reaches a given stage. Each override emits its event first and then
 * calls the superclass method.
 */
package com.lornelia.netbar.base.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lornelia.netbar.network.lifeCycle.FragmentLifeCycleEvent;

/**
 * 发布生命周期事件的fragment基类
 */

public class RxBaseFragment extends Fragment {

    /**
     * A PublishSubject keeps no history: a subscriber gets only the events emitted after it
     * subscribes.
     */
    public io.reactivex.subjects.PublishSubject<FragmentLifeCycleEvent> fragmentLife = io.reactivex.subjects.PublishSubject.create();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A subclass that overrides onCreateView without calling super never emits this event.
        fragmentLife.onNext(FragmentLifeCycleEvent.onCreateView);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        fragmentLife.onNext(FragmentLifeCycleEvent.onStart);
        super.onStart();
    }

    @Override
    public void onResume() {
        fragmentLife.onNext(FragmentLifeCycleEvent.onResume);
        super.onResume();
    }

    @Override
    public void onPause() {
        fragmentLife.onNext(FragmentLifeCycleEvent.onPause);
        super.onPause();
    }

    @Override
    public void onStop() {
        fragmentLife.onNext(FragmentLifeCycleEvent.onStop);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        fragmentLife.onNext(FragmentLifeCycleEvent.onDestroyView);
        super.onDestroyView();
    }
}
