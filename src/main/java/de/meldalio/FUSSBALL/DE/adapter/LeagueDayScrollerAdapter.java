/*
 * Pages a row of matchday buttons in a ViewPager, four numbered buttons per page, and stops the
 * games list from scrolling while the pager is being dragged. gvSetDayCount fixes the page count
 * and gvSetCurrentMatchday picks the highlighted button, so both should be set before pages are
 * built. Because getItemPosition returns POSITION_NONE, notifyDataSetChanged makes the pager
 * rebuild every page with the current values. Of the page-change callbacks, only
 * onPageScrollStateChanged acts; it toggles scrolling on the CustomListView passed to the
 * constructor.
 */
package de.meldalio.FUSSBALL.DE.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import de.diomega.O2F.logging.O2F_Log;
import de.diomega.O2F.util.O2F_Utils;
import de.meldalio.FUSSBALL.DE.R;
import de.meldalio.FUSSBALL.DE.view.CustomListView;

public class LeagueDayScrollerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener
{

	private LayoutInflater oInflater = null;
	private int iViewCount = 0;
	private Context oContext = null;
	private CustomListView oGamesList = null;
	private boolean bDragging = false;
	private int iDayCount = 0;
	/**
	 * Counted from 1 to match the button labels, which are the zero-based index plus 1.
	 */
	private int iCurrentMatchday = 1;
	
	public LeagueDayScrollerAdapter(Context oContext, CustomListView oGamesList)
	{
		this.oContext = oContext;
		this.oGamesList = oGamesList;
		
		this.oInflater = LayoutInflater.from(oContext);
	}
	
	public void gvSetCurrentMatchday(int iCurrentMatchday)
	{
		this.iCurrentMatchday = iCurrentMatchday;
	}
	
	public void gvSetDayCount(int iDayCount)
	{
		this.iDayCount = iDayCount;
		
		// Rounds up the division by four. For example, 8 days gives 2 pages and 10 days gives 3
		// pages.
		if ((iDayCount % 4) == 0)
			iViewCount = (iDayCount / 4) ;
		else
			iViewCount = (iDayCount / 4) + 1;
	}
	
	@Override
	public int getCount() 
	{
		return iViewCount;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		O2F_Log.gvLog("instantiateItem");
		
		TableLayout oTableLayout = null;
		
		
		try 
		{
			oTableLayout = new TableLayout(oContext);
			RelativeLayout.LayoutParams oRelativeLayoutParams = new RelativeLayout.LayoutParams(O2F_Utils.giGetPixelFromDP(oContext, 36), O2F_Utils.giGetPixelFromDP(oContext, 36));
			oTableLayout.setLayoutParams(oRelativeLayoutParams);
			oTableLayout.setStretchAllColumns(true);
			
			TableRow tr = new TableRow(oContext);
			TableRow.LayoutParams params = new TableRow.LayoutParams(O2F_Utils.giGetPixelFromDP(oContext, 36), O2F_Utils.giGetPixelFromDP(oContext, 36));
			// Each button is given 10dp of horizontal margin and 13dp of vertical margin.
			params.setMargins(O2F_Utils.giGetPixelFromDP(oContext, 10), O2F_Utils.giGetPixelFromDP(oContext, 13), O2F_Utils.giGetPixelFromDP(oContext, 10), O2F_Utils.giGetPixelFromDP(oContext, 13));
					
			// one page shows four matchday buttons
			for (int i = 0, iColumnCounter = 0; i<(position*4)+4; i++)
			{
				// Indices below position*4 are skipped, so page p holds indices 4p to 4p+3. For
				// example, page 2 shows buttons 9 to 12.
				if (i>= position*4)
				{
					Button oButton = (Button)oInflater.inflate(R.layout.liga_gameday_button, null);
					oButton.setText(String.valueOf(i+1));
					// Slots past the last day stay in the row but are invisible, which keeps four
					// columns. For example, with 10 days, page 2 shows buttons 9 and 10 and hides
					// 11 and 12.
					if (i>=iDayCount)
						oButton.setVisibility(View.INVISIBLE);
					if (i+1==iCurrentMatchday)
						oButton.setSelected(true);
					tr.addView(oButton, iColumnCounter++, params);
				}
			}
			oTableLayout.addView(tr);
		} 
		catch (Exception e)
		{
			O2F_Log.gvLog(e.getMessage());
		}
		
		(((ViewPager)container)).addView(oTableLayout, 0);
		return oTableLayout;
	}
	
	@Override
	public int getItemPosition(Object object) 
	{
		// Returning POSITION_NONE means no page counts as unchanged, so every notifyDataSetChanged
		// recreates all pages.
		return POSITION_NONE;
	}

	@Override
	public void destroyItem(ViewGroup collection, int position, Object view) 
	{
		((ViewPager) collection).removeView((View) view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) 
	{
		// The object returned by instantiateItem is the page view itself, so a simple equality
		// check is enough.
		return view.equals(object);
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		O2F_Log.gvLog("onPageScrolled");
	}
	
	@Override
	public void onPageSelected(int position)
	{
		O2F_Log.gvLog("onPageSelected");
	}
	
	@Override
	public void onPageScrollStateChanged(int state)
	{
		O2F_Log.gvLog("onPageScrollStateChanged");
		try {
		// A drag sets bDragging and turns off list scrolling, so a swipe on the pager is not also
		// taken as a scroll of the games list.
		if (state == ViewPager.SCROLL_STATE_DRAGGING)
		{
			O2F_Log.gvLog("SCROLL_STATE_DRAGGING");
			bDragging = true;
			oGamesList.gvSetIsListViewScroll(false);
		}
		else if (state == ViewPager.SCROLL_STATE_SETTLING || state == ViewPager.SCROLL_STATE_IDLE)
		{
			// List scrolling is restored only if a drag turned it off, when the pager settles or,
			// released without moving, goes straight to idle. Without a preceding drag it stays.
			if (bDragging)
			{
				O2F_Log.gvLog("SCROLL_STATE_SETTLING");
				bDragging = false;
				oGamesList.gvSetIsListViewScroll(true);
			}
		}
		} catch (Exception e) {O2F_Log.gvLog(e.getMessage());}
	}

}
