/*
 * A ListView that swallows every move event at dispatch, so it never scrolls and its rows never
 * see drags, while down and up events still pass through and taps work.
 */
package de.meldalio.FUSSBALL.DE.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class CustomListViewNoScroll extends ListView{

	public CustomListViewNoScroll(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CustomListViewNoScroll(Context context) {
		super(context);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

	    if (ev.getAction() == MotionEvent.ACTION_MOVE)
	        return true;       

	    return super.dispatchTouchEvent(ev);
	}

}
