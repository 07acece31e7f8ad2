package de.meldalio.FUSSBALL.DE.datahandling;

import android.content.Context;
import android.graphics.Bitmap;

import de.diomega.O2F.logging.O2F_Log;
import de.meldalio.FUSSBALL.DE.activity.MainTabActivity;
import de.meldalio.FUSSBALL.DE.activity.NavigationGroup;

import java.util.Hashtable;

/**
 * Die DataPool Klasse, sie beinhaltet allgemein Objekte bzw. Werte die einmal gesetzt werden. 
 */
public class DataPool {
	/* Singleton */
	private static DataPool oInstance = null;
	
	/* Global Context, wird beim App-Start gesetzt */
	private Context oGlobalContext = null;
	
	/* Alle Main Gruppen mit Container pro Gruppe */
	private Hashtable <String, NavigationGroup> oMainGroups = null;

	/* MainActivity für Zugriff auf den Rest */
	private MainTabActivity oMainActivityRef = null;
	
	/* Für Amateure Sonderbehandlung nötig */
	private int iAmateureSelectedValueRow = -1;

	/* ImageCache, Sprich Bilder die bereits geladen wurden */
	private Hashtable<String, Bitmap> oImages = null;
	private String sAppToken = "";
	
	private long lClearCache = 0;
	/**
	 * 8 * 1024 * 1024 = 8,388,608 bytes. It is compared with iCacheSize, which counts bytes.
	 */
	int iMaxCacheSize = 8 * 1024*1024; // 8 MB
	private int iCacheSize = 0;
	
	/**
	 * Privater Konstruktor da Singleton
	 */
	private DataPool() {
		oImages = new Hashtable<String, Bitmap>();
		
		oMainGroups = new Hashtable<String, NavigationGroup>();
		
		lClearCache = System.currentTimeMillis();
	}
	
	/**
	 * Setzt einen Wert für die Aktuelle Positon
	 * @param iAmateureSelectedValueRow
	 */
	public void gvSetAmateureSelectedValueRow(int iAmateureSelectedValueRow) {
		this.iAmateureSelectedValueRow = iAmateureSelectedValueRow;
	}
	
	public int giGetAmateureSelectedValueRow() {
		return iAmateureSelectedValueRow;
	}
	
	/**
	 * Setzt die MainActivity
	 * @param oMainActivityRef
	 */
	public void gvSetMainActivityRef(MainTabActivity oMainActivityRef) {
		this.oMainActivityRef = oMainActivityRef;
	}
	
	/**
	 * Liefert die MainActivity
	 * @return oMainActivityRef
	 */
	public MainTabActivity goGetMainActivityRef() {
		// Null until gvSetMainActivityRef is called; DataConnector dereferences it on error
		// responses.
		return oMainActivityRef;
	}
	
	/**
	 * Liefert die Hauptgruppen der View
	 * @return oMainGroups
	 */
	public Hashtable<String, NavigationGroup> goGetMainGroups() {
		return oMainGroups;
	}
	
	/**
	 * Einstige Instanz
	 * @return oInstance
	 */
	public static DataPool goGetInstance() {
		if(oInstance == null)
			oInstance = new DataPool();

		return oInstance;
	}
	
	/**
	 * Setzt den Android Context, dieser Aufruf muss in der Activity erfolgen in der auch die TabBar sich befindet
	 * @param oContext
	 */
	public void gvSetGlobalContext(Context oContext) {
		// gbIsOnline in LoaderQueue reads this, so it must be set before a queue is started.
		oGlobalContext = oContext;
	}
	
	/**
	 * Liefert den Android Context zurück
	 * @return oGlobalContext
	 */
	public Context goGetGlobalContext() {
		return oGlobalContext;
	}
	
	/**
	 * Funktion um ein Bild zu setzen
	 * @param sUrl 
	 * @param oImg 
	 */
	public void gvSetImage(String sUrl, Bitmap oImg) {
		/* Sehr große Bilder (über 2000 KB) werden protokolliert */
		if((oImg.getRowBytes()*oImg.getHeight())/1024 > 2000) {
			O2F_Log.gvLog("ImageCache Size : " + String.valueOf((oImg.getRowBytes()*oImg.getHeight())/1024));
		}
		
		// Size in bytes is row bytes times height, e.g. 4000 * 600 = 2,400,000 bytes (2343 KB, so
		// the line above logs it). The counter is never lowered per image; only gvClearImageCache
		// resets it.
		iCacheSize += (oImg.getRowBytes()*oImg.getHeight());
		
		oImages.put(sUrl, oImg);
	}
	
	/**
	 * Liefert ein Bild zurück wenn es für den Parameter, der URL, eins gibt
	 * @param sUrl
	 * @return oImages.get(sUrl)
	 */
	public Bitmap goGetImage(String sUrl) {
		return oImages.get(sUrl);
	}
	
	/**
	 * Prüft ob ein Bild schon geladen wurde und somit vohnaden ist
	 * @param sUrl
	 * @return oImages.containsKey(sUrl)
	 */
	public boolean gbContainsImage(String sUrl) {
		return oImages.containsKey(sUrl);
	}
	
	/**
	 * Leert den ImageCache, wenn die maximale Größe überschritten ist
	 */
	public void gvClearImageCache() {
		// Setting an image never calls this. Callers must call it, and then the whole cache is
		// dropped at once, only when the total is strictly above the limit.
		if(iCacheSize > (iMaxCacheSize)) {
			O2F_Log.gvLog("ImageCache leeren");
			
			oImages.clear();
			iCacheSize = 0;
		}
	}
	
	public int giGetCacheCount() {
		return iCacheSize;
	}
	
	public void gvSetAppToken(String sToken) {
		sAppToken = sToken;
	}
	
	public String gsGetAppToken() {
		return sAppToken;
	}
}
