/*
 * Declares how a license check reports back: either a result carrying the response code, signed
 * data, signature, installer and version code, or an error code from the constants below.
 */
package fennodex.ea.licensing;

public interface IUnityLicenseResultListenerCallback {

    // Licensing errors
    String ERROR_CHECK_IN_PROGRESS         = "ERROR_CHECK_IN_PROGRESS";
    String ERROR_MISSING_PERMISSION        = "ERROR_MISSING_PERMISSION";
    String ERROR_UNABLE_TO_BIND_SERVICE    = "ERROR_UNABLE_TO_BIND_SERVICE";
    String ERROR_SERVICE_TIMED_OUT         = "ERROR_SERVICE_TIMED_OUT";
    String ERROR_EXCEPTION_IN_SERVICE      = "ERROR_EXCEPTION_IN_SERVICE";

    void verifyLicense(int responseCode, String signedData, String signature, String installerID, String versionCode);

    /**
     * canRetry tells the receiver whether starting the check again may succeed.
     */
    void onError(String errorCode, boolean canRetry);
}
