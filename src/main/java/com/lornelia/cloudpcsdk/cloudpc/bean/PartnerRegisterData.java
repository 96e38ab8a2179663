/*
 * Reply of partner account registration: the common fields plus the created account name, password
 * and bound mobile number, all as strings.
 */
package com.lornelia.cloudpcsdk.cloudpc.bean;

import com.lornelia.cloudpcsdk.cloudpc.network.BaseResponse;

/**
 * 合作方账号注册应答：云服账号、密码和绑定的手机号
 */
public class PartnerRegisterData extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String uname;
        /**
         * BaseResponse.toString prints only success, status and msg, so printing this reply does
         * not show the password.
         */
        private String password;
        private String mobile;

        public String getUname() {
            return uname;
        }

        public String getPassword() {
            return password;
        }

        public String getMobile() {
            return mobile;
        }
    }
}
