/*
 * Holds the views of a professional-league result row and fills them from a JSON match. It sets
 * the team names, results, kickoff time, a live label, a live-ticker arrow with a matching row
 * background, and two logos. The fields are protected so subclasses such as LivetickerViewHolder
 * can fill the same views from other keys. Logo bitmaps are loaded on the calling thread and
 * handed to the UI thread with runOnUiThread, so the context must be an Activity.
 */
package de.meldalio.FUSSBALL.DE.viewholder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.diomega.O2F.logging.O2F_Log;
import de.diomega.O2F.util.O2F_BitmapExtractor;
import de.meldalio.FUSSBALL.DE.R;

import org.json.JSONObject;

public class ProfiLeagueViewHolder  {

	protected   Context 					oContext   		   = null;
	protected   ImageView                   oLiveTickerLink    =null;
	protected 	ImageView                   oHomeTeamLogo      = null;
	protected 	ImageView                   oGuestTeamLogo     = null;
	protected   TextView 					oHomeTeamName 	   = null;
	protected   TextView 					oGuestTeamName 	   = null;
	protected   TextView 					oMatchTime 		   = null;
	protected   TextView 					oResultHome   	   = null;
	protected   TextView 					oResultGuest  	   = null;
	protected   TextView 					oResultSep    	   = null;
	protected   TextView                    oLive              = null;
	/**
	 * Defaults to false and is not set anywhere in this class. When true, the time text is
	 * prefixed with the date.
	 */
	protected   boolean                     bShowDate          = false;
	/**
	 * The row's root layout. Its background switches between an active and an inactive selector,
	 * depending on whether a live ticker exists.
	 */
	protected   RelativeLayout              oLayout            = null;;
	

	
	public ProfiLeagueViewHolder(View result_cell, Context context) {
		this.oLayout         = (RelativeLayout) 	result_cell.findViewById(R.id.profi_result_cell_view);
		this.oLiveTickerLink = (ImageView) 		 	result_cell.findViewById(R.id.profi_result_cell_arrow);
		this.oHomeTeamLogo   = (ImageView)  		result_cell.findViewById(R.id.profi_result_logo_team_home);
		this.oGuestTeamLogo  = (ImageView)  		result_cell.findViewById(R.id.profi_result_logo_team_guest);
		this.oHomeTeamName   = (TextView)   		result_cell.findViewById(R.id.profi_result_name_team_home);
		this.oGuestTeamName  = (TextView)  	 		result_cell.findViewById(R.id.profi_result_name_team_guest);
		this.oMatchTime      = (TextView)    		result_cell.findViewById(R.id.profi_result_cell_time);
		this.oResultHome     = (TextView)    		result_cell.findViewById(R.id.profi_result_cell_result_home);
		this.oResultGuest    = (TextView)    		result_cell.findViewById(R.id.profi_result_cell_result_guest);
		this.oLive           = (TextView)    		result_cell.findViewById(R.id.profi_result_cell_live);
		this.oResultSep      = (TextView)    		result_cell.findViewById(R.id.profi_result_cell_dot);
		this.oContext = context;
	}
	
	
	/**
	 * Keys read: sHomeTeam, sHomeGuest, sResultHome, sResultGuest, sDate, sTime, bIsLive,
	 * sLivetickerID, sHomeLogoURL and sGuestLogoURL. Every key except bIsLive must be present,
	 * otherwise getString throws and the catch skips every later step.
	 */
	public void gvFillCell(JSONObject aDatas) {		
		try{
            this.oHomeTeamName.setText(aDatas.getString("sHomeTeam"));
            this.oGuestTeamName.setText(aDatas.getString("sHomeGuest"));
            this.oResultHome.setText(aDatas.getString("sResultHome"));
            this.oResultGuest.setText(aDatas.getString("sResultGuest"));

            if (this.bShowDate)
            	this.oMatchTime.setText(aDatas.getString("sDate") + " "+ aDatas.getString("sTime"));
            else
            	this.oMatchTime.setText(aDatas.getString("sTime"));
            
            // The has check makes bIsLive optional; a missing key counts as not live.
            if (aDatas.has("bIsLive") && aDatas.getInt("bIsLive") ==1){
            	this.oLive.setVisibility(View.VISIBLE);
            }else{
            	this.oLive.setVisibility(View.INVISIBLE);
            }
            // A ticker id counts only when it is neither empty nor the text "null". Then the arrow
            // shows and the row gets the listview_selector background. Otherwise the arrow is GONE
            // and the row gets listview_selector_inactive.
            if(!aDatas.getString("sLivetickerID").equals(null) && !aDatas.getString("sLivetickerID").equals("")  && !aDatas.getString("sLivetickerID").isEmpty() && !aDatas.getString("sLivetickerID").equals("null")){
            	this.oLiveTickerLink.setVisibility(View.VISIBLE);
            	this.oLayout.setBackgroundResource(R.drawable.listview_selector);
            	}else{
            		this.oLiveTickerLink.setVisibility(View.GONE);
            		this.oLayout.setBackgroundResource(R.drawable.listview_selector_inactive);
            	}
                        
            final String sHomeImageURL = aDatas.getString("sHomeLogoURL");
            final String sGuestImageURL = aDatas.getString("sGuestLogoURL");
            	 	
			// Each logo is loaded at 34 by 34 before the runnable is posted, so the UI thread only
			// assigns the finished bitmaps.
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
