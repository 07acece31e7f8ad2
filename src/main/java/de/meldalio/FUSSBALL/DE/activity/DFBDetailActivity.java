/*
 * Shows the games of one matchday of a league. It requests the league results JSON by the intent's
 * league ID. When the loader queue posts its notification, it reads that matchday's categories,
 * queues the home and guest logos of each listed game, and after the image notification hands the
 * JSON and matchday key to the adapter on the UI thread. Notification names, the navigation group
 * and the adapter come from overridable hooks that onCreate calls before registering observers.
 * oJSONData is written by the JSON handler and read by the image handler and the ad lookup.
 * onDestroy unregisters both observers.
 */
package de.meldalio.FUSSBALL.DE.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.adtech.mobilesdk.publisher.view.AdtechBannerView;

import de.diomega.O2F.io.O2F_FileHandler;
import de.diomega.O2F.logging.O2F_Log;
import de.diomega.O2F.util.O2F_NotificationCenter;
import de.meldalio.FUSSBALL.DE.R;
import de.meldalio.FUSSBALL.DE.adapter.DFBDetailAdapter;
import de.meldalio.FUSSBALL.DE.ads.AdTechConstructor;
import de.meldalio.FUSSBALL.DE.configuration.Config;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;
import de.meldalio.FUSSBALL.DE.datahandling.LoaderQueue;
import de.meldalio.FUSSBALL.DE.helper.LoaderQueueData;
import de.meldalio.FUSSBALL.DE.helper.NavigationControllerItem;
import de.meldalio.FUSSBALL.DE.utility.Pixel;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Aktivity mit täglichen Spielpaarungen der ausgewählten Liga
 * 
 *
 */
