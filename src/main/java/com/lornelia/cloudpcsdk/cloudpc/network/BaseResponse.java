/*
 * Common part of every SDK reply; each subclass adds its own data field on top of it.
 */
package com.lornelia.cloudpcsdk.cloudpc.network;

/**
 * SDK 接口应答的公共部分。JSON：success（请求是否成功）、status（业务状态码）、msg（提示文字）
 */
public class BaseResponse {
    /**
     * success and status are separate, so a successful request can still carry a business status
     * code. Missing keys read as false and 0.
     */
    private boolean success;
    private int status;
    private String msg;

    public boolean isSuccess() {
        return success;
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "success=" + success + ", status=" + status + ", msg=" + msg;
    }
}
