/*
 * Shows a live ticker league table for the competition given by the intent's "cid" extra. onCreate
 * wires the list, ads, adapter and header and registers for the load notification. The first
 * resume and each gvReloadData call send the page pixel and queue the table download. When the
 * loader posts the notification, gvTableJSONLoaded reads the JSON, hands the table to the adapter
 * on the UI thread and then loads the ads. The notification name and navigation group come from
 * overridable hooks, so subclasses can reuse the same flow.
 */
package de.meldalio.FUSSBALL.DE.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.adtech.mobilesdk.publisher.view.AdtechBannerView;

import de.diomega.O2F.io.O2F_FileHandler;
import de.diomega.O2F.logging.O2F_Log;
import de.diomega.O2F.util.O2F_NotificationCenter;
import de.meldalio.FUSSBALL.DE.R;
import de.meldalio.FUSSBALL.DE.adapter.LivetickerTableAdapter;
import de.meldalio.FUSSBALL.DE.ads.AdTechConstructor;
import de.meldalio.FUSSBALL.DE.configuration.Config;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;
import de.meldalio.FUSSBALL.DE.datahandling.LoaderQueue;
import de.meldalio.FUSSBALL.DE.helper.NavigationControllerItem;
import de.meldalio.FUSSBALL.DE.utility.Pixel;

import java.util.Hashtable;

import org.json.JSONObject;

public class LiveTickerTableActivity extends BaseActivity
{
	protected LayoutInflater oInflater = null;
	protected LivetickerTableAdapter oTableAdapter = null;
	protected JSONObject oJSONData = null;
	protected ListView oTableList = null;
	protected String sNotification = "";
	protected Object sGroup = "";

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		O2F_Log.gvLog("onCreate Tabelle Liveticker: ");
		super.onCreate(savedInstanceState);

		// These hooks run before setContentView because sNotification and sGroup are needed below
		// for the observer and the header.
		gvSetNotifications();
		gvSetGroup();

		setContentView(R.layout.activity_liveticker_table);
		try
		{
			oTableList = (ListView) findViewById(R.id.league_table_list);

			// Adds ads to the table list view
			oPresenter = (AdtechBannerView) findViewById(R.id.ad_presenter);
			oSticky = (AdtechBannerView) findViewById(R.id.ad_sticky);
			// The in-list ad starts hidden with zero height, so it takes no space until an ad is
			// configured and loaded.
			oMobile = new AdtechBannerView(this);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0);
			oMobile.setLayoutParams(params);
			oMobile.setVisibility(View.GONE);
			AdTechConstructor.gvConfigureAdView("", oMobile, 0);
			gvAddMobileToListView(oTableList);

			oTableAdapter = new LivetickerTableAdapter(this);
			oTableList.setAdapter(oTableAdapter);
			
			// The observer is registered by method name, so renaming gvTableJSONLoaded would break
			// delivery without a compile error.
			O2F_NotificationCenter.goGetInstance().gvAddObserver(this, sNotification, "gvTableJSONLoaded");

			NavigationControllerItem oNavigationControllerItem = new NavigationControllerItem("LIVE-TABELLE");
			
