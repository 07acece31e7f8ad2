/*
 * Shows one tournament group's detail: a standings table embedded as the header of a games list,
 * filled from JSON fetched through the shared LoaderQueue. Loading runs in two stages driven by
 * notifications. mvLoadData queues the results JSON. gvGroupDetailJSONLoaded then parses it and
 * queues home and guest logos for the group's games. gvGroupDetailImagesLoaded hands the data to
 * both adapters and dismisses the progress dialog. oJSONData carries the parsed response between
 * these stages and is also read by goGetAdsData, and the two observers registered in onCreate are
 * removed in onDestroy.
 */
package de.meldalio.FUSSBALL.DE.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.adtech.mobilesdk.publisher.view.AdtechBannerView;

import de.diomega.O2F.io.O2F_FileHandler;
import de.diomega.O2F.logging.O2F_Log;
import de.diomega.O2F.util.O2F_NotificationCenter;
import de.diomega.O2F.util.O2F_Utils;
import de.meldalio.FUSSBALL.DE.R;
import de.meldalio.FUSSBALL.DE.adapter.TurnierGroupDetailAdapter;
import de.meldalio.FUSSBALL.DE.adapter.TurnierGroupDetailTableAdapter;
import de.meldalio.FUSSBALL.DE.ads.AdTechConstructor;
import de.meldalio.FUSSBALL.DE.configuration.Config;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;
import de.meldalio.FUSSBALL.DE.datahandling.LoaderQueue;
import de.meldalio.FUSSBALL.DE.helper.LoaderQueueData;
import de.meldalio.FUSSBALL.DE.helper.NavigationControllerItem;
import de.meldalio.FUSSBALL.DE.utility.Pixel;

import java.util.Hashtable;

import org.json.JSONObject;

public class TurnierGroupDetailActivity extends BaseActivity {

