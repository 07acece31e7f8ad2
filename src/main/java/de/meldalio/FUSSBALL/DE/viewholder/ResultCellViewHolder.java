/*
 * Holds the single text view of a result row and shows the given string in it.
 */
package de.meldalio.FUSSBALL.DE.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import de.diomega.O2F.logging.O2F_Log;
import de.meldalio.FUSSBALL.DE.R;

public class ResultCellViewHolder  {

	protected   TextView oText = null;
	protected   Context  oContext = null;
	
	public ResultCellViewHolder(View result_cell, Context context) {
		this.oText = (TextView)   result_cell.findViewById(R.id.result_cell_text);	
		this.oContext = context;
	}	
	
	public void gvFillCell(String text) {
		O2F_Log.gvLog("gvFillCell");		
		try{  		
			this.oText.setText(text);
			// Visibility is set on every fill, so the text shows even if the view was hidden
			// before.
			this.oText.setVisibility(View.VISIBLE);
		}catch(Exception e){
			O2F_Log.gvLog(e.getMessage());
		}
	}

	
}
