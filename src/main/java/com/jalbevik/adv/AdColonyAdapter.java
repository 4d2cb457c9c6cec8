/*
 * Adapts the AdColony SDK to the AdvObject state model for one interstitial video zone, and passes
 * availability and reward events for other zones to an AdvReward. The constructor configures the
 * SDK, registers this object as availability and V4VC listener, and leaves it loading.
 * Availability callbacks then move it to loaded or failed. show() and showV4VCUI() build a fresh
 * ad object for each display, and onPause/onResume forward the activity lifecycle to the SDK.
 */
package com.jalbevik.adv;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;
import com.jirbo.adcolony.AdColonyVideoAd;

public class AdColonyAdapter extends AdvObject implements AdColonyAdListener, AdColonyAdAvailabilityListener, AdColonyV4VCListener {
	/**
	 * Holds the most recently constructed adapter; getInstance() returns null until one is built.
	 */
	static AdColonyAdapter _instance = null;
	String _appId;
	String _zoneId;
	String _config;
	String _v4vcId;
	AdvReward _advReward = new  AdvReward("adcolony");
	Activity _activity;
	
	public AdColonyAdapter(Activity activity, String app_id, String zone_id, String v4vc_id, String config) {
		this.setName("AdColonyAdapter");
		_appId = app_id;
		_zoneId = zone_id;
		_config = config;
		_activity = activity;
		
		_instance = this;
		
		_v4vcId = v4vc_id;
		// An empty zone id configures the SDK with only the app and V4VC ids; otherwise the
		// interstitial zone is passed as well.
		if("".equals(zone_id)) {
			Log.i(getName(), "AdColonyAdapter 1");
			AdColony.configure(_activity, _config, _appId, _v4vcId);
		} else {
			Log.i(getName(), "AdColonyAdapter 2");
			AdColony.configure(_activity, _config, _appId, zone_id, _v4vcId);
		}
		
		AdColony.addAdAvailabilityListener(this);
		AdColony.addV4VCListener(this);
		// Starts in loading; only onAdColonyAdAvailabilityChange moves this object out of that
		// state.
		this.setLoading();
	}
	
	public static AdColonyAdapter getInstance() {
		return _instance;
	}
	
	@Override
	public void show() {
		// Does nothing unless the last availability report for _zoneId was positive; the state is
		// not reset here, so it stays loaded until the SDK reports otherwise.
		if(this.isLoaded()) {
			AdColonyVideoAd vAd = new AdColonyVideoAd(_zoneId).withListener( this );
			vAd.show();
		}
	}

	/**
	 * No request is made here; availability comes entirely from the SDK callbacks.
	 */
	@Override
	public void load() {
	}

	@Override
	public void onPause() {
		AdColony.pause();
	}

	@Override
	public void onResume() {
		AdColony.resume(_activity);
	}
	
	public void showV4VCUI() {
		Log.i(getName(), "loadV4CUI: status is " +AdColony.statusForZone(_v4vcId));
		// The V4VC ad is created and shown on the UI thread, whatever zone status was logged
		// above.
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				AdColonyV4VCAd v4vc = new AdColonyV4VCAd(_v4vcId).withListener(AdColonyAdapter.this);
				v4vc.show();
			}
		});
	}

	@Override
	public void onAdColonyAdStarted( final AdColonyAd ad ) {
	}
	
	@Override
	public void onAdColonyAdAttemptFinished(AdColonyAd ad) {
		Log.d(getName(), "onAdColonyAdAttemptFinished");
	}

	@Override
	public void onAdColonyV4VCReward(AdColonyV4VCReward reward) {
		Log.d(getName(), "onAdColonyV4VCReward s: " + String.valueOf(reward.success()));
		// Only a successful reward is passed to the AdvReward; an unsuccessful one is just logged.
		if(reward.success())
			_advReward.setReward();
	}

	@Override
	public void onAdColonyAdAvailabilityChange(boolean available,
			String zone_id) {
		Log.i(getName(), "onAdColonyAdAvailabilityChange " + String.valueOf(available) + "z: " + zone_id);
		// The interstitial zone drives this object, any other zone the reward
		if(TextUtils.equals(zone_id, _zoneId)) {
			Log.i(getName(), "onAdColonyAdAvailabilityChange 1");
			if(available)
				this.setLoaded();
			else
				this.setFailed();
		} else {
			Log.i(getName(), "onAdColonyAdAvailabilityChange 2");
			if(available)
				_advReward.setLoaded();
			else
				_advReward.setFailed();
		}
				
	}
	
}
