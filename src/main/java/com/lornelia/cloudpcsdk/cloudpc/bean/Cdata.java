package com.lornelia.cloudpcsdk.cloudpc.bean;

/**
 * 资源确认数据（confirm_data 的 JSON），resid 为资源 id
 */
public class Cdata {
    private String resid;

    public String getResid() {
        return resid;
    }
}
