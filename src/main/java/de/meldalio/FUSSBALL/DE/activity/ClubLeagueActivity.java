/*
 * Lists the results of one amateur competition for a club, as a variant of ProfiLeagueActivity
 * that replaces its notification names, request, adapter, list header, navigation header and
 * tracking tag. The request parameters come from intent extras. The list header combines those
 * extras with the "Meta" block of the loaded JSON. The "Tabelle" header button opens
 * ClubTableActivity with the same IDs plus names taken from that JSON.
 */
package de.meldalio.FUSSBALL.DE.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.diomega.O2F.logging.O2F_Log;
import de.diomega.O2F.util.O2F_BitmapExtractor;
import de.meldalio.FUSSBALL.DE.R;
import de.meldalio.FUSSBALL.DE.adapter.ClubLeagueAdapter;
import de.meldalio.FUSSBALL.DE.configuration.Config;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;
import de.meldalio.FUSSBALL.DE.datahandling.LoaderQueue;
import de.meldalio.FUSSBALL.DE.helper.NavigationControllerItem;

import java.util.Hashtable;

import org.json.JSONObject;

public class ClubLeagueActivity extends ProfiLeagueActivity{
		
	protected View oCompetitionHeader = null; 
	
	/**
	 * Both names must match the notification used by gvStartLoaderQueue below for the inherited
	 * load callback to fire.
	 */
	protected void gvSetNotification(){
		O2F_Log.gvLog("gvSetNotification_ClubLeagueActivity");
		sNotification = "ClubLeagueJSONLoadedNotification";
		sImageNotification = "ClubLeagueImagesLoadedNotification";
	}
	
