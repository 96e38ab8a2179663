/*
 * Plain reply with the common fields plus a txt string; SimpleResult extends it and adds nothing.
 */
package com.lornelia.cloudpcsdk.cloudpc.bean;

import com.lornelia.cloudpcsdk.cloudpc.network.BaseResponse;

/**
 * 简单应答，txt 为附带的提示文字
 */
public class NewSimpleResult extends BaseResponse {
    private String txt;

    public String getTxt() {
        return txt;
    }
}
