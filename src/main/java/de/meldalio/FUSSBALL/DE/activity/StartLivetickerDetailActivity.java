/*
 * Live-ticker detail screen for the "startseite" group, with its own notifications and fixed
 * tracking values. gvShowTable opens StartLivetickerTableActivity in the same group. It passes
 * Meta.matchday_cid from the loaded JSON as the "cid" extra.
 */
package de.meldalio.FUSSBALL.DE.activity;

import android.content.Intent;

import de.diomega.O2F.logging.O2F_Log;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;

import org.json.JSONObject;

public class StartLivetickerDetailActivity extends LiveTickerDetailActivity {
	
	@Override
	protected void gvSetNotifications() {
		sNotification = "StartLivetickerDetailJSONLoadedNotification";
		sImageNotification = "StartLivetickerDetailImagesLoadedNotification";
	}
	
	@Override
	protected void gvSetGroup() {
		sGroup = "startseite";
	}
	
	@Override
	public void gvShowTable(Object a_oParams) {
		
		try{
			
			Intent oIntent=new Intent(this, StartLivetickerTableActivity.class);
			
			// If Meta or matchday_cid is missing, the exception is logged and no table screen is
			// pushed.
			JSONObject oMetaResult = oJSONData.getJSONObject("Meta");
			String sCid = oMetaResult.getString("matchday_cid");
			
			oIntent.putExtra("cid", sCid);

			NavigationGroup oNavigationGroup = DataPool.goGetInstance().goGetMainGroups().get(sGroup);
			oNavigationGroup.gvAddNewActivity(oIntent, "liveticker_table");
				
		}
		 catch(Exception error){ O2F_Log.gvLog(error.getMessage()); }
	}
	
	@Override
	public String gsGetATIPixelTag() {
		return "live-ticker::detailseite";
	}
	
	@Override
	public String gsGetATIPixelLevel2() {
		return "7";
	}
	
}
