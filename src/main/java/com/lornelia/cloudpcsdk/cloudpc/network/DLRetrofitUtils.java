/*
 * Builds a Retrofit service proxy for one of four API interfaces, picking the base URL and
 * interface class from an integer type constant defined on DLHttpUtils. getInstance writes the
 * environment, host and interface class into static fields and then runs the private constructor,
 * which reads those fields, so they must be set before construction. Each call replaces the shared
 * instance. Every proxy uses an OkHttp client with 30-second timeouts and an interceptor that
 * rewrites the User-Agent header and logs request and response bodies. Private helpers build
 * multipart form bodies for image, text and avatar uploads.
 */
package com.lornelia.cloudpcsdk.cloudpc.network;

import android.os.SystemClock;
import android.text.TextUtils;

import com.lornelia.cloudpcsdk.cloudpc.bean.PartnerData;
import com.lornelia.cloudpcsdk.cloudpc.network.api.Api;
import com.lornelia.cloudpcsdk.cloudpc.network.api.LogApi;
import com.lornelia.cloudpcsdk.cloudpc.network.api.OpenApi;
import com.lornelia.cloudpcsdk.cloudpc.network.api.YunApi;
import com.lornelia.cloudpcsdk.cloudpc.utils.ParamSigner;
import com.lornelia.cloudpcsdk.cloudpc.utils.AppKeyEncoder;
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

public class DLRetrofitUtils {
    /**
     * Retrofit proxy for the interface chosen by getInstance; callers must cast it to the Api,
     * YunApi, OpenApi or LogApi type that matches the type constant they passed.
     */
    public Object api;
    private static DLRetrofitUtils instance;
    //运行环境：release 线上，preRelease 预发布，其他为测试
    private static String environment;
    /**
     * Static and rewritten on every getInstance call, just before the constructor reads it.
     */
    private static Class mApiClass; //api类名
    private static String mHost; // 域名
    private static Api mApi;
    private static OpenApi mSdkApi ;

    private static YunApi mYunApi;
    private static LogApi mLogApi;

