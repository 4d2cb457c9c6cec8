/*
 * Builds the three ad network adapters, forwards every activity lifecycle call to them through one
 * ActivitySubscribe, and requests their interstitials. The constructor fixes the requestable
 * objects in _interstitials, which holds CharboostAdapter's static and video objects rather than
 * the adapter itself. onStart forwards to the networks first and then, when preload was asked for,
 * calls load. _properties is read on every load, so a disabled flag set later takes effect on the
 * next request.
 */
package com.jalbevik.adv;

import android.app.Activity;
import android.content.Intent;

import com.jalbevik.base.MainActivity;
import com.jalbevik.extension.ActivityListener;
import com.jalbevik.extension.ActivitySubscribe;

import java.util.Properties;

/**
 * Creates the ad networks, hands them the activity's lifecycle and requests their interstitials.
 */
public class AdvAdapter extends ActivityListener {

	// Replace with the ids received from each network's dashboard
	private static final String ADMOB_INTERSTITIAL_ID = "YOUR_ADMOB_INTERSTITIAL_ID";
	private static final String CHARTBOOST_APP_ID = "YOUR_CHARTBOOST_APP_ID";
	private static final String CHARTBOOST_APP_SIGNATURE = "YOUR_CHARTBOOST_APP_SIGNATURE";
	private static final String ADCOLONY_APP_ID = "YOUR_ADCOLONY_APP_ID";
	private static final String ADCOLONY_ZONE_ID = "YOUR_ADCOLONY_ZONE_ID";
	private static final String ADCOLONY_V4VC_ZONE_ID = "YOUR_ADCOLONY_V4VC_ZONE_ID";
	private static final String ADCOLONY_CONFIG = "version:1.0,store:google";

	/**
	 * When true, onStart requests ads at once; otherwise the first request waits for an explicit
	 * load() call.
	 */
	private final boolean _preload;
	private final Properties _properties;
	private final AdvObject[] _interstitials;
	private final ActivitySubscribe _networks = new ActivitySubscribe();

	public AdvAdapter(Activity activity, boolean preload, Properties properties) {
		_preload = preload;
		_properties = properties;
		AdMobAdapter adMob = new AdMobAdapter(activity, ADMOB_INTERSTITIAL_ID);
		CharboostAdapter charboost = new CharboostAdapter(activity, CHARTBOOST_APP_ID, CHARTBOOST_APP_SIGNATURE, properties);
		AdColonyAdapter adColony = new AdColonyAdapter(activity, ADCOLONY_APP_ID, ADCOLONY_ZONE_ID, ADCOLONY_V4VC_ZONE_ID, ADCOLONY_CONFIG);
		// load() requests in this order: adMob, the two CharboostAdapter objects, then adColony.
		_interstitials = new AdvObject[]{adMob, charboost.getStaticObject(), charboost.getVideoObject(), adColony};
		// All three keep the default priority 0, so lifecycle calls reach them in the order they
		// are added here.
		_networks.addListener(adMob);
		_networks.addListener(charboost);
		_networks.addListener(adColony);
	}

	/**
	 * Requests every interstitial that is neither loaded nor loading (each load() skips those),
	 * unless ads are disabled.
	 */
	public void load() {
		// Boolean.valueOf is false for a missing property and for any text but "true" in any case,
		// so ads stay enabled unless the flag reads true.
		if (Boolean.valueOf(_properties.getProperty(MainActivity.AD_DISABLED))) {
			return;
		}
		for (AdvObject interstitial : _interstitials) {
			interstitial.load();
		}
	}

	@Override
	public void onStart() {
		_networks.onStart();
		if (_preload) {
			load();
		}
	}

	@Override
	public void onStop() {
		_networks.onStop();
	}

	@Override
	public void onPause() {
		_networks.onPause();
	}

	@Override
	public void onResume() {
		_networks.onResume();
	}

	@Override
	public void onDestroy() {
		_networks.onDestroy();
	}

	@Override
	public void onNewIntent(Intent intent) {
		_networks.onNewIntent(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		_networks.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onBackPressed() {
		return _networks.onBackPressed();
	}
}
