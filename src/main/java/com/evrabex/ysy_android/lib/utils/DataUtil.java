/*
 * Joins strings with commas through TextUtils.join; an empty list gives an empty string.
 */
package com.evrabex.ysy_android.lib.utils;

import android.text.TextUtils;

import java.util.List;

public class DataUtil {

    /**
     * ["a", "b", "c"] -> "a,b,c"
     */
    public static String commaSplitconvert(List<String> list) {
        return TextUtils.join(",", list);
    }
}
