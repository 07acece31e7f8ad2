/*
 * A TextView whose width switches between filling its RelativeLayout parent and wrapping its text,
 * depending on whether a right header button is shown.
 */
package de.meldalio.FUSSBALL.DE.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CustomTextView extends TextView
{
	private boolean bShouldCalculatePosition = false;
	private boolean bRightHeaderButtonVisible = false;
	
	private Context oContext = null;
	
	public CustomTextView(Context context)
	{
		super(context);
		
		oContext = context;
	}

	public CustomTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		oContext = context;
	}
	
	public void gvSetRightHeaderButtonVisible(boolean bVisible)
	{
		this.bRightHeaderButtonVisible = bVisible;
		
		// The cast requires a RelativeLayout parent and layout params already set, otherwise it
		// throws; setLayoutParams applies the new width and requests a fresh layout.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.getLayoutParams();
		if (bVisible)
		{
			lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		} else
		{
			lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
		}
		this.setLayoutParams(lp);
	}
	
	public void gvShouldCalculatePosition(boolean bShouldCalculatePosition)
	{
		this.bShouldCalculatePosition = bShouldCalculatePosition;
	}
}
