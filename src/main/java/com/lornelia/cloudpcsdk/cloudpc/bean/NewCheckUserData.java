/*
 * Reply of the partner user info call: the common fields plus a data object with the profile,
 * grade, balance and presale right, all kept as strings.
 */
package com.lornelia.cloudpcsdk.cloudpc.bean;

import com.lornelia.cloudpcsdk.cloudpc.network.BaseResponse;

/**
 * 合作方用户信息，status 100 为有效
 */
public class NewCheckUserData extends BaseResponse {
    /**
     * This stays null when the reply has no data key, so check it before reading info.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Grade, balance and presale right stay unparsed strings; converting them to numbers or flags
     * is left to whoever reads them.
     */
    public static class DataBean {
        private InfoBean info;
        private String vipGrade;
        /**
         * 云豆余额
         */
        private String ext2;
        /**
         * 预售权限
         */
        private String preSell;

        public InfoBean getInfo() {
            return info;
        }

        public String getVipGrade() {
            return vipGrade;
        }

        public String getExt2() {
            return ext2;
        }

        public String getPreSell() {
            return preSell;
        }

        /**
         * The profile part of the data: nickname, avatar address and mobile number exactly as the
         * server sends them.
         */
        public static class InfoBean {
            private String nickname;
            private String useravatar;
            private String mobile;

            public String getNickname() {
                return nickname;
            }

            public String getUseravatar() {
                return useravatar;
            }

            public String getMobile() {
                return mobile;
            }
        }
    }
}
