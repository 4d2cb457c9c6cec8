/*
 * Connects the app's native side to a Facebook login session. login opens or reuses the SDK's
 * active session, then getMe fetches the user's id and name and hands the profile JSON and access
 * token to the native onGetMeToken. getFriends pages through the friend list and hands the JSON of
 * friends marked as installed to the native onGetFriends. SDK work runs on the activity's UI
 * thread through runOnUiThread, so most answers arrive after the public method has returned. An
 * int userData is carried unchanged through each callback back to native code, and the active
 * session plus the cached profile in me are the state shared between calls.
 */
package com.jalbevik.mtquestalpha;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AppEventsLogger;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FacebookAdapter {

    private final String TAG = "FacebookAdapter";

    // РАЗРЕШЕНИЯ FACEBOOK
    private final List<String> PUBLISH_PERMISSIONS = Arrays.asList("publish_actions");
    /**
     * Read permissions requested when login opens a session for reading.
     */
    private final List<String> READ_PERMISSIONS = Arrays.asList("user_about_me", "user_activities");

    /**
     * Profile cached by the last successful getMe and returned by getMeNow; null until the first
     * success, and logout leaves it in place.
     */
    public GraphUser me = null;

    /**
     * Return codes passed to onGetMeToken; every failure code reported by this class comes with
     * empty strings for the JSON and the token.
     */
    public final int ME_TOKEN = -1;
    public final int ME_NO_ERROR = 0;
    public final int ME_SESSION_CLOSED = 1;
    public final int ME_REQUEST_ERROR = 2;
    public final int ME_LOGIN_FAILED = 3;

    /**
     * Return codes passed to onGetFriends; the friends array is null for every code except
     * FRIENDS_NO_ERROR.
     */
    public final int FRIENDS_NO_ERROR = 0;
    public final int FRIENDS_SESSION_CLOSED = 1;
    public final int FRIENDS_REQUEST_ERROR = 2;
    public final int FRIENDS_NOT_LOGINED = 3;

    /**
     * Activity whose UI thread runs the SDK calls and which is the context for building and
     * opening sessions.
     */
    final Activity main_activity;

    /**
     * The SDK status callback has no slot for caller data, so userData is stored at construction
     * and each state change is forwarded to the four-argument call with it attached.
     */
    public abstract class StatusCallbackExt implements Session.StatusCallback {
        private int _userData;
        StatusCallbackExt(int userData) {
            _userData = userData;
        }

        @Override
        public void call(Session session, SessionState state, Exception exception) {
            call(session, state, exception, _userData);
        }

        public abstract void call(Session session, SessionState state, Exception exception, int userData);
    };

    /**
     * Same forwarding as StatusCallbackExt, for the single-user result of a me request.
     */
    public abstract class RequestGraphUserCallbackExt implements Request.GraphUserCallback {
        private int _userData;
        RequestGraphUserCallbackExt(int userData) {
            _userData = userData;
        }

        @Override
        public void onCompleted(GraphUser user, Response response) {
            onCompleted(user, response, _userData);
        }

        abstract void onCompleted(GraphUser user, Response response, int userData);
    };

    /**
     * Same forwarding for the user-list result of a friends request; because the next-page request
     * reuses this callback object, every page sees the same userData.
     */
    public abstract class GraphUserListCallbackExt implements Request.GraphUserListCallback {
        private int _userData;
        GraphUserListCallbackExt(int userData) {
            _userData = userData;
        }

        @Override
        public void onCompleted(List<GraphUser> users, Response response) {
            onCompleted(users, response, _userData);
        }

        abstract void onCompleted(List<GraphUser> users, Response response, int userData);
    };

    FacebookAdapter(Activity activity) {
        main_activity = activity;

        Logger.m(TAG, "Created");
    }

    /**
     * Проверяет, залогинен ли пользователь уже
     */
    public boolean isLogined() {
        boolean result = false;
        // Any active session that is not closed counts as logged in, including one still opening,
        // which is why login must handle me still being null.
        Session session = Session.getActiveSession();
        if (session == null) {
            Logger.m(TAG, "isLogined session null");
        }
        else {
            if (session.isClosed()) {
                Logger.m(TAG, "isLogined session closed");
            }
            else {
                Logger.m(TAG, "isLogined true");
                result = true;
            }
        }
        return result;
    }

    public void logout() {
        Logger.m(TAG, "logout");
        // Only a non-closed active session is closed; with none there is nothing to do, and the
        // cached me is kept.
        if (isLogined()) {
            Session.getActiveSession().close();
            Logger.m(TAG, "Session closed");
        }
    }

    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // 1002 is the request code login sets on its open request, so only the login screen's
        // result is passed on and other results are ignored here.
        if (requestCode == 1002) {
            // Forwarded on the UI thread, where sessions are opened, and only while an active
            // session still exists.
            main_activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Session session = Session.getActiveSession();
                    if (session != null) {
                        session.onActivityResult(main_activity, requestCode, resultCode, data);
                    }
                }
            });
        }
    }

    /**
     * Answers through onGetMeToken. If already logged in, it answers at once with the cached
     * profile and current token, or fetches the profile when none is cached yet. Otherwise it
     * opens a session on the UI thread, and the answer comes later from getMe or from the status
     * callback.
     */
    public void login(final int userData) {
        Logger.m(TAG, "login");

        if (isLogined()) {
            if (me == null) {
                // No profile is cached yet (the session is still opening, or the first fetch has
                // not completed), so it is fetched now and reported through onGetMeToken.
                getMe(userData);
                return;
            }
            // A cached profile is answered at once on the calling thread, with the token read from
            // the current session.
            String json_me = me.getInnerJSONObject().toString();
            String token = Session.getActiveSession().getAccessToken();
            Logger.m(TAG, json_me);
            onGetMeToken(ME_NO_ERROR, json_me, token, userData);
        }
        else {
            Logger.m(TAG, "Creating new session");

            main_activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Session session = Session.getActiveSession();
                    // A missing or closed session is replaced: the old one is cleared as active
                    // first, then a fresh session is built with the app id from resources.
                    if (session == null || session.getState().isClosed()) {
                        Session.setActiveSession(null);
                        session = new Session.Builder(main_activity).setApplicationId(main_activity.getBaseContext().getString(R.string.app_id) ).build();


                        // The callback is attached only to a newly built session, so its answers
                        // carry the userData of the login call that built it. OPENED and
                        // OPENED_TOKEN_UPDATED fetch the profile, CLOSED_LOGIN_FAILED reports
                        // ME_LOGIN_FAILED, and other states are only logged or ignored.
                        session.addCallback(new StatusCallbackExt(userData) {

                            @Override
                            public void call(Session session, SessionState state, Exception exception, int userData) {
                                if (state == SessionState.OPENED) {
                                    Logger.m(TAG, "Session opened");
                                    getMe(userData);
                                }
                                else if (state == SessionState.OPENED_TOKEN_UPDATED) {
                                    Logger.m(TAG, "Opened token updated");
                                    getMe(userData);
                                }
                                else if (state == SessionState.CLOSED_LOGIN_FAILED) {
                                    Logger.m(TAG, "Login failed");
                                    onGetMeToken(ME_LOGIN_FAILED, "", "", userData);
                                }
                                else if (state == SessionState.CLOSED) {
                                    Logger.m(TAG, "Session closed");
                                    session.close();
                                }
                            }
                        });
                        Session.setActiveSession(session);
                    }
                    // Opening for read with request code 1002 shows the login flow using single
                    // sign-on with a fallback dialog; the outcome returns through onActivityResult
                    // and then the status callback.
                    if (!session.isOpened()) {
                        Logger.m(TAG, "Session is closed, trying to open");
                        Session.OpenRequest openRequest = new Session.OpenRequest(main_activity);
                        openRequest.setRequestCode(1002);
                        openRequest.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);
                        openRequest.setPermissions(READ_PERMISSIONS);
                        session.openForRead(openRequest);
                    }
                    else {
                        // A session that is already open by the time this runs skips the login
                        // flow and goes straight to the profile fetch.
                        Logger.m(TAG, "Session already opened(warning)");
                        getMe(userData);
                    }
                }
            });
        }
    }

    /**
     * Returns the cached profile without any request; null before the first successful getMe.
     */
    public GraphUser getMeNow() {
        return me;
    }

    public void getMe(final int userData) {
        Logger.m(TAG, "getMe");
        main_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses whichever session is active when this runs on the UI thread, not one fixed
                // when getMe was called.
                Request request = Request.newMeRequest(Session.getActiveSession(), new RequestGraphUserCallbackExt(userData) {

                    @Override
                    public void onCompleted(GraphUser user, Response response, int userData) {
                        // A null user gives ME_REQUEST_ERROR, a user on a session that is no
                        // longer open gives ME_SESSION_CLOSED, and only otherwise is me replaced
                        // and its JSON reported with the current token.
                        if (user != null) {
                            Logger.m(TAG, "newMeRequest onComplited");
                            if (!response.getRequest().getSession().isOpened()) {
                                Logger.m(TAG, "newMeRequest session closed");
                                onGetMeToken(ME_SESSION_CLOSED, "", "", userData);

                            }
                            else {
                                Logger.m(TAG, "newMeRequest okey");
                                me = user;
                                String json_me = me.getInnerJSONObject().toString();
                                String token = Session.getActiveSession().getAccessToken();
                                onGetMeToken(ME_NO_ERROR, json_me, token, userData);

                            }

                        }
                        else {
                            Logger.m(TAG, "newMeRequest error");
                            onGetMeToken(ME_REQUEST_ERROR, "", "", userData);

                        }
                    }
                });
                Logger.m(TAG, "newMeRequest creating");
                Bundle params = new Bundle();
                // Limits the profile to id and name, so the JSON sent to native code holds just
                // those fields.
                params.putString("fields", "id, name");
                request.setParameters(params);
                Request.executeBatchAsync(request);
            }
        });

    }

    public void getFriends(final int userData) {
        Logger.m(TAG, "getFriends");
        // Not being logged in is reported at once on the calling thread, without sending a
        // request.
        if (!isLogined()) {
            Logger.e(TAG, "Cant getFriends, not logined");
            onGetFriends(FRIENDS_NOT_LOGINED, null, userData);
            return;
        }
        Logger.m(TAG, "getFriends creating request");
        main_activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // A new list for each run and not in the callback, because the callback runs once
                // for every page, and a second run must not mix into this one.
                final List<GraphUser> myfriends = new ArrayList<GraphUser>();
                Request request = Request.newMyFriendsRequest(Session.getActiveSession(), new GraphUserListCallbackExt(userData) {

                    @Override
                    public void onCompleted(List<GraphUser> users, Response response, int userData) {
                        // A null list or any response error ends the whole fetch with
                        // FRIENDS_REQUEST_ERROR, dropping friends already collected from earlier
                        // pages.
                        if (users != null && response.getError() == null) {
                            if (!response.getRequest().getSession().isOpened()) {
                                Logger.m(TAG, "getFriends request session closed");
                                onGetFriends(FRIENDS_SESSION_CLOSED, null, userData);
                            }
                            else {
                                //Next page support
                                myfriends.addAll(users);
                                // When another page exists its request gets this same callback, so
                                // every page adds into the one myfriends list with the same
                                // userData and only the last page reports.
                                Request nextRequest = response.getRequestForPagedResults(Response.PagingDirection.NEXT);
                                if (nextRequest != null) {
                                    nextRequest.setCallback(response.getRequest().getCallback());
                                    nextRequest.executeAsync();
                                }
                                else {
                                    // Only friends whose installed property is true are kept, and
                                    // a missing property counts as not installed. For example,
                                    // pages of two friends and one friend where only one has
                                    // installed true give a one-element array.
                                    List<String> installed_friends = new ArrayList<String>();
                                    for (int i=0; i<myfriends.size(); i++) {
                                        GraphUser user = myfriends.get(i);
                                        boolean installed = false;
                                        if (user.getProperty("installed") != null) {
                                            installed = (Boolean)user.getProperty("installed");
                                        }
                                        if (installed) {
                                            String json = myfriends.get(i).getInnerJSONObject().toString();
                                            installed_friends.add(json);
                                        }
                                    }
                                    Logger.m(TAG, "getFriends request ok");
                                    // With no installed friends an empty array, not null, is sent.
                                    String[] friends = new String[installed_friends.size()];
                                    installed_friends.toArray(friends);
                                    onGetFriends(FRIENDS_NO_ERROR, friends, userData);
                                }
                            }
                        }
                        else {
                            Logger.m(TAG, "getFriends request error");
                            onGetFriends(FRIENDS_REQUEST_ERROR, null, userData);
                        }
                    }
                });
                Logger.m(TAG, "getFriends execute request");
                Bundle params = new Bundle();
                // installed is requested along with id and name because the filter on the last
                // page reads it.
                params.putString("fields", "id,name,installed");
                request.setParameters(params);
                request.executeAsync();
            }
        });
    }

    /**
     * Implemented in native code; each call from this class passes back the userData of the
     * request it answers.
     */
    public native void onGetFriends(int returnCode, String[] friends, int userData);
    public native void onGetMeToken(int returnCode, String meJson, String token, int userData);

    void onResume() {
        // Logs an app activation for Facebook app events under the same app id resource that login
        // uses to build sessions.
        AppEventsLogger.activateApp(main_activity.getBaseContext(), main_activity.getString(R.string.app_id));
    }
}
