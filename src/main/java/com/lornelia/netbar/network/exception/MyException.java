/*
 * Holds an error code and a message in a single process-wide instance that is created on first
 * use. The chaining setters return that same object, so every caller keeping a reference sees
 * whatever code and message were set last.
 */
package com.lornelia.netbar.network.exception;

/**
 * 异常统一处理类
 */

public class MyException {
    private int code ;
    private String mMessage ;


    private static MyException  instance ;

    /**
     * 单例
     */
    public static MyException getInstance(){
        if (instance == null) {
            synchronized (MyException.class) {
                if (instance == null) {
                    instance = new MyException();
                }
            }

        }
        return instance ;
    }

    private MyException (){}

    public MyException setCode(int code) {
        this.code = code;
        return this;
    }

    public MyException setMessage(String message) {
        mMessage = message;
        return this;
    }

    public int getCode() {
        return code;
    }

    /**
     * 获取异常的消息
     */
    public String getMessage() {
        return mMessage;
    }
}
