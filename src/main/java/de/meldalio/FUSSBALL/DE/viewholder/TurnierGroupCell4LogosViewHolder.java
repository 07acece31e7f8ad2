/*
 * Fills a tournament group row with the group name and one logo per team. The logo views are kept
 * in oLogos in display order, so entry i of aTable maps to the i-th view in that list. The
 * six-logo subclass appends two more views to the same list, and this gvFillCell fills them
 * without changes.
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

import java.util.ArrayList;

import org.json.JSONObject;

public class TurnierGroupCell4LogosViewHolder {

	protected  	Context 		oContext 		   = null;
	protected  	TextView 		oGroupName 		   = null;
	protected 	ImageView  		oLogo1 			   = null;
	protected 	ImageView  		oLogo2 			   = null;
	protected 	ImageView  		oLogo3 			   = null;
	protected 	ImageView  		oLogo4 			   = null;
	/**
	 * Holds logo1 to logo4 in that order, with logo5 and logo6 appended by the subclass.
	 * gvFillCell reaches the logo views only through this list.
	 */
	protected 	ArrayList<ImageView>  	oLogos     = null;
	
	public TurnierGroupCell4LogosViewHolder(View aCell, Context context) {
		this.oLogos = new ArrayList<ImageView>();
		this.oLogo1 	   = (ImageView)  aCell.findViewById(R.id.tunier_group_team_logo1);	
		this.oLogos.add(oLogo1);
		this.oLogo2 	   = (ImageView)  aCell.findViewById(R.id.tunier_group_team_logo2);	
		this.oLogos.add(oLogo2);
		this.oLogo3 	   = (ImageView)  aCell.findViewById(R.id.tunier_group_team_logo3);	
		this.oLogos.add(oLogo3);
		this.oLogo4 	   = (ImageView)  aCell.findViewById(R.id.tunier_group_team_logo4);	
		this.oLogos.add(oLogo4);
		this.oGroupName    = (TextView)   aCell.findViewById(R.id.tunier_group_name);
		this.oContext = context;
	}
	
	
	public void gvFillCell(JSONObject aDatas) {		
		try{         
			this.oGroupName.setText(aDatas.getString("sName"));
			// Entries are keyed "p0", "p1" and so on, with the count taken from aTable's length. A
			// group of four therefore reads p0 to p3.
			for (int i=0;i<aDatas.getJSONObject("aTable").length();i++){				
				String sLogoUrl = aDatas.getJSONObject("aTable").getJSONObject("p"+String.valueOf(i)).getString("sImage"); 
				
				// Each logo is loaded at 40 by 40 on the calling thread before its runnable is
				// posted.
				final  Bitmap oBitmap = O2F_BitmapExtractor.goGetInstance().goLoadBitmap(sLogoUrl,  40,  40);
				// A final copy of i is needed because the anonymous Runnable can only capture
				// final locals. It picks the matching view in oLogos when the runnable runs.
				final int iCounter = i;
				((Activity)this.oContext).runOnUiThread(new Runnable() {		
					public void run() {
						oLogos.get(iCounter).setImageBitmap(oBitmap);
					}
				});
			}            			
		}catch(Exception e){
			O2F_Log.gvLog(e.getMessage());
		}
	}	
}
