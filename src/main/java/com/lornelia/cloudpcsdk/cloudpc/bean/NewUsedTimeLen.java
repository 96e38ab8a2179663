/*
 * Reply of the used-time call: the common fields plus today's and total usage.
 */
package com.lornelia.cloudpcsdk.cloudpc.bean;

import com.lornelia.cloudpcsdk.cloudpc.network.BaseResponse;

/**
 * 使用时长
 */
public class NewUsedTimeLen extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Both durations stay strings, and nothing here parses them or converts their units.
         */
        private String todayUseTime;
        private String useTime;

        public String getTodayUseTime() {
            return todayUseTime;
        }

        public String getUseTime() {
            return useTime;
        }
    }
}
