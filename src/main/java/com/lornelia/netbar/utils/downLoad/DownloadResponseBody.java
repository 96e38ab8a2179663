/*
 * Wraps an OkHttp ResponseBody so that every read from its source reports the running byte count
 * to a DownloadListener. Type and length come straight from the wrapped body. The counting source
 * is built once, on the first call to source(). Each report is passed through LooperUtil to
 * downloadStateUI, which adds the total length from the wrapped body.
 */
package com.lornelia.netbar.utils.downLoad;

import com.lornelia.cloudpcsdk.sunmoonlib.util.LooperUtil;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import java.io.IOException;

import okhttp3.ResponseBody;
import okhttp3.MediaType;

public class DownloadResponseBody extends ResponseBody {
    private ResponseBody mOriginalResponseBody;
    private DownloadListener mListener;
    private BufferedSource mBufferedSource;

    public DownloadResponseBody(ResponseBody originalResponseBody) {
        mOriginalResponseBody = originalResponseBody;
    }

    public DownloadResponseBody(ResponseBody originalResponseBody, DownloadListener listener) {
        mOriginalResponseBody = originalResponseBody;
        mListener = listener;
    }

    public void setDownloadListener(DownloadListener listener) {
        mListener = listener;
    }

    @Override public MediaType contentType() {
        return mOriginalResponseBody.contentType();
    }

    @Override
    public long contentLength() {
        return mOriginalResponseBody.contentLength();
    }

    /**
     * Built lazily and cached, so repeated calls share one counting stream and one running total.
     */
    @Override public BufferedSource source() {
        if (mBufferedSource == null) {
            mBufferedSource = Okio.buffer(source(mOriginalResponseBody.source()));
        }
        return mBufferedSource;
    }

    private Source source(Source source) {
        return new ForwardingSource(source) {
            // Running total of bytes seen by this source. It starts at 0 and only ever grows.
            long downloadSize = 0;

            @Override public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // read() returns the number of bytes read, or -1 if this source is exhausted.
                if (mListener != null) {
                    // The end-of-stream read (-1) adds nothing but still sends a report. For
                    // example, reads of 2048 and then -1 send 2048 twice.
                    downloadSize += bytesRead != -1 ? bytesRead : 0;
                    // downloadStateUI is named here by a string, so renaming that method or
                    // changing its parameters breaks this link.
                    LooperUtil.call(DownloadResponseBody.this,"downloadStateUI",downloadSize, DownloadListener.State_Downloading);
                }
                return bytesRead;
            }
        };
    }

    /**
     * Reports nothing when either the listener or the wrapped body is null.
     */
    protected void downloadStateUI(final long downloadSize, final int state) {

        if (mListener != null && mOriginalResponseBody != null) {
            mListener.downloadState(downloadSize,mOriginalResponseBody.contentLength(),state);
        }
    }
}
