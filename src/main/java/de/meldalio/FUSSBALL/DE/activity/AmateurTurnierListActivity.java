package de.meldalio.FUSSBALL.DE.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.diomega.O2F.logging.O2F_Log;
import de.diomega.O2F.util.O2F_BitmapExtractor;
import de.meldalio.FUSSBALL.DE.R;
import de.meldalio.FUSSBALL.DE.adapter.AmateurTurnierListAdapter;

import org.json.JSONObject;

/**
 * In einer Turnier-Übersicht werden die Runden aufgelistet
 *
 */

public class AmateurTurnierListActivity extends ClubTurnierListActivity
{

	/**
	 * Setzt Notifications
	 */
	protected void gvSetNotification()
	{
		// Namen des Notification-Events, das beim senden des Broadcasts dann als Name verwendet wird
		sNotification = "AmateurTurnierListJSONLoadedNotification";
		// Event names for the broadcasts sent when this screen's JSON and images finish loading.
		sImageNotification = "AmateurTurnierListImagesLoadedNotification";
	}

	protected void gvSetGroup()
	{
		// The data for this screen is read from the "resultleagues" group.
		sGroup = "resultleagues";
	}

    protected AmateurTurnierListAdapter goGetAdapter()
	{
		// Supplies the amateur adapter for the round list.
		return new AmateurTurnierListAdapter(this);
	}

	
	/**
	 * Liefert ATI Key
	 * @return String ATI Key
	 */
	public String gsGetATIPixelTag() 
	{
	    String sNationalAssosiation    = getIntent().getExtras().getString("sNationalAssosiation");
	    String sParentATIPixelTag      = getIntent().getExtras().getString("sParentATIPixelTag");

		// Parent tag P and association A give "P::A::turnier-runden". A missing extra appears as
		// "null".
		return sParentATIPixelTag + "::" + sNationalAssosiation + "::turnier-runden";
	}
	

	@Override
	protected void gvSetTableHeaderContent(){
		try
		{
			// View, das in den ListView als Header hinzugefügt wird
			View oCompetitionHeader = getLayoutInflater().inflate(R.layout.club_competition_header, null);

			// Daten für Kopf
			final JSONObject oClubData = oJSONData.getJSONObject("aResults").getJSONObject("Meta");
			O2F_Log.gvLog("oJSONData " + oClubData);

			TextView oClubname     			= (TextView) oCompetitionHeader.findViewById(R.id.club_name);
			TextView oClubTeamname          = (TextView) oCompetitionHeader.findViewById(R.id.club_team_name);
			TextView oCompetition  			= (TextView) oCompetitionHeader.findViewById(R.id.club_competition_name);
			oClubname.setText(oClubData.getString("sNationalAssociation"));
			// Team type comes from Meta.aAmateurs. If that object is missing, the header is not
			// added.
			oClubTeamname.setText(oClubData.getJSONObject("aAmateurs").getString("sTeamtypeName"));

			oCompetition.setText(oClubData.getString("sCompetition"));

			// Logo auslesen/laden, falls vorhanden
			String sImageURL = oClubData.getString("sLogoURL");
			// getString returns a JSON null as the text "null", so the check below compares
			// against that text.
			final ImageView oLogo = (ImageView) oCompetitionHeader.findViewById(R.id.club_logo);

			// Wenn ein Logo vorhanden ist, wird dieses jetzt geladen
			if (!sImageURL.equalsIgnoreCase("null"))
			{
				// Logo wird in das Imageview gesetzt
				final Bitmap oBitmap = O2F_BitmapExtractor.goGetInstance().goLoadBitmap(sImageURL,60,60);

				// Only the view update is posted. The 60x60 bitmap has already been loaded on the
				// calling thread.
				runOnUiThread(new Runnable()
				{

					@Override
					public void run()
					{
						// Geladenes Logo setzen
						oLogo.setImageBitmap(oBitmap);	
					}

				});
			}
			else
			{
				// Default Logo
				oLogo.setImageResource(R.drawable.verband_default);
			}
			// Übersicht als Header zur Liste hinzufügen
			oDFBList.addHeaderView(oCompetitionHeader);
		}
		catch (Exception e) 
		{
			// Errors are only logged, and the list then shows without a header.
			O2F_Log.gvLog(e.getMessage());
		}
	}
}
