/*
 * Turns signing source text into lowercase hex MD5 strings for the auth, sign and token
 * parameters. Only encode appends the app key itself; encodeSign and encodeToken hash their input
 * as given, so the caller must already have put the key into the source. A null source is hashed
 * as an empty string.
 */
package com.lornelia.cloudpcsdk.cloudpc.utils;

import com.lornelia.cloudpcsdk.cloudpc.utils.sdkhelp.SdkHelper;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 把签名原文变成请求参数，算法见 ParamSigner 的说明。
 */
public class AppKeyEncoder {

    /**
     * auth：MD5(原文 + 应用 key)
     */
    public static String encode(String source) {
        return md5((source == null ? "" : source) + SdkHelper.getAppKey(null));
    }

    /**
     * OpenApi sign：MD5(原文)，原文已含应用 key
     */
    public static String encodeSign(String source) {
        return md5(source == null ? "" : source);
    }

    /**
     * token：MD5(应用 key + 合作方 id)
     */
    public static String encodeToken(String source) {
        return md5(source == null ? "" : source);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff and formatting with %02x gives exactly two hex digits per
                // byte, so the 16-byte digest always becomes 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
