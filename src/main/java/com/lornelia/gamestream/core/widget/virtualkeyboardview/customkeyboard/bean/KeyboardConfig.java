/*
 * Value type for one saved keyboard layout, with no setters. GSCache's Gson writes and reads these
 * three fields by name, so renaming a field breaks data already saved.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.bean;

/**
 * 一份保存过的虚拟键盘配置：名称、分类和编号
 */
public class KeyboardConfig {
    private int id;
    private String configName;
    private String classifyText;

    public KeyboardConfig(int id, String configName, String classifyText) {
        this.id = id;
        this.configName = configName;
        this.classifyText = classifyText;
    }

    public int getId() {
        return id;
    }

    public String getConfigName() {
        return configName;
    }

    public String getClassifyText() {
        return classifyText;
    }
}
