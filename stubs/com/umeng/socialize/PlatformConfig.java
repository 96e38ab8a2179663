// Stand-in for Umeng share's PlatformConfig, written for this project: keeps the share platforms' keys;
// the share services are outside servers and are never contacted.
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {
    private static final Map<String, String[]> KEYS = new HashMap<>();

    public static void setWeixin(String appId, String appSecret) {
        KEYS.put("WEIXIN", new String[]{appId, appSecret});
    }

    public static void setQQZone(String appId, String appKey) {
        KEYS.put("QZONE", new String[]{appId, appKey});
    }
}
