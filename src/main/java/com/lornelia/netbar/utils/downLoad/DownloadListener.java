package com.lornelia.netbar.utils.downLoad;

public interface DownloadListener {

    /**
     * Codes passed as the state argument of downloadState; State_Nothing is -1, and the others run
     * from 1 to 4.
     */
    int State_Nothing = -1;
    int State_Ready = 1;
    int State_Downloading = 2;
    int State_Complete = 3;
    int State_Error = 4;


    /**
     * 下载状态
     *
     * @param downloadSize 已下载的大小
     * @param totalSize    总大小
     * @param state        状态
     */
    void downloadState(long downloadSize, long totalSize, int state);
}
