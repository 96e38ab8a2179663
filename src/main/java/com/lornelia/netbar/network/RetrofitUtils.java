/*
 * Builds Retrofit service proxies for the two backends and supplies the OkHttp setup and a
 * multipart avatar form. getInstance picks a base URL and a service interface from the host
 * selector and stores them in static fields. It then constructs a new instance, whose constructor
 * reads those fields to build the proxy kept in api. Every call builds a new Retrofit and
 * OkHttpClient; the last one is kept in instance. Every client gets 20-second timeouts and an
 * interceptor that logs each request and any JSON or HTML response.
 */
package com.lornelia.netbar.network;

import android.os.SystemClock;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.lornelia.netbar.app.App;
import com.lornelia.netbar.network.api.Api;
import com.lornelia.netbar.network.api.ErrorApi;
import com.lornelia.netbar.utils.AuthUtil;
import com.lornelia.netbar.utils.EncryptUtil;
import com.lornelia.cloudpcsdk.cloudpc.utils.NonceUtils;
import com.lornelia.cloudpcsdk.cloudpc.utils.SpUtils;
import com.lornelia.netbar.utils.log.MLog;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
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

import okio.Buffer;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * @desc: 基于Retrofit的网络框架
 */
public class RetrofitUtils {
    private static RetrofitUtils instance;
    private static String mHost;
    private static Class mApiClass;

    /**
     * Set to release on every getInstance call, so getAppointApi always resolves to ReleaseApi.
     */
    private static String environment;//主要用来区分 正式服,beta包,测试服
    private static String DefaultApi = "http://203.0.113.7";
    private static String ReleaseApi = "http://app.example";
    private static String PreApi = "";//pre 生产
    private static String TestApi = "http://apptest.example";//测试api
    private static String errUrl = "http://report.example:2011/";//错误上报路径

    /**
     * Proxy of Api or ErrorApi, chosen by mApiClass. Callers cast it to the interface that matches
     * the selector they passed.
     */
    public final Object api;

    public static RetrofitUtils getInstance(int appointUrl) {
        environment = "release";
        // Both statics must be set before the constructor below runs, because it reads them
        // instead of taking arguments.
        mHost = getBaseUrl(appointUrl);
        mApiClass = getBaseApiClass(appointUrl);
        instance = new RetrofitUtils();
        return instance;
    }

    private static String getBaseUrl(int appointUrl) {
        switch (appointUrl) {
            case DLHttpUtils.mApiClass:
                mHost = getAppointApi();
                break;
            case DLHttpUtils.mErrorApiClass:
                mHost = getAppointErrorApi();
                break;
            default:
                // An unknown selector gives an empty base URL, and getBaseApiClass gives a null
                // interface for the same value.
                mHost = "";
                break;
        }
        return mHost;
    }


    public RetrofitUtils() {
        // Gson converts the bodies, and the RxJava2 adapter lets service methods return the
        // Observables that DLHttpUtils subscribes to.
        api = new Retrofit.Builder()
                .baseUrl(mHost)
                .client(getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(mApiClass);
    }

    private static String getAppointApi() {
        // release gives ReleaseApi, preRelease gives PreApi, and any other value gives TestApi.
        return environment.equals("release") ? ReleaseApi : environment.equals("preRelease") ? PreApi : TestApi;
    }

    private static String getAppointErrorApi(){
        return errUrl;
    }

    private static Class getBaseApiClass(int appointUrl) {
        Class apiClass = null;
        switch (appointUrl) {
            case DLHttpUtils.mApiClass:
                apiClass = Api.class;
                break;
            case DLHttpUtils.mErrorApiClass:
                apiClass = ErrorApi.class;
                break;
            default:
                break;
        }
        return apiClass;
    }

    /**
     * okHttp客户端配置
     * @return
     */
    private static OkHttpClient getOkHttpClient() {
        // Every request gets a 20-second limit for connecting, writing and reading.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(logInterceptor());
        return builder.build();
    }


    /**
     * @Description: 构建上传头像的表单
     */
    public static MultipartBody uploadUserImg(File file) {
        Map<String, String> map = new HashMap<>();
        // An empty token is sent when no token is stored.
        String token = (String) SpUtils.get(App.getAppContext(),"user_token","");
        // A 40-character random nonce. The same value goes into both the signature map and the
        // form.
        String nonce = NonceUtils.randomString(40);
        map.put("access_user_token", token);
        // Only the token and the nonce are signed. The auth part is AuthUtil.getAuth of this
        // two-entry map passed through MD5, so the avatar file is not part of it.
        map.put("nonce", nonce);

        return new MultipartBody.Builder()
                .setType(MultipartBody.FORM) // 设置表单类型
                .addFormDataPart("access_user_token", token)
                .addFormDataPart("nonce", nonce)
                .addFormDataPart("auth", EncryptUtil.MD5(AuthUtil.getAuth(map)))
                .addFormDataPart("avatar", file.getName(), RequestBody.create(MediaType.parse("image/*"), file))
                .build();
    }

    private static Interceptor logInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                //获取请求方式
                String method = request.method();

                //如果是表单POST请求，打印请求接口及参数
                String log = "";
                // Only form-urlencoded POST parameters are logged. Other bodies, such as multipart
                // uploads, log just the method and the URL.
                if (method.equals("POST")
                        && TextUtils.equals(request.body().contentType().subtype(),"x-www-form-urlencoded")) {

                    // The body is written into a Buffer only to read it as UTF-8 text for the log.
                    // chain.proceed still sends the request it received.
                    Request forString = request.newBuilder().build();
                    Buffer buffer = new Buffer();
                    forString.body().writeTo(buffer);
                    log = buffer.readUtf8();
                }

                Logger.t("NETWORK：").i(
                        "method:"+request.method()+" "+request.url().toString()+" "+log);

                long start = SystemClock.currentThreadTimeMillis();
                // Time is taken around proceed so it covers the network round trip.
                Response response = chain.proceed(request);

                //主要是解决:原生okhttp中Request，以及Retrofit获取response中字符串的网络日志

                try{
                    //获取响应数据类型
                    MediaType type = response.body().contentType();
                    //获取响应数据
                    byte[] bytes = response.body().bytes();
                    long end = SystemClock.currentThreadTimeMillis();
                    int n;
                    if ((n = (int) (end - start)) < 3000  ){
                        //响应接口调用时长

                    }
                    // The body was read in full by bytes() above and can't be read twice. So,
                    // whatever the type, the same bytes are wrapped in a new ResponseBody for
                    // Retrofit.
                    if (type != null) {
                        if (TextUtils.equals(type.subtype(),"json")||
                        		TextUtils.equals(type.subtype(),"html")) {
                            //获取请求接口
                            String url = request.url().toString();
                            // apiName is the last path segment with the query removed. For
                            // example, a URL ending in /user/login?id=3 gives login.
                            String apiName = url.substring(url.lastIndexOf("/") + 1,url.contains("?") ? url.indexOf("?") : url.length());

                            //API接口响应
                            String res = new String(bytes,"UTF-8");
                            MLog.i("cz_tag_response",

                                   "请求接口：[" +apiName + " " + response.code() + "]");
                            MLog.json("cz_tag_response", res);
                        }
                    }
                    //以上代码主要为打印日志，接下来需要继续创建一个响应（记住要封装到body中，不然接口回调失败）
                    return response.newBuilder().body(ResponseBody.create(type, bytes)).build();
                }catch (Exception e){
                    // If reading or logging fails, the response from chain.proceed is returned as
                    // it is.
                    return response;
                }
            }
        };
    }
}
