package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.achievement.AchievementStore;
import com.google.android.gms.games.achievement.Achievements;

/**
 * Stand-in for Play Games, not the real library: the API and scope a client is built with, and
 * the achievements client, which is the player's in-memory AchievementStore.
 */
public final class Games {
    public static final Api          API          = new Api();
    public static final Scope        SCOPE_GAMES  = new Scope();
    public static final Achievements Achievements = AchievementStore.PLAYER;
}
