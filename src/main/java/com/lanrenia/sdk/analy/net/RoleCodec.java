package com.lanrenia.sdk.analy.net;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Encodes the role text of a role report: Base64 of its UTF-8 bytes, so any characters travel
 * unchanged outside the signature.
 */
public final class RoleCodec {

    public static String encode(String role) {
        if (role == null) {
            return "";
        }
        return Base64.encodeToString(role.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
