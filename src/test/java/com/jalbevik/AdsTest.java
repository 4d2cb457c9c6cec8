/*
 * Drives the ad adapters through a Robolectric-launched MainActivity, showing their ads as dialogs
 * and checking load, failure, reload and reward states. Each test launches the activity anew,
 * reaches the adapters through their getInstance singletons and uses online() to make requests
 * fail. Watching an ad means dismissing its dialog and idling the main looper.
 */
package com.jalbevik;

import static java.util.Collections.singletonList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalbevik.adv.AdColonyAdapter;
import com.jalbevik.adv.AdMobAdapter;
import com.jalbevik.adv.AdvObject;
import com.jalbevik.adv.CharboostAdapter;
import com.jalbevik.base.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    ActivityController<MainActivity> launch;
    CharboostAdapter cb;
    NetworkInfo network;

    @Before
    public void launch() {
        // calls is static and shared by all tests, so it is emptied before each launch.
        Natives.calls.clear();
        launch = Robolectric.buildActivity(MainActivity.class).setup();
        // Fetched after setup so it reflects this launch.
        cb = CharboostAdapter.getInstance();
    }

    void online(boolean on) {
        ConnectivityManager cm = launch.get().getSystemService(ConnectivityManager.class);
        // online(false) saves the active network before clearing it and online(true) puts the
        // saved one back, so online(true) needs an earlier online(false); without one, network is
        // still null and the device stays offline.
        network = on ? network : cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(on ? network : null);
    }

    static Dialog shown(String title) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(title, shadowOf(d).getTitle());
        return d;
    }

    /**
     * Idling runs what the dismissal posted to the main looper, such as the request for the next
     * ad, before the test checks state.
     */
    static void watch(Dialog d) {
        d.dismiss();
        idleMainLooper();
    }

    @Test
    public void adMobShowsAndRequestsTheNextAfterClose() {
        AdMobAdapter adMob = AdMobAdapter.getInstance();
        assertTrue(adMob.isLoaded());
        adMob.show();
        // The dialog title carries the interstitial id the adapter was built with.
        Dialog first = shown("AdMob interstitial YOUR_ADMOB_INTERSTITIAL_ID");
        watch(first);
        assertTrue(adMob.isLoaded());
        adMob.show();
        // A different dialog shows that a new ad was requested after the first closed, not the
        // same one shown again.
        assertNotSame(first, shown("AdMob interstitial YOUR_ADMOB_INTERSTITIAL_ID"));
    }

    @Test
    public void chartboostInterstitialsReloadAfterDismissAndAfterFailure() {
        String[] names = {"StaticInters", "VideoInters"};
        AdvObject[] ads = {cb.getStaticObject(), cb.getVideoObject()};
        for (int i = 0; i < 2; i++) {
            assertTrue(ads[i].isLoaded());
            ads[i].show();
            watch(shown("Chartboost Interstitial " + names[i]));
            assertTrue(ads[i].isLoaded());
            // Offline before the show, so the request that follows the dismissal fails.
            online(false);
            ads[i].show();
            watch(shown("Chartboost Interstitial " + names[i]));
            assertTrue(ads[i].isFailed());
            online(true);
            // AdvAdapter.load also requests failed objects again, so once online the failed ad
            // becomes loaded.
            launch.get().getAdvAdapter().load();
            idleMainLooper();
            assertTrue(ads[i].isLoaded());
        }
    }

    @Test
    public void chartboostRewardedVideoGivesOneReward() {
        cb.loadRewardedVideoUI();
        idleMainLooper();
        assertTrue(cb.isRewardedVideoLoaded());
        cb.showRewardedVideoUI();
        watch(shown("Chartboost RewardedVideo Rewarded"));
        // Exactly one native reward call, carrying the reward's name, for one watched video.
        assertEquals(singletonList("nativeAdvReward charboost"), Natives.calls);
        assertFalse(cb.isRewardedVideoLoaded());
    }

    @Test
    public void chartboostMoreAppsAsksAgainAfterFailure() {
        assertTrue(cb.isMoreAppsLoaded());
        // The MoreApps request around the restart fails while offline; after going back online it
        // stays unloaded until the looper runs the next attempt.
        launch.pause().stop();
        online(false);
        launch.restart();
        idleMainLooper();
        online(true);
        assertFalse(cb.isMoreAppsLoaded());
        idleMainLooper();
        assertTrue(cb.isMoreAppsLoaded());
        cb.showMoreAppsUI();
        shown("Chartboost MoreApps MoreApps");
    }

    @Test
    public void adColonyZonesDriveInterstitialAndReward() {
        AdColonyAdapter ac = AdColonyAdapter.getInstance();
        assertTrue(ac.isLoaded());
        ac.show();
        watch(shown("AdColonyVideoAd YOUR_ADCOLONY_ZONE_ID"));
        // _advReward is private to AdColonyAdapter, so the test reads it by reflection.
        AdvObject reward = ReflectionHelpers.getField(ac, "_advReward");
        assertTrue(ac.isLoaded() && reward.isLoaded());
        ac.showV4VCUI();
        // the V4VC zone turns unavailable while shown: it fails the reward, not the interstitial
        assertTrue(ac.isLoaded() && reward.isFailed());
        watch(shown("AdColonyV4VCAd YOUR_ADCOLONY_V4VC_ZONE_ID"));
        // A second V4VC show, this time cancelled; across both shows exactly one reward reaches
        // native code.
        ac.showV4VCUI();
        shown("AdColonyV4VCAd YOUR_ADCOLONY_V4VC_ZONE_ID").cancel();
        idleMainLooper();
        assertEquals(singletonList("nativeAdvReward adcolony"), Natives.calls);
        // Pausing and resuming while offline makes the interstitial request fail.
        online(false);
        launch.pause().resume();
        idleMainLooper();
        assertTrue(ac.isFailed());
        // The latest dialog is kept so assertSame can prove that show() on a failed ad opens none.
        Dialog last = ShadowDialog.getLatestDialog();
        ac.show();
        assertSame(last, ShadowDialog.getLatestDialog());
    }

    @Test
    public void adDisabledRequestsNoInterstitial() {
        // The flag must carry over to a fresh activity, so the first one is fully destroyed and a
        // new one launched.
        launch.get().setAdDisabled();
        launch.pause().stop().destroy();
        launch = Robolectric.buildActivity(MainActivity.class).setup();
        cb = CharboostAdapter.getInstance();
        launch.get().getAdvAdapter().load();
        idleMainLooper();
        for (AdvObject ad : new AdvObject[]{AdMobAdapter.getInstance(), cb.getStaticObject(), cb.getVideoObject()}) {
            // Not loaded, not loading and not failed means no request was made for these objects.
            assertFalse(ad.isLoaded() || ad.isLoading() || ad.isFailed());
        }
    }
}
