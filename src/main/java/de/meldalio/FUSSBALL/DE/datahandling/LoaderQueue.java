package de.meldalio.FUSSBALL.DE.datahandling;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.Toast;

import de.diomega.O2F.logging.O2F_Log;
import de.diomega.O2F.util.O2F_NotificationCenter;
import de.meldalio.FUSSBALL.DE.configuration.Config;
import de.meldalio.FUSSBALL.DE.connection.DataConnector;
import de.meldalio.FUSSBALL.DE.helper.LoaderQueueData;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Singleton that loads its items through DataConnector. It counts each DataLoadedNotification, and
 * once all items are done it posts the notification given to gvStartLoaderQueue.
 */
public class LoaderQueue {
	private static LoaderQueue oInstance = null;
	
	private ArrayList<LoaderQueueData> aQueueData = null;

	private String sNotificationName = "";
	
	//Prozente für die ProgressBar
	private int iPercentBegin = 0;
	private int iPercentEnd = 0;

	/* Anzahl der insgesamt bearbeiteten Items */
	private int iLoaderQueueLoadedItems = 0;
	
	private int iLoadedItems = 0;
	private int iItemsLoadCount = 0;
	private boolean bTimeout = false;
	
	private boolean bShouldAbortLoading = false;
	
	/* Cache Times, damit Daten nicht (zu) oft geladen werden */
	private Hashtable<String, Long> oCacheTimes = null;
	
	private boolean bIsWifiConn = false;
	private boolean bIsMobileConn = false;
	
	private LoaderQueue() {
		aQueueData = new ArrayList <LoaderQueueData>();
		oCacheTimes = new Hashtable<String, Long>();
		
		/*
		 * Diese Zeile teilt der NofificationCenter mit, dass die Funktion gvUpdateQueueStatus
		 * immer aufgerufen wird wenn irgendwo im Projekt ein(e) Notification/Nachricht mit
		 * dem Namen DataLoadedNotification eintrifft
		 */
		O2F_NotificationCenter.goGetInstance().gvAddObserver(this, "DataLoadedNotification", "gvUpdateQueueStatus");
	}
	
	public int giGetQueueDataCount() {
		return aQueueData.size();
	}

	/**
	 * Einstige Instanz
	 * @return oInstance
	 */
	public static LoaderQueue goGetInstance() {
		if(oInstance == null)
			oInstance = new LoaderQueue();

		return oInstance;
	}
		
	/**
	 * Fügt dieser ResultQueue ein Item hinzu
	 * @param bCache
	 * @param sURL
	 * @param sLoadingType
	 * @param sDataKey
	 * @param sCacheKey
	 * @param sAction
	 * @param oParams
	 */
	public void gvAddToLoaderQueue(boolean bCache, String sURL, String sLoadingType, String sDataKey, String sCacheKey, String sAction, Hashtable<String, String> oParams) {
		try {
			// Params are appended as &key=value without encoding, in Hashtable order.
			String sFullUrl = sURL + sAction;
			
			if(oParams != null) {
				for(String key : oParams.keySet()) {
					sFullUrl += "&" + key + "=" + oParams.get(key);
				}
			}
			
			O2F_Log.gvLog("sFullUrl: " + sFullUrl);
			
			// Items with an empty base URL, or the text "null", are dropped and never count toward
			// completion.
			if(!sURL.equals("") && !sURL.equals("null") && !sURL.equals(null)) {
				LoaderQueueData oLoaderQueueData = new LoaderQueueData(bCache, sFullUrl, sLoadingType, sDataKey, sCacheKey);
				
				aQueueData.add(oLoaderQueueData);
			}
		} catch (Exception e) {
			O2F_Log.gvLog(e.getMessage());
		}
	}
	
	/**
	 * Fügt dieser Queue Data ein Item hinzu
	 */
	public void gvAddToLoaderQueue(LoaderQueueData oLoaderQueueData) {
		aQueueData.add(oLoaderQueueData);
	}
	
