/*
 * Draws a shirt-shaped outline in a given color behind a centered number label. The constructor
 * fixes the view's size, inflates the label, colors it and adds it as the only child. onDraw then
 * fills the shirt path each time the view is drawn, and the layout draws the child label over it
 * afterwards. Both colors go through Color.parseColor, so a string it cannot parse throws: in the
 * constructor for either color, or in every onDraw for the shirt color.
 */
package de.meldalio.FUSSBALL.DE.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.diomega.O2F.util.O2F_Utils;
import de.meldalio.FUSSBALL.DE.R;

/**
 * Ein View, der die Spielernummer auf einem Trikot in der Trikotfarbe anzeigt.
 */
public class TrikotView  extends RelativeLayout
{
	
	/** Paint für Zeichnen Trikot. */
	private Paint paint = new Paint();
	
	/** Path. */
	private Path path= new Path();
	
	/** RectF. */
	private RectF rectMainBow = new RectF();
	
	/** App Context. */
	private Context oContext = null;
	
	/** Trikot Farbe in Hex Code. */
	private String sTrikotColor= "#cccccc";
	
	/**
	 * Konstruktor.
	 *
	 * @param oContext App Context
	 * @param sTrikotColor Trikot Farbe in Hex Code
	 * @param sNumberColor Nummer Farbe in Hex Code
	 * @param sPlayerNumber Spieler Nummer
	 */
	public TrikotView(Context oContext, String sTrikotColor, String sNumberColor, String sPlayerNumber)
	{
		super(oContext);

		this.oContext= oContext;
		this.sTrikotColor= sTrikotColor;
		
		//Erzeuge Layout Parameter
		RelativeLayout.LayoutParams oLayoutParams = new RelativeLayout.LayoutParams(O2F_Utils.giGetPixelFromDP(oContext, 25), O2F_Utils.giGetPixelFromDP(oContext, 20));
		// The size comes from giGetPixelFromDP with 25 by 20. The halved path coordinates in
		// onDraw reach at most 24.5 across and 19 down, just inside these numbers.
		this.setLayoutParams(oLayoutParams);

		
		//Lade Zahl Label
		TextView oNumber = (TextView) LayoutInflater.from(oContext).inflate(R.layout.triko_text_label, null);
			
		//Setze Parameter
		RelativeLayout.LayoutParams oNumberLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The label is inflated with a null parent, so layout parameters from its XML root are not
		// applied. These explicit WRAP_CONTENT parameters with CENTER_IN_PARENT place it in the
		// middle of the shirt.
		oNumberLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		oNumber.setLayoutParams(oNumberLayoutParams);
		
		//Setze Text
		oNumber.setText(sPlayerNumber);
		
		//Setze Text Label Farbe
		oNumber.setTextColor(Color.parseColor(sNumberColor));
		
		//Füge Label hinzu
		this.addView(oNumber);
		
		//Setze Hintergrund Transparent
		this.setBackgroundColor(Color.TRANSPARENT);
	}
	
	/**
	 * Every coordinate is recomputed on each call as gfGetPixelFromDP of a design value, divided
	 * by 2. The design grid of about 50 by 40 therefore ends up at half that size.
	 */
	@Override
	public void onDraw(Canvas oCanvas)
	{
		// The collar oval spans design x 19 to 32 and y 0 to 4, so its horizontal centre line lies
		// at design y 2, the height of the shoulder points that meet it.
		this.rectMainBow.left		=  O2F_Utils.gfGetPixelFromDP(this.oContext, 19f)/2;
	    this.rectMainBow.top		=  0;
	    this.rectMainBow.right		=   O2F_Utils.gfGetPixelFromDP(this.oContext, 32f)/2;
	    this.rectMainBow.bottom	=  O2F_Utils.gfGetPixelFromDP(this.oContext, 4f)/2;
		
		this.paint.setColor(Color.parseColor(this.sTrikotColor));
		
		//Pfad bei jedem Zeichnen neu aufbauen
		this.path.reset();
		// In design values the outline starts at the left sleeve tip (2,11). It runs down the
		// sleeve to the armpit (13,16), down the left side to the hem at y 38, across and up the
		// right side. It then goes out to the right sleeve tip (49,11) and back over the shoulder
		// to (32,2), the right end of the collar.
		this.path.moveTo( O2F_Utils.gfGetPixelFromDP(this.oContext, 2f)/2,  O2F_Utils.gfGetPixelFromDP(this.oContext, 11f)/2);
		this.path.lineTo( O2F_Utils.gfGetPixelFromDP(this.oContext, 10f)/2,   O2F_Utils.gfGetPixelFromDP(this.oContext, 19f)/2);
		this.path.lineTo( O2F_Utils.gfGetPixelFromDP(this.oContext, 13f)/2,   O2F_Utils.gfGetPixelFromDP(this.oContext, 16f)/2);
		this.path.lineTo( O2F_Utils.gfGetPixelFromDP(this.oContext, 13f)/2,   O2F_Utils.gfGetPixelFromDP(this.oContext, 38f)/2);
		this.path.lineTo( O2F_Utils.gfGetPixelFromDP(this.oContext, 38f)/2,  O2F_Utils.gfGetPixelFromDP(this.oContext, 38f)/2);
		this.path.lineTo( O2F_Utils.gfGetPixelFromDP(this.oContext, 38f)/2,  O2F_Utils.gfGetPixelFromDP(this.oContext, 16f)/2);
		this.path.lineTo( O2F_Utils.gfGetPixelFromDP(this.oContext, 41f)/2,   O2F_Utils.gfGetPixelFromDP(this.oContext, 19f)/2);
		this.path.lineTo( O2F_Utils.gfGetPixelFromDP(this.oContext, 49f)/2,   O2F_Utils.gfGetPixelFromDP(this.oContext, 11f)/2);
		this.path.lineTo( O2F_Utils.gfGetPixelFromDP(this.oContext, 41f)/2,   O2F_Utils.gfGetPixelFromDP(this.oContext, 4f)/2);
		this.path.lineTo( O2F_Utils.gfGetPixelFromDP(this.oContext, 35f)/2,   O2F_Utils.gfGetPixelFromDP(this.oContext, 2f)/2);
		this.path.lineTo( O2F_Utils.gfGetPixelFromDP(this.oContext, 32f)/2,   O2F_Utils.gfGetPixelFromDP(this.oContext, 2f)/2);
		// With start angle 0 and sweep 180, the arc begins at the oval's right end, the point
		// (32,2) just reached. It runs clockwise through the oval's lowest point at design y 4 to
		// its left end (19,2), cutting the collar. forceMoveTo true starts a new contour at the
		// arc's start, and with the fill style each open contour is filled as if closed.
		this.path.arcTo(this.rectMainBow , 0, 180, true);
		
		this.path.lineTo( O2F_Utils.gfGetPixelFromDP(this.oContext, 16f)/2,   O2F_Utils.gfGetPixelFromDP(this.oContext, 2f)/2);
		this.path.lineTo( O2F_Utils.gfGetPixelFromDP(this.oContext, 10f)/2,   O2F_Utils.gfGetPixelFromDP(this.oContext, 4f)/2);
		this.path.lineTo( O2F_Utils.gfGetPixelFromDP(this.oContext, 2f)/2,    O2F_Utils.gfGetPixelFromDP(this.oContext, 11f)/2);
		// close joins the last point (2,11) to the start of the current contour. That start is the
		// arc's first point, because forceMoveTo began a new contour there.
		this.path.close();
		 
		// paint is a default Paint, so the path is filled, not stroked, in sTrikotColor.
		oCanvas.drawPath(this.path, this.paint);
	}
}
