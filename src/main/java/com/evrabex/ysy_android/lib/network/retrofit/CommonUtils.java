/*
 * Helpers for signing requests. createLinkString turns a parameter map into one string with the
 * keys in ascending order. sign appends a key to the content and MD5-hashes it in the given
 * charset, giving 32 lowercase hex characters.
 */
package com.evrabex.ysy_android.lib.network.retrofit;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CommonUtils {

    /**
     * Keys sorted ascending, joined as k1=v1&k2=v2.
     */
    public static String createLinkString(Map<String, String> params) {
        List<String> keys = new ArrayList<>(params.keySet());
        // Sorting makes the output independent of the map's order: {b=2, a=1} gives "a=1&b=2". The
        // order is String.compareTo, so "Z" comes before "a".
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            String value = params.get(key);
            // A null value is appended as the text "null", and values are not URL-encoded.
            sb.append(sb.length() == 0 ? "" : "&").append(key).append('=').append(value);
        }
        return sb.toString();
    }

    /**
     * Lower-case hex MD5 of content + key.
     */
    public static String sign(String content, String key, String charset) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((content + key).getBytes(charset));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x pads each byte to two digits and formats a negative byte as its unsigned
                // value: 0x0a gives "0a" and -1 gives "ff".
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // An unknown charset name ends up here and is rethrown as the unchecked
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
