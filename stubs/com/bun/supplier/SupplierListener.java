// Stand-in for the MSA device-id SDK's SupplierListener: a small replacement written from this app's callers.
package com.bun.supplier;

/**
 * Told when the device's id source is ready.
 */
public interface SupplierListener {

    void OnSupport(boolean isSupport, InnerIdSupplier supplier);
}
