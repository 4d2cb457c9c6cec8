/* Stand-in for Google Analytics v4 Tracker: keeps the hits sent. */
package com.google.android.gms.analytics;

import java.util.*;

public class Tracker {
    private final List<Map<String, String>> hits = new ArrayList<>();
    private String screen;

    public void setScreenName(String name) { screen = name; }

    /**
     * Hits are only kept in memory here, never sent.
     */
    public void send(Map<String, String> hit) {
        hit.put("&cd", screen);
        hits.add(hit);
    }

    public List<Map<String, String>> getHits() { return hits; }
}
