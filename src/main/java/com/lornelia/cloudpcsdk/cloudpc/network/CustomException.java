/*
 * Maps failures to CloudpcException values that hold a message and an integer code.
 * nativeException classifies transport throwables by type, and responseException builds a value
 * from a server message and an HTTP status. Callers reach one shared instance through getInstance,
 * and the constants are the error codes that callbacks receive.
 */
package com.lornelia.cloudpcsdk.cloudpc.network;

import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import org.json.JSONException;

public class CustomException {

    public static final int NO_RESPONSE = 0;
    public static final int SUCCESS = 200;
    public static final int UNKNOWN_RESPONSE = 222;
    public static final int NotFound = 404;
    public static final int BadGateway = 502;
    /**
     * 未知错误
     */
    public static final int UNKNOWN = 1000;
    /**
     * 解析错误
     */
    public static final int PARSE_ERROR = 1001;
    /**
     * 网络错误
     */
    public static final int NETWORK_ERROR = 1002;
    /**
     * 协议出错
     */
    public static final int HTTP_ERROR = 1003;

    private static CustomException instance;
    private CloudpcException cloudpcException;

    /**
     * Double-checked locking: the lock is taken only while instance is null, and the inner check
     * stops two threads that both saw null from each creating one.
     */
    public static CustomException getInstance() {
        // 双重校验锁定
        if (instance == null) {
            synchronized (CustomException.class) {
                if (instance == null) {
                    instance = new CustomException();
                }
            }
        }
        return instance;
    }
    /**
     * Parse failures give PARSE_ERROR (1001). Connect, unknown-host and timeout failures give
     * NETWORK_ERROR (1002). Anything else keeps the throwable's own message, possibly null, with
     * UNKNOWN (1000).
     */
    public CloudpcException nativeException(Throwable t) {
        // 根据返回的异常类型,设置自定义异常类型
        if (t instanceof JsonParseException
                || t instanceof JSONException
                || t instanceof ParseException) {

            return CloudpcException.getInstance( "Json解析异常", PARSE_ERROR);
        } else if (t instanceof ConnectException) {
            return CloudpcException.getInstance("连接异常", NETWORK_ERROR);
        } else if (t instanceof UnknownHostException
                || t instanceof SocketTimeoutException) {
            return CloudpcException.getInstance( "UnknownHost or SocketTimeout", NETWORK_ERROR);
        } else {
            return CloudpcException.getInstance(t.getMessage(), UNKNOWN);
        }
    }

    /**
     * 404 and 502 get the status name prepended with no separator, so 502 with "down" gives
     * "BadGatewaydown". Any other code, 200 included, passes message and code through. The result
     * is also stored in the cloudpcException field until the next call.
     */
    public CloudpcException responseException(String msg, int code) {
        switch (code) {
            case SUCCESS:
                cloudpcException = CloudpcException.getInstance(msg,SUCCESS);
                break;
            case NotFound:
                cloudpcException = CloudpcException.getInstance( "NotFound"+msg, NotFound);
                break;
            case BadGateway:
                cloudpcException = CloudpcException.getInstance( "BadGateway"+msg, BadGateway);
                break;
            default:
                cloudpcException = CloudpcException.getInstance(msg, code);
                break;
        }
        return cloudpcException;
    }

}
