/*
 * Binds one league table row from JSON strings: rank, team name, games played, goal difference and
 * points. For non-amateur tables it also sets a 16 by 16 team logo loaded from sImage. Unlike the
 * live-ticker table row, the games column is filled rather than hidden. The logo is fetched on the
 * calling thread and set through runOnUiThread, which needs the context to be an Activity.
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

public class TableCellViewHolder {

	private TextView oPos  = null;
	private TextView oTeamName  = null;
	private TextView oGames  = null;
	private TextView oDiff  = null;
	private TextView oPoints  = null;
	private ImageView oLogo   = null;
	private Context oContext = null;
	
	public TableCellViewHolder(View aCell, Context context){
		this.oPos      = (TextView) aCell.findViewById(R.id.liga_table_cell_pos);
		this.oTeamName = (TextView) aCell.findViewById(R.id.liga_table_cell_name);
		this.oGames    = (TextView) aCell.findViewById(R.id.liga_table_cell_games);
		this.oDiff     = (TextView) aCell.findViewById(R.id.liga_table_cell_diff);
		this.oPoints   = (TextView) aCell.findViewById(R.id.liga_table_cell_points);
		this.oLogo     = (ImageView)   aCell.findViewById(R.id.liga_table_cell_icon);
		this.oContext = context;
	}

	/*
	 * fill table viewcell, amateur tables get no team logo
	 */
	public void gvFillCell(JSONObject aDatas,boolean isAmateur) {
		try {
			this.oPos.setText(aDatas.getString("sRank"));
			this.oTeamName.setText(aDatas.getString("lTeam"));
			this.oGames.setText(aDatas.getString("sGames"));
            this.oDiff.setText(aDatas.getString("sDiff"));
            this.oPoints.setText(aDatas.getString("sScores"));
            // Amateur rows never touch oLogo, so its content stays whatever the layout or an
            // earlier fill put there.
            if (!isAmateur){
            	String sImageURL = aDatas.getString("sImage");  	
				// Only the setImageBitmap call runs on the UI thread; the download happens here on
				// the calling thread.
				final Bitmap oBitmap = O2F_BitmapExtractor.goGetInstance().goLoadBitmap(sImageURL,  16,  16);	
				((Activity)this.oContext).runOnUiThread(new Runnable() {		
					public void run() {
						oLogo.setImageBitmap(oBitmap);
					}
				});
            	}
		} catch (Exception e) {
			O2F_Log.gvLog(e.getMessage());
		}
	}
	
}
