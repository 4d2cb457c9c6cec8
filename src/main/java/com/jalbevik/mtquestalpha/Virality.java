/*
 * Connects the activity to EventAPI invites and rewards. The constructor configures EventAPI with
 * the key and stores itself as the static instance; onStart and onStop open and close an EventAPI
 * session. invite and checkForRewards run on the UI thread, and each reward found calls the native
 * nativeViralityReward before that invite's rewards are accepted.
 */
package com.jalbevik.mtquestalpha;

import android.app.Activity;

import com.jalbevik.extension.ActivityListener;
import com.medio.client.android.eventsdk.EventAPI;
import com.medio.client.android.eventsdk.invite.RewardListener;
import com.medio.client.android.eventsdk.invite.model.Campaign;
import com.medio.client.android.eventsdk.invite.model.Invite;

public class Virality extends ActivityListener {
	
	private Activity _activity;
	/**
	 * Set by the latest constructor; getInstance returns null before any instance exists.
	 */
	static Virality _instance = null;
	
	public Virality(Activity activity){
		_activity = activity;
		_instance = this;
		String appID = "YOUR_EVENTSDK_API_KEY";
		EventAPI.configure(_activity, appID);
	}
	
	public static Virality getInstance() {
		return _instance;
	}

	public void invite(){
		
		_activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				EventAPI.invite().invite(_activity);
			}
		});
	}
	
	public void onStart(){
		EventAPI.openSession(_activity);
		EventAPI.printTestDeviceID();
	}
	
	public void onStop(){
		EventAPI.closeSession(_activity);
	}
	
	public static native void nativeViralityReward();
	
	public void checkForRewards(){
		_activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				EventAPI.invite().checkForRewards(_activity, new RewardListener() {
			    	
					@Override
			    	public void onReward(Invite invite, Campaign campaign) {
			    		// Native code is told first, once per onReward call, and only then is the
			    		// invite's reward accepted.
			    		nativeViralityReward();
			        	EventAPI.invite().acceptRewards(invite);
			    	}
			    });				
			}
		});
			
	}
}
