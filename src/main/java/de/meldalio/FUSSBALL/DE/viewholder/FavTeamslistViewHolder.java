/*
 * A result-list row for favourite teams that shows a mark button instead of the arrow in edit
 * mode. The mode is fixed when the holder is built.
 */
package de.meldalio.FUSSBALL.DE.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import de.diomega.O2F.logging.O2F_Log;
import de.meldalio.FUSSBALL.DE.R;

public class FavTeamslistViewHolder extends ResultCellViewHolder
{
	private boolean bIsEditMode= false;
	private Button oMarkButton= null;
	private ImageView oArrow= null;
	
	public FavTeamslistViewHolder(View oView, Context oContext, boolean bIsEditMode, int iPosition)
	{
		super(oView, oContext);
		
		this.bIsEditMode= bIsEditMode;
		
		this.oArrow= (ImageView) oView.findViewById(R.id.result_cell_arrow);
		this.oMarkButton= (Button) oView.findViewById(R.id.fav_cell_mark_button);
		
		// The row position, boxed as an Integer, is stored as the mark button's tag so a click
		// handler can tell which row was hit.
		this.oMarkButton.setTag(Integer.valueOf(iPosition));
	}

	@Override
	public void gvFillCell(String sText) 
	{
		try
		{
			// The parent fills the text first. If it throws, neither view's visibility changes.
			super.gvFillCell(sText);
			
			if(bIsEditMode)
			{
				this.oArrow.setVisibility(View.GONE);
				this.oMarkButton.setVisibility(View.VISIBLE);
			}
			else
			{
				this.oArrow.setVisibility(View.VISIBLE);
				this.oMarkButton.setVisibility(View.GONE);
			}
		}
		catch(Exception oException)
		{
			O2F_Log.gvLog(oException.getMessage());
		}

	}
}
