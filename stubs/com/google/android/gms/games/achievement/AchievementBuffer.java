/* Stand-in for Play Games: the achievements one load returned. */
package com.google.android.gms.games.achievement;

import java.util.*;

public class AchievementBuffer implements Iterable<Achievement> {
    private final List<Achievement> list;

    AchievementBuffer(List<Achievement> list) { this.list = list; }

    public Iterator<Achievement> iterator() { return list.iterator(); }

    public void close() { list.clear(); }
}
