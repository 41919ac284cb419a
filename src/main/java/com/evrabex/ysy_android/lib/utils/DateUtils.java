package com.evrabex.ysy_android.lib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateUtils {

    /**
     * Parses the date string with the pattern; returns its time in milliseconds.
     */
    public static long stringToLong(String strTime, String formatType) throws ParseException {
        return new SimpleDateFormat(formatType, Locale.getDefault()).parse(strTime).getTime();
    }
}
