/*
 * Builds the start page as an expandable list whose groups are filled one after another by a chain
 * of loads. Each load goes through the shared loader queue. When it finishes, a notification calls
 * the matching handler here, which reads the stored JSON back, puts it at a fixed index of oData,
 * hands that index to the adapter and then starts the next load. The order is news, live ticker,
 * favourite clubs, my games, then amateur goal of the week. The three ad views are configured from
 * ad tags in the news response as the chain passes.
 */
package de.meldalio.FUSSBALL.DE.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.adtech.mobilesdk.publisher.view.AdtechBannerView;

import de.diomega.O2F.io.O2F_FileHandler;
import de.diomega.O2F.logging.O2F_Log;
import de.diomega.O2F.util.O2F_NotificationCenter;
import de.diomega.O2F.util.O2F_UnigueIDFinder;
import de.meldalio.FUSSBALL.DE.R;
import de.meldalio.FUSSBALL.DE.adapter.StartPageAdapter;
import de.meldalio.FUSSBALL.DE.ads.AdTechConstructor;
import de.meldalio.FUSSBALL.DE.configuration.Config;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;
import de.meldalio.FUSSBALL.DE.datahandling.LoaderQueue;
import de.meldalio.FUSSBALL.DE.helper.LoaderQueueData;
import de.meldalio.FUSSBALL.DE.helper.NavigationControllerItem;
import de.meldalio.FUSSBALL.DE.utility.FavHandler;
import de.meldalio.FUSSBALL.DE.utility.Pixel;

