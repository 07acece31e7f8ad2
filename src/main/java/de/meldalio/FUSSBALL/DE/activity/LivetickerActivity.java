/*
 * Shows a live-ticker screen: a horizontal row of day buttons above a match list, plus ad banners.
 * onCreate wires the list adapter, an in-list ad view, two notification observers and the header
 * reload button. mvLoadData queues the ticker JSON, and its completion notification calls
 * gvLivetickerJSONLoaded. That method reads the JSON into oJSONData, builds or renames the day
 * buttons and queues the team logos. The logos' notification calls gvLivetickerImagesLoaded, which
 * fills the adapter for lSelectedDay and closes the progress dialog. A day click changes
 * lSelectedDay and refills the adapter from the same oJSONData without reloading.
 */
package de.meldalio.FUSSBALL.DE.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.adtech.mobilesdk.publisher.view.AdtechBannerView;

import de.diomega.O2F.io.O2F_FileHandler;
import de.diomega.O2F.logging.O2F_Log;
import de.diomega.O2F.util.O2F_NotificationCenter;
import de.diomega.O2F.util.O2F_Utils;
import de.meldalio.FUSSBALL.DE.R;
import de.meldalio.FUSSBALL.DE.adapter.LivetickerAdapter;
import de.meldalio.FUSSBALL.DE.ads.AdTechConstructor;
import de.meldalio.FUSSBALL.DE.configuration.Config;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;
import de.meldalio.FUSSBALL.DE.datahandling.LoaderQueue;
import de.meldalio.FUSSBALL.DE.helper.NavigationControllerItem;
import de.meldalio.FUSSBALL.DE.utility.Pixel;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class LivetickerActivity extends BaseActivity {

	protected LivetickerAdapter	oLivetickerAdapter	= null;
	protected JSONObject		oJSONData			= null;
	protected ListView			oResultList			= null;
	protected HorizontalScrollView oScrollView		= null;
	/**
	 * Index into "aTickerDays" of the day shown; it is kept across reloads, so a refresh stays on
	 * the chosen day.
	 */
	protected int				lSelectedDay		= 0;
	protected Button			oActiveButton		= null;
	protected LinearLayout		oLinearLayout		= null;
	/**
	 * Day buttons keyed by the decimal string of their index, e.g. "0", "1", matching the Integer
	 * tag set on each button.
	 */
	protected Hashtable<String, Button> oButtons	= new Hashtable<String, Button>();
	/**
	 * True until the first JSON arrives; buttons are created only once, and later loads only
	 * rename them.
	 */
	protected boolean			bFirstStart			= true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		O2F_Log.gvLog("onCreate Liveticker: ");
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_liveticker);
		O2F_Log.gvLog("onCreate Liveticker after: ");

		try {
			oLinearLayout = (LinearLayout) this.findViewById(R.id.liveticker_days_layout);
			
			this.oResultList   = (ListView) this.findViewById(R.id.liveticker_list);
			
			this.oLivetickerAdapter = new LivetickerAdapter(this);
			
			// AdTech
			this.oPresenter = (AdtechBannerView) this.findViewById(R.id.ad_presenter);
			this.oSticky    = (AdtechBannerView) this.findViewById(R.id.ad_sticky);
			this.oMobile = new AdtechBannerView(this);

			// The in-list ad view starts collapsed, with zero height and GONE visibility, so it
			// takes no room in the list.
			AbsListView.LayoutParams p = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0);
			this.oMobile.setLayoutParams(p);
			this.oMobile.setVisibility(View.GONE);
			AdTechConstructor.gvConfigureAdView("", this.oMobile, 0);
			
			// add mobile banner view to list view
			this.gvAddMobileToListView(oResultList);
						
			this.oResultList.setAdapter(this.oLivetickerAdapter);
			this.oResultList.setOnItemClickListener(this.oLivetickerAdapter);
			
			// Observers are registered by method name, so these strings must match the public
			// methods below; both are removed again in onDestroy.
			O2F_NotificationCenter.goGetInstance().gvAddObserver(this, "LivetickerJSONLoadedNotification", "gvLivetickerJSONLoaded");
			O2F_NotificationCenter.goGetInstance().gvAddObserver(this, "LivetickerImagesLoadedNotification", "gvLivetickerImagesLoaded");
			
			NavigationControllerItem oNavigationControllerItem = new NavigationControllerItem("LIVE-TICKER");
			oNavigationControllerItem.gvSetReloadButton("gvReloadData", this);
			// If the "liveticker" main group is absent, the call throws inside this try and is
			// only logged.
			DataPool.goGetInstance().goGetMainGroups().get("liveticker").gvAddHeaderInfos(oNavigationControllerItem);
		}
		catch (Exception e) {
			O2F_Log.gvLog(e.getMessage());
		}
	}
	
	/**
	 * Called by name from the reload button registered in onCreate; unlike onResume it passes
	 * false as the cache flag.
	 */
	public void gvReloadData(final Object oParams) {
		try {
			Pixel.goGetInstance().gvSendATIPixel("uebersicht", "5");
			this.mvLoadData(false);
		}
		catch (Exception e) {
			O2F_Log.gvLog(e.getMessage());
		}
	}
	
    /**
     * Returns null when the fetch or either key lookup fails, and that null is passed straight on
     * to gvConfigureAndLoadAds.
     */
    protected JSONObject goGetAdsData() {
    	
    	JSONObject oAdsData = null;
		try {
			
			String sUrl = Config.goGetInstance().gsGetAppDataLink() + "news/id_10201_0";
			oAdsData = O2F_FileHandler.goGetInstance().goGetJSONObject(sUrl).getJSONObject("ads").getJSONObject("adTagsLiveTicker");
		} catch (Exception e) {
			O2F_Log.gvLog(e.getMessage());
		}
		
 		return oAdsData;
	}
	
	/**
	 * Shows the progress dialog, which stays up until gvLivetickerImagesLoaded or an error path
	 * dismisses it.
	 */
	protected void mvLoadData(final boolean bCache) {
		try {
			O2F_Log.gvLog("mvLoadData Liveticker:");
			
			this.oProgressDialog.show();
			// The last argument "match/json" is the same suffix gvLivetickerJSONLoaded appends
			// when reading the result back.
			LoaderQueue.goGetInstance().gvAddToLoaderQueue(bCache, Config.goGetInstance().gsGetLiveTickerLink(), "json", "json", "json", "match/json", null);
			LoaderQueue.goGetInstance().gvStartLoaderQueue("LivetickerJSONLoadedNotification", 0, 100);			
		}
		catch (Exception e) {
			O2F_Log.gvLog(e.getMessage());
		}
	}
	
	@Override
	public void onResume() {
		O2F_Log.gvLog("onResume Liveticker:");
		
		super.onResume();
		
		// Runs only when iOnResumeCounter equals 1; if bShouldLoadData is false, it is set true
		// and only the ads and a list refresh happen.
		if (this.iOnResumeCounter == 1) {
			Pixel.goGetInstance().gvSendATIPixel("uebersicht", "5");
			
			if (this.bShouldLoadData) {
				this.mvLoadData(true);
			}
			else {
				this.bShouldLoadData = true;
				
				this.gvConfigureAndLoadAds(this.goGetAdsData());
				this.oLivetickerAdapter.notifyDataSetChanged();
			}
		}
	}
	
	
	/**
	 * View changes here are posted through runOnUiThread; any failure closes the progress dialog
	 * so the screen is not left blocked.
	 */
	public void gvLivetickerJSONLoaded(final Object data) {
		O2F_Log.gvLog("gvLivetickerJSONLoaded");
		
		try {
			oScrollView = (HorizontalScrollView) this.findViewById(R.id.liveticker_days);
			
			// Must match the ticker link plus "match/json" queued in mvLoadData, or the wrong JSON
			// is read.
			String sResultLeaguesJSONUrl = Config.goGetInstance().gsGetLiveTickerLink() + "match/json";
			oJSONData = O2F_FileHandler.goGetInstance().goGetJSONObject(sResultLeaguesJSONUrl);
			
			JSONObject oData = this.oJSONData;
			
			O2F_Log.gvLog("buildScrollview Liveticker");
			
			try {
				JSONArray oDays   = oData.getJSONArray("aTickerDays");
				 // First load: one button per entry in "aTickerDays", tagged with its index for
				 // onDayClick.
				 if (bFirstStart) {
					 bFirstStart = false;
					 
						 for (int i = 0; i <oDays.length(); i++) {
							 
							 final Button oView = (Button) this.getLayoutInflater().inflate(R.layout.liveticker_day_button, null);
							 final JSONObject oDay = oDays.getJSONObject(i);
							 oView.setText(oDay.getString("sName"));
							 oView.setTag(Integer.valueOf(i));
							 oView.setOnClickListener(new onDayClick());
							 oView.setBackgroundResource(R.drawable.gameday_button);
							 oView.setTextAppearance(this, R.style.liga_gameday_button_style);
							 
							 // Each button is a 36dp square with 10dp left and right margins and
							 // 13dp top and bottom margins, converted to pixels.
							 LinearLayout.LayoutParams oParams = new LinearLayout.LayoutParams(O2F_Utils.giGetPixelFromDP(this, 36), O2F_Utils.giGetPixelFromDP(this, 36));
							 
							 oParams.setMargins(O2F_Utils.giGetPixelFromDP(this, 10), O2F_Utils.giGetPixelFromDP(this, 13), O2F_Utils.giGetPixelFromDP(this, 10), O2F_Utils.giGetPixelFromDP(this, 13));
									 
							 oView.setLayoutParams(oParams);
							 
							 this.oButtons.put(String.valueOf(i), oView);
							 
							 // Marks the button for lSelectedDay as active, so the highlighted day
							 // matches what the adapter shows.
							 if (i == this.lSelectedDay) {
								 this.oActiveButton = oView;
								 this.oActiveButton.setSelected(true);
							 }
							 
							 this.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									LivetickerActivity.this.oLinearLayout.addView(oView);	
								}
							});
						 }
				 }
				 else {
					 // Later loads walk the existing buttons and rename only the ones whose label
					 // changed. If "aTickerDays" is now shorter, getJSONObject throws and the
					 // inner catch closes the dialog; extra days get no button.
					 for (int i = 0; i < this.oButtons.size(); i++) {
						 final JSONObject oDay = oDays.getJSONObject(i);
						 // Copied into a final local so the Runnable can use the loop index.
						 final int  lCount = i;
						 if (!this.oButtons.get(String.valueOf(i)).getText().toString().equals(oDay.getString("sName"))) {
							 this.runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										try {
											oButtons.get(String.valueOf(lCount)).setText(oDay.getString("sName"));									
										}
										catch (Exception e) {	O2F_Log.gvLog(e.getMessage()); }
									}
								});
						 }
					 }
				 }
				 
				 // Games are read by the keys "p0", "p1" and so on, up to the object's length, so
				 // the keys must be consecutive from zero. Each game queues its home and guest
				 // logo.
				 if (oData.optJSONObject("aGames") != null) {
					for (int i = 0; i < oData.getJSONObject("aGames").length(); i++) {
						String sKey = "p" + String.valueOf(i);
						String sImageHomeUrl = oData.getJSONObject("aGames").getJSONObject(sKey).getString("sHomeLogoURL");
						String sImageGuestUrl = oData.getJSONObject("aGames").getJSONObject(sKey).getString("sGuestLogoURL");
					
						LoaderQueue.goGetInstance().gvAddToLoaderQueue(true, sImageHomeUrl, "images", "images", "images", "", null);
						LoaderQueue.goGetInstance().gvAddToLoaderQueue(true, sImageGuestUrl, "images", "images", "images", "", null);
					}
					
					LoaderQueue.goGetInstance().gvStartLoaderQueue("LivetickerImagesLoadedNotification", 0, 100);
				 }
				 else {
					 // With no "aGames", the image step is skipped and the list is filled
					 // directly, so the dialog still closes.
					 gvLivetickerImagesLoaded(null);
				 }
				 
				 // Ads are set up after the logo queue starts, and also when there are no games.
				 this.gvConfigureAndLoadAds(this.goGetAdsData());
				}
				catch (Exception e) {
					// The inner catch dismisses on the UI thread, while the outer catch calls
					// dismiss directly.
					O2F_Log.gvLog(e.getMessage());
					
					this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							LivetickerActivity.this.oProgressDialog.dismiss();
						}
					});
				}	
		}
		catch (Exception e) {
			O2F_Log.gvLog(e.getMessage());
			this.oProgressDialog.dismiss();
		}
	}

	/**
	 * Handles day button clicks: a click on the active button does nothing. Otherwise the
	 * selection moves, lSelectedDay takes the tag, and the adapter is refilled from the cached
	 * oJSONData.
	 */
	private class onDayClick implements View.OnClickListener {

		@Override
		public void onClick(final View v) {
			try {
				Pixel.goGetInstance().gvSendATIPixel("uebersicht", "5");
				LivetickerActivity.this.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								O2F_Log.gvLog("ButtonClick Liveticker");
								 if (((Button) v) != LivetickerActivity.this.oActiveButton) {
									   ((Button)v).setSelected(true);
									   LivetickerActivity.this.oActiveButton.setSelected(false);
									   LivetickerActivity.this.oActiveButton = ((Button)v);
									  
									   LivetickerActivity.this.lSelectedDay = (Integer) v.getTag();
									   LivetickerActivity.this.oLivetickerAdapter.gvSetJSONData(LivetickerActivity.this.oJSONData, (Integer) v.getTag());
								 }
							}
						});
			}
			catch (Exception e) {
				O2F_Log.gvLog(e.getMessage());
			}
		}
		
		
	}
	
	/**
	 * Reached from the logo notification or directly when there are no games; it uses whatever
	 * oJSONData holds at that moment.
	 */
	public void gvLivetickerImagesLoaded(final Object oParams) {
		O2F_Log.gvLog("gvLivetickerImagesLoaded");
		
		try {
			
			final JSONObject oData = this.oJSONData;
			
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					LivetickerActivity.this.oLivetickerAdapter.gvSetJSONData(oData, LivetickerActivity.this.lSelectedDay);
					LivetickerActivity.this.oProgressDialog.dismiss();
				}
			});
		}
		catch (Exception e) {
			O2F_Log.gvLog(e.getMessage());
			
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					LivetickerActivity.this.oProgressDialog.dismiss();
				}
			});
		}
	}
	
	/*
	 * Called when the activity is about to be destroyed
	 */
	@Override
	public void onDestroy() {

		// Removes both observers so the notification center stops calling this activity after it
		// is destroyed.
		super.onDestroy();

		O2F_NotificationCenter.goGetInstance().gvDeleteObserver(this, "LivetickerImagesLoadedNotification");
		O2F_NotificationCenter.goGetInstance().gvDeleteObserver(this, "LivetickerJSONLoadedNotification");
	}
}
