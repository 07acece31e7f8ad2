/*
 * Shows one club match row. After the parent constructor, it rebinds the inherited name, time and
 * result fields to the amateur result layout and adds mic, arrow and live views. gvFillCell first
 * resets visibilities, then lets the bIsLive flag and a ticker URL change them, and only then
 * writes the texts.
 */
package de.meldalio.FUSSBALL.DE.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.diomega.O2F.logging.O2F_Log;
import de.meldalio.FUSSBALL.DE.R;

import org.json.JSONObject;

public class ClubLeagueViewHolder extends ProfiLeagueViewHolder {


    protected RelativeLayout oMicImg;
	protected ImageView oArrow;
	
	
	protected TextView oLive;
	

	public ClubLeagueViewHolder(View oView, Context oContext) {
		super(oView, oContext);
		
	
		
		
		
		// Rebinding after super replaces whatever the parent found for these fields with views
		// from this layout.
		this.oHomeTeamName=(TextView) oView.findViewById(R.id.amateur_result_name_team_home);
		this.oGuestTeamName=(TextView) oView.findViewById(R.id.amateur_result_name_team_guest);
		this.oMatchTime = (TextView) oView.findViewById(R.id.amateur_result_cell_time);
		this.oResultHome = (TextView) oView.findViewById(R.id.amateur_result_cell_result);
		this.oMicImg = (RelativeLayout) oView.findViewById(R.id.amateur_result_cell_mic);
		this.oArrow = (ImageView) oView.findViewById(R.id.amateur_result_cell_arrow);
		this.oLive = (TextView) oView.findViewById(R.id.amateur_result_cell_live);
	
		
	}
	



	@Override
	public void gvFillCell(JSONObject oData) {
		O2F_Log.gvLog("gvFillCell ClubLeague "+ oData.toString());
		try
		{		
			// These are the defaults for a recycled row: result and arrow shown, live label and
			// mic hidden.
			this.oResultHome.setVisibility(View.VISIBLE);
			this.oArrow.setVisibility(View.VISIBLE);
			this.oLive.setVisibility( View.INVISIBLE);
			this.oMicImg.setVisibility(View.INVISIBLE);
			
			// opt returns null only for a missing key. A present bIsLive of 1 therefore swaps the
			// result for the live label.
			if (oData.opt("bIsLive")!=null)
			{
				if (oData.getInt("bIsLive")==1)
				{
					this.oResultHome.setVisibility( View.INVISIBLE);
					this.oLive.setVisibility( View.VISIBLE);
				}
			}
			if (oData.opt("sLivetickerURL")!=null)
			{
				if (!oData.getString("sLivetickerURL").equals("")) 
				{
					this.oMicImg.setVisibility(View.VISIBLE);
					this.oArrow.setVisibility(View.INVISIBLE);
					// The ticker URL is kept as the mic view's tag, and the mic takes the arrow's
					// place.
					this.oMicImg.setTag(oData.getString("sLivetickerURL"));
				}
				
			}
		
			
			//Setze Zeit (Ganzer Tag, Uhr, ...)
			this.oMatchTime.setText(oData.getString("sTime"));
			
			//Setze Heim Team Name
			this.oHomeTeamName.setText(oData.getString("sHomeTeam"));
			
			//Setze Gast Team Name
			this.oGuestTeamName.setText(oData.getString("sHomeGuest"));
			
			// org.json's getString turns a JSON null into the string "null", which is shown as
			// "-".
			if(oData.getString("sResultHomeAndGuest").equals("null")){
				//Setze Ergebnis Heim zu Gast
				this.oResultHome.setText("-");
			}else{
				this.oResultHome.setText(oData.getString("sResultHomeAndGuest"));
			}
			
			
		}
		catch (Exception oException)
		{
			//Log Exception
			O2F_Log.gvLog(oException.getMessage());
		}

	}

	

	
}
