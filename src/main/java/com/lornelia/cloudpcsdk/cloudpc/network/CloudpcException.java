/*
 * Failure value holding a message and a code, created only through getInstance. It does not extend
 * Throwable, so it cannot be thrown and is passed around as a plain value.
 */
package com.lornelia.cloudpcsdk.cloudpc.network;

/**
 * 请求失败的信息：提示文字和错误码
 */
public class CloudpcException {
    private final String mMessage;
    private final int code;

    /**
     * The constructor is private, so getInstance is the only way in, and each call to it returns a
     * new object.
     */
    private CloudpcException(String message, int code) {
        this.mMessage = message;
        this.code = code;
    }

    public static CloudpcException getInstance(String message, int code) {
        return new CloudpcException(message, code);
    }

    public String getmMessage() {
        return mMessage;
    }

    public int getCode() {
        return code;
    }
}
