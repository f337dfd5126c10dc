package com.android.vending.licensing;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.android.vending.licensing.ILicenseResultListener;
import com.google.android.vending.licensing.ILicensingService;

/**
 * Stand-in for the Play Store's licensing service, not the real one: it always refuses. Every
 * check is answered NOT_LICENSED, with signed data made from that code, the nonce and the package
 * name, and no signature: there is no key.
 */
public class LicensingService extends Service {
    public static final int NOT_LICENSED = 0x1;

    @Override
    public IBinder onBind(Intent intent) {
        return new ILicensingService.Stub() {
            @Override
            public void checkLicense(long nonce, String packageName, ILicenseResultListener listener)
                    throws RemoteException {
                // This stub answers within the call, on the caller's thread. The Play Store's
                // service answers later, from its own process.
                listener.verifyLicense(NOT_LICENSED, NOT_LICENSED + "|" + nonce + "|" + packageName, null);
            }
        };
    }
}
