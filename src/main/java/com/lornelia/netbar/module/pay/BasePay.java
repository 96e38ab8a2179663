/*
 * Generic base for fluent payment builders: T is the subclass itself, and every method returns
 * this cast to T, so chained calls keep the subclass type while sharing one string parameter map.
 * pay and getPayStatus only return this.
 */
package com.lornelia.netbar.module.pay;

import android.text.TextUtils;

import java.util.HashMap;

public class BasePay <T>{

    protected HashMap<String, String> params = new HashMap<>();

    /**
     * 支付
     */
    public T pay(){

        return (T) this;
    }

    public T getPayStatus(){

        return (T) this;
    }

    /**
     * 添加参数
     */
    public T params(String key,String value){
        params.put(key,value);
        return (T) this;
    }

    /**
     * 添加参数集合
     */
    public T params(HashMap<String,String> params){

        // A null or empty map is ignored, and keys that already exist are overwritten by the new
        // values.
        if (params != null && !params.isEmpty()) {
            this.params.putAll(params);
        }

        return (T) this;
    }

    /**
     * 删除参数
     */
    public T removeParams(String key){
        if (!TextUtils.isEmpty(key)) {
            params.remove(key);
        }
        return (T) this;
    }

    public T removeAllParams(){
        if (params != null) {
            params.clear();
        }
        return (T) this;
    }
}
