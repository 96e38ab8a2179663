/*
 * Static entry points that hand out the cached Retrofit proxies for the four service interfaces.
 * Each getter picks a base URL from DLRetrofitUtil and asks BuildFactory for the proxy, so
 * repeated calls return the same object.
 */
package com.lornelia.cloudpcsdk.cloudpc.network.httpClient;

import com.lornelia.cloudpcsdk.cloudpc.network.api.Api;
import com.lornelia.cloudpcsdk.cloudpc.network.api.LogApi;
import com.lornelia.cloudpcsdk.cloudpc.network.api.OpenApi;
import com.lornelia.cloudpcsdk.cloudpc.network.api.YunApi;

public class HttpClient {

    public static class Builder {
        public Builder() {
        }

        public static Api getApi() {
            // Both sides are literals, so the choice is fixed when the code is written: with
            // "release" on the left, the first branch runs and the release URL is used. Making the
            // left literal "preRelease" or "test" would select the other URLs.
            if ("release".equals("release")) {
                return BuildFactory.getInstance().create(Api.class, DLRetrofitUtil.API_RELEASE);
            } else if ("release".equals("preRelease")) {
                return BuildFactory.getInstance().create(Api.class, DLRetrofitUtil.API_PRE);
            } else if ("release".equals("test")) {
                return BuildFactory.getInstance().create(Api.class, DLRetrofitUtil.API_TEST);
            } else {
                return BuildFactory.getInstance().create(Api.class, DLRetrofitUtil.API_RELEASE);
            }
        }
        public static YunApi getYunApi(){
            // Same fixed environment choice as getApi, applied to the YunApi URLs.
            if ("release".equals("release")){
                return BuildFactory.getInstance().create(YunApi.class,DLRetrofitUtil.YUNAPI_RELEASE);
            }else if("release".equals("preRelease")){
                return BuildFactory.getInstance().create(YunApi.class,DLRetrofitUtil.YUNAPI_PRE);
            }else if("release".equals("test")){
                return BuildFactory.getInstance().create(YunApi.class,DLRetrofitUtil.YUNAPI_TEST);
            }else {
                return BuildFactory.getInstance().create(YunApi.class,DLRetrofitUtil.YUNAPI_RELEASE);
            }
        }

        /**
         * The log service has one URL, so no environment is chosen here.
         */
        public static LogApi getLogApi(){
            return BuildFactory.getInstance().create(LogApi.class,DLRetrofitUtil.LOGAPI_RELEASE);
        }
        public static OpenApi getOpenApi() {
            if ("release".equals("release")) {
                return BuildFactory.getInstance().create(OpenApi.class, DLRetrofitUtil.OPENAPI_RELEASE);
            } else if ("release".equals("preRelease")) {
                return BuildFactory.getInstance().create(OpenApi.class, DLRetrofitUtil.OPENAPI_PRE);
            } else if ("release".equals("test")) {
                return BuildFactory.getInstance().create(OpenApi.class, DLRetrofitUtil.OPENAPI_TEST);
            } else {
                return BuildFactory.getInstance().create(OpenApi.class, DLRetrofitUtil.OPENAPI_RELEASE);
            }

        }


    }


}
