package fennodex.ea.licensing;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.vending.licensing.ILicenseResultListener;
import com.google.android.vending.licensing.ILicensingService;

/**
 * @doc This class is used to retrieve the result of a license check
 * Once an instance of this class is created any calls to "startCheck" will call the callback provided
 * with the result. The result will either be an error reported from the licensing service or an android
 * generated result. See the ERROR constants in IUnityLicenseResultListenerCallback.
 * Sometimes the call to [ILicensingService instance] checkLicense fails or it never calls the callback
 * This is handled by mOnTimeout
 *
 */
public class UnityLicenseResultListener extends ILicenseResultListener.Stub implements
        ServiceConnection {

    /**
     * A class used to manage the state of the license check request
     */
    private enum CheckState {
        /**
         * Pending means bound but not yet connected. InProgress means checkLicense was sent and
         * the timeout is armed. Only those two refuse a new check.
         */
        NotStarted, Pending, InProgress, Complete, Error
    }

    private static final String TAG               = "LicenseChecker";
    /**
     * Ten seconds, counted from the checkLicense call rather than from binding.
     */
    private static final int    TIMEOUT_MS        = 10 * 1000;

    private CheckState          State             = CheckState.NotStarted;
    private Context             mContext          = null;
    private Handler             mHandler          = null;
    private Runnable            mOnTimeout        = null;
    private ILicensingService   mService          = null;
    private int                 mNonce            = 0;
    private IUnityLicenseResultListenerCallback mCallback   = null;

    private String              mInstallerPackageName   = null;
    private String              mPackageName            = null;
    private String              mVersionCode            = null;

    public UnityLicenseResultListener(Context context) {
        mContext   = context;
        // Each listener owns one looper thread for its timeout. onDestroy quits it, and after that
        // no timeout can fire.
        HandlerThread handlerThread = new HandlerThread("background thread");
        handlerThread.start();
        mHandler   = new Handler(handlerThread.getLooper());

        // Set up a timeout to handle instances when the licensing service never calls back
        mOnTimeout = new Runnable() {
            @Override
            public void run() {
                // Moving to Error makes a late verifyLicense response be logged and dropped.
                State = CheckState.Error;
                mCallback.onError(IUnityLicenseResultListenerCallback.ERROR_SERVICE_TIMED_OUT, true);
                cleanupService();
            }
        };
    }

    /**
     * When the licensing request is finished cleanup any pending operations
     */
    public synchronized void onDestroy() {
        cleanupService();
        // Quitting the looper discards a pending timeout, so no timeout error follows onDestroy.
        mHandler.getLooper().quit();
    }

    private synchronized void cleanupService() {
        if (null != mService) {
            try {
                // Unbinding is keyed on this listener, the same ServiceConnection given to
                // bindService.
                mContext.unbindService(this);
            } catch (IllegalArgumentException e) {
                // Somehow we've already been unbound
                Log.e(TAG, "Unable to unbind from licensing service (already unbound)");
            }

            mService = null;
        }
    }

    /**
     * The nonce is passed on to the licensing service with the request and comes back
     * in the signed response data, which lets the response be checked against replay.
     * @doc Start a license check with the supplied nonce value and callback
     */
    public synchronized void startCheck(int nonce, IUnityLicenseResultListenerCallback callback) {
        mNonce                  = nonce;
        mCallback               = callback;

        // mNonce and mCallback are already replaced here, so the in-progress error goes to the
        // callback just passed in.
        if (State == CheckState.Pending || State == CheckState.InProgress) {
            mCallback.onError(IUnityLicenseResultListenerCallback.ERROR_CHECK_IN_PROGRESS, false);
            return;
        }

        // Go ahead and calculate/store values now, so we don't have to during the callback
        PackageManager pm       = mContext.getPackageManager();
        // Null when the app wasn't installed through a store, and sent to the callback as an empty
        // string.
        mInstallerPackageName   = pm.getInstallerPackageName(mContext.getPackageName());
        mPackageName            = mContext.getPackageName();
        mVersionCode            = getVersionCode(mContext, mPackageName);

        try {
            Intent serviceIntent = new Intent(
                    "com.android.vending.licensing.ILicensingService");
            // Naming the package makes the intent explicit. Implicit service intents are rejected
            // from Android 5.0 on.
            serviceIntent.setPackage("com.android.vending");
            boolean bindResult = mContext.bindService(serviceIntent, this, Context.BIND_AUTO_CREATE);
            if (bindResult) {
                State = CheckState.Pending;
            }
            else {
                State = CheckState.Error;
                mCallback.onError(IUnityLicenseResultListenerCallback.ERROR_UNABLE_TO_BIND_SERVICE, true);
            }
        } catch (SecurityException e) {
            // Binding without the licensing permission throws. Retrying can't help, so canRetry is
            // false.
            State = CheckState.Error;
            mCallback.onError(IUnityLicenseResultListenerCallback.ERROR_MISSING_PERMISSION, false);
        }
    }

    /**
     * The callback once connection to the license service is established
     * Set the license service to use and invoke a request
     * @doc Set the ILicensingService instance to use when sending all requests
     * @return void
     */
    @Override
    public synchronized void onServiceConnected(ComponentName className, IBinder service) {
        mService = ILicensingService.Stub.asInterface(service);
        try {
            Log.i(TAG, "Calling checkLicense on service for " + mContext.getPackageName());
            State = CheckState.InProgress;
            // The timeout is armed before the request, so a service that never answers still ends
            // in an error.
            startTimeout();
            mService.checkLicense(mNonce, mContext.getPackageName(), this);
        } catch (RemoteException e) {
            Log.w(TAG, "RemoteException in checkLicense call.", e);
            State = CheckState.Error;
            // Reaching this point leaves the service bound until cleanupService or onDestroy.
            mCallback.onError(IUnityLicenseResultListenerCallback.ERROR_EXCEPTION_IN_SERVICE, true);
        }
    }

    @Override
    public synchronized void onServiceDisconnected(ComponentName className) {
        Log.w(TAG, "Service unexpectedly disconnected.");
        // Only the reference is dropped. State and the timeout stay, so a missing response still
        // times out.
        mService = null;
    }

    @Override
    public synchronized void verifyLicense(final int responseCode, final String signedData,
            final String signature) {
        Log.i(TAG, "Received response.");
        // Make sure it hasn't already timed out.
        if ( State == CheckState.InProgress ) {
            // Cancelling first keeps the timeout from reporting an error after a successful
            // response.
            clearTimeout();
            State = CheckState.Complete;
            // Unbinding before notifying leaves state Complete and the service unbound, so the
            // callback may start a new check.
            cleanupService();

            // Now notify the callback.
            mCallback.verifyLicense(responseCode,  signedData != null ? signedData : "", signature != null ? signature : "",
                    mInstallerPackageName != null ? mInstallerPackageName : "", mVersionCode != null ? mVersionCode : "");
        } else {
            // Any state other than InProgress lands here, including after a timeout or an error.
            Log.w(TAG, "Response was received after timeout.");
        }
    }

    private synchronized void startTimeout() {
        Log.i(TAG, "Start monitoring timeout.");
        mHandler.postDelayed(mOnTimeout, TIMEOUT_MS);
    }

    private synchronized void clearTimeout() {
        Log.i(TAG, "Clearing timeout.");
        mHandler.removeCallbacks(mOnTimeout);
    }

    /**
     * Returns an empty string when the package can't be found.
     */
    private static String getVersionCode(Context context, String packageName) {
        String  versionCode = "";
        try {
            versionCode = String
                    .valueOf(context.getPackageManager().getPackageInfo(packageName, 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Package not found. could not get version code.");
        }
        return versionCode;
    }

}
