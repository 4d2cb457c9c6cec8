/*
 * Checks in one run what a full launch sets up and what a pause and stop take down: the singleton
 * instance, the first interstitial, the event session, app event activation, a screenview hit and
 * Apptentive events, and that stopping marks the run as properly closed.
 */
package com.jalbevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.apptentive.android.sdk.Apptentive;
import com.facebook.AppEventsLogger;
import com.jalbevik.adv.AdMobAdapter;
import com.jalbevik.base.AnalyticsAdapter;
import com.jalbevik.base.MainActivity;
import com.medio.client.android.eventsdk.EventAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launchRegistersTheListenersAndForwardsTheLifecycle() {
        Apptentive.events.clear();
        ActivityController<MainActivity> launch = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = launch.get();

        assertEquals(activity, MainActivity.getInstance());
        assertTrue(AdMobAdapter.getInstance().isLoaded());
        assertTrue(EventAPI.sessionOpen);
        assertTrue(AppEventsLogger.ACTIVE.contains(activity.getString(com.jalbevik.mtquestalpha.R.string.app_id)));
        assertEquals("screenview", AnalyticsAdapter.getInstance().getTracker().getHits().get(0).get("&t"));
        // init is recorded before logSignificantEvent.
        assertEquals("[init, logSignificantEvent]", Apptentive.events.toString());

        // Pause and stop close the event session, deactivate app events and store
        // wasClosedProperly as the string true.
        launch.pause().stop();
        assertFalse(EventAPI.sessionOpen);
        assertTrue(AppEventsLogger.ACTIVE.isEmpty());
        assertEquals("true", activity.getProperties().getProperty("wasClosedProperly"));
    }
}
