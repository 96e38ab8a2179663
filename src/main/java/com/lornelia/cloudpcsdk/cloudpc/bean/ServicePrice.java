/*
 * Price list reply: the common fields plus one entry per product that pairs a productcode with its
 * price.
 */
package com.lornelia.cloudpcsdk.cloudpc.bean;

import com.lornelia.cloudpcsdk.cloudpc.network.BaseResponse;

import java.util.List;

/**
 * 产品价格表
 */
public class ServicePrice extends BaseResponse {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String productcode;
        /**
         * The price is text, so callers must parse it before any arithmetic or comparison.
         */
        private String price;

        public String getProductcode() {
            return productcode;
        }

        public String getPrice() {
            return price;
        }
    }
}
