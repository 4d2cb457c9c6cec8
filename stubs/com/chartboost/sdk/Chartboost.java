/* Stand-in for Chartboost: caches while online, shows a cached ad once as a Dialog. */
package com.chartboost.sdk;

import android.app.*;
import android.net.*;
import android.os.*;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;
import java.util.*;

public class Chartboost {
    static final Set<String> cached = new HashSet<>();
    static final CBError.CBImpressionError OFFLINE = CBError.CBImpressionError.INTERNET_UNAVAILABLE;
    static Activity activity;
    static ChartboostDelegate delegate;
    static Dialog shown;
    static boolean early;

    public static void startWithAppId(Activity a, String id, String sig) {
        activity = a;
        cached.clear();
    }

    /**
     * The logging level is ignored in this stub.
     */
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

    public static void cacheInterstitial(String l) {
        if (delegate.shouldRequestInterstitial(l)) {
            cache("Interstitial " + l, () -> delegate.didCacheInterstitial(l),
                    () -> delegate.didFailToLoadInterstitial(l, OFFLINE));
        }
    }

    public static void cacheMoreApps(String l) {
        if (delegate.shouldRequestMoreApps(l)) {
            cache("MoreApps " + l, () -> delegate.didCacheMoreApps(l), () -> delegate.didFailToLoadMoreApps(l, OFFLINE));
        }
    }

    public static void cacheRewardedVideo(String l) {
        cache("RewardedVideo " + l, () -> delegate.didCacheRewardedVideo(l),
                () -> delegate.didFailToLoadRewardedVideo(l, OFFLINE));
    }

    public static void showInterstitial(String l) {
        if (cached.contains("Interstitial " + l) && delegate.shouldDisplayInterstitial(l)) {
            show("Interstitial " + l, () -> {}, () -> {
                delegate.didCloseInterstitial(l);
                delegate.didDismissInterstitial(l);
            });
        }
    }

    public static void showMoreApps(String l) {
        if (cached.contains("MoreApps " + l) && delegate.shouldDisplayMoreApps(l)) {
            show("MoreApps " + l, () -> {}, () -> {
                delegate.didCloseMoreApps(l);
                delegate.didDismissMoreApps(l);
            });
        }
    }

    public static void showRewardedVideo(String l) {
        if (cached.contains("RewardedVideo " + l) && delegate.shouldDisplayRewardedVideo(l)) {
            show("RewardedVideo " + l, () -> delegate.didCompleteRewardedVideo(l, 1), () -> { // 1 per impression
                delegate.didCloseRewardedVideo(l);
                delegate.didDismissRewardedVideo(l);
            });
        }
    }

    /**
     * Load failures here always report INTERNET_UNAVAILABLE, decided only by connectivity, while
     * Chartboost reports many different causes.
     */
    static void cache(String ad, Runnable done, Runnable failed) {
        NetworkInfo n = activity.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        boolean on = n != null && n.isConnected();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (on) {
                cached.add(ad);
                done.run();
            } else {
                failed.run();
            }
        });
    }

    /**
     * Ads appear as a plain Dialog, and didDisplay and didClick callbacks are never made here,
     * whereas Chartboost reports each display to the delegate.
     */
    static void show(String ad, Runnable watched, Runnable closed) {
        cached.remove(ad);
        shown = new Dialog(activity);
        shown.setTitle("Chartboost " + ad);
        early = false;
        shown.setOnCancelListener(x -> early = true);
        shown.setOnDismissListener(x -> {
            if (!early) { // watched to the end
                watched.run();
            }
            closed.run();
        });
        shown.show();
    }
}
