/*
 * Acts as the host game in one Robolectric run, driving each plug-in area in turn and printing
 * what it returns: the achievements cache against the in-memory AchievementStore, the licence
 * check against a bound LicensingService that always refuses, and the storage and reachability
 * helpers of NativeUtils. Each step whose answer is posted to the main looper is followed by
 * idling that looper. Nothing clears the store first, and define replaces any entry that has the
 * same id.
 */
package fennodex.ea;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

import com.android.vending.licensing.LicensingService;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementStore;

import fennodex.ea.achievements.AchievementManager;
import fennodex.ea.licensing.IUnityLicenseResultListenerCallback;
import fennodex.ea.licensing.UnityLicenseResultListener;
import fennodex.ea.nativeutils.NativeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The start: plays the part of the Unity game, which loads these plug-ins and calls them, under
 * Robolectric as the Android host. Run with: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() {
        Application context = RuntimeEnvironment.getApplication();

        // 1. The player's achievements on the Play Games stand-in, and the plug-in's cached list.
        AchievementStore.PLAYER.define("first_win", "First win", "Win a battle", Achievement.TYPE_STANDARD, 0);
        AchievementStore.PLAYER.define("veteran", "Veteran", "Win ten battles", Achievement.TYPE_STANDARD, 0);
        AchievementStore.PLAYER.define("collector", "Collector", "Collect ten cards", Achievement.TYPE_INCREMENTAL, 10);
        AchievementManager achievements = new AchievementManager(context);
        // Idling runs the posted connection and the first load's answer, so the list is cached
        // before it is printed.
        shadowOf(Looper.getMainLooper()).idle();
        printAchievements(achievements);

        // 2. Updates, then a reload.
        achievements.unlockAchievement("first_win");
        // Progress is scaled to the 10 total steps and cut to whole steps, giving 5. The next line
        // sets 10, which reaches the total, so the store also marks collector unlocked.
        achievements.setAchievementProgress("collector", 0.5f);
        achievements.setAchievementSteps("collector", 10);
        // Loads answer copies of the store's entries, so this reload, answered on the idle below,
        // is what fetches the states the updates left in the store.
        achievements.loadAchievements();
        shadowOf(Looper.getMainLooper()).idle();
        printAchievements(achievements);

        // 3. The licence check, answered by the licensing stand-in.
        Intent licensing = new Intent("com.android.vending.licensing.ILicensingService").setPackage("com.android.vending");
        // Robolectric answers a bind to this intent with the LicensingService binder, which
        // replies NOT_LICENSED to every check.
        shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(licensing,
                new ComponentName("com.android.vending", LicensingService.class.getName()),
                new LicensingService().onBind(licensing));
        UnityLicenseResultListener licence = new UnityLicenseResultListener(context);
        // The first argument is the check's nonce, and it comes back inside signedData as
        // code|nonce|package.
        licence.startCheck(20261215, new IUnityLicenseResultListenerCallback() {
            @Override
            public void verifyLicense(int responseCode, String signedData, String signature, String installerID, String versionCode) {
                // With this service it prints code 1, an empty signature and installer ID, and
                // versionCode 1, as the licence test expects.
                System.out.println("licence: verifyLicense(" + responseCode + ", \"" + signedData + "\", \"" + signature
                        + "\", \"" + installerID + "\", \"" + versionCode + "\")");
            }

            @Override
            public void onError(String errorCode, boolean canRetry) {
                System.out.println("licence: onError(" + errorCode + ", " + canRetry + ")");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        licence.onDestroy();

        // 4. Storage of a volume with 1,000,000 blocks, 400,000 free and 300,000 available to apps.
        ShadowStatFs.registerStats("/sdcard", 1_000_000, 400_000, 300_000);
        // Each figure is blocks times ShadowStatFs.BLOCK_SIZE: 1,000,000 in total, 300,000
        // available and 700,000 busy, since busy is total minus available, not minus free.
        System.out.println("storage: total " + NativeUtils.totalSpace("/sdcard") + ", available "
                + NativeUtils.availableSpace("/sdcard") + ", busy " + NativeUtils.busySpace("/sdcard"));

        // 5. A mobile network with airplane mode on.
        shadowOf(NativeUtils.getConnectivityManager(context)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // Airplane mode adds its flag to the network's status rather than replacing it, as
        // NativeUtilsTest shows for a wired network.
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        System.out.println("reachability: " + NativeUtils.internetReachability(context));
    }

    /**
     * Indexes follow load order, which is the order in which the store's entries were first
     * defined.
     */
    private static void printAchievements(AchievementManager achievements) {
        System.out.println("achievements: " + achievements.getNumAchievements());
        for (int i = 0; i < achievements.getNumAchievements(); ++i) {
            System.out.println("  " + achievements.getAchievementId(i) + " \"" + achievements.getAchievementName(i)
                    + "\" type " + achievements.getAchievementType(i) + " state " + achievements.getAchievementState(i)
                    + " steps " + achievements.getAchievementCurrentSteps(i) + "/" + achievements.getAchievementTotalSteps(i));
        }
    }
}
