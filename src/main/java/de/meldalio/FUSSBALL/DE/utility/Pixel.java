/*
 * Sends page-view tracking through two channels, an ATTag page tag and an IOLSession event, each
 * switched by a static flag shared by all callers. A lazily created single instance owns the ATTag
 * and one ATParams object that every send reuses. gvSendATIPixel normalises the page name, adds
 * version and first-launch criteria on its first call, sends the tag, then passes a category built
 * from the level-2 id to gvSendAGOF. DataPool's global context must be set before goGetInstance is
 * first called.
 */
package de.meldalio.FUSSBALL.DE.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.at.ATParams;
import com.at.ATTag;

import de.diomega.O2F.logging.O2F_Log;
import de.infonline.lib.IOLEventType;
import de.infonline.lib.IOLSession;
import de.meldalio.FUSSBALL.DE.configuration.Config;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;

import java.util.Locale;

public class Pixel
{
	private static Pixel oInstance = null;
	private static boolean bATIPixelOn = true;
	private static boolean bAGOFPixelOn = true;
	private String sSubDomain = "";
	private String sSiteID = "";
	private ATTag oATTag = null;
	private ATParams oATParams = null;
	private boolean bFirstPixelIsSend = false;
	
	private String sConfigLocation = "live";

	
	private Pixel()
	{
		sSubDomain = "logc204";
		// The site ID depends on sConfigLocation and Config.bIsPremium; any location other than
		// dev or live leaves sSiteID empty.
		if(sConfigLocation.equals("dev")){
			sSiteID = "530343";
		}else if(sConfigLocation.equals("live")){
			if(Config.bIsPremium){
				sSiteID = "530480";
			}else{
				sSiteID = "530342";
			}	
		}
		
		oATParams = new ATParams();
		
		oATTag = ATTag.init(DataPool.goGetInstance().goGetGlobalContext(), sSubDomain, sSiteID, "");
		
		oATTag.setModeDebug(true);
	}
	
	public static void setATIFlag(boolean bIsOn){
		bATIPixelOn = bIsOn;
	}
	
	public static void setAGOFFlag(boolean bIsOn){
		bAGOFPixelOn = bIsOn;
	}
	
	public static boolean getAGOFFlag(){
		return bAGOFPixelOn;
	}
	
	public static Pixel goGetInstance(){
		
		if(oInstance == null){
			oInstance = new Pixel();
		}
		return oInstance;
	}
	
	public static void gvInitAGOF(Context oContext){
		IOLSession.initIOLSession(oContext, "aadfussb");
		IOLSession.setDebugModeEnabled(true);
		// The session is always started first and, with the flag off, ended at once, so
		// setAGOFFlag(false) must run before this call to have an effect here.
		if(!getAGOFFlag()){
			IOLSession.terminateSession();
		}
	}
	
	public void gvSendATIPixel(String sTagPage, String sLevel2ID){
		try {
			oATParams.setLevel2(sLevel2ID);		
			
			// Spaces become hyphens and the name is lowercased with the German locale, e.g. Meine
			// Spiele becomes meine-spiele; gsGetAGOFTag's video check sees this lowercased form.
			String sPage = sTagPage.replaceAll(" ", "-").toLowerCase(Locale.GERMAN);
			
			oATParams.setPage(sPage);
			
			// Runs once per instance; the flag is set before the package lookup, so if the lookup
			// fails the block is not retried.
			if(!bFirstPixelIsSend){
				bFirstPixelIsSend = true;
				
				Context oContext = DataPool.goGetInstance().goGetGlobalContext();
				
				PackageInfo pinfo;  
				pinfo = oContext.getPackageManager().getPackageInfo(oContext.getPackageName(), 0);
				String sCurrentVersion = pinfo.versionName;
				
				oATParams.setCustomCritera("1", sCurrentVersion);	
		
				final SharedPreferences settings = oContext.getSharedPreferences("prefs", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();

				
				String sSettingsVersion = settings.getString("CurrentVersionNumber", "");
				
				// The stored version defaults to empty, so a fresh install and a version change
				// both count as first start (criterion 2 = 1) and save the new version; a repeat
				// launch of the same version sets 2.
				if(!sSettingsVersion.equals(sCurrentVersion)){
					// ist erster start
					editor.putString("CurrentVersionNumber", sCurrentVersion);
					editor.commit();
	
					oATParams.setCustomCritera("2", "1");
	
				} else {
					// ist zweiter start 
					oATParams.setCustomCritera("2", "2");
				}
			}
			
			if(bATIPixelOn){
				O2F_Log.gvLog("Pixel: " + sPage + " level2: " + sLevel2ID );
				oATParams.xt_sendTag();
			}
			
			if(bAGOFPixelOn){		
				gvSendAGOF(IOLEventType.ViewRefreshed, gsGetAGOFTag(sPage, sLevel2ID));
			}
			
		} catch (Exception e) {
			// Any failure, such as a null page name or a failed package lookup, is only logged,
			// and nothing later in that call is sent.
			O2F_Log.gvLog(e.getMessage());
		}
	}
	
	public void gvSendAGOF(IOLEventType oEvent, String sAction){
		
		System.out.println("gvSendAGOF!");
		Log.v("SF", "gvSendAGOF!");
		
		String sCategory = gsStringFilter(sAction);
		
	
		// Checked here as well because gvSendAGOF is public and can be called without going
		// through gvSendATIPixel.
		if(bAGOFPixelOn){
			IOLSession.logEvent(oEvent, sCategory, "comment" );
		}
	}
	
	private static String gsStringFilter(String sMyString) {

		// Order matters: :: becomes / before single colons become underscores, so a::b gives a/b
		// and a:b gives a_b. Spaces, #, backslash and ? also become underscores, e.g. Meine Spiele
		// gives Meine_Spiele.
		String sFiltered = sMyString.replace(" ", "_").replace("\ufffd", "AE").replace("\ufffd", "ae")
				.replace("\ufffd", "UE").replace("\ufffd", "ue").replace("\ufffd", "ss")
				.replace("::", "/").replace(":", "_").replace("#", "_")
				.replace("\\", "_").replace("?", "_").replace("\ufffd", "AE");
		
		Log.v("Mystring", sFiltered);

		return sFiltered;
	}
	
	private String gsGetAGOFTag(String sTag, String sLevel2ID){
		String sAGOFTag = "";
		
		
		// Level-2 ids 1 to 8 map to a category, with id 1 split by whether the page name contains
		// video; any other id returns an empty string.
		if (sLevel2ID.equals(String.valueOf(1))){		
			if(sTag.contains("video")){
				sAGOFTag = "Video";
			}else{
				sAGOFTag = "News";
			}
		}else if (sLevel2ID.equals(String.valueOf(2))){
			sAGOFTag = "Ergebnisse";
		}else if (sLevel2ID.equals(String.valueOf(3))){
			sAGOFTag = "Mein_Verein";
		}else if (sLevel2ID.equals(String.valueOf(4))){
			sAGOFTag = "Einstellungen";
		}else if (sLevel2ID.equals(String.valueOf(5))){
			sAGOFTag = "Live-Ticker";
		}else if (sLevel2ID.equals(String.valueOf(6))){
			sAGOFTag = "Impressum";
		}else if (sLevel2ID.equals(String.valueOf(7))){
			sAGOFTag = "Startseite";
		}else if (sLevel2ID.equals(String.valueOf(8))){
			sAGOFTag = "Meine Spiele";	
		}

		return sAGOFTag;
	}
	
	
	
}
