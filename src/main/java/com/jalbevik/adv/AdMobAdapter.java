/*
 * Wraps one AdMob interstitial in the AdvObject state model: load() requests an ad, and the
 * listener callbacks set it loaded or failed. Closing a shown ad resets the state and immediately
 * requests the next one.
 */
package com.jalbevik.adv;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobAdapter extends AdvObject {
	boolean _isAdInited = false;
	InterstitialAd _interstitial;
	Activity _activity;
	static AdMobAdapter _instance = null;
	
	public AdMobAdapter(Activity activity, String adUnitIdInterst) {
		this.setName("AdMobAdapter");
		_activity = activity;
		_instance = this;
		
		_interstitial = new InterstitialAd(_activity);
		_interstitial.setAdUnitId(adUnitIdInterst);
		_interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				AdMobAdapter.this.setLoaded();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				AdMobAdapter.this.setFailed();
				
			}

			@Override
			public void onAdClosed() {
				// setWatched must come first because it clears the loaded flag; otherwise load()
				// would see isLoaded() and skip the new request.
				AdMobAdapter.this.setWatched();
				AdMobAdapter.this.load();
			}
		});
	}
	
	public static AdMobAdapter getInstance() {
		return _instance;
	}

	@Override
	public void show() {
		if(this.isLoaded()) {
			_interstitial.show();
		}
	}

	@Override
	public void load() {
		// Skips the request while one is pending or an ad is ready, so repeated calls send at most
		// one request.
		if(!this.isLoading() && !this.isLoaded()) {
			this.setLoading();
			AdRequest adRequest = new AdRequest.Builder().build();
			_interstitial.loadAd(adRequest);
		}
	}
	
}
