/*
 * Room id, ip and delay text set only in the constructor. The class has no getters, so its values
 * are read only by serializing it.
 */
package com.lornelia.cloudpcsdk.cloudpc.bean;

/**
 * 测得可用的机房，上传时序列化为 idc_list
 */
public class UsableIdc {
    private String id;
    private String ip;
    private String delay;

    public UsableIdc(String id, String ip, String delay) {
        this.id = id;
        this.ip = ip;
        this.delay = delay;
    }
}
