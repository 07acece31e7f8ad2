/*
 * Shows one goal-scorer line in the live-ticker filter list, built from three JSON strings.
 */
package de.meldalio.FUSSBALL.DE.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import de.diomega.O2F.logging.O2F_Log;
import de.meldalio.FUSSBALL.DE.R;

import org.json.JSONObject;

public class LivertickerFilterGoalgetterViewholder  
{
	
	
	protected TextView oText=null;
	protected Context oContext=null;
	
	
	public LivertickerFilterGoalgetterViewholder(View oView, Context oContext)
	{
		this.oText= (TextView) oView.findViewById(R.id.liveticker_filter_goalgetter_text);
		this.oContext= oContext;
		
	}
	
	
	
	
	public void gvFillCell(JSONObject oData)
	{
		O2F_Log.gvLog("gvFillCell");
		
		try
		{
				// The text is the standing, a space, the name, then the time with a dot in
				// brackets: "1:0", "Name" and "23" give "1:0 Name (23.)". If any key is missing,
				// the error is logged and the label keeps its old text.
				this.oText.setText(oData.getString("standing")+" "+oData.getString("name")+" ("+oData.getString("time")+".)");
			
			
		}
		catch (Exception oException)
		{
			O2F_Log.gvLog(oException.getMessage());
		}
	}
	
}
