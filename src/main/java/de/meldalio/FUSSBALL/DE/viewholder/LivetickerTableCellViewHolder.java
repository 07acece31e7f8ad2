/*
 * Binds one row of a league table shown in the live ticker. The constructor looks up the row's
 * views once, and gvFillCell copies the rank, team name, goal difference and points strings from a
 * JSON row into them while hiding the games column.
 */
package de.meldalio.FUSSBALL.DE.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.diomega.O2F.logging.O2F_Log;
import de.meldalio.FUSSBALL.DE.R;

import org.json.JSONObject;

public class LivetickerTableCellViewHolder {

	private TextView oPos  = null;
	private TextView oTeamName  = null;
	private TextView oGames  = null;
	private TextView oDiff  = null;
	private TextView oPoints  = null;
	private ImageView oLogo   = null;
	private Context oContext = null;
	
	public LivetickerTableCellViewHolder(View aCell, Context context){
		this.oPos      = (TextView) aCell.findViewById(R.id.liga_table_cell_pos);
		this.oTeamName = (TextView) aCell.findViewById(R.id.liga_table_cell_name);
		this.oGames    = (TextView) aCell.findViewById(R.id.liga_table_cell_games);
		this.oDiff     = (TextView) aCell.findViewById(R.id.liga_table_cell_diff);
		this.oPoints   = (TextView) aCell.findViewById(R.id.liga_table_cell_points);
		this.oLogo     = (ImageView)   aCell.findViewById(R.id.liga_table_cell_icon);
		this.oContext = context;
	}
	
	/*
	 * fill table viewcell, the games column is hidden
	 */
	public void gvFillCell(JSONObject aDatas) {
		try {
			this.oPos.setText(aDatas.getString("sRank"));
			this.oTeamName.setText(aDatas.getString("lTeam"));
			// GONE rather than INVISIBLE, so the games column takes no space and the other columns
			// close up.
			this.oGames.setVisibility(View.GONE);
            this.oDiff.setText(aDatas.getString("sDiff"));
            this.oPoints.setText(aDatas.getString("sScores"));
		} catch (Exception e) {
			O2F_Log.gvLog(e.getMessage());
		}
	}
	
}