	/**
	 * Startet das Laden der Daten in der Queue
	 * @param sNotificationName
	 * @param iPercentBegin
	 * @param iPercentEnd
	 */
	public void gvStartLoaderQueue(String sNotificationName, int iPercentBegin, int iPercentEnd) {
		O2F_Log.gvLog("gvStartLoaderQueue");
		
		try {
			this.sNotificationName = sNotificationName;
			this.iPercentBegin = iPercentBegin;
			this.iPercentEnd = iPercentEnd;

			// Only the counters reset. Items added earlier stay in the list and are loaded in this
			// run.
			iLoaderQueueLoadedItems = 0;
			
			iLoadedItems = 0;
			iItemsLoadCount = 0;
			
			bTimeout = false;
			bShouldAbortLoading = false;
			
			O2F_Log.gvLog("Queue online: " + String.valueOf(gbIsOnline()));
			
			/* Die Items der Queue im Hintergrund laden */
			new LongOperation().execute("");
		}
		catch(Exception e) {
			O2F_Log.gvLog(e.getMessage());
		}
	}
	
	private synchronized void mvLoadNextItem() {
		O2F_Log.gvLog("mvLoadNextItem");
		try {
			if(!bShouldAbortLoading && !bTimeout && iLoadedItems < aQueueData.size()) {
					// iLoadedItems counts items started and serves as the 1-based index of the
					// next item. iLoaderQueueLoadedItems counts items finished, and
					// iItemsLoadCount counts items in flight.
					iLoadedItems++;
					iItemsLoadCount++;
					
					/*
					 * Das Objekt oItem wird aus der ArrayList ausgelesen,
					 * dazu muss man den Parameter iLoadedItems - 1 angeben
					 * sonst krachts, da die ArrayList immer 0 anfängt zu zählen
					 */
					LoaderQueueData oCurrentItem = aQueueData.get(iLoadedItems - 1);
					
					/*
					 * Cache Timer. Legt fest ob die Daten aus dem Cache oder online geholt werden
					 */
					boolean bUpdate = mbCheckCacheTime(oCurrentItem.gbGetCache(), oCurrentItem.gsGetURL(), oCurrentItem.gsGetCacheKey());
					
					O2F_Log.gvLog("bUpdate: " + String.valueOf(bUpdate));
					if(bUpdate) {
						DataConnector.goGetInstance().gvLoadData(oCurrentItem.gsGetURL(), "DataLoadedNotification", oCurrentItem.gsGetLoadingType(), oCurrentItem, sNotificationName);
					}
					else {
						/*
						 * Da die Daten bereits im Cache liegen, wird hier direkt
						 * der Status der Queue aktualisiert.
						 */
						gvUpdateQueueStatus(oCurrentItem);

					}
			}
		} catch (Exception e) { e.printStackTrace(); }
	}
	
	/* Hier die synchroniesierte Methode */
	public synchronized void gvUpdateQueueStatus(Object oParams) {
		/* Wenn kein Timeout eintritt */
		try {
			if(!bTimeout) {
				iLoaderQueueLoadedItems++;
				iItemsLoadCount--;
				
				// All items are finished. The list is cleared so the next run starts empty, and
				// the caller's notification carries the params of the last finished item.
				if(iLoaderQueueLoadedItems >= aQueueData.size()) {
					aQueueData.clear();
					
					/*
					 * Diese Zeile führt die Aktionen aus, welche mit der sNotification verbunden sind.
					 */
					O2F_NotificationCenter.goGetInstance().gvPostNotification(sNotificationName, oParams);
				}
				//Noch nicht alles geladen
				else {
					/*
					 * Wenn noch weitere Daten geladen werden müssen, wird hier
					 * die Funktion zum Daten laden erneut gestartet
					 */
					if(iLoadedItems < aQueueData.size())
						mvLoadNextItem();
				}			
			}
		}
		catch(Exception e) {
			O2F_Log.gvLog(e.getMessage());
		}
		
	}
	
