/*
 * Runs a seven-step cascading picker in which each step's choice list is fetched as JSON and the
 * IDs chosen so far feed the next request. mvLoadData records the request URL in sLastLoadedURL
 * and queues the load. When the loader posts AmateureSearchJSONLoadedNotification,
 * gvAmateureSearchJSONLoaded uses that URL to tell which step finished, fills the slot through the
 * matching mvSet method, and requests the next step until a step has no pick to keep. The shared
 * state is oSelectedData (slot data), oParams (chosen IDs) and iSelectionPointer (deepest filled
 * slot). A pick returned from AmateureSelectActivity arrives through DataPool in onResume, which
 * clears later slots and replays the chain from the first step; once the last slot is set, the
 * footer button saves a favourite and opens the league or tournament view.
 */
package de.meldalio.FUSSBALL.DE.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.adtech.mobilesdk.publisher.view.AdtechBannerView;

import de.diomega.O2F.io.O2F_FileHandler;
import de.diomega.O2F.logging.O2F_Log;
import de.diomega.O2F.util.O2F_NotificationCenter;
import de.meldalio.FUSSBALL.DE.R;
import de.meldalio.FUSSBALL.DE.adapter.AmateureSearchAdapter;
import de.meldalio.FUSSBALL.DE.ads.AdTechConstructor;
import de.meldalio.FUSSBALL.DE.configuration.Config;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;
import de.meldalio.FUSSBALL.DE.datahandling.LoaderQueue;
import de.meldalio.FUSSBALL.DE.helper.AmateureSelectionData;
import de.meldalio.FUSSBALL.DE.helper.NavigationControllerItem;
import de.meldalio.FUSSBALL.DE.utility.FavHandler;
import de.meldalio.FUSSBALL.DE.utility.Pixel;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONObject;

