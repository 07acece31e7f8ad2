/*
 * A ListView that lets the user drag a row, plus the following group rows counted by the adapter,
 * by a handle view and drop it at another position. A touch-down on the handle enters drag mode,
 * where onTouchEvent consumes every event. In the adapter's edit mode startDrag hides the rows and
 * floats snapshots of them in a separate window, drag moves that window with the finger, and
 * release calls stopDrag, which reports the positions and restores the rows. The adapter, wrapped
 * or not, must be a BaseDragNDropAdapter.
 */
package de.meldalio.FUSSBALL.DE.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import de.diomega.O2F.logging.O2F_Log;
import de.meldalio.FUSSBALL.DE.adapter.BaseDragNDropAdapter;
import de.meldalio.FUSSBALL.DE.helper.DragNDropAdapter;

import java.util.ArrayList;

public class SortableListView extends ListView {

	private static final int TYPE_TEAM = 0;
	private static final int TYPE_CLUB = 1;

    /**
     * Gap between the touch point and the floating window's top; drag places the window at y minus
     * this, so the finger stays on the same spot of the snapshot.
     */
    int mDragPointOffset; // Used to adjust drag view location
    LinearLayout mDragView;
    
    // id of the handler's view.
    int mDragHandler;
    
    /**
     * While set, the base ListView receives no touch events, so the list cannot scroll and the
     * first visible position stays fixed until release.
     */
    boolean mDragMode;
    
    /**
     * INVALID_POSITION means no drag has started.
     */
    int mStartPosition = INVALID_POSITION;

    OnItemDragNDropListener mDragNDropListener;
    
    /**
     * Only read and written through gbHasOrderChanged and gvSetOrderChanged; nothing in this class
     * sets it on a drop.
     */
    boolean bOrderChanged = false;
    
    public interface OnItemDragNDropListener {
        /**
         * @param parent : The ListView which contains the list item.
         * @param view : the "list item view" that is dragged.
         * @param position : the origin position
         * @param id : the item id.
         */
        public void onItemDrag(SortableListView parent, View view, int position, long id);

        /**
         * @param parent : The ListView which contains the list item.
         * @param view : the "list item view" that is dropped.
         * @param startPosition : the origin position.
         * @param endPosition : the new position
         * @param id : the item id.
         */
        public void onItemDrop(SortableListView parent, View view, int startPosition, int endPosition,
                long id);
    }

    public SortableListView(Context context) {
        super(context);
        
    }

