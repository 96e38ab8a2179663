/*
 * Reply to uploading the usable rooms: the common fields plus one TestServerInfo as data, which
 * describes the fastest room.
 */
package com.lornelia.cloudpcsdk.cloudpc.bean;

import com.lornelia.cloudpcsdk.cloudpc.network.BaseResponse;

/**
 * 上传可用机房的应答：100 直接连接，102 询问连接最近资源或最快机房（data 为最快机房），105 不再测速，106 重新测速
 */
public class NewUsableIdc extends BaseResponse {
    private TestServerInfo data;

    public TestServerInfo getData() {
        return data;
    }
}
