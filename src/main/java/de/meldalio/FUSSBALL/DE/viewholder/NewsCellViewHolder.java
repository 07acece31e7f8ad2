/*
 * Fills a news list row from a JSON teaser whose attr.type is "article" or "video", setting the
 * headline, text, date and play icon. The teaser image is then loaded on a background
 * ImageExtractor thread. Each extractor stores itself as the image view's tag when created, and
 * its bitmap is shown only if the tag still points to that extractor, so the newest fill of the
 * row wins. An empty or "null" URL shows a default drawable and clears the tag, which also makes
 * any pending extractor drop its result.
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
import de.diomega.O2F.util.O2F_Utils;
import de.meldalio.FUSSBALL.DE.R;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;

import org.json.JSONObject;

public class NewsCellViewHolder{
	
	private ImageView oTeaserImage = null;
	protected   ImageView oPlayIcon  = null;
	protected   TextView oDate = null;
	protected   TextView oHeadLine = null;
	private TextView oText = null;
	private Context oContext = null;
	protected   TextView oWeek = null;
	
	public NewsCellViewHolder(View aCell, Context context){
		this.oTeaserImage = (ImageView) aCell.findViewById(R.id.news_cell_image);
		this.oPlayIcon 	  = (ImageView) aCell.findViewById(R.id.news_cell_play_icon);
		this.oHeadLine    = (TextView) aCell.findViewById(R.id.news_cell_headline);
		this.oText 		  = (TextView) aCell.findViewById(R.id.news_cell_text);
		this.oDate		  = (TextView)  aCell.findViewById(R.id.news_cell_date);
		this.oWeek		  = (TextView)  aCell.findViewById(R.id.news_cell_week);
		this.oContext = context;
	}
	
	/*
	 * fills the cell with an article or video teaser
	 */
	public void gvFillCell(JSONObject aData, boolean isTeaserArticle) {
		O2F_Log.gvLog("gvFillCell");
		try {
			// For an article, the topline goes in a single-line headline and the title in the text
			// view, up to two lines, with no play icon. For a video, the headline wraps to two
			// lines, the play icon shows and the text is hidden. Any other type leaves these views
			// as an earlier fill left them.
			if (aData.getJSONObject("attr").getString("type").equals("article")){
				this.oHeadLine.setSingleLine(true);
				this.oHeadLine.setText(aData.getJSONObject("preview").getJSONObject("topline").getString("value"));
				this.oText.setText(aData.getJSONObject("preview").getJSONObject("title").getString("value"));
				this.oText.setMaxLines(2);
				this.oText.setVisibility(View.VISIBLE);
				this.oPlayIcon.setVisibility(View.GONE);
			}else if(aData.getJSONObject("attr").getString("type").equals("video")){
				this.oHeadLine.setSingleLine(false);
				this.oHeadLine.setMaxLines(2);
				this.oHeadLine.setText(aData.getJSONObject("preview").getJSONObject("headline").getString("value"));
				this.oPlayIcon.setVisibility(View.VISIBLE);
				this.oText.setVisibility(View.GONE);
			}
			// Only the part before the first comma is shown; for example "a, b" shows "a", and a
			// value with no comma is shown whole. The week view is hidden on every fill.
			String sDateAndWeek 						= aData.getJSONObject("preview").getJSONObject("date").getString("value");
			String[] aTempDateAndWeek 					= sDateAndWeek.split(",");
			String sTeaserDate 							= aTempDateAndWeek[0];
			this.oWeek.setVisibility(View.GONE);
			this.oDate.setText(sTeaserDate);
						
			String aThumbnailUrl 						= aData.getJSONObject("preview").getJSONObject("imageUrl").getString("value");			
			if(aThumbnailUrl.equals("") || aThumbnailUrl.equals("null") || aThumbnailUrl.equals(null)){
				this.oTeaserImage.setBackgroundResource(R.drawable.defaultnews);
				this.oTeaserImage.setImageBitmap(null);							
				this.oTeaserImage.setTag(null);
			}else{
				// The download runs off the UI thread, and the bitmap is posted back to
				// oTeaserImage unless a later fill of the recycled row has taken it over.
				ImageExtractor oImageExtractor = new ImageExtractor(aThumbnailUrl,isTeaserArticle);
				oImageExtractor.start();
			}			
		}catch(Exception e){
			O2F_Log.gvLog(e.getMessage());
		}
	}

	/**
	 * One thread is created per fill. It captures the URL and size choice in its constructor and
	 * reports back through oTeaserImage and oContext of the enclosing holder.
	 */
	protected class ImageExtractor extends Thread{
		protected String sImageURL = "";
		protected boolean bIsTeaser = false;
		
		public ImageExtractor(String imageURL,boolean isTeaserArticle){
			this.sImageURL = imageURL;
			this.bIsTeaser = isTeaserArticle;
			// The tag is set in the constructor, on the calling thread and before start, so this
			// extractor becomes current at once. Any earlier extractor still downloading will then
			// find itself replaced.
			oTeaserImage.setTag(this);
		}
		@Override
		public void run() {
			try{
				Bitmap image = null; 	
				
				//teaser images are loaded larger than list thumbnails
				if (bIsTeaser){
					((Activity)oContext).getWindowManager().getDefaultDisplay();
					image = O2F_BitmapExtractor.goGetInstance().goLoadBitmap(sImageURL,320,182);	
				}else{
					O2F_Utils.giGetPixelFromDP(DataPool.goGetInstance().goGetGlobalContext(), 80);
					image = O2F_BitmapExtractor.goGetInstance().goLoadBitmap(sImageURL,110,80);
				}	
				 // If no bitmap came back, nothing is posted, and the view keeps its default
				 // drawable or whatever it showed before.
				 if(image!=null){
					final Bitmap oBitmap = image;
					((Activity)oContext).runOnUiThread(new Runnable() {
						public void run() {							
							// This is a reference comparison. A newer ImageExtractor, or the null
							// tag from the default-image branch, makes this result be discarded.
							if(oTeaserImage.getTag() != ImageExtractor.this) return;
							// The background resource is cleared so the default drawable does not
							// show behind the loaded bitmap.
							oTeaserImage.setBackgroundResource(0);
							oTeaserImage.setImageBitmap(oBitmap);	
						}						
					});
				 }
			}catch(Exception e){
				e.printStackTrace();
			}
		}	
	}
	
}
