/*
 * Fills a match row of the live ticker list, reusing every view lookup from ProfiLeagueViewHolder
 * but reading its own JSON keys: sHomeTeam, sGuestTeam, sHomeResult, sGuestResult, bLive and tid.
 * Live matches get a visible live label and orange score text, and the others get dark grey. The
 * two team logos are loaded at 34 by 34 on the calling thread and then set on the UI thread.
 */
package de.meldalio.FUSSBALL.DE.viewholder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import de.diomega.O2F.logging.O2F_Log;
import de.diomega.O2F.util.O2F_BitmapExtractor;

import org.json.JSONObject;

public class LivetickerViewHolder extends ProfiLeagueViewHolder {
	
	public LivetickerViewHolder(View aCell, Context context) {
		super(aCell,context);		
	}	
	
	/**
	 * Replaces the parent fill entirely, since super.gvFillCell is never called. The parent's keys
	 * and its background switching do not apply here.
	 */
	@Override
	public void gvFillCell(JSONObject result) {		
		try{
            this.oHomeTeamName.setText(result.getString("sHomeTeam"));
            this.oGuestTeamName.setText(result.getString("sGuestTeam"));
            this.oResultHome.setText(result.getString("sHomeResult"));
            this.oResultGuest.setText(result.getString("sGuestResult"));

            // bShowDate is inherited. When it is true, the time text becomes sDate, a space, then
            // sTime.
            if (this.bShowDate)
            	this.oMatchTime.setText(result.getString("sDate") + " "+ result.getString("sTime"));
            else
            	this.oMatchTime.setText(result.getString("sTime"));
            
            // Colours and visibility are set in both branches, so no orange text or live label
            // left on these views by an earlier fill survives a non-live match.
            if (result.getInt("bLive") ==1){
            	this.oLive.setVisibility(View.VISIBLE);
            	this.oResultSep.setTextColor(0xFFcc5200);
                this.oResultHome.setTextColor(0xFFcc5200);
                this.oResultGuest.setTextColor(0xFFcc5200);
            }else{
            	this.oLive.setVisibility(View.INVISIBLE);
            	this.oResultSep.setTextColor(Color.DKGRAY);
            	this.oResultHome.setTextColor(Color.DKGRAY);
                this.oResultGuest.setTextColor(Color.DKGRAY);
            }
            // A tid that is empty or the literal string "null" counts as no ticker, and then the
            // link arrow is hidden.
            if(! result.getString("tid").isEmpty() && !result.getString("tid").equals("null") ){
            	this.oLiveTickerLink.setVisibility(View.VISIBLE);
            	}else{
            	this.oLiveTickerLink.setVisibility(View.INVISIBLE);
            	}            
            final String sHomeImageURL = result.getString("sHomeLogoURL");
            final String sGuestImageURL = result.getString("sGuestLogoURL");
     			
			// Both bitmaps are fetched before the runnable is posted; only the setImageBitmap
			// calls go through runOnUiThread. That call runs the runnable at once when already on
			// the UI thread, and oContext must be an Activity for the cast.
			final  Bitmap oBitmapHome = O2F_BitmapExtractor.goGetInstance().goLoadBitmap(sHomeImageURL,  34,  34);
			final  Bitmap oBitmapGuest = O2F_BitmapExtractor.goGetInstance().goLoadBitmap(sGuestImageURL,  34,  34);
			((Activity)this.oContext).runOnUiThread(new Runnable() {		
				public void run() {
					oHomeTeamLogo.setImageBitmap(oBitmapHome);
					oGuestTeamLogo.setImageBitmap(oBitmapGuest);					
				}
			});
		}catch(Exception e){
			O2F_Log.gvLog(e.getMessage());
		}
	}	
	
}
