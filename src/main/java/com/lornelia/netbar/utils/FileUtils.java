/*
 * Directory helper; returns false when a plain file occupies the path or mkdirs fails.
 */
package com.lornelia.netbar.utils;

import java.io.File;

public class FileUtils {

    /**
     * 创建目录（含父目录），已存在或创建成功返回true
     */
    public static boolean createDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }
}
