/*
 * Holds the payload types that WebSocketUtil decodes from pushed messages with Gson. Gson fills
 * the private fields by matching JSON keys to field names, so renaming a field stops that key from
 * being read. After parsing, only time_slot_in can be changed, through its setter.
 */
package com.lornelia.cloudpcsdk.cloudpc.websocket;

import com.lornelia.cloudpcsdk.cloudpc.bean.NewConnect;

/**
 * 长连接推送的数据
 */
public class DataBean {

    /**
     * 排队成功：排到的资源
     */
    public static class WaitSucc {
        private String productcode;
        private String product_vip;
        /**
         * If the key is missing from the JSON, the value stays 0, which does not mean a time-slot
         * member.
         */
        private int time_slot_in;
        private String pcode;
        private String resourceid;
        private String login_name;
        private String game_mark;
        private String txt;
        /**
         * Kept as a string and not parsed here.
         */
        private String mould_data;
        private String time_slot_txt;

        public String getProductcode() {
            return productcode;
        }

        public String getProduct_vip() {
            return product_vip;
        }

        /**
         * 1 为分时会员
         */
        public int getTime_slot_in() {
            return time_slot_in;
        }

        public void setTime_slot_in(int time_slot_in) {
            this.time_slot_in = time_slot_in;
        }

        public String getPcode() {
            return pcode;
        }

        public String getResourceid() {
            return resourceid;
        }

        public String getLogin_name() {
            return login_name;
        }

        public String getGame_mark() {
            return game_mark;
        }

        public String getTxt() {
            return txt;
        }

        /**
         * 价格模版的 JSON 文字
         */
        public String getMould_data() {
            return mould_data;
        }

        public String getTime_slot_txt() {
            return time_slot_txt;
        }
    }

    /**
     * 价格模版，与 NewConnect.mould_data 相同
     */
    public static class mould_data extends NewConnect.mould_data {
    }
}
