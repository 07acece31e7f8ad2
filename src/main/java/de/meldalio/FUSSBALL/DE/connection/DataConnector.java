package de.meldalio.FUSSBALL.DE.connection;

import android.app.Dialog;

import de.diomega.O2F.io.O2F_FileHandler;
import de.diomega.O2F.logging.O2F_Log;
import de.diomega.O2F.security.O2F_SecurityUtils;
import de.diomega.O2F.util.O2F_NotificationCenter;
import de.meldalio.FUSSBALL.DE.configuration.Config;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;
import de.meldalio.FUSSBALL.DE.datahandling.LoaderQueue;
import de.meldalio.FUSSBALL.DE.helper.LoaderQueueData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * Singleton; each gvLoadData call starts its own DataLoader thread and returns at once, so the
 * result only arrives through sDataLoadedNotification.
 */
public class DataConnector {
	/* Singleton */
	private static DataConnector oInstance = null;
	
	/**
	 * Privater Konstruktor da Singleton
	 */
	private DataConnector() {}
	
	/**
	 * Einstige Instanz
	 * @return oInstance
	 */
	public static DataConnector goGetInstance() {
		if(oInstance == null)
			oInstance = new DataConnector();

		return oInstance;
	}
		
	/**
	 * Daten für die ResultQueue laden
	 * @param sURL					- Die URL für die Daten
	 * @param sDataLoadedNotification	- Der Notification Name welches vorhanden sein muss damit die Navigation weiter gehen kann
	 * @param sFolderName				- Der Ordner in dem die Daten gespeichert werden
	 * @param oParams					- Sonstige Parameter
	 * @param sNotification				- Der Notifiaction Name wo es zurück zur Activity geht
	 */
	public void gvLoadData(String sURL, String sDataLoadedNotification, String sFolderName, Object oParams, String sNotification) {
		DataLoader oDataLoader = new DataLoader(sURL, sDataLoadedNotification, sFolderName, oParams, sNotification);
    	oDataLoader.start();
	}
	
	/**
	 * Thread für die Daten
	 */
	private class DataLoader extends Thread {
		private String url = "";
		private String sDataLoadedNotification = "";
		private String sFolderName = "";
		private Object oParams = null;
		private String sNotification = "";
		
		public DataLoader(String url, String sDataLoadedNotification, String sFolderName, Object oParams, String sNotification) {
			this.url = url;
			this.sDataLoadedNotification = sDataLoadedNotification;
			this.sFolderName = sFolderName;
			this.oParams = oParams;
			this.sNotification = sNotification;
		}
		
		public void run() {
			try {
				 O2F_Log.gvLog("url" + url);
				 
			     HttpClient httpClient = new DefaultHttpClient();
			     HttpGet httpGet = new HttpGet(url);
			     boolean bError = false;
			     
			     HttpResponse response = httpClient.execute(httpGet);
			     StatusLine statusLine = response.getStatusLine();

			     // Only status 200 stores data. Any other status closes the main activity's loader
			     // dialog but still posts sDataLoadedNotification so the queue keeps counting. The
			     // I/O exceptions caught below post it too.
			     if(statusLine.getStatusCode() == 200) {
			    	 // oParams must be a LoaderQueueData. Otherwise the cast below throws an
			    	 // exception that neither catch handles, and the thread ends without posting.
			    	 HttpEntity entity = response.getEntity();
			    	 ByteArrayOutputStream out = new ByteArrayOutputStream();
			    	 entity.writeTo(out);
			    	 out.close();
			    	 
			    	 /* JSON-Daten (außer LiveTicker) kommen verschlüsselt und werden entschlüsselt und geprüft */
			    	 if(((LoaderQueueData)oParams).gsGetLoadingType().equals("json") && !((LoaderQueueData)oParams).gsGetURL().startsWith(Config.goGetInstance().gsGetLiveTickerLink())) {
			    		 try {
			    			 byte[] aResult = O2F_SecurityUtils.gaDecryptAES("AES_KEY_PLACEHOLDER", out.toByteArray());
					    	 // out is replaced with the decrypted bytes, so the file written below
					    	 // holds the decrypted JSON.
					    	 out = new ByteArrayOutputStream();
			    			 out.write(aResult);
			    			 
			    			 JSONObject oData = new JSONObject(out.toString());
			    			 // A nonzero aStatus.code marks an error response: the main activity
			    			 // checks it and nothing is written. A missing aStatus counts as
			    			 // success.
			    			 if(oData.optJSONObject("aStatus") != null && oData.getJSONObject("aStatus").getInt("code") != 0) {
			    				bError = true;
			    				DataPool.goGetInstance().goGetMainActivityRef().gvCheckResultData((LoaderQueueData)oParams, sNotification);
			    			 }
			    			 
					    	 out.close();
			    		 } catch(Exception e) {
			    			 bError = true;
			    			 O2F_Log.gvLog(e.getMessage());
			    			 LoaderQueue.goGetInstance().gvClearSpecificCacheTime(url);
			    		 }
			    	 }

					 // Failed or error responses are not written to disk, but the notification
					 // below is still posted.
					 if(!bError) {
						 O2F_FileHandler.goGetInstance().gvWriteFileToDisk(out, url, sFolderName);
					 }
					 
					 O2F_NotificationCenter.goGetInstance().gvPostNotification(sDataLoadedNotification, oParams);
			     } else {
			    	 O2F_Log.gvLog("Fehler! bad response");
			    	 
			    	 O2F_Log.gvLog("Fehler! " + String.valueOf(statusLine.getStatusCode()));
			    	 
			    	 Dialog oProgressDialog = DataPool.goGetInstance().goGetMainActivityRef().getLoader();
			    	 oProgressDialog.dismiss();
			    	 LoaderQueue.goGetInstance().gvClearSpecificCacheTime(url);
			    	 O2F_NotificationCenter.goGetInstance().gvPostNotification(sDataLoadedNotification, oParams);
			     }
			} catch (ClientProtocolException e) {
				O2F_Log.gvLog("Fehler! ClientProtocolException " + e.getMessage());
				LoaderQueue.goGetInstance().gvClearSpecificCacheTime(url);
				O2F_NotificationCenter.goGetInstance().gvPostNotification(sDataLoadedNotification, oParams);
			} catch (IOException e) {
				O2F_Log.gvLog("Fehler! IOException " + e.getMessage());
				LoaderQueue.goGetInstance().gvClearSpecificCacheTime(url);
				O2F_NotificationCenter.goGetInstance().gvPostNotification(sDataLoadedNotification, oParams);
			}
		}
	}
}
