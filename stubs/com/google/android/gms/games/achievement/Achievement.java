package com.google.android.gms.games.achievement;

/**
 * Stand-in for Play Games, not the real library: one achievement as AchievementStore keeps it.
 */
public final class Achievement {
    public static final int TYPE_STANDARD    = 0;
    public static final int TYPE_INCREMENTAL = 1;

    /**
     * Play Games also has STATE_HIDDEN. This stub has no hidden state, so every achievement is
     * either revealed or unlocked.
     */
    public static final int STATE_UNLOCKED   = 0;
    public static final int STATE_REVEALED   = 1;

    private final String id;
    private final String name;
    private final String description;
    private final int    type;
    private final int    totalSteps;
    int                  state;
    int                  currentSteps;

    Achievement(String id, String name, String description, int type, int state, int currentSteps, int totalSteps) {
        this.id           = id;
        this.name         = name;
        this.description  = description;
        this.type         = type;
        this.state        = state;
        this.currentSteps = currentSteps;
        this.totalSteps   = totalSteps;
    }

    Achievement copy() {
        return new Achievement(id, name, description, type, state, currentSteps, totalSteps);
    }

    public String getAchievementId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getType() {
        return type;
    }

    public int getState() {
        return state;
    }

    public int getCurrentSteps() {
        return currentSteps;
    }

    public int getTotalSteps() {
        return totalSteps;
    }
}
