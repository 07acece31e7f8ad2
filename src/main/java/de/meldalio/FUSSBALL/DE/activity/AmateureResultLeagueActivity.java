/*
 * Shows an amateur league's results screen on top of ClubLeagueActivity's list. It fixes the
 * notification names and the group key, builds a list header from the Meta object under aResults
 * in oJSONData, and opens the league table from a navigation button. gvSetTableHeaderContent
 * stores that Meta object in oClubData, and gvShowTable later reads it, so the header must be
 * built before the table button is used. The header and the table intent read the team type and
 * competition from the same JSON path.
 */
package de.meldalio.FUSSBALL.DE.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import de.diomega.O2F.logging.O2F_Log;
import de.diomega.O2F.util.O2F_BitmapExtractor;
import de.meldalio.FUSSBALL.DE.R;
import de.meldalio.FUSSBALL.DE.adapter.AmateureLeagueAdapter;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;
import de.meldalio.FUSSBALL.DE.helper.NavigationControllerItem;

import org.json.JSONObject;

public class AmateureResultLeagueActivity extends ClubLeagueActivity{

	/**
	 * Meta block of the loaded results; stays null until gvSetTableHeaderContent gets past its
	 * lookup of aResults and Meta.
	 */
	private JSONObject 						oClubData 							= null;
	
	/**
	 * Replaces the notification names held in the inherited sNotification and sImageNotification
	 * fields with the amateur result league ones.
	 */
	protected void gvSetNotification()
	{
		O2F_Log.gvLog("gvSetNotification_ClubLeagueActivity");
	    this.sNotification 		        = "AmateureResultLeagueJSONLoadedNotification";
	    this.sImageNotification 	        = "AmateureResultLeagueImagesLoadedNotification";
	}
	
	////////////////////////////////////////////////////////////////////////
	//Layout & styling
	////////////////////////////////////////////////////////////////////////	
	
	public String gsGetATIPixelTag(){
		// Builds the tracking tag from two intent extras, e.g. parent "A" and association "B" give
		// "A::B::ergebnisse"; a missing extra appears as the text "null" in the tag.
		String sNationalAssosiation = getIntent().getExtras().getString("sNationalAssosiation");
		String sParentATIPixelTag  = getIntent().getExtras().getString("sParentATIPixelTag");		
		return sParentATIPixelTag + "::" + sNationalAssosiation + "::" + "ergebnisse";
		
	}	
	
	protected void gvSetTableHeaderContent()
	{
		try
		{
			this.oCompetitionHeader = this.getLayoutInflater().inflate(R.layout.club_competition_header, null);
			
			// Any missing key from here on throws, the catch below only logs it, and the header is
			// then never added to the list.
			this.oClubData = this.oJSONData.getJSONObject("aResults").getJSONObject("Meta");
			O2F_Log.gvLog("oJSONData "+this.oClubData);
			
			TextView oClubname 			= (TextView) this.oCompetitionHeader.findViewById(R.id.club_name);
			TextView oClubTeamname 		= (TextView) this.oCompetitionHeader.findViewById(R.id.club_team_name);
			TextView oCompetition 		= (TextView) this.oCompetitionHeader.findViewById(R.id.club_competition_name);

			oClubname.setText(this.oClubData.getString("sNationalAssociation")); 							//Verband Name
			oClubTeamname.setText(this.oClubData.getJSONObject("aAmateurs").getString("sTeamtypeName")); 	//Teamtype
			oCompetition.setText(this.oClubData.getString("sCompetition"));									//Liga Name

			//get club logo
			final String sImageURL = this.oClubData.getString("sLogoURL");
			O2F_Log.gvLog("ClubLogo : " + sImageURL);

			final ImageView oLogo = (ImageView) this.oCompetitionHeader.findViewById(R.id.club_logo);
			
			// org.json's getString returns a JSON null as the text "null", so that text selects
			// the default association image instead of a download.
			if(!"null".equals(sImageURL))
			{
				// The bitmap is fetched on the calling thread at the size passed here; only
				// setting it on the view is posted to the UI thread.
				final Bitmap oBitmap = O2F_BitmapExtractor.goGetInstance().goLoadBitmap(sImageURL, 60, 60);
				
				this.runOnUiThread(new Runnable()
				{
					public void run()
					{
						oLogo.setImageBitmap(oBitmap);
					}
				});	
			}
			else
			{	
			oLogo.setImageResource(R.drawable.verband_default);			
			}
			
			this.oGamesList.addHeaderView(this.oCompetitionHeader);
		}
		catch (Exception e) 
		{
			O2F_Log.gvLog(e.getMessage());
		}
	}
	

	
	protected void gvSetHeader()
	{
		NavigationControllerItem oNavigationControllerItem = new NavigationControllerItem("Ergebnisse");
		// The right button names gvShowTable, and this activity is passed along with it.
		oNavigationControllerItem.gvSetRightHeaderButton("Tabelle", "gvShowTable", this);
		DataPool.goGetInstance().goGetMainGroups().get(this.sGroup).gvAddHeaderInfos(oNavigationControllerItem);
	}

