/*
 * Read-only update check result: the update level, a message and the package download URL.
 */
package com.lornelia.netbar.entities;

/**
 * 更新信息：is_update 0 无更新，1 可选更新，2 强制更新
 */
public class Update {
    private int is_update;
    private String msg;
    private String apk_url;

    public int getIs_update() {
        return is_update;
    }

    public String getMsg() {
        return msg;
    }

    public String getApk_url() {
        return apk_url;
    }
}
