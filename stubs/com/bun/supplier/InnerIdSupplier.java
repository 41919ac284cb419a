// Stand-in for the MSA device-id SDK's InnerIdSupplier: a small replacement written from this app's callers.
package com.bun.supplier;

/**
 * A vendor's device-id source, as com.bun.miitmdid.c.d.a implements it.
 */
public interface InnerIdSupplier {

    boolean isSupported();

    void a(SupplierListener listener);

    void shutDown();

    String getOAID();

    String getVAID();

    String getAAID();

    String getUDID();

    boolean a();
}
