/*
 * Carries the outcome of saving a configuration back to the dialog that asked.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard;

/**
 * 说明：保存配置的状态回调接口
 */

public interface SaveStateListener {
    void onSaveState(boolean state);
}
