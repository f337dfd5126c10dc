package com.google.android.gms.games.achievement;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Play Games, not the real library: the achievements calls, answered by
 * AchievementStore.
 */
public interface Achievements {

    interface LoadAchievementsResult {
        Status getStatus();

        AchievementBuffer getAchievements();
    }

    /**
     * Play Games' Achievements also offers increment, reveal and more, and this stub has only
     * three calls.
     */
    PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload);

    void unlock(GoogleApiClient client, String id);

    void setSteps(GoogleApiClient client, String id, int numSteps);
}
