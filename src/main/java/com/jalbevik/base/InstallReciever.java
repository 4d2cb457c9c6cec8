/*
 * Handles the install-referrer broadcast and persists the campaign parameters it carries. The
 * referrer string is URL-decoded and split into key=value pairs. Only the five utm_ keys are kept,
 * and they are written as a single JSON string under "data" in a private preferences file.
 * getSharedPreferences is public so other code can read that same file, as
 * MainActivity.getAndroidInstallData does.
 */
package com.jalbevik.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InstallReciever extends BroadcastReceiver {
    private static String TAG = "InstallReciever";
    private static final String PREFS_FILE_NAME = "ReferralParamsFile";
    private static final String[] EXPECTED_PARAMETERS ={"utm_source", "utm_medium", "utm_term", "utm_content", "utm_campaign"};
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "onReceive");
        // If unparcelling the extras throws, the receiver logs and returns without touching stored
        // data.
        try {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Forces the extras to be unparcelled so a malformed bundle fails here
                bundle.containsKey(null);
            }
        }
        catch (Exception e){
            Log.i(TAG, "Bandle exception");
            return;
        }
        Map<String, String> referralParams = new HashMap<String, String>();
        if(intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
            String referrer = intent.getStringExtra("referrer");
            // A null or empty referrer stores nothing, so data from an earlier broadcast stays in
            // place.
            if (referrer != null && referrer.length() != 0) {
                Log.i(TAG, "Referrer: " + referrer);
                String decoded = null;
                try {
                    // Decoding runs before splitting, so encoded separators count as real ones:
                    // "utm_source%3Dx%26utm_medium%3Dy" decodes to "utm_source=x&utm_medium=y" and
                    // yields two pairs.
                    decoded = URLDecoder.decode(referrer, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    Log.i(TAG, "UnsupportedEncodingException");
                    return;
                }
                String[] params = decoded.split("&");
                for (String param : params) {
                    // split drops trailing empty strings, so "a=" and "a" both give length 1 and
                    // are skipped. With "a=b=c" only "b" is kept. A repeated key keeps its last
                    // value.
                    String[] subparams = param.split("=");
                    if (subparams.length < 2) {
                        continue;
                    }
                    referralParams.put(subparams[0], subparams[1]);
                }
                storeReferralParams(context, referralParams);
                Log.i(TAG, "Done");
            } else {
                Log.i(TAG, "Empty referrer");
            }
        } else {
            Log.i(TAG, "Wrong intent action");
        }
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
    }
    private static void storeReferralParams(Context context, Map<String, String> referralParams) {
        SharedPreferences storage = getSharedPreferences(context);
        SharedPreferences.Editor editor = storage.edit();
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject("{}");
            // Keys outside EXPECTED_PARAMETERS are dropped. If none of the expected keys is
            // present, "{}" is written and replaces any earlier data.
            for (String key : EXPECTED_PARAMETERS) {
                String value = referralParams.get(key);
                if ( value != null ) {
                    jsonObj.put(key, value);
                }
            }
            editor.putString("data", jsonObj.toString());
            // commit writes synchronously before onReceive returns.
            editor.commit();
            Log.i(TAG, "Writed data: " + jsonObj.toString());
        }
        catch(JSONException e) {
            Log.i(TAG, "onRecieve Error");
            e.printStackTrace();
        }
    }
}
