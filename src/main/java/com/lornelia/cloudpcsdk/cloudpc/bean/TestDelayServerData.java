/*
 * Reply holding the machine room list; setData lets the list be replaced after the reply is
 * received.
 */
package com.lornelia.cloudpcsdk.cloudpc.bean;

import com.lornelia.cloudpcsdk.cloudpc.network.BaseResponse;

import java.util.List;

/**
 * 机房（测速服务器）列表
 */
public class TestDelayServerData extends BaseResponse {
    private List<TestServerInfo> data;

    public List<TestServerInfo> getData() {
        return data;
    }

    public void setData(List<TestServerInfo> data) {
        this.data = data;
    }
}
