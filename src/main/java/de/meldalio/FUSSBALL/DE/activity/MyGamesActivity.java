/*
 * Shows the games of the user's favourite club teams in a list. onCreate builds the list, its
 * adapter and an in-list ad view of zero height, then registers gvMyGamesJSONLoaded as the
 * observer of MyGamesJSONLoadedNotification. onResume or the header reload button call mvLoadData.
 * That method turns the stored favourites into a comma-separated team ID string and queues a load
 * for it. When the queue posts the notification, gvMyGamesJSONLoaded reads the JSON back by URL,
 * hands it to the adapter on the UI thread and loads ads. sIDList and oTeamIDs are rebuilt on each
 * load and are exposed through their getters.
 */
package de.meldalio.FUSSBALL.DE.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;

import com.adtech.mobilesdk.publisher.view.AdtechBannerView;

import de.diomega.O2F.io.O2F_FileHandler;
import de.diomega.O2F.logging.O2F_Log;
import de.diomega.O2F.util.O2F_NotificationCenter;
import de.meldalio.FUSSBALL.DE.R;
import de.meldalio.FUSSBALL.DE.adapter.MyGamesAdapter;
import de.meldalio.FUSSBALL.DE.ads.AdTechConstructor;
import de.meldalio.FUSSBALL.DE.configuration.Config;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;
import de.meldalio.FUSSBALL.DE.datahandling.LoaderQueue;
import de.meldalio.FUSSBALL.DE.helper.NavigationControllerItem;
import de.meldalio.FUSSBALL.DE.utility.FavHandler;
import de.meldalio.FUSSBALL.DE.utility.Pixel;

