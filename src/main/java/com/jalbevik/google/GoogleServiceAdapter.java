/*
 * Connects an Android activity to Google Play Games and Google+ for sign-in, friend lists,
 * sharing, leaderboards and achievements, and reports outcomes to native code through the two
 * native callbacks at the end. One GameHelper, built in the constructor, holds the API client used
 * by every games and people call. The host's onStart, onStop and onActivityResult are forwarded to
 * that helper. The share, friends, login, leaderboard, achievement and score calls switch to the
 * UI thread with runOnUiThread and answer later through library result callbacks. Login state is
 * kept in _loginUserData and _userDataInfo, which the two-argument onLoginResult and the token
 * task read.
 */
package com.jalbevik.google;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.jalbevik.extension.ActivityListener;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.PlusShare;
import com.google.android.gms.plus.model.people.PersonBuffer;
import com.google.example.games.basegameutils.GameHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleServiceAdapter extends ActivityListener {
    private GameHelper mHelper;
    private String TAG = "GoogleServiceAdapter";
    /**
     * Empty until setLeadedBoardID is called, so showLeaderBoard and submitScore use "" as the
     * leaderboard id before that.
     */
    private String _currentLeaderBoardID = "";
    /**
     * Profile JSON from the last successful sign-in; the token task reads "email" from it and adds
     * a "token" key to it.
     */
    private String _userDataInfo = "";
    private String mToken = null;
    /**
     * Holds the userData of the sign-in that login started, so the callbacks without a userData
     * parameter can still return it to native code.
     */
    private int _loginUserData = 0;
    private static final int REQUEST_CODE_RESOLUTION = 89898;


    /**
     * The FRIENDS_ codes are passed as the error argument of onPeopleLoaded.
     */
    final int FRIENDS_NO_ERROR = 0;
    final int FRIENDS_NOT_LOGGINED = 1;
    final int FRIENDS_UNKNOWN_ERROR = 111;

    /**
     * The LOGIN_ codes are passed as the error argument of onLoginResult.
     */
    final int LOGIN_NO_ERROR = 0;
    final int LOGIN_IN_PROGRESS = 1;
    final int LOGIN_FAILURE = 2;
    final int LOGIN_EMPTY_EMAIL = 3;
    final int LOGIN_TOKEN_FAILED = 4;


    public GoogleServiceAdapter(Activity activity)
    {
        _main = activity;
        _instance = this;
        // 7: games, plus and app state clients
        mHelper = new GameHelper(_main, 7);

        // Sign-in is not started automatically here; it only begins in login(), which calls
        // beginUserInitiatedSignIn.
        mHelper.setConnectOnStart(false);
        // No listener is given here; login() attaches a sign-in listener for each attempt.
        mHelper.setup(null);
    }
    private Activity _main;
    /**
     * Set by the constructor, so getInstance returns the most recently built adapter, or null
     * before any adapter exists.
     */
    static GoogleServiceAdapter _instance;



    /**
     * Used by the sign-in and token paths: it sends the saved userData, then resets it to 0 so a
     * later result cannot reuse it.
     */
    void onLoginResult(int result, String data)
    {
        onLoginResult(result, data, _loginUserData);
        _loginUserData = 0;
    }

    public static GoogleServiceAdapter getInstance()
    {
        return _instance;
    }
    public static boolean isGSAvaible(Activity a)
    {
        // Any status other than SUCCESS returns false, including the cases where Play services is
        // present but needs an update or is disabled.
        int statusCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(a.getApplicationContext());

        return statusCode == ConnectionResult.SUCCESS;
    }

    public void share(final String message, final String img_url)
    {
        _main.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Intent shareIntent = new PlusShare.Builder(_main)
                        .setType("text/plain")
                        .setText(message)
                        .setContentUrl(Uri.parse(img_url))
                        .getIntent();
                // The share screen's result comes back through onActivityResult with request code
                // 0 and is passed to mHelper like every other result.
                _main.startActivityForResult(shareIntent, 0);
            }
        });
    }

    /**
     * Returns "" when the text is not valid JSON or the key is missing, because
     * JSONObject.getString throws JSONException in both cases; callers test for an empty result,
     * not null.
     */
    private String getStringJsonParam(String json_string, String param)
    {
        String res_value = "";
        try {
            JSONObject jsonObj = new JSONObject(json_string);
            res_value = jsonObj.getString(param);
        } catch(JSONException e) {
            Log.i(TAG, "getStringJsonParam json exception");
        }
        return res_value;
    }

    /**
     * Parses the JSON, adds or replaces one string key, and re-serializes it, so callers build
     * objects step by step starting from "{}"; invalid input yields "".
     */
    private String addParamToStringJson(String json_string, String param, String value)
    {
        String res_json = "";
        try {
            JSONObject jsonObj = new JSONObject(json_string);
            jsonObj.put(param, value);
            res_json = jsonObj.toString();
        } catch(JSONException e) {
            Log.i(TAG, "getStringJsonParam json exception");
        }
        return res_json;
    }

    public void getFriends(final int userData)
    {
        // When not signed in, the failure is reported at once on the caller's thread with a null
        // array, and no request is made.
        if(!isLogined()) {
            onPeopleLoaded(FRIENDS_NOT_LOGGINED, null, userData);
        } else {
            _main.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // ResultCallbackExt carries userData into the callback, because the library's
                    // onResult receives only the result.
                    mHelper.getFriends(new ResultCallbackExt(userData){
                        @Override
                        public void onResult(People.LoadPeopleResult peopleData, int userData){
                            Log.e(TAG,"LoadPeopleResult ");

                            if (peopleData == null  ) {
                                onPeopleLoaded(FRIENDS_UNKNOWN_ERROR, null, userData);
                            }else if(peopleData.getStatus().getStatusCode() == CommonStatusCodes.SUCCESS) {
                                PersonBuffer  personBuffer = peopleData.getPersonBuffer();
                                try {
                                    // Each friend becomes one JSON string such as
                                    // {"name":…,"id":…,"ProfilePhotoUrl":…,"AppInstalled":"true"},
                                    // so a buffer with two people yields a two-element array.
                                    List<String> installed_friends = new  ArrayList<String>();
                                    int count = personBuffer.getCount();
                                    Log.e(TAG, "getFriends result done, count: " + String.valueOf(count));
                                    for (int i = 0; i < count; i++) {
                                        String friendJson = "{}";
                                        friendJson = addParamToStringJson(friendJson, "name", personBuffer.get(i).getDisplayName());
                                        friendJson = addParamToStringJson(friendJson, "id", personBuffer.get(i).getId());
                                        friendJson = addParamToStringJson(friendJson, "ProfilePhotoUrl", personBuffer.get(i).getImage().getUrl());
                                        friendJson = addParamToStringJson(friendJson, "AppInstalled", "true");
                                        installed_friends.add(friendJson);
                                        Log.d(TAG, "Friend: " + friendJson);
                                    }
                                    String[] friends = new String[installed_friends.size()];
                                    installed_friends.toArray(friends);
                                    onPeopleLoaded(FRIENDS_NO_ERROR, friends, userData);
                                } finally {
                                    // The buffer is closed in finally, so it is released even if
                                    // building a friend's JSON throws.
                                    personBuffer.close();
                                }
                            }else{
                                Log.e(TAG, "Error requesting visible circles: " + peopleData.getStatus());
                                onPeopleLoaded(FRIENDS_UNKNOWN_ERROR, null, userData);
                            }

                        }
                    });
                }

            });
        }
    }

    /**
     * Reads the email from the signed-in profile JSON and starts GetTokenTask, whose onPostExecute
     * reports the login outcome.
     */
    private void createGetTokenTask()
    {
        String account_email = getStringJsonParam(_userDataInfo, "email");
        if( account_email != null) {
            Log.i(TAG, "starting task..");
            GetTokenTask task = new GetTokenTask();
            task.execute(account_email);
        } else {
            Log.i(TAG, "email is empty something wrong");
            onLoginResult(LOGIN_EMPTY_EMAIL, "");
        }
    }
    public void login(final int userData)
    {
        _main.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // A non-null listener means a sign-in is still running; both listener callbacks
                // remove it, so only one sign-in runs at a time.
                if (mHelper.getLoginListener() == null) {
                    // Saved only when a sign-in starts, so its result carries this call's userData.
                    _loginUserData = userData;
                    mHelper.setLoginListener(new GameHelper.GameHelperListener() {
                        @Override
                        public void onSignInSucceeded() {
                            Log.i(TAG, "onSignInSucceeded");
                            // The profile must be stored before onLoginResult runs, because the
                            // token task later reads the email from _userDataInfo.
                            _userDataInfo = mHelper.getProfileInfo();
                            mHelper.removeLoginListener();
                            onLoginResult(LOGIN_NO_ERROR, _userDataInfo);

                        }

                        @Override
                        public void onSignInFailed() {
                            Log.i(TAG, "onSignInFailed");
                            onLoginResult(LOGIN_FAILURE, "");
                            mHelper.removeLoginListener();
                        }

                    });

                    mHelper.beginUserInitiatedSignIn();
                } else {
                    Log.i(TAG, "Error login in progress");
                    // Calls the three-argument native method directly, so the saved userData of
                    // the sign-in already running is left unchanged.
                    onLoginResult(LOGIN_IN_PROGRESS, "", userData);
                }
            }

        });
    }
    public boolean isLogined()
    {

        return mHelper.isSignedIn();
    }

    @Override
    public  void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        Log.i(TAG, "onActivity result called " + String.valueOf(requestCode) + " " + String.valueOf(resultCode));
        // Every request code is passed on, including REQUEST_CODE_RESOLUTION from the token task
        // and the share and leaderboard codes.
        mHelper.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public  void onStop()
    {
        mHelper.onStop();
    }
    @Override
    public  void onStart()
    {
        mHelper.onStart(_main);
    }
    public void  setLeadedBoardID(String id)
    {
        _currentLeaderBoardID  = id;
    }
    public void  showLeaderBoard()
    {
        _main.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                _main.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mHelper.getApiClient(),
                        _currentLeaderBoardID), 11);
            }

        });
    }
    void syncAchievements(final String json_achievs)
    {
        Log.i(TAG, "syncAchievements called: " + json_achievs);
        // Load achievements
        PendingResult<Achievements.LoadAchievementsResult> achievementsResult =  Games.Achievements.load(mHelper.getApiClient(), false);
        // Check if data is ready
        achievementsResult.setResultCallback(new ResultCallback<Achievements.LoadAchievementsResult> () {
            @Override
            public void onResult(Achievements.LoadAchievementsResult loadAchievementsResult) {
                if(loadAchievementsResult == null)
                    return;
                // Any status other than success ends the callback without a report.
                if (loadAchievementsResult.getStatus().getStatusCode() != CommonStatusCodes.SUCCESS)
                    return;
                if (loadAchievementsResult.getAchievements() == null)
                    return;

                AchievementBuffer achievementBuffer = loadAchievementsResult.getAchievements();

                for (Achievement achievement : achievementBuffer) {

                    Log.i(TAG, "syncAchievements: " + achievement.getName() + String.valueOf(achievement.getCurrentSteps()));
                    String id = achievement.getAchievementId();
                    // json_achievs maps achievement ids to target step counts as strings; an id
                    // missing from it gives "" and that achievement is skipped.
                    String svalue = getStringJsonParam(json_achievs, id);
                    if(!svalue.isEmpty()){
                        int newStep = Integer.parseInt(svalue);
                        // Only raises progress toward the target: with a target of 5 and 3 current
                        // steps, add is 2 and the achievement is incremented by 2; targets at or
                        // below the current steps are logged and skipped.
                        int add = newStep - achievement.getCurrentSteps();
                        if(add > 0) {
                            Log.i(TAG, "syncAchievements increment: [" + id + "] " + String.valueOf(add));
                            Games.Achievements.increment(mHelper.getApiClient(), id, add);
                        } else {
                            Log.i(TAG, "syncAchievements wrong add value: " + String.valueOf(add));
                        }
                    }

                }
                // Closed only on this path; the early returns above leave the callback before a
                // buffer is read.
                achievementBuffer.close();
            }
        });



    }
    public void  achievement(final String id,final int score)
    {
        _main.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // A score of 0 unlocks the achievement; any other value is sent as an increment,
                // so achievement("x", 3) adds 3 steps.
                if(score == 0) {
                    Games.Achievements.unlock(mHelper.getApiClient(), id);
                } else {


                    Games.Achievements.increment(mHelper.getApiClient(), id, score);
                }
            }

        });
    }

    public void  submitScore(final int score)
    {
        _main.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Uses whatever id was last set with setLeadedBoardID when the runnable runs, not
                // when submitScore was called.
                Games.Leaderboards.submitScore(mHelper.getApiClient(), _currentLeaderBoardID, score);
            }

        });
    }

    /**
     * Fetches an OAuth token for the account email on a background thread and reports the result
     * to native code on the UI thread.
     */
    private class GetTokenTask extends AsyncTask<String, Integer, String> {
        boolean activityStarted = false;
        @Override
        protected String doInBackground(String... userAccount) {
            String token = null;

            try {
                Log.d(TAG, "Retrieving token for [" + userAccount[0] + "]");
                token = GoogleAuthUtil.getToken(_main, userAccount[0], "oauth2:profile", new Bundle());
            } catch (UserRecoverableAuthException e) {

                Log.w(TAG, "Error retrieving the token: " + e.getMessage());
                Log.d(TAG, "Trying to solve the problem...");
                // Marks that a resolution activity was launched, so onPostExecute waits for it and
                // does not report failure because the token is null.
                activityStarted = true;
                // The resolution activity's result is routed through onActivityResult to mHelper;
                // this task does not read it.
                _main.startActivityForResult(e.getIntent(), REQUEST_CODE_RESOLUTION);

            } catch (IOException e) {
                Log.e(TAG, "Unrecoverable I/O exception: " + e.getMessage(), e);
            } catch (GoogleAuthException e) {
                Log.e(TAG, "Unrecoverable authentication exception: " + e.getMessage(), e);
            }

            return token;
        }

        @Override
        protected void onPostExecute(String token) {
            if (token != null) {
                Log.d(TAG, "We have a token!");
                mToken = token;
                // The token is added to the stored profile JSON under "token", and that JSON is
                // reported as a successful login.
                _userDataInfo = addParamToStringJson(_userDataInfo,"token", token);
                onLoginResult(LOGIN_NO_ERROR, _userDataInfo);
            } else if(activityStarted){
                Log.d(TAG, "Waiting activity response...");
            } else {
                Log.d(TAG, "Can't retrieve any token");
                onLoginResult(LOGIN_TOKEN_FAILED, "");
            }
        }
    }
    /**
     * Stores the userData given at construction and passes it to the two-argument onResult that
     * subclasses implement.
     */
    abstract class ResultCallbackExt implements ResultCallback<People.LoadPeopleResult> {
        private int _userData = 0;

        public ResultCallbackExt(int user_data) {
            _userData = user_data;
        }

        @Override
        public void onResult(People.LoadPeopleResult peopleData) {
            onResult(peopleData, _userData);
        }

        public abstract void onResult(People.LoadPeopleResult peopleData, int user_data);
    }

    /**
     * Implemented in native code; every login outcome, success or error code, ends here together
     * with the caller's userData.
     */
    public native void onLoginResult(int error, String user_info, int userData);
    /**
     * Implemented in native code; friends is null for every error code and a JSON string array for
     * FRIENDS_NO_ERROR.
     */
    public native void onPeopleLoaded(int error, String[] friends, int userData);
}
