package com.lornelia.cloudpcsdk.cloudpc.bean;

/**
 * 排队页面展示的产品
 */
public class Products {
}
