/*
 * Shows one league's games for a chosen matchday inside a navigation group. onCreate wires the
 * views, ads and two notification observers. mvLoadData queues the league JSON request; its
 * notification calls gvLeagueJSONLoaded, which queues the logo downloads, and their notification
 * calls gvLeagueImagesLoaded to fill the list and matchday pager on the UI thread. oJSONData,
 * sMatchDay, iMatchDaySelected and bStartFirstTime are shared by these callbacks, and the list
 * header, pager and adapter are built only on the first pass. The matchday buttons, arrow buttons
 * and the Tabelle header button then drive reloads or navigation.
 */
package de.meldalio.FUSSBALL.DE.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;

import com.adtech.mobilesdk.publisher.view.AdtechBannerView;

import de.diomega.O2F.io.O2F_FileHandler;
import de.diomega.O2F.logging.O2F_Log;
import de.diomega.O2F.util.O2F_NotificationCenter;
import de.meldalio.FUSSBALL.DE.R;
import de.meldalio.FUSSBALL.DE.adapter.LeagueAdapter;
import de.meldalio.FUSSBALL.DE.adapter.LeagueDayScrollerAdapter;
import de.meldalio.FUSSBALL.DE.ads.AdTechConstructor;
import de.meldalio.FUSSBALL.DE.configuration.Config;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;
import de.meldalio.FUSSBALL.DE.datahandling.LoaderQueue;
import de.meldalio.FUSSBALL.DE.helper.LoaderQueueData;
import de.meldalio.FUSSBALL.DE.helper.NavigationControllerItem;
import de.meldalio.FUSSBALL.DE.utility.Pixel;
import de.meldalio.FUSSBALL.DE.view.CustomListView;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * League results screen. It loads the league JSON, then the team or league logos, and only then
 * fills the games list and the matchday pager. Subclasses change behaviour through
 * gvSetNotification, gvSetGroup, goGetAdapter and gvSetTableHeaderContent.
 */
public class ProfiLeagueActivity extends BaseActivity
{
	//adapter
	protected LeagueAdapter oLeagueAdapter = null;
	//data
	protected JSONObject oJSONData = null;

	protected LayoutInflater oInflater = null;
	protected View oDaysScroller = null;
	protected ViewPager oGameDaysScroller = null;
	protected LeagueDayScrollerAdapter oDayscrollerAdapter = null;
	/**
	 * True until the first data pass (or its error path) has built the header, pager and adapter;
	 * both load callbacks test it so that setup happens once.
	 */
	protected boolean bStartFirstTime = true;
	/**
	 * Zero-based index of the selected matchday, so matchday 10 is stored as 9; the pager adapter
	 * is handed this value plus one.
	 */
	protected int iMatchDaySelected = 0;
	/**
	 * Matchday label sent as the day request parameter; while empty, no day parameter is sent.
	 */
	protected String sMatchDay = "";
	/**
	 * Notification names are set by gvSetNotification, which subclasses override to listen for
	 * other loads.
	 */
	protected String sNotification = "";
	protected String sImageNotification = "";

	/**
	 * When true, one league logo from Meta.sLogoURL is loaded instead of every team logo.
	 */
	public boolean bAmateure = false;

	/**
	 * Key into DataPool's main groups, used for the header, the back key and opening the table
	 * screen; set by gvSetGroup.
	 */
	protected String sGroup = "";

	//vertical
	protected CustomListView oGamesList = null;

