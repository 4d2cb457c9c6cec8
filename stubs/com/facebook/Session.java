/* Stand-in for the Facebook Android SDK 3 (com.facebook.Session): login through an activity result. */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class Session {
    public static final String LOGIN_ACTION = "com.facebook.stub.LOGIN";
    public static final String EXTRA_TOKEN = "access_token";

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private static Session active;
    private final String appId;
    private final List<StatusCallback> callbacks = new ArrayList<>();
    private SessionState state = SessionState.CREATED;
    private String token;
    private int code;

    private Session(String appId) { this.appId = appId; }

    public static Session getActiveSession() { return active; }

    public static void setActiveSession(Session s) { active = s; }

    public SessionState getState() { return state; }

    public boolean isOpened() { return state.isOpened(); }

    public boolean isClosed() { return state.isClosed(); }

    public String getAccessToken() { return token; }

    public void addCallback(StatusCallback cb) { callbacks.add(cb); }

    public void removeCallback(StatusCallback cb) { callbacks.remove(cb); }

    /**
     * Login here is a startActivityForResult with LOGIN_ACTION that the test answers, where
     * Facebook opens its own login activity or the Facebook app.
     */
    public void openForRead(OpenRequest r) {
        if (r.callback != null) {
            addCallback(r.callback);
        }
        code = r.code;
        set(SessionState.OPENING, null);
        r.activity.startActivityForResult(new Intent(LOGIN_ACTION).putExtra("app_id", appId)
                .putStringArrayListExtra("permissions", new ArrayList<>(r.permissions)), code);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (state != SessionState.OPENING || requestCode != code) {
            return;
        }
        token = data == null ? null : data.getStringExtra(EXTRA_TOKEN);
        boolean ok = resultCode == Activity.RESULT_OK && token != null;
        set(ok ? SessionState.OPENED : SessionState.CLOSED_LOGIN_FAILED,
                ok ? null : new FacebookException("login failed"));
    }

    public void close() {
        if (!isClosed()) {
            set(SessionState.CLOSED, null);
        }
    }

    private void set(SessionState s, Exception e) {
        state = s;
        for (StatusCallback c : new ArrayList<>(callbacks)) {
            c.call(this, s, e);
        }
    }

    public static class Builder {
        private String appId;

        public Builder(Context context) { }

        public Builder setApplicationId(String id) { appId = id; return this; }

        public Session build() { return new Session(appId); }
    }

    public static class OpenRequest {
        final Activity activity;
        int code;
        List<String> permissions;
        StatusCallback callback;

        public OpenRequest(Activity a) { activity = a; }

        public void setRequestCode(int c) { code = c; }

        /**
         * The login behavior is ignored here; Facebook uses it to choose between SSO and web
         * login.
         */
        public void setLoginBehavior(SessionLoginBehavior b) { }

        public void setPermissions(List<String> p) { permissions = p; }

        public void setCallback(StatusCallback cb) { callback = cb; }
    }
}
