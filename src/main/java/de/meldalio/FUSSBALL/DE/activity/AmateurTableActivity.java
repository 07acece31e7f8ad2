package de.meldalio.FUSSBALL.DE.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import de.diomega.O2F.logging.O2F_Log;
import de.diomega.O2F.util.O2F_BitmapExtractor;
import de.meldalio.FUSSBALL.DE.R;

import org.json.JSONObject;

/**
 * Stellt eine Amateur-Tabelle dar
 */


public class AmateurTableActivity extends ClubTableActivity
{
	/**
	 * Setzt die Group innerhalb des Appdata-Strings JSON-Strings
	 */
	protected void gvSetGroup()
	{
		// Key of this screen's group within the app data JSON.
		sGroup = "resultleagues";
	}

	/**
	 * Setzt Notifications
	 */
	protected void gvSetNotifications()
	{
		// Event names for the broadcasts sent when JSON and images finish loading. They keep these
		// broadcasts apart from the club table's.
		sNotification = "AmateurTableJSONLoadedNotification";
		sImageNotification = "AmateurTableImagesLoadedNotification";
	}

	/**
	 * Liefert ATI-Key
	 * @return String ATI Key
	 */
	public String gsGetATIPixelTag()
	{
		// Key aus dem Verband und der Bezeichnung der Seite erzeugen
		String sNationalAssociation = getIntent().getExtras().getString("sNationalAssociation");

		// This screen reads "sNationalAssociation", unlike its sibling activities. Association A
		// gives "amateure::A::tabelle".
		return "amateure::" + sNationalAssociation + "::tabelle";
	}

	/**
	 * Setzt Überschrift der Tabelle
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void gvSetTableHeaderContent()
	{
		try
		{
			// View, das in den ListView als Header hinzugefügt wird
			oCompetitionHeader = getLayoutInflater().inflate(R.layout.club_competition_header, null);

			// Daten für Kopf 
			final JSONObject oClubData = oJSONData.getJSONObject("aResults").getJSONObject("Meta");
			O2F_Log.gvLog("oJSONData " + oClubData);

			TextView oClubname     			= (TextView) oCompetitionHeader.findViewById(R.id.club_name);
			TextView oClubTeamname          = (TextView) oCompetitionHeader.findViewById(R.id.club_team_name);
			TextView oCompetition  			= (TextView) oCompetitionHeader.findViewById(R.id.club_competition_name);
			oClubname.setText(oClubData.getString("sNationalAssociation"));
			// Team type and competition come from intent extras, not from the JSON Meta object.
			oClubTeamname.setText(getIntent().getExtras().getString("sTeamtypeName"));

			oCompetition.setText(getIntent().getExtras().getString("sCompetition"));

			// Logo auslesen/laden, falls vorhanden
			String sImageURL = oClubData.getString("sLogoURL");
			O2F_Log.gvLog("ClubLogo : " + sImageURL);

			// getString returns a JSON null as the text "null", hence the string check below. It
			// is case-insensitive, so "NULL" also falls back to the default logo.
			final ImageView oLogo = (ImageView) oCompetitionHeader.findViewById(R.id.club_logo);

			// Wenn ein Logo vorhanden ist, wird dieses jetzt geladen
			if (!sImageURL.equalsIgnoreCase("null"))
			{
				// Logo wird in das Imageview gesetzt
				final Bitmap oBitmap = O2F_BitmapExtractor.goGetInstance().goLoadBitmap(sImageURL,60,60);

				// The 60x60 bitmap is loaded on the calling thread. Only setting it on the view is
				// posted to the UI thread.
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
			oTableList.addHeaderView(oCompetitionHeader);
		}
		catch (Exception e) 
		{
			// A missing key such as aResults, Meta or sLogoURL throws before addHeaderView, so the
			// list gets no header at all.
			O2F_Log.gvLog(e.getMessage());
		}
	}
}
