/*
 * Handles taps in a club league's matchday list on the start page by opening the game detail
 * screen. Section rows are ignored. For a game row, the entry's section and item keys locate the
 * game in the league JSON. The activity's own Intent is then retargeted and pushed onto the
 * "startseite" navigation group.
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
import de.meldalio.FUSSBALL.DE.activity.StartClubGameDetailActivity;
import de.meldalio.FUSSBALL.DE.activity.StartClubLeagueActivity;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;

public class StartClubLeagueAdapter extends ClubLeagueAdapter
{
    public StartClubLeagueAdapter(Context oCon)
    {
        super(oCon);
    }

    public void onItemClick(AdapterView<?> oParent, View oCellView, int iIndex, long iRowID)
    {
        try
        {
            // Positions include header views, so the header count is subtracted before indexing
            // oDataRefs.
            boolean isSection = oDataRefs.get(iIndex - ((ListView)oParent).getHeaderViewsCount()).gbIsSection();
            if (!isSection)
            {
                // Read the game key from the matchday's game list
            	String sItemKey = oDataRefs.get(iIndex - ((ListView)oParent).getHeaderViewsCount()).gsGetItemKey();
            	// The game index is read from aResults.aMatchday[section key].aGames[item key] and
            	// prefixed with "p", so a stored value of "12" gives "p12".
            	String sGameKey = "p"+oLeagueData.getJSONObject("aResults").getJSONObject("aMatchday")
            			                                  .getJSONObject(oDataRefs.get(iIndex - ((ListView)oParent).getHeaderViewsCount()).gsGetSectionKey())
            			                                  .getJSONObject("aGames").getString(sItemKey);
                
                ((BaseActivity)oContext).gvSetShouldLoadData(false);
                
                // Reusing the Intent that started this screen carries its extras along; only
                // sGameIndex and sMatchday are added or overwritten.
                Intent oActivityIntent = ((StartClubLeagueActivity)oContext).getIntent();
                oActivityIntent.setClass(oContext, StartClubGameDetailActivity.class);

                oActivityIntent.putExtra("sGameIndex", sGameKey);
                oActivityIntent.putExtra("sMatchday", ((StartClubLeagueActivity)oContext).gsGetMatchday());
                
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
