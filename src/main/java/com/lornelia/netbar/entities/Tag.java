/*
 * Read-only category with its name, service area id and a nested game list, which is null unless
 * filled.
 */
package com.lornelia.netbar.entities;

import java.util.List;

/**
 * 游戏分类：分类名、服务区id和分类下的游戏
 */
public class Tag {
    private String c_name;
    private int sid;
    private List<GameListBean> gameList;

    public String getC_name() {
        return c_name;
    }

    public int getSid() {
        return sid;
    }

    public List<GameListBean> getGameList() {
        return gameList;
    }

    /**
     * Each nested game carries only its name.
     */
    public static class GameListBean {
        private String g_name;

        public String getG_name() {
            return g_name;
        }
    }
}
