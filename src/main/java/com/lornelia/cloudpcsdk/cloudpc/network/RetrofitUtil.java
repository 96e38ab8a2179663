/*
 * Hands out Retrofit service proxies for the SDK's HTTP interfaces and builds multipart upload
 * bodies. The Api, OpenApi, YunApi and LogApi proxies are created lazily on first use and cached
 * in static fields. Their hosts come from ApiUrlUtils or constants. The Wifi proxy and logDelay
 * build a new proxy on every call. Every proxy's client has 30-second timeouts and an interceptor
 * that replaces the User-Agent with the encoded partner app key and re-buffers response bodies so
 * they can be logged and still parsed.
 */
package com.lornelia.cloudpcsdk.cloudpc.network;

import android.os.SystemClock;
import android.text.TextUtils;

import com.lornelia.cloudpcsdk.cloudpc.bean.PartnerData;
import com.lornelia.cloudpcsdk.cloudpc.network.api.Api;
import com.lornelia.cloudpcsdk.cloudpc.network.api.LogApi;
import com.lornelia.cloudpcsdk.cloudpc.network.api.OpenApi;
import com.lornelia.cloudpcsdk.cloudpc.network.api.WifiApi;
import com.lornelia.cloudpcsdk.cloudpc.network.api.YunApi;
import com.lornelia.cloudpcsdk.cloudpc.utils.ParamSigner;
import com.lornelia.cloudpcsdk.cloudpc.utils.AppKeyEncoder;
import com.lornelia.cloudpcsdk.cloudpc.utils.ApiUrlUtils;
import com.lornelia.cloudpcsdk.sunmoonlib.util.LogUtil;
import com.google.gson.GsonBuilder;

