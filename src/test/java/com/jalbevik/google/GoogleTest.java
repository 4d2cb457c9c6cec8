/*
 * Drives GoogleServiceAdapter and AnalyticsAdapter inside a Robolectric-built MainActivity. It
 * checks what reaches the native side through Natives.calls, and what reaches the Games client and
 * the analytics tracker. Sign-in is answered by hand: answerSignIn takes the next activity the
 * adapter started for a result and feeds it a result code, an account name and the display name
 * Ann. Before each test the static Natives.calls and People.PEOPLE lists are emptied and a fresh
 * activity is built and resumed. Tests idle the main looper so that work posted there has run
 * before they assert.
 */
package com.jalbevik.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.PlusShare;
import com.google.android.gms.plus.model.people.Person;
import com.google.example.games.basegameutils.GameHelper;
import com.jalbevik.Natives;
import com.jalbevik.base.AnalyticsAdapter;
import com.jalbevik.base.MainActivity;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GoogleTest {
    private ActivityController<MainActivity> launch;
    private ShadowActivity shadow;
    private GoogleServiceAdapter google;

    @Before
    public void launch() {
        // Both lists are static and outlive a test, so they must be cleared before the activity is
        // built or earlier calls would show up in the asserts.
        Natives.calls.clear();
        People.PEOPLE.clear();
        launch = Robolectric.buildActivity(MainActivity.class).setup();
        shadow = shadowOf(launch.get());
        google = GoogleServiceAdapter.getInstance();
    }

    private void answerSignIn(int resultCode, String account) {
        Intent started = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(started, resultCode, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account).putExtra("name", "Ann"));
    }

    private GoogleApiClient client() {
        // Reads the private mHelper field by reflection to reach the GameHelper's GoogleApiClient,
        // where submitted scores and achievements can be read back.
        return ((GameHelper) ReflectionHelpers.getField(google, "mHelper")).getApiClient();
    }

    @Test
    public void loginAnswersWithTheProfileOrFailure() {
        // Trace: login 7 starts a sign-in, and login 8 arrives while it is pending and is answered
        // with code 1 before 7 is. The OK result then answers 7 with code 0 and the profile JSON
        // of name and email. Login 9 starts a new sign-in, and its cancel gives code 2.
        google.login(7);
        google.login(8);
        answerSignIn(Activity.RESULT_OK, "ann@x.org");
        google.login(9);
        answerSignIn(Activity.RESULT_CANCELED, "ann@x.org");
        assertEquals(Arrays.asList("onLoginResult 1  8", "onLoginResult 0 {\"name\":\"Ann\",\"email\":\"ann@x.org\"} 7",
                "onLoginResult 2  9"), Natives.calls);
    }

    @Test
    public void friendsComeBackAsJsonWhenSignedIn() {
        google.getFriends(4);
        // Before any sign-in, a friends request is answered straight away with code 1 and a null
        // list.
        assertEquals(Arrays.asList("onPeopleLoaded 1 null 4"), Natives.calls);
        google.login(0);
        answerSignIn(Activity.RESULT_OK, "ann@x.org");
        People.PEOPLE.add(new Person("Bo", "b1", "http://p/b.png"));
        Natives.calls.clear();
        google.getFriends(5);
        // Request 5 is answered with the signed-in people list. Request 6 is left pending across
        // pause and stop, and after the next idle it comes back as code 111 with null.
        idleMainLooper();
        google.getFriends(6);
        launch.pause().stop();
        idleMainLooper();
        // The photo URL's slashes appear as \/ because org.json's JSONObject escapes '/' when it
        // writes a string.
        assertEquals(Arrays.asList(
                "onPeopleLoaded 0 [{\"name\":\"Bo\",\"id\":\"b1\",\"ProfilePhotoUrl\":\"http:\\/\\/p\\/b.png\",\"AppInstalled\":\"true\"}] 5",
                "onPeopleLoaded 111 null 6"), Natives.calls);
    }

    @Test
    public void leaderboardAndAchievementsReachTheGamesClient() {
        google.login(0);
        answerSignIn(Activity.RESULT_OK, "ann@x.org");
        google.setLeadedBoardID("top");
        google.submitScore(42);
        assertEquals(Arrays.asList(42L), client().getScores("top"));
        google.showLeaderBoard();
        ShadowActivity.IntentForResult shown = shadow.getNextStartedActivityForResult();
        // The leaderboard opens for a result with request code 11, and its intent carries the id
        // given to setLeadedBoardID.
        assertEquals(11, shown.requestCode);
        assertEquals("games.SHOW_LEADERBOARD", shown.intent.getAction());
        assertEquals("top", shown.intent.getStringExtra("leaderboardId"));

        // A step count of 0 unlocks won, and steps ends at 5 after the sync, not 8. So the synced
        // value is the resulting count, not an increment on top of the earlier 3.
        google.achievement("won", 0);
        google.achievement("steps", 3);
        google.syncAchievements("{\"steps\":\"5\"}");
        idleMainLooper();
        Map<String, Achievement> achievements = client().getAchievements();
        assertTrue(achievements.get("won").isUnlocked());
        assertEquals(5, achievements.get("steps").getCurrentSteps());
    }

    @Test
    public void shareSendsTheMessageWithTheUrl() {
        // No sign-in happens in this test; share starts an ACTION_SEND activity with the message
        // as EXTRA_TEXT and the URL as PlusShare's content URL.
        google.share("Beat me", "http://x.org/i.png");
        ShadowActivity.IntentForResult shared = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_SEND, shared.intent.getAction());
        assertEquals("Beat me", shared.intent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.parse("http://x.org/i.png"), shared.intent.getParcelableExtra(PlusShare.EXTRA_CONTENT_URL));
    }

    @Test
    public void analyticsSendsAppViewsAndEvents() {
        // Three hits are expected: hit 0 is not checked, hit 1 is a screen view and hit 2 is the
        // event. Both carry the activity name under &cd, and the value 3 becomes the string "3".
        launch.pause().resume();
        AnalyticsAdapter.getInstance().event("shop", "buy", "sword", 3);
        List<Map<String, String>> hits = AnalyticsAdapter.getInstance().getTracker().getHits();
        assertEquals(3, hits.size());
        assertEquals(Map.of("&t", "screenview", "&sc", "start", "&cd", "MainActivity"), hits.get(1));
        assertEquals(Map.of("&t", "event", "&ec", "shop", "&ea", "buy", "&el", "sword", "&ev", "3", "&cd", "MainActivity"), hits.get(2));
    }
}
