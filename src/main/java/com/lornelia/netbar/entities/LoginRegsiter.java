/*
 * Read-only holder for a login result's token, user name and mobile; nothing in this class assigns
 * these fields.
 */
package com.lornelia.netbar.entities;

/**
 * 登录/注册接口返回的用户数据
 */
public class LoginRegsiter {
    private String token;
    private String username;
    private String mobile;

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }

    public String getMobile() {
        return mobile;
    }
}