public class DFBDetailActivity extends BaseActivity {
	protected DFBDetailAdapter oDFBDetailAdapter = null; // Adapter
	protected JSONObject oJSONData = null; // JSON Rohdaten
	protected ListView oResultList = null; // Liste
	protected String sNotification = ""; // jeweilige Notification
	protected String sImageNotification = ""; // jeweilige Bilder Notification
	protected String sGroup = ""; // Subgroup
	/**
	 * When true, gvDFBDetailJSONLoaded skips the logo downloads and fills the list directly.
	 */
	protected boolean bAmateure = false; // Amateur Kennzeichnung
	/**
	 * Keeps header, adapter and click-listener setup to the first fill; later reloads only pass
	 * new data.
	 */
	protected boolean bStartFirstTime = true; // Erster Start
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dfb_detail);
		
		try {
			O2F_Log.gvLog("onCreate DFBDetail: ");
			
			// These hooks run before the adapter is built and the observers are registered, so
			// overrides decide which notifications this instance listens to.
			gvSetNotification();
			gvSetGroup();
			
			oResultList = (ListView) findViewById(R.id.dfb_games_list);
			oDFBDetailAdapter = goGetAdapter();
			
			oPresenter = (AdtechBannerView) findViewById(R.id.ad_presenter);
			oSticky = (AdtechBannerView) findViewById(R.id.ad_sticky);
			
			oMobile = new AdtechBannerView(this);
			// The inline banner starts with zero height and hidden, and is configured with an
			// empty tag before any ad data has been loaded.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams (AbsListView.LayoutParams.MATCH_PARENT, 0);
	        oMobile.setLayoutParams(params);
	        oMobile.setVisibility(View.GONE);
			AdTechConstructor.gvConfigureAdView("", oMobile, 0);

			gvAddMobileToListView(oResultList);
			
			// The handler methods are named as strings, so renaming gvDFBDetailJSONLoaded or
			// gvDFBImagesLoaded requires changing them here.
			O2F_NotificationCenter.goGetInstance().gvAddObserver(this, sNotification,"gvDFBDetailJSONLoaded");
			O2F_NotificationCenter.goGetInstance().gvAddObserver(this, sImageNotification,"gvDFBImagesLoaded");
			
			NavigationControllerItem oNavigationControllerItem = new NavigationControllerItem(getIntent().getExtras().getString("sTitleText"));
			DataPool.goGetInstance().goGetMainGroups().get(sGroup).gvAddHeaderInfos(oNavigationControllerItem);
		} catch (Exception e) {
			O2F_Log.gvLog(e.getMessage());
		}
	}

	
	public void gvReloadData(Object oParams) {
		try {
			// Sends the tracking pixel again and loads with the cache flag false, unlike the first
			// load in onResume, which passes true.
			Pixel.goGetInstance().gvSendATIPixel(gsGetATIPixelTag(), getIntent().getExtras().getString("sATILevel2ID"));
			mvLoadData(false);
		} catch (Exception e) {
			O2F_Log.gvLog(e.getMessage());
		}
	}
	
	protected void gvSetNotification() {
		O2F_Log.gvLog("gvSetNotification_DFBDetailActivity");
		sNotification = "DFBDetailJSONLoadedNotification";
		sImageNotification = "DFBImagesLoadedNotification";
	}
	
	protected void gvSetGroup() {
		sGroup = "resultleagues";
	}

	protected DFBDetailAdapter goGetAdapter() {
		return new DFBDetailAdapter(this);
	}
	
	protected void gvSetTableHeaderContent() { }

	protected void mvLoadData(boolean bCache) {
		try {
			oProgressDialog.show();
			Hashtable<String, String> oParams = new Hashtable<String, String>();
			// The league ID extra is the only parameter; when loading finishes, the queue posts
			// sNotification, which leads to gvDFBDetailJSONLoaded.
			oParams.put("id", getIntent().getCharSequenceExtra("lLigaID").toString());
			LoaderQueue.goGetInstance().gvAddToLoaderQueue(bCache, Config.goGetInstance().gsGetAppDataLink(), "json", "json", "json", "ergebnisse/id_10103_0/?", oParams);
			LoaderQueue.goGetInstance().gvStartLoaderQueue(sNotification,0,100);
		} catch (Exception e) {
			O2F_Log.gvLog(e.getMessage());
		}
	}
	
	@Override
	public void onResume() {
		O2F_Log.gvLog("onResume DFB Detail:");
		super.onResume();
		// iOnResumeCounter and bShouldLoadData belong to BaseActivity. Only when the counter is 1
		// does this send the pixel, then either load data or reset the flag and configure ads from
		// the held JSON. goGetAdsData returns null if no JSON is held yet.
		if(iOnResumeCounter == 1) {	
			Pixel.goGetInstance().gvSendATIPixel(gsGetATIPixelTag(), getIntent().getExtras().getString("sATILevel2ID"));
			if( bShouldLoadData ) {
				mvLoadData(true);
			} else {
				bShouldLoadData = true;
				gvConfigureAndLoadAds(goGetAdsData());
			}
		}
	}
	
	public String gsGetATIPixelTag() {
		String sSubgroup = getIntent().getExtras().getString("sSubgroup");
		String sParentText = getIntent().getExtras().getString("sTitle");
		// The parts are joined without separators, for example "liga::" + "spieltag-3" gives
		// "liga::spieltag-3::detailseite".
		return (sSubgroup + sParentText + "::detailseite");
	}
	
	protected JSONObject goGetAdsData() {
		JSONObject oAdsData = null;
		try {
			// A missing key or absent JSON is logged and yields null.
			oAdsData = oJSONData.getJSONObject("aResults").getJSONObject("adTags");
		} catch (Exception e) {
			O2F_Log.gvLog(e.getMessage());
		}
		return oAdsData;
	}
	
	public void gvDFBDetailJSONLoaded(Object data) {
		O2F_Log.gvLog("gvDFBDetailJSONLoaded");
		try {
			String sLeagueJSONUrl = ((LoaderQueueData)data).gsGetURL();
			// The URL carried by the queue item is passed to O2F_FileHandler to obtain the parsed
			// JSON, which is kept for the image handler.
			oJSONData = O2F_FileHandler.goGetInstance().goGetJSONObject(sLeagueJSONUrl);
			// Follows the path aResults.aCalendarday.<sMatchday>.aCategory with the matchday key
			// from the intent. A key absent from the JSON throws into the catch, which only closes
			// the dialog.
			JSONObject oMatchdayData = oJSONData.getJSONObject("aResults").getJSONObject("aCalendarday").getJSONObject(getIntent().getExtras().getString("sMatchday")).getJSONObject("aCategory");
			JSONObject oGamesData = oJSONData.getJSONObject("aResults").getJSONObject("aGames");
			
			if(!bAmateure) {
				for(int k = 0; k < oMatchdayData.length(); k++) {
					// Categories are read by constructed keys, so they must be consecutive; for
					// example, three categories need p0, p1 and p2.
					String sCatKey = "p" + String.valueOf(k);
					
					JSONArray oMatchdayGames = oMatchdayData.getJSONObject(sCatKey).getJSONArray("aGames");
					for(int i = 0; i < oMatchdayGames.length(); i++) {
						// Game IDs from the category array get the same prefix to find the game in
						// aGames; for example, ID 4711 looks up p4711.
						String sKey = "p" + oMatchdayGames.get(i);
						
						String sImageHomeUrl = oGamesData.getJSONObject(sKey).getString("sHomeLogoURL");
						String sImageGuestUrl = oGamesData.getJSONObject(sKey).getString("sGuestLogoURL");
						LoaderQueue.goGetInstance().gvAddToLoaderQueue(true, sImageHomeUrl, "images", "images", "images", "", null);
						LoaderQueue.goGetInstance().gvAddToLoaderQueue(true, sImageGuestUrl, "images", "images", "images", "", null);
					}
				}
				// The queue is started once, after every logo is added, and posts
				// sImageNotification when done.
				LoaderQueue.goGetInstance().gvStartLoaderQueue(sImageNotification,0,100);
			} else {
				// Without logos, the fill happens straight away by calling the image handler with
				// null.
				gvDFBImagesLoaded(null);
			}
			gvConfigureAndLoadAds(goGetAdsData());
			
		} catch (Exception e) {
			// On failure only the progress dialog is closed; the list keeps its previous content.
			runOnUiThread(new Runnable() {
	        	public void run()
	        	{
	        		oProgressDialog.dismiss();
	        	}
	        });
			O2F_Log.gvLog(e.getMessage());
		}
	}
	
	public void gvDFBImagesLoaded(Object data) {
		O2F_Log.gvLog("gvDFBImagesLoaded");
		try {
			// The local copy lets the runnable use this JSON even if a later load replaces
			// oJSONData before it runs.
			final JSONObject oData = oJSONData;
			
			runOnUiThread(new Runnable() {
	            public void run()
	            {	
	            	if(bStartFirstTime) {
	            		gvSetTableHeaderContent();
	            		oResultList.setAdapter(oDFBDetailAdapter);
						oResultList.setOnItemClickListener(oDFBDetailAdapter);
						bStartFirstTime = false;
	            	}
	            	
					// The intent's matchday key tells the adapter which day of the shared JSON to
					// show.
					oDFBDetailAdapter.gvSetJSONData(oData, getIntent().getExtras().getString("sMatchday"));
					oProgressDialog.dismiss();
	            }
			});
		} catch(Exception e) {
			O2F_Log.gvLog(e.getMessage());
			runOnUiThread(new Runnable() {
	        	public void run()
	        	{
	        		oProgressDialog.dismiss();
	        	}
	        });
		}
	}
	
	/**
	 * Löschen der Listener
	 * 
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the observers under the same names the hooks produced in onCreate.
		O2F_NotificationCenter.goGetInstance().gvDeleteObserver(this, sNotification);
		O2F_NotificationCenter.goGetInstance().gvDeleteObserver(this, sImageNotification);
	}
	
	/**
	 * Behandlung der "Zurück"-Taste
	 * 
	 */
	@Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event)  {
	    boolean bReturn = true;
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	O2F_Log.gvLog("onKeyDown subgroup");
			// When gbCloseMenu reports true, the press ends there; otherwise the group navigates
			// back. The back key is always consumed, and other keys get default handling.
			if(!DataPool.goGetInstance().goGetMainActivityRef().gbCloseMenu()) {
				DataPool.goGetInstance().goGetMainGroups().get(sGroup).back();  
			}
	    } else {
	    	bReturn = super.onKeyDown(keyCode, event); 
	    }
	    return bReturn;
	}
}