			// The sGroup key must exist in the main groups, otherwise the header call throws and
			// is only logged.
			NavigationGroup oGroupController = DataPool.goGetInstance().goGetMainGroups().get(sGroup);
			oGroupController.gvAddHeaderInfos(oNavigationControllerItem);

		}
		catch (Exception e)
		{
			O2F_Log.gvLog(e.getMessage());
		}
	}

	/**
	 * The same as the first resume, except that the cache flag is false instead of true.
	 */
	public void gvReloadData(Object oParams)
	{
		try
		{
			Pixel.goGetInstance().gvSendATIPixel(gsGetATIPixelTag(), gsGetATIPixelLevel2());
			mvLoadData(false);	
		}
		catch (Exception e)
		{
			O2F_Log.gvLog(e.getMessage());
		}
	}

	@Override
	public void onResume()
	{
		O2F_Log.gvLog("onResume Ergebnisse:");
		super.onResume();
		if (iOnResumeCounter == 1)
		{
			Pixel.goGetInstance().gvSendATIPixel(gsGetATIPixelTag(), gsGetATIPixelLevel2());
			mvLoadData(true);
		}
	}

	protected JSONObject goGetAdsData()
	{
		JSONObject oAdsData = null;
		
		try
		{
			
			// The ad tags are read from a fixed news entry, not from the table data.
			String sUrl = Config.goGetInstance().gsGetAppDataLink() + "news/id_10201_0";
			
			// Returns null if the file or either key is missing, and the error is only logged.
			oAdsData = O2F_FileHandler.goGetInstance().goGetJSONObject(sUrl).getJSONObject("ads").getJSONObject("adTagsLiveTicker");
			
		}
		catch (Exception e)
		{
			O2F_Log.gvLog(e.getMessage());
		}
		
		return oAdsData;
	}
	
	protected void gvSetNotifications()
	{
		sNotification = "LivetickerTableJSONLoadedNotification";
	}

	protected void gvSetGroup()
	{
		sGroup = "liveticker";
	}

	public String gsGetATIPixelTag()
	{
		return "live-tabelle";
	}
	
	public String gsGetATIPixelLevel2()
	{
		return "5";
	}
	
	protected void mvLoadData(boolean bCache)
	{
		try
		{
			oProgressDialog.show();
			
			Hashtable<String, String> oParams = new Hashtable<String, String>();
			// Passes the intent's "cid" extra on to the loader as a request parameter.
			oParams.put("cid", getIntent().getExtras().getString("cid"));
			
			LoaderQueue.goGetInstance().gvAddToLoaderQueue(bCache, Config.goGetInstance().gsGetLiveTickerLink(), "json", "json", "json", "table/json", oParams);
			// The loader posts sNotification when it is done, which ends up in gvTableJSONLoaded.
			LoaderQueue.goGetInstance().gvStartLoaderQueue(sNotification, 0, 100);			
		}
		catch (Exception e)
		{
			O2F_Log.gvLog(e.getMessage());
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Removes the observer that onCreate added, under the same notification name.
		O2F_NotificationCenter.goGetInstance().gvDeleteObserver(this, sNotification);
	}

	@Override
	public boolean onKeyDown(int iKeyCode, KeyEvent oEvent)
	{
		boolean bDidHandleEvent = false;

		switch (iKeyCode)
		{
			case KeyEvent.KEYCODE_BACK:

				bDidHandleEvent = true;
				// Back is always reported as handled; the group in sGroup goes back only when
				// gbCloseMenu returns false.
				if (!DataPool.goGetInstance().goGetMainActivityRef().gbCloseMenu())
				{
					// Back Button
					NavigationGroup oGroupController = DataPool.goGetInstance().goGetMainGroups().get(sGroup);
					oGroupController.back();
				}
				break;
		}

		if (!bDidHandleEvent)
		{
			bDidHandleEvent = super.onKeyDown(iKeyCode, oEvent);
		}

		return bDidHandleEvent;
	}

	public void gvTableJSONLoaded(Object data)
	{
		O2F_Log.gvLog("gvTableJSONLoaded :");
		try
		{
			// The URL is built from the live ticker link plus "table/json&cid=" and the "cid"
			// extra, and read through the file handler.
			String sResultLeaguesJSONUrl = Config.goGetInstance().gsGetLiveTickerLink() + "table/json&cid=" + getIntent().getExtras().getString("cid");
			oJSONData = O2F_FileHandler.goGetInstance().goGetJSONObject(sResultLeaguesJSONUrl);
			final JSONObject oTableData = oJSONData.getJSONObject("aResults").getJSONObject("aTable");
			
			// Adapter updates and the dialog have to run on the UI thread, because this callback
			// may arrive on another thread.
			runOnUiThread(new Runnable() 
			{
				@Override
				public void run()
				{
					oTableAdapter.gvSetJSONData(oTableData);
					oProgressDialog.dismiss();
				}
			});
			
			//Laden der Claims und Senden an AdServer
			JSONObject oAdsData = goGetAdsData();
			// Ads are requested only after the table has been handed over.
			gvConfigureAndLoadAds(oAdsData);
		}
		catch (Exception e)
		{
			O2F_Log.gvLog(e.getMessage());
			
			// On any failure the progress dialog is still dismissed, so the screen does not stay
			// blocked.
			runOnUiThread(new Runnable() 
			{
				@Override
				public void run()
				{
					//Fehler beim Laden, daher Dialog beenden
					oProgressDialog.dismiss();
				}
			});
		}
	}
}
