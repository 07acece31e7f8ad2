/*
 * Fills one group-table row: position, team name, games, difference and points from JSON, plus a
 * 16 by 16 logo loaded from sImage. The bitmap is fetched on the calling thread and then handed to
 * the ImageView on the UI thread. That hand-off needs oContext to be an Activity.
 */
package de.meldalio.FUSSBALL.DE.viewholder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.diomega.O2F.logging.O2F_Log;
import de.diomega.O2F.util.O2F_BitmapExtractor;
import de.meldalio.FUSSBALL.DE.R;

import org.json.JSONObject;

public class GroupTableCellViewHolder 
{
	private TextView oPos=null;
	private TextView oTeamName=null;
	private TextView oGames=null;
	private TextView oDiff=null;
	private TextView oPoints=null;
	private ImageView oLogo=null;
	private Context oContext= null;
	
	public GroupTableCellViewHolder(View oView, Context oContext)
	{
		this.oPos= (TextView) oView.findViewById(R.id.tunier_table_cell_pos);
		this.oTeamName= (TextView) oView.findViewById(R.id.tunier_table_cell_name);
		this.oGames= (TextView) oView.findViewById(R.id.tunier_table_cell_games);
		this.oDiff= (TextView) oView.findViewById(R.id.tunier_table_cell_diff);
		this.oPoints= (TextView) oView.findViewById(R.id.tunier_table_cell_points);
		this.oLogo= (ImageView) oView.findViewById(R.id.tunier_table_cell_icon);
		this.oContext= oContext;
	}
	
	/**
	 * position is shown exactly as passed, so the caller decides whether ranks start at 0 or 1.
	 * Each text comes from getString, so a missing key throws, is logged, and skips the logo.
	 */
	public void gvFillCell(JSONObject oData, int position)
	{
		try
		{
			//Setze Position Label
			this.oPos.setText(String.valueOf(position));
			
			//Setze Name
			this.oTeamName.setText(oData.getString("lTeam"));
			
			//Setze Spiele Label
			this.oGames.setText(oData.getString("sGames"));
			
			//Setze Diff Label
			this.oDiff.setText(oData.getString("sDiff"));
			
			//Setze Punkte Label
			this.oPoints.setText(oData.getString("sScores"));
			
			//Setze Image Url
			String sImageURL= oData.getString("sImage");
			
			//Lade Bild
			Bitmap oBitmap= O2F_BitmapExtractor.goGetInstance().goLoadBitmap(sImageURL, 16,16);
			
			//Setze Bild
			((Activity) this.oContext).runOnUiThread(new Runnable() 
			{	
				// runOnUiThread runs this at once when already on the UI thread and posts it
				// otherwise. oBitmap is the result captured from the load above.
				@Override
				public void run() 
				{	
					oLogo.setImageBitmap(oBitmap);
				}
			});
		}
		catch(Exception oException)
		{
			// A context that is not an Activity fails the cast with a ClassCastException and lands
			// here too, leaving the previous logo in place.
			O2F_Log.gvLog(oException.getMessage());
		}
	}
}
