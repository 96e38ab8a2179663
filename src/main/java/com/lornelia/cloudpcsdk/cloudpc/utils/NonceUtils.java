/*
 * Builds a string of the requested length from the 62 ASCII letters and digits, drawing each
 * character with SecureRandom; a length of 0 gives an empty string.
 */
package com.lornelia.cloudpcsdk.cloudpc.utils;

import java.security.SecureRandom;

/**
 * 随机串（字母和数字），用作请求的 nonce
 */
public class NonceUtils {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