    protected TurnierGroupDetailAdapter oGroupDetailAdapter =null;
    /**
     * Parsed results response; it stays null until gvGroupDetailJSONLoaded succeeds, and both
     * gvGroupDetailImagesLoaded and goGetAdsData read it from there.
     */
    protected JSONObject oJSONData= null;
    /**
     * Inner list for the standings rows; it sits inside the games list header, so its height is
     * set by hand once the table data arrives.
     */
    protected ListView oTableList = null;
    protected TurnierGroupDetailTableAdapter oTableAdapter = null;
    protected ListView oGamesList=null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        O2F_Log.gvLog("onCreate GroupDetail: ");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_turnier_group_detail);



        try{

            // The standings layout is inflated without a parent because it becomes a header view
            // of the games list rather than a child of the activity layout.
            View oTable = getLayoutInflater().inflate(R.layout.turnier_table, null);
            View oTableHeader = oTable.findViewById(R.id.turnier_table_headerview);
            oTableList = (ListView)oTable.findViewById(R.id.league_table_list);
            TextView oHeaderView = (TextView)oTableHeader.findViewById(R.id.tunier_table_header_group);
            // If the extras bundle is missing, this throws and the catch below skips the rest of
            // the setup, including observer registration.
            oHeaderView.setText(getIntent().getExtras().getString("sTitle"));
            oTableAdapter = new TurnierGroupDetailTableAdapter(this);
            oGamesList = (ListView)findViewById(R.id.turnier_group_detail_list);

            oPresenter = (AdtechBannerView) findViewById(R.id.ad_presenter);
            oSticky = (AdtechBannerView) findViewById(R.id.ad_sticky);
            oMobile = new AdtechBannerView(this);
            // The inline ad view is created with zero height and GONE, so it takes no room in the
            // list as created.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams( AbsListView.LayoutParams.MATCH_PARENT, 0 );
            oMobile.setLayoutParams(params);
            oMobile.setVisibility(View.GONE);
            AdTechConstructor.gvConfigureAdView("",oMobile,0);

            gvAddMobileToListView(oGamesList);

            oGroupDetailAdapter = new TurnierGroupDetailAdapter(this);
            oGamesList.setOnItemClickListener(oGroupDetailAdapter);

            oTableList.setAdapter(oTableAdapter);

            // The table is added as a header before setAdapter, the order older Android releases
            // require for addHeaderView, so it scrolls together with the games.
            oGamesList.addHeaderView(oTable);
            oGamesList.setAdapter(oGroupDetailAdapter);

            // The handler is named by a string that matches the public method below, so a rename
            // must change both.
            O2F_NotificationCenter.goGetInstance().gvAddObserver(this, "GroupDetailJSONLoadedNotification", "gvGroupDetailJSONLoaded");
            O2F_NotificationCenter.goGetInstance().gvAddObserver(this, "GroupDetailImagesLoadedNotification", "gvGroupDetailImagesLoaded");
            // Pushes a navigation header titled "Gruppe " plus the group title onto the
            // "resultleagues" group; onKeyDown uses the same group to step back.
            NavigationControllerItem oNavigationControllerItem = new NavigationControllerItem("Gruppe "+getIntent().getExtras().getString("sTitle"));

            NavigationGroup oNavigationGroup = DataPool.goGetInstance().goGetMainGroups().get("resultleagues");
            oNavigationGroup.gvAddHeaderInfos(oNavigationControllerItem);
        }catch (Exception e){
            O2F_Log.gvLog(e.getMessage());
        }


    }

    /**
     * Explicit reload: sends the tracking pixel again and loads with the cache flag false, unlike
     * the first load in onResume, which passes true.
     */
    public void gvReloadData(Object oParams) {
        try{
            String sATIPixelTag = gsGetATIPixelTag();
            Pixel.goGetInstance().gvSendATIPixel(sATIPixelTag, getIntent().getExtras().getString("sATILevel2ID"));
            mvLoadData(false);
        }catch (Exception e){
            O2F_Log.gvLog(e.getMessage());
        }
    }

    /**
     * Returns null when oJSONData is still null or the keys are absent, because the exception is
     * caught and only logged.
     */
    protected JSONObject goGetAdsData() {
        JSONObject oAdsData = null;
        try{
            oAdsData = oJSONData.getJSONObject("aResults").getJSONObject("adTags");
        }catch (Exception e){
            O2F_Log.gvLog(e.getMessage());
        }
        return oAdsData;
    }

    protected void mvLoadData(boolean bCache){
        try{
            // The dialog shown here is dismissed by the two loaded handlers, on success and on
            // failure.
            oProgressDialog.show();

            Hashtable<String,String> oParams= new Hashtable<String,String>();
            oParams.put("id",getIntent().getCharSequenceExtra("lLigaID").toString());
            LoaderQueue.goGetInstance().gvAddToLoaderQueue(
                    bCache,
                    Config.goGetInstance().gsGetAppDataLink(),
                    "json",
                    "json",
                    "json",
                    "ergebnisse/id_10103_0/?",
                    oParams
            );

            // Completion is reported through "GroupDetailJSONLoadedNotification", which reaches
            // gvGroupDetailJSONLoaded; the two numbers are passed as they stand.
            LoaderQueue.goGetInstance().gvStartLoaderQueue("GroupDetailJSONLoadedNotification", 0, 100);
        }catch (Exception e){
            O2F_Log.gvLog(e.getMessage());
        }



    }
    @Override
    public void onResume(){
        O2F_Log.gvLog("onResume Gruppen Detailansicht:");
        super.onResume();
        // Work runs only while the base class counter equals 1. If bShouldLoadData is set, data
        // loads with the cache flag true. Otherwise the flag is set for next time, and the data
        // already held is reused to refresh ads and both adapters without a new request.
        if(iOnResumeCounter==1){
            String sATIPixelTag = gsGetATIPixelTag();
            Pixel.goGetInstance().gvSendATIPixel(sATIPixelTag, getIntent().getExtras().getString("sATILevel2ID"));
            if(bShouldLoadData){ mvLoadData(true); }
            else{
                bShouldLoadData=true;
                gvConfigureAndLoadAds(goGetAdsData());
                oTableAdapter.notifyDataSetChanged();
                oGroupDetailAdapter.notifyDataSetChanged();
            }
        }

    }

    public String gsGetATIPixelTag() {
        // The two extras are joined directly before the suffix; for example "a" and "b" give
        // "ab::gruppen-detailseite".
        return getIntent().getExtras().getString("sSubgroup")+getIntent().getExtras().getString("sParentText")+"::gruppen-detailseite";
    }

    public void gvGroupDetailJSONLoaded(final Object data){
        O2F_Log.gvLog("gvGroupDetailJSONLoaded :"+getIntent().getExtras().getString("lLigaID"));
        try{
            String sGroupDetailJSONUrl = ((LoaderQueueData)data).gsGetURL();

            // The file handler looks up the downloaded JSON by the URL the queue reports.
            oJSONData = O2F_FileHandler.goGetInstance().goGetJSONObject(sGroupDetailJSONUrl);
            // The group is found under the "lGroup" extra; its aGames holds indexes into the
            // response-wide aGames map.
            JSONObject oGroupData = oJSONData.getJSONObject("aResults").getJSONObject("Matchday").getJSONObject("p0").getJSONObject("aGroup").getJSONObject(getIntent().getExtras().getString("lGroup"));
            JSONObject oGamesData = oJSONData.getJSONObject("aResults").getJSONObject("aGames");
            JSONObject oGroupGames = oGroupData.getJSONObject("aGames");
            // Group entries are keyed "p0", "p1" and so on, and each value gets a "p" prefix to
            // find the full game. A group whose p0 is "5" and p1 is "7" reads games p5 and p7 and
            // queues four logos.
            for(int k =0;k<oGroupGames.length();k++){
                String sKey = "p"+oGroupGames.getString("p"+String.valueOf(k));
                String sImageHomeUrl = oGamesData.getJSONObject(sKey).getString("sHomeLogoURL");
                String sImageGuestUrl =oGamesData.getJSONObject(sKey).getString("sGuestLogoURL");
                LoaderQueue.goGetInstance().gvAddToLoaderQueue(
                        true,
                        sImageHomeUrl,
                        "images",
                        "images",
                        "images",
                        "",
                        null
                );
                LoaderQueue.goGetInstance().gvAddToLoaderQueue(
                        true,
                        sImageGuestUrl,
                        "images",
                        "images",
                        "images",
                        "",
                        null
                );

            }
            LoaderQueue.goGetInstance().gvStartLoaderQueue("GroupDetailImagesLoadedNotification", 0, 100);
        }catch (Exception e){
            O2F_Log.gvLog(e.getMessage());
            // On a parse failure the image stage is never queued, so the dialog is closed here;
            // runOnUiThread makes this work whichever thread delivers the notification.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    oProgressDialog.dismiss();
                }
            });

        }
    }

    public void gvGroupDetailImagesLoaded(final Object data){
        O2F_Log.gvLog("gvGroupDetailImagesLoaded");
        try{
            final JSONObject oData = oJSONData.getJSONObject("aResults");

            JSONObject oTData = new JSONObject();
            // aTable is optional: when the group has none, the empty object stays, the table
            // adapter gets no rows and the table list height becomes 0.
            if(oJSONData.getJSONObject("aResults").getJSONObject("Matchday").getJSONObject("p0").getJSONObject("aGroup").getJSONObject(getIntent().getExtras().getString("lGroup")).optJSONObject("aTable")!=null){
                oTData = oJSONData.getJSONObject("aResults").getJSONObject("Matchday").getJSONObject("p0").getJSONObject("aGroup").getJSONObject(getIntent().getExtras().getString("lGroup")).getJSONObject("aTable");
            }
            final JSONObject oTableData = oTData;
            // Adapter updates, sizing and dismissal are posted to the UI thread, while the ad
            // setup below runs on the calling thread, possibly before the posted block.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    oTableAdapter.gvSetJSONData(oTableData);
                    oGroupDetailAdapter.gvSetJSONData(oData,getIntent().getExtras().getString("lGroup"));
                    // size the embedded table list so it shows all rows inside the outer list
                    int iTurnierTableCellHeight = O2F_Utils.giGetPixelFromDP(TurnierGroupDetailActivity.this,20);
                    // Each row gets the sum of giGetPixelFromDP for 20 and 2; if those return 40
                    // and 4 and aTable has 4 entries, the height is (40 + 4) * 4 = 176.
                    oTableList.getLayoutParams().height=(O2F_Utils.giGetPixelFromDP(TurnierGroupDetailActivity.this,2)+iTurnierTableCellHeight)*oTableData.length();
                    oProgressDialog.dismiss();
                }
            });
            gvConfigureAndLoadAds(goGetAdsData());
        }catch (Exception e){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    oProgressDialog.dismiss();
                }
            });
            O2F_Log.gvLog(e.getMessage());
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        O2F_NotificationCenter.goGetInstance().gvDeleteObserver(this, "GroupDetailJSONLoadedNotification");
        O2F_NotificationCenter.goGetInstance().gvDeleteObserver(this, "GroupDetailImagesLoadedNotification");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bRet = false;
        // Back is always consumed: unless gbCloseMenu returns true, the "resultleagues" navigation
        // group steps back. Any other key goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            O2F_Log.gvLog("onKeyDown subgroup");
            if(!DataPool.goGetInstance().goGetMainActivityRef().gbCloseMenu() ){
                NavigationGroup oNavigationGroup = DataPool.goGetInstance().goGetMainGroups().get("resultleagues");
                oNavigationGroup.back();
            }
            bRet = true;
        } else {
            bRet = super.onKeyDown(keyCode, event);
        }
        return bRet;

    }
}
