/*
 * Lists the matchdays of a selected league. It requests the results JSON for the intent's league
 * ID, and when the queue posts the JSON notification it parses the stored file and may queue a
 * logo. It then attaches the adapter and passes it aResults.aCalendarday on the UI thread.
 * Subclasses change the notification names, navigation group, adapter, request and table header
 * through protected hooks, which onCreate calls before registering observers. oJSONData and
 * bStartFirstTime are shared by both notification handlers and the ad lookup. Loading starts from
 * the first onResume, and onDestroy unregisters both observers.
 */
package de.meldalio.FUSSBALL.DE.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.adtech.mobilesdk.publisher.view.AdtechBannerView;

import de.diomega.O2F.io.O2F_FileHandler;
import de.diomega.O2F.logging.O2F_Log;
import de.diomega.O2F.util.O2F_NotificationCenter;
import de.meldalio.FUSSBALL.DE.R;
import de.meldalio.FUSSBALL.DE.adapter.DFBListAdapter;
import de.meldalio.FUSSBALL.DE.ads.AdTechConstructor;
import de.meldalio.FUSSBALL.DE.configuration.Config;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;
import de.meldalio.FUSSBALL.DE.datahandling.LoaderQueue;
import de.meldalio.FUSSBALL.DE.helper.LoaderQueueData;
import de.meldalio.FUSSBALL.DE.helper.NavigationControllerItem;
import de.meldalio.FUSSBALL.DE.utility.Pixel;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Aktivity mit den Spieltagen der ausgewählten Liga
 * 
 * 
 */
public class DFBListActivity extends BaseActivity {
	protected DFBListAdapter oListAdapter = null; // Adapter
	protected JSONObject oJSONData = null; // JSON Rohdaten
	protected ListView oDFBList = null; // Liste
	protected String sNotification = ""; // jeweilige Notification
	protected String sImageNotification = ""; // jeweilige Bilder Notification
	protected String sGroup = ""; // Subgroup
	/**
	 * Keeps header, adapter and click-listener setup to the first fill; later fills only pass new
	 * data.
	 */
	protected boolean bStartFirstTime = true; // Erster Start
	protected boolean bAmateure = false; // Amateur Kennzeichnung

	@Override
	public void onCreate(Bundle savedInstanceState) {
		O2F_Log.gvLog("onCreate Ergebnisse: ");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resultleagues);
		
