package com.lornelia.netbar.utils.downLoad;

import android.text.TextUtils;

import com.lornelia.netbar.utils.PathManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.ac;
import okhttp3.ae;
import okhttp3.e_2;
import okhttp3.f;
import okhttp3.w;
import okhttp3.z;

public class FileDownload {
    private String mUrl;
    private z mOkHttpClient;
    private DownloadResponseBody mResponseBody;

    private FileDownload(String url) {
        mUrl = url;
    }

    public static FileDownload create(String url) {
        return new FileDownload(url);
    }


    /**
     * A new client is built on every download call, and it captures that call's listener.
     */
    private void initOkHttp(final DownloadListener listener) {
        mOkHttpClient = new z.a_2()
                .c(false)
                .a(10000, TimeUnit.SECONDS)
                .c(10000, TimeUnit.SECONDS)
                .b(10000, TimeUnit.SECONDS)
                .b(new w() {
                    @Override
                    public ae intercept(a_2 chain) throws IOException {
                        ae originalResponse = chain.proceed(chain.request());
                        if (originalResponse == null) return null;
                        // Wraps the body with the listener, so reading it in copyFile reports
                        // progress as bytes arrive.
                        mResponseBody = new DownloadResponseBody(originalResponse.h(), listener);
                        return originalResponse.i().a(mResponseBody).a();
                    }
                })
                .c();//构建OkHttpClient对象
    }

    /**
     * Failures and null responses are reported as State_Error with both sizes set to 0.
     */
    public void download(final DownloadListener listener) {
        initOkHttp(listener);
        ac request = new ac.a_2().a(mUrl).d();
        mOkHttpClient.a(request).a(new f() {
            @Override
            public void onFailure(e_2 call, IOException e) {
                if (listener != null) {
                    listener.downloadState(0, 0, DownloadListener.State_Error);
                }
            }

            @Override
            public void onResponse(e_2 call, ae response) throws IOException {
                if (response == null) {
                    if (listener != null) {
                        listener.downloadState(0, 0, DownloadListener.State_Error);
                    }
                    return;
                }
                copyFile(response, listener);
            }
        });
    }


    private void copyFile(ae response, DownloadListener listener) {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        File destfile = new File(FileDownload.getSavePath(mUrl));

        // An existing file at the target path is removed first, so the new download fully replaces
        // it.
        if (destfile.exists()) {
            destfile.delete();
        }
        try {
            // Read before streaming; State_Complete reports this value as both the downloaded and
            // the total size.
            long contentLength = response.h().contentLength();
            is = response.h().byteStream();
            fos = new FileOutputStream(new File(FileDownload.getSavePath(mUrl)));
            // Copies in 2048-byte chunks until the stream returns -1.
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
            if (listener != null) {
                listener.downloadState(contentLength, contentLength, DownloadListener.State_Complete);
            }

        } catch (Exception e) {
            if (listener != null) {
                listener.downloadState(0, 0, DownloadListener.State_Error);
            }
            // ignore
        } finally {
            try {
                fos.close();
                is.close();
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * 获取下载文件后存储的路径
     */
    public static String getSavePath(String url) {
        // A null or empty url returns an empty string without touching the download directory.
        String saveFileName = "";
        if (url != null && !url.equals("")) {
            // Uses the text after the last '/'. For example, "files/app.apk" gives "app.apk".
            saveFileName = url.substring(url.lastIndexOf("/") + 1);
            // A url ending in '/' has no name, so the current time in milliseconds plus ".apk" is
            // used.
            if (TextUtils.isEmpty(saveFileName)) {
                saveFileName = System.currentTimeMillis() + ".apk";
            }
            saveFileName = PathManager.getDownloadDir() + saveFileName;
        }

        return saveFileName;
    }
}
