package com.evrabex.ysy_android.lib.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SystemUtil {

    /**
     * The device IMEI, or "" when the device does not give it (no permission, no id).
     */
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }
}
