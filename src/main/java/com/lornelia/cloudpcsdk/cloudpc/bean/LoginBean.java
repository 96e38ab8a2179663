/*
 * The login reply's data object, filled from the JSON keys token, uname and push_tag by their
 * names.
 */
package com.lornelia.cloudpcsdk.cloudpc.bean;

/**
 * 登录应答数据
 */
public class LoginBean {
    private String token;
    private String uname;
    private String push_tag;

    public String getToken() {
        return token;
    }

    public String getUname() {
        return uname;
    }

    public String getPush_tag() {
        return push_tag;
    }
}
