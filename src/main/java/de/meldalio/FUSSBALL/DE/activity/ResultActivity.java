/*
 * Lists the result leagues. onCreate sets the header, queues the league list JSON and attaches the
 * adapter to the list. When the queue posts ResultLeaguesJSONLoadedNotification,
 * gvResultLeaguesJSONLoaded reads the file, hands its aLeagues object to the adapter on the UI
 * thread and configures ads. Ad tags come from a separate news JSON, not from the league data.
 */
package de.meldalio.FUSSBALL.DE.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.adtech.mobilesdk.publisher.view.AdtechBannerView;

import de.diomega.O2F.io.O2F_FileHandler;
import de.diomega.O2F.logging.O2F_Log;
import de.diomega.O2F.util.O2F_NotificationCenter;
import de.meldalio.FUSSBALL.DE.R;
import de.meldalio.FUSSBALL.DE.adapter.ResultLeaguesAdapter;
import de.meldalio.FUSSBALL.DE.ads.AdTechConstructor;
import de.meldalio.FUSSBALL.DE.configuration.Config;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;
import de.meldalio.FUSSBALL.DE.datahandling.LoaderQueue;
import de.meldalio.FUSSBALL.DE.helper.LoaderQueueData;
import de.meldalio.FUSSBALL.DE.helper.NavigationControllerItem;
import de.meldalio.FUSSBALL.DE.utility.Pixel;

import org.json.JSONObject;

public class ResultActivity extends BaseActivity
{
	//adapter
	protected ResultLeaguesAdapter oResultLeaguesAdapter = null;
	//data
	protected JSONObject oJSONData = null;

	//vertical
	protected ListView oResultList = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		O2F_Log.gvLog("onCreate Ergebnisse: ");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resultleagues);
		try
		{
			oResultList = (ListView) this.findViewById(R.id.resultleagues_list);

			oResultLeaguesAdapter = new ResultLeaguesAdapter(this);

			DataPool.goGetInstance().goGetMainGroups().get("resultleagues").gvAddHeaderInfos(new NavigationControllerItem("Ergebnisse"));
			mvLoadData(true);

			oPresenter = (AdtechBannerView) findViewById(R.id.ad_presenter);
			oSticky = (AdtechBannerView) findViewById(R.id.ad_sticky);
			oMobile = new AdtechBannerView(this);
			AbsListView.LayoutParams oLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, 0);
			oMobile.setLayoutParams(oLayoutParams);
			oMobile.setVisibility(View.GONE);
			AdTechConstructor.gvConfigureAdView("", oMobile, 0);
			gvAddMobileToListView(oResultList);

			oResultList.setAdapter(oResultLeaguesAdapter);
			oResultList.setOnItemClickListener(oResultLeaguesAdapter);

			// The third argument matches the callback method name gvResultLeaguesJSONLoaded; keep
			// them in step.
			O2F_NotificationCenter.goGetInstance().gvAddObserver(this, "ResultLeaguesJSONLoadedNotification", "gvResultLeaguesJSONLoaded");
		}
		catch (Exception e)
		{
			O2F_Log.gvLog(e.getMessage());
		}
	}

	protected JSONObject goGetAdsData()
	{
		JSONObject oAdsData = null;
		try
		{
			String sNewsJSONUrl = Config.goGetInstance().gsGetAppDataLink() + "news/id_10201_0";
			// Reads ads.adTagsErgebnisse from the news JSON held by the file handler; any missing
			// file or key gives null.
			oAdsData = O2F_FileHandler.goGetInstance().goGetJSONObject(sNewsJSONUrl).getJSONObject("ads").getJSONObject("adTagsErgebnisse");
		}
		catch (Exception e)
		{
			O2F_Log.gvLog(e.getMessage());
		}
		return oAdsData;
	}

	protected void mvLoadData(boolean bCache)
	{
		try
		{
			this.oProgressDialog.show();
			// Fixed path with no parameters; completion is posted as
			// ResultLeaguesJSONLoadedNotification.
			LoaderQueue.goGetInstance().gvAddToLoaderQueue(bCache, Config.goGetInstance().gsGetAppDataLink(), "json", "json", "json", "ligen/id_10102_0", null);
			LoaderQueue.goGetInstance().gvStartLoaderQueue("ResultLeaguesJSONLoadedNotification", 0, 100);
		}
		catch (Exception e)
		{
			O2F_Log.gvLog(e.getMessage());
		}
	}

	public void onResume()
	{
		O2F_Log.gvLog("onResume Ergebnisse:");
		super.onResume();

		// Acts only when the inherited counter equals 1; with bShouldLoadData false the list is
		// not refetched, only the ads are rebuilt and the flag reset.
		if (iOnResumeCounter == 1)
		{
			Pixel.goGetInstance().gvSendATIPixel(this.gsGetATIPixelTag(), "2");

			if (bShouldLoadData)
			{
				this.mvLoadData(true);
			}
			else
			{
				gvConfigureAndLoadAds(goGetAdsData());
				bShouldLoadData = true;
			}
		}
	}

	public String gsGetATIPixelTag()
	{
		return "uebersicht";
	}

	public void gvResultLeaguesJSONLoaded(Object data)
	{
		O2F_Log.gvLog("gvResultLeaguesJSONLoaded 2 :" + ((LoaderQueueData) data).gsGetURL());
		try
		{
			// The file is looked up by rebuilding the URL mvLoadData requested; the queue data is
			// only logged.
			String sResultLeaguesJSONUrl = Config.goGetInstance().gsGetAppDataLink() + "ligen/id_10102_0";
			oJSONData = O2F_FileHandler.goGetInstance().goGetJSONObject(sResultLeaguesJSONUrl);
			final JSONObject oData = oJSONData.getJSONObject("aLeagues");
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					// The adapter gets its data on the UI thread, where the dialog is also closed.
					oResultLeaguesAdapter.gvSetJSONData(oData);
					ResultActivity.this.oProgressDialog.dismiss();
				}
			});

			gvConfigureAndLoadAds(goGetAdsData());
		}
		catch (Exception e)
		{
			// On failure only the dialog is closed; the list keeps whatever data it had.
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					ResultActivity.this.oProgressDialog.dismiss();
				}
			});

			O2F_Log.gvLog(e.getMessage());
		}
	}

	public void onDestroy()
	{
		super.onDestroy();
		// Removes the observer so later load notifications no longer target this screen.
		O2F_NotificationCenter.goGetInstance().gvDeleteObserver(this, "ResultLeaguesJSONLoadedNotification");
	}
}
