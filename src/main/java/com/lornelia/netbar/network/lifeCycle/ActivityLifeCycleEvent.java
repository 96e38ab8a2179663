/*
 * Names the six Activity lifecycle stages, from creation to destruction, as enum constants.
 */
package com.lornelia.netbar.network.lifeCycle;

/**
 * Activity 的生命周期事件
 */
public enum ActivityLifeCycleEvent {
    CREATE, START, RESUME, PAUSE, STOP, DESTROY
}
