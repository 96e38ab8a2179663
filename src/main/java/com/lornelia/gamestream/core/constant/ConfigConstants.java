package com.lornelia.gamestream.core.constant;

/**
 * 串流模块的常量
 */
public class ConfigConstants {
    /**
     * 我的虚拟键盘配置列表在 GSCache 中的键
     */
    public static final String configKey = "dl_my_keyboard_config";
}
