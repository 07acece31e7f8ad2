/*
 * Fills one live-ticker comment row from JSON: an optional minute, the comment text and an event
 * icon. Each part is set or reset on every call, so a recycled row shows nothing from its previous
 * entry.
 */
package de.meldalio.FUSSBALL.DE.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.diomega.O2F.logging.O2F_Log;
import de.meldalio.FUSSBALL.DE.R;

import org.json.JSONObject;

public class CommentsViewHolder
{
	private Context oContext= null;
	private TextView oTime= null;
	private TextView oCommentText= null;
	private ImageView oEventIcon= null;
	
	public CommentsViewHolder(View oView, Context oContext)
	{
		this.oEventIcon= (ImageView) oView.findViewById(R.id.event_icon);
		this.oTime= (TextView) oView.findViewById(R.id.liveticker_comment_cell_view_time);
		this.oCommentText= (TextView) oView.findViewById(R.id.comment_text);
		this.oContext= oContext;
	}
	
	public void gvFillCell(JSONObject oData)
	{
		try
		{
			// A JSON null time reads back as "null" and hides the label with GONE, which frees its
			// space. Otherwise a value of "45", for example, shows "45.Minute". A missing time key
			// throws instead and is logged, which skips the text and the icon.
			if(!oData.getString("time").equals("null")){
				this.oTime.setVisibility(View.VISIBLE);
				this.oTime.setText(oData.getString("time")+".Minute");
				
			}else{
				this.oTime.setVisibility(View.GONE);
			}
			
			// With no text, the label is cleared.
			if(!oData.getString("text").equals("null")){
				this.oCommentText.setText(oData.getString("text"));
			}else{
				this.oCommentText.setText("");
			}
			
			// The ids map as follows: 1 goal, 2 yellow, 3 red, 9 yellow-red, 4 switch, 24 star.
			// Any other id leaves the icon visible without a background. A missing id counts as none.
			if(!oData.optString("eventtype_id", "null").equals("null")){
				
				this.oEventIcon.setVisibility(View.VISIBLE);
				// Clearing first keeps a recycled row from showing its previous icon. getString
				// returns a numeric id as its decimal string, so both 1 and "1" match the first
				// branch.
				this.oEventIcon.setBackgroundResource(0);
				if(oData.getString("eventtype_id").equals("1")){
					this.oEventIcon.setBackgroundResource(R.drawable.icon_event_goal);
				}
				if(oData.getString("eventtype_id").equals("2")){
					this.oEventIcon.setBackgroundResource(R.drawable.icon_event_cardyellow);
				}
				if(oData.getString("eventtype_id").equals("3")){
					this.oEventIcon.setBackgroundResource(R.drawable.icon_event_cardred);
				}
				if(oData.getString("eventtype_id").equals("9")){
					this.oEventIcon.setBackgroundResource(R.drawable.icon_event_cardyellowred);
				}
				if(oData.getString("eventtype_id").equals("4")){
					this.oEventIcon.setBackgroundResource(R.drawable.icon_event_switch);
				}
				if(oData.getString("eventtype_id").equals("24")){
					this.oEventIcon.setBackgroundResource(R.drawable.icon_event_star);
				}
			}else{
				// INVISIBLE, unlike the time label's GONE, keeps the icon's space so the row
				// layout does not shift.
				this.oEventIcon.setBackgroundResource(0);
 				this.oEventIcon.setVisibility(View.INVISIBLE);
			}
			
			
			
			
		}
		catch (Exception oException)
		{
			O2F_Log.gvLog(oException.getMessage());
		}
	}
	
}
