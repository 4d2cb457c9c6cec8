/*
 * Drives the Chartboost SDK for two interstitial locations, a rewarded video and a More Apps page.
 * Each interstitial location has its own CharboostAdvObject in _advObjects. The single delegate
 * routes SDK callbacks to the matching object by location name, so cache, show, dismiss and load
 * form a loop that refills each location. Rewarded video state is kept in a flag plus an
 * AdvReward, and More Apps state in a three-value int. The *UI methods post SDK calls to the UI
 * thread, and the lifecycle overrides forward activity events to the SDK.
 */
package com.jalbevik.adv;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;
import com.jalbevik.extension.ActivityListener;

import java.util.Properties;

public class CharboostAdapter  extends ActivityListener {
	
	/**
	 * Last constructed adapter, returned by getInstance(); null before any construction.
	 */
	static CharboostAdapter _instance = null;
	/**
	 * Set by the rewarded-video cache callback, and cleared on load failure and when a video is
	 * shown.
	 */
	boolean _isRewardedVideoLoaded = false;
	String location = "MainActivity_CB";
	final String TAG = "CharboostAdapter";
	AdvReward _advReward = new AdvReward("charboost");
	
	/**
	 * Values for _moreAppsState: nothing cached or a request pending, last load failed, or page
	 * cached.
	 */
	final int MA_NONE = 0;
	final int MA_FAILED = 1;
	final int MA_LOADED = 2;

	int _moreAppsState = MA_NONE;
	private final String STATIC_LOCATION = "StaticInters";
	private final String VIDEO_LOCATION = "VideoInters";
	private CharboostAdvObject _staticObject;
	private CharboostAdvObject _videoObject;
	/**
	 * Index 0 holds the static location and index 1 the video location, both filled by the
	 * constructor; getAdvObject searches this array.
	 */
	private CharboostAdvObject[] _advObjects = new CharboostAdvObject[]{null,null};
	
	private final String REWARD_LOCATION = "Rewarded";
	private final String MORE_APPS_LOCATION = "MoreApps";
	private int _currentInterLocation = 0;
	Properties _properties = null;
	Activity _activity;
	
	/**
	 * One interstitial location that calls the SDK by its location name; the adapter's delegate
	 * reports outcomes back through setLoaded, setFailed and load.
	 */
	public class CharboostAdvObject extends AdvObject {
		
		String _location;
		Activity _activity;
		
		CharboostAdvObject(Activity activity, String location) {
			_location = location;
			_activity = activity;
			this.setName("CharboostAdvObject:" + location);
		}
		
		boolean isLocation(String location) {
			return TextUtils.equals(location, _location);
		}

		@Override
		public void load() {
			// Prevents a second cache request while one is pending or an ad is already cached.
			if(!this.isLoading() && !this.isLoaded()) {
				this.setLoading();
				Chartboost.cacheInterstitial(_location);
			}
		}

		@Override
		public void show() {
			if(this.isLoaded()) {
				// State is cleared before showing so that the load() issued on dismissal passes
				// its guard: loaded, then show leaves all flags false, then dismiss sets loading
				// and sends a new cache request.
				this.setWatched();
				Log.i(this.getName(), "show location: " + _location);
				Chartboost.showInterstitial(_location);
			}
		}
	}
	
	public CharboostAdvObject getAdvObject(String location) {
		int i;
		
		// Linear search by exact name; a null or unknown location matches nothing, is logged and
		// yields null.
		for(i = 0; i < _advObjects.length; i++) {
			if(_advObjects[i].isLocation(location)) {
				return _advObjects[i];
			}
		}
		
		Log.e(TAG, "getAdvObject Wrong location: " + location);
		return null;
	}
	
	public CharboostAdvObject getStaticObject(){
		return getAdvObject(STATIC_LOCATION);
	}
	
	public CharboostAdvObject getVideoObject(){
		return getAdvObject(VIDEO_LOCATION);
	}
	
	public CharboostAdapter(Activity activity, String app_id, String app_sig, Properties properties) {
		_activity = activity;
		_instance = this;
		
		// Both objects exist before the delegate is registered, so callbacks naming either
		// location find an entry.
		_advObjects[0] = new CharboostAdvObject(activity, STATIC_LOCATION);
		_advObjects[1] = new CharboostAdvObject(activity, VIDEO_LOCATION);
		
		Chartboost.startWithAppId(_activity, app_id, app_sig);
        Chartboost.setLoggingLevel(CBLogging.Level.ALL);
        // The delegate field is initialized before the constructor body runs, so the delegate
        // passed here is non-null.
        Chartboost.setDelegate(_chartBoostDelegate);
        Chartboost.setImpressionsUseActivities(true);
        
        Chartboost.onCreate(_activity);
	}
	
