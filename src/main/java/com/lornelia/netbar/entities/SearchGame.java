/*
 * Read-only search result with a game name and a service area id.
 */
package com.lornelia.netbar.entities;

/**
 * 搜索到的游戏：游戏名与所在服务区id
 */
public class SearchGame {
    private String g_name;
    private int sid;

    public String getG_name() {
        return g_name;
    }

    public int getSid() {
        return sid;
    }
}
