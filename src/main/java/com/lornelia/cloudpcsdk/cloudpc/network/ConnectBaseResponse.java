/*
 * Generic reply: the common fields plus data of type T. toString appends data using that object's
 * own toString.
 */
package com.lornelia.cloudpcsdk.cloudpc.network;

/**
 * 带数据的应答：公共部分加 data
 */
public class ConnectBaseResponse<T> extends BaseResponse {
    private T data;

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return super.toString() + ", data=" + data;
    }
}
