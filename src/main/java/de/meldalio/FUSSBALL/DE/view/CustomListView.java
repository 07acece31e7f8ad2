/*
 * A ListView whose own touch handling can be switched off at run time; over-scroll effects are
 * always enabled.
 */
package de.meldalio.FUSSBALL.DE.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class CustomListView extends ListView{
	
	private boolean bIsListViewScroll = true;
	
	public CustomListView(Context context) {
		super(context);
		this.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
	}
		
	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
	}

	public void gvSetIsListViewScroll(boolean bIsListViewScroll){
		this.bIsListViewScroll = bIsListViewScroll;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev){
		// With scrolling off both handlers return false, so the list neither intercepts the
		// gesture from its rows nor scrolls or clicks itself.
		if(bIsListViewScroll){
			return super.onInterceptTouchEvent(ev);
		}else{
			return false;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev){
		if(bIsListViewScroll){
			return super.onTouchEvent(ev);
		}else{
			return false;
		}
	}	
	
}
