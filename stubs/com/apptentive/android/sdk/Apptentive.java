/* Stand-in for the Apptentive SDK: keeps engaged events, person data and messages in memory;
   the message center is a dialog listing the messages. */
package com.apptentive.android.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Apptentive {
    public static final List<String> events = new ArrayList<>();
    public static final Map<String, String> personData = new HashMap<>();
    private static final List<String> messages = new ArrayList<>();
    private static int read;

    /**
     * onStart and onStop are empty in this stub; the Apptentive SDK uses them to track sessions.
     */
    public static void onStart(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void engage(Activity activity, String event) {
        events.add(event);
    }

    public static void setCustomPersonData(Activity activity, Map<String, String> data) {
        personData.putAll(data);
    }

    // test-facing: a message arrives
    public static void deliverMessage(String text) {
        messages.add(text);
    }

    public static int getUnreadMessageCount(Context context) {
        return messages.size() - read;
    }

    public static void showMessageCenter(Activity activity) {
        new AlertDialog.Builder(activity).setItems(messages.toArray(new String[0]), null).show();
        read = messages.size();
    }
}
