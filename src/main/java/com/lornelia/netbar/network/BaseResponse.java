/*
 * Generic response envelope with a status code, a message and a typed payload, all read-only.
 */
package com.lornelia.netbar.network;

/**
 * 接口返回的通用结构：status 200 成功，101 token失效，其他为错误
 */
public class BaseResponse<T> {
    private int status;
    private String message;
    private T data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
