/*
 * Wraps a Google Analytics tracker as an activity listener. The constructor creates the tracker
 * for the given id, sets its screen name and records itself as the static instance. Each resume
 * sends an app-view hit that starts a new session. Callers on any thread send event hits through
 * event().
 */
package com.jalbevik.base;

import android.app.Activity;

import com.jalbevik.extension.ActivityListener;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class  AnalyticsAdapter extends ActivityListener {
	private final String TAG = "AnalyticsAdapter";
	private final Activity main;
	/**
	 * Set by the constructor, so getInstance returns null until an adapter has been built, and the
	 * most recently built one after that.
	 */
	static AnalyticsAdapter _instance = null;
	Tracker _tracker = null;
	
	public AnalyticsAdapter(Activity activity, String trackingId) {
		main = activity;
		_instance = this;
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(activity);
		_tracker = analytics.newTracker(trackingId); 
		_tracker.setScreenName("MainActivity"); 
	}
	
	public static boolean isGSAvaible(Activity activity) {
		int statusCode =  GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity.getApplicationContext());
		// Any status other than SUCCESS counts as unavailable.
		return statusCode == ConnectionResult.SUCCESS;
	}
	
	public static AnalyticsAdapter getInstance() {
		return _instance;
	}

	public Tracker getTracker() {
		return _tracker;
	}

	@Override
	public void onResume() {
		// setNewSession makes every resume begin a new analytics session.
		_tracker.send(new HitBuilders.AppViewBuilder().setNewSession().build());
	}
	
	void startSession() {
		
	}
	
	void endSession() {
		
	}
	
	@Override
	public void onStop() {

	}
	
	@Override
	public void onStart() {
		
	}

	private void sendEvent(String category, String action, String label, long value) {
		_tracker.send(new HitBuilders.EventBuilder()
			   .setCategory(category)
			   .setAction(action)
			   .setLabel(label)
			   .setValue(value)
			   .build());
	}

	public void event(final String category, final String action, final String label, final long value) {
		// event may be called from any thread; the hit is built and sent on the UI thread of the
		// activity passed to the constructor.
		main.runOnUiThread(new Runnable()
	      {
	         public void run()
	         {
	        	 sendEvent(category, action, label, value);
	         }
	      });	
	}
}