	protected void mvLoadData(boolean bCache, String sGameDay){
		O2F_Log.gvLog("mvLoadData ClubLeagueActivity");
		try{
			oProgressDialog.show();
			
			// Inherited flag, set before every load so the parent class treats this list as
			// amateur data.
			bAmateure = true;
			
			// Same request as the match detail screen minus "istturnier". Required IDs throw
			// through toString() when missing, while the competition type and a non-empty game day
			// are added only when given.
			Hashtable<String, String> oParams = new Hashtable<String, String>();
			
			oParams.put("clientid", getIntent().getCharSequenceExtra("sClientID").toString());
			oParams.put("seasonid", getIntent().getCharSequenceExtra("sSeasonID").toString());
			oParams.put("teamtypeid", getIntent().getCharSequenceExtra("sTeamTypeID").toString());
			oParams.put("divisionid", getIntent().getCharSequenceExtra("sDivisionID").toString());
			oParams.put("areaid", getIntent().getCharSequenceExtra("sAreaID").toString());
			oParams.put("competitionid", getIntent().getCharSequenceExtra("sCompetitionID").toString());
			
			if(getIntent().getExtras().containsKey("sCompetitionTypeID")){
				oParams.put("competitiontypeid", getIntent().getCharSequenceExtra("sCompetitionTypeID").toString());				
			}
			
			
			if(!sGameDay.isEmpty()){
				oParams.put("day", sGameDay);				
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
			
			LoaderQueue.goGetInstance().gvStartLoaderQueue(sNotification,0,100);
			
			O2F_Log.gvLog("dataLoaded ClubLeagueActivity");
		}
		catch(Exception e){
			O2F_Log.gvLog(e.getMessage());
		}
	}	
	
	protected ClubLeagueAdapter goGetAdapter(){
		return new ClubLeagueAdapter(this);
	}
	
	protected void gvSetTableHeaderContent(){
		
		try{
			// A new header view is inflated and added to oGamesList on every call.
			oCompetitionHeader = getLayoutInflater().inflate(R.layout.club_competition_header, null);

			JSONObject oClubData = oJSONData.getJSONObject("aResults").getJSONObject("Meta");
			
			O2F_Log.gvLog("oJSONData " + oClubData);
			
			TextView oClubname = (TextView)oCompetitionHeader.findViewById(R.id.club_name);
			TextView oClubTeamname = (TextView)oCompetitionHeader.findViewById(R.id.club_team_name);
			TextView oCompetition = (TextView)oCompetitionHeader.findViewById(R.id.club_competition_name);

			oClubname.setText(getIntent().getExtras().getString("sClubname"));
			oClubTeamname.setText(oClubData.getJSONObject("aAmateurs").getString("sTeamtypeName"));
			oCompetition.setText(oClubData.getString("sCompetition"));
			
			final String sImageURL = getIntent().getExtras().getString("sLogoUrl");
			
			O2F_Log.gvLog("ClubLogo : " + sImageURL);
			
			// A missing logo extra would be the text "null" rather than null, so that text is what
			// skips the logo. The bitmap is fetched at 60x60 on the calling thread, and only
			// setting it on the view is posted to the UI thread.
			if(!"null".equals(sImageURL)){	
				
				final ImageView oLogo = (ImageView)oCompetitionHeader.findViewById(R.id.club_logo);
				
				final Bitmap oBitmap = O2F_BitmapExtractor.goGetInstance().goLoadBitmap(sImageURL,60,60);
				
				runOnUiThread(new Runnable() {
		            
		            @Override
		            public void run() {
		            	oLogo.setImageBitmap(oBitmap);
		            }
		        });			
			}
			
			oGamesList.addHeaderView(oCompetitionHeader);
		}
		catch(Exception e){
			O2F_Log.gvLog(e.getMessage());
		}
		
	}
	
	protected void gvSetHeader(){
		NavigationControllerItem oNavigationControllerItem = new NavigationControllerItem("Ergebnisse");
		
		// Friendly competitions get no "Tabelle" button. The button calls gvShowTable by name on
		// this activity.
		if(!bIsFriendly){
			oNavigationControllerItem.gvSetRightHeaderButton("Tabelle", "gvShowTable", this);
		}
		DataPool.goGetInstance().goGetMainGroups().get(sGroup).gvAddHeaderInfos(oNavigationControllerItem);		
	}
	
	public void gvShowTable(Object oParams){
		O2F_Log.gvLog("gvShowTable");
		
		try{
			// Keeps the next onResume from reloading when the user returns from the table.
			bShouldLoadData = false;
			
			Intent oIntent = new Intent(this,ClubTableActivity.class);
			
			oIntent.putExtra("sClientID", getIntent().getCharSequenceExtra("sClientID").toString());
			oIntent.putExtra("sSeasonID", getIntent().getCharSequenceExtra("sSeasonID").toString());
			oIntent.putExtra("sTeamTypeID", getIntent().getCharSequenceExtra("sTeamTypeID").toString());
			oIntent.putExtra("sDivisionID", getIntent().getCharSequenceExtra("sDivisionID").toString());
			oIntent.putExtra("sAreaID", getIntent().getCharSequenceExtra("sAreaID").toString());
			oIntent.putExtra("sCompetitionID", getIntent().getCharSequenceExtra("sCompetitionID").toString());
			
			if(getIntent().getExtras().containsKey("sCompetitionTypeID")){
				oIntent.putExtra("sCompetitionTypeID", getIntent().getCharSequenceExtra("sCompetitionTypeID").toString());				
			}
			
			oIntent.putExtra("sClubname", getIntent().getCharSequenceExtra("sClubname").toString());
			oIntent.putExtra("sLogoUrl", getIntent().getCharSequenceExtra("sLogoUrl").toString());
			// Requires oJSONData to be loaded. Before that, the lookup throws, is only logged, and
			// no table screen is opened.
			oIntent.putExtra("sTeamtypeName", oJSONData.getJSONObject("aResults").getJSONObject("Meta").getJSONObject("aAmateurs").getString("sTeamtypeName"));
			oIntent.putExtra("sCompetition", oJSONData.getJSONObject("aResults").getJSONObject("Meta").getString("sCompetition"));
			
			oIntent.putExtra("sATILevel2ID",getIntent().getExtras().getString("sATILevel2ID"));
			
			// The new screen is pushed through the navigation group instead of startActivity, so
			// it stays within that group's back stack.
			DataPool.goGetInstance().goGetMainGroups().get(sGroup).gvAddNewActivity(oIntent,"Tabelle");
		}
		catch(Exception e){
			O2F_Log.gvLog(e.getMessage());
		}
	}
	
	public void gvSetGroup(){
		sGroup = "myclub";
	}
	
	public String gsGetATIPixelTag(){
		String sClub = getIntent().getExtras().getString("sClubname");
		
		// For a club named X this gives "mein-verein::X::ergebnisse".
		return "mein-verein::"+sClub+"::ergebnisse";
	}
}