    /**
     * Retrofit needs a non-empty base URL ending in '/', and create needs a non-null interface. So
     * the type given to getInstance must be one of the four constants handled by getBaseUrl and
     * getBaseApiClass, or build or create fails here.
     */
    private DLRetrofitUtils() {
        api = new Retrofit.Builder()
                .baseUrl(mHost)
                .client(getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()))
                .build().create(mApiClass);
    }

    /**
     * Any environment other than release or preRelease falls back to the test host. getInstance
     * sets environment before calling this, so equals is never called on null.
     */
    private static String getAppointApi() {
        if (environment.equals("release")) {
            return "https://api.example/";
        } else if (environment.equals("preRelease")) {
            return "https://api.pre.example/";
        } else {
            return "https://api.test.example/";
        }
    }
    /**
     * Same three-way environment choice as getAppointApi, applied to the open API hosts.
     */
    private static String getAppointOpenApi() {
        if (environment.equals("release")) {
            return "https://open.example/";
        } else if (environment.equals("preRelease")) {
            return "https://open.pre.example/";
        } else {
            return "https://open.test.example/";
        }
    }
    /**
     * Same three-way environment choice, applied to the gw hosts.
     */
    private static String getAppointYunApi() {
        if (environment.equals("release")) {
            return "https://gw.example/";
        } else if (environment.equals("preRelease")) {
            return "https://gw.pre.example/";
        } else {
            return "https://gw.test.example/";
        }
    }
    private static String getAppointLogApi() {
        if (environment.equals("release")) {
            return "";
        } else if (environment.equals("preRelease")) {
            return "";
        } else {
            return "";
        }
    }

    /**
     * The case labels are the DLHttpUtils type constants; a type matching none of them leaves
     * baseUrl as the empty string. For example, DLHttpUtils.mYunApiClass runs getAppointYunApi,
     * which returns the gw host for the current environment.
     */
    private static String getBaseUrl(int type){
        String baseUrl = "";
        switch (type){
            case DLHttpUtils.mApiClass:{
                baseUrl = getAppointApi();
                break;
            }
            case DLHttpUtils.mYunApiClass:{
                baseUrl = getAppointYunApi();
                break;
            }
            case DLHttpUtils.mOpenApiClass:{
                baseUrl = getAppointOpenApi();
                break;
            }
            case DLHttpUtils.mLogApiClass:{
                baseUrl = getAppointLogApi();
                break;
            }
        }
        return baseUrl;
    }
    /**
     * Uses the same constants as getBaseUrl, so one type selects both the host and the interface
     * Retrofit implements; an unknown type returns null.
     */
    private static Class getBaseApiClass(int type){
        Class baseApiClass = null;
        switch (type){
            case DLHttpUtils.mApiClass:{
                baseApiClass = Api.class;
                break;
            }
            case DLHttpUtils.mYunApiClass:{
                baseApiClass = YunApi.class;
                break;
            }
            case DLHttpUtils.mOpenApiClass:{
                baseApiClass = OpenApi.class;
                break;
            }
            case DLHttpUtils.mLogApiClass:{
                baseApiClass = LogApi.class;
                break;
            }
        }
        return baseApiClass;
    }
    /**
     * Forces the release environment on every call. It then derives host and class from type
     * before constructing, because the constructor reads these statics. A new proxy and client are
     * built each time, so nothing is reused between calls.
     */
    public static DLRetrofitUtils getInstance(int type) {
        environment = "release";
        mHost = getBaseUrl(type);
        mApiClass = getBaseApiClass(type);
        instance = new DLRetrofitUtils();
        return instance;
    }
    //设置日志拦截器
    private static Interceptor logInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();
                // Any caller-set User-Agent is removed first, so each request carries exactly one
                // User-Agent, holding the encoded partner app key.
                request = request.newBuilder()
                        .removeHeader("User-Agent")
                        .addHeader("User-Agent", AppKeyEncoder.encode(new PartnerData().getAppKey()))
                        .build();
                String postBodyString = "";
                // Only POST bodies with a form-urlencoded content type are copied into a buffer
                // for logging. Multipart, JSON or untyped bodies are logged as an empty string.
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
                Response response = chain.proceed(request);
                try{
                    MediaType mediaType = response.body().contentType();
                    // bytes() consumes the response body, which can be read only once, so the same
                    // bytes are wrapped in a new ResponseBody below for Retrofit's converter to
                    // parse.
                    byte[] content = response.body().bytes();
                    long endTime = SystemClock.currentThreadTimeMillis();
                    if (endTime-startTime < 3000){
                    }
                    if (mediaType != null && (TextUtils.equals(mediaType.subtype(), "json") ||
                            TextUtils.equals(mediaType.subtype(), "html"))){
                        // The query is stripped before the last path segment is taken as the
                        // logged name. For example, a request to /v1/getIp?x=1 becomes
                        // .../v1/getIp, has no '?', and logs getIp.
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
     * Builds a new client on every call, so each proxy gets its own client with 30-second connect,
     * write and read timeouts and its own logging interceptor.
     */
    private static OkHttpClient getOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .addInterceptor(logInterceptor());
        return builder.build();
    }

    private static MultipartBody fileParam(File file) {
        return new MultipartBody.Builder()
                .setType(MultipartBody.FORM)//表单类型
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/*"), file))
                .build();
    }

    private static MultipartBody txtFile(File file) {
        return new MultipartBody.Builder()
                .setType(MultipartBody.FORM)//表单类型
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("text/plain"), file))
                .build();
    }

    /**
     * The auth part is the encoded signature of a map holding only uname, so neither the avatar
     * file nor its name is part of what is signed.
     */
    private static MultipartBody uploadUserImg(String uName, File file) {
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
     * IllegalStateException, because OkHttp requires at least one part in a multipart body.
     */
    private static MultipartBody fileParam(List<File> files) { //上传多张图片
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            builder.addFormDataPart("file"+i, file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
        }
        return builder.build();
    }
    /**
     * Turns each path string into a File without checking that it exists, then hands the list to
     * the List<File> overload.
     */
    private static MultipartBody fileParam2(List<String> files) {
        List<File> images = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            File file = new File(files.get(i));
            images.add(file);
        }
        return fileParam(images);
    }

}
