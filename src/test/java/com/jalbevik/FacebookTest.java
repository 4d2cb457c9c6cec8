/*
 * Exercises FacebookAdapter login, friends, invites and app events on a launched MainActivity.
 * Request.putGraph presets the graph answers and AppEventsLogger's LOGGED and ACTIVE lists record
 * events. Results come back through Natives.calls as lines of the callback name, status, data and
 * userData.
 */
package com.jalbevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.facebook.AppEventsLogger;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;
import com.jalbevik.FacebookAdapter.FacebookAdapter;
import com.jalbevik.base.MainActivity;
import com.jalbevik.mtquestalpha.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    /**
     * Expected tail of a successful onGetMeToken line: the me JSON, a space, the token "tok" that
     * login() delivers, and the space before userData.
     */
    private static final String ME = "{\"id\":\"1\",\"name\":\"Ann\"} tok ";
    private ActivityController<MainActivity> launch;
    private MainActivity activity;
    private FacebookAdapter fb;

    @Before
    public void launch() throws Exception {
        Natives.calls.clear();
        AppEventsLogger.LOGGED.clear();
        AppEventsLogger.ACTIVE.clear();
        // No session carries over from an earlier test, so each one starts logged out.
        Session.setActiveSession(null);
        Request.putGraph("me", new JSONObject("{id:'1',name:'Ann',email:'ann@mail.example'}"));
        launch = Robolectric.buildActivity(MainActivity.class).setup();
        activity = launch.get();
        fb = FacebookAdapter.getInstance();
    }

    /**
     * One login round: the adapter must start the login action with request code 10020, and the
     * result arrives with a token extra before the looper is idled.
     */
    private void login(int userData, int result) {
        fb.login(userData);
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Session.LOGIN_ACTION, started.intent.getAction());
        assertEquals(10020, started.requestCode);
        shadowOf(activity).receiveResult(started.intent, result, new Intent().putExtra(Session.EXTRA_TOKEN, "tok"));
        idleMainLooper();
    }

    @Test
    public void loginOpensTheSessionThroughTheLoginActivity() throws Exception {
        login(6, Activity.RESULT_CANCELED);
        // With no me graph, the next login reports status 2 with an empty json and token.
        Request.putGraph("me", null);
        login(7, Activity.RESULT_OK);
        Request.putGraph("me", new JSONObject("{id:'1',name:'Ann'}"));
        // With a session already open, login answers without another login activity.
        fb.login(8);
        idleMainLooper();
        // Not followed by idling, so this call is answered without waiting for the looper.
        fb.login(9);
        // The three spaces in "3   6" surround an empty json and an empty token: a cancelled login
        // gives status 3 with both empty.
        assertEquals("[onGetMeToken 3   6, onGetMeToken 2   7, onGetMeToken 0 " + ME + "8, onGetMeToken 0 " + ME + "9]",
                Natives.calls.toString());
    }

    @Test
    public void friendsComeOverPagesAndInvitesFallBackToTheRequestsDialog() throws Exception {
        // Before login, getFriends answers status 3 with null friends, and invites open no dialog.
        fb.getFriends(1, "friends");
        fb.sendInviteRequests("Join me");
        assertNull(ShadowDialog.getLatestDialog());
        login(2, Activity.RESULT_OK);
        // The extra age field and the missing names show that only id, name and installed are
        // passed on, and only when present.
        Request.putGraph("me/friends", new JSONArray("[{id:'a',name:'Bo',installed:true,age:9},{id:'b'},{id:'c'}]"));
        Request.putGraph("me/family", null);
        fb.getFriends(3, "friends");
        // Two overlapping requests for the same edge both get answers, in request order.
        fb.getFriends(5, "friends");
        idleMainLooper();
        // A null family graph gives status 2 with null friends.
        fb.getFriends(4, "family");
        idleMainLooper();
        String friends = "[{\"id\":\"a\",\"name\":\"Bo\",\"installed\":true}, {\"id\":\"b\"}, {\"id\":\"c\"}]";
        assertEquals("[onGetFriends 3 null 1, onGetMeToken 0 " + ME + "2, onGetFriends 0 " + friends + " 3, "
                + "onGetFriends 0 " + friends + " 5, onGetFriends 2 null 4]", Natives.calls.toString());

        // With no app handling FacebookDialog.ACTION, invites open the requests WebDialog titled
        // with the message.
        fb.sendInviteRequests("Join me");
        WebDialog requests = (WebDialog) ShadowDialog.getLatestDialog();
        assertTrue(requests.isShowing());
        assertEquals("Join me", shadowOf(requests).getTitle().toString());

        ComponentName messenger = new ComponentName("com.example.messenger", "Share");
        // Once an activity handles FacebookDialog.ACTION, invites send that intent with the
        // message as description and open no new dialog.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(messenger);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(messenger, new IntentFilter(FacebookDialog.ACTION));
        fb.sendInviteRequests("Again");
        Intent message = shadowOf(activity).getNextStartedActivity();
        assertEquals(FacebookDialog.ACTION, message.getAction());
        assertEquals("Again", message.getStringExtra("description"));
        assertEquals(requests, ShadowDialog.getLatestDialog());

        // Logout closes the active session.
        fb.logout();
        assertTrue(Session.getActiveSession().isClosed());
    }

    @Test
    public void appEventsReachTheLoggerAndFollowTheLifecycle() {
        // Both events reach LOGGED in call order; the purchase line holds the amount and currency.
        fb.analyticsEvent("level_up");
        fb.analyticsEventPurchase(0.99f, "USD");
        assertEquals("[level_up, purchase 0.99 USD]", AppEventsLogger.LOGGED.toString());
        String appId = activity.getString(R.string.app_id);
        // The app id leaves ACTIVE on pause and comes back on resume.
        launch.pause();
        assertFalse(AppEventsLogger.ACTIVE.contains(appId));
        launch.resume();
        assertTrue(AppEventsLogger.ACTIVE.contains(appId));
    }
}
