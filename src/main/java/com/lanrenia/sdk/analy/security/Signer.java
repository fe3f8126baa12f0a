/*
 * Turns any text into a fixed 32-character signature, writing each of the 16 digest bytes as two
 * hex digits; a null text throws.
 */
package com.lanrenia.sdk.analy.security;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signs request parameters: the lowercase hex MD5 of the UTF-8 text that AppUtils joins.
 */
public final class Signer {

    public static String sign(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The mask turns a negative byte such as -1 into 255, so it prints as ff with no
                // sign extension.
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
