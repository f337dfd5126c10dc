package com.google.android.gms.games.achievement;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Play Games, not the real library: the achievements one load answered.
 */
public final class AchievementBuffer {
    private List<Achievement> achievements;

    AchievementBuffer(List<Achievement> achievements) {
        this.achievements = achievements;
    }

    public int getCount() {
        return achievements.size();
    }

    public Achievement get(int index) {
        return achievements.get(index);
    }

    /** Frees what the load answered; the buffer is empty afterwards. */
    public void release() {
        achievements = Collections.emptyList();
    }
}
