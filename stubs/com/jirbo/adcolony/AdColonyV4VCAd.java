/* Stand-in for AdColony's rewarded video. */
package com.jirbo.adcolony;

public class AdColonyV4VCAd extends AdColonyAd {
    public AdColonyV4VCAd(String zone) { super(zone); }
}
