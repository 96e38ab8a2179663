/*
 * Generic event that pairs an int code with a typed payload, both fixed at construction.
 */
package com.lornelia.netbar.entities;

/**
 * EventBus 事件：code 区分事件，data 为携带的数据
 */
public class MessageEvent<T> {
    private int code;
    private T data;

    public MessageEvent(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    /**
     * Known values for code; receivers compare getCode against these.
     */
    public static class EventCode {
        public static final int Update = 1;//有新版本
        public static final int AdCode_HomeFragment = 2;//首页广告
        public static final int Mine_Refresh = 3;//刷新我的页面
    }
}
