/*
 * Shows a small menu for one game, whose data arrives as a JSON string under oJSONData in the
 * launching intent's extras; onCreate parses it once and every button handler reads it. One
 * handler builds an HTML mail body and an iCalendar file, writes the file to external storage and
 * hands both to the email share helper. Another opens a calendar app's edit screen with the game
 * filled in. Both parse the German game date, use a thirty-minute event and take the team type
 * from gsGetTeamType, while cancel and the back key only finish the activity.
 */
package de.meldalio.FUSSBALL.DE.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import de.diomega.O2F.logging.O2F_Log;
import de.diomega.O2F.share.O2F_EmailShare;
import de.meldalio.FUSSBALL.DE.R;
import de.meldalio.FUSSBALL.DE.configuration.Config;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Calendar Menu
 * Email or click to calendar
 *
 */
public class CalendarMenuActivity extends Activity {
	
	private Button oCancel = null;
	private Button oInsert = null;
	private Button oEmail = null;
	
	/**
	 * Game data for every handler; it stays null if the extras are missing or not valid JSON, and
	 * then each handler fails inside its own catch and only logs.
	 */
	private JSONObject oJSONData = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.calendar_menu);
		
		this.oCancel = (Button)findViewById(R.id.calendar_menu_cancel);
		this.oInsert = (Button)findViewById(R.id.calendar_add);
		this.oEmail = (Button)findViewById(R.id.calendar_email);
		
		try{
            // Absent extras or bad JSON are logged here, and the menu still opens.
            this.oJSONData = new JSONObject(this.getIntent().getExtras().getString("oJSONData"));
        } catch (Exception oException) {O2F_Log.gvLog(oException.getMessage());}
	}
	
	/**
	 * Close Menu
	 * 
	 * @param View v
	 * @return void
	 */
	public void gvCloseCalendarMenu(View v) {
		try
		{
			finish();
		} catch (Exception oException) {O2F_Log.gvLog(oException.getMessage());}
	}
	
	
	
	/**
	 * Send email with ics attachment
	 * 
	 * @param View v
	 * @return void
	 */
	public void gvSendCalendarEmail(View v) {
		try
		{
			JSONObject oGameData = this.oJSONData;
			// The weekday name is German, as ClubGameDetailActivity reads it; the time zone is the
			// device's.
			SimpleDateFormat curFormater = new SimpleDateFormat("EEEE dd.MM.y, H:m", Locale.GERMAN); 
			
			// A parse failure jumps to the catch below, so no mail is sent; for example "Samstag
			// 14.09.2013, 15:30" gives 14 Sep 2013, 15:30 local time.
			Date dateObj = curFormater.parse(oGameData.getString("sDateDetail"));
			
			//Email Text
			SimpleDateFormat oNewFormater = new SimpleDateFormat("dd.MM.y");
			// Tokens in [**...**] form are filled by the replace calls below, and each replace
			// swaps every occurrence of its token.
			String sText = "<html><head></head><body>Spielpaarung: [**HomeTeam**] - [**GuestTeam**] <br>Datum: [**Date**] / Anstoß: [**Time**]<br> Mannschaftsart: [**TeamType**] <p>" +

					"<img src='[**ImageUrl**]mail_icon_kalendereintrag.png'></img>" +
					"<br>Hol dir jetzt die <a href='[**LINK**]'>FUSSBALL.DE</a> App auf dein iPhone.<br> <a href='[**LINK**]'>FUSSBALL.DE</a> Alle Ligen. Alle Tore. alle Fans.</body></html>";

			sText = sText.replace("[**HomeTeam**]", oGameData.getString("sHomeTeam"));
			sText = sText.replace("[**GuestTeam**]", oGameData.getString("sHomeGuest"));
			sText = sText.replace("[**Date**]", oNewFormater.format(dateObj));
			sText = sText.replace("[**Time**]", oGameData.getString("sTime"));
			sText = sText.replace("[**TeamType**]", this.gsGetTeamType());
			sText = sText.replace("[**ImageUrl**]", "http://images.example/images/iphone/amateure/");
			sText = sText.replace("[**LINK**]", "");
			
			//ICS format
			String sFile = 
					 "BEGIN:VCALENDAR\n" +
					 "CALSCALE:GREGORIAN\n" +
					 "VERSION:2.0\n" +
					 "METHOD:PUBLISH\n" +
					 "PRODID:-//Apple Inc.//iCal 4.0.4//EN\n" +
					 "BEGIN:VTIMEZONE\n" +
					 "TZID:Europe/Berlin\n" +
					 "BEGIN:DAYLIGHT\n" +
					 "TZOFFSETFROM:+0100\n" +
					 "RRULE:FREQ=YEARLY;BYMONTH=3;BYDAY=-1SU\n" +
					 "DTSTART:19810329T020000\n" +
					 "TZNAME:GMT+02:00\n" +
					 "TZOFFSETTO:+0200\n" +
					 "END:DAYLIGHT\n" +
					 "BEGIN:STANDARD\n" +
					 "TZOFFSETFROM:+0200\n" +
					 "RRULE:FREQ=YEARLY;BYMONTH=10;BYDAY=-1SU\n" +
					 "DTSTART:19961027T030000\n" +
					 "TZNAME:GMT+01:00\n" +
					 "TZOFFSETTO:+0100\n" +
					 "END:STANDARD\n" +
					 "END:VTIMEZONE\n" +
					 "BEGIN:VEVENT\n" +
					 "CREATED:20111207T081316Z\n" +
					 "UID:[**UID**]\n" +
					 "DTEND;TZID=Europe/Berlin:[**END**]\n" +
					 "TRANSP:OPAQUE\n" +
					 "LOCATION:[**LOCATION**]\n" +
					 "SUMMARY:[**TITLE**]\n" +
					 "DTSTART;TZID=Europe/Berlin:[**START**]\n" +
					 "DTSTAMP:20111207T081332Z\n" +
					 "SEQUENCE:4\n" +
					 "END:VEVENT\n" +
					 "END:VCALENDAR";
			//ICS TITEL
			SimpleDateFormat dateFormat = new SimpleDateFormat("yMMdd");
			SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss");
			// For the date above, start is 20130914T153000 and end, 1,800,000 ms (30 minutes)
			// later, is 20130914T160000; both are device-local times labelled Europe/Berlin in the
			// file.
			String sStartDate = dateFormat.format(dateObj.getTime()) + "T" + timeFormat.format(dateObj.getTime());
			String sEndDate = dateFormat.format(dateObj.getTime()+1800000) + "T" + timeFormat.format(dateObj.getTime()+1800000);
			// The current time in milliseconds makes the UID differ on each send, for example
			// 1378000000000_FC_A_FC_B_fussball_de once spaces become underscores.
			String sUID = (new Date().getTime()) + "_" + oGameData.getString("sHomeTeam") + "_" + oGameData.getString("sHomeGuest") + "_fussball_de";
			sUID = sUID.replaceAll(" ", "_");
			String sTitle = "Spiel " + oGameData.getString("sHomeTeam") + " - " + oGameData.getString("sHomeGuest") + " / " + this.gsGetTeamType();
			
			//ICS LOCATION
			if (oGameData.getJSONArray("aAdresse").length() > 1) {
				String sLocation = "";
				for (int i = 0; i < oGameData.getJSONArray("aAdresse").length(); i++) {
					if (i > 0) sLocation += " ";
					sLocation += oGameData.getJSONArray("aAdresse").getString(i);
				}
				sFile = sFile.replace("[**LOCATION**]", sLocation);
			}

			//ICS Replace
			sFile = sFile.replace("[**LOCATION**]", "");
			sFile = sFile.replace("[**UID**]", sUID);
			sFile = sFile.replace("[**END**]", sEndDate);
			sFile = sFile.replace("[**TITLE**]", sTitle);
			sFile = sFile.replace("[**START**]", sStartDate);
			
			
			// The folder is external storage plus the configured sMainFolder plus /temp; the casts
			// expect fileConfig to be a Hashtable holding a String.
			String sDirPath = Environment.getExternalStorageDirectory().getPath() + "/" + ((String) ((Hashtable<String, Object>) Config.goGetInstance().goGetO2FConfig().get("fileConfig")).get("sMainFolder")) + "/temp" ;
			
			File oDir = new File(sDirPath);
			if (!oDir.exists()) oDir.mkdirs();
			
			// The same Termin.ics is overwritten on every send.
			File oFile = new File(oDir + "/Termin.ics");

			BufferedWriter out = new BufferedWriter(new FileWriter(oFile));
			out.write(sFile);
			// Closing flushes the content before the file is shared; a write failure skips the
			// email.
			out.close();
			
			O2F_EmailShare.gvSendEmail(this, "FUSSBALL.DE App Kalendereintrag", sText, oFile);
			
		} catch (Exception oException) {O2F_Log.gvLog(oException.getMessage());}
	}
	
	/**
	 * Open the device calendar with the game prefilled
	 * 
	 * @param View v
	 * @return void
	 */
	public void gvInsertInCalendar(View v) {
		try
		{
			JSONObject oGameData = this.oJSONData;
			SimpleDateFormat curFormater = new SimpleDateFormat("EEEE dd.MM.y, H:m", Locale.GERMAN); 
			
			Date dateObj = curFormater.parse(oGameData.getString("sDateDetail"));
			String sTitle = oGameData.getString("sHomeTeam") + " - " + oGameData.getString("sHomeGuest") + " / " + this.gsGetTeamType();
			
			// ACTION_EDIT with the event MIME type asks a calendar app to open a new event, using
			// these extras as field values.
			Intent intent = new Intent(Intent.ACTION_EDIT);
			intent.setType("vnd.android.cursor.item/event");

			intent.putExtra("beginTime", dateObj.getTime());
			intent.putExtra("allDay", false);
			intent.putExtra("rrule", "FREQ=DAILY;COUNT=1");
			// Same 30-minute length as the ics file.
			intent.putExtra("endTime", dateObj.getTime() + (1800 * 1000));
			intent.putExtra("title", sTitle);
			intent.putExtra("hasAlarm", false);
			intent.putExtra("transparency", 1);
			
			if (oGameData.getJSONArray("aAdresse").length() > 1) {
				String sLocation = "";
				for (int i = 0; i < oGameData.getJSONArray("aAdresse").length(); i++) {
					if (i > 0) sLocation += " ";
					sLocation += oGameData.getJSONArray("aAdresse").getString(i);
				}
				intent.putExtra("eventLocation", sLocation);
			}
		    
		    // If no calendar app takes the intent, the user gets a toast instead of a silent log
		    // entry.
		    try
			{
		    	startActivity(intent);
			} catch (Exception oException) {
				Toast.makeText(getApplicationContext(), "Es wurde leider kein Kalender gefunden.", Toast.LENGTH_LONG).show();
			}		

			
		} catch (Exception oException) {O2F_Log.gvLog(oException.getMessage());}
	}

	/**
	 * Get team type
	 * 
	 * @return String
	 */
	private String gsGetTeamType() {
		// Stays empty if neither source yields a name or the lookup throws.
		String sTeamTypeName = "";
		try
		{
			// The nested name under aResults wins over the flat sTeamType field; a missing level
			// under aResults throws, is logged, and leaves the empty result.
			if (this.oJSONData.optJSONObject("aResults") != null) {
				sTeamTypeName = this.oJSONData.getJSONObject("aResults").getJSONObject("Meta").getJSONObject("aAmateurs").getString("sTeamtypeName");
			}
			else if (this.oJSONData.optString("sTeamType") != null) {
				sTeamTypeName = this.oJSONData.optString("sTeamType");
			}
		} catch (Exception oException) {O2F_Log.gvLog(oException.getMessage());}
		return sTeamTypeName;
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the menu directly and consumes the event; other keys get the default
		// handling.
		if (keyCode ==  KeyEvent.KEYCODE_BACK )
		{
			O2F_Log.gvLog("onKeyDown CalendarMenuActivity");
			this.finish();
			
			return true;
		}
		else
			return super.onKeyDown(keyCode, event);
    }
}
