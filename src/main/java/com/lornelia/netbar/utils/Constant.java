/*
 * Shared-preference key names plus a fixed service page URL; renaming a key means values saved
 * under the old name are no longer found.
 */
package com.lornelia.netbar.utils;

/**
 * 常量：SPUtils 的key与固定的页面地址
 */
public class Constant {
    public static final String UserInputName_Key = "username";//登录页预填的账号（AccountManger 登录成功时保存）
    public static final String FirstEnter_Key = "FirstEnter_Key";//是否首次进入（Boolean）

    public static class Url {
        public static final String Service_Url = "http://wap.example/member.php?mod=service";//客服页面
    }
}
