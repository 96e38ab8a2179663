/*
 * Top-up order reply: the common fields, a paytype code and one bean per payment channel. Callers
 * choose which bean to read by paytype. Only the vivo bean has fields; the other two are empty
 * classes, so for those channels a caller can only tell whether the object is present or null.
 */
package com.lornelia.cloudpcsdk.cloudpc.bean;

import com.lornelia.cloudpcsdk.cloudpc.network.BaseResponse;

/**
 * 充值订单，按 paytype（34 vivo，35 oppo，36 魅族）带对应渠道的支付数据
 */
public class OrderInfo extends BaseResponse {
    /**
     * This is 0 when the key is missing, which matches none of the listed channel codes.
     */
    private int paytype;
    private VivoDataBean vivoData;
    private OppoDataBean oppoData;
    private MeizuDataBean meizuData;

    public int getPaytype() {
        return paytype;
    }

    public VivoDataBean getVivoData() {
        return vivoData;
    }

    public OppoDataBean getOppoData() {
        return oppoData;
    }

    public MeizuDataBean getMeizuData() {
        return meizuData;
    }

    public static class VivoDataBean {
        private String orderAmount;
        private String vivoOrder;
        private String title;
        private String desc;
        private String vivoSignature;

        public String getOrderAmount() {
            return orderAmount;
        }

        public String getVivoOrder() {
            return vivoOrder;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getVivoSignature() {
            return vivoSignature;
        }

        /**
         * vivoSignature is left out, so printing or logging this bean does not output the
         * signature.
         */
        @Override
        public String toString() {
            return "orderAmount=" + orderAmount + ", vivoOrder=" + vivoOrder + ", title=" + title + ", desc=" + desc;
        }
    }

    /**
     * This has no fields, so only whether oppoData is null can be told; MeizuDataBean is the same.
     */
    public static class OppoDataBean {
    }

    public static class MeizuDataBean {
    }
}