	public static CharboostAdapter getInstance() {
		return _instance;
	}
	
	public boolean isMoreAppsLoaded() {
		// A failed More Apps page is requested again on the next query
		if(_moreAppsState == MA_FAILED) {
			Chartboost.cacheMoreApps(MORE_APPS_LOCATION);
			_moreAppsState = MA_NONE;
		}
		// True only after didCacheMoreApps. After a failure, the first query sends a new request
		// and returns false: FAILED becomes NONE, and false is returned until the SDK reports
		// again.
		return (_moreAppsState == MA_LOADED);
	}
	
	public boolean isRewardedVideoLoaded() { return _isRewardedVideoLoaded; }
	public void loadRewardedVideoUI() {
		// The reward enters the loading state before the cache request is sent; the cache and
		// failure callbacks later set it loaded or failed.
		_activity.runOnUiThread( new Runnable() {
            public void run() {
		        _advReward.setLoading();
		        Chartboost.cacheRewardedVideo(REWARD_LOCATION);
            }
        });
	}
	
	public void showRewardedVideoUI() {
		// Shows regardless of isRewardedVideoLoaded; a shown video is no longer loaded.
		_activity.runOnUiThread( new Runnable() {
            public void run() {
		        _isRewardedVideoLoaded = false;
		        Chartboost.showRewardedVideo(REWARD_LOCATION);
            }
        });
    }
	
	public void showMoreAppsUI() {
		_activity.runOnUiThread( new Runnable() {
            public void run() {
    		    // Shows the page whatever _moreAppsState holds; showing does not change that
    		    // state.
    		    Chartboost.showMoreApps(MORE_APPS_LOCATION);
            }
        });
    }
	
    private ChartboostDelegate _chartBoostDelegate = new ChartboostDelegate() {
        // Interstitial requests and displays are allowed for every location.
        @Override
        public boolean shouldRequestInterstitial(String location) {
            return true;
        }
        
        @Override
        public boolean shouldDisplayInterstitial(String location) {
            return true;
        }

        @Override
        public void didCacheInterstitial (String location) {
            Log.i(TAG, "DID CACHE INTERSTITIAL '" + (location != null ? location : "null"));
            // Marks the matching location's object loaded so that its show() will display.
            getAdvObject(location).setLoaded();
        }

        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            Log.i(TAG, "DID FAIL TO LOAD INTERSTITIAL '" + (location != null ? location : "null") + " Error: " + error.name());
            // A failed location stays failed until load() is called again, since the guard only
            // blocks the loading and loaded states.
            getAdvObject(location).setFailed();
        }

        @Override
        public void didDismissInterstitial(String location) {
            Log.i(TAG, "DID DISMISS INTERSTITIAL: " + (location != null ? location : "null"));
            
            // Pre-load the next interstitial
            getAdvObject(location).load();
        }

        @Override
        public void didCloseInterstitial(String location) {
            Log.i(TAG, "DID CLOSE INTERSTITIAL: " + (location == null ? "null" : location));
        }

        @Override
        public void didClickInterstitial(String location) {
            Log.i(TAG, "DID CLICK INTERSTITIAL: " + (location == null ? "null" : location));
        }

        @Override
        public void didDisplayInterstitial(String location) {
            Log.i(TAG, "DID DISPLAY INTERSTITIAL: " + (location == null ? "null" : location));
        }

        @Override
        public boolean shouldRequestMoreApps(String location) {
            Log.i(TAG, "SHOULD REQUEST MORE APPS: " + (location == null ? "null" : location));
            return true;
        }

        @Override
        public boolean shouldDisplayMoreApps(String location) {
            Log.i(TAG, "SHOULD DISPLAY MORE APPS: " + (location == null ? "null" : location));
            return true;
        }

        @Override
        public void didFailToLoadMoreApps(String location, CBError.CBImpressionError error) {
            Log.i(TAG, "DID FAIL TO LOAD MOREAPPS " + (location == null ? "null" : location) + " Error: " + error.name());
            // Only recorded here; the new request is sent by the next isMoreAppsLoaded call.
            _moreAppsState = MA_FAILED;
        }

