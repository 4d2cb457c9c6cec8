/* Stand-in for Chartboost: caches while online, shows a cached ad once as a Dialog. */
package com.chartboost.sdk;

import android.app.*;
import android.net.*;
import android.os.*;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;
import java.lang.reflect.Method;
import java.util.*;

public class Chartboost {
    static final Set<String> cached = new HashSet<>();
    static Activity activity;
    static ChartboostDelegate delegate;
    static Dialog shown;
    static boolean early;

    public static void startWithAppId(Activity a, String id, String sig) {
        activity = a;
        cached.clear();
    }

    public static void setLoggingLevel(CBLogging.Level level) {}
    public static void setImpressionsUseActivities(boolean b) {}
    public static void setDelegate(ChartboostDelegate d) { delegate = d; }
    public static void onCreate(Activity a) { activity = a; }
    public static void onStart(Activity a) {}
    public static void onResume(Activity a) {}
    public static void onPause(Activity a) {}
    public static void onStop(Activity a) {}
    public static void onDestroy(Activity a) {}

    public static boolean onBackPressed() {
        boolean on = shown != null && shown.isShowing();
        if (on) {
            shown.cancel();
        }
        return on;
    }

    public static void cacheInterstitial(String l) { cache("Interstitial", l); }
    public static void cacheMoreApps(String l) { cache("MoreApps", l); }
    public static void cacheRewardedVideo(String l) { cache("RewardedVideo", l); }
    public static void showInterstitial(String l) { show("Interstitial", l); }
    public static void showMoreApps(String l) { show("MoreApps", l); }
    public static void showRewardedVideo(String l) { show("RewardedVideo", l); }

    static void cache(String kind, String l) {
        NetworkInfo n = activity.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        boolean on = n != null && n.isConnected();
        if (tell("shouldRequest" + kind, l)) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (on) {
                    cached.add(kind + l);
                    tell("didCache" + kind, l);
                } else {
                    tell("didFailToLoad" + kind, l, CBError.CBImpressionError.INTERNET_UNAVAILABLE);
                }
            });
        }
    }

    static void show(String kind, String l) {
        if (cached.contains(kind + l) && tell("shouldDisplay" + kind, l)) {
            cached.remove(kind + l);
            shown = new Dialog(activity);
            shown.setTitle("Chartboost " + kind + " " + l);
            early = false;
            shown.setOnCancelListener(x -> early = true);
            shown.setOnDismissListener(x -> {
                if (!early) { // watched to the end
                    tell("didComplete" + kind, l, 1); // 1 per impression
                }
                tell("didClose" + kind, l);
                tell("didDismiss" + kind, l);
            });
            shown.show();
        }
    }

    /* Calls the delegate's method of that name; true unless it answers false. */
    static boolean tell(String name, Object... args) {
        try {
            for (Method m : ChartboostDelegate.class.getMethods()) {
                if (m.getName().equals(name)) {
                    return m.invoke(delegate, args) != Boolean.FALSE;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return true;
    }
}
