/*
 * Builds Retrofit instances for the SDK's HTTP services and holds their base URLs. Each builder
 * call creates a new OkHttpClient with 30-second timeouts and one interceptor, attaches a Gson
 * converter and returns the Retrofit; BuildFactory calls it once per URL and caches the proxy. The
 * interceptor replaces the User-Agent with an encoded app key and logs form-encoded POST bodies
 * before sending. After receiving, it logs JSON or HTML response bodies and rebuilds the response
 * so the caller can still read it.
 */
package com.lornelia.cloudpcsdk.cloudpc.network.httpClient;

import android.os.SystemClock;
import android.text.TextUtils;

import com.lornelia.cloudpcsdk.cloudpc.bean.PartnerData;
import com.lornelia.cloudpcsdk.cloudpc.utils.AppKeyEncoder;
import com.lornelia.cloudpcsdk.sunmoonlib.util.LogUtil;
import com.google.gson.GsonBuilder;

import okio.Buffer;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 网络请求封装类
 */
public class DLRetrofitUtil {

    private static DLRetrofitUtil instance;
    /**
     * These strings are also the case labels in BuildFactory.create, so editing one changes which
     * cache slot a URL uses; Retrofit also requires each to end with a slash.
     */
    public static final String API_TEST = "https://test.api.example/";
    public static final String API_PRE = "https://wap.pre.api.example/";
    public static final String API_RELEASE = "https://wap.api.example/";
    public static final String YUNAPI_TEST = "https://test.cloud.example/";
    public static final String YUNAPI_PRE = "https://gw.pre.cloud.example/";
    public static final String YUNAPI_RELEASE = "https://gw.cloud.example/";

    public static final String OPENAPI_TEST = "https://open.test.cloud.example/";
    public static final String OPENAPI_PRE = "https://open.pre.cloud.example/";
    public static final String OPENAPI_RELEASE = "https://open.cloud.example/";
    public static final String LOGAPI_RELEASE = "https://stat.cloud.example:1024/";
    private final String release = "release";
    private final String pre = "preRelease";
    private final String test = "test";

    public DLRetrofitUtil() {
    }

    public static DLRetrofitUtil getInstance() {
        if (instance == null) {
            synchronized (DLRetrofitUtil.class) {
                if (instance == null) {
                    instance = new DLRetrofitUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 获取OkHttpClient实例
     */
    private static OkHttpClient getOkHttpClient() {

        // A new client is built on every call, so each base URL gets its own connection pool and
        // interceptor instance.
        return new OkHttpClient
                .Builder()
                .connectTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .addInterceptor(logInterceptor())
                .build();
    }


    /**
     * baseUrl需要符合标准，为http协议开头，否则报错。
     *
     * @param baseUrl 域名
     */
    public Retrofit builder(String baseUrl) {

        return new Retrofit.Builder()
                .client(getOkHttpClient())
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()))
                .build();
    }

    private static Interceptor logInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {

                // Every request leaves with this header, replacing any User-Agent the caller set.
                Request request = chain.request()
                        .newBuilder()
                        .removeHeader("User-Agent")
                        .addHeader("User-Agent", AppKeyEncoder.encode(new PartnerData().getAppKey()))
                        .build();

                String requestBody = "";
                // Only form-encoded POST bodies are read for the log, so a LogApi call logs its
                // fields as a uname=...&serviceIp=... string. GET, JSON or multipart requests log
                // just the URL.
                if (request.method().equals("POST") && request.body().contentType() != null && TextUtils.equals(request.body().contentType().subtype(), "x-www-form-urlencoded")) {
                    // request body是二进制流，所以要先拷贝。
                    Request copy = request.newBuilder().build();
                    Buffer buffer = new Buffer();
                    copy.body().writeTo(buffer);
                    // The body is written into an in-memory buffer and decoded as UTF-8, so the
                    // logged text is the URL-encoded form string.
                    requestBody = buffer.readUtf8();
                }
                LogUtil.log("TNetworkRequest[" + request.method() + "]", request.url().toString() + " " + requestBody);

                // SystemClock.currentThreadTimeMillis counts CPU time of this thread, not
                // wall-clock time, so waiting on the network adds little to it.
                long startTime = SystemClock.currentThreadTimeMillis();
                Response response = chain.proceed(request);

                try {
                    // The content type is read before bytes(), because bytes() consumes the body.
                    MediaType contentType = response.body().contentType();
                    byte[] bodyByte = response.body().bytes();
                    long time = SystemClock.currentThreadTimeMillis() - startTime;
                    if (time < 3000) {

                    }

                    // Only JSON or HTML bodies are logged; other types still pass through the
                    // rebuild below.
                    if (contentType != null && (TextUtils.equals(contentType.subtype(), "json")
                            || TextUtils.equals(contentType.subtype(), "html"))) {
                        String url = request.url().newBuilder().query(null).build().toString();
                        // Keeps the last path segment as a short label: a request to
                        // .../api/v1/delaylog is labelled delaylog, and a URL ending in a slash
                        // gives an empty label. The query was already removed on the line above.
                        url = url.substring(url.lastIndexOf("/") + 1, (url.contains("?") ? url.indexOf("?") : url.length()));
                        // Decoded as UTF-8 whatever charset the content type names.
                        String content = new String(bodyByte, "UTF-8");
                        LogUtil.log("TNetworkResponse[" + url + " " + response.code() + "]", content);
                    }

                    // 响应体只能读取一次，需重新包装
                    response = response.newBuilder()
                            .body(ResponseBody.create(contentType, bodyByte))
                            .build();

                } catch (IOException e) {
                    // An IOException from reading the body propagates, so Retrofit reports it to
                    // the callback's onFailure. Any other exception is swallowed, and the response
                    // held at that point is returned.
                    throw e;
                } catch (Exception e) {

                }
                return response;
            }
        };
    }

}
