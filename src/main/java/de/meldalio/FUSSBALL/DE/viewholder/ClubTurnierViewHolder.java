/*
 * Fills a tournament match row from JSON by reusing DFBDetailViewHolder, with its fields rebound
 * to the amateur result layout. It writes texts only and changes no visibilities.
 */
package de.meldalio.FUSSBALL.DE.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import de.diomega.O2F.logging.O2F_Log;
import de.meldalio.FUSSBALL.DE.R;

import org.json.JSONObject;

public class ClubTurnierViewHolder extends DFBDetailViewHolder {

	public ClubTurnierViewHolder(View oView, Context oContext) {
		super(oView, oContext);
		
		
		this.oHomeTeamName=(TextView) oView.findViewById(R.id.amateur_result_name_team_home);
		this.oGuestTeamName=(TextView) oView.findViewById(R.id.amateur_result_name_team_guest);
		this.oMatchTime = (TextView) oView.findViewById(R.id.amateur_result_cell_time);
		this.oResultHome = (TextView) oView.findViewById(R.id.amateur_result_cell_result);
		 	
	}
	


	@Override
	public void gvFillCell(JSONObject oData) {
		O2F_Log.gvLog("gvFillCell ClubLeague");
		// The time label joins sDate and sTime with one space, so "A" and "B" give "A B". A
		// missing key throws, is logged, and leaves this label and all later ones unchanged.
		try
		{		
			//Setze Zeit (Ganzer Tag, Uhr, ...)
			this.oMatchTime.setText(oData.getString("sDate")+" "+ oData.getString("sTime"));
			
			//Setze Heim Team Name
			this.oHomeTeamName.setText(oData.getString("sHomeTeam"));
			
			//Setze Gast Team Name
			this.oGuestTeamName.setText(oData.getString("sHomeGuest"));
			
			// A JSON null result reads back as the string "null" and is shown as "-".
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
