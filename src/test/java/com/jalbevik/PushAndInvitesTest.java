/*
 * Tests local notifications, push and registration broadcasts, and invite rewards on a launched
 * MainActivity. Broadcasts are sent in batches with one idle of the main looper, and toasts are
 * counted and then reset, so each check covers only the latest step.
 */
package com.jalbevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Intent;

import com.jalbevik.base.MainActivity;
import com.jalbevik.mtquestalpha.NotificationsAdapter;
import com.jalbevik.mtquestalpha.Virality;
import com.medio.client.android.eventsdk.EventAPI;
import com.medio.client.android.eventsdk.invite.model.Campaign;
import com.medio.client.android.eventsdk.invite.model.Invite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushAndInvitesTest {
    @Before
    public void clear() {
        Natives.calls.clear();
    }

    /**
     * Idles once after all intents, so every receiver has run before the toasts are checked.
     */
    private static void send(MainActivity a, Intent... intents) {
        for (Intent i : intents) {
            a.sendBroadcast(i);
        }
        idleMainLooper();
    }

    private static void toasted(int count, String latest) {
        assertEquals(count, ShadowToast.shownToastCount());
        if (count > 0) {
            assertEquals(latest, ShadowToast.getTextOfLatestToast());
        }
        // Reset so the next toasted() call counts from zero.
        ShadowToast.reset();
    }

    @Test
    public void localNotificationFiresWithItsMessageAndClears() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowAlarmManager alarms = shadowOf(a.getSystemService(AlarmManager.class));
        ShadowNotificationManager posted = shadowOf(a.getSystemService(NotificationManager.class));
        long now = System.currentTimeMillis();
        // The delay is in seconds: 60 gives an alarm about 60000 ms ahead, checked within one
        // second.
        NotificationsAdapter.getInstance().scheduleLocalNotification("Come back", 60);

        ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(60000, alarm.triggerAtTime - now, 1000);
        // Firing the alarm's PendingIntent and idling posts a notification with the scheduled
        // text.
        alarm.operation.send();
        send(a);
        assertEquals("Come back", shadowOf(posted.getAllNotifications().get(0)).getContentText());

        // Clearing cancels pending alarms and removes posted notifications.
        NotificationsAdapter.getInstance().clearLocalNotifications();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertTrue(posted.getAllNotifications().isEmpty());
    }

    @Test
    public void pushEventsAreShownOnceAndOnlyWhileResumed() {
        // A push extra on the launch intent is shown as a toast at launch.
        ActivityController<MainActivity> launch = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("PUSH_RECEIVE_EVENT", "hi")).setup();
        MainActivity a = launch.get();
        assertTrue(ShadowToast.showedToast("push message is hi"));
        // Launch also toasts the registration, two toasts in all, and the extra is removed so it
        // is not shown again.
        toasted(2, "register");
        assertFalse(a.getIntent().hasExtra("PUSH_RECEIVE_EVENT"));

        Intent push = new Intent(a.getPackageName() + ".action.PUSH_MESSAGE_RECEIVE").putExtra("pw_data_json_string", "{\"n\":1}");
        Intent register = new Intent(a.getPackageName() + ".com.arellomobile.android.push.REGISTER_BROAD_CAST_ACTION")
                .putExtra("REGISTER_EVENT", "id");
        // While resumed, a register and a push broadcast each toast once; while paused neither
        // toasts.
        send(a, register, push);
        toasted(2, "push message is {\"n\":1}");
        launch.pause();
        send(a, register, push);
        toasted(0, null);
        launch.resume();
        send(a, push);
        toasted(1, "push message is {\"n\":1}");

        Intent next = new Intent().putExtra("PUSH_RECEIVE_EVENT", "again");
        // A new intent's push extra is toasted and then removed from both that intent and the
        // activity's intent.
        launch.newIntent(next);
        toasted(1, "push message is again");
        assertFalse(next.hasExtra("PUSH_RECEIVE_EVENT"));
        assertFalse(a.getIntent().hasExtra("PUSH_RECEIVE_EVENT"));
    }

    @Test
    public void inviteSharesAndEachRewardReachesNativeOnce() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Virality.getInstance().invite();
        assertEquals(Intent.ACTION_SEND, shadowOf(a).getNextStartedActivity().getAction());

        // Two pending rewards; the second checkForRewards finds none left, so each reward reaches
        // nativeViralityReward exactly once.
        EventAPI.invite().addReward(new Invite(), new Campaign());
        EventAPI.invite().addReward(new Invite(), new Campaign());
        Virality.getInstance().checkForRewards();
        Virality.getInstance().checkForRewards();
        assertEquals("[nativeViralityReward, nativeViralityReward]", Natives.calls.toString());
    }
}
