/*
 * Generic reply used by Api, with one extra show string that says how msg is displayed.
 */
package com.lornelia.cloudpcsdk.cloudpc.network.api;

import com.lornelia.cloudpcsdk.cloudpc.network.ConnectBaseResponse;

/**
 * 带数据的应答，另有 show：为 "box" 时提示文字用对话框显示
 */
public class ApiResponse<T> extends ConnectBaseResponse<T> {
    private String show;

    public String getShow() {
        return show;
    }
}
