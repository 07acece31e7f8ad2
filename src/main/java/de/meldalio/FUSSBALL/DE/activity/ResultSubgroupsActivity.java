/*
 * Shows the subgroup level of the result leagues. The intent extras sResultSelection and sTitle
 * configure the adapter, and the league JSON is queued for loading. The loader's notification then
 * calls back into gvResultLeaguesJSONLoaded. The observer is added in mvLoadData and removed in
 * onDestroy. The sTitle extra also keys the tracking tag and the ad tags. The back key is routed
 * to the "resultleagues" navigation group instead of the default handling.
 */
package de.meldalio.FUSSBALL.DE.activity;

import android.content.Intent;
import android.view.KeyEvent;

import de.diomega.O2F.io.O2F_FileHandler;
import de.diomega.O2F.logging.O2F_Log;
import de.diomega.O2F.util.O2F_NotificationCenter;
import de.meldalio.FUSSBALL.DE.configuration.Config;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;
import de.meldalio.FUSSBALL.DE.datahandling.LoaderQueue;
import de.meldalio.FUSSBALL.DE.utility.Pixel;

import org.json.JSONObject;

public class ResultSubgroupsActivity extends ResultActivity {
	
	@Override
	protected void mvLoadData(boolean a_vbCache) {
		
		try {
			
			oProgressDialog.show();
			O2F_Log.gvLog("gvInit Subgroups: ");
						
			oResultLeaguesAdapter.setSubgroup();
			Intent oSubgroupsIntent = getIntent();
			String sResultSelection = oSubgroupsIntent.getExtras().getString("sResultSelection");
			oResultLeaguesAdapter.setResultSelection(sResultSelection);
			
			String sTitle = getIntent().getExtras().getString("sTitle");
			oResultLeaguesAdapter.gvSetSubgroup(sTitle);
			
			// Notification Setzen
			O2F_NotificationCenter.goGetInstance().gvAddObserver(this, "ResultLeaguesSubgroupsJSONLoadedNotification", "gvResultLeaguesJSONLoaded");
		
			// Ligen laden
			Config oConfig = Config.goGetInstance();
			String sAppDataLink = oConfig.gsGetAppDataLink();			
			// The observer was registered just above, before the queue starts, so the loaded
			// notification has a listener when it fires. a_vbCache is handed to the queue
			// unchanged.
			LoaderQueue.goGetInstance().gvAddToLoaderQueue(a_vbCache, sAppDataLink, "json", "json", "json", "ligen/id_10102_0", null);
			// The notification name passed here must match the one the observer listens for, or
			// gvResultLeaguesJSONLoaded is never called.
			LoaderQueue.goGetInstance().gvStartLoaderQueue("ResultLeaguesSubgroupsJSONLoadedNotification",0,100);
		}
		catch (Exception error) { O2F_Log.gvLog(error.getMessage()); }
			
	}
	
	@Override
	public String gsGetATIPixelTag() {
		// For example, sTitle "Kreisliga" gives "Kreisliga::uebersicht".
		return getIntent().getExtras().getString("sTitle") + "::uebersicht";
	}
	
	@Override
	protected JSONObject goGetAdsData() {
		
		JSONObject oAdsData = null; 
		
		try{
			 // The ad tags come from the news JSON, not the leagues JSON, under
			 // ads.adTagsSubgroups and keyed by the subgroup title. If any level is missing, the
			 // code throws, the error is logged, and the method returns null.
			 String sNewsJSONUrl = Config.goGetInstance().gsGetAppDataLink() + "news/id_10201_0";
			 JSONObject oJSONData = O2F_FileHandler.goGetInstance().goGetJSONObject(sNewsJSONUrl);
			 String sTitle = getIntent().getExtras().getString("sTitle");
			 oAdsData = oJSONData.getJSONObject("ads").getJSONObject("adTagsSubgroups").getJSONObject(sTitle);
		 }
		 catch(Exception error){ O2F_Log.gvLog(error.getMessage()); }
		
		 return oAdsData;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		O2F_NotificationCenter.goGetInstance().gvDeleteObserver(this, "ResultLeaguesSubgroupsJSONLoadedNotification");
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    
		boolean bResult = false;
	    
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	O2F_Log.gvLog("onKeyDown subgroup");
	    	// The back key is always consumed here. When gbCloseMenu returns true, neither the
	    	// pixel nor the back navigation happens. Only a false result sends pixel level "2" and
	    	// steps the "resultleagues" group back.
	    	if (!DataPool.goGetInstance().goGetMainActivityRef().gbCloseMenu()) {
	    		Pixel.goGetInstance().gvSendATIPixel(this.gsGetATIPixelTag(), "2");
	    		NavigationGroup oNavigationGroup = DataPool.goGetInstance().goGetMainGroups().get("resultleagues");
		    	oNavigationGroup.back();	
	    	}
	    	bResult = true;
	    } else {
	    	bResult = super.onKeyDown(keyCode, event);
	    }
	    
	    return bResult;
	};
}
