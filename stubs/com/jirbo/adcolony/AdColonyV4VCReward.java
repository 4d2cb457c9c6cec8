/* Stand-in for AdColony's rewarded-video result. */
package com.jirbo.adcolony;

public interface AdColonyV4VCReward {
    boolean success();
}
