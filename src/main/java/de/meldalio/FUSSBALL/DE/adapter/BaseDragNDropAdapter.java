/*
 * Base SimpleAdapter for drag and drop lists: every drag, drop and click callback does nothing,
 * and the query methods return 0, null or false. Subclasses override only what they support.
 */
package de.meldalio.FUSSBALL.DE.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import de.meldalio.FUSSBALL.DE.helper.DragNDropAdapter;
import de.meldalio.FUSSBALL.DE.view.SortableListView;

import java.util.List;
import java.util.Map;

public class BaseDragNDropAdapter extends SimpleAdapter implements DragNDropAdapter, AdapterView.OnItemClickListener 
{

	public BaseDragNDropAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) 
	{
		super(context, data, resource, from, to);
	}

	@Override
	public void onItemDrag(SortableListView parent, View view, int position, long id) 
	{
		
	}

	@Override
	public void onItemDrop(SortableListView parent, View view, int startPosition, int endPosition, long id) 
	{
		
	}

	@Override
	public int getDragHandler() 
	{
		return 0;
	}
	
	/**
	 * Returns no context here; AmateureListAdapter overrides it to return its hosting activity's
	 * parent.
	 */
	public Context goGetContext()
	{
		return null;
	}
	
	public int giGetTeamsCount(int position)
	{
		return 0;
	}	
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		return;
	}	
	
	public boolean gbIsInEditMode() 
	{
		return false;
	}
}
