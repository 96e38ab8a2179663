/*
 * Turns failures into MyException values that carry an integer code and a message for the network
 * callbacks. customException maps a Throwable onto the ErrorCode constants by its type, and
 * responseException wraps a message and code that the caller supplies. Both methods fill in and
 * return the one shared MyException instance, so each result stays valid only until the next
 * conversion overwrites it.
 */
package com.lornelia.netbar.network.exception;

import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import org.json.JSONException;

/**
 * 将异常转换
 */

public class ExceptionHandle {

    /**
     * 错误码
     */
    public static class ErrorCode {
        /**
         * 未知错误
         */
        public static final int Unknown = 1000;
        /**
         * 解析错误
         */
        public static final int Parse_Error = 1001;
        /**
         * 网络错误
         */
        public static final int Network_Error = 1002;
        /**
         * 协议出错
         */
        public static final int Http_Error = 1003;
        /**
         * 成功
         */
        public static final int Success = 200;

        /**
         * token验证不过
         */
        public static final int Token_Invalid = 101;
    }


    /**
     * The message is copied first, then the code is chosen. JSON and text parse errors give 1001;
     * connect, unknown-host and socket-timeout errors give 1002; anything else gives 1000.
     */
    public static MyException customException(Throwable e) {
        MyException myException = MyException.getInstance();
        myException.setMessage(e.getMessage());
        if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            return myException.setCode(ErrorCode.Parse_Error);

        } else if (e instanceof ConnectException) {
            return myException.setCode(ErrorCode.Network_Error);
        } else if (e instanceof UnknownHostException || e instanceof SocketTimeoutException) {
            return myException.setCode(ErrorCode.Network_Error);
        } else {
            return myException.setCode(ErrorCode.Unknown);
        }
    }


    /**
     * No mapping is done here: the code is stored as given, so a server code of 101 stays 101.
     */
    public static MyException responseException(String msg , int code){
        MyException exception = MyException.getInstance();
        exception.setMessage(msg);
        exception.setCode(code);
        return exception;
    }

}
