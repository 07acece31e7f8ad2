/*
 * Extends the club-league row holder with a team-type label, a competition label, a separator
 * between them and a notice for a moved game. The two-argument gvFillCell first runs the inherited
 * single-argument fill, then shows or hides these extras. It also bolds the home or guest name
 * when that team's id is a key of oTeamIDs. The three-argument overload runs all of that and then,
 * on request, swaps the match time for the detailed date.
 */
package de.meldalio.FUSSBALL.DE.viewholder;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import de.diomega.O2F.logging.O2F_Log;
import de.meldalio.FUSSBALL.DE.R;

import java.util.Hashtable;

import org.json.JSONObject;

public class MyGamesViewHolder extends ClubLeagueViewHolder {

	// members
	private TextView oTeamType  		   = null;
	private TextView oCompetition 		   = null;
	private TextView oGameMoved 		   = null;
	private TextView oSeperator 		   = null;
	
	public MyGamesViewHolder(View result_cell, Context context) {		
		super(result_cell, context);
		this.oTeamType   		= (TextView)   result_cell.findViewById(R.id.amateur_teamtype);
		this.oCompetition       = (TextView)   result_cell.findViewById(R.id.amateur_competition);
		this.oGameMoved 		= (TextView)   result_cell.findViewById(R.id.my_games_moved);
		this.oSeperator         = (TextView)   result_cell.findViewById(R.id.amateur_sep);	
		
	}
	
	/**
	 * The inherited fill runs first, so anything it set on the same views is overwritten by what
	 * follows.
	 */
	public void gvFillCell(JSONObject aDatas, Hashtable<String, String> oTeamIDs) {	
		this.gvFillCell(aDatas);
		try {
			boolean bTeamType= true;
			boolean bCompetitionType= true;
			// A label counts as present only when its text is neither empty nor the word "null".
			// The flag records the outcome for the separator below.
			if (! aDatas.getString("sTeamType").equals("") && aDatas.getString("sTeamType")!=null && !aDatas.getString("sTeamType").equals("null")){
				this.oTeamType.setVisibility(View.VISIBLE);
				this.oTeamType.setText(aDatas.getString("sTeamType"));				
			}else{
				bTeamType= false;
				this.oTeamType.setVisibility(View.GONE);
			}
			
			O2F_Log.gvLog("competitionBasicTypeName : " + aDatas.getString("competitionBasicTypeName"));
			if (! aDatas.getString("competitionBasicTypeName").equals("") && aDatas.getString("competitionBasicTypeName")!=null && !aDatas.getString("competitionBasicTypeName").equals("null")){
				this.oCompetition.setVisibility(View.VISIBLE);
				this.oCompetition.setText(aDatas.getString("competitionBasicTypeName"));								
			}else{
				bCompetitionType=false;
				this.oCompetition.setVisibility(View.GONE);
			}
		
			// The separator is hidden only when both labels are missing. INVISIBLE keeps its
			// space, so the row layout does not shift.
			if (!bTeamType && !bCompetitionType){
				this.oSeperator.setVisibility(View.INVISIBLE);				
			}else{
				this.oSeperator.setVisibility(View.VISIBLE);				
			}
			
			
			// When bVerlegt is 1, the notice reads "Verschoben auf ", then sDateDetail, then "!".
			// Any other number hides it.
			if (aDatas.getInt("bVerlegt") ==1){				
				this.oGameMoved.setText("Verschoben auf "+ aDatas.getString("sDateDetail")+"!");
				this.oGameMoved.setVisibility(View.VISIBLE);
			}else{
				this.oGameMoved.setVisibility(View.GONE);
			}
           
            // Only the keys of oTeamIDs are checked; its values are ignored. The typeface is set
            // in both branches so a bold name from an earlier fill does not carry over.
            if (oTeamIDs.containsKey(aDatas.getString("sHomeTeamid")))
            	this.oHomeTeamName.setTypeface(null, Typeface.BOLD);
            else
            	this.oHomeTeamName.setTypeface(null, Typeface.NORMAL);
            
            if (oTeamIDs.containsKey(aDatas.getString("sGuestTeamid")))
            	this.oGuestTeamName.setTypeface(null, Typeface.BOLD);
            else
            	this.oGuestTeamName.setTypeface(null, Typeface.NORMAL);
            		
		} catch (Exception e) {
			O2F_Log.gvLog(e.getMessage());
		}
		
	}
	
	//overload that can show the detailed date instead of the time
	public void gvFillCell(JSONObject aDatas, Hashtable<String, String> oTeamIDs, boolean bFullDate){
		 // With bFullDate false, this overload behaves exactly like the two-argument one.
		 this.gvFillCell(aDatas, oTeamIDs);
		 
		 if (bFullDate){
				 try {
					 //show the detailed date, hide the result if there is none yet
					 this.oMatchTime.setText(aDatas.getString("sDateDetail"));		
					
					 // A result of "null" or the placeholder "-:-" means the match has no score
					 // yet, so the home result view is removed from the layout.
					 if (aDatas.getString("sResultHomeAndGuest").equals("null") || aDatas.getString("sResultHomeAndGuest").equals("-:-")){
						 this.oResultHome.setVisibility(View.GONE);
					 }
				} catch (Exception e) {
					O2F_Log.gvLog(e.getMessage());
				}
		 }
	}
	
}
