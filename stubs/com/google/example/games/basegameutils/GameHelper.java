/* Stand-in for BaseGameUtils' GameHelper: sign-in is an activity started for result. */
package com.google.example.games.basegameutils;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import com.google.android.gms.common.api.*;
import com.google.android.gms.plus.People;
import java.util.*;
import org.json.JSONObject;

public class GameHelper {
    public static final int RC_SIGN_IN = 5001;

    public interface GameHelperListener {
        void onSignInSucceeded();

        void onSignInFailed();
    }

    private final GoogleApiClient client = new GoogleApiClient();
    private final Activity activity;
    private GameHelperListener listener;
    private boolean connectOnStart = true;
    private String profile;

    /**
     * The clients flags are ignored here, while the real helper builds its API client from them.
     */
    public GameHelper(Activity a, int clients) { activity = a; }

    public void setConnectOnStart(boolean connect) { connectOnStart = connect; }

    public void setup(GameHelperListener l) { listener = l; }

    public GameHelperListener getLoginListener() { return listener; }

    public void setLoginListener(GameHelperListener l) { listener = l; }

    public void removeLoginListener() { listener = null; }

    public GoogleApiClient getApiClient() { return client; }

    public boolean isSignedIn() { return client.isConnected(); }

    public String getProfileInfo() { return profile; }

    public void beginUserInitiatedSignIn() { activity.startActivityForResult(new Intent("basegameutils.SIGN_IN"), RC_SIGN_IN); }

    // OK with an account signs in; profile: the extras, the account as "email".
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_SIGN_IN) {
            return;
        }
        String account = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (resultCode != Activity.RESULT_OK || account == null) {
            listener.onSignInFailed();
            return;
        }
        Map<String, Object> info = new HashMap<>();
        for (String key : data.getExtras().keySet()) {
            info.put(key, data.getExtras().get(key));
        }
        info.remove(AccountManager.KEY_ACCOUNT_NAME);
        info.put("email", account);
        profile = new JSONObject(info).toString();
        client.connect();
        listener.onSignInSucceeded();
    }

    /**
     * This stub reconnects only after an earlier sign-in, while the real helper tries to connect
     * whenever connectOnStart is set.
     */
    public void onStart(Activity a) {
        if (connectOnStart && profile != null) {
            client.connect();
        }
    }

    public void onStop() { client.disconnect(); }

    public void getFriends(ResultCallback<People.LoadPeopleResult> callback) {
        PendingResult.of(client, People.LoadPeopleResult::new).setResultCallback(callback);
    }
}
