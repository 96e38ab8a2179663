/*
 * Builds the string to sign: a TreeMap orders the keys and any auth entry is skipped, so {b=2,
 * auth=x, a=1} gives "a=1&b=2".
 */
package com.lornelia.netbar.utils;

import java.util.Map;
import java.util.TreeMap;

/**
 * 请求签名串：除 auth 外的参数按key排序，拼成 k=v 并用 & 连接；调用方再取MD5放入 auth
 */
public class AuthUtil {

    public static String getAuth(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if ("auth".equals(e.getKey())) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }
}
