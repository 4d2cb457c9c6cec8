/*
 * Puts one MainActivity through its whole lifecycle under Robolectric and prints its properties
 * after resume, pause and destroy. After resume it also prints the country, install data, source
 * and ad flag, and whether the AdMob and Chartboost adapters have loaded. Nothing is asserted, so
 * the run fails only if a step throws. The activity is fetched once, so every print reads that
 * same instance, even after destroy.
 */
package com.jalbevik;

import com.jalbevik.adv.AdMobAdapter;
import com.jalbevik.adv.CharboostAdapter;
import com.jalbevik.base.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start (see README): launches MainActivity with Robolectric as its host, takes it through
 * its lifecycle and prints what comes back at each step.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        // setup() runs create, start, postCreate, resume and visible, so the activity is already
        // resumed when it is first printed.
        ActivityController<MainActivity> launch = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = launch.get();
        print("resumed", activity);
        System.out.println("  country " + activity.getCountry() + ", install data '" + activity.getAndroidInstallData()
                + "', source '" + activity.getAndroidSource() + "', ads disabled " + activity.isAdDisabled());
        System.out.println("  AdMob loaded " + AdMobAdapter.getInstance().isLoaded() + ", Chartboost static loaded "
                + CharboostAdapter.getInstance().getStaticObject().isLoaded() + ", More Apps loaded "
                + CharboostAdapter.getInstance().isMoreAppsLoaded());
        launch.pause();
        print("paused", activity);
        // stop and destroy are chained with no print between them, so the stopped state is never
        // shown.
        launch.stop().destroy();
        print("destroyed", activity);
    }

    private static void print(String step, MainActivity activity) {
        System.out.println("MainActivity " + step + ": properties " + activity.getProperties());
    }
}
