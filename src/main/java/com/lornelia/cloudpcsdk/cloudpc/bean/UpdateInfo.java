/*
 * Reply of the update check: the common fields plus data holding is_force, which is a string and
 * is matched as text.
 */
package com.lornelia.cloudpcsdk.cloudpc.bean;

import com.lornelia.cloudpcsdk.cloudpc.network.BaseResponse;

/**
 * SDK 更新检查应答，is_force 为 "1" 时必须升级
 */
public class UpdateInfo extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String is_force;

        public String getIs_force() {
            return is_force;
        }
    }
}
