/*
 * Connects the Facebook Android SDK session, Graph requests, dialogs and app-event logging to
 * native code, which receives results through the two native callbacks onGetMeToken and
 * onGetFriends. Each result carries a status code, and an int userData given by the caller is
 * passed back unchanged. Most SDK work is posted to the activity's UI thread. login opens a
 * session with request code FACEBOOK_REQUEST_CODE, so onActivityResult must receive that result
 * before the session can finish opening. Once the session opens, getMe caches the user in me, and
 * later login calls reuse that cache instead of asking again.
 */
package com.jalbevik.FacebookAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AppEventsLogger;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;
import com.jalbevik.extension.ActivityListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;

public class FacebookAdapter extends ActivityListener
{
	/**
	 * The open request in login uses this request code, and onActivityResult hands only results
	 * with this code to the active session.
	 */
	public static final int FACEBOOK_REQUEST_CODE = 10020;
	private final String TAG = "FacebookAdapter";
	/**
	 * Each constructor call overwrites this, so getInstance returns the adapter created last, or
	 * null before any is created.
	 */
	private static FacebookAdapter _instance = null;
	private final List<String> PUBLISH_PERMISSIONS = Arrays.asList("publish_actions");
	private final List<String> READ_PERMISSIONS =  Arrays.asList("public_profile", "user_friends");
	/**
	 * Set only by a me request that succeeds while its session is still open; logout does not
	 * reset it, so getMeNow can return the user of a closed session.
	 */
	public GraphUser me = null;
	public final int ME_TOKEN = -1;
	/**
	 * Status values for onGetMeToken; they overlap numerically with the FRIENDS_ set, so the
	 * receiving callback decides which meaning applies.
	 */
	public final int ME_NO_ERROR = 0;
	public final int ME_SESSION_CLOSED = 1;
	public final int ME_REQUEST_ERROR = 2;
	public final int ME_LOGIN_FAILED = 3;
	/**
	 * Status values for onGetFriends, 0 to 3.
	 */
	public final int FRIENDS_NO_ERROR = 0;
	public final int FRIENDS_SESSION_CLOSED = 1;
	public final int FRIENDS_REQUEST_ERROR = 2;
	public final int FRIENDS_NOT_LOGINED = 3;
	AppEventsLogger _logger = null;
	/**
	 * log(m) marks every message as debug, so with this true every message reaches Log.i, and with
	 * false only log(m, false) calls would print.
	 */
	private boolean _isDebugMode = true;
	private String fbAppId;
	
	public static FacebookAdapter getInstance() { return _instance; }
	
	final Activity main_activity;

	/**
	 * Registers the new adapter as the static instance and creates the event logger that the
	 * analytics methods use.
	 */
	public FacebookAdapter(Activity activity, String fb_app_id)
	{
		main_activity = activity;
		_instance = this;
		fbAppId = fb_app_id;
		log("Created");
		
		_logger = AppEventsLogger.newLogger(activity);
	}
	
	/**
	 * Counts any active session that is not closed as logged in, including one still opening,
	 * which is why login may find me still null.
	 */
	public boolean isLogined()
	{
		boolean result = false;
		Session s = Session.getActiveSession();  
		if( s == null )
			log("isLogined session null");
		else if( s.isClosed() )
			log("isLogined session closed");
		else
		{
			log("isLogined true");
			result = true;
		}
		return result;
	}
	
	/**
	 * Closes only a session that isLogined accepts; with no session or a closed one it just logs.
	 */
	public void logout()
	{
		log("logout");
		if( isLogined() )
		{
			Session.getActiveSession().close();
			log("Session closed");
		}
	}
	
