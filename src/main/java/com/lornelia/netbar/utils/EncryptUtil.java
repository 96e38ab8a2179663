/*
 * Hex MD5 and no-wrap Base64 of UTF-8 text for server requests; encrypt sends a password as its
 * Base64 form.
 */
package com.lornelia.netbar.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 与APP后台约定的编码：MD5（小写十六进制）与 Base64（NO_WRAP），均按 UTF-8 取字节
 */
public class EncryptUtil {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String MD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(UTF8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Each byte becomes two hex digits, high nibble first; masking with 0xf drops the
                // sign, so byte -1 (0xff) becomes "ff".
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is an algorithm every Java platform must provide, so this is not expected in
            // practice.
            throw new IllegalStateException(e);
        }
    }

    public static String base64(String text) {
        return Base64.encodeToString(text.getBytes(UTF8), Base64.NO_WRAP);
    }

    /**
     * 登录、注册、改密时发送的密码形式
     */
    public static String encrypt(String pwd) {
        return base64(pwd);
    }
}
