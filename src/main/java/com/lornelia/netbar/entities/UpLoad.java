package com.lornelia.netbar.entities;

/**
 * 头像上传接口返回的数据（调用方不读取其中的字段）
 */
public class UpLoad {
}
