package com.google.android.gms.games.achievement;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Play Games server, not the real service: the player's achievements, kept in
 * memory. The host (the example, a test) defines them; load answers their current contents,
 * unlock and setSteps change them. setReachable(false), for tests only, makes the service
 * unreachable: clients can't connect, loads fail and updates are lost.
 */
public final class AchievementStore implements Achievements {
    public static final AchievementStore PLAYER = new AchievementStore();

    private final Map<String, Achievement> achievements = new LinkedHashMap<>();
    private boolean                        reachable    = true;

    public synchronized void define(String id, String name, String description, int type, int totalSteps) {
        achievements.put(id, new Achievement(id, name, description, type, Achievement.STATE_REVEALED, 0, totalSteps));
    }

    /** The stored achievement, or null. */
    public synchronized Achievement get(String id) {
        return achievements.get(id);
    }

    /** Forgets every achievement and makes the service reachable again. */
    public synchronized void clear() {
        achievements.clear();
        reachable = true;
    }

    public synchronized void setReachable(boolean reachable) {
        this.reachable = reachable;
    }

    public synchronized boolean isReachable() {
        return reachable;
    }

    @Override
    public synchronized PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
        // forceReload is ignored, so every load reads the store's current contents. Play Games may
        // answer from locally cached data when forceReload is false.
        final Status status = new Status(reachable ? Status.SUCCESS : Status.SERVICE_UNREACHABLE);
        final List<Achievement> loaded = new ArrayList<>();
        if (reachable) {
            for (Achievement achievement : achievements.values()) {
                loaded.add(achievement.copy());
            }
        }
        return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult() {
            @Override
            public Status getStatus() {
                return status;
            }

            @Override
            public AchievementBuffer getAchievements() {
                return new AchievementBuffer(loaded);
            }
        });
    }

    @Override
    public synchronized void unlock(GoogleApiClient client, String id) {
        // The client is ignored here, so calls go through even from a client that is not
        // connected. Play Games throws IllegalStateException for a call made on an unconnected
        // client.
        Achievement achievement = reachable ? achievements.get(id) : null;
        if (achievement != null) {
            achievement.state = Achievement.STATE_UNLOCKED;
        }
    }

    /** Steps never go down and stop at the total, which unlocks the achievement. */
    @Override
    public synchronized void setSteps(GoogleApiClient client, String id, int numSteps) {
        Achievement achievement = reachable ? achievements.get(id) : null;
        if (achievement != null && achievement.getType() == Achievement.TYPE_INCREMENTAL) {
            achievement.currentSteps = Math.min(achievement.getTotalSteps(), Math.max(achievement.currentSteps, numSteps));
            if (achievement.currentSteps == achievement.getTotalSteps()) {
                achievement.state = Achievement.STATE_UNLOCKED;
            }
        }
    }
}
