/* Stand-in for Google Analytics v4 HitBuilders: Measurement Protocol fields. */
package com.google.android.gms.analytics;

import java.util.*;

public class HitBuilders {
    static class Builder {
        final Map<String, String> hit = new HashMap<>();

        public Map<String, String> build() { return hit; }
    }

    public static class AppViewBuilder extends Builder {
        public AppViewBuilder() { hit.put("&t", "screenview"); }

        public AppViewBuilder setNewSession() { hit.put("&sc", "start"); return this; }
    }

    public static class EventBuilder extends Builder {
        public EventBuilder() { hit.put("&t", "event"); }

        public EventBuilder setCategory(String s) { hit.put("&ec", s); return this; }

        public EventBuilder setAction(String s) { hit.put("&ea", s); return this; }

        public EventBuilder setLabel(String s) { hit.put("&el", s); return this; }

        public EventBuilder setValue(long v) { hit.put("&ev", "" + v); return this; }
    }
}