	/**
	 * Durch die Methode wird geschaut ob die Daten neu geladen werden müssen.
	 * @param bCache <br> aktuelles sollen Daten überhaupt gecached werden oder nicht
	 * @param sCacheTimeKey <br> Key für den Hashtable, für den u.a. die Datums von wann die Daten sind
	 * @param sCacheIntervalsKey <br> Key für den aktuellen Zeit Intervall <br> AUSWAHL MOEGLICHKEITEN: 
	 * 	{@link Config#goGetCacheIntervals()}
	 */
	private boolean mbCheckCacheTime(boolean bCache, String sCacheTimeKey, String sCacheIntervalsKey) {
		boolean bUpdate = false;
		
		try {
			/* Timestamp in Sekunden (deshalb 1000) */
			long lTimestamp = System.currentTimeMillis() / 1000;
			
			/* 
			 * Daten werden neu geholt, wenn nicht gecached werden soll, noch keine Cache-Zeit
			 * vorhanden ist oder die gecachten Daten verfallen sind
			 */
			if(!bCache || !oCacheTimes.containsKey(sCacheTimeKey) || oCacheTimes.get(sCacheTimeKey) <= lTimestamp) {
				// Reload when caching is off, no expiry is stored, or the expiry has passed. The
				// new expiry is now plus the configured interval in seconds, e.g. 1,000,000 + 300
				// = 1,000,300. If the interval key is missing, the exception is logged, the result
				// stays true and no expiry is stored.
				bUpdate = true;
				
				/* Dauer des Cache-Zeitraumes aus der Config */
				long lCacheTimestamp = lTimestamp + (Integer)Config.goGetInstance().goGetCacheIntervals().get(sCacheIntervalsKey);
				
				// Expiries are keyed by the full item URL, so gvClearSpecificCacheTime needs that
				// same URL.
				oCacheTimes.put(sCacheTimeKey, lCacheTimestamp);
			}
		}
		catch(Exception e) {
			O2F_Log.gvLog(e.getMessage());
		}
		
		return bUpdate;
	}
	
	/**
	 * Löscht alle Einträge im Hashtable cacheTimes
	 */
	public void gvClearCacheTimes() {
		oCacheTimes.clear();
	}
	
	/**
	 * Remove 'the' given Entry in Cache
	 */
	public void gvClearSpecificCacheTime( String key ) {
		oCacheTimes.remove( key );
	}

	/**
	 * Checkt ob das Handy online ist
	 * @return TRUE - Das Gerät ist online
	 * @return FALSE - Das Gerät ist offline
	 */
	public boolean gbIsOnline() {
		boolean bIsOnline = false;
		
		try {
			ConnectivityManager oConnectivityManager = (ConnectivityManager)DataPool.goGetInstance().goGetGlobalContext().getSystemService(Context.CONNECTIVITY_SERVICE);

			/* Verbindung vorhanden? WLAN oder mobil? */
			if(oConnectivityManager.getActiveNetworkInfo() != null && 
					oConnectivityManager.getActiveNetworkInfo().isAvailable() && 
					oConnectivityManager.getActiveNetworkInfo().isConnected()) {
				bIsOnline = true;
			}
			else {
				Toast.makeText(DataPool.goGetInstance().goGetGlobalContext(), 
						"Keine Internet Verbindung", Toast.LENGTH_LONG).show();
			}
			
			// Both flags are refreshed on each call. If a lookup throws, the error is logged and
			// the flags keep their earlier values.
			bIsWifiConn = oConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
			bIsMobileConn = oConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected();
		}
		catch(Exception e) {
			O2F_Log.gvLog(e.getMessage());
		}
		
		return bIsOnline;
	}
	
	/**
	 * Prüft ob man sich in einem WLAN Netz befindet
	 * 
	 * True - wenn ja
	 * False - wenn man im mobilen Netz ist
	 * @return
	 */
	public boolean gbCheckWiFiConnection() {
		// Called only to refresh bIsWifiConn; when offline it also shows the toast.
		gbIsOnline();
		
		return bIsWifiConn;
	}
	
	public void gvClearLoaderQueue() {
		aQueueData.clear();
	}
	
	/**
	 * Hauptberarbeiter der StarteQueue Funktion
	 */
	private class LongOperation extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				// When offline or empty, nothing is loaded or posted, so the caller's notification
				// never fires for this run.
				if(gbIsOnline() && aQueueData.size() > 0) {
					// At most 20 items start here. Each later item starts when an earlier one
					// completes in gvUpdateQueueStatus. With 25 items, 20 start now and 5 follow
					// the first completions.
					for(int i = 0; i < aQueueData.size() && i < 20 && iLoadedItems < aQueueData.size(); i++) {
						mvLoadNextItem();
					}
				}
				else {
					Looper.prepare();
					O2F_Log.gvLog("Keine Daten in der Queue");
				}
			}
			catch(Exception e) {
				O2F_Log.gvLog(e.getMessage());
			}
			
			return "Executed";
		}

		@Override
		protected void onPreExecute() {}

		@Override
		protected void onPostExecute(String result) {}

		@Override
		protected void onProgressUpdate(Void... values) {}

	}

}
