/* Stand-in for Play services: connection state, and the Games data kept per client. */
package com.google.android.gms.common.api;

import com.google.android.gms.games.achievement.Achievement;
import java.util.*;

public class GoogleApiClient {
    private final Map<String, List<Long>> scores = new HashMap<>();
    private final Map<String, Achievement> achievements = new LinkedHashMap<>();
    private boolean connected;

    /**
     * Connects at once, without Play services' asynchronous callbacks.
     */
    public void connect() { connected = true; }

    public void disconnect() { connected = false; }

    public boolean isConnected() { return connected; }

    public List<Long> getScores(String id) { return scores.computeIfAbsent(id, k -> new ArrayList<>()); }

    public Map<String, Achievement> getAchievements() { return achievements; }
}
