/* Stand-in for AdColony's interstitial video. */
package com.jirbo.adcolony;

public class AdColonyVideoAd extends AdColonyAd {
    public AdColonyVideoAd(String zone) { super(zone); }
}
