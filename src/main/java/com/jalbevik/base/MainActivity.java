/*
 * Serves as the game's main activity. onCreate loads a properties file from internal storage,
 * reads the general element of the config.xml asset, and registers feature listeners in an
 * ActivitySubscribe that receives every lifecycle call forwarded from here. A close flag in the
 * properties is written false on each resume and true on pause or destroy. If onCreate finds it
 * false, the previous run ended without either, and the logcat dump is saved to external storage.
 * Methods that touch UI or the Apptentive SDK post their work with runOnUiThread, so other threads
 * can call them.
 */
package com.jalbevik.base;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.apptentive.android.sdk.Apptentive;
import com.jalbevik.FacebookAdapter.FacebookAdapter;
import com.jalbevik.adv.AdvAdapter;
import com.jalbevik.extension.ActivityListener;
import com.jalbevik.extension.ActivitySubscribe;
import com.jalbevik.google.GoogleServiceAdapter;
import com.jalbevik.mtquestalpha.NotificationsAdapter;
import com.jalbevik.mtquestalpha.R;
import com.jalbevik.mtquestalpha.TextInputDialog;
import com.jalbevik.mtquestalpha.Virality;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.libsdl.app.SDLActivity;
import org.oxygine.lib.OxygineActivity;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MainActivity extends OxygineActivity{
	private final String TAG = "MainActivity";
	public static final String AD_DISABLED = "adDisabled";
	private final String GOOD_CLOSE = "wasClosedProperly";
	private static final String CAMPAIGN_SOURCE_PARAM = "utm_source";
	// Replace with the tracking id received from the Google Analytics console
	private static final String GA_ID = "YOUR_GA_TRACKING_ID";
	/**
	 * Assigned in onCreate; getInstance returns null before the first onCreate.
	 */
	private static MainActivity _instance = null;
	protected Billing _billing;
	private NetworkStateReceiver _networkReceiver;

	private TextInputDialog _textInputDialog = null;

	protected ActivitySubscribe _activitySubscribe;

	protected AdvAdapter _adv = null;
	protected Properties _properties;
	/**
	 * Starts as a bare name; onCreate prefixes it with the app files directory, so it is a full
	 * path only from then on.
	 */
	private String _appPropFile = "/appProperties";
	public MainActivity() {
	}

	public static MainActivity getInstance() {
		return _instance;
	}

	public String getCountry() {
		return Locale.getDefault().getCountry();
	}

	public String getAndroidInstallData() {
		SharedPreferences pref = InstallReciever.getSharedPreferences(getApplicationContext());
		// The "" default covers the case where the install receiver never stored anything.
		String data = pref.getString("data", "");
		if ( data == null ) {
			data = "";
		}
		return data;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		_instance = this;
	    _activitySubscribe = new ActivitySubscribe();
	    _appPropFile = getApplicationContext().getFilesDir().getPath() + _appPropFile;
	    _properties = new Properties();
		// A missing or unreadable file leaves the properties empty, as on a first launch.
		// isAdDisabled then returns false and checkGoodClose does nothing.
		try {
			FileInputStream appStream = new FileInputStream(_appPropFile);
			_properties.load(appStream);
			appStream.close();
		} catch (IOException e) {
		}
		// Must run after the properties load and before onResume overwrites the flag, or the
		// previous run's value is lost.
		checkGoodClose();
		try {

			// Any failure here is rethrown and aborts onCreate. That includes a missing asset, bad
			// XML, or a missing general element, where item(0) is null.
			InputStream inputStream = getAssets().open("config.xml", AssetManager.ACCESS_BUFFER);
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	        DocumentBuilder builder = dbf.newDocumentBuilder();
	        Document dom = builder.parse(inputStream);
	        inputStream.close();
	        Element root = dom.getDocumentElement();
	        
	        NodeList nodes = root.getElementsByTagName("general");
	        Element el = (Element) nodes.item(0);
	        String distribution = el.getAttribute("platform");
	    } catch (Exception ex) {
	        throw new RuntimeException(ex);
	    }
		_textInputDialog = new TextInputDialog(getContext());
		if ( _billing != null ) {
			_billing.onCreate();
		}
		// The adapter receives the same Properties object that setAdDisabled and saveProperties
		// use.
		_adv = new AdvAdapter(this, true, _properties);
		_adv.setPriority(-10);
		this.addListener(_adv);
		this.addListener(new FacebookAdapter(this, getString(R.string.app_id)));
		// The Google service and analytics adapters are added only when Play Services reports
		// success. Otherwise AnalyticsAdapter.getInstance stays null.
		if ( GoogleServiceAdapter.isGSAvaible(this) ) {
			this.addListener(new GoogleServiceAdapter(this));
			this.addListener(new AnalyticsAdapter(this, GA_ID));
		}
		this.addListener(new NotificationsAdapter(this));
		this.addListener(new Virality(this));
		// Created once; onResume registers it and onPause unregisters it, so the two calls stay
		// paired.
		_networkReceiver = new NetworkStateReceiver();
	}

	public void toast(final String message) {
		runOnUiThread(new Runnable()
			{
				public void run()
				{
					Log.i(TAG, "toasting");
					Toast.makeText(SDLActivity.getContext(), message, Toast.LENGTH_SHORT).show();
				}
			});
	}
	
	
	public boolean isAdDisabled() {
		String dis = _properties.getProperty(AD_DISABLED);
		boolean disabled = false;
		if ( dis != null ) {
			// Boolean.valueOf is true only for "true", ignoring case; any other stored text gives
			// false.
			disabled = Boolean.valueOf(dis);
		}
		Log.i(TAG, "isAdDisabled: " + String.valueOf(disabled));
		return disabled;
	}
	
	public void testfunc() {
		Log.wtf(TAG, "TestWTF");
	}
	public void setAdDisabled() {
		_properties.setProperty(AD_DISABLED, String.valueOf(true));
		saveProperties();
	}
	
	public AdvAdapter getAdvAdapter() {
		return _adv;
	}

	public static String printKeyHash(Activity context) {
		PackageInfo packageInfo;
		String key = null;
		try {
		    //getting application package name, as defined in manifest
		    String packageName = context.getApplicationContext().getPackageName();
		    packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

	        Log.e("Package Name=", context.getApplicationContext().getPackageName());
	        // Each signature overwrites key, so the last signature's SHA hash is returned,
	        // Base64-encoded with DEFAULT flags, which adds a trailing newline. The result is null
	        // if the lookup throws.
	        for (Signature signature : packageInfo.signatures) {
	            MessageDigest md = MessageDigest.getInstance("SHA");
	            md.update(signature.toByteArray());
	            key = new String(Base64.encode(md.digest(), Base64.DEFAULT));

	            Log.e("Key Hash=", key);
	        }

		} catch (PackageManager.NameNotFoundException e1) {
		    Log.e("Name not found", e1.toString());
		}

		catch (NoSuchAlgorithmException e) {
		    Log.e("No such an algorithm", e.toString());
		} catch (Exception e) {
		    Log.e("Exception", e.toString());
		}
		return key;
	}

	/**
	 * Returns "" when the launch intent has no data URI or the URI has no utm_source.
	 */
	public String getAndroidSource() {
		Intent intent = getIntent();
		Uri data = intent.getData();
		if ( data == null ) {
			return "";
		}
		String source = data.getQueryParameter(CAMPAIGN_SOURCE_PARAM);
		return source == null ? "" : source;
	}

	public void addListener(ActivityListener listener) {
		_activitySubscribe.addListener(listener);
	}
	
	
	public void saveLogToFile() {
		StringBuilder log = new StringBuilder();
		try {
			// logcat -d dumps the current buffer and exits. A read error leaves a partial or empty
			// log, which is still written below.
			Process process = Runtime.getRuntime().exec("logcat -d");
			BufferedReader bufferedReader = new BufferedReader(
			new InputStreamReader(process.getInputStream()));

			String line = "";
			while ((line = bufferedReader.readLine()) != null) {
				log.append(line + "\n");
			}
			bufferedReader.close();
			process.destroy();
		} catch (IOException e) {
		}
		String logString = log.toString();
		File sdCard = Environment.getExternalStorageDirectory();
		// Writes to a fixed folder on external storage and overwrites last_log.txt on every call.
		File dir = new File (sdCard.getAbsolutePath() + "/com.jalbevik.mtquestalpha");
		dir.mkdirs();
		File file = new File(dir, "last_log.txt");

		try {
			FileOutputStream fOut = new FileOutputStream(file);
			OutputStreamWriter osw = new OutputStreamWriter(fOut);
			osw.write(logString);
			osw.flush();
			osw.close();
			Log.i(TAG, "File writed " + file.getAbsolutePath() );
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void setUserData(final String json_data) {
		runOnUiThread(new Runnable()
			{
				public void run()
				{
					try {
						// Values are read with getString, so numbers become strings. Invalid JSON,
						// or a failure on any key, logs and skips the Apptentive call entirely.
						JSONObject jsonObj = new JSONObject(json_data);
						Iterator<String> nameItr = jsonObj.keys();
						Map<String, String> mp = new HashMap<String, String>();
						while(nameItr.hasNext()) {
							String id = nameItr.next();
							String value = jsonObj.getString(id);
							mp.put(id,value);
						}
						Apptentive.setCustomPersonData(MainActivity.this, mp);
					} catch (JSONException e) {
						Log.i(TAG, "setUserData json exception");
					}
				}
			});
	}

	public void onDestroy() {
		super.onDestroy();
	    // Listeners and billing are torn down first; then the flag is set true and saved, marking
	    // this as a proper close.
	    _activitySubscribe.onDestroy();
	    if ( _billing != null ) {
	    	_billing.onDestroy();
	    }
		setClosedGood();
		saveProperties();
	}
	public Billing getBilling() {
		return _billing;
	}
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
    	// Every result reaches the listeners and billing first. For request code 1001, any result
    	// other than RESULT_OK also fires the "billingCancel" event.
    	_activitySubscribe.onActivityResult(requestCode, resultCode, data);
        if(_billing != null) {
        	_billing.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == BILLING_REQUEST_CODE) {
            if (resultCode != Activity.RESULT_OK) {
            	apptentiveEvent("billingCancel");
            }
        }

    }
    public static final int BILLING_REQUEST_CODE = 1001;
    public void showTextInputDialog(final String title, final String hint, final String ok, final String cancel, final int userData) {
		runOnUiThread(new Runnable()
		               {
		                  public void run()
		                  {
		                	  // setup runs before show so the dialog opens with the new texts;
		                	  // userData is passed through unchanged.
		                	  _textInputDialog.setup(title, hint, ok, cancel, userData);
		                	  _textInputDialog.show();
		                  }
		      });
	}
	private void saveProperties() {
		try
		{
			File f = new File(_appPropFile);
			// The stream opens with append false and truncates the file. Properties.save reports
			// no I/O errors, so a failed write can pass silently here.
			if ( !f.exists() ) {
				f.createNewFile();
			}
		    FileOutputStream appStream = new FileOutputStream(f, false);
		    _properties.save(appStream, "app java properties");
		    appStream.close();
		}
		catch (IOException e)
		{
		    e.printStackTrace();
		}
	}
	@Override
	public void onStop() {
	    Log.i(TAG, "onStop()");
	    super.onStop();
	    _activitySubscribe.onStop();
	    Apptentive.onStop(this);
	  }
	@Override
	public void onStart() {
	  super.onStart();
	  _activitySubscribe.onStart();
	  Log.i(TAG, "onStart()");
	  Apptentive.onStart(this);
	  Apptentive.engage(this, "init");
	  // Called on every start only for its log output; the returned hash is discarded.
	  printKeyHash(this);
	}
	public void apptentiveEvent(final String label) {
		runOnUiThread(new Runnable()
			{
				public void run()
				{
					Apptentive.engage(MainActivity.this, label);
				}
			});
	}

	public int apptentiveGetNumUnreadMessages() {
		// Unlike the other Apptentive calls, this one runs on the caller's thread so that it can
		// return the count.
		return Apptentive.getUnreadMessageCount(this);
	}
	public void apptentiveShowMessageCenter() {
		runOnUiThread(new Runnable()
			{
				public void run()
				{
					Apptentive.showMessageCenter(MainActivity.this);
				}
			});		
	}
	@Override
	public void onResume() {
	    super.onResume();
	    Log.i(TAG, "onResume()");
	    _activitySubscribe.onResume();
	    if ( _billing != null ) {
	    	_billing.onResume();
	    }
	    // The event is posted to the UI thread, so it runs after onResume returns.
	    apptentiveEvent("logSignificantEvent");
	    registerReceiver(_networkReceiver, NetworkStateReceiver.Filter);
	    // Saved immediately, so if the process dies before onPause or onDestroy the file keeps
	    // false and the next onCreate saves the log.
	    setClosedBad();
		saveProperties();
	}
	public void setClosedBad() {
		_properties.setProperty(GOOD_CLOSE, String.valueOf(false));
	}
	public void setClosedGood() {
		_properties.setProperty(GOOD_CLOSE, String.valueOf(true));
	}
	/**
	 * Saves the log when the last run was resumed and then never paused or destroyed.
	 */
	public void checkGoodClose() {
		// An absent flag, as on a first launch, does not equal "false", so no log is saved.
		if ( String.valueOf(false).equals(_properties.getProperty(GOOD_CLOSE)) ) {
			saveLogToFile();
		}
	}
	public Properties getProperties() {
		return _properties;
	}
	@Override
	public void onPause() {
	    super.onPause();
	    Log.i(TAG, "onPause()");
	    _activitySubscribe.onPause();
		// Written before the receiver is unregistered and the activity leaves the foreground, so a
		// normal pause counts as a good close.
		setClosedGood();
		saveProperties();
	    unregisterReceiver(_networkReceiver);
	}

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
    	// getIntent is not replaced here, so getAndroidSource keeps reading the launch intent's
    	// URI.
    	_activitySubscribe.onNewIntent(intent);
        Log.i(TAG, "onNewIntent()");

    }

	@Override
	public void onBackPressed() {
		// The default back handling runs only when ActivitySubscribe.onBackPressed returns true;
		// false keeps the activity open.
		if ( _activitySubscribe.onBackPressed() ) {
			super.onBackPressed();
		}
	}
}
