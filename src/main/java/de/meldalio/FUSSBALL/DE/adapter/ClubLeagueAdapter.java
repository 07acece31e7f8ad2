/*
 * Backs a league results list in the club section by supplying a club-specific view holder and
 * cell layout to the inherited LeagueAdapter. A tap on a game row opens the game detail screen
 * inside the "myclub" navigation group. The tap reuses the hosting activity's own intent, so any
 * extras that intent already carries travel along with the game key and matchday.
 */
package de.meldalio.FUSSBALL.DE.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import de.diomega.O2F.logging.O2F_Log;
import de.meldalio.FUSSBALL.DE.R;
import de.meldalio.FUSSBALL.DE.activity.BaseActivity;
import de.meldalio.FUSSBALL.DE.activity.ClubGameDetailActivity;
import de.meldalio.FUSSBALL.DE.activity.ClubLeagueActivity;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;
import de.meldalio.FUSSBALL.DE.viewholder.ClubLeagueViewHolder;

/**
 * The Class ClubLeagueAdapter.
 */
public class ClubLeagueAdapter extends LeagueAdapter
{

    /**
     * Instantiates a new club league adapter.
     * 
     * @param context
     *            the context
     */
    public ClubLeagueAdapter(Context context)
    {
        super(context);
    }
    
    /*
     * (non-Javadoc)
     * @see de.meldalio.FUSSBALL.DE.adapter.LeagueAdapter#getViewHolder(android.view.View)
     */
    @Override
    public ClubLeagueViewHolder getViewHolder(View convertView)
    {
        // A new holder is made on every call, bound to the given row view and to the adapter's
        // context.
        return new ClubLeagueViewHolder(convertView, oContext);
    }
    
    @Override
    protected int getCellView()
    {
        // Layout resource inflated for each game row, in place of the parent's default cell.
        return R.layout.amateur_result_cellview;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        try 
        {
            // The list position counts ListView header rows, so the header count is subtracted
            // before indexing oDataRefs. With one header, a tap at position 3 reads entry 2.
            // Section rows do nothing on a tap.
            if (!this.oDataRefs.get(position - ((ListView) parent).getHeaderViewsCount()).gbIsSection())
            {      
                String sItemKey =  this.oDataRefs.get(position - ((ListView) parent).getHeaderViewsCount()).gsGetItemKey();
                // The game key is read from aResults → aMatchday → the row's section key → aGames
                // → the row's item key, then prefixed with "p". If any level is missing, a
                // JSONException jumps to the catch and nothing opens.
                String sGameKey =  "p" + this.oLeagueData.getJSONObject("aResults").getJSONObject("aMatchday").getJSONObject(this.oDataRefs.get(position - ((ListView) parent).getHeaderViewsCount()).gsGetSectionKey()).getJSONObject("aGames").getString(sItemKey);
            
                ((BaseActivity) this.oContext).gvSetShouldLoadData(false);
                // The host must be a ClubLeagueActivity, otherwise the cast throws and the tap is
                // only logged. The activity's own Intent object is retargeted in place rather than
                // copied.
                Intent oIntent = ((ClubLeagueActivity) this.oContext).getIntent();
                oIntent.setClass(this.oContext, ClubGameDetailActivity.class);
                
                oIntent.putExtra("sGameIndex", sGameKey);
                oIntent.putExtra("sMatchday", ((ClubLeagueActivity) this.oContext).gsGetMatchday());
                // Navigation goes through the "myclub" main group instead of starting the activity
                // directly; "ClubGameDetail" is the tag passed with it.
                DataPool.goGetInstance().goGetMainGroups().get("myclub").gvAddNewActivity(oIntent, "ClubGameDetail");    
            }
        } 
        catch (Exception e)  
        {
            // Every failure is only logged, so a bad row leaves the screen unchanged.
            O2F_Log.gvLog(e.getMessage());
        }
    }
}
