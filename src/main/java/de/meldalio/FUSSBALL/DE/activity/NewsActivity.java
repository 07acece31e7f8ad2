/*
 * Shows a scrollable list of news previews with banner ads and reloads it on demand. Loading runs
 * as a chain of notifications: mvLoadData queues the news JSON, gvNewsJSONLoaded reads it and
 * queues every preview image, and gvNewsImagesLoaded hands the news object to the adapter and
 * applies the ad tags. oJSONData is the shared state: it is set in the first callback and read by
 * the second and by gsGetVideoTag. The progress dialog shown at the start of a load is dismissed
 * at the end of the chain or on any error along it.
 */
package de.meldalio.FUSSBALL.DE.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.adtech.mobilesdk.publisher.view.AdtechBannerView;

import de.diomega.O2F.io.O2F_FileHandler;
import de.diomega.O2F.logging.O2F_Log;
import de.diomega.O2F.util.O2F_NotificationCenter;
import de.meldalio.FUSSBALL.DE.R;
import de.meldalio.FUSSBALL.DE.adapter.NewsListAdapter;
import de.meldalio.FUSSBALL.DE.ads.AdTechConstructor;
import de.meldalio.FUSSBALL.DE.configuration.Config;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;
import de.meldalio.FUSSBALL.DE.datahandling.LoaderQueue;
import de.meldalio.FUSSBALL.DE.helper.LoaderQueueData;
import de.meldalio.FUSSBALL.DE.helper.NavigationControllerItem;
import de.meldalio.FUSSBALL.DE.utility.Pixel;

import java.util.Hashtable;

import org.json.JSONObject;

public class NewsActivity extends BaseActivity {
    /**
     * Serves both as the list's data source and as its item-click listener.
     */
    private NewsListAdapter oNewsAdapter = null;
    private JSONObject oJSONData = null; //Enthält die gesamten Daten die auf der Seite gebraucht werden (für NewsDetail)
    private ListView oNewsList = null; //Liste die nach dem JSON Load ausgefüllt und angezeigt wird
    /**
     * Kept so onResume can reapply the ads without fetching the JSON again.
     */
    private JSONObject oAdsData = null; //Enthält die gesamten Anzeigendaten

    @Override
    public void onCreate(Bundle savedInstanceState) {
        O2F_Log.gvLog("onCreate News: ");
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_news);
        try {
            // Any exception in this setup is only logged, so fields assigned after the failing
            // step stay null.
            oNewsList = (ListView)findViewById(R.id.news_list);
            oNewsAdapter = new NewsListAdapter(this);

            //Views für die Ads definieren
            oPresenter = (AdtechBannerView)findViewById(R.id.ad_presenter);
            oSticky = (AdtechBannerView)findViewById(R.id.ad_sticky);
            //Nicht im Layout, sondern als Element der Liste
            oMobile = new AdtechBannerView(this);

            // The banner becomes a list row, so it needs AbsListView params; it starts with zero
            // height and GONE.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0
            );

            oMobile.setLayoutParams(params);
            oMobile.setVisibility(View.GONE);
            AdTechConstructor.gvConfigureAdView("", oMobile, 0);

            // The banner is attached to the list before the adapter is set.
            gvAddMobileToListView(oNewsList);

            oNewsList.setAdapter(oNewsAdapter);
            oNewsList.setOnItemClickListener(oNewsAdapter);

            // The third argument names the callback method as a string, so renaming
            // gvNewsJSONLoaded or gvNewsImagesLoaded silently breaks the chain; onDestroy removes
            // both observers.
            O2F_NotificationCenter.goGetInstance().gvAddObserver(this, "NewsJSONLoadedNotification", "gvNewsJSONLoaded");
            O2F_NotificationCenter.goGetInstance().gvAddObserver(this, "NewsImagesLoadedNotification", "gvNewsImagesLoaded");