import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyGamesActivity extends BaseActivity
{
	private MyGamesAdapter oMyGamesAdapter = null;
	private JSONObject oJSONData = null;
	
	private ListView oGamesList = null;
	/**
	 * Comma-separated favourite team IDs, rebuilt by mvLoadData. It is also the teamid value in
	 * gvMyGamesJSONLoaded's URL, so it must not change between queuing a load and receiving its
	 * notification.
	 */
	private String sIDList = "";
	
	private WebView oNoFavsText = null;
	/**
	 * Favourite team IDs stored as keys with empty values, so the table serves as a set; it is
	 * readable through goGetTeamIDList.
	 */
	private Hashtable<String, String> oTeamIDs = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		O2F_Log.gvLog("onCreate Meine Spiele: ");
		super.onCreate(savedInstanceState);
		oJSONData = new JSONObject();
		setContentView(R.layout.activity_news);
		try
		{
			oTeamIDs = new Hashtable<String, String>();
			oGamesList = (ListView) findViewById(R.id.news_list);
			oMyGamesAdapter = new MyGamesAdapter(this);
			oNoFavsText = (WebView) findViewById(R.id.no_favs_text);
			
			oPresenter = (AdtechBannerView) findViewById(R.id.ad_presenter);
			oSticky = (AdtechBannerView) findViewById(R.id.ad_sticky);
			// This ad view is created in code, not taken from the layout. It starts with zero
			// height and GONE, so it takes no space in the list.
			oMobile = new AdtechBannerView(this);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0);
			oMobile.setLayoutParams(params);
			oMobile.setVisibility(View.GONE);
			
			AdTechConstructor.gvConfigureAdView("", oMobile, 0);
			
			gvAddMobileToListView(oGamesList);
			
			oGamesList.setAdapter(oMyGamesAdapter);
			oGamesList.setOnItemClickListener(oMyGamesAdapter);
			
			// This observer must be registered before any load starts, because mvLoadData's queue
			// reports completion only through this notification name.
			O2F_NotificationCenter.goGetInstance().gvAddObserver(this, "MyGamesJSONLoadedNotification", "gvMyGamesJSONLoaded");
			NavigationControllerItem oNavigationControllerItem = new NavigationControllerItem("Meine Spiele");
			oNavigationControllerItem.gvSetReloadButton("gvReloadData", this);
			// Pushes this screen's header onto the mygames navigation group; its reload button
			// calls gvReloadData.
			DataPool.goGetInstance().goGetMainGroups().get("mygames").gvAddHeaderInfos(oNavigationControllerItem);

		}
		catch (Exception e)
		{
			O2F_Log.gvLog(e.getMessage());
		}
	}
	
	public void gvReloadData(Object oParams)
	{
		try
		{
			Pixel.goGetInstance().gvSendATIPixel("uebersicht", "8");
			// Passes false as the cache flag, whereas onResume passes true.
			mvLoadData(false);
		}
		catch (Exception e)
		{
			O2F_Log.gvLog(e.getMessage());
		}
	}
	
	private void mvLoadData(boolean bCache)
	{
		this.sIDList = "";
		oTeamIDs.clear();
		oProgressDialog.show();
		try
		{
			JSONArray oFavoriteTeams = FavHandler.goReadFavoriteList("favClubTeamsList");
			JSONObject oFavTeams = new JSONObject();
			// Favourites are stored as an array whose first element maps group keys to objects
			// keyed by team ID. When no list is stored, the empty object leaves sIDList empty.
			if (oFavoriteTeams != null && oFavoriteTeams.length() != 0)
				oFavTeams = oFavoriteTeams.getJSONObject(0);
			Iterator<?> keys = oFavTeams.keys();
			Hashtable<String, String > oParams = new Hashtable<String, String>();
			while( keys.hasNext() )
			{
				String key = (String)keys.next();
				if (oFavTeams.getJSONObject(key).length() > 0)
				{
					Iterator<?> keysInner = oFavTeams.getJSONObject(key).keys();
					while( keysInner.hasNext() )
					{
						String InnerKey = (String)keysInner.next();
						oTeamIDs.put(InnerKey, "");
						// A comma goes only between IDs, so inner keys 12 and 34 give "12,34".
						if (!this.sIDList.equals(""))
						{
							this.sIDList += ",";
						}
						this.sIDList += InnerKey;
					}
				}
			}
			oParams.put("teamid", this.sIDList);
			// With no favourite team, nothing is requested; the local asset page is shown and the
			// list is emptied instead.
			if (!this.sIDList.equals(""))
			{
				LoaderQueue.goGetInstance().gvAddToLoaderQueue(bCache, Config.goGetInstance().gsGetAppDataLink(), "json", "json", "json", "amateur/id_10117_0/?", oParams);
				LoaderQueue.goGetInstance().gvStartLoaderQueue("MyGamesJSONLoadedNotification", 0, 100);
				oNoFavsText.setVisibility(View.GONE);
			}
			else
			{
				oNoFavsText.setVisibility(View.VISIBLE);
				oNoFavsText.loadUrl("file:///android_asset/meinespiele.html");
				// Clearing the adapter and dismissing the dialog touch views, so both run on the
				// UI thread.
				runOnUiThread(new Runnable()
				{	
					@Override
					public void run()
					{
						oMyGamesAdapter.gvClearList();
						oProgressDialog.dismiss();
					}
				});
			}
		}
		catch (Exception e)
		{
			O2F_Log.gvLog(e.getMessage());
		}
	}

	@Override
    public void onResume()
    {

		O2F_Log.gvLog("onResume Meine Spiele");
        super.onResume();
		// Data loads only when the inherited counter equals 1. If bShouldLoadData is false, only
		// the ads are configured, and the flag is then set so the next such resume loads data.
		if (iOnResumeCounter == 1)
		{
	        Pixel.goGetInstance().gvSendATIPixel("uebersicht","8");
			if (bShouldLoadData)
			{
				mvLoadData(true);
			}
			else
			{
				gvConfigureAndLoadAds(goGetAdsData());
				bShouldLoadData = true;
			}
		}
    }
	
	public String gsGetIDList()
	{
		return this.sIDList;
	}
	
	public Hashtable<String, String> goGetTeamIDList()
	{
		return this.oTeamIDs;
	}

	@Override
	protected JSONObject goGetAdsData()
	{
		JSONObject oAdsData = null;
		try
		{
			// Ad tags come from the news feed's ads object under adTagsMyGames. Any missing key or
			// failed read returns null.
			String sNewsJSONUrl = Config.goGetInstance().gsGetAppDataLink()+"news/id_10201_0";
			oAdsData = O2F_FileHandler.goGetInstance().goGetJSONObject(sNewsJSONUrl).getJSONObject("ads").getJSONObject("adTagsMyGames");
		}
		catch (Exception e)
		{
			O2F_Log.gvLog(e.getMessage());
		}
		return oAdsData;
	}
	
	public void gvMyGamesJSONLoaded(Object oParams)
	{
		O2F_Log.gvLog("gvMyGamesJSONLoaded");
		try
		{
			// Uses the same base, path and teamid as the request queued in mvLoadData, so this URL
			// matches that request.
			String sMyGamesJSONUrl = Config.goGetInstance().gsGetAppDataLink()+"amateur/id_10117_0/?&"+"teamid="+this.sIDList;
			oJSONData = O2F_FileHandler.goGetInstance().goGetJSONObject(sMyGamesJSONUrl);
			// The row to scroll to is the sum of the two aMeta counts, so 2 and 5 select row 7. It
			// is computed into a final local here because the UI runnable captures it.
			final int iScrollPosition = oJSONData.getJSONObject("aMeta").getInt("lCountDaysBefore") + oJSONData.getJSONObject("aMeta").getInt("lCountMatchesBefore");
			runOnUiThread(new Runnable() {
				@Override
				public void run()
				{
					oMyGamesAdapter.gvSetJSONData(oJSONData);
					oProgressDialog.dismiss();
					oGamesList.setSelection(iScrollPosition);
				}
			});
			this.gvConfigureAndLoadAds(goGetAdsData());
			O2F_Log.gvLog("oJSONData : "+oJSONData.toString());
			
		}
		catch (Exception e)
		{
			// The progress dialog is dismissed on any failure too, so the screen does not stay
			// blocked.
			runOnUiThread(new Runnable() {
				@Override
				public void run()
				{
					oProgressDialog.dismiss();
				}
			});
			O2F_Log.gvLog(e.getMessage());
		}
		
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Removes the observer so the notification center no longer calls a destroyed activity.
		O2F_NotificationCenter.goGetInstance().gvDeleteObserver(this, "MyGamesJSONLoadedNotification");
	}
}
