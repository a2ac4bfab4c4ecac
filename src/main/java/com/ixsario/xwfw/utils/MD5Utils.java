/*
 * Hashes the UTF-8 bytes of a string with MD5 and returns the 16 digest bytes as 32 uppercase hex
 * digits.
 */
package com.ixsario.xwfw.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {
    //大写的32位MD5
    public static String MD5(String text) throws NoSuchAlgorithmException {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            // %02X keeps leading zeros, so byte 10 gives 0A.
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }
}
