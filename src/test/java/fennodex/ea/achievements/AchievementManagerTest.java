/*
 * Checks AchievementManager against the in-memory AchievementStore: the list cached once the
 * client connects, reloads that keep the old list when the store is unreachable, which ids an
 * unlock reaches, and how steps and progress are sent. @Before clears the shared PLAYER store,
 * which also makes it reachable again, and defines two entries, so every test starts from the same
 * list in the same order. Answers come through main-looper posts, so the looper is idled before
 * the cache is read.
 */
package fennodex.ea.achievements;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AchievementManagerTest {
    private final AchievementStore store = AchievementStore.PLAYER;

    @Before
    public void defineAchievements() {
        store.clear();
        store.define("first", "First", "Play once", Achievement.TYPE_STANDARD, 0);
        store.define("steps", "Steps", "Take ten steps", Achievement.TYPE_INCREMENTAL, 10);
    }

    /**
     * Idles once so that the connection and the first load, both delivered by main-looper posts,
     * have run before a test reads the cache.
     */
    private static AchievementManager createAndIdle() {
        AchievementManager manager = new AchievementManager(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        return manager;
    }

    @Test
    public void connectingCachesTheListAndReloadsKeepItOnFailure() {
        AchievementManager manager = createAndIdle();

        assertEquals(2, manager.getNumAchievements());
        assertEquals("steps", manager.getAchievementId(1));
        assertEquals("Steps", manager.getAchievementName(1));
        assertEquals(Achievement.TYPE_INCREMENTAL, manager.getAchievementType(1));
        assertEquals(Achievement.STATE_REVEALED, manager.getAchievementState(1));
        assertEquals(0, manager.getAchievementCurrentSteps(1));
        assertEquals(10, manager.getAchievementTotalSteps(1));
        // Indexes past the end or below zero give an empty string or 0 instead of throwing.
        assertEquals("", manager.getAchievementId(2));
        assertEquals("", manager.getAchievementName(-1));
        assertEquals(0, manager.getAchievementTotalSteps(2));

        // The store ignores the client, so null changes the steps without going through the
        // manager. The cache shows 4 only after the reload and idle.
        store.setSteps(null, "steps", 4);
        manager.loadAchievements();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, manager.getAchievementCurrentSteps(1));

        // late is defined, but the store is then unreachable. The failed reload keeps the two
        // cached entries instead of emptying the list or adding late.
        store.define("late", "Late", "Defined after the first load", Achievement.TYPE_STANDARD, 0);
        store.setReachable(false);
        manager.loadAchievements();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, manager.getNumAchievements());
    }

    @Test
    public void unlockCompletesCachedAchievementsOnly() {
        AchievementManager manager = createAndIdle();
        store.define("late", "Late", "Not in the cache", Achievement.TYPE_STANDARD, 0);

        manager.unlockAchievement("first");
        manager.unlockAchievement("steps");
        // late is in the store but not in the cache, which was filled before late was defined, so
        // its state stays revealed below.
        manager.unlockAchievement("late");

        assertEquals(Achievement.STATE_UNLOCKED, store.get("first").getState());
        assertEquals(10, store.get("steps").getCurrentSteps());
        assertEquals(Achievement.STATE_UNLOCKED, store.get("steps").getState());
        assertEquals(Achievement.STATE_REVEALED, store.get("late").getState());
    }

    @Test
    public void unlockWhileDisconnectedSendsNothingAndStartsAConnect() {
        // The client can't connect while the store is unreachable. The store is reachable again
        // before the unlock, so first staying revealed shows that nothing was sent. The count of 2
        // after the idle shows that the unlock started a connect and a load.
        store.setReachable(false);
        AchievementManager manager = createAndIdle();
        store.setReachable(true);

        manager.unlockAchievement("first");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Achievement.STATE_REVEALED, store.get("first").getState());
        assertEquals(2, manager.getNumAchievements());
    }

    @Test
    public void setAchievementStepsReachesTheService() {
        AchievementManager manager = createAndIdle();

        manager.setAchievementSteps("steps", 4);

        assertEquals(4, store.get("steps").getCurrentSteps());
    }

    @Test
    public void progressIsTruncatedToWholeSteps() {
        AchievementManager manager = createAndIdle();

        // 0.35 of 10 steps is about 3.5, which is cut to 3 rather than rounded to 4.
        manager.setAchievementProgress("steps", 0.35f);

        assertEquals(3, store.get("steps").getCurrentSteps());
    }
}
