package com.lornelia.netbar.presenter.Adapter.BaseRVAdapter;

/**
 * BaseRVAdapter 保存的条目事件监听（子类自行定义回调时机）
 */
public interface RvListener {
}
