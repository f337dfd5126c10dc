package com.google.android.vending.licensing;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the licensing service's remote interface, not the real one: asks for a licence
 * check. Only a service in this process can be reached through it.
 */
public interface ILicensingService extends IInterface {

    void checkLicense(long nonce, String packageName, ILicenseResultListener listener) throws RemoteException;

    abstract class Stub extends Binder implements ILicensingService {
        private static final String DESCRIPTOR = "com.android.vending.licensing.ILicensingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service behind the binder, or null when none is in this process. */
        public static ILicensingService asInterface(IBinder binder) {
            // AIDL-generated asInterface wraps a remote binder in a Proxy, while this one gives
            // null instead.
            return binder == null ? null : (ILicensingService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