import okio.Buffer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtil {

    /**
     * Null until the matching create method first runs. After that the base URL is fixed for the
     * life of the process, even if ApiUrlUtils would later return a different one.
     */
    private static Api mApi;
    private static OpenApi mSdkApi;

    private static YunApi mYunApi;
    private static LogApi mLogApi;
    /**
     * 创建OpenApi
     */
    public static OpenApi createOpenApi() {
        // The host is read from ApiUrlUtils only when the proxy is first built; later calls return
        // the cached proxy.
        if (mSdkApi == null) {
            mSdkApi = new Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()))
                    .client(getOkHttpClient())
                    .baseUrl(ApiUrlUtils.getOpenApiUrl())
                    .build().create(OpenApi.class);
        }
        return mSdkApi;
    }
    /**
     * 创建Api
     */
    public static Api createApi() {
        if (mApi == null) {
            mApi = new Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()))
                    .client(getOkHttpClient())
                    .baseUrl(ApiUrlUtils.getApiUrl())
                    .build().create(Api.class);
        }
        return mApi;
    }
    /**
     * 平台的Api,gw
     */
    public static YunApi createYunApi() {
        if (mYunApi == null) {
            mYunApi = new Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()))
                    .client(getOkHttpClient())
                    .baseUrl(ApiUrlUtils.getYunApiUrl())
                    .build().create(YunApi.class);
        }
        return mYunApi;
    }
    /**
     * wifi Api
     */
    public static WifiApi createWifiApi() {
        // Not cached: each call builds a new client and proxy against a fixed plain-HTTP host.
        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()))
                .client(getOkHttpClient())
                .baseUrl("http://203.0.113.10/")
                .build().create(WifiApi.class);
    }
    /**
     * 创建LogApi
     */
    public static LogApi createLogApi() {
        // Cached like the other proxies, but against a constant host on port 1024 rather than one
        // from ApiUrlUtils.
        if (mLogApi == null) {
            mLogApi = new Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()))
                    .client(getOkHttpClient())
                    .baseUrl("https://stat.example:1024/")
                    .build().create(LogApi.class);
        }
        return mLogApi;
    }
    //设置日志拦截器
    private static Interceptor logInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();
                request = request.newBuilder()
                        .removeHeader("User-Agent")
                        .addHeader("User-Agent", AppKeyEncoder.encode(new PartnerData().getAppKey()))
                        .build();
                String postBodyString = "";
                // Only form-urlencoded POST bodies are copied into a buffer and logged. Every
                // other body is logged as an empty string.
                if (request.method().equals("POST")){
                    if (request.body().contentType() != null && TextUtils.equals(request.body().contentType().subtype(), "x-www-form-urlencoded")){
                        Request copy = request.newBuilder().build();
                        Buffer buffer = new Buffer();
                        copy.body().writeTo(buffer);
                        postBodyString = buffer.readUtf8();
                    }
                }
                LogUtil.log("TNetworkRequest["+request.method()+"]", request.url().toString()+" "+postBodyString);
                long startTime = SystemClock.currentThreadTimeMillis();
                // Proceeds with the request that carries the replaced User-Agent, not with the
                // original chain request.
                Response response = chain.proceed(request);
                try{
                    MediaType mediaType = response.body().contentType();
                    byte[] content = response.body().bytes(); // 返回结果只能读一次, 再读就会异常, 重新赋值给response
                    long endTime = SystemClock.currentThreadTimeMillis();
                    if (endTime-startTime < 3000){
                    }
                    if (mediaType != null && (TextUtils.equals(mediaType.subtype(), "json") ||
                            TextUtils.equals(mediaType.subtype(), "html"))){
                        // The query is removed first, so the logged name is the last path segment.
                        // For example, /v1/getIp?x=1 logs getIp.
                        String url = request.url().newBuilder().query(null).build().toString();
                        String method = url.substring(url.lastIndexOf("/")+1, url.contains("?")?url.indexOf("?"):url.length());
                        String responseBodyString = new String(content, "UTF-8");
                        LogUtil.log("TNetworkResponse["+method+" "+response.code()+"]", responseBodyString);
                    }
                    response = response.newBuilder().body(ResponseBody.create(mediaType, content)).build();
                }catch (IOException e){
                    throw e;
                }catch (Exception e){}
                return response;
            }
        };
    }

    /**
     * A new client is built for every proxy, each with 30-second connect, write and read timeouts
     * and the logging interceptor.
     */
    private static OkHttpClient getOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .addInterceptor(logInterceptor());

        return builder.build();
    }
    //发送日志，使用单独创建的LogApi
    public static void logDelay(String user, String token, String uuuid){
        // Builds its own proxy instead of the cached mLogApi. execute() blocks the calling thread,
        // so this must run off the Android main thread. Any failure, including a network error, is
        // swallowed.
        LogApi api = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()))
                .client(getOkHttpClient())
                .baseUrl("https://stat.example:1024/")
                .build().create(LogApi.class);
        try {
            // The last two arguments are always app and connect; only user, token and uuuid vary.
            api.log(user, token, uuuid, "app","connect").execute();
        }catch (Exception e){}
    }

    public static MultipartBody fileParam(File file) {
        return new MultipartBody.Builder()
                .setType(MultipartBody.FORM)//表单类型
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/*"), file))
                .build();
    }

    /**
     * Same layout as fileParam(File), but sent as text/plain.
     */
    public static MultipartBody txtFile(File file) {
        return new MultipartBody.Builder()
                .setType(MultipartBody.FORM)//表单类型
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("text/plain"), file))
                .build();
    }

    /**
     * auth is the encoded signature of a map holding only uname, so the avatar file is not covered
     * by it.
     */
    public static MultipartBody uploadUserImg(String uName, File file) {
        Map<String, String> params = new HashMap<>();
        params.put("uname", uName);
        return new MultipartBody.Builder()
                .setType(MultipartBody.FORM)//表单类型
                .addFormDataPart("uname", uName)
                .addFormDataPart("auth", AppKeyEncoder.encode(ParamSigner.sign(params)))
                .addFormDataPart("avatar", file.getName(), RequestBody.create(MediaType.parse("image/*"), file))
                .build();
    }

    /**
     * Parts are named file0, file1 and so on, in list order. An empty list makes build throw
     * IllegalStateException, because OkHttp needs at least one part.
     */
    public static MultipartBody fileParam(List<File> files) { //上传多张图片
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            builder.addFormDataPart("file"+i, file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
        }
        return builder.build();
    }
    /**
     * Wraps each path string in a File without checking that it exists, then delegates to
     * fileParam(List<File>).
     */
    public static MultipartBody fileParam2(List<String> files) {
        List<File> images = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            File file = new File(files.get(i));
            images.add(file);
        }
        return fileParam(images);
    }

}
