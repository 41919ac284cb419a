// Stand-in for the MSA device-id SDK's entry MdidSdkHelper: a small replacement written from this app's callers.
// No vendor id service exists behind it, so it answers that the device is not supported.
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

import com.bun.supplier.SupplierListener;

public class MdidSdkHelper {
    /** The SDK's code for a device without an id service; the listener is then never called. */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static int InitSdk(Context context, boolean isLog, SupplierListener listener) {
        if (isLog) {
            Log.i("MdidSdkHelper", "no id service on this device: " + INIT_ERROR_DEVICE_NOSUPPORT);
        }
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
