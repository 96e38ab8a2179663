/*
 * Holds speed_mode from the get_speed_mode call; it reads 0 when the key is missing, which is
 * neither mode.
 */
package com.lornelia.cloudpcsdk.cloudpc.bean;

/**
 * 用户设置：speed_mode 1 为手动选择机房，2 为自动
 */
public class UserSettingData {
    private int speed_mode;

    public int getSpeed_mode() {
        return speed_mode;
    }
}