	////////////////////////////////////////////////////////////////////////
	//Random Methods
	////////////////////////////////////////////////////////////////////////	
	
	public void gvSetGroup()
	{
		// Key into DataPool's main groups, used for the header and for pushing the table screen.
		this.sGroup = "resultleagues";	
	}
	
	protected AmateureLeagueAdapter goGetAdapter()
	{
		return new AmateureLeagueAdapter(this);
	}
	
	//jump in tabelle
	public void gvShowTable(Object oParams)
	{
		O2F_Log.gvLog("gvShowTable");
		try
		{
			// Cleared before the table screen is pushed, so gbGetShouldLoadData reports false for
			// this screen afterwards.
			this.bShouldLoadData = false;
			
			Intent oIntent = new Intent(this, AmateurTableActivity.class);
			// Each ID extra must be present: getCharSequenceExtra returns null for a missing key,
			// toString then throws, and the catch logs it without opening the table.
			oIntent.putExtra("sClientID",this.getIntent().getCharSequenceExtra("sClientID").toString());
			oIntent.putExtra("sSeasonID",this.getIntent().getCharSequenceExtra("sSeasonID").toString());
			oIntent.putExtra("sTeamTypeID",this.getIntent().getCharSequenceExtra("sTeamTypeID").toString());
			oIntent.putExtra("sDivisionID",this.getIntent().getCharSequenceExtra("sDivisionID").toString());
			oIntent.putExtra("sAreaID",this.getIntent().getCharSequenceExtra("sAreaID").toString());
			oIntent.putExtra("sCompetitionID",this.getIntent().getCharSequenceExtra("sCompetitionID").toString());
			oIntent.putExtra("sCompetitionTypeID",this.getIntent().getCharSequenceExtra("sCompetitionTypeID").toString());
			
			oIntent.putExtra("sTeamtypeName",this.oJSONData.getJSONObject("aResults").getJSONObject("Meta").getJSONObject("aAmateurs").getString("sTeamtypeName"));
			oIntent.putExtra("sCompetition",this.oJSONData.getJSONObject("aResults").getJSONObject("Meta").getString("sCompetition"));
			// oClubData is set by gvSetTableHeaderContent; if that never got this far, this line
			// throws and no table opens.
			oIntent.putExtra("sNationalAssociation",this.oClubData.getString("sNationalAssociation"));
			oIntent.putExtra("sATILevel2ID", this.getIntent().getCharSequenceExtra("sATILevel2ID").toString());

			// The table is pushed into the same "resultleagues" group under the title "Tabelle".
			DataPool.goGetInstance().goGetMainGroups().get(this.sGroup).gvAddNewActivity(oIntent,"Tabelle");
		}
		catch (Exception e) 
		{
			O2F_Log.gvLog(e.getMessage());
		}
	} 
	
}
