/* Stand-in for Play Games: unlock, increment and load a client's achievements. */
package com.google.android.gms.games.achievement;

import com.google.android.gms.common.api.*;
import java.util.ArrayList;

public class Achievements {
    public static class LoadAchievementsResult {
        private final Status status;
        private final AchievementBuffer buffer;

        LoadAchievementsResult(Status s, GoogleApiClient c) {
            status = s;
            buffer = new AchievementBuffer(new ArrayList<>(c.getAchievements().values()));
        }

        public Status getStatus() { return status; }

        public AchievementBuffer getAchievements() { return buffer; }
    }

    public void unlock(GoogleApiClient c, String id) { get(c, id).unlocked = true; }

    /**
     * Steps only add up here, while Play Games caps them at the total and unlocks the achievement
     * on reaching it.
     */
    public void increment(GoogleApiClient c, String id, int steps) { get(c, id).steps += steps; }

    public PendingResult<LoadAchievementsResult> load(GoogleApiClient c, boolean forceReload) {
        return PendingResult.of(c, s -> new LoadAchievementsResult(s, c));
    }

    private static Achievement get(GoogleApiClient c, String id) {
        return c.getAchievements().computeIfAbsent(id, Achievement::new);
    }
}
