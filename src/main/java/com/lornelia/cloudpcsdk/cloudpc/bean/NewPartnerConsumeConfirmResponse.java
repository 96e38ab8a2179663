/*
 * Reply of the partner consume-confirm call, whose data holds the partner_data string; YunApi also
 * declares the same endpoint with an ApiResponse.
 */
package com.lornelia.cloudpcsdk.cloudpc.bean;

import com.lornelia.cloudpcsdk.cloudpc.network.BaseResponse;

/**
 * 合作方消费确认应答
 */
public class NewPartnerConsumeConfirmResponse extends BaseResponse {
    private PartnerConsumeConfirmResponse data;

    public PartnerConsumeConfirmResponse getData() {
        return data;
    }
}
