/*
 * A favourite row with edit controls: a drag handle, a mark-as-delete toggle, and a delete button
 * that only the toggle reveals. The toggle's listener and gvFillCell share bIsEditMode. Each
 * refill resets the toggle to unselected and hides the delete button.
 */
package de.meldalio.FUSSBALL.DE.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import de.diomega.O2F.logging.O2F_Log;
import de.meldalio.FUSSBALL.DE.R;

public class FavViewHoder extends ResultCellViewHolder
{
	private boolean bIsEditMode= false;
	private Button oMarkAsDeleteButton= null;
	private Button oDeleteButton= null;
	private ImageView oDragHandler= null;
	private ImageView oArrow= null;
	
	public FavViewHoder(View oView, Context oContext, boolean bIsEditMode, int iPosition)
	{
		super(oView, oContext);
		
		this.bIsEditMode= bIsEditMode;
		
		this.oMarkAsDeleteButton= (Button) oView.findViewById(R.id.fav_cell_delete_prepare_button);
		this.oDeleteButton= (Button) oView.findViewById(R.id.fav_cell_delete_button);
		this.oDragHandler= (ImageView) oView.findViewById(R.id.sort_handler);
		this.oArrow= (ImageView) oView.findViewById(R.id.result_cell_arrow);
		
		// The position tag, boxed as an Integer, lets the delete button's handler know which row
		// to remove.
		this.oDeleteButton.setTag(Integer.valueOf(iPosition));
		this.oMarkAsDeleteButton.setSelected(false);
		this.oMarkAsDeleteButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The first tap selects the toggle and shows the delete button, and a second tap
				// reverses both. The tap also writes bIsEditMode, so after deselecting, the next
				// gvFillCell takes the non-edit branch and hides the handle and toggle.
				if(!((Button) v).isSelected())
				{
					((Button) v).setSelected(true);
					
					FavViewHoder.this.bIsEditMode= true;
					oDeleteButton.setVisibility(View.VISIBLE);
				}
				else
				{
					((Button) v).setSelected(false);
					
					FavViewHoder.this.bIsEditMode= false;
					oDeleteButton.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void gvFillCell(String sText) 
	{
		try
		{
			super.gvFillCell(sText);
			
			if(bIsEditMode)
			{
				this.oArrow.setVisibility(View.GONE);
				this.oDragHandler.setVisibility(View.VISIBLE);
				this.oMarkAsDeleteButton.setVisibility(View.VISIBLE);
				// Clearing the selection on refill means a row reused for another item never shows
				// a delete button armed for the old one.
				this.oMarkAsDeleteButton.setSelected(false);
				this.oDeleteButton.setVisibility(View.GONE);
			}
			else
			{
				this.oDragHandler.setVisibility(View.GONE);
				this.oMarkAsDeleteButton.setSelected(false);
				this.oMarkAsDeleteButton.setVisibility(View.GONE);
				this.oDeleteButton.setVisibility(View.GONE);
				this.oArrow.setVisibility(View.VISIBLE);
			}
		}
		catch(Exception oException)
		{
			O2F_Log.gvLog(oException.getMessage());
		}

	}
}
