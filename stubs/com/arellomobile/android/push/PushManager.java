/* Stand-in for Pushwoosh's PushManager: startup broadcasts a registration id kept in
   SharedPreferences; local notifications are alarms whose receiver (Alarm) posts them. */
package com.arellomobile.android.push;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    private final String key;

    /**
     * The context and sender id are ignored here, unlike Pushwoosh, which registers with GCM under
     * that sender id.
     */
    public PushManager(Context context, String appId, String senderId) {
        key = "reg:" + appId;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("pushwoosh", 0);
    }

    /**
     * Here the registration id is a random UUID kept in local preferences; Pushwoosh gets it from
     * GCM and its own server.
     */
    public void onStartup(Context context) {
        String id = prefs(context).getString(key, UUID.randomUUID().toString());
        prefs(context).edit().putString(key, id).apply();
        context.sendBroadcast(new Intent(context.getPackageName()
                + ".com.arellomobile.android.push.REGISTER_BROAD_CAST_ACTION").putExtra("REGISTER_EVENT", id));
    }

    private static PendingIntent alarm(Context context, int code, String message) {
        Intent intent = new Intent(context, Alarm.class).putExtra("code", code).putExtra("message", message);
        return PendingIntent.getBroadcast(context, code, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    // Request codes of scheduled notifications are the range [from, next).
    public static void scheduleLocalNotification(Context context, String message, int secs) {
        int code = prefs(context).getInt("next", 1);
        prefs(context).edit().putInt("next", code + 1).apply();
        context.getSystemService(AlarmManager.class).set(AlarmManager.RTC,
                System.currentTimeMillis() + secs * 1000L, alarm(context, code, message));
    }

    public static void clearLocalNotifications(Context context) {
        int next = prefs(context).getInt("next", 1);
        for (int code = prefs(context).getInt("from", 1); code < next; code++) {
            context.getSystemService(AlarmManager.class).cancel(alarm(context, code, null));
            context.getSystemService(NotificationManager.class).cancel(code);
        }
        prefs(context).edit().putInt("from", next).apply();
    }

    public static class Alarm extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Notification n = new Notification.Builder(context)
                    .setSmallIcon(android.R.drawable.ic_dialog_info)
                    .setContentText(intent.getStringExtra("message"))
                    .build();
            context.getSystemService(NotificationManager.class).notify(intent.getIntExtra("code", 0), n);
        }
    }
}