	//Friendly
	protected boolean bIsFriendly = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_league);

		try
		{
			// Both hooks must run first, because the observer registration and gvSetHeader below
			// read sNotification, sImageNotification and sGroup.
			gvSetNotification();
			gvSetGroup();
			oGamesList = (CustomListView) this.findViewById(R.id.league_games_list);
			oInflater = LayoutInflater.from(this);
			//scroller for the game days
			oDaysScroller = oInflater.inflate(R.layout.liga_gamedays_view, null);
			oGameDaysScroller = (ViewPager) oDaysScroller.findViewById(R.id.league_days_scroller);
			oGameDaysScroller.setOffscreenPageLimit(20);

			//Friendly überprüfen
			if (getIntent().getExtras().containsKey("sIstFriendly"))
			{
				// Only the string "1" marks a friendly, which later skips the matchday pager, the
				// current-matchday lookup and the Tabelle button.
				if (getIntent().getExtras().getString("sIstFriendly").equals("1"))
				{
					bIsFriendly = true;
				}
			}

			//Ads
			oPresenter = (AdtechBannerView) findViewById(R.id.ad_presenter);
			oSticky = (AdtechBannerView) findViewById(R.id.ad_sticky);
			oMobile = new AdtechBannerView(this);
			// The inline banner starts with zero height and hidden, then goes into the games list
			// through the inherited gvAddMobileToListView.
			AbsListView.LayoutParams oLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, 0);
			oMobile.setLayoutParams(oLayoutParams);
			oMobile.setVisibility(View.GONE);
			AdTechConstructor.gvConfigureAdView("", oMobile, 0);

			gvAddMobileToListView(oGamesList);

			// The third argument matches the callback method's name, so renaming
			// gvLeagueJSONLoaded or gvLeagueImagesLoaded means changing these strings too.
			O2F_NotificationCenter.goGetInstance().gvAddObserver(this, sNotification, "gvLeagueJSONLoaded");
			O2F_NotificationCenter.goGetInstance().gvAddObserver(this, sImageNotification, "gvLeagueImagesLoaded");

			// Runs after bIsFriendly is known, since the header leaves out the Tabelle button for
			// friendlies.
			gvSetHeader();
		}
		catch (Exception e)
		{
			O2F_Log.gvLog(e.getMessage());
		}
	}

	public void onResume()
	{
		O2F_Log.gvLog("onResume ProfiLeague:");
		super.onResume();

		// Acts only when the inherited counter equals 1. gvShowTable clears bShouldLoadData before
		// opening the table, so on the way back the league is not refetched; ads are rebuilt from
		// the cached oJSONData and the flag is reset.
		if (iOnResumeCounter == 1)
		{
			Pixel.goGetInstance().gvSendATIPixel(this.gsGetATIPixelTag(), this.getIntent().getExtras().getString("sATILevel2ID"));

			if (bShouldLoadData)
			{
				O2F_Log.gvLog("loadData ProfiLeague:");
				this.mvLoadData(true, this.sMatchDay);
			}
			else
			{
				O2F_Log.gvLog("noloadData ProfiLeague:");
				gvConfigureAndLoadAds(goGetAdsData());
				bShouldLoadData = true;
				if (oLeagueAdapter != null) oLeagueAdapter.notifyDataSetChanged();
			}
		}
	}

	public String gsGetATIPixelTag()
	{
		String sTitle = this.getIntent().getExtras().getString("sTitle");
		String sSubgroup = this.getIntent().getExtras().getString("sSubgroup");
		// The tracking tag is the subgroup followed by the title from the intent extras.
		return sSubgroup + sTitle;
	}

	protected void gvSetNotification()
	{
		O2F_Log.gvLog("gvSetNotification_ProfiLeagueActivity");
		sNotification = "LeagueJSONLoadedNotification";
		sImageNotification = "LeagueImagesLoadedNotification";
	}

	/**
	 * Factory hook so subclasses can supply another LeagueAdapter; used on the first data pass and
	 * on its error path.
	 */
	protected LeagueAdapter goGetAdapter()
	{
		return new LeagueAdapter(this);
	}

	public void gvReloadData(Object oParams)
	{
		try
		{
			Pixel.goGetInstance().gvSendATIPixel(this.gsGetATIPixelTag(), this.getIntent().getExtras().getString("sATILevel2ID"));
			// Refetches the current matchday with bCache false.
			mvLoadData(false, sMatchDay);
		}
		catch (Exception e)
		{
			O2F_Log.gvLog(e.getMessage());
		}
	}

	public void gvShowTable(Object oParams)
	{
		O2F_Log.gvLog("gvShowTable");
		try
		{
			// Cleared so that onResume, on returning from the table, skips refetching the league.
			bShouldLoadData = false;
			Intent oIntent = new Intent(this, TableActivity.class);
			oIntent.putExtra("lLigaID", this.getIntent().getExtras().getString("lLigaID"));
			// The child's subgroup is this subgroup plus title plus "::", so its tracking tag
			// nests under this screen's tag.
			String sSubgroup = this.getIntent().getExtras().getString("sSubgroup") + this.getIntent().getExtras().getString("sTitle") + "::";
			oIntent.putExtra("sSubgroup", sSubgroup);
			oIntent.putExtra("sATILevel2ID", "2");
			DataPool.goGetInstance().goGetMainGroups().get(sGroup).gvAddNewActivity(oIntent, "ProfiTabelle");
		}
		catch (Exception e)
		{
			O2F_Log.gvLog(e.getMessage());
		}
	}

	public void gvScrollLeft(View v)
	{
		try
		{
			Pixel.goGetInstance().gvSendATIPixel(this.gsGetATIPixelTag(), this.getIntent().getExtras().getString("sATILevel2ID"));
			// Stops at the first pager page.
			if (oGameDaysScroller.getCurrentItem() > 0)
			{
				oGameDaysScroller.setCurrentItem(oGameDaysScroller.getCurrentItem() - 1, true);
			}
		}
		catch (Exception e)
		{
			O2F_Log.gvLog(e.getMessage());
		}
	}

	public void gvScrollRight(View v)
	{
		try
		{
			Pixel.goGetInstance().gvSendATIPixel(this.gsGetATIPixelTag(), this.getIntent().getExtras().getString("sATILevel2ID"));
			int iDayCount = oJSONData.getJSONObject("aResults").getJSONObject("Meta").getJSONObject("aMatchdays").length();
			int iViewCount = 0;
			// Rounds the matchday count up to pages of four buttons: 34 matchdays give 34 / 4 + 1
			// = 9 pages, 32 give 8.
			if (iDayCount % 4 == 0)
			{
				iViewCount = iDayCount / 4;
			}
			else
			{
				iViewCount = iDayCount / 4 + 1;
			}
			if (oGameDaysScroller.getCurrentItem() < iViewCount)
			{
				oGameDaysScroller.setCurrentItem(oGameDaysScroller.getCurrentItem() + 1, true);
			}
		}
		catch (Exception e)
		{
			O2F_Log.gvLog(e.getMessage());
		}
	}

	public void gvLeagueJSONLoaded(Object oParams)
	{
		O2F_Log.gvLog("gvLeagueJSONLoaded");
		try
		{
			String sLeagueJSONUrl = ((LoaderQueueData) oParams).gsGetURL();
			// Reads the downloaded JSON through the file handler, keyed by the URL the queue
			// reports.
			oJSONData = O2F_FileHandler.goGetInstance().goGetJSONObject(sLeagueJSONUrl);
			JSONObject oGamesData = oJSONData.getJSONObject("aResults").getJSONObject("aGames");
			Hashtable<String, String> oTempLogoUrls = new Hashtable<String, String>();
			if (!bAmateure)
			{
				//get all Urls for images to load
				for (int i = 0; i < oGamesData.length(); i++)
				{
					// Games are keyed p0, p1, ... up to the entry count, so the loop relies on
					// consecutive keys.
					String sKey = "p" + String.valueOf(i);

					String sImageHomeUrl = oGamesData.getJSONObject(sKey).getString("sHomeLogoURL");
					String sImageGuestUrl = oGamesData.getJSONObject(sKey).getString("sGuestLogoURL");

					// The Hashtable makes each distinct logo URL get queued only once, even when
					// it occurs in several games.
					if (!oTempLogoUrls.containsKey(sImageHomeUrl))
					{
						oTempLogoUrls.put(sImageHomeUrl, "");
						LoaderQueue.goGetInstance().gvAddToLoaderQueue(true, sImageHomeUrl, "images", "images", "images", "", null);
					}
					if (!oTempLogoUrls.containsKey(sImageGuestUrl))
					{
						oTempLogoUrls.put(sImageGuestUrl, "");
						LoaderQueue.goGetInstance().gvAddToLoaderQueue(true, sImageGuestUrl, "images", "images", "images", "", null);
					}
				}
				// When the image queue finishes it posts sImageNotification, which calls
				// gvLeagueImagesLoaded.
				LoaderQueue.goGetInstance().gvStartLoaderQueue(sImageNotification, 0, 100);
			}
			else
			{
				String sMandantImageUrl = oJSONData.getJSONObject("aResults").getJSONObject("Meta").getString("sLogoURL");
				// An empty URL or the literal text "null" means no logo, so the images step is
				// skipped and the list is filled at once.
				if (!sMandantImageUrl.isEmpty() && !sMandantImageUrl.equals("null"))
				{
					LoaderQueue.goGetInstance().gvAddToLoaderQueue(true, sMandantImageUrl, "images", "images", "images", "", null);
					LoaderQueue.goGetInstance().gvStartLoaderQueue(sImageNotification, 0, 100);
				}
				else
				{
					this.gvLeagueImagesLoaded(null);
				}
			}

			O2F_Log.gvLog("sImageNotification : " + sImageNotification);
		}
		catch (Exception e)
		{
			// On any failure the first-time header is still set and the progress dialog is closed
			// on the UI thread; the list gets no new data.
			if (bStartFirstTime)
			{
				gvSetTableHeaderContent();
			}
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					oProgressDialog.dismiss();
				}
			});

			O2F_Log.gvLog(e.getMessage());
		}
	}

	protected JSONObject goGetAdsData()
	{
		JSONObject oAdsData = null;
		try
		{
			// Yields aResults.adTags of the last loaded league JSON, or null if that key is
			// missing or nothing is loaded yet.
			oAdsData = oJSONData.getJSONObject("aResults").getJSONObject("adTags");
		}
		catch (Exception e)
		{
			O2F_Log.gvLog(e.getMessage());
		}
		return oAdsData;
	}

	protected void mvLoadData(boolean bCache, String sGameDay)
	{
		O2F_Log.gvLog("mvLoadData ProfiLeagueActivity");
		try
		{
			this.oProgressDialog.show();
			Hashtable<String, String> oParams = new Hashtable<String, String>();
			// The league id is always sent; the day parameter only for a non-empty matchday label.
			oParams.put("id", this.getIntent().getCharSequenceExtra("lLigaID").toString());
			if (!sGameDay.isEmpty())
			{
				oParams.put("day", sGameDay);
			}
			LoaderQueue.goGetInstance().gvAddToLoaderQueue(bCache, Config.goGetInstance().gsGetAppDataLink(), "json", "json", "json", "ergebnisse/id_10103_0/?",
					oParams);
			// Starting the queue with sNotification makes completion arrive in gvLeagueJSONLoaded.
			LoaderQueue.goGetInstance().gvStartLoaderQueue(sNotification, 0, 100);
		}
		catch (Exception e)
		{
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					oProgressDialog.dismiss();
				}
			});
			O2F_Log.gvLog(e.getMessage());
		}
	}

	public void gvLeagueImagesLoaded(Object oParams)
	{
		O2F_Log.gvLog("gvLeagueImagesLoaded");
		try
		{
			//set league adapter data
			final JSONObject oData = oJSONData;
			int iTmpCurrentMatchday = 0;

			if (!bIsFriendly)
			{
				// Friendlies read no matchday meta, so the current matchday stays 0.
				iTmpCurrentMatchday = oJSONData.getJSONObject("aResults").getJSONObject("Meta").getInt("sMatchdayCurrent");
			}
			final int iCurrentMatchday = iTmpCurrentMatchday;

			runOnUiThread(new Runnable()
			{
				public void run()
				{
					// First pass only: header, pager as list header, and adapter are created;
					// later passes just replace the adapter's data.
					if (bStartFirstTime)
					{
						gvSetTableHeaderContent();
						if (!bIsFriendly)
						{
							oGamesList.addHeaderView(oDaysScroller);
							oDayscrollerAdapter = new LeagueDayScrollerAdapter(ProfiLeagueActivity.this, oGamesList);
							oGameDaysScroller.setAdapter(oDayscrollerAdapter);
							oGameDaysScroller.setOnPageChangeListener(oDayscrollerAdapter);
						}
						oLeagueAdapter = goGetAdapter();
						oGamesList.setAdapter(oLeagueAdapter);
						oGamesList.setOnItemClickListener(oLeagueAdapter);
					}
					oLeagueAdapter.gvSetJSONData(oData);
					if (!bIsFriendly)
					{
						int iDayCount = 0;
						try
						{
							iDayCount = oJSONData.getJSONObject("aResults").getJSONObject("Meta").getJSONObject("aMatchdays").length();
						}
						catch (Exception e)
						{
							O2F_Log.gvLog(e.getMessage());
						}
						oDayscrollerAdapter.gvSetDayCount(iDayCount);

						// The first pass selects the matchday from the JSON meta; later passes
						// keep the one the user picked.
						if (bStartFirstTime)
						{
							bStartFirstTime = false;
							oDayscrollerAdapter.gvSetCurrentMatchday(iCurrentMatchday);
							iMatchDaySelected = iCurrentMatchday - 1;
						}
						else
						{
							oDayscrollerAdapter.gvSetCurrentMatchday(iMatchDaySelected + 1);
						}

						int iCurrentView = 0;
						if (iMatchDaySelected == 0)
						{
							iCurrentView = iMatchDaySelected;
						}
						else
						{
							// Maps the zero-based matchday to its page of four: index 9 (matchday
							// 10) gives (9 - 1) / 4 = 2, the third page.
							iCurrentView = (iMatchDaySelected - (iMatchDaySelected % 4)) / 4;
						}
						oGameDaysScroller.setCurrentItem(iCurrentView, true);
						oDayscrollerAdapter.notifyDataSetChanged();
					}
					else
					{
						//Friendly
						if (bStartFirstTime)
						{
							bStartFirstTime = false;
						}

					}
					oProgressDialog.dismiss();
					// Ads are configured after the data is in, since goGetAdsData reads oJSONData.
					gvConfigureAndLoadAds(goGetAdsData());
				}
			});
		}
		catch (Exception e)
		{
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					oProgressDialog.dismiss();
					// If the very first pass fails, an empty adapter is still attached and the
					// first-pass flag cleared, so later passes skip this setup.
					if (bStartFirstTime)
					{
                        gvSetTableHeaderContent();
                        oLeagueAdapter = goGetAdapter();
                        oGamesList.setAdapter(oLeagueAdapter);

                        bStartFirstTime = false;
					}

				}
			});

			O2F_Log.gvLog(e.getMessage());
		}
	}

	public void gvLoadGameDayData(View v)
	{
		try
		{

			Pixel.goGetInstance().gvSendATIPixel(this.gsGetATIPixelTag(), this.getIntent().getExtras().getString("sATILevel2ID"));

			((Button) v).setSelected(true);
			// The button label is the matchday number. It is stored and loaded before being
			// parsed, so a non-numeric label still triggers a load but leaves iMatchDaySelected
			// unchanged.
			sMatchDay = ((Button) v).getText().toString();
			mvLoadData(true, ((Button) v).getText().toString());
			iMatchDaySelected = Integer.valueOf(((Button) v).getText().toString()) - 1;
			oGamesList.gvSetIsListViewScroll(true);
		}
		catch (Exception e)
		{
			O2F_Log.gvLog(e.getMessage());
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			O2F_Log.gvLog("onKeyDown subgroup");
			// If the main activity's gbCloseMenu returns false the navigation group goes back;
			// either way the back key is consumed here.
			if (!DataPool.goGetInstance().goGetMainActivityRef().gbCloseMenu())
			{
				DataPool.goGetInstance().goGetMainGroups().get(sGroup).back();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Removes both observers so load notifications no longer target this screen.
		O2F_NotificationCenter.goGetInstance().gvDeleteObserver(this, sNotification);
		O2F_NotificationCenter.goGetInstance().gvDeleteObserver(this, sImageNotification);
	}

	/**
	 * Empty hook for subclasses, called on the first data pass and on the error paths.
	 */
	protected void gvSetTableHeaderContent()
	{

	}

	protected void gvSetHeader()
	{
		NavigationControllerItem oNavigationControllerItem = new NavigationControllerItem(getIntent().getExtras().getString("sTitle"));
		if (!bIsFriendly)
		{
			oNavigationControllerItem.gvSetRightHeaderButton("Tabelle", "gvShowTable", this);
		}
		DataPool.goGetInstance().goGetMainGroups().get(sGroup).gvAddHeaderInfos(oNavigationControllerItem);
	}

	public String gsGetMatchday()
	{
		return sMatchDay;
	}

	public void gvSetGroup()
	{
		// Default group; subclasses override it to place the screen in another navigation group.
		sGroup = "resultleagues";
	}
}
