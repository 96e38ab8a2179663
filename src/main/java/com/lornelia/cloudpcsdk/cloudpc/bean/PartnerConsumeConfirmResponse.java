/*
 * Carries the single partner_data string, readable only through its getter, with no setter.
 */
package com.lornelia.cloudpcsdk.cloudpc.bean;

/**
 * 消费确认数据，partner_data 随后交给确认使用的接口
 */
public class PartnerConsumeConfirmResponse {
    private String partner_data;

    public String getPartner_data() {
        return partner_data;
    }
}