		try {

			// The hooks must run first, because the adapter, observers and navigation lookup below
			// all use what they set.
			gvSetNotification();
			gvSetGroup();

			// Liste initialisieren
			oDFBList = (ListView) findViewById(R.id.resultleagues_list);
			oListAdapter = goGetAdapter();
			// The adapter receives this activity's intent along with the activity itself.
			oListAdapter.setIntent(getIntent());

			// BA initialisieren
			oPresenter = (AdtechBannerView) findViewById(R.id.ad_presenter);
			oSticky = (AdtechBannerView) findViewById(R.id.ad_sticky);
			oMobile = new AdtechBannerView(this);
			// The inline banner starts with zero height and hidden, and is configured with an
			// empty tag until ad data is loaded.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, 0);
			oMobile.setLayoutParams(params);
			oMobile.setVisibility(View.GONE);
			AdTechConstructor.gvConfigureAdView("", oMobile, 0);

			gvAddMobileToListView(oDFBList);

			// Navigationsleiste
			DataPool.goGetInstance().goGetMainGroups()
					.get(sGroup)
					.gvAddHeaderInfos(new NavigationControllerItem(getIntent()
							.getExtras().getString("sTitle")));

			// The method names are strings; here the image notification is routed to
			// gvTurnierImagesLoaded, so renaming either handler requires changing it here.
			O2F_NotificationCenter.goGetInstance().gvAddObserver(this,
					sNotification, "gvDFBListJSONLoaded");
			O2F_NotificationCenter.goGetInstance().gvAddObserver(this,
					sImageNotification, "gvTurnierImagesLoaded");

		} catch (Exception e) {
			O2F_Log.gvLog(e.getMessage());
		}
	}
	
	/**
	 * Handler für Werbe-Daten
	 * 
	 * @return JSON Objekt mit Ad-Tags
	 */
	protected JSONObject goGetAdsData() {
		JSONObject oAdsData = null;
		try {
			// A missing key or absent JSON is logged and yields null.
			oAdsData = oJSONData.getJSONObject("aResults").getJSONObject(
					"adTags");
		} catch (Exception e) {
			O2F_Log.gvLog(e.getMessage());
		}
		return oAdsData;
	}
	
	/**
	 * Jeweilige Notification setzen
	 * 
	 */
	protected void gvSetNotification() {
		sNotification = "DFBListJSONLoadedNotification";
		sImageNotification = "DFBListImagesLoadedNotification";
	}

	protected DFBListAdapter goGetAdapter() {
		return new DFBListAdapter(this);
	}

	protected void gvSetGroup() {
		sGroup = "resultleagues";
	}

	protected void gvSetTableHeaderContent() { }

	/**
	 * Daten Nachladen
	 * 
	 */
	protected void mvLoadData(boolean bCache) {
		try {
			oProgressDialog.show();
			Hashtable<String, String> oParams = new Hashtable<String, String>();
			// The league ID extra is the only parameter; subclasses that need more override the
			// whole method.
			oParams.put("id", getIntent().getCharSequenceExtra("lLigaID")
					.toString());
			LoaderQueue.goGetInstance()
					.gvAddToLoaderQueue(bCache, Config.goGetInstance().gsGetAppDataLink(), "json", "json", "json", "ergebnisse/id_10103_0/?", oParams);
			LoaderQueue.goGetInstance().gvStartLoaderQueue(sNotification, 0, 100);
		} catch (Exception e) {
			O2F_Log.gvLog(e.getMessage());
		}
	}

	@Override
	public void onResume() {
		O2F_Log.gvLog("onResume Ergebnisse:");
		super.onResume();
		// Only on the first resume does this send the pixel and either load data, cached, or reset
		// bShouldLoadData and configure ads from the held JSON.
		if (iOnResumeCounter == 1) {
			Pixel.goGetInstance().gvSendATIPixel(gsGetATIPixelTag(),
					getIntent().getExtras().getString("sATILevel2ID"));
			if (bShouldLoadData)
				mvLoadData(true);
			else {
				bShouldLoadData = true;
				gvConfigureAndLoadAds(goGetAdsData());
			}
		}
	}

	public String gsGetATIPixelTag() {
		String sTitle = getIntent().getExtras().getString("sTitle");
		String sSubgroup = getIntent().getExtras().getString("sSubgroup");
		// The parts are joined without separators or suffix, for example "liga::" + "Bundesliga"
		// gives "liga::Bundesliga".
		return (sSubgroup + sTitle);
	}

	public void gvDFBListJSONLoaded(Object data) {
		O2F_Log.gvLog("gvDFBListJSONLoaded  :");
		try {
			String sResultLeaguesJSONUrl = ((LoaderQueueData) data).gsGetURL();
			// The queue item's URL is passed to O2F_FileHandler to read the parsed JSON, which
			// replaces oJSONData for the image handler and subclasses.
			oJSONData = O2F_FileHandler.goGetInstance().goGetJSONObject(
					sResultLeaguesJSONUrl);
			
			// Of the subclasses, only ClubTurnierListActivity sets bAmateure. An empty or
			// "null" logo URL skips the download.
			if (bAmateure) {
				String sMandantImageUrl = oJSONData.getJSONObject("aResults").getJSONObject("Meta").getString("sLogoURL");
				if(!sMandantImageUrl.isEmpty() && !sMandantImageUrl.equals("null")) {
					LoaderQueue.goGetInstance().gvAddToLoaderQueue(true, sMandantImageUrl, "images", "images", "images", "", null);
					LoaderQueue.goGetInstance().gvStartLoaderQueue(sImageNotification, 0, 100);
				} else {
					gvTurnierImagesLoaded(null);
				}
			} else {
				gvTurnierImagesLoaded(null);
			}
			// Ads are configured after the image step is queued or run, on both branches.
			gvConfigureAndLoadAds(goGetAdsData());
			O2F_Log.gvLog("sResultJSONUrl" + sResultLeaguesJSONUrl);
		} catch (Exception e) {
			O2F_Log.gvLog(e.getMessage());
			runOnUiThread(new Runnable() {
				public void run() {
					oProgressDialog.dismiss();
				}
			});
		}
	}

	public void gvTurnierImagesLoaded(Object data) {
		try {
			// If aCalendarday arrives as an array rather than an object, the adapter is attached
			// but receives no new data.
			if ((oJSONData.getJSONObject("aResults").get("aCalendarday") instanceof JSONArray)) {
				runOnUiThread(new Runnable() {
					public void run() {
						if (bStartFirstTime) {
							gvSetTableHeaderContent();
							oDFBList.setAdapter(oListAdapter);
							oDFBList.setOnItemClickListener(oListAdapter);
							bStartFirstTime = false;
						}
						oProgressDialog.dismiss();
					}
				});
			} else {
				// The object is read on the calling thread and captured as final for the UI
				// runnable.
				final JSONObject oData = oJSONData.getJSONObject("aResults")
						.getJSONObject("aCalendarday");
				runOnUiThread(new Runnable() {
					public void run() {
						if (bStartFirstTime) {
							gvSetTableHeaderContent();
							oDFBList.setAdapter(oListAdapter);
							oDFBList.setOnItemClickListener(oListAdapter);
							bStartFirstTime = false;
						}

						oListAdapter.gvSetJSONData(oData);
						oProgressDialog.dismiss();
					}
				});
			}
		} catch (JSONException e) {
			// On a JSONException the dialog is closed, and the header hook is still called, here
			// on the calling thread rather than through runOnUiThread.
			runOnUiThread(new Runnable() {
				public void run() {
					oProgressDialog.dismiss();
				}
			});
			gvSetTableHeaderContent();
			O2F_Log.gvLog(e.getMessage());
		}
	}

	/**
	 * Löschen der Listener
	 * 
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the observers under the same names the hooks produced in onCreate.
		O2F_NotificationCenter.goGetInstance().gvDeleteObserver(this,
				sNotification);
		O2F_NotificationCenter.goGetInstance().gvDeleteObserver(this,
				sImageNotification);
	}

	/**
	 * Behandlung der "Zurück"-Taste
	 * 
	 */
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		boolean bReturn = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			O2F_Log.gvLog("onKeyDown subgroup");
			// When gbCloseMenu reports true, the press ends there; otherwise the group navigates
			// back. The back key is always consumed.
			if (!DataPool.goGetInstance().goGetMainActivityRef()
					.gbCloseMenu()) {
				DataPool.goGetInstance().goGetMainGroups()
						.get(sGroup).back();
			}
		} else {
			bReturn = super.onKeyDown(keyCode, event);
		}
		return bReturn;
	}
}
