/*
 * Reply of the partner uniqueness check: the common fields plus one account string that names the
 * linked account.
 */
package com.lornelia.cloudpcsdk.cloudpc.bean;

import com.lornelia.cloudpcsdk.cloudpc.network.BaseResponse;

/**
 * 合作方账号检查应答，account 为已关联的账号
 */
public class PaternerUserCheckRes extends BaseResponse {
    private String account;

    public String getAccount() {
        return account;
    }
}