import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartPageActivity extends BaseActivity {
	
	private ExpandableListView oList = null;
	/**
	 * One entry per list group by index: 0 news, 1 live ticker, 2 favourite clubs, 3 my games, 4
	 * amateur goal. Handlers write with put(index, value), which pads earlier slots when a step is
	 * skipped, for example when group 1 is never set.
	 */
	private JSONArray oData = new JSONArray();
	/**
	 * Whole news response, kept because the ad tags and the video tag sit beside the news object,
	 * not inside it.
	 */
	private JSONObject oNewsData = null;
	private StartPageAdapter oAdapter = null;
	private View oNewsFooter = null;
	private JSONObject oLivetickerData = null;
	private JSONObject oAmateurTorData = null;
	/**
	 * Comma-separated team IDs rebuilt by level 3 of mvLoadData; empty means no favourite teams,
	 * and gvLoadFavTeamsList then reads nothing.
	 */
	private String sIDList = "";
	private JSONObject oMyGamesData = null;
	/**
	 * Team IDs as keys with empty values; level 3 only adds to it, so IDs from earlier loads stay
	 * in it.
	 */
	private Hashtable<String, String> oTeamIDs = null;
	/**
	 * Ad tags from the news response, kept so onResume can configure the ads again without
	 * reloading.
	 */
	private JSONObject oAds = null;
	/**
	 * Set by gvReloadData and not cleared in this class, so from then on the live ticker level is
	 * loaded without cache; only levels 0 and 1 depend on it.
	 */
	private boolean bReload = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_startpage_expandable);
	    
	    oTeamIDs = new Hashtable<String, String>();
	    
	    oList = (ExpandableListView) findViewById(R.id.start_expList);
	    oPresenter = (AdtechBannerView)this.findViewById(R.id.ad_presenter);
	    oSticky = (AdtechBannerView)this.findViewById(R.id.ad_sticky);
	    oMobile = new AdtechBannerView(this);
	    
	    // The mobile ad is built in code with list-row layout params, zero height and GONE. It is
	    // handed out through goGetMobile and is not placed in the layout.
	    AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0);
        oMobile.setLayoutParams(params);
        oMobile.setVisibility(View.GONE);
        
        // Starts with an empty tag and zero height; gvConfigureAndLoadAds level 2 later supplies
        // the real tag and height.
        AdTechConstructor.gvConfigureAdView("", oMobile, 0);
	    
	    oAdapter = new StartPageAdapter(this, oList);
	    oList.setAdapter(oAdapter);
        oList.setOnChildClickListener(oAdapter);
        
        // prevent that groups can be expanded or collapsed by clicking
        oList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true; // This way the expander cannot be collapsed
			}
		});
        
        NavigationControllerItem oNavigationControllerItem = new NavigationControllerItem("Startseite");
    	// The reload button refers to gvReloadData by name, so this string must follow any rename.
    	oNavigationControllerItem.gvSetReloadButton("gvReloadData", this);
    	DataPool.goGetInstance().goGetMainGroups().get("startseite").gvAddHeaderInfos(oNavigationControllerItem);
    	
    	// Each notification is paired with the name of a method of this class taking one Object;
    	// onDestroy removes the same seven names, so add or drop them in both places.
    	O2F_NotificationCenter.goGetInstance().gvAddObserver(this, "StartNewsJSONLoadedNotification", "gvNewsJSONLoaded");
	    O2F_NotificationCenter.goGetInstance().gvAddObserver(this, "StartNewsImagesLoadedNotification", "gvNewsImagesLoaded");
	    O2F_NotificationCenter.goGetInstance().gvAddObserver(this, "StartLivetickerJSONLoadedNotification", "gvLivetickerJSONLoaded");
	    O2F_NotificationCenter.goGetInstance().gvAddObserver(this, "StartLivetickerImagesLoadedNotification", "gvLivetickerImagesLoaded");
	    O2F_NotificationCenter.goGetInstance().gvAddObserver(this, "StartAmateurTorDerWocheJSONLoadedNotification", "gvAmateurTorJSONLoaded");
	    O2F_NotificationCenter.goGetInstance().gvAddObserver(this, "StartAmateurTorDerWocheImageLoadedNotification", "gvAmateurTorImageLoaded");
	    O2F_NotificationCenter.goGetInstance().gvAddObserver(this, "StartMyGamesJSONLoadedNotification", "gvLoadFavTeamsList");
	}
	
	@Override
	public void onResume(){
		O2F_Log.gvLog("onResume Startseite:");
		super.onResume();
		// Acts only while the inherited resume counter is 1. When bShouldLoadData is false the
		// page keeps its data, the ads are configured again from the stored oAds, and the flag is
		// set back to true for the next resume.
		if(iOnResumeCounter == 1){
			Pixel.goGetInstance().gvSendATIPixel("uebersicht","7");
			if(bShouldLoadData){
				O2F_Log.gvLog("loadData Startseite:");
				this.runOnUiThread(new Runnable()
				{
				  public void run()
				  {
				    oProgressDialog.show();
				  }
				}); 
				// Clearing oData drops groups from an earlier load before the chain restarts at
				// level 0 with cache allowed.
				oData = new JSONArray();
				mvLoadData(true, 0);
			} else {
				O2F_Log.gvLog("noloadData Startseite:");
				gvConfigureAndLoadAds(oAds, 0);
				gvConfigureAndLoadAds(oAds, 1);
				gvConfigureAndLoadAds(oAds, 2);
				bShouldLoadData = true;
			}
		}
		
	}
	
	@Override
	public void onPause(){
		O2F_Log.gvLog("onPause Startseite");
		super.onPause();
	}
	
	public void gvReloadData(Object oParams){
		try{
			Pixel.goGetInstance().gvSendATIPixel("uebersicht", "7");
			this.runOnUiThread(new Runnable()
			{
			  public void run()
			  {
			    oProgressDialog.show();
			  }
			});
			// Reload starts at level 0 without cache; bReload carries the no-cache choice on to
			// level 1.
			bReload = true;
			mvLoadData(false, 0);
		} catch (Exception E){
			O2F_Log.gvLog(E.getMessage());
		}
	}
	
	/**
	 * Queues one request for the given level and starts the queue with the notification whose
	 * handler processes the result: 0 news, 1 live ticker, 2 amateur goal with the device ID in
	 * the URL, 3 my games for favourite teams; other values do nothing. Errors are only logged,
	 * and no later level is started then.
	 */
	protected void mvLoadData(boolean bCache, int lLevel){
		O2F_Log.gvLog("mvLoadData Startseite");
		try{
			switch(lLevel){
			case 0:
				Hashtable<String, String> oParams = new Hashtable<String, String>();
				LoaderQueue.goGetInstance().gvAddToLoaderQueue(bCache, Config.goGetInstance().gsGetAppDataLink(), "json", "json", "json", "news/id_10201_0", oParams);
				LoaderQueue.goGetInstance().gvStartLoaderQueue("StartNewsJSONLoadedNotification", 0, 100);
				break;
			case 1:
			    LoaderQueue.goGetInstance().gvAddToLoaderQueue(bCache, Config.goGetInstance().gsGetLiveTickerLink(), "json", "json", "json", "match/json", null);
			    LoaderQueue.goGetInstance().gvStartLoaderQueue("StartLivetickerJSONLoadedNotification", 0, 100);
			    break;
			case 2:
			    String sUrl = "http://community.sportportal.example/extern/app/index.html?DEVICE=[DEVICE_ID]&ACTION=13".replace("[DEVICE_ID]", O2F_UnigueIDFinder.gsGetDeviceID(this));
			    LoaderQueue.goGetInstance().gvAddToLoaderQueue(bCache, sUrl, "json", "json", "json", "", null);
			    LoaderQueue.goGetInstance().gvStartLoaderQueue("StartAmateurTorDerWocheJSONLoadedNotification", 0, 100);
			    break;
			case 3:
				// sIDList is rebuilt from scratch on every call, while oTeamIDs keeps growing.
				sIDList = "";
				JSONArray oFavoriteTeams = FavHandler.goReadFavoriteList("favClubTeamsList");
				JSONObject oFavTeams = new JSONObject();
				// Only the first element of the stored list is read; a missing or empty list
				// leaves an empty object and so an empty ID list.
				if(oFavoriteTeams!=null&&oFavoriteTeams.length()!=0){
					oFavTeams = oFavoriteTeams.getJSONObject(0);
				}
				Iterator<?> keys = oFavTeams.keys();
				Hashtable<String, String> oGamesParams = new Hashtable<String, String>();
				// Outer values are objects whose keys are team IDs; e.g.
				// {"a":{"11":..,"12":..},"b":{"20":..}} gives "11,12,20" in key iteration order.
				while(keys.hasNext()){
					String key = (String) keys.next();
					if (oFavTeams.getJSONObject(key).length()>0){
						Iterator<?> keysInner = oFavTeams.getJSONObject(key).keys();
						while (keysInner.hasNext()){
							String InnerKey = (String) keysInner.next();
							oTeamIDs.put(InnerKey, "");
							// Adds a comma before every ID except the first.
							if(!sIDList.equals("")){
								sIDList += ",";
							}
							sIDList += InnerKey;
						}
					}
				}
				oGamesParams.put("teamid", sIDList);
				LoaderQueue.goGetInstance().gvAddToLoaderQueue(bCache, Config.goGetInstance().gsGetAppDataLink(), "json", "json", "json", "amateur/id_10117_0/?", oGamesParams);
				LoaderQueue.goGetInstance().gvStartLoaderQueue("StartMyGamesJSONLoadedNotification", 0, 100);
				break;
			default:	
				break;
			}
		} catch (Exception e){
			O2F_Log.gvLog(e.getMessage());
		}
	}
	
	/**
	 * Reads the news JSON back by the same URL level 0 queued, stores its news object as group 0,
	 * trims it to five entries and queues their preview images.
	 */
	public void gvNewsJSONLoaded(Object oParams){
		O2F_Log.gvLog("gvNewsJSONLoaded");
		try {
			O2F_Log.gvLog("sNewsJSONUrl : " + Config.goGetInstance().gsGetAppDataLink()+"news/id_10201_0");
			String sNewsJSONUrl = Config.goGetInstance().gsGetAppDataLink()+"news/id_10201_0";
			oData.put(0, O2F_FileHandler.goGetInstance().goGetJSONObject(sNewsJSONUrl).getJSONObject("news"));
			oNewsData = O2F_FileHandler.goGetInstance().goGetJSONObject(sNewsJSONUrl);
			//Nur fünf News anzeigen
			if(((JSONObject) oData.get(0)).length()>5){
				// With keys p0..p7 the length is 8, so it removes p8 (absent, no effect), then p7,
				// p6 and p5, leaving p0..p4.
				for(int i = ((JSONObject) oData.get(0)).length(); i >= 5; i--){				
					((JSONObject) oData.get(0)).remove("p"+i);
				}
			}
			// Expects keys p0..p(n-1) without gaps; a missing key or image field throws and takes
			// the error path.
			for(int i = 0; i < ((JSONObject) oData.get(0)).length(); i++){
				String sKey = "p"+String.valueOf(i);
				String sImageUrl = ((JSONObject) oData.get(0)).getJSONObject(sKey).getJSONObject("preview").getJSONObject("imageUrl").getString("value");
				LoaderQueue.goGetInstance().gvAddToLoaderQueue(true, sImageUrl, "images", "images", "images", "", null);
			}
			LoaderQueue.goGetInstance().gvStartLoaderQueue("StartNewsImagesLoadedNotification", 0, 100);
		} catch (Exception e){
		    // On failure group 0 becomes an empty object and gvNewsImagesLoaded is called
		    // directly, so the later levels still load.
		    gvDismissProgressDialog();
		    try {
				oData.put(0, new JSONObject());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		    gvNewsImagesLoaded(null);
			O2F_Log.gvLog(e.getMessage());
		}
	}
	
	/**
	 * Reached from the images notification or the news error path; it configures the presenter and
	 * mobile ads, shows group 0 on the UI thread and starts level 1.
	 */
	public void gvNewsImagesLoaded(Object oParams){	
		// goGetAdsData returns null when the news response or its ad tags are missing; the ad
		// calls then only log.
		oAds = goGetAdsData();
		gvConfigureAndLoadAds(oAds, 0);
		O2F_Log.gvLog("gvNewsImagesLoaded");
		try {
			// Local copy so the runnable uses the array held at this moment.
			final JSONArray oData = this.oData;
			this.runOnUiThread(new Runnable()
			{
			  public void run()
			  {
				O2F_Log.gvLog("News loaded before");
				oAdapter.gvSetJSONData(oData, 0);
				O2F_Log.gvLog("News loaded after");
				gvDismissProgressDialog();
			  }
			});
			gvConfigureAndLoadAds(oAds, 2);
			// Uses cache unless a reload has been requested.
			mvLoadData(bReload?false:true, 1);
		} catch (Exception e){
			gvDismissProgressDialog();
			O2F_Log.gvLog(e.getMessage());
		}
	}
	
	public void gvLivetickerJSONLoaded(Object data){
		O2F_Log.gvLog("gvLivetickerJSONLoaded");
		try {
			// The passed URL is only logged; the read below rebuilds it from the config, matching
			// level 1.
			O2F_Log.gvLog("sResultLeaguesJSONUrl : " + ((LoaderQueueData)data).gsGetURL());
			String sResultLeaguesJSONUrl = Config.goGetInstance().gsGetLiveTickerLink()+"match/json";
			oLivetickerData = O2F_FileHandler.goGetInstance().goGetJSONObject(sResultLeaguesJSONUrl);
			// Without aGames there are no logos to fetch, so the next step runs at once.
			if(oLivetickerData.optJSONObject("aGames") != null){
				
				// Queues home and guest logo for each game, then starts the queue once for all of
				// them.
				for(int i = 0; i < oLivetickerData.getJSONObject("aGames").length(); i++){
					String sKey = "p"+String.valueOf(i);
					String sImageHomeUrl = oLivetickerData.getJSONObject("aGames").getJSONObject(sKey).getString("sHomeLogoURL");
					String sImageGuestUrl = oLivetickerData.getJSONObject("aGames").getJSONObject(sKey).getString("sGuestLogoURL");

					LoaderQueue.goGetInstance().gvAddToLoaderQueue(true, sImageHomeUrl, "images", "images", "images", "", null);
					LoaderQueue.goGetInstance().gvAddToLoaderQueue(true, sImageGuestUrl, "images", "images", "images", "", null);

				}
				LoaderQueue.goGetInstance().gvStartLoaderQueue("StartLivetickerImagesLoadedNotification", 0, 100);
			} else {
				gvLivetickerImagesLoaded(null);
			}
		} catch (Exception e){
		    // Errors still continue the chain with the favourite clubs.
		    gvLoadFavList();
			gvDismissProgressDialog();
			O2F_Log.gvLog(e.getMessage());
		}
	}
	
	public void gvLivetickerImagesLoaded(Object oParams){
		O2F_Log.gvLog("gvLivetickerImagesLoaded");
		try {
			// This local oData shadows the field, which is reached below as
			// StartPageActivity.this.oData.
			final JSONObject oData = new JSONObject();
			this.runOnUiThread(new Runnable()
			{
			  public void run()
			  {
				try{
				    JSONObject oDays = null;
					// use the first ticker day that contains leagues
					for(int y = 0; y < oLivetickerData.getJSONArray("aTickerDays").length(); y++){
						JSONObject oTmpDays = oLivetickerData.getJSONArray("aTickerDays").getJSONObject(y); 
						if(oTmpDays.has("aLeagues")){
							oDays = oTmpDays;
							// lTickerday records the chosen day index and goes to the adapter with
							// the rest.
							oData.put("lTickerday", y);
							break;
						}		
					}
					// If no day has leagues, group 1 is left unchanged.
					if(oDays != null){
						oData.put("aTickerDays", oDays);
						oData.put("aGames", oLivetickerData.getJSONObject("aGames"));
					
						oData.put("aLeagues", oLivetickerData.getJSONArray("aLeagues"));

						StartPageActivity.this.oData.put(1, oData);
						O2F_Log.gvLog("Liveticker loaded before");
						oAdapter.gvSetJSONData(StartPageActivity.this.oData, 1);
						O2F_Log.gvLog("Liveticker loaded after");
					}
					
				} catch (Exception e){
					gvDismissProgressDialog();
					O2F_Log.gvLog(e.getMessage());
				}
			  }
			});	
			// Runs right after posting the runnable, not after it has finished; gvLoadFavList does
			// not read group 1.
			gvLoadFavList();
		} catch (Exception e){
		    gvLoadFavList();
			gvDismissProgressDialog();
			O2F_Log.gvLog(e.getMessage());
		}
	}
	
	public void gvAmateurTorJSONLoaded(Object data) {
	    try{
	        // Same URL as level 2 of mvLoadData, so the stored response is read back.
	        String sUrl = "http://community.sportportal.example/extern/app/index.html?DEVICE=[DEVICE_ID]&ACTION=13".replace("[DEVICE_ID]", O2F_UnigueIDFinder.gsGetDeviceID(this));
            oAmateurTorData = O2F_FileHandler.goGetInstance().goGetJSONObject(sUrl);
            // Only a non-empty TDW.IMG starts the image load; otherwise group 4 stays unset and
            // the chain ends here. A missing TDW object throws and dismisses the dialog.
            if(oAmateurTorData != null && oAmateurTorData.getJSONObject("TDW").optString("IMG") != null && !oAmateurTorData.getJSONObject("TDW").getString("IMG").equals("")){
    		    String sImageUrl = oAmateurTorData.getJSONObject("TDW").getString("IMG");
    		    LoaderQueue.goGetInstance().gvAddToLoaderQueue(true, sImageUrl, "images", "images", "images", "", null);
    		    LoaderQueue.goGetInstance().gvStartLoaderQueue("StartAmateurTorDerWocheImageLoadedNotification", 0, 100);
            }
	    } catch (Exception e){
	        gvDismissProgressDialog();
            O2F_Log.gvLog(e.getMessage());
	    }
	}
	
	public void gvAmateurTorImageLoaded(Object data){
	    // Last step of the chain, so the progress dialog is dismissed here.
	    gvDismissProgressDialog();
	    try{
	        this.runOnUiThread(new Runnable()
            {
              public void run()
              {
                try {
                    oData.put(4, oAmateurTorData);
                    oAdapter.gvSetJSONData(oData, 4);
				} catch (JSONException e) {
					e.printStackTrace();
				}
              }
            });
	    } catch (Exception e){
	        O2F_Log.gvLog(e.getMessage());
	    }
	}
	
	/**
	 * Group 2 comes straight from the stored favourite club list without a request; level 3 is
	 * started afterwards even when the put fails.
	 */
	private void gvLoadFavList(){
		try{
			final JSONArray oFavoriteClubs;

		    oFavoriteClubs = FavHandler.goReadFavoriteList("favClubList");

		    this.runOnUiThread(new Runnable()
		    {
			  public void run()
			  {
			    	O2F_Log.gvLog("Club loaded before");
				    try {
						oData.put(2, oFavoriteClubs);
						mvLoadData(true, 3);
					} catch (Exception e) {
						O2F_Log.gvLog(e.getMessage());
						mvLoadData(true, 3);	
					}
					oAdapter.gvSetJSONData(oData, 2);
					O2F_Log.gvLog("Club loaded after");		    
			  }
			});	 
		} catch (Exception e){
			O2F_Log.gvLog(e.getMessage());
		}
	}
	
	/**
	 * With no favourite teams the group gets an empty object; otherwise the response is read back
	 * by a URL built from sIDList. Group 3 is then set and level 2 started on the UI thread, and
	 * the sticky ad is configured.
	 */
	public void gvLoadFavTeamsList(Object data){
		try {
			oMyGamesData = new JSONObject();
			if (!sIDList.equals("")){
				// Built from the same link, path and sIDList that level 3 queued.
				String sMyGamesJSONUrl = Config.goGetInstance().gsGetAppDataLink()+"amateur/id_10117_0/?&teamid="+sIDList;
				oMyGamesData = O2F_FileHandler.goGetInstance().goGetJSONObject(sMyGamesJSONUrl);
			} 
			this.runOnUiThread(new Runnable()
			{
			  public void run()
			  {
				    O2F_Log.gvLog("Teams loaded before");
				    try {
						oData.put(3, oMyGamesData);
						oAdapter.gvSetJSONData(oData, 3);
						mvLoadData(true, 2);
					} catch (Exception e) {
						O2F_Log.gvLog(e.getMessage());	
					}
				    O2F_Log.gvLog("Teams loaded after");
			  }
			});
			gvConfigureAndLoadAds(oAds, 1);	
		} catch (Exception e){
			O2F_Log.gvLog(e.getMessage());
		}
	}
	
	 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Back is always consumed; cache times are cleared and the activity finishes only when
		// gbCloseMenu returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			O2F_Log.gvLog("onKeyDown Startseite");
			// back button
			if(!DataPool.goGetInstance().goGetMainActivityRef().gbCloseMenu()){
				try {
					LoaderQueue.goGetInstance().gvClearCacheTimes();
				} catch (Exception e){
					O2F_Log.gvLog(e.getMessage());
				}
				finish();
			}
			return true; 
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    
	    O2F_NotificationCenter.goGetInstance().gvDeleteObserver(this, "StartNewsJSONLoadedNotification");
		O2F_NotificationCenter.goGetInstance().gvDeleteObserver(this, "StartNewsImagesLoadedNotification");
		O2F_NotificationCenter.goGetInstance().gvDeleteObserver(this, "StartLivetickerJSONLoadedNotification");
		O2F_NotificationCenter.goGetInstance().gvDeleteObserver(this, "StartLivetickerImagesLoadedNotification");
		O2F_NotificationCenter.goGetInstance().gvDeleteObserver(this, "StartAmateurTorDerWocheJSONLoadedNotification");
		O2F_NotificationCenter.goGetInstance().gvDeleteObserver(this, "StartAmateurTorDerWocheImageLoadedNotification");
		O2F_NotificationCenter.goGetInstance().gvDeleteObserver(this, "StartMyGamesJSONLoadedNotification");
	}
	
	
	/**
	 * Posts the dismiss to the UI thread and logs any failure, so loader callbacks on other
	 * threads can call it.
	 */
	public void gvDismissProgressDialog() {
	    this.runOnUiThread(new Runnable() {
            public void run() {
              try {
                oProgressDialog.dismiss();
            } catch (Exception e) {
                O2F_Log.gvLog(e.getMessage());
            }
            }
        }); 
	}
	
	
	public void gvShowMore(View v){
		try{
			// Passes the clicked view on to the main activity; failures are only logged.
			DataPool.goGetInstance().goGetMainActivityRef().gvChangeTabByID(v);
		} catch (Exception e){
			O2F_Log.gvLog(e.getMessage());
		}
	}

	/**
	 * Returns null when the news response or its ads.adTagsStartseite object is missing.
	 */
	protected JSONObject goGetAdsData() {
		JSONObject oAdsData = null;
		try{
			oAdsData = oNewsData.getJSONObject("ads").getJSONObject("adTagsStartseite");

		} catch (Exception e){
			O2F_Log.gvLog(e.getMessage());
		}
		return oAdsData;
	}
	
	/**
	 * Level 0 presenter, 1 sticky, 2 mobile. The tag comes from field oAds and the height from the
	 * argument; every call here passes oAds. A missing key or null data throws before the
	 * configure call, so that ad is left as it was.
	 */
	public void gvConfigureAndLoadAds(JSONObject oAdsData, int lLevel){
		switch(lLevel){
		case 0:
			try{
				AdTechConstructor.gvConfigureAdView(oAds.getString("adTech_android_presenter"), oPresenter, oAdsData.getInt("adTech_android_presenter_height"));
			} catch (Exception e){
				O2F_Log.gvLog(e.getMessage());
			}
			break;
		case 1:
			try{
				AdTechConstructor.gvConfigureAdView(oAds.getString("adTech_android_sticky"), oSticky, oAdsData.getInt("adTech_android_sticky_height"));
			} catch (Exception e){
				O2F_Log.gvLog(e.getMessage());
			}
			break;	
		case 2:
			try{	
				AdTechConstructor.gvConfigureAdView(oAds.getString("adTech_android_mobile"), oMobile, oAdsData.getInt("adTech_android_mobile_height"));
			} catch (Exception e){
				O2F_Log.gvLog(e.getMessage());
			}
			break;
		default:
			break;
		}
	}

	public View goGetMobile(){
		return oMobile;
	}
	
	
	/**
	 * Falls back to the placeholder tag when the news response, the tag key or a non-empty value
	 * is missing.
	 */
	public String gsGetVideoTag(){
		String sVideoTag = "fbde_video_ad_placeholder";
		try{
			String sTag = oNewsData.getJSONObject("ads").getJSONObject("adTagsStartseite").getString("adTech_android_video");
			if (sTag != null && !sTag.equals("")){
				sVideoTag = sTag;
			}
		} catch (Exception e){
			O2F_Log.gvLog(e.getMessage());
		}
		return sVideoTag;
	}

	/**
	 * Both getters expose what level 3 of mvLoadData built from the favourite team list.
	 */
	public Hashtable<String, String> goGetTeamIDList(){
		return  oTeamIDs;
	}
	
	public String gsGetIDList(){
		return sIDList;
	}

	

}
