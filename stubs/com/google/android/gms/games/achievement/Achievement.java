/* Stand-in for Play Games: an achievement's state in one client. */
package com.google.android.gms.games.achievement;

public class Achievement {
    final String id;
    int steps;
    boolean unlocked;

    Achievement(String id) { this.id = id; }

    public String getAchievementId() { return id; }

    /**
     * The name is the id here, unlike Play Games.
     */
    public String getName() { return id; }

    public int getCurrentSteps() { return steps; }

    public boolean isUnlocked() { return unlocked; }
}
