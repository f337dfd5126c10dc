/*
 * Checks NativeUtils' storage figures against a ShadowStatFs volume, and its reachability flags
 * against the shadow ConnectivityManager's active network and the airplane-mode setting.
 * Reachability follows each change to that state, so one test walks through several networks in
 * turn.
 */
package fennodex.ea.nativeutils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class NativeUtilsTest {

    @Test
    public void storageIsReadFromTheVolumeOfThePath() {
        // 1000 blocks in all, 300 free, 250 of them available to apps.
        ShadowStatFs.registerStats("/sdcard", 1000, 300, 250);

        // Sizes are blocks times BLOCK_SIZE. Busy is total minus available, 1000 − 250 = 750
        // blocks, so the 50 free blocks that apps can't use count as busy.
        assertEquals(1000L * ShadowStatFs.BLOCK_SIZE, NativeUtils.totalSpace("/sdcard"));
        assertEquals(250L * ShadowStatFs.BLOCK_SIZE, NativeUtils.availableSpace("/sdcard"));
        assertEquals(750L * ShadowStatFs.BLOCK_SIZE, NativeUtils.busySpace("/sdcard"));
    }

    @Test
    public void reachabilityReportsTheActiveNetworkAndAirplaneMode() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = NativeUtils.getConnectivityManager(context);

        shadowOf(cm).setActiveNetworkInfo(null);
        // No active network at all counts as not reachable.
        assertEquals(NetworkStatus.NOT_REACHABLE, NativeUtils.internetReachability(context));

        shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, false));
        // A mobile network that exists but is disconnected is not reachable either.
        assertEquals(NetworkStatus.NOT_REACHABLE, NativeUtils.internetReachability(context));

        shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, true));
        assertEquals(NetworkStatus.MOBILE, NativeUtils.internetReachability(context));

        shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_ETHERNET, true));
        // A connected ethernet network is reported under the WIFI flag.
        assertEquals(NetworkStatus.WIFI, NativeUtils.internetReachability(context));

        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        // The airplane flag is ORed onto the network's flag rather than replacing it.
        assertEquals(NetworkStatus.WIFI | NetworkStatus.AIRPLANE_MODE, NativeUtils.internetReachability(context));
    }

    /**
     * The two states always agree, connected or disconnected. The subtype is always 0 and the
     * network always available.
     */
    private static NetworkInfo network(int type, boolean connected) {
        return ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }
}
