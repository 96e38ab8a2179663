/*
 * Reply of the product status call. It carries the common success, status and msg fields plus a
 * list with one entry per product, and each entry gives its product code, c_type, cid and status
 * text.
 */
package com.lornelia.cloudpcsdk.cloudpc.bean;

import com.lornelia.cloudpcsdk.cloudpc.network.BaseResponse;

import java.util.List;

/**
 * 多个产品的服务状态
 */
public class MultipleServiceStatus extends BaseResponse {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String productcode;
        /**
         * This c_type is an int, while NewConnect.Meal holds c_type as a string, so the two cannot
         * be compared directly.
         */
        private int c_type;
        private String cid;
        /**
         * "2" 为重启中
         */
        private String status;

        public String getProductcode() {
            return productcode;
        }

        public int getC_type() {
            return c_type;
        }

        public String getCid() {
            return cid;
        }

        public String getStatus() {
            return status;
        }
    }
}
