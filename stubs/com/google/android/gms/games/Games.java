/* Stand-in for Play Games: scores and achievements kept in the client. */
package com.google.android.gms.games;

import android.content.Intent;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.achievement.Achievements;

public class Games {
    public static final Achievements Achievements = new Achievements();

    public static class Leaderboards {
        /**
         * The score stays in the client here, and Play Games uploads it.
         */
        public static void submitScore(GoogleApiClient c, String id, long score) { c.getScores(id).add(score); }

        public static Intent getLeaderboardIntent(GoogleApiClient c, String id) {
            return new Intent("games.SHOW_LEADERBOARD").putExtra("leaderboardId", id);
        }
    }
}
