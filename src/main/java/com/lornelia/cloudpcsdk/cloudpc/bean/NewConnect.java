/*
 * Connection reply: the common fields, a data object and a price template kept as a raw
 * JsonElement. data carries the machine list (ser_data), the queue position (que_data), a c_data
 * string and the machine rooms (idc_data). mouldDataToBean turns the template into a mould_data
 * object on demand and accepts either a JSON object or a string that holds JSON. Meal, the
 * description of one cloud machine, is also the data type of the confirm, ensure and switch
 * replies declared in Api.
 */
package com.lornelia.cloudpcsdk.cloudpc.bean;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.lornelia.cloudpcsdk.cloudpc.network.BaseResponse;

import java.util.List;

/**
 * 连接应答，status 100..115；mould_data 为价格模版（JSON 对象，或写成 JSON 文字）
 */
public class NewConnect extends BaseResponse {
    private DataBean data;
    /**
     * Typed as JsonElement so that both an object and a quoted JSON string deserialize into it;
     * read it through mouldDataToBean and not directly.
     */
    private JsonElement mould_data;

    public DataBean getData() {
        return data;
    }

    /**
     * 解析价格模版，没有时为 null
     */
    public mould_data mouldDataToBean() {
        // A missing key and an explicit JSON null are treated alike: both give a null result and
        // not an empty template.
        if (mould_data == null || mould_data.isJsonNull()) {
            return null;
        }
        // A new default Gson is built on each call and nothing is cached, so every call parses
        // again and returns a new object.
        Gson gson = new Gson();
        // A string template such as "{\"mould\":\"vip_mould\"}" is itself JSON text, so its
        // content is parsed a second time; text that is not a JSON object makes fromJson throw.
        if (mould_data.isJsonPrimitive()) {
            return gson.fromJson(mould_data.getAsString(), NewConnect.mould_data.class);
        }
        // An object is mapped straight from the tree; keys with no matching field are ignored, and
        // missing keys leave their fields null.
        return gson.fromJson(mould_data, NewConnect.mould_data.class);
    }

    /**
     * Each list or object here stays null when its key is missing from the reply.
     */
    public static class DataBean {
        private List<Meal> ser_data;
        private QueDataBean que_data;
        private String c_data;
        private List<TestServerInfo> idc_data;

        public List<Meal> getSer_data() {
            return ser_data;
        }

        public QueDataBean getQue_data() {
            return que_data;
        }

        public String getC_data() {
            return c_data;
        }

        public List<TestServerInfo> getIdc_data() {
            return idc_data;
        }
    }

    /**
     * 排队信息，order 为排队序号
     */
    public static class QueDataBean {
        /**
         * Queue position as an int, so it reads 0 when the key is missing. The join-queue call in
         * Api also returns it as its data.
         */
        private int order;

        public int getOrder() {
            return order;
        }
    }

    /**
     * 一台云机的连接信息
     */
    public static class Meal {
        private String pcode;
        private String ip;
        /**
         * The port fields are ints, so a missing key reads as 0 and not as null; check for 0
         * before using a port.
         */
        private int centport;
        private int videoport;
        private int audioport;
        private String session_key;
        private String cid;
        private String c_type;
        private int speed_port;
        private String product_vip;
        private int cursorport;
        private String login_name;
        private int rdpport;
        /**
         * This is the only field with a setter, so it is the only one that can be changed on a
         * Meal after it is received.
         */
        private String game_mark;

        /**
         * 远程桌面类的资源（pcode 含 rdp）
         */
        public static boolean typeContainsRdp(String pcode) {
            // A case-insensitive substring test that gives false for null. For example, "WinRDP01"
            // lowercases to "winrdp01" and matches, while "win10" does not.
            return pcode != null && pcode.toLowerCase().contains("rdp");
        }

        public String getPcode() {
            return pcode;
        }

        public String getIp() {
            return ip;
        }

        public int getCentport() {
            return centport;
        }

        public int getVideoport() {
            return videoport;
        }

        public int getAudioport() {
            return audioport;
        }

        public String getSession_key() {
            return session_key;
        }

        public String getCid() {
            return cid;
        }

        public String getC_type() {
            return c_type;
        }

        public int getSpeed_port() {
            return speed_port;
        }

        public String getProduct_vip() {
            return product_vip;
        }

        public int getCursorport() {
            return cursorport;
        }

        public String getLogin_name() {
            return login_name;
        }

        public int getRdpport() {
            return rdpport;
        }

        public String getGame_mark() {
            return game_mark;
        }

        public void setGame_mark(String game_mark) {
            this.game_mark = game_mark;
        }
    }

    /**
     * 价格模版：mould 为 "timeslot_mould"（分时）、"vip_mould" 或其他；价格为整数文字
     */
    public static class mould_data {
        /**
         * The prices are strings and are not parsed here, so a caller must convert them before
         * comparing or adding them.
         */
        private String mould;
        /**
         * This is a single start, end and price group and not a list, so one template describes
         * one slot.
         */
        private TimeSlotDataBean time_slot_data;
        private String notvip_price;
        private String vip_price;

        public String getMould() {
            return mould;
        }

        public TimeSlotDataBean getTime_slot_data() {
            return time_slot_data;
        }

        public String getNotvip_price() {
            return notvip_price;
        }

        public String getVip_price() {
            return vip_price;
        }

        public static class TimeSlotDataBean {
            private String start_time;
            private String end_time;
            private String price;

            public String getStart_time() {
                return start_time;
            }

            public String getEnd_time() {
                return end_time;
            }

            public String getPrice() {
                return price;
            }
        }
    }
}
