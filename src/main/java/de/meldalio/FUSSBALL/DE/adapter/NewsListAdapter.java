/*
 * Lists news entries from a JSON object keyed p0, p1, …, with one row per key, and fills each cell
 * through NewsCellViewHolder. A tap reads the entry's "attr" type. Articles open a detail screen
 * in the "news" group with their preview and detail texts. Videos start the player with the video
 * URL.
 */
package de.meldalio.FUSSBALL.DE.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import de.diomega.O2F.logging.O2F_Log;
import de.meldalio.FUSSBALL.DE.R;
import de.meldalio.FUSSBALL.DE.activity.BaseActivity;
import de.meldalio.FUSSBALL.DE.activity.NewsActivity;
import de.meldalio.FUSSBALL.DE.activity.NewsDetailActivity;
import de.meldalio.FUSSBALL.DE.activity.VideoPlayerActivity;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;
import de.meldalio.FUSSBALL.DE.viewholder.NewsCellViewHolder;

import org.json.JSONObject;

public class NewsListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener
{
	private LayoutInflater oInflater = null;
	private Context oContext = null;
	private JSONObject oNewsData = null;
	private int iRowCount = 0;

    public NewsListAdapter(Context context) 
    {
    	super();
		oContext = context;
		oInflater = LayoutInflater.from(context);
	}
    
	/**
	 * sets the news data, one row per entry
	 * @param oNewsData
	 */
	public void gvSetJSONData(JSONObject oNewsData)
	{
		O2F_Log.gvLog("gvSetJSONData_______");
		this.oNewsData = oNewsData;
		// The row count is the key count, so getItem finds every row only when the keys run from
		// p0 without gaps.
		iRowCount = oNewsData.length();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() 
	{
		return iRowCount;
	}

	@Override
	public Object getItem(int position) 
	{
		Object object = null;
		try
		{
	    	// A missing key is logged and gives null.
	    	object = this.oNewsData.getJSONObject("p" + String.valueOf(position));
		}
		catch (Exception oException)
		{
			O2F_Log.gvLog(oException.getMessage());
		}
		return object;
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		O2F_Log.gvLog("getView position: " + String.valueOf(position));
		try
		{
			if (convertView == null)
			{
				convertView = oInflater.inflate(R.layout.news_cellview, null);
			}
			// A new holder fills the cell on every call, whether the view was recycled or not.
			NewsCellViewHolder oNewsCellViewHolder = new NewsCellViewHolder(convertView, oContext);
			oNewsCellViewHolder.gvFillCell((JSONObject)getItem(position), false);
		}
		catch (Exception oException)
		{
			O2F_Log.gvLog(oException.getMessage());
		}
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) 
	{
		O2F_Log.gvLog("onItemClick");
		try
		{
			((BaseActivity)oContext).gvSetShouldLoadData(false);
			// The header view count is subtracted to get the entry's row index.
			JSONObject oData = (JSONObject)getItem(position - ((ListView)parent).getHeaderViewsCount());
			if(oData.getJSONObject("attr").getString("type").equals("article"))
			{
        		// Articles open inside the "news" group, taking their topline and date from
        		// "preview" and their headline, text and image from "detail".
        		Intent oIntent = new Intent(oContext, NewsDetailActivity.class);
        		oIntent.putExtra("sTopline", oData.getJSONObject("preview").getJSONObject("topline").getString("value"));
        		oIntent.putExtra("sDate", oData.getJSONObject("preview").getJSONObject("date").getString("value"));
        		oIntent.putExtra("sHeadLine", oData.getJSONObject("detail").getJSONObject("headline").getString("value"));
        		oIntent.putExtra("sText", oData.getJSONObject("detail").getJSONObject("text").getString("value"));
        		oIntent.putExtra("sImageURL", oData.getJSONObject("detail").getJSONObject("imageUrl").getString("value"));
        		DataPool.goGetInstance().goGetMainGroups().get("news").gvAddNewActivity(oIntent, "newsDetail");
			}
    		else if(oData.getJSONObject("attr").getString("type").equals("video"))
    		{
    			// Videos start directly from this context, outside the "news" group; the video tag
    			// comes from NewsActivity, so oContext must be one.
    			Intent oIntent = new Intent(oContext, VideoPlayerActivity.class);
        		oIntent.putExtra("sVideoTag", ((NewsActivity)oContext).gsGetVideoTag());
        		oIntent.putExtra("sVideoUrl", oData.getJSONObject("detail").getJSONObject("videoUrl").getString("value"));
                oIntent.putExtra("sATIPixelTag", "detailseite::video");
                oIntent.putExtra("sATILevel2ID", "1");
        		oContext.startActivity(oIntent);
    		}
		}
		catch (Exception oException)
		{
			O2F_Log.gvLog(oException.getMessage());
		}
	}
}