    public SortableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
    }
    
    public SortableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public void setOnItemDragNDropListener(OnItemDragNDropListener listener) {
        mDragNDropListener = listener;
    }

    /**
     * The handle id is read only here, so a list filled through plain setAdapter keeps handle id 0
     * and isDrag never starts a drag.
     */
    public void setDragNDropAdapter(DragNDropAdapter adapter) {
    	mDragHandler = adapter.getDragHandler();
        setAdapter(adapter);
    }
    
    public boolean isDrag(MotionEvent ev)
    {
    	boolean bResult = false;
    
    	// A drag already running always counts; with no handle id, nothing can start one.
    	if (mDragMode) {
    		bResult = true;
    	}
    	else if (mDragHandler != 0) {

    		int x = (int)ev.getX();
    		int y = (int)ev.getY();
    		int startposition = pointToPosition(x, y);
    		if (startposition != INVALID_POSITION)
    		{
    	    	int childposition = startposition - this.getFirstVisiblePosition();

    	    	View parent = this.getChildAt(childposition);
    	    	
    			// Find the draghandler
    			View handler = parent.findViewById(mDragHandler);
    	    	
    			if (handler != null)
    			{
    				// The handle's offsets are relative to its parent, so adding the row's offsets
    				// assumes it is a direct child of the row. Example: row top 100, handle top
    				// 10, height 40 accept y from 110 to 150, bounds included.
    				int top = parent.getTop() + handler.getTop();
    				int bottom = top + handler.getHeight();
    	    		int left = parent.getLeft() + handler.getLeft();
    	    		int right = left + handler.getWidth();
    			
    	    		if( left <= x && x <= right && top <= y && y <= bottom)
    	    		{
    					bResult = true;
    	    		}
    			}
    		}
    	}
    	
    	return bResult;
    }

    public boolean isDragging() {
        return mDragMode;
    }

    public View getDragView () {
        return mDragView;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	
    	O2F_Log.gvLog("touched : ");
    	
    	try
    	{
	    	final int action = ev.getAction();
	        final int x = (int) ev.getX();
	        final int y = (int) ev.getY();
	    	
	    	// Only a down on the handle enters drag mode; every other touch goes through normal
	    	// ListView handling.
	    	if(action == MotionEvent.ACTION_DOWN && isDrag(ev))
	    		mDragMode = true;
	        
	        if(!mDragMode)
	            return super.onTouchEvent(ev);
	        
	        switch (action) {
	            case MotionEvent.ACTION_DOWN:
	            	
	                mStartPosition = pointToPosition(x,y);
	                
	                if (mStartPosition != INVALID_POSITION) {
	                    int childPosition = mStartPosition - getFirstVisiblePosition();
		                // The offset is the touch depth inside the row minus the list's screen
		                // offset (rawY - y). Example: list at screen y 200, row top 100, touch y
		                // 130 gives 30 - 200 = -170, so the window starts at 300, the row's screen
		                // top, and a move to y 180 puts it at 350.
		                mDragPointOffset = y - getChildAt(childPosition).getTop();
		                mDragPointOffset -= ((int)ev.getRawY()) - y;
		                
		                BaseDragNDropAdapter oAdapter = null;
		                
		                // With headers or footers the ListView wraps the adapter, so the
		                // BaseDragNDropAdapter is unwrapped first; startDrag and stopDrag repeat
		                // this lookup.
		                if(getHeaderViewsCount() > 0 || getFooterViewsCount() > 0) {
		                	
		                	HeaderViewListAdapter oHeaderViewListAdapter = (HeaderViewListAdapter) getAdapter();
		                	oAdapter = (BaseDragNDropAdapter) oHeaderViewListAdapter.getWrappedAdapter();
		                	
		                } else {
		                	oAdapter = (BaseDragNDropAdapter) this.getAdapter();
		                }
		                
		                // Outside edit mode the row is clicked and nothing floats; drag mode still
		                // lasts until release, where stopDrag does nothing because no floating
		                // view exists.
		                if(oAdapter.gbIsInEditMode()) {
		                	startDrag(childPosition,y);
		                    drag(0,y);// replace 0 with x if desired
		                } else {
		                	
		                	this.getChildAt(childPosition).performClick();
		                }
	                }  
	                break;
	            case MotionEvent.ACTION_MOVE:
	                drag(0,y);// replace 0 with x if desired
	                break;
	            // Up, cancel and any other action end the drag; the start row's child index is
	            // still valid because the list could not scroll meanwhile.
	            default:
	                mDragMode = false;
	                if(mStartPosition != INVALID_POSITION)
	                {
		                stopDrag(mStartPosition - getFirstVisiblePosition(),pointToPosition(x,y));
	                }
	                break;
	        }
    	} catch (Exception e)
    	{
    		// Failures such as a wrong adapter type or a null drawing cache are only logged, and
    		// the event still counts as handled.
    		O2F_Log.gvLog(e.getMessage());
    	}
        
        return true;
    }

    /**
     * childIndex is relative to the first visible row. The next giGetTeamsCount(mStartPosition)
     * rows are dragged along as one group, as far as they are visible children.
     */
    private void startDrag(int childIndex, int y) {
    	
    	ArrayList<View> aDragViews =  new ArrayList<View>();
    	
    	BaseDragNDropAdapter oAdapter = null;
        
        if(getHeaderViewsCount() > 0 || getFooterViewsCount() > 0) {
        	
        	HeaderViewListAdapter oHeaderViewListAdapter = (HeaderViewListAdapter) getAdapter();
        	oAdapter = (BaseDragNDropAdapter) oHeaderViewListAdapter.getWrappedAdapter();
        	
        } else {
        	oAdapter = (BaseDragNDropAdapter) this.getAdapter();
        }
    	
    	// The snapshots are stacked vertically in list order inside this group, on a red
    	// background.
    	LinearLayout oDragGroup = new LinearLayout(oAdapter.goGetContext());
    	oDragGroup.setBackgroundColor(Color.RED);
    	oDragGroup.setOrientation(LinearLayout.VERTICAL);
    	
    	
    	
    	LayoutParams oLayoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    	
    	
    	oDragGroup.setLayoutParams(oLayoutParam); 	
        
        Context context = oAdapter.goGetContext();
        WindowManager mWindowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams mWindowParams = new WindowManager.LayoutParams();
        mWindowParams.gravity = Gravity.TOP;
        mWindowParams.x = 0;
        // Same formula as drag, so the window first appears over the start row's screen position.
        mWindowParams.y = y - mDragPointOffset;

        mWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // NOT_TOUCHABLE and NOT_FOCUSABLE let touches pass through the overlay, so the list keeps
        // getting the move and up events that drive the drag.
        mWindowParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        
        mWindowParams.format = PixelFormat.TRANSLUCENT;
        mWindowParams.windowAnimations = 0;
        
		View item = getChildAt(childIndex);
        item.setDrawingCacheEnabled(true);
		
		ImageView v = new ImageView(context);
		
		// The enabled drawing cache supplies the row's pixels; a row of zero size can yield null
		// here, which throws and is logged by onTouchEvent.
		Bitmap b = Bitmap.createBitmap( item.getDrawingCache() );
		v.setImageBitmap(b);
		
		oDragGroup.addView(v);
		aDragViews.add(item);
		
		// INVISIBLE rather than GONE keeps the row's space, so the list does not shift while the
		// copy floats.
		item.setVisibility(View.INVISIBLE);
        item.invalidate();
        
        
        // Group size is asked for the adapter position. Example: child 2 with 3 group rows and 6
        // visible children copies children 3, 4 and 5; with only 5 children it stops at 4.
        int lChildCount = oAdapter.giGetTeamsCount(mStartPosition);
        
        
        // Only the group's visible rows float; rows below the visible area have no view.
        for(int x = childIndex+1; x <= childIndex+lChildCount && x < getChildCount(); x++) {
            View oTeamRow = getChildAt(x);
            oTeamRow.setDrawingCacheEnabled(true);
            
        	ImageView oTeamImage = new ImageView(context);
			
			Bitmap oTeamBitmap = Bitmap.createBitmap( oTeamRow.getDrawingCache() );
			oTeamImage.setImageBitmap(oTeamBitmap);
			
			oDragGroup.addView(oTeamImage);
			aDragViews.add(oTeamRow);
			
			oTeamRow.setVisibility(View.INVISIBLE);
            oTeamRow.invalidate();
        }
        
        mDragView = oDragGroup;

        // Adding the group with these window params also sets them as its layout params, which
        // drag reads back and updates.
        mWindowManager.addView(oDragGroup, mWindowParams);
     
    }

    private void stopDrag(int childIndex, int endPosition) {
    	
    	try
    	{
    		
    		BaseDragNDropAdapter oAdapter = null;
            
            if(getHeaderViewsCount() > 0 || getFooterViewsCount() > 0) {
            	
            	HeaderViewListAdapter oHeaderViewListAdapter = (HeaderViewListAdapter) getAdapter();
            	oAdapter = (BaseDragNDropAdapter) oHeaderViewListAdapter.getWrappedAdapter();
            	
            } else {
            	oAdapter = (BaseDragNDropAdapter) this.getAdapter();
            }
    		
            if (mDragView != null) {
                View item = getChildAt(childIndex);
                
                // A release outside any row gives INVALID_POSITION: no drop is reported, but the
                // overlay is still removed and the rows shown again.
                if(endPosition != INVALID_POSITION){
                
                	long id = getItemIdAtPosition(mStartPosition);
                	
                	if (mDragNDropListener != null) {
                		mDragNDropListener.onItemDrop(this, item, mStartPosition, endPosition, id);
                	}
                	
                	// Start and end are ListView positions from pointToPosition, so header rows
                	// are counted in them.
                	oAdapter.onItemDrop(this, item, mStartPosition, endPosition, id);
                 }
                
                mDragView.setVisibility(View.GONE);
                WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
                // The overlay lives in its own window and must be removed explicitly; clearing
                // mDragView makes later drag calls do nothing.
                wm.removeView(mDragView);
                mDragView = null;
                item.setDrawingCacheEnabled(false);
                item.destroyDrawingCache();
                item.setVisibility(View.VISIBLE);
                mStartPosition = INVALID_POSITION;
                
                oAdapter.giGetTeamsCount(childIndex);
                
                // Visits every index up to the item count; getChildAt returns null past the
                // visible children, which the null check skips, so every row hidden by startDrag
                // becomes visible again.
                for(int x = 0; x <= oAdapter.getCount(); x++) {
                    View oRow = getChildAt(x);
                    
                    if(oRow != null) {
                    
	                    oRow.setDrawingCacheEnabled(false);
	                    oRow.destroyDrawingCache();
	                    oRow.setVisibility(View.VISIBLE);
                    }
                    
                }
                // Rebuilds and redraws all visible rows from the adapter so they show the order
                // after the drop.
                this.invalidateViews();
            }

    	} catch (Exception e) {
    		O2F_Log.gvLog(e.getMessage());
    	}
            
    }

    private void drag(int x, int y) {
        // Does nothing until startDrag has created the overlay, so moves outside edit mode are
        // ignored; callers pass 0 for x, so the window moves only vertically.
        if (mDragView != null) {
        	WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams)mDragView.getLayoutParams();
            layoutParams.x =x;
            layoutParams.y = y - mDragPointOffset;
            
            WindowManager mWindowManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
            mWindowManager.updateViewLayout(mDragView, layoutParams);
        }
    }
    
    public boolean gbHasOrderChanged() {
    	return bOrderChanged;
    }
    
    public void gvSetOrderChanged(boolean status) {
    	bOrderChanged = status;
    }
}
