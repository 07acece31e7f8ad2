/*
 * Binds the title, value and arrow of one amateur-search list cell to an AmateureSelectionData
 * entry. Every call sets all three views, so a recycled row keeps nothing from before unless an
 * exception cuts the call short.
 */
package de.meldalio.FUSSBALL.DE.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.diomega.O2F.logging.O2F_Log;
import de.meldalio.FUSSBALL.DE.R;
import de.meldalio.FUSSBALL.DE.helper.AmateureSelectionData;

public class AmateurSearchViewHolder  
{
	private Context oContext=null;
	private TextView oTitle=null;
	private TextView oSelectionValue=null;
	private ImageView oArrowIcon=null;

	public AmateurSearchViewHolder(View oView, Context oContext) 
	{
		this.oTitle=(TextView) oView.findViewById(R.id.amateure_search_cell_title);
		this.oSelectionValue=(TextView) oView.findViewById(R.id.amateure_search_cell_value);
		this.oArrowIcon=(ImageView) oView.findViewById(R.id.amateure_search_cell_arrow);
	
		this.oContext=oContext;
	}
	
	public void gvFillCell(AmateureSelectionData oData) 
	{
		try 
		{
			this.oTitle.setText(oData.gsGetSelectionTitle());
			
			// The value shows the sName entry only when data exists and is non-empty. Otherwise
			// the value is cleared so no earlier text remains.
			if (oData.goGetData()!=null && oData.goGetData().length()>0) 
			{
				this.oSelectionValue.setText(oData.goGetData().getString("sName"));
			}
			else
			{
				this.oSelectionValue.setText("");
			}
			
			if (!oData.gbGetArrowIconVisible()) 
			{
				this.oArrowIcon.setVisibility(View.INVISIBLE);
			}
			else
			{
				this.oArrowIcon.setVisibility(View.VISIBLE);
			}
		}
		catch (Exception oException) 
		{
			// Any failure, such as a missing sName, is only logged. Views set before it keep their
			// new values, and later ones keep their old values.
			O2F_Log.gvLog(oException.getMessage());
		}
	}

}
