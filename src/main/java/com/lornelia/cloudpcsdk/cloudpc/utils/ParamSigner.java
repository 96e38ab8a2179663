package com.lornelia.cloudpcsdk.cloudpc.utils;

import android.content.Context;

import com.lornelia.cloudpcsdk.cloudpc.utils.sdkhelp.SdkHelper;

import java.util.Map;
import java.util.TreeMap;

/**
 * SDK 请求签名（后台按同样的规则校验）。
 * <p>
 * appKey：初始化 SDK 时 DLPartnerInfo 给出的合作方应用 key（由 SdkHelper 保存；未初始化时为 ""）。
 * <ol>
 * <li>签名原文 sign(map)：取参数中除 "auth" 和 "sign" 以外的全部键，按键名的字符串自然顺序升序，
 * 拼成 k1=v1&k2=v2&…（值为 null 时写空串，不做 URL 编码）；没有参数时为空串。</li>
 * <li>参数 auth = AppKeyEncoder.encode(sign(map)) = MD5(sign(map) + appKey)，32 位小写十六进制（UTF-8）。
 * 客户端在放入 auth 之前放好其他参数；后台对收到的除 auth、sign 以外的全部参数按同样规则计算并比较。</li>
 * <li>OpenApi 的参数 sign = AppKeyEncoder.encodeSign(buildSignSource(map, ctx))
 * = MD5(sign(map) + "&key=" + appKey)，小写十六进制。</li>
 * <li>参数 token（SdkHelper.getToken）= AppKeyEncoder.encodeToken(appKey + partnerId) = MD5(appKey + partnerId)。</li>
 * <li>发送短信验证码（YunApi.getVerifyCode）的 auth = encode(String.valueOf(年 - 月 + 日 - 时))，按设备本地时间
 * "yyyy-MM-dd-HH" 计算，如 2024-05-10 13 时为 2024 - 5 + 10 - 13 = 2016（BindPhoneActivityP.getAuth）。</li>
 * <li>请求头 User-Agent = encode(new PartnerData().getAppKey())：空对象的 key 为 null，按空串计，即 MD5(appKey)。</li>
 * </ol>
 */
public class ParamSigner {

    /**
     * 签名原文：除 auth、sign 外按键名升序的 k=v&k=v
     */
    public static String sign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if ("auth".equals(e.getKey()) || "sign".equals(e.getKey())) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
        }
        return sb.toString();
    }

    /**
     * OpenApi sign 的原文：签名原文后接 "&key=" 和应用 key
     */
    public static String buildSignSource(Map<String, String> params, Context context) {
        return sign(params) + "&key=" + SdkHelper.getAppKey(context);
    }
}
