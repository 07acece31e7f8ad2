/*
 * Shows the details of one amateur match (teams, result, date, venue, referee, pitch type,
 * live-ticker link) and lets the user open the venue in a maps app or pass the match to a calendar
 * screen. onCreate registers gvClubGameDetailJSONLoaded as the observer for sNotification.
 * onResume triggers mvLoadData, which queues a request whose completion fires that notification.
 * The callback reads the stored JSON into oJSONData and picks the game by the "sGameIndex" extra
 * through goGetGameData, which the map and calendar handlers also use. Group, notification names
 * and header text come from protected hooks that subclasses may override.
 */
package de.meldalio.FUSSBALL.DE.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adtech.mobilesdk.publisher.view.AdtechBannerView;

import de.diomega.O2F.io.O2F_FileHandler;
import de.diomega.O2F.logging.O2F_Log;
import de.diomega.O2F.util.O2F_NotificationCenter;
import de.meldalio.FUSSBALL.DE.R;
import de.meldalio.FUSSBALL.DE.configuration.Config;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;
import de.meldalio.FUSSBALL.DE.datahandling.LoaderQueue;
import de.meldalio.FUSSBALL.DE.helper.LoaderQueueData;
import de.meldalio.FUSSBALL.DE.helper.NavigationControllerItem;
import de.meldalio.FUSSBALL.DE.utility.Pixel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClubGameDetailActivity extends BaseActivity{
	
	/**
	 * Whole response of the last load; null until gvClubGameDetailJSONLoaded has run, so the
	 * getters below fall into their catch blocks before then.
	 */
	protected JSONObject oJSONData = null;
	
	protected String sNotification = "";
	protected String sImageNotification = "";
	protected String sGroup = "";
	protected String sMatchday = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The order matters: the layout must be set before any findViewById, and gvSetGroup and
		// gvSetNotifications must run before sGroup and sNotification are used just below. Any
		// exception skips the remaining setup and is only logged.
		try {						
			setContentView(R.layout.amateur_match_detail_view);
			
			gvSetGroup();
			gvSetNotifications();
			
			NavigationControllerItem oNavigationControllerItem = new NavigationControllerItem(gsGetHeaderName());
			DataPool.goGetInstance().goGetMainGroups().get(sGroup).gvAddHeaderInfos(oNavigationControllerItem);
			
			// The handler is registered by its method name, so renaming gvClubGameDetailJSONLoaded
			// silently breaks the callback. The same sNotification is removed again in onDestroy.
			O2F_NotificationCenter.goGetInstance().gvAddObserver(this, sNotification, "gvClubGameDetailJSONLoaded");
			
			O2F_Log.gvLog("ClubGameDetail : " + sNotification);
			
			sMatchday = getIntent().getCharSequenceExtra("sMatchday").toString();
			
			oPresenter = (AdtechBannerView) findViewById(R.id.ad_presenter);
	        oSticky = (AdtechBannerView) findViewById(R.id.ad_sticky);
	        oMobile = (AdtechBannerView) findViewById(R.id.ad_mobile);			
		}
		catch (Exception e){
			O2F_Log.gvLog(e.getMessage());
		}
	}
	
	protected String gsGetHeaderName(){ return "AMATEURE";}
	
	public void onResume(){
		
		O2F_Log.gvLog("onResume ClubGameDetailActivity:");
		super.onResume();
		
		// Work is done only when the inherited counter equals 1. When bShouldLoadData was cleared
		// by a map or calendar click, the already loaded data is reused for ads only, and the flag
		// is reset so the next qualifying resume reloads.
		if(iOnResumeCounter == 1){
			Pixel.goGetInstance().gvSendATIPixel(gsGetATIPixelTag(),getIntent().getExtras().getString("sATILevel2ID"));

			if(bShouldLoadData){
				mvLoadData(true, sMatchday);
			}
			else{
				bShouldLoadData = true;
				gvConfigureAndLoadAds(goGetAdsData());
			}
		}
	}
	
	public String gsGetATIPixelTag(){
		String sClub = getIntent().getExtras().getString("sClubname");
		
		// For a club named X this gives "mein-verein::X::spielinfo".
		return "mein-verein::"+sClub+"::spielinfo";
	}
	
	protected void mvLoadData(boolean bCache, String sMatchday){
		try{
			
			oProgressDialog.show();
			
			// Required IDs are read with toString() on the extra, so a missing one throws into the
			// catch. The optional keys are only sent when present, and "day" only when the
			// matchday string is non-empty.
			Hashtable<String, String> oParams = new Hashtable<String, String>();
			
			oParams.put("clientid", getIntent().getCharSequenceExtra("sClientID").toString());
			oParams.put("seasonid", getIntent().getCharSequenceExtra("sSeasonID").toString());
			oParams.put("teamtypeid", getIntent().getCharSequenceExtra("sTeamTypeID").toString());
			oParams.put("divisionid", getIntent().getCharSequenceExtra("sDivisionID").toString());
			oParams.put("areaid", getIntent().getCharSequenceExtra("sAreaID").toString());
			
			if(getIntent().getExtras().containsKey("sIstTurnier") && getIntent().getCharSequenceExtra("sIstTurnier").toString() != null && !getIntent().getCharSequenceExtra("sIstTurnier").toString().equals("")){
				oParams.put("istturnier", getIntent().getCharSequenceExtra("sIstTurnier").toString());
			}
			
			oParams.put("competitionid", getIntent().getCharSequenceExtra("sCompetitionID").toString());
			
			if(getIntent().getExtras().containsKey("sCompetitionTypeID")){
				oParams.put("competitiontypeid", getIntent().getCharSequenceExtra("sCompetitionTypeID").toString());				
			}
			
			if(!sMatchday.isEmpty()){
				oParams.put("day", sMatchday);				
			}
					
			LoaderQueue.goGetInstance().gvAddToLoaderQueue(
					bCache,
					Config.goGetInstance().gsGetAppDataLink(),
					"json",
					"json",
					"json",
					"amateur/id_10103_0?t=0",
					oParams
				);
			
			// Completion is announced under sNotification, which reaches
			// gvClubGameDetailJSONLoaded.
			LoaderQueue.goGetInstance().gvStartLoaderQueue(sNotification,0 ,100);	
		}
		catch(Exception e){
			O2F_Log.gvLog(e.getMessage());
		}
	}	
	
	/**
	 * Games are stored as an object keyed by the "sGameIndex" extra rather than as an array. When
	 * "aGames" is absent or any lookup fails, an empty object comes back, which callers detect
	 * with length() == 0.
	 */
	protected JSONObject goGetGameData(){
		JSONObject oGameData = new JSONObject();
		try{
			if(oJSONData.getJSONObject("aResults").optJSONObject("aGames")!=null){
				oGameData = oJSONData.getJSONObject("aResults").getJSONObject("aGames").getJSONObject(getIntent().getExtras().getString("sGameIndex"));
			}
		}
		catch(Exception e){
			O2F_Log.gvLog(e.getMessage());
		}
		
	
		return oGameData;
	}
	
	/**
	 * The notification payload is expected to be a LoaderQueueData. Its URL is the key under which
	 * the file handler finds the loaded JSON.
	 */
	protected String gsGetDataUrl(Object data){
		return ((LoaderQueueData)data).gsGetURL();
	}
	
	public void gvClubGameDetailJSONLoaded(Object data){
		O2F_Log.gvLog("gvClubGameDetailJSONLoaded :");
		try{
			
			String sClubGameDetailJSONUrl = gsGetDataUrl(data);
			
			oJSONData = O2F_FileHandler.goGetInstance().goGetJSONObject(sClubGameDetailJSONUrl);
			
			
			// Each branch dismisses the progress dialog on the UI thread, because this callback
			// may arrive on another thread. Ads are configured whether or not a game was found.
			if(goGetGameData().length() > 0){
				
				final JSONObject oGameData = goGetGameData();
				
				runOnUiThread(new Runnable() {

		            @Override
		            public void run() {
		            	gvFillView(oGameData);	            	
		            	oProgressDialog.dismiss();		            	
		            }	            
		        });				
			}else{
			
				runOnUiThread(new Runnable() {

		            @Override
		            public void run() {
		            	oProgressDialog.dismiss();
		            }
		        });		
			}
			
			gvConfigureAndLoadAds(goGetAdsData());
		}
		catch (Exception e) {
			O2F_Log.gvLog(e.getMessage());
			runOnUiThread(new Runnable() {

	            @Override
	            public void run() {
	            	oProgressDialog.dismiss();
	            }
	        });
		}
	}
	
	/**
	 * Returns null when "adTags" or the data itself is missing.
	 */
	protected JSONObject goGetAdsData() {
		JSONObject oAdsData = null;
		try {
			oAdsData = oJSONData.getJSONObject("aResults").getJSONObject("adTags");
		}
		catch (Exception e){
			O2F_Log.gvLog(e.getMessage());
		}
		return oAdsData;
	}
	
	public void onDestroy(){
		super.onDestroy();
		
		O2F_NotificationCenter.goGetInstance().gvDeleteObserver(this,sNotification);
		
	}
	
	protected void gvSetNotifications(){
		sNotification = "ClubGameDetailJSONLoadedNotification";
		sImageNotification = "ClubGameDetailImagesLoadedNotification";
	}	
	
	protected void gvSetGroup(){
		sGroup = "myclub";
	}
	
	@SuppressWarnings("deprecation")
	protected void gvFillView(JSONObject oData){
		
		try{
			((TextView)findViewById(R.id.amateur_detail_name_team_home)).setText(oData.getString("sHomeTeam"));
			((TextView)findViewById(R.id.amateur_detail_name_team_guest)).setText(oData.getString("sHomeGuest"));
			
			// Android's JSONObject.getString turns a JSON null into the text "null", so that
			// string is what marks absent values here and below.
			if(!"null".equals(oData.getString("sResultHomeAndGuest")))
			{
				((TextView)findViewById(R.id.amateur_detail_cell_result)).setText(oData.getString("sResultHomeAndGuest"));
			}
			else {
				((TextView)findViewById(R.id.amateur_detail_cell_result)).setText("-");
			}
			
						
			// A non-zero flag swaps the clock image, restyles the date text and reveals the switch
			// label; the date text itself is set in both cases.
			if(oData.getInt("bVerlegt")==0){
			((TextView)findViewById(R.id.amateur_detail_date)).setText(oData.getString("sDateDetail"));
			}
			else
			{
				((ImageView)findViewById(R.id.amateur_detail_img_uhr)).setImageResource(R.drawable.uhr_amateure2);
				((TextView)findViewById(R.id.amateur_detail_date)).setText(oData.getString("sDateDetail"));
				((TextView)findViewById(R.id.amateur_detail_date)).setTextAppearance(this, R.style.amateur_detail_text_switch);
				((TextView)findViewById(R.id.amateur_detail_switch)).setVisibility(View.VISIBLE);
			}
			
			((RelativeLayout)findViewById(R.id.amateur_detail_liveticker)).setVisibility(View.GONE);
			
			if(oData.opt("sLivetickerURL")!= null  && !oData.getString("sLivetickerURL").equals("")){
				((RelativeLayout)findViewById(R.id.amateur_detail_liveticker)).setVisibility(View.VISIBLE);
				((RelativeLayout)findViewById(R.id.amateur_detail_liveticker)).setTag(oData.getString("sLivetickerURL"));
			}
				
			if(!"null".equals(oData.getString("sSchiedsrichterName")))
			{
				((TextView)findViewById(R.id.amateur_detail_referee_name)).setText(oData.getString("sSchiedsrichterName"));
			}
			
			// Entry 0 is the venue name and entries 1 and 2 are address lines. optString returns
			// "" for missing entries, so a one-element array leaves both lines blank.
			if(oData.getJSONArray("aAdresse").length()>0 && !oData.getJSONArray("aAdresse").getString(0).isEmpty()){
				((TextView)findViewById(R.id.amateur_detail_stadion_name)).setText(oData.getJSONArray("aAdresse").optString(0));				
				((TextView)findViewById(R.id.amateur_detail_address_line1)).setText(oData.getJSONArray("aAdresse").optString(1));
				((TextView)findViewById(R.id.amateur_detail_address_line2)).setText(oData.getJSONArray("aAdresse").optString(2));
			
			}
			
			if(!"null".equals(oData.getString("sPlatztyp")))
			{
				((TextView)findViewById(R.id.amateur_detail_place_typ)).setText(oData.getString("sPlatztyp"));
			}
			
			// The map button is hidden only when there is neither a venue name nor a pitch type.
			if(oData.getJSONArray("aAdresse").optString(0).isEmpty()&&"null".equals(oData.getString("sPlatztyp"))){
				((Button)findViewById(R.id.amateur_detail_button_map)).setVisibility(View.INVISIBLE);
			}
			
		}
		catch(Exception e){
			O2F_Log.gvLog(e.getMessage());
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			O2F_Log.gvLog("onKeyDown ClubGameDetailActivity");
			
			if(!DataPool.goGetInstance().goGetMainActivityRef().gbCloseMenu()){
				
				DataPool.goGetInstance().goGetMainGroups().get(sGroup).back();
			}
			return true;
		}
		else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	public void gvToGoogleMaps(View oView){
		O2F_Log.gvLog("Googlemaps Click");
		try {
			Pixel.goGetInstance().gvSendATIPixel(gsGetATIPixelTag(),getIntent().getExtras().getString("sATILevel2ID"));
			// Clearing the flag keeps the next onResume from reloading after the maps app or
			// calendar screen returns.
			bShouldLoadData = false;
			
			JSONArray oAdressData = goGetGameData().getJSONArray("aAdresse");
			
			// Entry 0 (the venue name) is skipped, so at least two entries are needed. For entries
			// "Main St 1" and "12345 Town", the query becomes "Main+St+1+12345+Town": parts are
			// joined with "+", and the spaces are replaced afterwards.
			if(oAdressData.length() > 1){
				String sUrl = "http://maps.google.com/maps?q=";
				
				for(int i=1;i<oAdressData.length();i++){
					if(i > 1){
						sUrl += "+";
					}
					// Characters that would end or split the query are escaped.
					sUrl += oAdressData.getString(i).replace("%", "%25").replace("#", "%23").replace("&", "%26").replace("+", "%2B");
				}
				
				sUrl = sUrl.replaceAll(" ", "+");
								
				Intent oIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(sUrl));
				
				startActivity(oIntent);
			}
		}
		catch(Exception e){
			O2F_Log.gvLog(e.getMessage());
		}
	}
	
	public void gvOpenCalendarMenu(View oView){
		try {
			Pixel.goGetInstance().gvSendATIPixel(gsGetATIPixelTag(),getIntent().getExtras().getString("sATILevel2ID"));
			bShouldLoadData = false;
			
			JSONObject oGameData = goGetGameData();
			
			// Expects the German weekday name, then day.month.year, a comma and hour:minute. A
			// text that does not match throws ParseException, which is only logged.
			SimpleDateFormat curFormater = new SimpleDateFormat("EEEE dd.MM.y, H:m", Locale.GERMAN);
			Date dateObj =curFormater.parse(oGameData.getString("sDateDetail"));
			
			//Verhindert das Eintragen von Spielen aus der Vergangenheit
			if(dateObj.getTime() > new Date().getTime()){
				
				Intent oIntent = new Intent(this,CalendarMenuActivity.class);	
				
				// The game is passed on as a JSON string together with its index.
				oIntent.putExtra("oJSONData", oGameData.toString());
				oIntent.putExtra("sGameIndex", getIntent().getExtras().getString("sGameIndex"));
				
				startActivity(oIntent);
			}
			else{
				Toast.makeText(this, "Termine in der Vergangenheit können nicht übertragen werden", Toast.LENGTH_SHORT).show();
			}
		}
		catch(Exception e){
			O2F_Log.gvLog(e.getMessage());
		}
	}
}
