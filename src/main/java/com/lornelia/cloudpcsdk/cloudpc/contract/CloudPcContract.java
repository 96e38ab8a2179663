/*
 * Views that the cloud PC screens implement. The queue hint view shows a result string. The server
 * select view shows the room list, reports room changes, updates one room's delay by id, returns
 * its current list and signals when delay testing is done.
 */
package com.lornelia.cloudpcsdk.cloudpc.contract;

import android.content.Context;

import com.lornelia.cloudpcsdk.cloudpc.bean.TestDelayServerData;
import com.lornelia.cloudpcsdk.cloudpc.bean.TestServerInfo;

import java.util.List;

/**
 * 云电脑页面的契约
 */
public interface CloudPcContract {

    /**
     * 排队等待页面
     */
    interface HintView {
        Context getContext();

        void showResult(String result);
    }

    /**
     * 服务器选择页面
     */
    interface ServerSelectView {
        Context getContext();

        void showToast(String msg);

        void showServerList(TestDelayServerData data);

        void onServerChanged(String idcId);

        void updateServerDelay(String id, String delay);

        List<TestServerInfo> getServerList();

        void onDelayTestComplete();
    }
}
