/*
 * Returns fixed base URLs, each ending in a slash, for the three SDK API hosts; no setting or
 * environment switch is read.
 */
package com.lornelia.cloudpcsdk.cloudpc.utils;

/**
 * SDK 接口的主机地址（与 DLRetrofitUtils 的线上环境相同）
 */
public class ApiUrlUtils {

    public static String getApiUrl() {
        return "https://api.example/";
    }

    public static String getYunApiUrl() {
        return "https://gw.example/";
    }

    public static String getOpenApiUrl() {
        return "https://open.example/";
    }
}
