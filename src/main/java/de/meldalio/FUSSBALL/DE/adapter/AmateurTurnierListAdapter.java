/*
 * Handles taps in a tournament list by opening the tournament detail screen in the result leagues
 * navigation group. The tapped row's JSON supplies the title, and its position after the list
 * headers becomes the matchday key.
 */
package de.meldalio.FUSSBALL.DE.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import de.diomega.O2F.logging.O2F_Log;
import de.meldalio.FUSSBALL.DE.activity.AmateurTurnierDetailActivity;
import de.meldalio.FUSSBALL.DE.activity.BaseActivity;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;

import org.json.JSONObject;

public class AmateurTurnierListAdapter extends ClubTurnierListAdapter {

	public AmateurTurnierListAdapter(Context context) {
		super(context);
	}

    
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
        O2F_Log.gvLog("AmateurTurnierListAdapter onItemClick");
		Intent oIntent = null;
		String sActivityID = "";
		
		try 
		{
			((BaseActivity) oContext).gvSetShouldLoadData(false);
			
			// Headers are subtracted so the JSON row lines up with the tap; with one header, a tap
			// at position 3 reads row 2 and sends matchday "p2".
			JSONObject oData = (JSONObject)getItem(position - ((ListView)parent).getHeaderViewsCount());
			
			sActivityID = "AmateurTurnierList";
			
			oIntent = getClickIntent();
			
			oIntent.putExtra("sTitle", oData.getString("sName"));
			oIntent.putExtra("sTitleText", oData.getString("sName"));
			oIntent.putExtra("sMatchday", "p"+(position - ((ListView)parent).getHeaderViewsCount()));
			
			DataPool.goGetInstance().goGetMainGroups().get("resultleagues").gvAddNewActivity(oIntent, sActivityID);
		} 
		catch (Exception e) 
		{
			O2F_Log.gvLog(e.getMessage());
		}
	}	

	/**
	 * Retargets the adapter's oIntent field to the tournament detail screen and returns that same
	 * object, so extras the caller adds land on it.
	 */
	@Override
	protected Intent getClickIntent() 
	{
		oIntent.setClass(oContext, AmateurTurnierDetailActivity.class);
		return oIntent;
	}		
}
