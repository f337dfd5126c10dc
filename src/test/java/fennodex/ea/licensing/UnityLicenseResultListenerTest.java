/*
 * Checks UnityLicenseResultListener's licence check against services that Robolectric routes binds
 * to: a refusal passed on, a second check refused, a timeout from a service that never answers,
 * and bind failures. The callback turns each call into one line in a queue, and the tests poll
 * that queue, waiting where the answer can come later. A bound service is reached only when the
 * main looper is idled, and the timeout fires only when the looper's clock is advanced.
 */
package fennodex.ea.licensing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.android.vending.licensing.LicensingService;
import com.google.android.vending.licensing.ILicenseResultListener;
import com.google.android.vending.licensing.ILicensingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UnityLicenseResultListenerTest {
    private static final String ACTION = "com.android.vending.licensing.ILicensingService";

    private final Application app = RuntimeEnvironment.getApplication();
    /** What the callback received, one line a call; the timeout calls it from its own thread. */
    private final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    private final IUnityLicenseResultListenerCallback callback = new IUnityLicenseResultListenerCallback() {
        @Override
        public void verifyLicense(int responseCode, String signedData, String signature, String installerID, String versionCode) {
            // A null would print as the word null, so the empty brackets in the expected lines
            // mean empty strings.
            received.add(responseCode + " " + signedData + " [" + signature + "] [" + installerID + "] " + versionCode);
        }

        @Override
        public void onError(String errorCode, boolean canRetry) {
            received.add(errorCode + " " + canRetry);
        }
    };
    /**
     * The listener that the silent service was given, kept so that a test can answer after the
     * timeout.
     */
    private ILicenseResultListener unanswered;

    private void registerService(IBinder service) {
        Intent intent = new Intent(ACTION).setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.android.vending", LicensingService.class.getName()), service);
    }

    private void registerSilentService() {
        registerService(new ILicensingService.Stub() {
            @Override
            public void checkLicense(long nonce, String packageName, ILicenseResultListener listener) {
                unanswered = listener;
            }
        });
    }

    @Test
    public void checkRelaysTheServiceRefusal() throws Exception {
        // LicensingService ignores the bind intent, so null is enough here.
        registerService(new LicensingService().onBind(null));
        UnityLicenseResultListener listener = new UnityLicenseResultListener(app);

        listener.startCheck(42, callback);
        shadowOf(Looper.getMainLooper()).idle();

        // 1 is NOT_LICENSED and the signed data is code|nonce|package. The signature and installer
        // ID arrive as empty strings, with versionCode 1.
        assertEquals("1 1|42|fennodex.ea [] [] 1", received.poll(5, TimeUnit.SECONDS));
        // The listener has already unbound itself once answered, and onDestroy is still called
        // afterwards.
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(listener));
        listener.onDestroy();
    }

    @Test
    public void secondCheckIsRefusedAndASilentServiceTimesOut() throws Exception {
        registerSilentService();
        UnityLicenseResultListener listener = new UnityLicenseResultListener(app);

        listener.startCheck(1, callback);
        // The first check is still pending because nothing has idled the looper, so the second is
        // refused at once with canRetry false.
        listener.startCheck(2, callback);
        assertEquals("ERROR_CHECK_IN_PROGRESS false", received.poll());

        shadowOf(Looper.getMainLooper()).idle();
        // 9,900 ms of looper time brings no error and 100 ms more does, so the timeout falls
        // 10,000 ms after the check. The 300 ms wait gives an error raised on another thread time
        // to arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9_900));
        assertNull(received.poll(300, TimeUnit.MILLISECONDS));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("ERROR_SERVICE_TIMED_OUT true", received.poll(5, TimeUnit.SECONDS));

        // This answer comes after the timeout and reaches nothing, so the queue stays empty.
        unanswered.verifyLicense(0, "late", "late");
        assertNull(received.poll());
        listener.onDestroy();
    }

    @Test
    public void bindFailuresAreReported() {
        // A refused bind is reported as retryable. A SecurityException thrown by bindService,
        // below, is reported as a missing permission that can't be retried.
        shadowOf(app).declareActionUnbindable(ACTION);
        UnityLicenseResultListener refused = new UnityLicenseResultListener(app);
        refused.startCheck(1, callback);
        assertEquals("ERROR_UNABLE_TO_BIND_SERVICE true", received.poll());
        refused.onDestroy();

        shadowOf(app).setThrowInBindService(new SecurityException("no CHECK_LICENSE"));
        UnityLicenseResultListener denied = new UnityLicenseResultListener(app);
        denied.startCheck(1, callback);
        assertEquals("ERROR_MISSING_PERMISSION false", received.poll());
        denied.onDestroy();
    }
}
