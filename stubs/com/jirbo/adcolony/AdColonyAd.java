/* Stand-in for AdColony's ad: shows an active zone once as a Dialog. */
package com.jirbo.adcolony;

import android.app.Dialog;

public abstract class AdColonyAd {
    String zone;
    AdColonyAdListener listener;
    boolean early;

    AdColonyAd(String z) { zone = z; }

    public <T extends AdColonyAd> T withListener(AdColonyAdListener l) {
        listener = l;
        return (T) this;
    }

    public void show() {
        // A dialog replaces the video, and onAdColonyAdStarted is never called, unlike AdColony.
        if (AdColony.zones.get(zone) == Boolean.TRUE) {
            AdColony.set(zone, false);
            Dialog d = new Dialog(AdColony.activity);
            d.setTitle(getClass().getSimpleName() + " " + zone);
            d.setOnCancelListener(x -> early = true);
            d.setOnDismissListener(x -> {
                if (this instanceof AdColonyV4VCAd) {
                    AdColony.v4vc.forEach(v -> v.onAdColonyV4VCReward(() -> !early));
                }
                listener.onAdColonyAdAttemptFinished(this);
                AdColony.resume(AdColony.activity);
            });
            d.show();
        }
    }
}