            NavigationControllerItem oNavigationControllerItem = new NavigationControllerItem("News");
            // The header reload button calls gvReloadData by name.
            oNavigationControllerItem.gvSetReloadButton("gvReloadData", this);
            DataPool.goGetInstance().goGetMainGroups().get("news").gvAddHeaderInfos(oNavigationControllerItem);
        }catch(Exception e) {
            O2F_Log.gvLog(e.getMessage());
        }
    }

    /**
     * oParams is ignored; unlike the first resume, this loads with cache off, so a fresh download
     * is requested.
     */
    public void gvReloadData(Object oParams){
        try {
            Pixel.goGetInstance().gvSendATIPixel("uebersicht", "1");
            mvLoadData(false);
        }catch(Exception e) {
            O2F_Log.gvLog(e.getMessage());
        }
    }

    private void mvLoadData(boolean bCache){
        // Shown here and dismissed only in gvNewsImagesLoaded or one of the error paths.
        oProgressDialog.show();
        Hashtable<String, String> oParams = new Hashtable<>();
        LoaderQueue.goGetInstance().gvAddToLoaderQueue(bCache, Config.goGetInstance().gsGetAppDataLink(), "json", "json", "json", "news/id_10201_0", oParams);
        // When the single queued JSON request finishes, the queue posts
        // NewsJSONLoadedNotification, which starts gvNewsJSONLoaded.
        LoaderQueue.goGetInstance().gvStartLoaderQueue("NewsJSONLoadedNotification", 0, 100);
    }

    @Override
    public void onResume() {
        O2F_Log.gvLog("onResume News");
        super.onResume();
        // Only the first resume acts. If bShouldLoadData is false, no request is made: the stored
        // ads are reapplied, the flag is reset so the next first-resume loads again, and the list
        // is redrawn.
        if(iOnResumeCounter == 1) {
            Pixel.goGetInstance().gvSendATIPixel("uebersicht", "1");
            if(bShouldLoadData == true) {
                mvLoadData(true);
            }else{
                gvConfigureAndLoadAds(oAdsData);
                bShouldLoadData = true;
                oNewsAdapter.notifyDataSetChanged();
            }
        }
    }

    public void gvNewsJSONLoaded(Object oParams){
        O2F_Log.gvLog("gvNewsJSONLoaded");
        try {
            //Hier kann ich mir innerhalb der News-Notification direkt gucken wie viele news ich habe und die Bilder
            // zu den Vorschaubildern in der Liste einzeln laden
            String sNewsJSONUrl = (((LoaderQueueData)oParams).gsGetURL());
            // The download URL carried by LoaderQueueData is the key for reading the stored JSON
            // back from the file handler.
            oJSONData = O2F_FileHandler.goGetInstance().goGetJSONObject(sNewsJSONUrl);
            for(int i = 0; i < oJSONData.getJSONObject("news").length(); i++){
                // Keys are built from the entry count: with three entries it reads p0, p1 and p2,
                // so a gap in the numbering throws and stops the whole chain.
                String sKey = "p" + String.valueOf(i);
                String sImageUrl = oJSONData.getJSONObject("news").getJSONObject(sKey).getJSONObject("preview").getJSONObject("imageUrl").getString("value");
                //Jedes Bild wird hier in den Cache geladen damit es danach in der Liste zum setzten auf der View genutzt werden kann
                LoaderQueue.goGetInstance().gvAddToLoaderQueue(true, sImageUrl, "images", "images", "images", "", null);
            }
            LoaderQueue.goGetInstance().gvStartLoaderQueue("NewsImagesLoadedNotification", 0, 100);
        }catch(Exception e) {
            // The images notification was never requested, so this is the only place the dialog is
            // closed on this path.
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    oProgressDialog.dismiss();
                }
            });
            O2F_Log.gvLog(e.getMessage());
        }
    }

    public void gvNewsImagesLoaded(Object oParams){
        O2F_Log.gvLog("gvNewsImagesLoaded");
        try{
            // Final local so the Runnable below can capture it.
            final JSONObject oData = (oJSONData.getJSONObject("news"));

            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    oNewsAdapter.gvSetJSONData(oData);
                    oProgressDialog.dismiss();
                }
            });
            // Runs after the adapter update is posted, so a missing ads section still leaves the
            // list filled.
            oAdsData = oJSONData.getJSONObject("ads").getJSONObject("adTagsNews");
            gvConfigureAndLoadAds(oAdsData);
        }catch(Exception e){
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
    public void onDestroy(){
        super.onDestroy();
        // Without this, the notification center would keep calling back into a destroyed activity.
        O2F_NotificationCenter.goGetInstance().gvDeleteObserver(this, "NewsJSONLoadedNotification");
        O2F_NotificationCenter.goGetInstance().gvDeleteObserver(this, "NewsImagesLoadedNotification");
    }

    public String gsGetVideoTag(){
        String sVideoTag = "";
        try {
            // If no data has loaded yet or the key is missing, the exception is logged and the
            // initial empty string is returned.
            sVideoTag = oJSONData.getJSONObject("ads").getJSONObject("adTagsNews").getString("adTech_android_video");
        }catch(Exception e){
            O2F_Log.gvLog(e.getMessage());
        }
        return sVideoTag;
    }
}
