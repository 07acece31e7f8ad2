/*
 * Opens the game detail screen for a tapped row of a tournament detail list, inside the result
 * leagues navigation group. Section rows are ignored, and the tapped row's item key becomes the
 * game index passed on.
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
import de.meldalio.FUSSBALL.DE.activity.ClubTurnierDetailActivity;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;

public class AmateurTurnierDetailAdapter extends ClubTurnierDetailAdapter 
{

	public AmateurTurnierDetailAdapter(Context context) 
	{
		super(context);
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		Intent oIntent = null;
		String sItemKey = "";
		
		try 
		{
			// Subtracting the ListView header count turns the click position into an index in
			// oDataRefs; a section row does nothing.
			if (!oDataRefs.get(position-((ListView)parent).getHeaderViewsCount()).gbIsSection())
			{
				sItemKey = oDataRefs.get(position-((ListView)parent).getHeaderViewsCount()).gsGetItemKey();	
								
				((BaseActivity) oContext).gvSetShouldLoadData(false);
				
				// The current screen's own intent is reused and retargeted, so its extras carry
				// over next to the game index, while the matchday is sent empty.
				oIntent = ((ClubTurnierDetailActivity)oContext).getIntent();
				oIntent.setClass(oContext, AmateurGameDetailActivity.class);
				
				oIntent.putExtra("sGameIndex", sItemKey);
				oIntent.putExtra("sMatchday", "");
				
				DataPool.goGetInstance().goGetMainGroups().get("resultleagues").gvAddNewActivity(oIntent, "AmateurGameDetail");	
			}
		} 
		catch (Exception e) 
		{
			O2F_Log.gvLog(e.getMessage());
		}
	}	
}
