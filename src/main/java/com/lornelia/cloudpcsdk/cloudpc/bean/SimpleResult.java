package com.lornelia.cloudpcsdk.cloudpc.bean;

/**
 * 简单应答（与 NewSimpleResult 相同）
 */
public class SimpleResult extends NewSimpleResult {
}
