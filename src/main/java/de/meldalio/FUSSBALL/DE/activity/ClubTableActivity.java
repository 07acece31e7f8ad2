package de.meldalio.FUSSBALL.DE.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import de.diomega.O2F.logging.O2F_Log;
import de.diomega.O2F.util.O2F_BitmapExtractor;
import de.meldalio.FUSSBALL.DE.R;
import de.meldalio.FUSSBALL.DE.configuration.Config;
import de.meldalio.FUSSBALL.DE.datahandling.LoaderQueue;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Activity class which represents the UI of the club table screen.
 * 
 */
public class ClubTableActivity extends TableActivity {

	@Override
	protected void mvLoadData(boolean bCache)
	{
		try
		{
			// Show loading indicator
			oProgressDialog.show();
			
			bAmateure = true;
			
			// Creates Hashtable to pass additional parameters
			Hashtable<String, String> oParams = new Hashtable<String, String>();
			// Every extra except sCompetitionTypeID is required. A missing one throws on
			// toString(), and the request is never queued.
			oParams.put("clientid", getIntent().getCharSequenceExtra("sClientID").toString());
			oParams.put("seasonid", getIntent().getCharSequenceExtra("sSeasonID").toString());
			oParams.put("teamtypeid", getIntent().getCharSequenceExtra("sTeamTypeID").toString());
			oParams.put("divisionid", getIntent().getCharSequenceExtra("sDivisionID").toString());
			oParams.put("areaid", getIntent().getCharSequenceExtra("sAreaID").toString());
			oParams.put("competitionid", getIntent().getCharSequenceExtra("sCompetitionID").toString());
			// competitiontypeid is sent only when the extra is present.
			if (getIntent().getExtras().containsKey("sCompetitionTypeID"))
			{
			oParams.put("competitiontypeid", getIntent().getCharSequenceExtra("sCompetitionTypeID").toString());
			}
			
			// Add the Call parameters to the queue and start loading	
			LoaderQueue.goGetInstance().gvAddToLoaderQueue(bCache, Config.goGetInstance().gsGetAppDataLink(), "json", "json", "json", "amateur/id_10104_0?t=0", oParams);
			// sNotification is the value set in gvSetNotifications.
			LoaderQueue.goGetInstance().gvStartLoaderQueue(sNotification, 0, 100);
		}
	
		catch (Exception oError)
		{
			O2F_Log.gvLog(oError.getMessage());
		}
	}
	
	@Override
	public String gsGetATIPixelTag()
	{
		String sClub = getIntent().getExtras().getString("sClubname");
		 // For example, club "FC Muster" gives "mein-verein::FC Muster::tabelle".
		 return "mein-verein::" + sClub + "::tabelle";
	}	

	@Override
	protected void gvSetGroup() 
	{
		// Set the navigation group
		sGroup = "myclub";
	}

	@Override
	protected void gvSetNotifications() 
	{
		// Set notification strings
		sNotification = "ClubTableJSONLoadedNotification";
		sImageNotification = "ClubTableImagesLoadedNotification";
	}
	@Override
	protected void gvSetTableHeaderContent()
	{
		// Manages the header above the listview with all information to the competition and the club
		try
		{
			oCompetitionHeader = getLayoutInflater().inflate(R.layout.club_competition_header, null);
			// Throws when aResults or Meta is missing, which skips the whole header, including the
			// addHeaderView below.
			JSONObject oClubData = oJSONData.getJSONObject("aResults").getJSONObject("Meta");
			O2F_Log.gvLog("oJSONData " + oClubData);
			
			// Get the Views for editing
			TextView oClubname = ((TextView)oCompetitionHeader.findViewById(R.id.club_name));
			TextView oClubTeamname = ((TextView)oCompetitionHeader.findViewById(R.id.club_team_name));
			TextView oCompetition = ((TextView)oCompetitionHeader.findViewById(R.id.club_competition_name));
			
			// Update the text
			oClubname.setText(getIntent().getExtras().getString("sClubname"));
			oClubTeamname.setText(getIntent().getExtras().getString("sTeamtypeName"));
			oCompetition.setText(getIntent().getExtras().getString("sCompetition"));
			
			// Advanced Header configuration for ClubLogo
			final String sImageURL = getIntent().getExtras().getString("sLogoUrl");
			O2F_Log.gvLog("ClubLogo : " + sImageURL);
			// Only the literal text "null" skips the logo. A missing extra (Java null) still
			// reaches the bitmap loader.
			if (!"null".equals(sImageURL))
			{
				// Get the Views for editing
				final ImageView oLogo = ((ImageView)oCompetitionHeader.findViewById(R.id.club_logo));
				// The bitmap is loaded on the calling thread at 60x60. Only the assignment to the
				// view is posted to the UI thread.
				final Bitmap oBitmap = O2F_BitmapExtractor.goGetInstance().goLoadBitmap(sImageURL, 60, 60);
				this.runOnUiThread(new Runnable()
				{
					public void run()
					{
						oLogo.setImageBitmap(oBitmap);
					}
				});	
			}
			
			// Add the club competition header to the listview
			oTableList.addHeaderView(oCompetitionHeader);			
		}
		
		// Catch exception
		catch (Exception oException)
		{
			O2F_Log.gvLog(oException.getMessage());
			
		}
		
	}
		

}
