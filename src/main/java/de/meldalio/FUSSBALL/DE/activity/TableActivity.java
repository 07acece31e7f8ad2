/*
 * Shows a league table screen: onCreate builds the list, the ad views and the header, then
 * subscribes this activity to one notification for the table JSON and one for its images. Loading
 * runs in a chain: mvLoadData queues the table request, gvTableJSONLoaded reads the response and
 * queues team or competition images, and gvTableImagesLoaded attaches header and adapter on the UI
 * thread and hands the table to the adapter. Subclasses change group, notification names and
 * header content through the protected hooks.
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
import de.meldalio.FUSSBALL.DE.adapter.TableAdapter;
import de.meldalio.FUSSBALL.DE.ads.AdTechConstructor;
import de.meldalio.FUSSBALL.DE.configuration.Config;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;
import de.meldalio.FUSSBALL.DE.datahandling.LoaderQueue;
import de.meldalio.FUSSBALL.DE.helper.LoaderQueueData;
import de.meldalio.FUSSBALL.DE.helper.NavigationControllerItem;
import de.meldalio.FUSSBALL.DE.utility.Pixel;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class TableActivity extends BaseActivity {
	protected LayoutInflater oInflater = null;
	protected TableAdapter oTableAdapter = null;

	protected JSONObject oJSONData = null;
	protected ListView oTableList = null;

	protected View oTableHeader = null;
	protected String sNotification = "";
	protected String sImageNotification = "";

	protected View oCompetitionHeader = null;
	/**
	 * Keeps the header view and adapter from being attached more than once, since later reloads
	 * reuse the same list setup.
	 */
	protected boolean bStartFirstTime = true;
	
	protected String sGroup = "";
	protected boolean bAmateure = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		O2F_Log.gvLog("onCreate Tabelle: ");
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_table);

		try {
			// Must run first, because the navigation header lookup below and onKeyDown both use
			// sGroup as the key into the main groups.
			gvSetGroup();
			
			oTableList = (ListView) findViewById(R.id.league_table_list);
			oPresenter = (AdtechBannerView) findViewById(R.id.ad_presenter);
			oSticky = (AdtechBannerView) findViewById(R.id.ad_sticky);
			// The inline ad is created with zero height and hidden, so as set up here it takes no
			// space in the list.
			oMobile = new AdtechBannerView(this);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0);
			oMobile.setLayoutParams(params);
			oMobile.setVisibility(View.GONE);
			AdTechConstructor.gvConfigureAdView("", oMobile, 0);
			gvAddMobileToListView(oTableList);

			oTableAdapter = new TableAdapter(this);
			oInflater = LayoutInflater.from(this);
			oTableHeader = oInflater.inflate(R.layout.liga_table_headerview, null);

			O2F_Log.gvLog("TableNotifications : " + sNotification + " - " + sImageNotification);
			// Must run before the observers are registered and before any load starts, since both
			// notification names stay empty until this sets them.
			gvSetNotifications();
			
			// Observer zuweisen
			O2F_NotificationCenter.goGetInstance().gvAddObserver(this, sNotification, "gvTableJSONLoaded");
			O2F_NotificationCenter.goGetInstance().gvAddObserver(this, sImageNotification, "gvTableImagesLoaded");

			// Für Navigationcontroller
			NavigationControllerItem oNavigationControllerItem = new NavigationControllerItem("Tabelle");
			DataPool.goGetInstance().goGetMainGroups().get(sGroup).gvAddHeaderInfos(oNavigationControllerItem);
		} catch (Exception e) {
			O2F_Log.gvLog(e.getMessage());
		}
	}

	/**
	 * Reload entry: sends the tracking pixel again and fetches the table with the cache flag off,
	 * unlike the cached load on first resume.
	 */
	public void gvReloadData(Object oParams) {
		try {
			Pixel.goGetInstance().gvSendATIPixel(gsGetATIPixelTag(), getIntent().getExtras().getString("sATILevel2ID"));
			mvLoadData(false);
		} catch (Exception e) {
			O2F_Log.gvLog(e.getMessage());
		}
	}

	protected void mvLoadData(boolean bCache) {
		try {
			oProgressDialog.show();

			Hashtable<String, String> oParams = new Hashtable<String, String>();
			oParams.put("id", getIntent().getExtras().getString("lLigaID"));
			LoaderQueue.goGetInstance().gvAddToLoaderQueue(bCache, Config.goGetInstance().gsGetAppDataLink(), "json", "json", "json", "tabellen/id_10104_0/?", oParams);
			LoaderQueue.goGetInstance().gvStartLoaderQueue(sNotification, 0, 100);
		} catch (Exception e) {
			O2F_Log.gvLog(e.getMessage());
		}
	}

	/**
	 * Returns the adTags object of the last response, or null when no response has arrived yet or
	 * it lacks aResults or adTags, because the thrown exception is caught and logged.
	 */
	protected JSONObject goGetAdsData() {
		JSONObject oAdsData = null;
		try {
			oAdsData = oJSONData.getJSONObject("aResults").getJSONObject("adTags");
		} catch (Exception e) {
			O2F_Log.gvLog(e.getMessage());
		}

		return oAdsData;
	}

	@Override
	public void onResume() {
		O2F_Log.gvLog("onResume Ergebnisse:");
		super.onResume();

		// Runs only when the resume counter kept by the base class equals 1; ads are configured
		// from the current response, which is still null on a fresh activity, before the cached
		// load starts.
		if (iOnResumeCounter == 1) {
			Pixel.goGetInstance().gvSendATIPixel(gsGetATIPixelTag(), getIntent().getExtras().getString("sATILevel2ID"));

			// Anzeigen werden hier direkt getauscht
			gvConfigureAndLoadAds(goGetAdsData());
			mvLoadData(true);
		}
	}
	
	/**
	 * Appends "tabelle" to the sSubgroup extra, so a subgroup of "bundesliga" gives the tag
	 * "bundesligatabelle".
	 */
	public String gsGetATIPixelTag() {
		String sSubgroup = getIntent().getExtras().getString("sSubgroup");

		return sSubgroup + "tabelle";
	}

	public void gvTableJSONLoaded(Object data) {
		O2F_Log.gvLog("gvTableJSONLoaded :");
		try {
			String sResultLeaguesJSONUrl = ((LoaderQueueData) data).gsGetURL();
			oJSONData = O2F_FileHandler.goGetInstance().goGetJSONObject(sResultLeaguesJSONUrl);

			// Only an aTable that is a JSON object gets images queued; when it is an array the
			// method goes straight to the image callback.
			if (!(oJSONData.getJSONObject("aResults").get("aTable") instanceof JSONArray)) {
				JSONObject oTableData = oJSONData.getJSONObject("aResults").getJSONObject("aTable");

				// Amateure: Bilder stehen an anderer Stelle unter Meta
				if (!bAmateure) {
					// Bild der Reihe nach jeder Mannschaft in die LoaderQueue werfen
					for (int i = 0; i < oTableData.length(); i++) {
						// Rows are keyed p0 up to length minus one, so a table of three teams
						// reads p0, p1 and p2; a missing key throws, ends the loop and lands in
						// the outer catch.
						String sKey = "p" + String.valueOf(i);
						
						O2F_Log.gvLog("sImageUrl: " + oTableData.getJSONObject(sKey).toString());
						String sImageUrl = oTableData.getJSONObject(sKey).getString("sImage");
						O2F_Log.gvLog("sImageUrl: " + sImageUrl);
		
						LoaderQueue.goGetInstance().gvAddToLoaderQueue(true, sImageUrl, "images", "images", "images", "", null);
					}
		
					LoaderQueue.goGetInstance().gvStartLoaderQueue(sImageNotification, 0, 100);
				} else {
					// Amateur-Tabelle besitzt ein Logo für den Wettbewerb, dieses aus dem Meta holen und laden
					String sMandantImageUrl = oJSONData.getJSONObject("aResults").getJSONObject("Meta").getString("sLogoURL");
					// Skips the download when the logo URL is empty or the literal text null, and
					// calls the image callback directly instead.
					if (!sMandantImageUrl.isEmpty() && !"null".equals(sMandantImageUrl)) {
						LoaderQueue.goGetInstance().gvAddToLoaderQueue(true, sMandantImageUrl, "images", "images", "images", "", null);
		
						LoaderQueue.goGetInstance().gvStartLoaderQueue(sImageNotification, 0, 100);
					} else {
						gvTableImagesLoaded(null);
					}
				}
			} else {
				gvTableImagesLoaded(null);
			}

			gvConfigureAndLoadAds(goGetAdsData());
		} catch (Exception e) {
			O2F_Log.gvLog(e.getMessage());
			runOnUiThread(new Runnable() {
				public void run() {
					oProgressDialog.dismiss();
				}
			});
		}
	}

	/**
	 * All view changes are posted with runOnUiThread, because Android only allows views to be
	 * touched from the UI thread.
	 */
	public void gvTableImagesLoaded(Object data) {
		try {
			if (oJSONData.getJSONObject("aResults").get("aTable") instanceof JSONArray) {
				runOnUiThread(new Runnable() {
					public void run() {
						if (bStartFirstTime) {
							gvSetTableHeaderContent();

							if (!oTableHeader.equals(null)) {
								// The header is added before setAdapter, the order older ListView
								// versions require for header views.
								oTableList.addHeaderView(oTableHeader);
							}

							oTableList.setAdapter(oTableAdapter);

							bStartFirstTime = false;
						}

						oProgressDialog.dismiss();
					}
				});

			} else {
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							if (bStartFirstTime) {
								gvSetTableHeaderContent();

								if (!oTableHeader.equals(null)) {
									oTableList.addHeaderView(oTableHeader);
								}

								oTableList.setAdapter(oTableAdapter);

								bStartFirstTime = false;
							}

							O2F_Log.gvLog("TableActivity : " + this.toString());
							// The adapter gets the aTable object, keyed p0 onward, only after it
							// has been attached to the list.
							oTableAdapter.gvSetJSONData(oJSONData.getJSONObject("aResults").getJSONObject("aTable"));
							oProgressDialog.dismiss();
						} catch (Exception e) {
							O2F_Log.gvLog(e.getMessage());
						}
					}
				});
			}
		} catch (Exception e) {
			runOnUiThread(new Runnable() {
				public void run() {
					oProgressDialog.dismiss();
				}
			});

			O2F_Log.gvLog(e.getMessage());
		}
	}

	public void onDestroy() {
		super.onDestroy();

		O2F_NotificationCenter.goGetInstance().gvDeleteObserver(this, sNotification);
		O2F_NotificationCenter.goGetInstance().gvDeleteObserver(this, sImageNotification);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRes = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			O2F_Log.gvLog("onKeyDown subgroup");
			if (!DataPool.goGetInstance().goGetMainActivityRef().gbCloseMenu()) {
				DataPool.goGetInstance().goGetMainGroups().get(sGroup).back();
			}
			bRes = true;
		} else {
			bRes = super.onKeyDown(keyCode, event);
		}

		return bRes;
	}

	protected void gvSetGroup() {
		sGroup = "resultleagues";
	}
	
	protected void gvSetNotifications() {
		sNotification = "TableJSONLoadedNotification";
		sImageNotification = "TableImagesLoadedNotification";		
	}

	protected void gvSetTableHeaderContent() {
		// Wird in den Klassen überschrieben, wo der Tabellen-Header nicht rein konstant sind
	}
	
	public boolean gbGetIsAmateure() {
		return bAmateure;
	}
}