public class AmateureSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Seven slots in fixed order, indexed 0 to 6 everywhere below: association, season,
	 * competition type, team type, division, area, competition; each slot holds the chosen JSON
	 * entry or null.
	 */
	private ArrayList<AmateureSelectionData> oSelectedData = null;
	/**
	 * IDs chosen so far, stored under their request parameter names (clientid, seasonid, …); they
	 * are copied into each next request, into the favourite and into the result intent.
	 */
	private Hashtable<String, String> oParams = null;

	private AmateureSearchAdapter oAmateureSearchAdapter = null;

	private ListView oAmateureSearchList = null;

	/**
	 * Slot the user last opened for picking; onResume writes the returned entry into this slot.
	 */
	private int iSelectedFieldRow = -1;
	private Button oResultButton = null;
	/**
	 * True while a pick returned from the picker is being replayed; the mvSet methods then keep
	 * existing slot data instead of applying defaults.
	 */
	private boolean bUpdateFromAmateureSelection = false;

	/**
	 * Deepest slot filled in the current chain; it limits which rows can be clicked and enables
	 * the result button at 6. Each replay restarts at slot 0, so the value is rebuilt step by
	 * step.
	 */
	private int iSelectionPointer = 0;
	/**
	 * Set when the chain stops; the handler then dismisses the progress dialog, loads ads and
	 * resets the flag on the UI thread.
	 */
	private boolean bHideLoader = false;
	
	/**
	 * URL of the request just queued, built by gvSetLastUrl. Each next request is started from the
	 * handler, so in the normal chain this names the load that just finished, and the handler
	 * reads that step's file by it.
	 */
	private String sLastLoadedURL = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			setContentView(R.layout.activity_resultleagues);
			NavigationControllerItem oNavigationControllerItem = new NavigationControllerItem("AMATEURE");
			// The third argument matches gvShowList below, which the header button is wired to by
			// name.
			oNavigationControllerItem.gvSetRightHeaderButton("Liste", "gvShowList", this);
			DataPool.goGetInstance().goGetMainGroups().get("resultleagues").gvAddHeaderInfos(oNavigationControllerItem);

			oAmateureSearchList = (ListView) findViewById(R.id.resultleagues_list);

			oPresenter = (AdtechBannerView) findViewById(R.id.ad_presenter);
			oSticky = (AdtechBannerView) findViewById(R.id.ad_sticky);

			// A zero-height, hidden banner built in code for the list; it is configured here and
			// then handed to gvAddMobileToListView.
			oMobile = new AdtechBannerView(this);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, 0);
			oMobile.setLayoutParams(params);
			oMobile.setVisibility(View.GONE);

			AdTechConstructor.gvConfigureAdView("", oMobile, 0);

			oResultButton = new Button(this);
			oResultButton.setText("Ergebnis anzeigen");
			oResultButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// The favourite is saved before navigating, from the same slot data and
						// IDs the intent uses.
						mvSaveAmateureFav();
						Intent oIntent;
						String sActivity;
						// An empty istturnier on the chosen competition opens the league view; any
						// other value opens the tournament list.
						if(oSelectedData.get(6).goGetData().getString("istturnier").isEmpty()) {
							oIntent = new Intent(AmateureSearchActivity.this, AmateureResultLeagueActivity.class);
							sActivity = "AmateurLeague";
						}
						else {
							oIntent = new Intent(AmateureSearchActivity.this, AmateurTurnierListActivity.class);
							sActivity = "AmateurTurnier";
						}

						// IDs come from oParams, so they reflect the last completed step;
						// istturnier and the title come from the competition slot.
						oIntent.putExtra("sClientID", oParams.get("clientid"));
						oIntent.putExtra("sSeasonID", oParams.get("seasonid"));
						oIntent.putExtra("sCompetitionTypeID", oParams.get("competitiontypeid"));
						oIntent.putExtra("sTeamTypeID", oParams.get("teamtypeid"));
						oIntent.putExtra("sDivisionID", oParams.get("divisionid"));
						oIntent.putExtra("sAreaID", oParams.get("areaid"));
						oIntent.putExtra("sIstTurnier", oSelectedData.get(6).goGetData().getString("istturnier"));
						oIntent.putExtra("sCompetitionID", oParams.get("competitionid"));
						oIntent.putExtra("sTitle", oSelectedData.get(6).goGetData().getString("sName"));

						oIntent.putExtra("sParentATIPixelTag", "amateure");
						oIntent.putExtra("sATILevel2ID", "2");

						oIntent.putExtra("sNationalAssosiation", oSelectedData.get(0).goGetData().getString("sName"));

						DataPool.goGetInstance().goGetMainGroups().get("resultleagues").gvAddNewActivity(oIntent, sActivity);
					}
					catch(Exception e) {
						O2F_Log.gvLog(e.getMessage());
					}
				}
			});
			// The footer is added before setAdapter below, which older ListView versions require.
			oAmateureSearchList.addFooterView(oResultButton);

			// Add the Mobile Ad to the ListView
			gvAddMobileToListView(oAmateureSearchList);
			// Slot order here defines the indexes 0 to 6 that every method below hardcodes; the
			// second argument is each slot's key for its list inside the loaded JSON.
			oSelectedData = new ArrayList<AmateureSelectionData>();
			oSelectedData.add(new AmateureSelectionData("Landesverband", "aClient"));
			oSelectedData.add(new AmateureSelectionData("Spieljahr", "aSeason"));
			oSelectedData.add(new AmateureSelectionData("Typ", "aTypes"));
			oSelectedData.add(new AmateureSelectionData("Mannschaftsart", "aTeam"));
			oSelectedData.add(new AmateureSelectionData("Spielklasse", "aDivision"));
			oSelectedData.add(new AmateureSelectionData("Gebiet", "aArea"));
			oSelectedData.add(new AmateureSelectionData("Wettbewerb", "aCompetition"));

			oParams = new Hashtable<String, String>();

			oAmateureSearchAdapter = new AmateureSearchAdapter(this, oSelectedData);

			// The notification name must match the one passed to gvStartLoaderQueue, and the third
			// argument matches the handler method's name; keep them in step if either changes.
			O2F_NotificationCenter.goGetInstance().gvAddObserver(	this,
																	"AmateureSearchJSONLoadedNotification",
																	"gvAmateureSearchJSONLoaded");

			oAmateureSearchList.setAdapter(oAmateureSearchAdapter);
			oAmateureSearchList.setOnItemClickListener(this);

			// Starts the chain with the association list; this first step sends no parameters.
			mvLoadData("amateur/id_10108_0", null);
		}
		catch(Exception e) {
			O2F_Log.gvLog(e.getMessage());
		}
	}

	/**
	 * Reads adTags under aResults from the season slot's stored JSON; if the slot has no URL yet
	 * or a key is missing, the exception is logged and null is returned.
	 */
	protected JSONObject goGetAdsData() {
		
		JSONObject oAdsData = null;

		try {
			String sUrl = oSelectedData.get(1).gsGetCallUrl();
			oAdsData = O2F_FileHandler.goGetInstance().goGetJSONObject(sUrl).getJSONObject("aResults").getJSONObject("adTags");
		}
		catch(Exception e) {
			O2F_Log.gvLog(e.getMessage());
		}

		return oAdsData;
	}

	/**
	 * Opened from the header button; the argument is not used.
	 */
	public void gvShowList(Object oParams) {
		try {
			Intent oIntent = new Intent(AmateureSearchActivity.this, AmateureListActivity.class);
			DataPool.goGetInstance().goGetMainGroups().get("resultleagues").gvAddNewActivity(oIntent, "amateure_list");
		}
		catch(Exception e) {
			O2F_Log.gvLog(e.getMessage());
		}
	}

	/**
	 * The parameter oParams shadows the field of the same name, so here it holds only this
	 * request's parameters. The dialog is shown through runOnUiThread so the call works from any
	 * thread.
	 */
	private void mvLoadData(String sAction, Hashtable<String, String> oParams) {
		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					oProgressDialog.show();
				}			
			});

			// A null argument becomes an empty table, so the recorded URL is just base plus
			// action.
			if(oParams == null) {
				oParams = new Hashtable<String, String>();
			}
			
			// The URL is recorded before the load is queued, so it is already set when the
			// completion notification arrives.
			gvSetLastUrl(Config.goGetInstance().gsGetAppDataLink(), sAction, oParams);

			LoaderQueue.goGetInstance().gvAddToLoaderQueue(true,
					Config.goGetInstance().gsGetAppDataLink(),
					"json",
					"json",
					"json",
					sAction,
					oParams);

			LoaderQueue.goGetInstance().gvStartLoaderQueue(	"AmateureSearchJSONLoadedNotification",
					0,
					100);
		}
		catch(Exception e) {
			O2F_Log.gvLog(e.getMessage());
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		try {
			O2F_Log.gvLog("onResume Amateure Search:");

			// Check for an returning selection
			if(DataPool.goGetInstance().giGetAmateureSelectedValueRow() != -1) {
				// Makes the replayed chain keep the user's picks instead of resetting them to
				// defaults.
				bUpdateFromAmateureSelection = true;
				// Load the Data from the File
				JSONObject oDataSet = O2F_FileHandler.goGetInstance().goGetJSONObject(oSelectedData.get(iSelectedFieldRow).gsGetCallUrl());
				String sMainDataKey = oSelectedData.get(iSelectedFieldRow).gsGetMainDataKey();
				// Picker rows map to keys p0, p1, …; for example, row 2 reads entry p2 of the
				// slot's list.
				String sKey = "p" + String.valueOf(DataPool.goGetInstance().giGetAmateureSelectedValueRow());
				oSelectedData.get(iSelectedFieldRow).gvSetData(oDataSet.getJSONObject(sMainDataKey).getJSONObject(sKey));
				// Later slots depend on this pick and are cleared; for example, a new team type
				// (slot 3) clears division, area and competition.
				mvResetSelectedValues(iSelectedFieldRow + 1);

				// Important, set back to -1 to ensure that no updates will occur if we return from another Activity
				DataPool.goGetInstance().gvSetAmateureSelectedValueRow(-1);

				// Replays the whole chain from the association step with the flag set, so kept
				// picks are reused and cleared slots either get defaults or stop the chain.
				mvLoadData("amateur/id_10108_0", null);
				// Send ATI Pixel on each Re-Entry from the Amateur Selection
				Pixel.goGetInstance().gvSendATIPixel("amateure::wam", "2");
			}
			else {
				// Call this only on the first resume
				if(iOnResumeCounter == 1) {
					// Also Send ATI Pixel the first Time
					Pixel.goGetInstance().gvSendATIPixel("amateure::wam", "2");
					// iOnResumeCounter comes from BaseActivity; ads are built from whatever the
					// season slot holds at this point.
					gvConfigureAndLoadAds(goGetAdsData());
				}
			}
		}
		catch(Exception e) {
			O2F_Log.gvLog(e.getMessage());
		}
	}

	/**
	 * Reads the association list for slot 0 and, outside a replay, preselects the entry whose sID
	 * is 89, then puts its ID into oParams as clientid. If no entry matches, the slot keeps what
	 * it had; if it is still empty, getString throws, the exception is only logged and clientid
	 * stays unset.
	 */
	private void mvSetMandant() {
		try {
			int iPosition = 0;
			String sUrl = oSelectedData.get(iPosition).gsGetCallUrl();
			JSONObject oMandantData = O2F_FileHandler.goGetInstance().goGetJSONObject(sUrl);
			String sMainDataKey = oSelectedData.get(iPosition).gsGetMainDataKey();
			// Precondition: There have to come data
			if(oMandantData.getJSONObject(sMainDataKey).length() > 0) {
				iSelectionPointer = iPosition;

				// Preselect the client with ID 89 unless a user selection is being applied
				if(!bUpdateFromAmateureSelection) {
					// Keys are read as p0 to p(length−1), so entries must be numbered without
					// gaps.
					for(int i = 0; i < oMandantData.getJSONObject(sMainDataKey).length(); i++) {
						String sDataKey = "p" + String.valueOf(i);
						if(oMandantData.getJSONObject(sMainDataKey).getJSONObject(sDataKey).getString("sID").equals("89")) {
							oSelectedData.get(iPosition).gvSetData(oMandantData.getJSONObject(sMainDataKey).getJSONObject(sDataKey));
							break;
						}
					}
				}
				oParams.put("clientid", oSelectedData.get(iPosition).goGetData().getString("sID"));
			}
		}
		catch(Exception e) {
			O2F_Log.gvLog(e.getMessage());
		}
	}

	/**
	 * Fills slot 1 and seasonid, defaulting to p0 outside a replay, or on a replay when the season
	 * was cleared.
	 */
	private void mvSetSeason(){
		int iPosition = 1;
		try {
			String sUrl = oSelectedData.get(iPosition).gsGetCallUrl();
			JSONObject oSeasonData = O2F_FileHandler.goGetInstance().goGetJSONObject(sUrl);
			String sMainDataKey = oSelectedData.get(iPosition).gsGetMainDataKey();
			// Precondition: There have to come data
			if(oSeasonData.getJSONObject(sMainDataKey).length() > 0) {
				iSelectionPointer = iPosition;

				// Preselect the first entry unless a user selection is being applied or nothing is selected yet
				if(!bUpdateFromAmateureSelection || oSelectedData.get(iPosition).goGetData() == null) {
					oSelectedData.get(iPosition).gvSetData(oSeasonData.getJSONObject(sMainDataKey).getJSONObject("p0"));
				}

				oParams.put("seasonid", oSelectedData.get(iPosition).goGetData().getString("sID"));
			}
		}
		catch(Exception e) {
			O2F_Log.gvLog(e.getMessage());
		}
	}

	private void mvSetCompetitionType() {
		int iPosition = 2;
		try {
			String sUrl = oSelectedData.get(iPosition).gsGetCallUrl();
			JSONObject oCompetitionType = O2F_FileHandler.goGetInstance().goGetJSONObject(sUrl);
			String sMainDataKey = oSelectedData.get(iPosition).gsGetMainDataKey();
			// Precondition: There have to come data
			if(oCompetitionType.getJSONObject(sMainDataKey).length() > 0) {
				iSelectionPointer = iPosition;

				// Preselect the first entry unless a user selection is being applied, or if it is the only entry or nothing is selected yet
				if(!bUpdateFromAmateureSelection || oCompetitionType.getJSONObject(sMainDataKey).length() == 1 || oSelectedData.get(iPosition).goGetData() == null) {
					oSelectedData.get(iPosition).gvSetData(oCompetitionType.getJSONObject(sMainDataKey).getJSONObject("p0"));
				}
				oParams.put("competitiontypeid", oSelectedData.get(iPosition).goGetData().getString("sID"));
			}
		}
		catch(Exception e) {
			O2F_Log.gvLog(e.getMessage());
		}
	}

	/**
	 * Called from the handler only on a replay that kept a team type, so the kept pick supplies
	 * teamtypeid.
	 */
	private void mvSetTeamType() {
		int iPosition = 3;
		try {
			String sUrl = oSelectedData.get(iPosition).gsGetCallUrl();
			JSONObject oTeamType = O2F_FileHandler.goGetInstance().goGetJSONObject(sUrl);
			String sMainDataKey = oSelectedData.get(iPosition).gsGetMainDataKey();
			// Precondition: There have to come data
			if(oTeamType.getJSONObject(sMainDataKey).length() > 0) {
				iSelectionPointer = iPosition;

				// Preselect the first entry unless a user selection is being applied
				if(!bUpdateFromAmateureSelection ) {
					oSelectedData.get(iPosition).gvSetData(oTeamType.getJSONObject(sMainDataKey).getJSONObject("p0"));
				}
				oParams.put("teamtypeid", oSelectedData.get(iPosition).goGetData().getString("sID"));
			}
		}
		catch(Exception e) {
			O2F_Log.gvLog(e.getMessage());
		}
	}

	/**
	 * Called like mvSetTeamType, only when a replay kept a division; it supplies divisionid.
	 */
	private void mvSetDivision() {
		int iPosition = 4;
		try {
			String sUrl = oSelectedData.get(iPosition).gsGetCallUrl();
			JSONObject oDivisionData = O2F_FileHandler.goGetInstance().goGetJSONObject(sUrl);
			String sMainDataKey = oSelectedData.get(iPosition).gsGetMainDataKey();
			// Precondition: There have to come data
			if(oDivisionData.getJSONObject(sMainDataKey).length() > 0) {
				iSelectionPointer = iPosition;

				// Preselect the first entry unless a user selection is being applied
				if(!bUpdateFromAmateureSelection) {
					oSelectedData.get(iPosition).gvSetData(oDivisionData.getJSONObject(sMainDataKey).getJSONObject("p0"));
				}
				oParams.put("divisionid", oSelectedData.get(iPosition).goGetData().getString("sID"));
			}
		}
		catch(Exception e) {
			O2F_Log.gvLog(e.getMessage());
		}
	}

	private void mvSetArea() {
		int iPosition = 5;
		try {
			String sUrl = oSelectedData.get(iPosition).gsGetCallUrl();
			JSONObject oAreaData = O2F_FileHandler.goGetInstance().goGetJSONObject(sUrl);
			String sMainDataKey = oSelectedData.get(iPosition).gsGetMainDataKey();
			// Precondition: There have to come data
			if(oAreaData.getJSONObject(sMainDataKey).length() > 0) {
				iSelectionPointer = iPosition;

				// Preselect the first entry unless a user selection is being applied, or if it is the only entry
				if(!bUpdateFromAmateureSelection || oAreaData.getJSONObject(sMainDataKey).length() == 1) {
					oSelectedData.get(iPosition).gvSetData(oAreaData.getJSONObject(sMainDataKey).getJSONObject("p0"));
				}
				oParams.put("areaid", oSelectedData.get(iPosition).goGetData().getString("sID"));
			}
		}
		catch(Exception e) {
			O2F_Log.gvLog(e.getMessage());
		}
	}

	/**
	 * Last step: sets competitionid and moves iSelectionPointer to 6, which enables the result
	 * button.
	 */
	private void mvSetCompetition() {
		int iPosition = 6;
		try {
			String sUrl = oSelectedData.get(iPosition).gsGetCallUrl();
			JSONObject oCompetitionData = O2F_FileHandler.goGetInstance().goGetJSONObject(sUrl);
			String sMainDataKey = oSelectedData.get(iPosition).gsGetMainDataKey();
			// Precondition: There have to come data
			if(oCompetitionData.getJSONObject(sMainDataKey).length() > 0) {
				iSelectionPointer = iPosition;

				// Preselect the first entry unless a user selection is being applied, or if it is the only entry
				if(!bUpdateFromAmateureSelection || oCompetitionData.getJSONObject(sMainDataKey).length() == 1) {
					oSelectedData.get(iPosition).gvSetData(oCompetitionData.getJSONObject(sMainDataKey).getJSONObject("p0"));
				}
				oParams.put("competitionid", oSelectedData.get(iPosition).goGetData().getString("sID"));
				bUpdateFromAmateureSelection = false;
			}
		}
		catch(Exception e) {
			O2F_Log.gvLog(e.getMessage());
		}
		// Cleared again outside the try, so the flag ends false even when the lookup throws.
		bUpdateFromAmateureSelection = false;
	}

	/**
	 * Clears the data and arrow of every slot from iStartIndex to the end (e.g. 4 clears slots 4,
	 * 5 and 6), then refreshes the list on the UI thread.
	 */
	private void mvResetSelectedValues(int iStartIndex) {
		for(int i = iStartIndex; i < oSelectedData.size(); i++) {
			oSelectedData.get(i).gvSetData(null);
			oSelectedData.get(i).gvSetArrowIconVisible(false);
		}

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				oAmateureSearchAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Notification callback. The Object argument shadows the field oParams and is unused, which is
	 * why the field is read as this.oParams below.
	 */
	public void gvAmateureSearchJSONLoaded(Object oParams) {
		try {
			O2F_Log.gvLog("gvAmateureSearchJSONLoaded");
			// The step is identified from the recorded request URL, not from the notification
			// payload.
			String sUrl = sLastLoadedURL;
			O2F_Log.gvLog("sUrl: " + sUrl);

			if(sUrl.contains("amateur/id_10108_0")) {
				O2F_Log.gvLog("sAmateureMandantAction Loaded");
				oSelectedData.get(0).gvSetArrowIconVisible(true);
				// The URL is stored on the slot before mvSetMandant, which reads the list through
				// that slot's gsGetCallUrl.
				oSelectedData.get(0).gvSetUrl(sUrl);
				mvSetMandant();

				// After the first selection load the data for Season
				mvLoadData("amateur/id_10109_0", null);
			}
			else if(sUrl.contains("amateur/id_10109_0")) {
				O2F_Log.gvLog("sAmateureSeasonAction Loaded");
				oSelectedData.get(1).gvSetArrowIconVisible(true);
				oSelectedData.get(1).gvSetUrl(sUrl);
				mvSetSeason();

				mvLoadData("amateur/id_10116_0", null);
			}
			else if(sUrl.contains("amateur/id_10116_0")) {
				O2F_Log.gvLog("sAmateureCompetitionTypeAction Loaded");
				oSelectedData.get(2).gvSetArrowIconVisible(true);
				oSelectedData.get(2).gvSetUrl(sUrl);
				mvSetCompetitionType();

				// From here on, each request repeats every ID chosen so far plus the newest one.
				Hashtable<String, String> oParamsList = new Hashtable<String, String>();
				oParamsList.put("clientid", this.oParams.get("clientid"));
				oParamsList.put("seasonid", this.oParams.get("seasonid"));
				oParamsList.put("competitiontypeid", this.oParams.get("competitiontypeid"));
				mvLoadData("amateur/id_10110_0?t=0", oParamsList);
			}
			else if(sUrl.contains("amateur/id_10110_0?t=0")) {
				O2F_Log.gvLog("sAmateureTeamTypeAction Loaded");
				oSelectedData.get(3).gvSetUrl(sUrl);
				oSelectedData.get(3).gvSetArrowIconVisible(true);
				// Look if bUpdateFromAmateureSelection is flagged but no data is available -> we have to hide the asking progressbar
				JSONObject oTeamData = O2F_FileHandler.goGetInstance().goGetJSONObject(sUrl);
				// The chain continues only on a replay when the list is non-empty and the team
				// type slot still holds a pick; otherwise it stops with the team type list loaded
				// for the user. On a first load the flag is false, so the chain stops here.
				if((bUpdateFromAmateureSelection && oTeamData.optJSONObject("aTeam") != null && oTeamData.getJSONObject("aTeam").length() > 0) && oSelectedData.get(3).goGetData() != null){
					mvSetTeamType();

					Hashtable<String, String> oParamsList = new Hashtable<String, String>();
					oParamsList.put("clientid", this.oParams.get("clientid"));
					oParamsList.put("seasonid", this.oParams.get("seasonid"));
					oParamsList.put("competitiontypeid", this.oParams.get("competitiontypeid"));
					oParamsList.put("teamtypeid", this.oParams.get("teamtypeid"));
					mvLoadData("amateur/id_10111_0?t=0", oParamsList);
				}
				else {
					bHideLoader = true;
				}
			}
			else if(sUrl.contains("amateur/id_10111_0?t=0")) {
				O2F_Log.gvLog("sAmateureDivisionAction Loaded");
				oSelectedData.get(4).gvSetUrl(sUrl);
				oSelectedData.get(4).gvSetArrowIconVisible(true);
				// Look if bUpdateFromAmateureSelection is flagged but no data is available -> we have to hide the asking progressbar
				JSONObject oDivisionData = O2F_FileHandler.goGetInstance().goGetJSONObject(sUrl);
				// Same rule for divisions: a replay that cleared the division, for example after a
				// new team type, stops here.
				if((bUpdateFromAmateureSelection && oDivisionData.optJSONObject("aDivision") != null && oDivisionData.getJSONObject("aDivision").length() > 0) && oSelectedData.get(4).goGetData() != null){
					mvSetDivision();

					Hashtable<String, String> oParamsList = new Hashtable<String, String>();
					oParamsList.put("clientid", this.oParams.get("clientid"));
					oParamsList.put("seasonid", this.oParams.get("seasonid"));
					oParamsList.put("competitiontypeid", this.oParams.get("competitiontypeid"));
					oParamsList.put("teamtypeid", this.oParams.get("teamtypeid"));
					oParamsList.put("divisionid", this.oParams.get("divisionid"));
					mvLoadData("amateur/id_10112_0?t=0", oParamsList);
				}
				else {
					bHideLoader = true;
				}
			}
			else if(sUrl.contains("amateur/id_10112_0?t=0")) {
				O2F_Log.gvLog("sAmateureAreaAction Loaded");
				oSelectedData.get(5).gvSetUrl(sUrl);
				oSelectedData.get(5).gvSetArrowIconVisible(true);
				// Look if bUpdateFromAmateureSelection is flagged but no data is available -> we have to hide the asking progressbar
				JSONObject oAreaData = O2F_FileHandler.goGetInstance().goGetJSONObject(sUrl);
				// && binds tighter than ||, so a list with exactly one area advances even outside
				// a replay. If aArea is absent, getJSONObject throws and the catch dismisses the
				// dialog.
				if((bUpdateFromAmateureSelection && oAreaData.optJSONObject("aArea") != null && oAreaData.getJSONObject("aArea").length() > 0) && oSelectedData.get(5).goGetData() != null || oAreaData.getJSONObject("aArea").length() == 1){
					mvSetArea();

					Hashtable<String, String> oParamsList = new Hashtable<String, String>();
					oParamsList.put("clientid", this.oParams.get("clientid"));
					oParamsList.put("seasonid", this.oParams.get("seasonid"));
					oParamsList.put("competitiontypeid", this.oParams.get("competitiontypeid"));
					oParamsList.put("teamtypeid", this.oParams.get("teamtypeid"));
					oParamsList.put("divisionid", this.oParams.get("divisionid"));
					oParamsList.put("areaid", this.oParams.get("areaid"));
					mvLoadData("amateur/id_10113_0?t=0", oParamsList);
				}
				else {
					bHideLoader = true;
				}
			}
			else if(sUrl.contains("amateur/id_10113_0?t=0")) {
				O2F_Log.gvLog("sAmateureCompetitionAction Loaded");
				oSelectedData.get(6).gvSetUrl(sUrl);
				oSelectedData.get(6).gvSetArrowIconVisible(true);
				// Look if bUpdateFromAmateureSelection is flagged but no data is available -> we have to hide the asking progressbar
				JSONObject oCompetitionData = O2F_FileHandler.goGetInstance().goGetJSONObject(sUrl);
				// Competition is the final step, so the loader is hidden whether or not a
				// competition was applied.
				if((bUpdateFromAmateureSelection && oCompetitionData.optJSONObject("aCompetition") != null && oCompetitionData.getJSONObject("aCompetition").length() > 0) && oSelectedData.get(6).goGetData() != null || oCompetitionData.getJSONObject("aCompetition").length() == 1){
					mvSetCompetition();
				}
				bHideLoader = true;
			}

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					oAmateureSearchAdapter.gvSetData(oSelectedData);
					oAmateureSearchAdapter.notifyDataSetChanged();
					// The result button turns on only after mvSetCompetition has moved the pointer
					// to 6.
					if(iSelectionPointer < 6){
						oResultButton.setEnabled(false);
					}
					else {
						oResultButton.setEnabled(true);
					}
				}
			});

			if(bHideLoader) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						oProgressDialog.dismiss();
						// The flag is reset inside the UI runnable, after the dialog is dismissed.
						bHideLoader = false;
					}
				});
				gvConfigureAndLoadAds(goGetAdsData());
			}
		}
		catch(Exception e) {
			O2F_Log.gvLog(e.getMessage());

			// Any failure in the chain dismisses the dialog so the screen does not stay blocked.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					oProgressDialog.dismiss();
				}			
			});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// Rows up to one past the deepest filled slot can be opened. With slots 0 to 2 filled
			// (pointer 2), rows 0 to 3 respond and later rows are ignored.
			if(position <= iSelectionPointer + 1) {
				// Remembered so onResume knows which slot the returned pick belongs to.
				iSelectedFieldRow = position;
				Intent oIntent = new Intent(AmateureSearchActivity.this, AmateureSelectActivity.class);
				oIntent.putExtra("sCallUrl", oSelectedData.get(position).gsGetCallUrl());
				oIntent.putExtra("sMainDataKey", oSelectedData.get(position).gsGetMainDataKey());
				oIntent.putExtra("sTitle", oSelectedData.get(position).gsGetSelectionTitle());


				// Send ATI Pixel on each opened selection
				Pixel.goGetInstance().gvSendATIPixel("amateure::wam", "2");
				DataPool.goGetInstance().goGetMainGroups().get("resultleagues").gvAddNewActivity(oIntent, "amateure_select");
				
			}
		}
		catch(Exception e) {
			O2F_Log.gvLog(e.getMessage());
		}
	}

	/**
	 * Builds a favourite from the names of the association, season, area and competition slots
	 * plus every chosen ID. It fails, with the error only logged, if any of those slots is empty.
	 */
	private void mvSaveAmateureFav() {
		try {
			JSONObject oFavItemData = new JSONObject();
			String sSeasonName = oSelectedData.get(1).goGetData().getString("sName");
			String sAreaName = oSelectedData.get(5).goGetData().getString("sName");
			String sCompetitionName = oSelectedData.get(6).goGetData().getString("sName");
			String sIstTurnier = oSelectedData.get(6).goGetData().getString("istturnier");

			// For example, season S, area A and competition C give "S A - C".
			String sName = sSeasonName + " " + sAreaName + " - " + sCompetitionName;
			String sNationalAssosiation = oSelectedData.get(0).goGetData().getString("sName");

			oFavItemData.put("sName" , sName);
			oFavItemData.put("sNationalAssosiation" , sNationalAssosiation);
			oFavItemData.put("sTitle" , sCompetitionName);
			oFavItemData.put("istturnier" , sIstTurnier);

			// The chosen IDs are copied under their request names after the fixed keys.
			for(String sKey : oParams.keySet()) {
				oFavItemData.put(sKey, oParams.get(sKey));
			}

			FavHandler.gvSaveSelectedItem(oFavItemData, "favAssociationList");
		}
		catch(Exception e) {
			O2F_Log.gvLog(e.getMessage());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the observer added in onCreate so notifications stop reaching this activity.
		O2F_NotificationCenter.goGetInstance().gvDeleteObserver(this, "AmateureSearchJSONLoadedNotification");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When gbCloseMenu returns false, the resultleagues group steps back; either way the back
		// key is consumed.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if(!DataPool.goGetInstance().goGetMainActivityRef().gbCloseMenu()){
				DataPool.goGetInstance().goGetMainGroups().get("resultleagues").back();	
			}
			return true;
		}
		else {
			return super.onKeyDown(keyCode, event);
		}
	}
	/**
	 * Builds base plus action, then appends &key=value for each parameter in Hashtable order. For
	 * example, action amateur/id_10110_0?t=0 with clientid 89 gives base +
	 * "amateur/id_10110_0?t=0&clientid=89".
	 */
	private void gvSetLastUrl(String sBaseUrl, String sAction, Hashtable<String, String> oParams) {
		try {
			sLastLoadedURL = sBaseUrl + sAction;
			if(oParams != null) {
				for(String key : oParams.keySet()) {
					// The handler matches on the action substring, so the appended pairs do not
					// change which step is chosen.
					sLastLoadedURL += "&" + key + "=" +  oParams.get(key);
				}
			}
			O2F_Log.gvLog("sLastLoadedURL: " + sLastLoadedURL);
		}
		catch(Exception e) {
			O2F_Log.gvLog(e.getMessage());
		}
	}



}