        @Override
        public void didCacheMoreApps(String location) {
            Log.i(TAG, "DID CACHE MORE APPS: " + (location == null ? "null" : location));
            _moreAppsState = MA_LOADED;
        }

        @Override
        public void didDismissMoreApps(String location) {
            Log.i(TAG, "DID DISMISS MORE APPS " + (location == null ? "null" : location));
            
        }

        @Override
        public void didCloseMoreApps(String location) {
            Log.i(TAG, "DID CLOSE MORE APPS: " + (location == null ? "null" : location));
        }

        @Override
        public void didClickMoreApps(String location) {
        }

		@Override
		public void didDisplayMoreApps(String location) {
		}

		@Override
		public void didFailToRecordClick(String uri, CBError.CBClickError error) {
		}
		
		@Override
		public boolean shouldDisplayRewardedVideo( String location )
		{
		// Rewarded videos may be displayed at any location.
		return true;
		}

		@Override
		public void didCacheRewardedVideo( String location )
		{
		Log.i( TAG, String.format( "DID CACHE REWARDED VIDEO: '%s'", (location == null ? "null" : location ) ) );
		// Both the flag and the AdvReward are updated, so either can be polled.
		_isRewardedVideoLoaded = true;
		_advReward.setLoaded();
		}

		@Override
		public void didFailToLoadRewardedVideo( String location, CBError.CBImpressionError error )
		{
		Log.i( TAG, String.format( "DID FAIL TO LOAD REWARDED VIDEO: '%s', Error:  %s", ( location == null ? "null" : location ), error.name() ) );
		// Clearing the flag keeps isRewardedVideoLoaded false until a later cache succeeds.
		_isRewardedVideoLoaded = false;
		_advReward.setFailed();
		}

		@Override
		public void didDismissRewardedVideo( String location )
		{
		Log.i( TAG, String.format( "DID DISMISS REWARDED VIDEO '%s'", ( location == null ? "null" : location ) ) );
		}

		@Override
		public void didCloseRewardedVideo( String location )
		{
		Log.i( TAG, String.format( "DID CLOSE REWARDED VIDEO '%s'", ( location == null ? "null" : location ) ) );
		}

		@Override
		public void didClickRewardedVideo( String location )
		{
		Log.i( TAG, String.format( "DID CLICK REWARDED VIDEO '%s'", ( location == null ? "null" : location ) ) );
		}

		@Override
		public void didCompleteRewardedVideo( String location, int rewardAmount )
		{
		Log.i( TAG, String.format( "DID COMPLETE REWARDED VIDEO '%s' FOR REWARD %d", ( location == null ? "null" : location ), rewardAmount ) );
		// The reward amount is only logged; the AdvReward is told a reward was earned without the
		// amount.
		_advReward.setReward();
		}

		@Override
		public void didDisplayRewardedVideo( String location )
		{
		Log.i( TAG, String.format( "DID DISPLAY REWARDED VIDEO '%s' FOR REWARD", location ) );
		}

		@Override
		public void willDisplayVideo( String location )
		{
		Log.i( TAG, String.format( "WILL DISPLAY VIDEO '%s", location ) );
		}
    };
    
    @Override
    public void onStart() {
        // Each activity start re-caches More Apps, whatever _moreAppsState holds.
        Chartboost.onStart(_activity);
        
        // Cache the More Apps page
        Chartboost.cacheMoreApps(MORE_APPS_LOCATION);
    }
    
    @Override
    public void onPause() {
        Chartboost.onPause(_activity);
    }
    
    @Override
    public void onResume() {
        Chartboost.onResume(_activity);
    }
    
    @Override
    public void onStop() {
    	/* The activity is no longer visible (it is now "stopped") */
        Chartboost.onStop(_activity);
    }
    
    @Override
    public void onDestroy() {
    	 /* The activity is about to be destroyed. */
        Chartboost.onDestroy(_activity);
    }

    /**
     * Returns the inverse of the SDK's result, so true means Chartboost did not handle the back
     * press.
     */
    @Override
    public boolean onBackPressed() {
        // If an interstitial/MoreApps is on screen, close it. Otherwise continue as normal.
        return !Chartboost.onBackPressed();
    }

}
