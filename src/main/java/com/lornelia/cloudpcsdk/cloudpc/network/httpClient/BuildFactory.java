/*
 * Lazily builds and caches one Retrofit service proxy per known base URL. A caller passes an
 * interface class and one of DLRetrofitUtil's ten URL constants. The matching field is filled once
 * under the class lock, with a fresh Retrofit that DLRetrofitUtil builds for that URL, and every
 * later call with the same URL returns the stored object. A URL that is not one of the constants
 * yields null.
 */
package com.lornelia.cloudpcsdk.cloudpc.network.httpClient;

public class BuildFactory {
    /**
     * One slot per base URL, keyed only by URL and not by interface, so the first class requested
     * for a URL decides what is stored. A later call with another class for that URL gets the same
     * object back, and the erased cast to T then fails at the caller's assignment. Each URL must
     * therefore be paired with one interface, as HttpClient does.
     */
    private Object openapi_test, openapi_pre, openapi_release, api_release, api_pre, api_test, yunapi_release, yunapi_pre,
            yunapi_test, logapi_release;
    private static BuildFactory instance;

    /**
     * Double-checked creation of the single shared factory; the slots live on this instance, so
     * all callers share one cache.
     */
    public static BuildFactory getInstance() {
        if (instance == null) {
            synchronized (BuildFactory.class) {
                if (instance == null) {
                    instance = new BuildFactory();
                }
            }
        }
        return instance;
    }

    /**
     * @param clazz 请求接口
     * @param url   域名
     * @param <T>   接口
     */
    public <T> T create(Class<T> clazz, String url) {
        // A String switch compares with equals, so url must match a constant exactly; for example,
        // a value without the trailing slash falls to default. A null url throws
        // NullPointerException here.
        switch (url) {
            case DLRetrofitUtil.API_TEST:
                if (api_test == null) {
                    synchronized (BuildFactory.class) {
                        // Checked again inside the lock so that two threads which both saw null
                        // build the proxy only once.
                        if (api_test == null)
                            api_test = DLRetrofitUtil.getInstance().
                                    builder(url).create(clazz);
                    }
                }
                // Unchecked cast: the stored Object is returned as T without any runtime check.
                return (T) api_test;
            case DLRetrofitUtil.API_PRE:
                if (api_pre == null) {
                    synchronized (BuildFactory.class) {
                        if (api_pre == null)
                            api_pre = DLRetrofitUtil.getInstance().
                                    builder(url).create(clazz);
                    }
                }
                return (T) api_pre;
            case DLRetrofitUtil.API_RELEASE:
                if (api_release == null) {
                    synchronized (BuildFactory.class) {
                        if (api_release == null)
                            api_release = DLRetrofitUtil.getInstance().
                                    builder(url).create(clazz);
                    }
                }
                return (T) api_release;

            case DLRetrofitUtil.YUNAPI_TEST:
                if (yunapi_test == null) {
                    synchronized (BuildFactory.class) {
                        if (yunapi_test == null)
                            yunapi_test = DLRetrofitUtil.getInstance().
                                    builder(url).create(clazz);
                    }
                }
                return (T) yunapi_test;

            case DLRetrofitUtil.YUNAPI_PRE:
                if (yunapi_pre == null) {
                    synchronized (BuildFactory.class) {
                        if (yunapi_pre == null)
                            yunapi_pre = DLRetrofitUtil.getInstance().
                                    builder(url).create(clazz);
                    }
                }
                return (T) yunapi_pre;

            case DLRetrofitUtil.YUNAPI_RELEASE:
                if (yunapi_release == null) {
                    synchronized (BuildFactory.class) {
                        if (yunapi_release == null)
                            yunapi_release = DLRetrofitUtil.getInstance().
                                    builder(url).create(clazz);
                    }
                }
                return (T) yunapi_release;

            case DLRetrofitUtil.OPENAPI_TEST:
                if (openapi_test == null) {
                    synchronized (BuildFactory.class) {
                        if (openapi_test == null)
                            openapi_test = DLRetrofitUtil.getInstance().
                                    builder(url).create(clazz);
                    }
                }
                return (T) openapi_test;

            case DLRetrofitUtil.OPENAPI_PRE:
                if (openapi_pre == null) {
                    synchronized (BuildFactory.class) {
                        if (openapi_pre == null)
                            openapi_pre = DLRetrofitUtil.getInstance().
                                    builder(url).create(clazz);
                    }
                }
                return (T) openapi_pre;

            case DLRetrofitUtil.OPENAPI_RELEASE:
                if (openapi_release == null) {
                    synchronized (BuildFactory.class) {
                        if (openapi_release == null)
                            openapi_release = DLRetrofitUtil.getInstance().
                                    builder(url).create(clazz);
                    }
                }
                return (T) openapi_release;

            // The log service has only a release URL, so it has a single case.
            case DLRetrofitUtil.LOGAPI_RELEASE:
                if (logapi_release == null) {
                    synchronized (BuildFactory.class) {
                        if (logapi_release == null)
                            logapi_release = DLRetrofitUtil.getInstance().
                                    builder(url).create(clazz);
                    }
                }
                return (T) logapi_release;



            default:
                break;
        }
        // Unknown URLs build nothing and return null, so callers must pass one of the
        // DLRetrofitUtil constants.
        return null;
    }
}
