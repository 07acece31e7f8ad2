/*
 * Registers the device for push messages through GCMRegistrar and reports its registration ID,
 * along with the push flags, to the server over HTTP GET. gvRegisterDevice stores the current ID
 * in DataPool and either starts GCM registration or sends the ID in the background.
 * gvRegisterWithParams and gvRegisterForMatch read that token back. Flags live in the "prefs"
 * shared preferences and gsGetPushParams turns them into query parameters. Background requests run
 * in AsyncTasks held in mRegisterTask, which each new task overwrites and onPostExecute clears.
 */
package de.meldalio.FUSSBALL.DE.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.android.gcm.GCMRegistrar;

import de.diomega.O2F.logging.O2F_Log;
import de.meldalio.FUSSBALL.DE.configuration.Config;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;

import java.io.IOException;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class GCM {

	AsyncTask<Void, Void, Void> mRegisterTask;
	private static GCM oInstance = null;
	private static final int MAX_ATTEMPTS = 5;
	private static final int BACKOFF_MILLI_SECONDS = 2000;
	private static final Random random = new Random();
	
	public static GCM goGetInstance(){
		if ( oInstance == null ){
			oInstance = new GCM();
		}
		return oInstance;
	}
	
	public void gvRegisterDevice( Context oContext ){
		O2F_Log.gvLog("GCM - gvRegisterDevice");
		
		// Check if device is compatible for push
		GCMRegistrar.checkDevice(oContext);

		// Check if push can be used with actual Manifest settings
		GCMRegistrar.checkManifest(oContext);
		
		// Get GCM registration id
		final String regId = GCMRegistrar.getRegistrationId(oContext);
		
		// Stored even when empty, because the request methods below read this value back from
		// DataPool.
		DataPool.goGetInstance().gvSetAppToken(regId);
		
		// Check if regid already presents
		if (regId.equals("")){
			// Registration is not present, register now with GCM			
			GCMRegistrar.register(oContext, Config.goGetInstance().gsGetSenderID());
		}else if (!GCMRegistrar.isRegisteredOnServer(oContext)){
			// Device is already registered on GCM but not on our server:
			// try to register again, but not in the UI thread.
			final Context context = oContext;
			mRegisterTask = new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					// Register on our server
					boolean registered = GCM.goGetInstance().gbSendRegIDToServer(context, regId, gsGetPushParams( "" , false) );
					// Undoes the GCM registration when every server attempt failed, so GCM and the
					// server do not disagree about this device.
					if (!registered){
						GCMRegistrar.unregister(context);
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					mRegisterTask = null;
				}

			};
			mRegisterTask.execute(null, null, null);
		}			
	} 

	/**
	 * Blocks the calling thread for up to five attempts, so it must not run on the UI thread. Any
	 * HTTP response, whatever its status line, counts as success and sets the registered-on-server
	 * flag; only an IOException triggers a retry.
	 */
	public boolean gbSendRegIDToServer( final Context oContext, final String regID, String sParams ) {

		O2F_Log.gvLog("GCM - gvSendRegIDToServer");

		// Starts at 2000 ms plus a random 0–999 ms and doubles after each failed attempt. For
		// example, a start of 2500 gives sleeps of 2500, 5000, 10000 and 20000 ms: four in all,
		// because the fifth failure breaks without sleeping.
		long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);
		
		for (int i = 1; i <= MAX_ATTEMPTS; i++) {
			O2F_Log.gvLog("Attempt #" + i + " to register");
			O2F_Log.gvLog("GCM - URL : " + Config.goGetInstance().gsGetRegistrationURL( regID ) + sParams );

			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(Config.goGetInstance().gsGetRegistrationURL( regID ) + sParams );

				HttpResponse response = httpClient.execute(httpGet);
				StatusLine statusLine = response.getStatusLine();
				O2F_Log.gvLog("gbSendRegIDToServer statusLine - " + statusLine );
				GCMRegistrar.setRegisteredOnServer(oContext, true);
				return true;
			} catch (IOException e) {
				O2F_Log.gvLog("Failed to register on attempt " + i);
				if (i == MAX_ATTEMPTS) {
					break;
				}
				try {
					O2F_Log.gvLog("Sleeping for " + backoff + " ms before retry");
					Thread.sleep(backoff);
				} catch (InterruptedException e1) {
					O2F_Log.gvLog("Thread interrupted: abort remaining retries!");
					// Setting the interrupt flag again lets code further up the stack see the
					// interruption after this early return.
					Thread.currentThread().interrupt();
					return false;
				}
				// increase backoff exponentially
				backoff *= 2;
			}
		}
		return false;
	}

	/**
	 * Makes a single attempt with no retries. Any response clears the registered-on-server flag
	 * and returns true, while an IOException leaves the flag as it is and returns false.
	 */
	public boolean gbSendUnregIDToServer(Context oContext, String sRegistrationId) {
		O2F_Log.gvLog("GCM - gbSendUnregIDToServer");
		boolean bUnregistered = false;
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(Config.goGetInstance().gsGetUnregistrationURL( sRegistrationId ));

			HttpResponse response = httpClient.execute(httpGet);		
			StatusLine statusLine = response.getStatusLine();
			O2F_Log.gvLog("gbSendUnregIDToServer statusLine - " + statusLine );
			GCMRegistrar.setRegisteredOnServer(oContext, false);
			bUnregistered = true;
		} catch (IOException e) {
			O2F_Log.gvLog("Unable to unregister registrationID: " + sRegistrationId);
		}
		return bUnregistered;
	}

	/**
	 * The full flag set is sent, with sParam's value replaced by bStatus. The preference is saved
	 * after the request finishes, and not when it failed.
	 */
	public void gvRegisterWithParams(final String sParam, final boolean bStatus){
		
		// May be empty if gvRegisterDevice found no ID; the request is still sent with that value.
		final String regId = DataPool.goGetInstance().gsGetAppToken();
		SharedPreferences settings = DataPool.goGetInstance().goGetGlobalContext().getSharedPreferences("prefs", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = settings.edit();
		
		mRegisterTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				try{
					O2F_Log.gvLog("GCM - URL : " + Config.goGetInstance().gsGetRegistrationURL( regId ) + gsGetPushParams( sParam, bStatus ) );
					
					HttpClient httpClient = new DefaultHttpClient();
					HttpGet httpGet = new HttpGet(Config.goGetInstance().gsGetRegistrationURL( regId ) + gsGetPushParams( sParam, bStatus )  );
					HttpResponse response = httpClient.execute(httpGet);
					StatusLine statusLine = response.getStatusLine();
					O2F_Log.gvLog("gbSendRegIDToServer statusLine - " + statusLine );
				}catch(Exception e){
				O2F_Log.gvLog(e.getMessage());
				// Cancelling makes AsyncTask call onCancelled instead of onPostExecute, and that
				// is how a failed request skips the preference save.
				cancel(false);
				}
				return null;
			}

			@Override
			protected void onPostExecute( Void result ) {
				mRegisterTask = null;
				if(result == null){
					editor.putBoolean(sParam, bStatus);
					editor.commit();
				}
			}

		};
		mRegisterTask.execute(null, null, null);
	}
	
	/**
	 * Builds all four flag parameters, using bStatus for the one named by sParam and reading the
	 * rest from preferences. The defaults are goals on, cards off, switches off and highlights on.
	 * For example, ("bCardsPush", true) with nothing stored yields
	 * "&tore=1&karten=1&wechsel=0&highlights=1".
	 */
	public String gsGetPushParams( String sParam, boolean bStatus ){
		
		SharedPreferences settings = DataPool.goGetInstance().goGetGlobalContext().getSharedPreferences("prefs", Context.MODE_PRIVATE);
			
		String sParams = "" ;
		
		if( sParam.equals( "bGoalsPush" ) ){
			sParams += "&tore=" + giBooleanToInt(bStatus);
		}else{
			sParams += "&tore=" +  giBooleanToInt(settings.getBoolean( "bGoalsPush", true ));
		}
		
		if( sParam.equals( "bCardsPush" ) ){
			sParams += "&karten=" + giBooleanToInt(bStatus);
		}else{
			sParams += "&karten=" +  giBooleanToInt(settings.getBoolean( "bCardsPush", false ));
		}
		
		if( sParam.equals( "bSwitchPush" ) ){
			sParams += "&wechsel=" + giBooleanToInt(bStatus);
		}else{
			sParams += "&wechsel=" +  giBooleanToInt(settings.getBoolean( "bSwitchPush", false ));
		}
		
		if( sParam.equals( "bHighlightsPush" ) ){
			sParams += "&highlights=" + giBooleanToInt(bStatus);
		}else{
			sParams += "&highlights=" +  giBooleanToInt(settings.getBoolean( "bHighlightsPush", true ));
		}
		
		return sParams;
	}
	
	public int giBooleanToInt(boolean bool)
	{
		if(bool)
			return 1;
		else
			return 0;
	}
	
	 /**
	  * Appends sParam unchanged to the match registration URL. The response is only logged and no
	  * preference is written, so a failure leaves no trace except the log.
	  */
	 public void gvRegisterForMatch(final String sParam) {	
				final String regId = DataPool.goGetInstance().gsGetAppToken();				
				mRegisterTask = new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						try{
							HttpClient httpClient = new DefaultHttpClient();
							HttpGet httpGet = new HttpGet(Config.goGetInstance().gsGetMatchRegistrationURL( regId ) + sParam );
							HttpResponse response = httpClient.execute(httpGet);
							
							StatusLine statusLine = response.getStatusLine();
							O2F_Log.gvLog("gbSendMatchRegistrationToServer statusLine - " + statusLine );
						}catch(Exception e){
							O2F_Log.gvLog(e.getMessage());
						}
						return null;
					}

					@Override
					protected void onPostExecute( Void result ) {
						mRegisterTask = null;
					}

				};
				mRegisterTask.execute(null, null, null);
	}
}
