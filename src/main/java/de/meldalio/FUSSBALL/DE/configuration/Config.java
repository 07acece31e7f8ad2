package de.meldalio.FUSSBALL.DE.configuration;

import java.util.Hashtable;

/**
 * Singleton with the app's settings: the server links, the O2F library's setup and the cache times.
 * The hosts lie under sportportal.example.
 */
public class Config {
	/* Die freie App mit Werbung */
	public static boolean bIsPremium = false;

	private static Config oInstance = null;

	private static final String sAppHost = "http://app.sportportal.example/";
	private static final String sPushHost = "http://push.sportportal.example/push/";

	private Hashtable<String, Object> oO2FConfig = null;
	private Hashtable<String, Integer> oCacheIntervals = null;

	/**
	 * Privater Konstruktor da Singleton
	 */
	private Config() {
		Hashtable<String, Object> oLogConfig = new Hashtable<String, Object>();
		oLogConfig.put("sTag", "FUSSBALL.DE");
		oLogConfig.put("bEnabled", true);

		Hashtable<String, String> oFileExtentions = new Hashtable<String, String>();
		oFileExtentions.put("json", ".json");
		oFileExtentions.put("images", ".img");
		oFileExtentions.put("appDataFiles", ".json");
		Hashtable<String, Object> oFileConfig = new Hashtable<String, Object>();
		// Must equal the folder that SplashScreenActivity empties on start.
		oFileConfig.put("sMainFolder", "de.meldalio.Fussball_de");
		oFileConfig.put("oFileExtentions", oFileExtentions);

		Hashtable<String, Object> oUIDConfig = new Hashtable<String, Object>();
		oUIDConfig.put("sPrefsName", "prefs");

		oO2FConfig = new Hashtable<String, Object>();
		oO2FConfig.put("logConfig", oLogConfig);
		oO2FConfig.put("fileConfig", oFileConfig);
		oO2FConfig.put("uidConfig", oUIDConfig);

		/* Cache-Zeiten in Sekunden je Ladetyp */
		oCacheIntervals = new Hashtable<String, Integer>();
		oCacheIntervals.put("json", 300);
		oCacheIntervals.put("images", 86400);
	}

	/**
	 * Einstige Instanz
	 * @return oInstance
	 */
	public static synchronized Config goGetInstance() {
		if(oInstance == null)
			oInstance = new Config();

		return oInstance;
	}

	public String gsGetSenderID() {
		return "548713302165";
	}

	public Hashtable<String, Object> goGetO2FConfig() {
		return oO2FConfig;
	}

	public Hashtable goGetCacheIntervals() {
		return oCacheIntervals;
	}

	/**
	 * Actions such as "news/id_10201_0" follow directly, then "&key=value" parameters.
	 */
	public String gsGetAppDataLink() {
		return sAppHost + "appdata/";
	}

	/**
	 * Actions such as "match/json" follow directly, then "&key=value" parameters.
	 */
	public String gsGetLiveTickerLink() {
		return "http://ticker.sportportal.example/index.php?r=";
	}

	public String gsGetImpressumLink() {
		return sAppHost + "static/impressum.html";
	}

	public String gsGetRegistrationURL(String sRegId) {
		return sPushHost + "register?regid=" + sRegId;
	}

	public String gsGetUnregistrationURL(String sRegId) {
		return sPushHost + "unregister?regid=" + sRegId;
	}

	public String gsGetMatchRegistrationURL(String sRegId) {
		return sPushHost + "match?regid=" + sRegId;
	}
}
