package de.meldalio.FUSSBALL.DE.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.diomega.O2F.logging.O2F_Log;
import de.diomega.O2F.util.O2F_BitmapExtractor;
import de.meldalio.FUSSBALL.DE.R;
import de.meldalio.FUSSBALL.DE.adapter.AmateurTurnierDetailAdapter;

import org.json.JSONObject;

/**
 * AmateurTurnierDetailActivity
 *  Diese Activity stellt die Ergebnisse einer Runde der Amateur-Turniere dar
 *
 */

public class AmateurTurnierDetailActivity extends ClubTurnierDetailActivity
{
	/**
	 * Setzt Notifications
	 */
	protected void gvSetNotification()
	{
		O2F_Log . gvLog("gvSetNotification_AmateurTurnierDetailActivity");
		// Namen des Notification-Events, das beim senden des Broadcasts dann als Name verwendet wird
		sNotification = "AmateurTurnierDetailJSONLoadedNotification";
		// Event names for the broadcasts sent when this screen's JSON and images finish loading.
		sImageNotification = "AmateurTurnierDetailImagesLoadedNotification";
	}

	/**
	 * Setzt die Group innerhalb des AppData JSON-Strings, in diesem Fall handelt es sich um resultleagues
	 */
	protected void gvSetGroup() {
		// The data for this screen is read from the "resultleagues" group.
		sGroup = "resultleagues";
	}

	/**
	 * Liefert den ATI-Key
	 * @return String ATI-Key
	 */
	public String gsGetATIPixelTag()
	{
		String sNationalAssosiation    = getIntent().getExtras().getString("sNationalAssosiation");
		String sParentATIPixelTag      = getIntent().getExtras().getString("sParentATIPixelTag");

		// Parent tag P and association A give "P::A::turnier-runden-ergebnisse". A missing extra
		// appears as "null".
		return sParentATIPixelTag + "::" + sNationalAssosiation + "::turnier-runden-ergebnisse";
	}
	
	/**
	 * Liefert die Adapter-Klasse für die Amateur-Turniere
	 * Hier werden Amateur-spezifische Eigenschaften mit berücksichtigt
	 * @return AmateurTurnierDetailAdapter AmateurTurnierDetailAdapter
	 */
	@Override
	protected AmateurTurnierDetailAdapter goGetAdapter() {
		// Supplies the amateur-specific adapter instead of the club adapter.
		return new AmateurTurnierDetailAdapter(this);
	}

	/**
	 * Setzt Überschrift der Liste
	 */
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
			// Team type comes from the nested Meta.aAmateurs object. If it is missing, the whole
			// header is skipped.
			oClubTeamname.setText(oClubData.getJSONObject("aAmateurs").getString("sTeamtypeName"));

			// Competition name comes from the JSON here, not from intent extras as on the table
			// screen.
			oCompetition.setText(oClubData.getString("sCompetition"));

			// Logo auslesen/laden, falls vorhanden
			String sImageURL = oClubData.getString("sLogoURL");
			O2F_Log.gvLog("ClubLogo : " + sImageURL);

			// getString returns a JSON null as the text "null", which the check below treats as
			// "no logo".
			final ImageView oLogo = (ImageView) oCompetitionHeader.findViewById(R.id.club_logo);

			// Wenn ein Logo vorhanden ist, wird dieses jetzt geladen
			if (!sImageURL.equalsIgnoreCase("null"))
			{
				// Logo wird in das Imageview gesetzt
				final Bitmap oBitmap = O2F_BitmapExtractor.goGetInstance().goLoadBitmap(sImageURL,60,60);

				// The bitmap is loaded on the calling thread. Only setImageBitmap runs on the UI
				// thread.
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
				// Kein Bild vorhanden, standard Bild wird angezeigt
				oLogo.setImageResource(R.drawable.verband_default);
			}
			// Übersicht als Header zur Liste hinzufügen
			oResultList.addHeaderView(oCompetitionHeader);
		}
		catch (Exception e) 
		{
			// Any JSON error lands here before addHeaderView runs, so the header is left out.
			O2F_Log.gvLog(e.getMessage());
		}
	}
}
