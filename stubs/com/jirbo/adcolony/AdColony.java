/* Stand-in for AdColony: configured zones are available while online. */
package com.jirbo.adcolony;

import android.app.Activity;
import android.net.*;
import android.os.*;
import java.util.*;

public class AdColony {
    static Activity activity;
    static final Map<String, Boolean> zones = new HashMap<>();
    static final List<AdColonyAdAvailabilityListener> listeners = new ArrayList<>();
    static final List<AdColonyV4VCListener> v4vc = new ArrayList<>();

    public static void configure(Activity a, String config, String appId, String... ids) {
        zones.clear();
        listeners.clear();
        v4vc.clear();
        for (String z : ids) {
            zones.put(z, null);
        }
        resume(a);
    }

    public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener l) { listeners.add(l); }
    public static void addV4VCListener(AdColonyV4VCListener l) { v4vc.add(l); }
    public static void pause() {}

    public static void resume(Activity a) {
        activity = a;
        NetworkInfo n = a.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        boolean on = n != null && n.isConnected();
        // Every zone becomes available whenever the device is online, while AdColony marks a zone
        // available only after it has loaded an ad for it.
        new Handler(Looper.getMainLooper()).post(() -> zones.keySet().forEach(z -> set(z, on)));
    }

    public static String statusForZone(String z) {
        return zones.get(z) == Boolean.TRUE ? "active" : "off";
    }

    static void set(String z, boolean on) {
        if (zones.put(z, on) != Boolean.valueOf(on)) {
            listeners.forEach(l -> l.onAdColonyAdAvailabilityChange(on, z));
        }
    }
}
