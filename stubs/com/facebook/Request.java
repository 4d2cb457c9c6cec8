/* Stand-in for the Facebook Android SDK 3 (com.facebook.Request): paged answers from putGraph's graph. */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Request {
    /**
     * Pages hold two users here; Graph API page sizes are set by the server or the limit
     * parameter.
     */
    static final int PAGE = 2;
    private static final Map<String, Object> GRAPH = new HashMap<>();

    public interface Callback { void onCompleted(Response response); }

    public interface GraphUserCallback { void onCompleted(GraphUser user, Response response); }

    public interface GraphUserListCallback { void onCompleted(List<GraphUser> users, Response response); }

    /** Test-facing: "me" gets a user JSONObject, "me/<edge>" a JSONArray of users; null removes. */
    public static void putGraph(String path, Object value) { GRAPH.put(path, value); }

    private final Session session;
    private final String path;
    private final int offset;
    private Callback callback;
    private Bundle parameters = new Bundle();

    private Request(Session s, String path, int offset, Callback cb) {
        session = s;
        this.path = path;
        this.offset = offset;
        callback = cb;
    }

    public static Request newMeRequest(Session s, GraphUserCallback cb) {
        return new Request(s, "me", 0, r -> cb.onCompleted(r.user, r));
    }

    public static Request newMyFriendsRequest(Session s, GraphUserListCallback cb) {
        return newMyFriendsRequest(s, cb, "friends");
    }

    public static Request newMyFriendsRequest(Session s, GraphUserListCallback cb, String edge) {
        return new Request(s, "me/" + edge, 0, r -> cb.onCompleted(r.users, r));
    }

    public static void executeBatchAsync(Request request) { request.executeAsync(); }

    /**
     * Here the answer is read from GRAPH when executeAsync is called and only the callback is
     * posted, whereas Facebook runs the HTTP request on a background thread.
     */
    public void executeAsync() {
        Response response = answer();
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(response));
    }

    public Session getSession() { return session; }

    public Callback getCallback() { return callback; }

    public void setCallback(Callback cb) { callback = cb; }

    public void setParameters(Bundle b) { parameters = b; }

    private Response answer() {
        Response r = new Response(this);
        Object value = GRAPH.get(path);
        try {
            if (!session.isOpened()) {
                r.error = new FacebookException("session not open");
            } else if (value instanceof JSONObject) {
                r.user = user((JSONObject) value);
            } else if (value instanceof JSONArray) {
                JSONArray a = (JSONArray) value;
                r.users = new ArrayList<>();
                for (int i = offset; i < Math.min(a.length(), offset + PAGE); i++) {
                    r.users.add(user(a.getJSONObject(i)));
                }
                if (offset + PAGE < a.length()) {
                    r.next = new Request(session, path, offset + PAGE, null);
                    r.next.parameters = parameters;
                }
            } else {
                r.error = new FacebookException("nothing at " + path);
            }
        } catch (JSONException e) {
            r.error = new FacebookException(e.getMessage());
        }
        return r;
    }

    private GraphUser user(JSONObject all) throws JSONException {
        String fields = parameters.getString("fields");
        JSONObject o = fields == null ? all : new JSONObject(all, fields.trim().split("\\s*,\\s*"));
        return new GraphUser() {
            public JSONObject getInnerJSONObject() { return o; }

            public Object getProperty(String name) { return o.opt(name); }
        };
    }
}