	/**
	 * Needs only an active session, in any state, and reports nothing back to native code, since
	 * the outcome is only logged.
	 */
	public void sendInviteRequests(final String message)
	{
		if(Session.getActiveSession() == null)
		{
			log("sendInviteRequests session is null");
			return;
		}
		
		main_activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// The message dialog is tried first; only when it cannot be presented is a
				// requests web dialog built with the message as its parameter.
				if(!sendInviteMessage(message)){
					Bundle params = new Bundle();
					params.putString("message", message);

					WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(main_activity,
							Session.getActiveSession(), params)).setOnCompleteListener(new WebDialog.OnCompleteListener() {

							public void onComplete(Bundle values,
									FacebookException error) {
								if (error != null) {
									log("sendInviteRequests error is !null");
									if (error instanceof FacebookOperationCanceledException) {
									} else {
									}
								} else {
									log("sendInviteRequests okey");
									// A request id in the result means the invite went out; a
									// missing id with no error means the user dismissed the
									// dialog.
									final String requestId = values.getString("request");
									if (requestId != null) {
										log("sendInviteRequests sent");
									} else {
										log("sendInviteRequests cancelled");
									}
								}
							}

						}).build();
					requestsDialog.show();
				}
			}
		});
	}

	@Override
	public void onActivityResult( final int requestCode, final int resultCode, final Intent data) 
	{
		// Results for other request codes are ignored here; the session result is replayed on the
		// UI thread where the session was opened.
		if( requestCode == FACEBOOK_REQUEST_CODE )
		{
			main_activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					Session session = Session.getActiveSession();
					if( session != null )
					{
						log("onActivityResult resultCode = " + String.valueOf(resultCode) );
						session.onActivityResult( main_activity, requestCode, resultCode, data);
					}
				}
			});
		}
	}
	
	/**
	 * Takes one of three paths: a session that is open or opening with a cached user reports at
	 * once on the caller's thread; a session with no cached user fetches it through getMe;
	 * otherwise a session is built and opened on the UI thread.
	 */
	public void login(final int userData)
	{
		log("login");
		if( isLogined() ) 
		{
			if( me == null )
			{
				// No user is cached yet (the session is still opening, or the me request
				// failed), so it is fetched now and reported through onGetMeToken.
				getMe(userData);
				return;
			}
			String json_me = me.getInnerJSONObject().toString();
			String token = Session.getActiveSession().getAccessToken();
			
			log(json_me);
			onGetMeToken(ME_NO_ERROR, json_me, token, userData);
		}
		else
		{
			log("Creating new session");
			main_activity.runOnUiThread(new Runnable()
	        {
	            @Override
	            public void run()
	            {
	            	Session session = Session.getActiveSession();
	            	    // The check is repeated on the UI thread because the session may have
	            	    // changed since isLogined ran on the caller's thread.
	            	    if (session == null || session.getState().isClosed()) 
	            	    {
	            	    	log("Building new session");
	            	    	
	            	    	
	            	        Session.setActiveSession(null);
			                Session.Builder session_builder = new Session.Builder( main_activity );
			                session_builder.setApplicationId( fbAppId );
				            session = session_builder.build();
	            	    	
				    		
	            	        // On OPENED it fetches the user and removes itself, so later token
	            	        // updates don't fetch again; a failed login reports ME_LOGIN_FAILED
	            	        // with empty strings and also removes itself.
	            	        StatusCallbackExt callback = new StatusCallbackExt(userData)
				            {
					    		public void call(Session session, SessionState state, Exception exception, int userData)
					    		{
					    			log("StatusCallbackExt CALL");
					    			if( state == SessionState.OPENED )
					    			{
					    				log("Session opened");
					    				getMe(userData);
					    				session.removeCallback(this);
					    			}
					    			else if( state == SessionState.OPENED_TOKEN_UPDATED )
					    			{
					    				log("Opened token updated");
					    			}
					    			else if( state == SessionState.CLOSED_LOGIN_FAILED )
					    			{
					    				log("Login failed");
					    				onGetMeToken(ME_LOGIN_FAILED, "", "", userData);
					    				session.removeCallback(this);
					    			}
					    			else if( state == SessionState.CLOSED )
					    			{
					    				log("Session closed");
					    				session.close();
					    			
					    				
					    			}
					    			else log("ELSE State: "+state.toString());
					    		}
				            };
				            
				            session.addCallback(   callback   );
				            Session.setActiveSession(session);
				            
						    
						    
						}
	            	    
	            	    // Reached both for a session built just above and for one that was neither
	            	    // null nor closed; an already open one skips opening and fetches the user
	            	    // directly.
	            	    if (!session.isOpened()) 
					    {
	            	    	log("Session is closed, trying to open");
						    Session.OpenRequest openRequest = new Session.OpenRequest( main_activity );
						    openRequest.setRequestCode(FACEBOOK_REQUEST_CODE);
						    // SSO_WITH_FALLBACK tries the installed Facebook app first and falls
						    // back to a web login, with only the read permissions requested.
						    openRequest.setLoginBehavior( SessionLoginBehavior.SSO_WITH_FALLBACK );
						    
						    openRequest.setPermissions( READ_PERMISSIONS );
						    

					    	// Only logs the state; when the session was built above, the
					    	// StatusCallbackExt added to it reports the outcome to native code.
					    	Session.StatusCallback callback = new Session.StatusCallback(  ) {
								
								@Override
								public void call(Session session, SessionState state, Exception exception) 
								{
									log("openRequest CALL State: " + state.toString() );
										if (Session.getActiveSession() != null && Session.getActiveSession().isOpened())
										{
											log("session opened was called");
										}
										else
										{										
											log("session is not opened");			
										}
										if( exception !=null)
										{
											log("caught exception in call method");
										}
								}
				    		};
				    		
						    openRequest.setCallback(  callback  );
						    
						    session.openForRead(openRequest);

					    } 
	            	    else 
					    {
	            	    	log("Session already opened(warning)");
	            	    	getMe(userData);
					    }
	            	    
	            	    
	            }
			});
		}
	}
	
	public GraphUser getMeNow()
	{
		return me;
	}
	
	/**
	 * Runs the me request on the UI thread and reports through onGetMeToken: a null user gives
	 * ME_REQUEST_ERROR, a session closed by then gives ME_SESSION_CLOSED, and otherwise the user
	 * is cached and sent as JSON text with the access token.
	 */
	public void getMe(final int userData)
	{
		log("getMe");
		
		main_activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
				Request r = Request.newMeRequest(Session.getActiveSession(),   new RequestGraphUserCallbackExt(userData)    
        	    {
					
					@Override
					protected void onCompleted(GraphUser user, Response response, int userData)
					{
						if( user != null)
						{
							log("newMeRequest onComplited");
							// The session is taken from the finished request, not the active one,
							// so a logout during the request yields ME_SESSION_CLOSED.
							if( !response.getRequest().getSession().isOpened())
							{
								log("newMeRequest session closed");
								onGetMeToken(ME_SESSION_CLOSED, "", "", userData);
							}
							else
							{
								log("newMeRequest okey");
								me = user;
								String json_me = me.getInnerJSONObject().toString();
								String token = Session.getActiveSession().getAccessToken();
								
								
								
								onGetMeToken(ME_NO_ERROR, json_me, token, userData);
							}
						}
						else
						{
							log("newMeRequest error");
							onGetMeToken(ME_REQUEST_ERROR, "", "", userData);
						}
					}


				} );

				log("newMeRequest creating");
				Bundle parameters = new Bundle();
				parameters.putString("fields", "id, name");
				r.setParameters(parameters);
				
				Request.executeBatchAsync(r);
            }
		});
	}
	
	/**
	 * Reports FRIENDS_NOT_LOGINED at once on the caller's thread when there is no usable session;
	 * otherwise the friends argument is passed to newMyFriendsRequest and the pages are gathered
	 * before a single onGetFriends call.
	 */
	public void getFriends( final int userData, final String friends )
	{
		log("getFriends");
		if( !isLogined() )
		{
			log("Cant getFriends, not logined");
			onGetFriends(FRIENDS_NOT_LOGINED, null, userData);
			return;
		}
    	
		log("getFriends creating request");
        main_activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
            	// Each run gathers its pages in a list of its own, so a second getFriends while
            	// this one is paging does not mix into it.
            	final List<GraphUser> myfriends = new ArrayList<GraphUser>();
            	Request request = Request.newMyFriendsRequest(Session.getActiveSession(), new GraphUserListCallbackExt(userData)
                {
                	
                    @Override
                    public void onCompleted(List<GraphUser> friends, Response response, int userData) 
                    {
                    	
                        // An error on any page ends the whole call with FRIENDS_REQUEST_ERROR, and
                        // friends from earlier pages are dropped.
                        if (friends == null || response.getError() != null)
                        {
                        	log("getFriends request error");
                        	onGetFriends(FRIENDS_REQUEST_ERROR, null, userData);
                        	return;
                        }
                        
                        if( !response.getRequest().getSession().isOpened())
						{
                        	log("getFriends request session closed");
							onGetFriends(FRIENDS_SESSION_CLOSED, null, userData);
							return;
						}
                        
                        
						myfriends.addAll( friends );
						
                        // Keep requesting pages with the same callback until the last one
                        Request nextRequest = response.getRequestForPagedResults(Response.PagingDirection.NEXT);
                        
                        if( nextRequest != null )
                        {
                        	// The next page reuses this very callback object, so every page
                        	// appends to the same myfriends list; for pages of 25, 25 and 10
                        	// friends the callback runs three times, sends two next requests and
                        	// reports once with 60 entries.
                        	nextRequest.setCallback( response.getRequest().getCallback() );
                        	nextRequest.executeAsync();
                        	log("getFriends nextRequest not null");
                        }
                        else
                        {
                    		List<String> installed_friends = new ArrayList<String>();
                    		
                            // Each gathered friend is turned into its JSON object text, in the
                            // order the pages arrived.
                            for (int i=0; i<myfriends.size(); ++i)
                            {
                    			GraphUser user = myfriends.get(i);
                    			boolean inst = false;
                    			if (null != user.getProperty("installed"))
                                {
                                    inst = (boolean) user.getProperty("installed");
                                }
                                
                            	String json = myfriends.get(i).getInnerJSONObject().toString();
                    			installed_friends.add(json);
                                Log.i(TAG, "Friend: " + json);
                            }
                            
                            log("getFriends request ok, friends count = "+String.valueOf(installed_friends.size()));
                        	// The array is sized to the list, so toArray fills it in place instead
                        	// of allocating a new one.
                        	String arr[] = new String[installed_friends.size()] ;
							installed_friends.toArray(arr);
							
							onGetFriends(FRIENDS_NO_ERROR, arr, userData);
                        }
                    }
                }, friends);

            	log("getFriends execute request");
                Bundle params = new Bundle();
                // Asks for the installed flag alongside id and name, so each friend's JSON text
                // carries it when Facebook returns it.
                params.putString("fields", "id,name,installed");
                request.setParameters(params);
                
                request.executeAsync();
            }
        });
	}

	/**
	 * Implemented in native code; login's cached path calls onGetMeToken on the caller's thread,
	 * and the other paths call it from SDK callbacks.
	 */
	public native void onGetMeToken(int status, String json, String token, int userData);
	public native void onGetFriends(int status, String[] friends, int userData);
	
	/**
	 * Keeps the userData given at construction and forwards it to the abstract three-argument
	 * onCompleted, so an anonymous callback receives the value of the call that created it.
	 */
	abstract public class GraphUserListCallbackExt implements Request.GraphUserListCallback 
	{ 
		private int _userData;
		GraphUserListCallbackExt(int userData)
		{
			_userData = userData;
		}
		
		@Override
		public void onCompleted(List<GraphUser> users, Response response) { onCompleted(users, response, _userData); }
		abstract void onCompleted(List<GraphUser> users, Response response, int userData);
    };
	
    /**
     * Same pattern as the list wrapper, for session status changes: the stored userData is
     * appended to every call.
     */
    abstract public class StatusCallbackExt implements Session.StatusCallback 
    { 
    	private int _userData;
    	StatusCallbackExt(int userData)
    	{
    		_userData = userData;
    	}
    	
    	@Override
    	public void call(Session session, SessionState state, Exception exception){ call(session, state, exception, _userData); }
        abstract public void call(Session session, SessionState state, Exception exception, int userData);
    };
    
    /**
     * Same pattern for the single-user me request, forwarding the stored userData to the
     * three-argument onCompleted.
     */
    abstract public class RequestGraphUserCallbackExt implements Request.GraphUserCallback
    {
    	private int _userData;
    	RequestGraphUserCallbackExt(int userData)
    	{
    		_userData = userData;
    	}
    	
        @Override public void onCompleted(GraphUser user, Response response){ onCompleted(user, response, _userData); }
        abstract void onCompleted(GraphUser user, Response response, int userData);
    };
    
 
    // Presents the message dialog; returns false if it can't be presented
 	boolean sendInviteMessage( String message )
 	{
 		// Stays false unless the dialog is actually presented, which tells sendInviteRequests to
 		// show the requests web dialog instead.
 		boolean dialogCanPresent = false;
 		log("sendInviteMessage start");
 		String picture = "https://images.example/invite_icon.png";
 		String caption = "Match 3 Quest";
 		String link = "https://game.example/invite/";
 		String description =  message;
 		
 		// With data errors not fatal, problems in the link, name or picture data do not stop the
 		// dialog from being built.
 		FacebookDialog.MessageDialogBuilder messageBuilder = new FacebookDialog.MessageDialogBuilder(main_activity)
 				.setDataErrorsFatal(false)
 				.setLink( link )
 				.setName( caption )
 				.setPicture( picture )
 				.setDescription(description);
		// canPresent is false when the SDK reports the message dialog unavailable on this device;
		// then nothing is shown and false is returned.
		if (messageBuilder.canPresent()) 
		{
			log("sendInviteMessage CAN present");
			dialogCanPresent = true;
			FacebookDialog messageDialog = messageBuilder.build();
			// Present message dialog
	    	messageDialog.present();
		}
		else
		{
			log("sendInviteMessage cant present");
			
		}
 		
    	return dialogCanPresent;
 	}	
 	
 	
    private void log(String m)
    {
    	log(m, true);
    }
    /**
     * Prints when debug mode is on or when the message is marked as not debug.
     */
    private void log(String m, boolean isDebugMes)
    {
    	if(_isDebugMode || !isDebugMes)
    		Log.i( TAG, m );
    }


	public void analyticsEventPurchase(float price, String currencyString)
	{
		// The float's own decimal text is used, so 0.99 is logged as 0.99. An unknown
		// ISO 4217 currency code makes Currency.getInstance throw IllegalArgumentException.
		_logger.logPurchase(new BigDecimal(Float.toString(price)), Currency.getInstance(currencyString));
	}
	/**
	 * Logs a named custom event through the logger created in the constructor.
	 */
	public void analyticsEvent(String eventID)
	{
		_logger.logEvent(eventID);
	}
	/**
	 * Pausing and resuming the activity deactivate and activate app event tracking for the
	 * configured app id.
	 */
	@Override
	public void onPause() {
		AppEventsLogger.deactivateApp(main_activity.getBaseContext(), fbAppId);
	}
	
	@Override
	public void onResume() {
		AppEventsLogger.activateApp(main_activity.getBaseContext(), fbAppId);
	}

	
}
