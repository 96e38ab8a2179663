/*
 * Downloads one URL into the app download directory, with the file name taken from the last URL
 * path segment. download builds a client whose network interceptor swaps each response body for a
 * DownloadResponseBody, so copying the body streams progress to the listener. The request is
 * enqueued, and the response is copied in copyFile, which reports Complete or Error at the end. A
 * new client is built on every download call.
 */
package com.lornelia.netbar.utils.downLoad;

import android.text.TextUtils;

import com.lornelia.netbar.app.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class FileDownload {
    private String mUrl;
    private OkHttpClient mOkHttpClient;
    private DownloadResponseBody mResponseBody;

    private FileDownload(String url) {
        mUrl = url;
    }

    public static FileDownload create(String url) {
        return new FileDownload(url);
    }


    /**
     * Connection retries are turned off. All three timeouts are 10000 seconds.
     */
    private void initOkHttp(final DownloadListener listener) {
        mOkHttpClient = new OkHttpClient.Builder()
                .retryOnConnectionFailure(false)
                .connectTimeout(10000, TimeUnit.SECONDS)
                .writeTimeout(10000, TimeUnit.SECONDS)
                .readTimeout(10000, TimeUnit.SECONDS)
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Response originalResponse = chain.proceed(chain.request());
                        if (originalResponse == null) return null;
                        // The wrapper is stored in mResponseBody and given the listener passed to
                        // download, so reads of the body in copyFile send progress reports.
                        mResponseBody = new DownloadResponseBody(originalResponse.body(), listener);
                        return originalResponse.newBuilder().body(mResponseBody).build();
                    }
                })
                .build();//构建OkHttpClient对象
    }

    /**
     * Failures, null responses and error statuses are reported as State_Error with both sizes set to 0.
     */
    public void download(final DownloadListener listener) {
        initOkHttp(listener);
        Request request = new Request.Builder().url(mUrl).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) {
                    listener.downloadState(0, 0, DownloadListener.State_Error);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status closes the response before reporting, so its body is never
                // read.
                if (response == null || !response.isSuccessful()) {
                    if (response != null) {
                        response.close();
                    }
                    if (listener != null) {
                        listener.downloadState(0, 0, DownloadListener.State_Error);
                    }
                    return;
                }
                copyFile(response, listener);
            }
        });
    }


    /**
     * Writes the body to the save path in 2048-byte chunks. An existing file at that path is
     * deleted first, so a download always starts from an empty file.
     */
    private void copyFile(Response response, DownloadListener listener) {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        File destfile = new File(FileDownload.getSavePath(mUrl));

        if (destfile.exists()) {
            destfile.delete();
        }
        try {
            // OkHttp returns -1 when the length is unknown, and that value is passed unchanged to
            // the Complete report.
            long contentLength = response.body().contentLength();
            is = response.body().byteStream();
            fos = new FileOutputStream(new File(FileDownload.getSavePath(mUrl)));
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
            if (listener != null) {
                // Complete is reported only after every chunk is written and flushed. Any
                // exception during the copy reports Error with both sizes 0 instead.
                listener.downloadState(contentLength, contentLength, DownloadListener.State_Complete);
            }

        } catch (Exception e) {
            if (listener != null) {
                listener.downloadState(0, 0, DownloadListener.State_Error);
            }
            // ignore
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * 获取下载文件后存储的路径
     */
    public static String getSavePath(String url) {
        // A null or empty URL returns an empty string rather than a path.
        String saveFileName = "";
        if (url != null && !url.equals("")) {
            saveFileName = url.substring(url.lastIndexOf("/") + 1);
            if (TextUtils.isEmpty(saveFileName)) {
                // The empty name is replaced by the current time in milliseconds plus ".apk".
                saveFileName = System.currentTimeMillis() + ".apk";
            }
            // Plain concatenation, so getDownloadDir must already end with a separator.
            saveFileName = App.getDownloadDir() + saveFileName;
        }

        return saveFileName;
    }
}
