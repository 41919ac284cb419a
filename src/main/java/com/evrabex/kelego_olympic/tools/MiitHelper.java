package com.evrabex.kelego_olympic.tools;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.InnerIdSupplier;
import com.bun.supplier.SupplierListener;

/**
 * Asks the device-id SDK for the OAID. Codes 0 and 1008614 mean the answer comes later through
 * the SDK's listener; any other code is reported at once through OnIdsInAvalid.
 */
public class MiitHelper {
    private final AppIdsUpdater appIdsUpdater;

    public MiitHelper(AppIdsUpdater appIdsUpdater) {
        this.appIdsUpdater = appIdsUpdater;
    }

    public void getDeviceIds(Context context) {
        int code = MdidSdkHelper.InitSdk(context, true, new SupplierListener() {
            @Override
            public void OnSupport(boolean isSupport, InnerIdSupplier supplier) {
                // An unsupported answer gives an empty id, which the caller replaces.
                appIdsUpdater.OnIdsAvalid(isSupport && supplier != null ? supplier.getOAID() : "");
            }
        });
        if (code != 0 && code != 1008614) {
            appIdsUpdater.OnIdsInAvalid(code);
        }
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(String ids);

        void OnIdsInAvalid(int code);
    }
}
