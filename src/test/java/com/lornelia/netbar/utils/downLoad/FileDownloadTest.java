/*
 * Starts the backend and asks FileDownload for a package path that it does not have. The test then
 * expects the listener to end in the error state, with no file at the path the download would have
 * saved to.
 */
package com.lornelia.netbar.utils.downLoad;

import com.lornelia.netbar.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Job 16 (package download): a package the server does not have is reported as an error, not as a download. */
@RunWith(RobolectricTestRunner.class)
public class FileDownloadTest {

    @Test
    public void missingPackageIsReportedAsError() throws Exception {
        Backend.start();
        String url = "http://app.example/nosuch/netbar-9.9.9.apk";
        // Progress calls are ignored and only end states are queued, so the first value polled is
        // how the download ended. add throws once all four slots are full.
        final BlockingQueue<Integer> ends = new ArrayBlockingQueue<>(4);
        FileDownload.create(url).download(new DownloadListener() {
            @Override
            public void downloadState(long downloadSize, long totalSize, int state) {
                if (state == State_Complete || state == State_Error) {
                    ends.add(state);
                }
            }
        });
        // poll waits up to 20 seconds and returns null on timeout, which also fails this check.
        assertEquals(Integer.valueOf(DownloadListener.State_Error), ends.poll(20, TimeUnit.SECONDS));
        assertFalse(new File(FileDownload.getSavePath(url)).exists());
    }
}
