/*
 * Reply of the confirm call: the common fields plus data holding either queue data or a machine to
 * connect to.
 */
package com.lornelia.cloudpcsdk.cloudpc.bean;

import com.lornelia.cloudpcsdk.cloudpc.network.BaseResponse;

/**
 * 安量确认应答：103 进入排队（cque_data），104 可连接（ser_data），105 排队中
 */
public class NewPayComfirm extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Here the queue data is a plain string, unlike the structured QueDataBean in the connect
         * reply.
         */
        private String cque_data;
        /**
         * Same Meal type as the connect reply, so it holds the same ports and keys.
         */
        private NewConnect.Meal ser_data;

        public String getCque_data() {
            return cque_data;
        }

        public NewConnect.Meal getSer_data() {
            return ser_data;
        }
    }
}
