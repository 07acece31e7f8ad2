/*
 * Builds a club tournament list on top of DFBListAdapter. A tap opens the tournament detail screen
 * in the "myclub" group, passing the tournament's name as its title and the tapped row's index, in
 * "p" form, as "sMatchday".
 */
package de.meldalio.FUSSBALL.DE.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import de.diomega.O2F.logging.O2F_Log;
import de.meldalio.FUSSBALL.DE.activity.BaseActivity;
import de.meldalio.FUSSBALL.DE.activity.ClubTurnierDetailActivity;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;

import org.json.JSONObject;

/**
 * The Class ClubTurnierListAdapter.
 */
public class ClubTurnierListAdapter extends DFBListAdapter
{

    /**
     * Instantiates a new club turnier list adapter.
     * 
     * @param context
     *            the context
     */
    public ClubTurnierListAdapter(Context context)
    {
        super(context);
    }
    
    /*
     * (non-Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override 
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        O2F_Log.gvLog("ClubTurnierListAdapter onItemClick");
        
        JSONObject oData = null;
        String sActivityID = "";
        Intent oIntent = null;
        try
        {
            ((BaseActivity) oContext).gvSetShouldLoadData(false);
            
            // The inherited getItem is called with the header-adjusted index, and its result is
            // cast to JSONObject.
            oData = (JSONObject) this.getItem(position - ((ListView) parent).getHeaderViewsCount());
            
            sActivityID = "ClubTurnierDetail";
            oIntent = this.getClickIntent();
            oIntent.putExtra("sTitle", oData.getString("sName"));
            oIntent.putExtra("sTitleText", oData.getString("sName"));
            // With one header view, a tap at position 3 sends "p2".
            oIntent.putExtra("sMatchday", "p" + (position - ((ListView) parent).getHeaderViewsCount()));
            
            // Opened in the "myclub" group under "ClubTurnierDetail"; if the lookup or cast fails,
            // the exception is logged and nothing opens.
            DataPool.goGetInstance().goGetMainGroups().get("myclub").gvAddNewActivity(oIntent, sActivityID);
        }
        catch (Exception e)
        {
            O2F_Log.gvLog(e.getMessage());
        }
        
    }
    
    /*
     * (non-Javadoc)
     * @see de.meldalio.FUSSBALL.DE.adapter.DFBListAdapter#getClickIntent()
     */
    @Override
    protected Intent getClickIntent()
    {
        // Instead of creating a new Intent, this retargets the inherited oIntent object, so extras
        // already on it are kept alongside those added in onItemClick.
        oIntent.setClass(oContext, ClubTurnierDetailActivity.class);
        return oIntent;
    }

}
