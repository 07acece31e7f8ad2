/*
 * Builds a club tournament detail list on top of DFBDetailAdapter by supplying the amateur result
 * cell layout and a ClubTurnierViewHolder. A tap on a non-section row opens game detail in the
 * "myclub" group, reusing the host activity's intent with "sGameIndex" set to that row's item key.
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
import de.meldalio.FUSSBALL.DE.activity.ClubTurnierDetailActivity;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;
import de.meldalio.FUSSBALL.DE.viewholder.ClubTurnierViewHolder;

/**
 * The Class ClubTurnierDetailAdapter.
 */
public class ClubTurnierDetailAdapter extends DFBDetailAdapter
{

    /**
     * Instantiates a new club turnier detail adapter.
     * 
     * @param context
     *            the context
     */
    public ClubTurnierDetailAdapter(Context context)
    {
        super(context);
    }
    
    @Override
    protected int getCellView()
    {
        // Layout inflated for each game row instead of the parent's default.
        return R.layout.amateur_result_cellview;
    }
    
    /*
     * (non-Javadoc)
     * @see de.meldalio.FUSSBALL.DE.adapter.DFBDetailAdapter#getViewHolder(android.view.View)
     */
    @Override
    protected ClubTurnierViewHolder getViewHolder(View convertView)
    {
        // A new holder is built per call, bound to the row view and context.
        return new ClubTurnierViewHolder(convertView, oContext);
    }

    /*
     * (non-Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        String sItemKey = "";
        Intent oIntent = null;

        try
        {
            // The header count is removed from the position before indexing oDataRefs, and section
            // rows ignore taps.
            if (!this.oDataRefs.get(position - ((ListView) parent).getHeaderViewsCount()).gbIsSection())
            {
                // The row's item key is passed on as the game index as-is, without a lookup or a
                // "p" prefix.
                sItemKey = this.oDataRefs.get(position - ((ListView) parent).getHeaderViewsCount()).gsGetItemKey();
                ((BaseActivity) oContext).gvSetShouldLoadData(false);

                // The host must be a ClubTurnierDetailActivity. Its own Intent is retargeted, so
                // the extras it already holds stay on it.
                oIntent = ((ClubTurnierDetailActivity) this.oContext).getIntent();
                oIntent.setClass(oContext, ClubGameDetailActivity.class);
                
                oIntent.putExtra("sGameIndex", sItemKey);
                // Opened in the "myclub" group under the tag "ClubGameDetail"; any failure is only
                // logged.
                DataPool.goGetInstance().goGetMainGroups().get("myclub").gvAddNewActivity(oIntent, "ClubGameDetail");
            }
        }
        catch (Exception e)
        {
            O2F_Log.gvLog(e.getMessage());
        }
    }

}
