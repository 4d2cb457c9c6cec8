/* Stand-in for AdMob's interstitial: loads while online, shows once as a Dialog. */
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.net.*;
import android.os.*;

public class InterstitialAd {
    Context context;
    String unitId;
    AdListener listener;
    boolean loaded;

    public InterstitialAd(Context c) { context = c; }
    public void setAdUnitId(String id) { unitId = id; }
    public void setAdListener(AdListener l) { listener = l; }

    public void loadAd(AdRequest r) {
        // This stub only checks for an active connection, while AdMob requests an ad for the unit
        // id over the network.
        NetworkInfo n = context.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        boolean on = n != null && n.isConnected();
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = on;
            if (on) {
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
            }
        });
    }

    public void show() {
        if (loaded) {
            loaded = false;
            Dialog d = new Dialog(context);
            d.setTitle("AdMob interstitial " + unitId);
            d.setOnDismissListener(x -> listener.onAdClosed());
            d.show();
        }
    }
}
