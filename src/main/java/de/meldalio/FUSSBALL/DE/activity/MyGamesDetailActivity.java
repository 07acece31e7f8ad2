/*
 * Game detail screen for the my-games group, reusing the club game detail flow with its own group
 * key and notification names. It requests the same team-based games feed, using the ID list passed
 * in the intent extra sIDList. It reads the selected game out of oJSONData using the section and
 * game indices from the intent. Ad tags come from the news feed's adTagsMyGames object.
 */
package de.meldalio.FUSSBALL.DE.activity;

import de.diomega.O2F.io.O2F_FileHandler;
import de.diomega.O2F.logging.O2F_Log;
import de.meldalio.FUSSBALL.DE.configuration.Config;
import de.meldalio.FUSSBALL.DE.datahandling.LoaderQueue;

import java.util.Hashtable;

import org.json.JSONObject;

public class MyGamesDetailActivity extends ClubGameDetailActivity
{

	@Override
	protected void gvSetGroup()
	{
		this.sGroup = "mygames";
	}

	@Override
	protected void gvSetNotifications()
	{
		this.sNotification = "MyGamesGameDetailJSONLoadedNotification";
		this.sImageNotification = "MyGamesGameDetailImagesLoadedNotification";
	}
	
	@Override
	protected void mvLoadData(boolean bCache, String sMatchday)
	{
		this.oProgressDialog.show();
		Hashtable<String, String > oParams = new Hashtable<String, String>();
		String sIDList = getIntent().getExtras().getString("sIDList");
		oParams.put("teamid", sIDList);
		LoaderQueue.goGetInstance().gvAddToLoaderQueue(bCache, Config.goGetInstance().gsGetAppDataLink(), "json", "json", "json", "amateur/id_10117_0/?", oParams);
		LoaderQueue.goGetInstance().gvStartLoaderQueue(this.sNotification, 0, 100);
	}

	@Override
	protected JSONObject goGetAdsData()
	{
		JSONObject oAdsData = null;
		try
		{
			String sNewsJSONUrl = Config.goGetInstance().gsGetAppDataLink()+"news/id_10201_0";
			oAdsData = O2F_FileHandler.goGetInstance().goGetJSONObject(sNewsJSONUrl).getJSONObject("ads").getJSONObject("adTagsMyGames");
		}
		catch (Exception e)
		{
			O2F_Log.gvLog(e.getMessage());
		}
		return oAdsData;
	}
	
	@Override
	public String gsGetATIPixelTag()
	{
		return "spielinfo";
	}

	@Override
	protected String gsGetHeaderName()
	{
		return "MEINE SPIELE";
	}

	@Override
	protected JSONObject goGetGameData()
	{
		JSONObject oGameData = new JSONObject();
		try
		{
			String sSectionKey = getIntent().getExtras().getString("sSectionIndex");
			String sGameKey = getIntent().getExtras().getString("sGameIndex");
			// sSectionIndex names an array in aMatches, and sGameIndex is parsed as a position in
			// it, so "3" picks the fourth game. Any failure returns an empty object.
			oGameData = this.oJSONData.getJSONObject("aMatches").getJSONArray(sSectionKey).getJSONObject(Integer.valueOf(sGameKey));
		}
		catch (Exception e)
		{
			O2F_Log.gvLog(e.getMessage());
		}
		return oGameData;
	}
	
}
