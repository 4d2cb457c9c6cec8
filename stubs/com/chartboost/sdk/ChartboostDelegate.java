/* Stand-in for Chartboost's callbacks, per location. */
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

public interface ChartboostDelegate {
    boolean shouldRequestInterstitial(String l);
    boolean shouldDisplayInterstitial(String l);
    void didCacheInterstitial(String l);
    void didFailToLoadInterstitial(String l, CBError.CBImpressionError e);
    void didDismissInterstitial(String l);
    void didCloseInterstitial(String l);
    void didClickInterstitial(String l);
    void didDisplayInterstitial(String l);
    boolean shouldRequestMoreApps(String l);
    boolean shouldDisplayMoreApps(String l);
    void didFailToLoadMoreApps(String l, CBError.CBImpressionError e);
    void didCacheMoreApps(String l);
    void didDismissMoreApps(String l);
    void didCloseMoreApps(String l);
    void didClickMoreApps(String l);
    void didDisplayMoreApps(String l);
    void didFailToRecordClick(String uri, CBError.CBClickError e);
    boolean shouldDisplayRewardedVideo(String l);
    void didCacheRewardedVideo(String l);
    void didFailToLoadRewardedVideo(String l, CBError.CBImpressionError e);
    void didDismissRewardedVideo(String l);
    void didCloseRewardedVideo(String l);
    void didClickRewardedVideo(String l);
    void didCompleteRewardedVideo(String l, int amount);
    void didDisplayRewardedVideo(String l);
    void willDisplayVideo(String l);
}
