/*
 * Shows a single news article, taking its date, headline, text, title and image URL from the
 * Intent extras. The headline and text are rendered as HTML in a WebView. The image is fetched
 * through LoaderQueue and shown when the notification named by sImageNotification arrives. Ad tags
 * are read from the locally stored news JSON. Subclasses can reuse the screen by overriding
 * gvSetNotification, gvSetGroup and the two pixel getters; the first two must fill their fields
 * before anything that reads them. The back key is routed to the navigation group named by sGroup.
 */
package de.meldalio.FUSSBALL.DE.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.adtech.mobilesdk.publisher.view.AdtechBannerView;

import de.diomega.O2F.io.O2F_FileHandler;
import de.diomega.O2F.logging.O2F_Log;
import de.diomega.O2F.util.O2F_BitmapExtractor;
import de.diomega.O2F.util.O2F_NotificationCenter;
import de.diomega.O2F.util.O2F_Utils;
import de.meldalio.FUSSBALL.DE.R;
import de.meldalio.FUSSBALL.DE.configuration.Config;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;
import de.meldalio.FUSSBALL.DE.datahandling.LoaderQueue;
import de.meldalio.FUSSBALL.DE.helper.NavigationControllerItem;
import de.meldalio.FUSSBALL.DE.utility.Pixel;

import org.json.JSONObject;

/**
 * <p>Titel: NewsDetailActivity</p>
 * <p>Beschreibung: "Screen" News Detail</p>
 **/
public class NewsDetailActivity extends BaseActivity{
    private TextView oDate = null; //Zeigt das Datum an und den Wochentag
    private ImageView oImage = null; //Zeigt das Bild an
    private WebView oText = null; //Zeigt den Text an als WebView -> HTML Tag kann übernommen werden

    /**
     * Filled by gvSetNotification; used for the observer, the image queue start and the removal in
     * onDestroy.
     */
    protected String sImageNotification = ""; //Notification für die Bildload
    /**
     * Key into DataPool's main groups, used both for the header and for back navigation.
     */
    protected String sGroup = "";
    protected JSONObject oAdsData = null; //Enthält die gesamten Anzeigendaten

