/*
 * One machine room: its id, its name, the ip and port to measure against, and a delay that
 * setDelay fills in after measuring.
 */
package com.lornelia.cloudpcsdk.cloudpc.bean;

/**
 * 机房：id、名称、测速地址（ip、port）和测得的延迟（毫秒整数文字，测不通时为空）
 */
public class TestServerInfo {
    private String id;
    private String name;
    private String ip;
    private int port;
    /**
     * A string and not a number, for example "35" for 35 ms, so it must be parsed before rooms are
     * ranked by delay.
     */
    private String delay;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public String getDelay() {
        return delay;
    }

    public void setDelay(String delay) {
        this.delay = delay;
    }
}
