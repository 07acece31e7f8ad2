/*
 * Start-page version of the club tournament list: a tapped row opens the tournament detail screen
 * for that matchday through the "startseite" navigation group.
 */
package de.meldalio.FUSSBALL.DE.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import de.diomega.O2F.logging.O2F_Log;
import de.meldalio.FUSSBALL.DE.activity.BaseActivity;
import de.meldalio.FUSSBALL.DE.activity.NavigationGroup;
import de.meldalio.FUSSBALL.DE.activity.StartClubTurnierDetailActivity;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;

import org.json.JSONObject;

public class StartClubTurnierListAdapter extends ClubTurnierListAdapter
{
    
    public StartClubTurnierListAdapter(Context oCon)
    {
        super(oCon);
    }
    
    @Override
    public void onItemClick(AdapterView<?> oParent, View oCellView, int iIndex, long iRowID)
    {
        O2F_Log.gvLog("StartClubTurnierListAdapter onItemClick");
        try
        {
            ((BaseActivity)oContext).gvSetShouldLoadData(false);
            
            // Header views are subtracted so the position matches the row keys; with one header,
            // position 3 is row "p2", which is also sent as sMatchday.
            JSONObject oData = (JSONObject) getItem(iIndex - ((ListView)oParent).getHeaderViewsCount());
            
            String sActivityID = "StartClubTurnierDetail";
            
            // getClickIntent returns the inherited oIntent retargeted, so every click reuses the
            // same Intent object and overwrites its extras.
            Intent oActivityIntent = getClickIntent();
            
            oActivityIntent.putExtra("sTitle", oData.getString("sName"));
            oActivityIntent.putExtra("sTitleText", oData.getString("sName"));
            // Extra für das Laden und Anzeigen von Details für einen Indizierten Spieltag
            oActivityIntent.putExtra("sMatchday", "p"+(iIndex - ((ListView)oParent).getHeaderViewsCount()));
            
            
            
            NavigationGroup oGroup = DataPool.goGetInstance().goGetMainGroups().get("startseite");
            oGroup.gvAddNewActivity(oActivityIntent, sActivityID);
        }
        catch (Exception e)
        {
            O2F_Log.gvLog(e.getMessage());
        }
    }
    
    /**
     * Only the target class of oIntent changes; extras already on it stay.
     */
    protected Intent getClickIntent()
    {
        oIntent.setClass(oContext, StartClubTurnierDetailActivity.class);
        
        return oIntent;
    }
}
