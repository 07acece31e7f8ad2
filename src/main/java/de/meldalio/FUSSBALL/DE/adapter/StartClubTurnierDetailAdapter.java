/*
 * Opens the start-page game detail screen when a game row of a club tournament's detail list is
 * tapped; section rows are ignored.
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
import de.meldalio.FUSSBALL.DE.activity.NavigationGroup;
import de.meldalio.FUSSBALL.DE.activity.StartClubGameDetailActivity;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;

public class StartClubTurnierDetailAdapter extends ClubTurnierDetailAdapter
{
    
    public StartClubTurnierDetailAdapter(Context oCon)
    {
        super(oCon);
    }
    
    public void onItemClick(AdapterView<?> oParent, View oCellView, int iIndex, long iRowID)
    {
        try
        {
            // The header view count is subtracted so list positions line up with oDataRefs.
            boolean isSection = oDataRefs.get(iIndex - ((ListView)oParent).getHeaderViewsCount()).gbIsSection();
            if (!isSection)
            {
                // Unlike the league variant, the item key itself becomes the game index, with no
                // lookup in the JSON.
                String sItemKey = oDataRefs.get(iIndex - ((ListView)oParent).getHeaderViewsCount()).gsGetItemKey();
                
                ((BaseActivity)oContext).gvSetShouldLoadData(false);
                
                // The hosting context must be a ClubTurnierDetailActivity; its own Intent is
                // retargeted so its extras reach the detail screen, with sGameIndex added.
                Intent oActivityIntent = ((ClubTurnierDetailActivity)oContext).getIntent();
                oActivityIntent.setClass(oContext, StartClubGameDetailActivity.class);
                
                oActivityIntent.putExtra("sGameIndex", sItemKey);
                
                
                NavigationGroup oGroup = DataPool.goGetInstance().goGetMainGroups().get("startseite");
                oGroup.gvAddNewActivity(oActivityIntent, "StartClubGameDetail");
            }
        }
        catch (Exception e)
        {
            O2F_Log.gvLog(e.getMessage());
        }
    }

}
