package com.lornelia.cloudpcsdk.cloudpc.network.api;

// 网吧 wifi 接口（http://203.0.113.10/），目前没有调用的方法
public interface WifiApi {
}
