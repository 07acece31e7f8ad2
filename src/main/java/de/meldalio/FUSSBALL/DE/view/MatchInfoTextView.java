/*
 * A view that paints one fixed string turned on its side, in bold grey; the later STROKE style
 * replaces FILL, so glyphs are drawn as outlines.
 */
package de.meldalio.FUSSBALL.DE.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

public class MatchInfoTextView extends View {
	
	private String sText = "";
	
	public MatchInfoTextView(Context context, String sMatchInfoText) {
		super(context);
		
		sText = sMatchInfoText;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		 final float scale = this.getResources().getDisplayMetrics().density;
	     // Converts 10 dp to pixels with rounding, e.g. density 2.0 gives 20.5, cast to 20; the
	     // offset below does the same for 3 dp.
	     int iTextSize = (int) (10 * scale + 0.5f);

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.GRAY);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextSize(iTextSize);
		paint.setStyle(Paint.Style.STROKE);
		
	    int iTextOffset = (int) (3 * scale + 0.5f);
	  
	    Rect r = new Rect();
        paint.getTextBounds(sText, 0, sText.length(), r);

        // Flipping both axes and then rotating about 90 degrees makes the text run upward,
        // starting at x = width/1.5 and y = text width plus offset, and ending about the offset
        // below the top edge.
        canvas.scale(-1, -1);
        
        canvas.translate((float) -(this.getWidth()/1.5), -r.width() - iTextOffset);
        canvas.rotate((float) 90.1);
        
		canvas.drawText(sText, 0, 0, paint);
	}

}
