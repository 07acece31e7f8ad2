/*
 * Fills a news cell for the weekly amateur-goal entry from JSON. It uses views inherited from
 * NewsCellViewHolder: play icon, date, week label and headline. The IMG URL goes to an
 * ImageExtractor, which this method starts.
 */
package de.meldalio.FUSSBALL.DE.viewholder;

import android.content.Context;
import android.view.View;

import de.diomega.O2F.logging.O2F_Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONObject;

public class AmateurTorViewHolder extends NewsCellViewHolder
{
		
	public AmateurTorViewHolder(View oView, Context oContext)
	{
		super(oView, oContext);
	}
	   
	
	 public void gvFillCell(JSONObject oData)
	 {
		 O2F_Log.gvLog("gvFillCell");
		 
		 // Any failure, such as a non-numeric TIME or a missing IMG, is logged. Steps already
		 // done, like the visible play icon, stay in place.
		 try
		 {
			 //SetPlayIcon
			 this.oPlayIcon.setVisibility(View.VISIBLE);
			 
			 //Setze Datum
			long lTime = Long.valueOf(oData.getString("TIME"))*1000;
			// TIME holds seconds as a string, and multiplying by 1000 gives the milliseconds Date
			// expects. For example, "60" becomes 60000.
			Date foDate = new Date(lTime);
			// The calendar and the formatter use the device's default time zone and locale, so the
			// KW number follows that locale's week rules.
			GregorianCalendar fCalender= new GregorianCalendar();
			fCalender.setTime(foDate);
			
			//Erzeuge Datum String
			SimpleDateFormat fDateFormat = new SimpleDateFormat("dd.MM.yyyy");
			String fsDateString= fDateFormat.format(foDate);
			
			//Setze Datum
			this.oDate.setText(fsDateString);
			
			 //Setze KW
			 this.oWeek.setText("KW " +fCalender.get(GregorianCalendar.WEEK_OF_YEAR));
			 this.oWeek.setVisibility(View.VISIBLE);
			 
			 //Setze TitelText
			 this.oHeadLine.setText("Amateurtor der Woche");
			 
			 //Setze TeaserBild
			 String fsImageURL= oData.getString("IMG");
			 ImageExtractor foImageExtractor= new ImageExtractor(fsImageURL, true);
			 foImageExtractor.start();
		 }
		 catch (Exception oException)
		 {
			 //Log Exception
			 O2F_Log.gvLog(oException.getMessage());
		 }
	 }
}
