/*
 * Service entry that adds one mutable use-status string to the fields it inherits from
 * ServiceDetail.
 */
package com.lornelia.netbar.entities;

/**
 * 服务区列表项：服务详情字段加上本地标记的使用状态（"1" 使用中）
 */
public class ServiceList extends ServiceDetail {
    private String useStatu;

    public String getUseStatu() {
        return useStatu;
    }

    public void setUseStatu(String useStatu) {
        this.useStatu = useStatu;
    }
}
