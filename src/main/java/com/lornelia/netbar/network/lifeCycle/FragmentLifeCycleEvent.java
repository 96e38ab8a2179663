/*
 * Names seven Fragment lifecycle stages, from view creation to detach, as enum constants.
 */
package com.lornelia.netbar.network.lifeCycle;

/**
 * Fragment 的生命周期事件
 */

public enum FragmentLifeCycleEvent {
    onCreateView, onStart, onResume, onPause, onStop, onDestroyView, onDetach
}