            @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_news_detail);

        try {
            // Dismissed once the ads are configured, not once the image arrives.
            oProgressDialog.show();

            // Both must run before the observer registration and the group lookup below, which
            // read the fields they set.
            gvSetNotification(); //Kann in Unterklassen überschrieben werden
            gvSetGroup(); //Kann in Unterklassen überschrieben werden

            O2F_NotificationCenter.goGetInstance().gvAddObserver(this, sImageNotification, "gvImageLoaded");
            oDate = (TextView) findViewById(R.id.news_detail_date);
            oImage = (ImageView) findViewById(R.id.news_detail_image);
            oText = (WebView) findViewById(R.id.news_detail_text);

            oText.setVerticalScrollBarEnabled(false);

            // Keeps only the text before the first comma; a value without a comma is shown whole.
            // A missing extra throws here and skips the rest of the setup.
            String sDate = getIntent().getCharSequenceExtra("sDate").toString().split(",")[0];
            oDate.setText(sDate);

            // The extras replace the placeholders as raw HTML, so markup in the article text is
            // rendered.
            String sText = "<html><body style='margin:0 0 0 0;color: #444444;font-family:arial;font-size:12px;background-color:#e8e8e8;'><span style=\'font-size:14px;font-weight:bold;\'>[HEADLINE]</span><br>[TEXT]</body></html>";

            sText = sText.replace("[HEADLINE]", getIntent().getCharSequenceExtra("sHeadLine").toString());
            sText = sText.replace("[TEXT]", getIntent().getCharSequenceExtra("sText").toString());

            oText.loadDataWithBaseURL(null, sText, "text/html", "UTF-8", null);

            String sTitle = getIntent().getCharSequenceExtra("sTopline").toString();
            DataPool.goGetInstance().goGetMainGroups().get(sGroup).gvAddHeaderInfos(new NavigationControllerItem(sTitle));

            //Views für die Ads definieren
            oPresenter = (AdtechBannerView)findViewById(R.id.ad_presenter);
            oSticky = (AdtechBannerView)findViewById(R.id.ad_sticky);
            oMobile = (AdtechBannerView)findViewById(R.id.ad_mobile);

            // Rebuilds the same URL that NewsActivity queued, so the ads come from the JSON stored
            // by the list screen. If that file is absent, the exception skips the dismissal and
            // the image request below.
            String sNewsJSONUrl = Config.goGetInstance().gsGetAppDataLink() + "news/id_10201_0";
            oAdsData = (O2F_FileHandler.goGetInstance().goGetJSONObject(sNewsJSONUrl).getJSONObject("ads").getJSONObject("adTagsNewsDetail"));

            gvConfigureAndLoadAds(oAdsData);

            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    oProgressDialog.dismiss();
                }
            });

            String sURL = getIntent().getCharSequenceExtra("sImageURL").toString();

            // An empty URL or the literal text "null" skips the download and calls the image
            // callback directly.
            if(sURL.equals("") || sURL.equals("null") || sURL.equals(null)){
                gvImageLoaded(null);
            }else {
                LoaderQueue.goGetInstance().gvAddToLoaderQueue(true, getIntent().getCharSequenceExtra("sImageURL").toString(), "images", "images", "images", "", null);
                LoaderQueue.goGetInstance().gvStartLoaderQueue(sImageNotification, 0, 100);
            }
        }catch(Exception e) {
            O2F_Log.gvLog(e.getMessage());
        }
    }

            @Override
            public void onResume() {
                O2F_Log.gvLog("onResume News Detail");
                super.onResume();
                // Only the first resume sends the pixel and reapplies the stored ads; the pixel
                // values come from the overridable getters.
                if(iOnResumeCounter == 1){
                    Pixel.goGetInstance().gvSendATIPixel(gsGetATIPixelTag(), gsGetATIPixelLevel2());
                    gvConfigureAndLoadAds(oAdsData);
                }
            }

            /**
             * Subclasses override this and the next getter to report their own tracking values.
             */
            public String gsGetATIPixelTag(){
                return "Detailseite::Artikel";
            }

            public String gsGetATIPixelLevel2(){
                return "1";
            }

    /**
     * <p>Beschreibung: Kann in Unterklassen überschrieben werden</p>
     **/
    protected void gvSetNotification(){
        sImageNotification = "NewsDetailImageLoadedNotification";
    }

    /**
     * <p>Beschreibung: Kann in Unterklassen überschrieben werden</p>
     **/
    protected void gvSetGroup(){
        sGroup = "news";
    }

    /**
     * Decodes the cached image at the Intent's URL to 302 by 170. The ImageView is set on the UI
     * thread only when decoding returns a bitmap; otherwise it stays empty.
     */
    public void gvImageLoaded(Object oParams){
        O2F_Log.gvLog("gvImageLoaded");
        try {
            String sImageUrl = getIntent().getCharSequenceExtra("sImageURL").toString();
            O2F_Utils.giGetPixelFromDP(DataPool.goGetInstance().goGetGlobalContext(), 170);
            final Bitmap oScaledBitmap = O2F_BitmapExtractor.goGetInstance().goLoadBitmap(sImageUrl, 302, 170);
            if(oScaledBitmap != null) {
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        oImage.setImageBitmap(oScaledBitmap);
                    }
                });
            }
        }catch(Exception e) {
            O2F_Log.gvLog(e.getMessage());

            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    oProgressDialog.dismiss();
                }
            });
        }
    }

            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                boolean bActionTaken = true;
                // Back is always consumed. If the main activity closes an open menu, nothing else
                // happens; otherwise a pixel is sent and the group navigates back instead of the
                // activity finishing itself.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (DataPool.goGetInstance().goGetMainActivityRef().gbCloseMenu()) {
                        return bActionTaken;
                    }
                    Pixel.goGetInstance().gvSendATIPixel("Detailseite::Artikel", "1");
                    DataPool.goGetInstance().goGetMainGroups().get(sGroup).back();
                } else {
                    bActionTaken = super.onKeyDown(keyCode, event);
                }
                return bActionTaken;
            }

            @Override
            public void onDestroy(){
                super.onDestroy();
                // Uses the same sImageNotification value that was used for registration in
                // onCreate.
                O2F_NotificationCenter.goGetInstance().gvDeleteObserver(this, sImageNotification);
            }
        }
