/*
 * Hashes text with MD5 over its UTF-8 bytes and lower-cases MyHexUtil's upper-case hex.
 */
package com.alrato.wuzhongbudeng.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /** MD5 of the UTF-8 bytes as 32 lower-case hex digits. */
    public static String makeMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return MyHexUtil.bytesToHexString(digest).toLowerCase();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so callers get no checked exception.
            throw new IllegalStateException(e);
        }
    }
}
