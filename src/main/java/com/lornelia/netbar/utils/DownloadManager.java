/*
 * Wraps FileDownload for app package downloads. download maps each FileDownload report to a byte
 * state code and a percentage, then posts the listener call to the main thread through one shared
 * Handler. init creates App.DownloadDir; the static helpers resolve or delete the saved file by
 * its URL and empty a directory.
 */
package com.lornelia.netbar.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lornelia.netbar.app.App;
import com.lornelia.netbar.entities.AppInfo;
import com.lornelia.netbar.utils.downLoad.FileDownload;

import java.io.File;

/**
 * 安装包下载，基于 FileDownload；回调在主线程
 */
public class DownloadManager {
    /**
     * 下载状态：完成 / 出错 / 下载中
     */
    private static final byte STATE_COMPLETED = -3;
    private static final byte STATE_ERROR = -1;
    private static final byte STATE_PROGRESS = 3;

    /**
     * Bound to the main looper, so every posted callback runs on the UI thread whichever thread
     * FileDownload reports from.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private DownloadManager() {
    }

    /**
     * 准备下载目录
     */
    public static void init(Context context) {
        FileUtils.createDir(App.DownloadDir);
    }

    public static DownloadManager create() {
        return new DownloadManager();
    }

    /**
     * 下载 info.getUrl() 到 getAppSavePath(url)，progress 为百分比
     */
    public void download(final AppInfo info, final DownloadListener listener) {
        FileDownload.create(info.getUrl()).download(new com.lornelia.netbar.utils.downLoad.DownloadListener() {
            @Override
            public void downloadState(long downloadSize, long totalSize, int state) {
                final byte stateCode;
                // Only complete and error are told apart; every other FileDownload state is
                // reported as in progress.
                if (state == State_Complete) {
                    stateCode = STATE_COMPLETED;
                } else if (state == State_Error) {
                    stateCode = STATE_ERROR;
                } else {
                    stateCode = STATE_PROGRESS;
                }
                // Long math before the cast: 512 of 2048 bytes gives 51200 / 2048 = 25; an unknown
                // total of 0 or less reports 0 instead of dividing by zero.
                final int progress = totalSize > 0 ? (int) (downloadSize * 100 / totalSize) : 0;
                // The state and percentage are final copies, so the Runnable reports the values of
                // this call even if it runs later.
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.downloadState(info, progress, stateCode);
                        }
                    }
                });
            }
        });
    }

    public static String getAppSavePath(String url) {
        return FileDownload.getSavePath(url);
    }

    public static boolean deleteApkFile(String url) {
        String path = getAppSavePath(url);
        // An empty save path means there is nothing to delete; false is also returned when the
        // file is missing.
        return path.length() > 0 && new File(path).delete();
    }

    /**
     * 删除目录下的所有文件，保留目录本身
     */
    public static void deleteDir(String dir) {
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // Recurses first so a subdirectory is already empty when its own delete runs,
                // since File.delete fails on non-empty directories.
                deleteDir(f.getPath());
            }
            f.delete();
        }
    }

    public interface DownloadListener {
        /**
         * @param state -3 完成，-1 出错，其他为下载中
         */
        void downloadState(AppInfo info, int progress, byte state);
    }
}
