/* Stand-in for the Medio EventSDK (EventAPI): keeps whether a session is open; invite() shares
   the app and hands rewards a test adds to the listener until accepted. */
package com.medio.client.android.eventsdk;

import android.app.Activity;
import android.content.Intent;

import com.medio.client.android.eventsdk.invite.RewardListener;
import com.medio.client.android.eventsdk.invite.model.Campaign;
import com.medio.client.android.eventsdk.invite.model.Invite;

import java.util.LinkedHashMap;
import java.util.Map;

public class EventAPI {
    public static boolean sessionOpen;
    private static final Invites INVITES = new Invites();

    public static void configure(Activity activity, String key) {
    }

    public static void openSession(Activity activity) {
        sessionOpen = true;
    }

    public static void closeSession(Activity activity) {
        sessionOpen = false;
    }

    public static void printTestDeviceID() {
    }

    public static Invites invite() {
        return INVITES;
    }

    public static class Invites {
        private final Map<Invite, Campaign> pending = new LinkedHashMap<>();

        public void invite(Activity activity) {
            activity.startActivity(new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, "market://details?id=" + activity.getPackageName()));
        }

        // test-facing
        public void addReward(Invite invite, Campaign campaign) {
            pending.put(invite, campaign);
        }

        public void checkForRewards(Activity activity, RewardListener listener) {
            new LinkedHashMap<>(pending).forEach(listener::onReward);
        }

        public void acceptRewards(Invite invite) {
            pending.remove(invite);
        }
    }
}
