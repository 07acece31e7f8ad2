/*
 * Runs app start-up. It initialises logging, file handling and unique-ID lookup from the
 * configuration, then clears the cached image and JSON folders on external storage. Next it stores
 * the global context, registers with GCM, applies the stored pixel switches, and sets up a start
 * interstitial. When Config.bIsPremium is set or the device is offline, the ad is skipped and
 * MainTabActivity opens after one second. Otherwise the ad callbacks decide when to leave.
 * bAdClicked is the shared flag: each path that opens the main view on purpose clears it first,
 * and onDestroy opens the main view only if it is still set.
 */
package de.meldalio.FUSSBALL.DE.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.adtech.mobilesdk.publisher.configuration.AdtechAdConfiguration;
import com.adtech.mobilesdk.publisher.view.AdtechInterstitialView;
import com.adtech.mobilesdk.publisher.view.AdtechInterstitialViewCallback;
import com.adtech.mobilesdk.publisher.view.OpenLandingPageListener;

import de.diomega.O2F.io.O2F_FileHandler;
import de.diomega.O2F.logging.O2F_Log;
import de.diomega.O2F.util.O2F_UnigueIDFinder;
import de.meldalio.FUSSBALL.DE.R;
import de.meldalio.FUSSBALL.DE.ads.AdTechConstructor;
import de.meldalio.FUSSBALL.DE.configuration.Config;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;
import de.meldalio.FUSSBALL.DE.datahandling.LoaderQueue;
import de.meldalio.FUSSBALL.DE.utility.GCM;
import de.meldalio.FUSSBALL.DE.utility.Pixel;

import java.io.File;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

public class SplashScreenActivity extends Activity {

	private AdtechInterstitialView oInterstitial = null;
	private boolean bAdClicked = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try{
			setContentView(R.layout.activity_splash_screen);
			
			// Logger Initialisieren
	        O2F_Log.gvInit( (Hashtable) Config.goGetInstance().goGetO2FConfig().get("logConfig") );
	        
	        // FileHandler Initialisieren
	        O2F_FileHandler.gvInit( (Hashtable) Config.goGetInstance().goGetO2FConfig().get("fileConfig") );
	        
	        // O2F_UniqueID
	        O2F_UnigueIDFinder.gvInit( (Hashtable) Config.goGetInstance().goGetO2FConfig().get("uidConfig") );
	        
	        // Bild-Verzeichnis auf SD-Card
	        File oImageDir = new File(Environment.getExternalStorageDirectory().getPath()+"/de.meldalio.Fussball_de/images");
	        
	        // JSON-Verzeichnis auf SD-Card
	        File oJSONDir = new File(Environment.getExternalStorageDirectory().getPath()+"/de.meldalio.Fussball_de/json");
	       
	        // Both folders are deleted on every start, so nothing written into them by an earlier
	        // run survives this one.
	        O2F_FileHandler.goGetInstance().gvDeleteFileOrDirectory(oImageDir);
	       
	        O2F_FileHandler.goGetInstance().gvDeleteFileOrDirectory(oJSONDir);
	        
	        
	        // Lade Einstellungen
			SharedPreferences settings = getSharedPreferences("prefs", MODE_PRIVATE);
	        
			DataPool oDataPool = DataPool.goGetInstance();

			// initialize global application context
			oDataPool.gvSetGlobalContext(getApplicationContext());

			
			// register GCM
			GCM oGCM = GCM.goGetInstance();
			
			oGCM.gvRegisterDevice(getApplicationContext());
			
			// register ATI PIXEL
			boolean bIsATIPixelOn = settings.getBoolean("isATIPixelOn", true);
			// Both pixel switches default to true when the preference has never been written.
			Pixel.setATIFlag(bIsATIPixelOn);
			boolean bIsPixelOn = settings.getBoolean("isPixelOn", true);
			Pixel.setAGOFFlag(bIsPixelOn);
			Pixel.gvInitAGOF(this);
			
			oInterstitial = (AdtechInterstitialView)findViewById(R.id.ad_interstitial);
			// The ad configuration is built from a fixed placement name and attached before either
			// branch, even though only the ad branch loads it.
			AdtechAdConfiguration oAdConfig = AdTechConstructor.goGetAdtechAdConfiguration("fus_android_app_start_int-top-5");
			
			oInterstitial.setAdConfiguration(oAdConfig);
			
			// The Timer runs its task on a background thread after 1000 ms. bAdClicked is cleared
			// before leaving so that onDestroy does not open the main view a second time.
			if (Config.bIsPremium || !LoaderQueue.goGetInstance().gbIsOnline()) {
	        	Timer oTimer = new Timer();
	        	oTimer.schedule(new TimerTask() {
	        		public void run() {
	        			bAdClicked = false;
	        			gvShowMainView();
	        		}
	        	}, 1000);
	        	
			} else {
			
				AdtechInterstitialViewCallback adtechInterstitialCallback = new AdtechInterstitialViewCallback() {
					
					@Override
					public void onAdSuccess() {
						O2F_Log.gvLog("onAdSuccess");
						// The interstitial is only made visible once an ad has loaded. Failure,
						// dismissal and the default case each clear the flag and leave for the
						// main view.
						oInterstitial.setVisibility(View.VISIBLE);
					}
					
					@Override
					public void onAdLeave() {
				
					}
					
					@Override
					public void onAdFailure() {
						bAdClicked = false;
						gvShowMainView();
					}
					
					@Override
					public void onAdDismiss() {
						bAdClicked = false;
						gvShowMainView();
					}
					
					@Override
					public void onAdDefault() {
						bAdClicked = false;
						gvShowMainView();
					}

					@Override
					public boolean shouldInterceptLandingPageOpening(
							String sUrl,
							OpenLandingPageListener.NonModalLandingPageHandlerCallback oCallback) {
						// Returning false leaves the opening of the landing page to the ad view's
						// own handling.
						return false;
					}

					@Override
					public void onCustomMediation() {
						
					}
				};
				
				oInterstitial.setViewCallback(adtechInterstitialCallback);
				
				oInterstitial.load();
			}
		}
	    catch(Exception error){ O2F_Log.gvLog(error.getMessage()); }	 
	}
	
	private void gvShowMainView(){
		// Gehe zur Hauptansicht
		Intent oIntent = new Intent(SplashScreenActivity.this, MainTabActivity.class);
		// With this flag plus finish(), the splash screen is removed, so pressing back from the
		// main view does not return to it.
		oIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(oIntent);
		finish();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		try {
			// If stopping the interstitial throws, for example because the view was never found,
			// the error is only logged.
			oInterstitial.stop();
		} catch (Exception error) {
			O2F_Log.gvLog(error.getMessage());
		}
	}
	
	@Override
	protected void onDestroy() {
		// Load Page
		if(bAdClicked){
			gvShowMainView();
		}
		super.onDestroy();
	}
}
