/*
 * Specialises the league matchday list for club tournaments. It requests the results JSON with the
 * club, season, team type, division, tournament, area and competition IDs taken from the launching
 * intent, and sets bAmateure so that the inherited JSON handler queues the club logo before it
 * fills the list. It uses its own notification names and the "myclub" navigation group. Before the
 * adapter is attached, it inflates a header that shows the club name, team type, competition and
 * logo.
 */
package de.meldalio.FUSSBALL.DE.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.diomega.O2F.logging.O2F_Log;
import de.diomega.O2F.util.O2F_BitmapExtractor;
import de.meldalio.FUSSBALL.DE.R;
import de.meldalio.FUSSBALL.DE.adapter.ClubTurnierListAdapter;
import de.meldalio.FUSSBALL.DE.configuration.Config;
import de.meldalio.FUSSBALL.DE.datahandling.LoaderQueue;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * 
 * Spezielle Unterklasse für Vereinsturniere
 * 
 *
 */
public class ClubTurnierListActivity extends DFBListActivity {

	
	/**
	 * Überschriebene Methode, lädt die Amateur-Daten mit eigenen Parametern
	 * 
	 */
	@Override
	protected void mvLoadData(boolean bCache) {
		O2F_Log.gvLog("mvLoadData ClubTurnierListActivity");
		try {
			oProgressDialog.show(); 
			// The flag is set here rather than in onCreate, so it is in place before the queue is
			// started and gvDFBListJSONLoaded reads it.
			bAmateure = true;
			Hashtable<String, String> oParams = new Hashtable<String, String>();
			// Each getCharSequenceExtra(...).toString() throws if its extra is absent, which ends
			// the method in the catch below before anything is queued.
			oParams.put("clientid", getIntent().getCharSequenceExtra("sClientID").toString());
    		oParams.put("seasonid", getIntent().getCharSequenceExtra("sSeasonID").toString());
    		oParams.put("teamtypeid", getIntent().getCharSequenceExtra("sTeamTypeID").toString());
    		oParams.put("divisionid", getIntent().getCharSequenceExtra("sDivisionID").toString());
    		oParams.put("istturnier", getIntent().getCharSequenceExtra("sIstTurnier").toString());
    		oParams.put("areaid", getIntent().getCharSequenceExtra("sAreaID").toString());
    		oParams.put("competitionid", getIntent().getCharSequenceExtra("sCompetitionID").toString());
    		// The competition type is optional and is sent only when the intent carries the key,
    		// so requests without it omit the parameter entirely.
    		if(getIntent().getExtras().containsKey("sCompetitionTypeID")) { oParams.put("competitiontypeid", getIntent().getCharSequenceExtra("sCompetitionTypeID").toString()); } 

			// This uses the same endpoint and path as the plain league list; only the parameter
			// set differs. The queue posts sNotification when it finishes, which onCreate bound to
			// gvDFBListJSONLoaded.
			LoaderQueue.goGetInstance().gvAddToLoaderQueue(bCache, Config.goGetInstance().gsGetAppDataLink(), "json", "json", "json", "ergebnisse/id_10103_0/?", oParams);
			LoaderQueue.goGetInstance().gvStartLoaderQueue(sNotification,0,100);
			
			O2F_Log.gvLog("dataLoaded ClubTurnierListActivity : " + sNotification);
		} catch (Exception e) {
			O2F_Log.gvLog(e.getMessage());
		}
	}
	
	@Override
	protected void gvSetNotification() {
		// The names must be in place before onCreate registers the observers, which the parent
		// does by calling this hook first.
		sNotification = "ClubTurnierListJSONLoadedNotification";
		sImageNotification = "ClubTurnierListImagesLoadedNotification";
	}
	
	@Override
	protected void gvSetGroup() {
		// This is the key into DataPool's main groups, which onCreate uses for the navigation
		// header and onKeyDown uses for back navigation.
		sGroup = "myclub";
	}
	
	@Override
	protected ClubTurnierListAdapter goGetAdapter() {
		// This is a covariant return, so ClubTurnierListAdapter is stored in the parent's
		// DFBListAdapter field.
		return new ClubTurnierListAdapter(this);
	}
	
	@Override
	public String gsGetATIPixelTag() {
		String sClub = getIntent().getExtras().getString("sClubname");
		// For example, a club extra of "Musterclub" yields
		// "mein-verein::Musterclub::turnier-runden".
		return "mein-verein::" + sClub + "::turnier-runden" ;
	}
	
	@Override
	protected void gvSetTableHeaderContent() {
		try {
			
			View oCompetitionHeader = getLayoutInflater().inflate(R.layout.club_competition_header, null);
			// Reads aResults.Meta from the JSON already stored by gvDFBListJSONLoaded; any missing
			// key skips the whole header through the catch.
			JSONObject oClubData = oJSONData.getJSONObject("aResults").getJSONObject("Meta");
			O2F_Log.gvLog("oJSONData " + oClubData);
			
			TextView oClubname = (TextView) oCompetitionHeader.findViewById(R.id.club_name);
			TextView oClubTeamname = (TextView) oCompetitionHeader.findViewById(R.id.club_team_name);
			TextView oCompetition = (TextView) oCompetitionHeader.findViewById(R.id.club_competition_name);
			
			oClubname.setText(getIntent().getExtras().getString("sClubname"));
			// A team type equal to the literal string "null" is shown as "-".
			if(!oClubData.getJSONObject("aAmateurs").getString("sTeamtypeName").equals("null")) {
				oClubTeamname.setText(oClubData.getJSONObject("aAmateurs").getString("sTeamtypeName"));
			} else {
				oClubTeamname.setText("-");
			}
			oCompetition.setText(oClubData.getString("sCompetition"));
			
			// The logo URL comes from the intent, not the JSON; only the exact string "null" skips
			// it.
			final String sImageURL = getIntent().getExtras().getString("sLogoUrl");
			O2F_Log.gvLog("ClubLogo : " + sImageURL);
			
			if(!"null".equals(sImageURL)) {
				final ImageView oLogo = (ImageView) oCompetitionHeader.findViewById(R.id.club_logo);
				// The bitmap is fetched at 60x60 on the calling thread and only handed to the view
				// through runOnUiThread, which runs it immediately when already on the UI thread.
				final Bitmap oBitmap = O2F_BitmapExtractor.goGetInstance().goLoadBitmap(sImageURL, 60, 60);
				runOnUiThread(new Runnable() {
					public void run() {
						oLogo.setImageBitmap(oBitmap);
					}
				});
			}
			// The parent calls this hook before setAdapter, which keeps the header valid on
			// Android versions that reject addHeaderView after an adapter is set.
			oDFBList.addHeaderView(oCompetitionHeader);
			
			
		} catch(Exception e) {
			O2F_Log.gvLog(e.getMessage());
		}
	}
	
	
	
	

}
