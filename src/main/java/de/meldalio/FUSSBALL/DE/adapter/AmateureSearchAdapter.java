/*
 * Supplies the rows of a search list from a list of AmateureSelectionData, showing each entry
 * through a view holder filled with it. The list and its size are stored together, and getCount
 * returns the stored size rather than asking the list, so gvSetData must be used whenever the list
 * changes.
 */
package de.meldalio.FUSSBALL.DE.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import de.diomega.O2F.logging.O2F_Log;
import de.meldalio.FUSSBALL.DE.R;
import de.meldalio.FUSSBALL.DE.helper.AmateureSelectionData;
import de.meldalio.FUSSBALL.DE.viewholder.AmateurSearchViewHolder;

import java.util.ArrayList;

public class AmateureSearchAdapter extends BaseAdapter 
{
    private LayoutInflater oInflater = null;
    private Context oContext = null;
    private int iRowCount = 0;
    private ArrayList<AmateureSelectionData> oData = null;
	
	public AmateureSearchAdapter(Context context, ArrayList<AmateureSelectionData> oData) 
	{
		super();
		oContext = context;
        oInflater = LayoutInflater.from(context);
        this.oData = oData;
        
    	// The row count is taken here and again by gvSetData; getCount returns this value.
    	iRowCount = oData.size();
	}
	
	/**
	 * Swaps in a new list together with its size; a null list makes size throw, and the error is
	 * only logged.
	 */
	public void gvSetData(ArrayList<AmateureSelectionData> oData)
	{
		try 
		{
			this.oData = oData;
			iRowCount = oData.size();
		} 
		catch (Exception e) 
		{
			O2F_Log.gvLog(e.getMessage());
		}
	}	
	
	public int getCount() 
	{
	   return iRowCount;
	}

	/**
	 * Returns null, after logging, when the position lies outside the list.
	 */
	public Object getItem(int position) 
	{
		Object oObject = null;
		
		try 
		{
			oObject = oData.get(position);
		} 
		catch (Exception e) 
		{
            O2F_Log.gvLog(e.getMessage());
		}
		
		return oObject;
	}

	/**
	 * The row position doubles as its id.
	 */
	public long getItemId(int position) 
	{
	    return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		try 
		{
			if(convertView == null) 
			{
				convertView = oInflater.inflate(R.layout.amateur_search_cellview, null);
			}
			
			// A new holder is built on every call, including for recycled views.
			AmateurSearchViewHolder oAmateurSearchViewHolder = new AmateurSearchViewHolder(convertView, oContext);
			
			oAmateurSearchViewHolder.gvFillCell((AmateureSelectionData)getItem(position));
		} 
		catch (Exception e) 
		{
            O2F_Log.gvLog(e.getMessage());
		}
		
		return convertView;
	}	
}
