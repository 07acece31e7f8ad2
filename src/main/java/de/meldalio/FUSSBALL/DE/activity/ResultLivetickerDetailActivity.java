/*
 * Adapts the inherited live-ticker detail screen to the "resultleagues" navigation group. It sets
 * its own JSON and image notification names. When a table is requested, it opens the matchday
 * table as a child screen in that group.
 */
package de.meldalio.FUSSBALL.DE.activity;

import android.content.Intent;

import de.diomega.O2F.logging.O2F_Log;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;

import org.json.JSONObject;

public class ResultLivetickerDetailActivity extends LiveTickerDetailActivity {

	@Override
	protected void gvSetNotifications() {
		sNotification = "ResultLivetickerDetailJSONLoadedNotification";
		sImageNotification = "ResultLivetickerDetailImagesLoadedNotification";
	}
	
	@Override
	protected void gvSetGroup() {
		sGroup = "resultleagues";
	}
	
	@Override
	public void gvShowTable(Object a_oParams) {
		
		try{
			
			// The inherited flag is cleared before anything else, so it is already false when the
			// table screen is pushed.
			bShouldLoadData = false;
			
			Intent oIntent=new Intent(this, ResultLiveTickerTableActivity.class);
			
			// If the Meta object or the matchday_cid key is missing, the code throws, only the
			// message is logged, and no table screen is added.
			JSONObject oMetaResult = oJSONData.getJSONObject("Meta");
			String sCid = oMetaResult.getString("matchday_cid");
			
			oIntent.putExtra("cid", sCid);

			NavigationGroup oNavigationGroup = DataPool.goGetInstance().goGetMainGroups().get(sGroup);
			oNavigationGroup.gvAddNewActivity(oIntent, "liveticker_table");
				
		}
		 catch(Exception error){ O2F_Log.gvLog(error.getMessage()); }
	};
	
}
