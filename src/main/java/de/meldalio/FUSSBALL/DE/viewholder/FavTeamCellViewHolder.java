package de.meldalio.FUSSBALL.DE.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import de.meldalio.FUSSBALL.DE.R;

public class  FavTeamCellViewHolder extends FavViewHoder
{
	/** Button das bei Aktivierung der Edit Ansicht erscheint. */
	private Button oDeleteButton= null;
	
	/**
	 * Konstruktor.
	 *
	 * @param oView The o view
	 * @param oContext The o context
	 * @param bIsEditMode True wenn Edit Ansicht ist
	 * @param sClubID Id des Vereins
	 * @param sTeamID ID der Mannschaft 
	 */
	public FavTeamCellViewHolder(View oView, Context oContext, boolean bIsEditMode, String sClubID, String sTeamID)
	{
		// Position 0 becomes the parent's plain tag on the delete button. The keyed tags below are
		// stored separately, so both coexist.
		super(oView, oContext,bIsEditMode, 0);
		
		this.oDeleteButton= (Button) oView.findViewById(R.id.fav_cell_delete_button);
		
		//Setze Vereins- und Mannschafts-ID als Tags
		this.oDeleteButton.setTag(R.id.TAG_FAV_CLUB, sClubID);
		this.oDeleteButton.setTag(R.id.TAG_FAV_TEAM, sTeamID);
	}
}
