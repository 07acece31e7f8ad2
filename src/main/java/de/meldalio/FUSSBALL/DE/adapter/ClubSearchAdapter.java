/*
 * Lists club search results taken from the "aClubs" member of a JSON object, where entries are
 * keyed "p0", "p1", and so on. Each row shows the club's "sName". A tap stores the club via
 * FavHandler and then opens that club's team list in the "myclub" group. gvSetJSONData has to run
 * before the list is shown, because the row count stays 0 until then and getItem and onItemClick
 * both read oClubData.
 */
package de.meldalio.FUSSBALL.DE.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import de.diomega.O2F.logging.O2F_Log;
import de.meldalio.FUSSBALL.DE.R;
import de.meldalio.FUSSBALL.DE.activity.BaseActivity;
import de.meldalio.FUSSBALL.DE.activity.ClubTeamsListActivity;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;
import de.meldalio.FUSSBALL.DE.utility.FavHandler;
import de.meldalio.FUSSBALL.DE.viewholder.ResultCellViewHolder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Class ClubSearchAdapter.
 */
public class ClubSearchAdapter extends BaseAdapter implements AdapterView.OnItemClickListener
{

    /** The o layout inflater. */
    private LayoutInflater oInflater = null;

    /** The o context. */
    private Context oContext = null;

    /** The o club data. */
    private JSONObject oClubData = null;

    /** The i row count. */
    private int iRowCount = 0;

    /** The o club search favs data. */
    private JSONArray oFavoriteClubs = null;

    /**
     * Instantiates a new club search adapter.
     * 
     * @param context
     *            the context
     */
    public ClubSearchAdapter(Context context)
    {
        this.oContext = context;
        // The inflater is created once and reused for every row inflated in getView.
        oInflater = LayoutInflater.from(context);

    }

    // ==========================================================================
    // gvSetJSONData
    // ==========================================================================
    /**
     * G v set json data.
     * 
     * @param oClubData
     *            the o club data
     */
    public void gvSetJSONData(JSONObject oClubData)
    {
        try
        {
            // The data is stored before the count is read, so if "aClubs" is missing the new
            // object is kept while iRowCount keeps its previous value.
            this.oClubData = oClubData;
            // The count is the number of keys in "aClubs". Rows are later read as "p" + index, so
            // the keys must run without gaps from "p0" for every row to resolve. This method does
            // not notify the list, so the caller refreshes an attached list.
            iRowCount = oClubData.getJSONObject("aClubs").length();
        }
        catch (Exception e)
        {
            O2F_Log.gvLog(e.getMessage());
        }
    }

    // ==========================================================================
    // getCount
    // ==========================================================================
    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount()
    {
        return this.iRowCount;
    }

    // ==========================================================================
    // getItem
    // ==========================================================================
    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position)
    {
        String sKey = "";
        Object object = null;
        try
        {
            // Position 3 reads key "p3". If that entry or its "sName" is missing, the exception is
            // logged and null is returned.
            sKey = "p" + String.valueOf(position);
            object = oClubData.getJSONObject("aClubs").getJSONObject(sKey).get("sName");
        }
        catch (Exception e)
        {
            O2F_Log.gvLog(e.getMessage());
        }

        return object;
    }

    // ==========================================================================
    // getItemId
    // ==========================================================================
    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position)
    {
        // Row ids are simply the positions.
        return position;
    }

    // -------------------------------------------------------
    // getView
    // -------------------------------------------------------
    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        String sItemData = "";
        try
        {
            ResultCellViewHolder oResultCellViewHolder;
            // getItem returns the club name, or null when the lookup failed; that value is passed
            // on to the cell unchanged.
            sItemData = (String) getItem(position);

            // Recycled rows keep their inflated layout; only fresh rows inflate result_cellview.
            if (convertView == null)
            {
                convertView = oInflater.inflate(R.layout.result_cellview, null);
            }
            // A new view holder is built on every call instead of being cached on the view.
            oResultCellViewHolder = new ResultCellViewHolder(convertView, oContext);
            oResultCellViewHolder.gvFillCell(sItemData);
        }
        catch (Exception e)
        {
            O2F_Log.gvLog(e.getMessage());
        }
        return convertView;
    }

    // ==========================================================================
    // onItemClick
    // ==========================================================================
    /*
     * (non-Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView , android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        O2F_Log.gvLog("onItemClick " + position);
        try
        {
            ((BaseActivity) oContext).gvSetShouldLoadData(false);
            JSONObject oItemData;
            // The raw click position becomes the "p" index without any header offset, so rows only
            // line up when the list has no header views.
            oItemData = oClubData.getJSONObject("aClubs").getJSONObject("p" + String.valueOf(position));
            // The selection is saved under "favClubList" before the intent is built. If a later
            // getString throws, the save has already happened even though no screen opens.
            FavHandler.gvSaveSelectedItem(oItemData, "favClubList");
            Intent oIntent = new Intent(oContext, ClubTeamsListActivity.class);
            // The team list screen receives the club's "sVereinid", "sMandantid" and "sName"
            // fields as its extras.
            oIntent.putExtra("sClubID", oItemData.getString("sVereinid"));
            oIntent.putExtra("sClientID", oItemData.getString("sMandantid"));
            oIntent.putExtra("sClub", oItemData.getString("sName"));

            // Opened through the "myclub" group under the tag "ClubTeamList".
            DataPool.goGetInstance().goGetMainGroups().get("myclub").gvAddNewActivity(oIntent, "ClubTeamList");
        }
        catch (Exception e)
        {
            // A missing entry or field is only logged.
            O2F_Log.gvLog(e.getMessage());
        }

    }

}
