/*
 * Implements InnerIdSupplier almost entirely through native methods, so the Java side only keeps
 * the Context passed to the constructor, alongside fields initialised to false and to empty
 * strings. Support checks, listener registration, the id getters and shutdown all run in native
 * code, as do the static access helpers that take an instance.
 */
package com.bun.miitmdid.c.d;

import android.content.Context;

import com.bun.supplier.InnerIdSupplier;
import com.bun.supplier.SupplierListener;

public class a implements InnerIdSupplier {
    private SupplierListener f;
    private boolean e = false;
    private String b = "";
    private String c = "";
    private String d = "";
    private Context a;

    public a(Context context) {
        a = context;
    }

    static native Context access$1700(a supplier);

    static native String access$1800(a supplier, String value);

    private native void b();

    static native void access$2000(a supplier);

    @Override
    public native boolean isSupported();

    @Override
    public native void a(SupplierListener listener);

    @Override
    public native void shutDown();

    @Override
    public native String getOAID();

    @Override
    public native String getVAID();

    @Override
    public native String getAAID();

    @Override
    public native String getUDID();

    @Override
    public native boolean a();
}
