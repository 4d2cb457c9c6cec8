/*
 * Wires push notifications into the activity. The constructor creates two broadcast receivers,
 * registers them, starts the push manager and checks the launch intent, and it records itself in
 * the static instance that getInstance returns. Push and registration events, whether broadcast or
 * carried by the activity's intent, end in a short toast. Local notifications are scheduled or
 * cleared through the push manager on the UI thread. onPause drops the receivers, onResume
 * registers them again, and onNewIntent checks an intent delivered to a running activity.
 */
package com.jalbevik.mtquestalpha;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.widget.Toast;

import com.arellomobile.android.push.BasePushMessageReceiver;
import com.arellomobile.android.push.PushManager;
import com.arellomobile.android.push.utils.RegisterBroadcastReceiver;
import com.jalbevik.extension.ActivityListener;

public class NotificationsAdapter extends ActivityListener {


    private final Activity main;
    /**
     * Set by the most recent constructor call; null until an instance exists.
     */
    static NotificationsAdapter _instance = null;
    private BroadcastReceiver mBroadcastReceiver;
    private BroadcastReceiver mReceiver;

    // Replace with projectId received from Google APIs Console
    private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    // Replace with AppHQ UID token accosiated with application and received from Pushwoosh Control Panel
    private static final String APP_ID = "YOUR_PUSHWOOSH_APP_ID";

    public NotificationsAdapter(Activity activity) {
        main = activity;
        _instance = this;

        // Registration broadcasts go through checkMessage, so they show the same toasts as a
        // launch intent carrying those events.
        mBroadcastReceiver = new RegisterBroadcastReceiver() {
            @Override
            protected void onRegisterActionReceive(Context context, Intent intent)
            {
                checkMessage(intent);
            }
        };

        // A push message broadcast while the receivers are registered is shown as a toast of its
        // JSON data extra.
        mReceiver = new BasePushMessageReceiver() {
            @Override
            protected void onMessageReceive(Intent intent)
            {
                showMessage("push message is " + intent.getExtras().getString("pw_data_json_string"));
            }
        };

        registerReceivers();

        //Create and start push manager
        PushManager pushManager = new PushManager(main, APP_ID, SENDER_ID);

        pushManager.onStartup(main);

        // The intent that started the activity may carry a push event; checking it shows the toast
        // and strips that extra from the activity's intent.
        checkMessage(main.getIntent());

    }

    public static NotificationsAdapter getInstance() {
        return _instance;
    }

    public void clearLocalNotifications() {
        main.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                PushManager.clearLocalNotifications(main.getBaseContext());
                Log.i("NotificationsAdapter", "clearLocalNotifications called");
            }
        });

    }

    /**
     * message and secs go unchanged to the push manager on the UI thread, so this returns before
     * anything is scheduled.
     */
    public void scheduleLocalNotification(final String message, final int secs) {
        main.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PushManager.scheduleLocalNotification(main.getBaseContext(), message, secs);
                Log.i("NotificationsAdapter", "scheduleLocalNotification called");
            }
        });

    }

    /**
     * The new intent is made the activity's intent first because the reset inside checkMessage
     * works on the activity's intent; an empty intent then replaces it so a later check finds no
     * event to show again.
     */
    public void onNewIntent(Intent intent) {
        main.setIntent(intent);
        checkMessage(intent);
        main.setIntent(new Intent());
    }

    private void showMessage(String message)
    {
        Toast.makeText(main, message, Toast.LENGTH_SHORT).show();
    }

    private void checkMessage(Intent intent)
    {
        // A null intent is ignored, and only the first event extra found, in the order below,
        // produces a toast.
        if (null != intent)
        {
            if (intent.hasExtra("PUSH_RECEIVE_EVENT"))
            {
                showMessage("push message is " + intent.getExtras().getString("PUSH_RECEIVE_EVENT"));
            }
            else if (intent.hasExtra("REGISTER_EVENT"))
            {
                showMessage("register");
            }
            else if (intent.hasExtra("UNREGISTER_EVENT"))
            {
                showMessage("unregister");
            }
            else if (intent.hasExtra("REGISTER_ERROR_EVENT"))
            {
                showMessage("register error");
            }
            else if (intent.hasExtra("UNREGISTER_ERROR_EVENT"))
            {

                showMessage("unregister error");
            }

            // Runs for broadcast intents too, but it always clears extras on the activity's own
            // intent, not on the one just checked.
            resetIntentValues();
        }
    }

    public  void onPause()
    {
        unregisterReceivers();
    }

    public void onResume()
    {
        // Unregistering first means a resume not preceded by a pause does not register the same
        // receiver twice.
        unregisterReceivers();
        registerReceivers();
    }

    private void registerReceivers()
    {
        // Action names are built from the package name p, giving p +
        // ".action.PUSH_MESSAGE_RECEIVE" for push messages.
        IntentFilter intentFilter = new IntentFilter(main.getPackageName() + ".action.PUSH_MESSAGE_RECEIVE");
        main.registerReceiver(mReceiver, intentFilter);

        intentFilter = new IntentFilter(main.getPackageName() + ".com.arellomobile.android.push.REGISTER_BROAD_CAST_ACTION");
        main.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private void unregisterReceivers()
    {
        //Unregister receivers on pause
        try
        {
            main.unregisterReceiver(mReceiver);
        }
        catch (Exception e)
        {
            // pass. Exception if receiver not registered
        }

        try
        {
            main.unregisterReceiver(mBroadcastReceiver);
        }
        catch (Exception e)
        {
            //pass through
        }
    }

    private void resetIntentValues()
    {
        // As in checkMessage, only the first matching extra is removed, so an intent carrying two
        // event extras keeps the second; the same intent object is set back on the activity.
        Intent mainAppIntent = main.getIntent();

        if (mainAppIntent.hasExtra("PUSH_RECEIVE_EVENT"))
        {
            mainAppIntent.removeExtra("PUSH_RECEIVE_EVENT");
        }
        else if (mainAppIntent.hasExtra("REGISTER_EVENT"))
        {
            mainAppIntent.removeExtra("REGISTER_EVENT");
        }
        else if (mainAppIntent.hasExtra("UNREGISTER_EVENT"))
        {
            mainAppIntent.removeExtra("UNREGISTER_EVENT");
        }
        else if (mainAppIntent.hasExtra("REGISTER_ERROR_EVENT"))
        {
            mainAppIntent.removeExtra("REGISTER_ERROR_EVENT");
        }
        else if (mainAppIntent.hasExtra("UNREGISTER_ERROR_EVENT"))
        {
            mainAppIntent.removeExtra("UNREGISTER_ERROR_EVENT");
        }

        main.setIntent(mainAppIntent);
    }
}
