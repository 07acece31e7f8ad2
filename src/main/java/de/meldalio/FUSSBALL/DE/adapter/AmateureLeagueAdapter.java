/*
 * Opens the game detail screen for a tapped game in a league's matchday list, within the result
 * leagues navigation group. The row's section key picks the matchday in the league JSON, and its
 * item key picks a game there, whose stored value becomes the game index.
 */
package de.meldalio.FUSSBALL.DE.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import de.diomega.O2F.logging.O2F_Log;
import de.meldalio.FUSSBALL.DE.activity.AmateurGameDetailActivity;
import de.meldalio.FUSSBALL.DE.activity.BaseActivity;
import de.meldalio.FUSSBALL.DE.activity.ClubLeagueActivity;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;

import org.json.JSONObject;

public class AmateureLeagueAdapter extends ClubLeagueAdapter {

	public AmateureLeagueAdapter(Context context) {
		super(context);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		Intent oIntent = null;
		JSONObject oGames = null;
		String sGameIndex = "";
		String sItemKey = "";
		
		try 
		{
			if (!oDataRefs.get(position-((ListView)parent).getHeaderViewsCount()).gbIsSection())
			{
				sItemKey = oDataRefs.get(position-((ListView)parent).getHeaderViewsCount()).gsGetItemKey();
				// Path is aResults, then aMatchday, then the row's section key, then aGames; if
				// any level is missing, the call throws and the click is only logged.
				oGames = oLeagueData.getJSONObject("aResults").getJSONObject("aMatchday").getJSONObject(oDataRefs.get(position-((ListView)parent).getHeaderViewsCount()).gsGetSectionKey()).getJSONObject("aGames");
				// If aGames maps the item key to "4", the game index sent is "p4".
				sGameIndex = "p"+oGames.getString(sItemKey);
				
				((BaseActivity) oContext).gvSetShouldLoadData(false);
				
				oIntent = ((ClubLeagueActivity)oContext).getIntent();
				oIntent.setClass(oContext, AmateurGameDetailActivity.class);
				
				oIntent.putExtra("sGameIndex", sGameIndex);
				oIntent.putExtra("sMatchday", ((ClubLeagueActivity)oContext).gsGetMatchday());
				
				DataPool.goGetInstance().goGetMainGroups().get("resultleagues").gvAddNewActivity(oIntent, "AmateurGameGameDetail");
			}
		} 
		catch (Exception e) 
		{
			O2F_Log.gvLog(e.getMessage());
		}
	}

}
