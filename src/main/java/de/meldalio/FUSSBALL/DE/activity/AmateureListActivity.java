package de.meldalio.FUSSBALL.DE.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.adtech.mobilesdk.publisher.view.AdtechBannerView;

import de.diomega.O2F.io.O2F_FileHandler;
import de.diomega.O2F.logging.O2F_Log;
import de.meldalio.FUSSBALL.DE.R;
import de.meldalio.FUSSBALL.DE.adapter.AmateureListAdapter;
import de.meldalio.FUSSBALL.DE.ads.AdTechConstructor;
import de.meldalio.FUSSBALL.DE.configuration.Config;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;
import de.meldalio.FUSSBALL.DE.helper.NavigationControllerItem;
import de.meldalio.FUSSBALL.DE.utility.FavHandler;
import de.meldalio.FUSSBALL.DE.utility.Pixel;
import de.meldalio.FUSSBALL.DE.view.SortableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Liste der vom User auf dem Amateure-Tab gespeicherten Wettbewerbe
 * Die Liste kann im Bearbeitungsmodus sortiert und Einträge können gelöscht werden
 *
 */

public class AmateureListActivity extends BaseActivity {

    /**
     * The list can be reordered by dragging. The same adapter serves as drag-and-drop adapter and
     * click listener.
     */
    SortableListView oAmateureList = null;
    AmateureListAdapter oAmateureListAdapter = null;

    private TextView oNoFavsText           = null;
    /**
     * Starts outside edit mode and is flipped by the "Bearbeiten" header button.
     */
    private boolean bEditMode              = false;

    /**
     * The ads JSON is fetched once in onCreate and reused in onResume. It stays null if the fetch
     * throws.
     */
    private JSONObject oAdsData            = null;

    /**
     * Baut die Activity mit Adapter und Logik auf
     */
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.activity_club_list);

            //Navigation
            NavigationControllerItem oNavigationControllerItem = new NavigationControllerItem("LISTE");
            //Button fuer den Edit-Mode
            oNavigationControllerItem.gvSetRightHeaderButton("Bearbeiten", "gvEditList", this);
            DataPool.goGetInstance().goGetMainGroups().get("resultleagues").gvAddHeaderInfos(oNavigationControllerItem);

            // TextView fuer den Fall, dass noch kein Wettbewerb gespeichert wurde
            oNoFavsText = (TextView) findViewById(R.id.no_favs_text);
            // This hint shows only while the stored list is empty; see gvLoadFavList.
            oNoFavsText.setText("Sie haben noch keine Wettbewerbe gespeichert.");

            // DragListView erzeugen 
            oAmateureList = (SortableListView) findViewById(R.id.favs_list);

            oPresenter = (AdtechBannerView) findViewById(R.id.ad_presenter);
            oSticky = (AdtechBannerView)this.findViewById(R.id.ad_sticky);
            oMobile   = new AdtechBannerView(this);
            // The inline ad view starts with height 0 and GONE, so it takes no space in the list.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0);
            oMobile.setLayoutParams(params);
            oMobile.setVisibility(View.GONE);
            AdTechConstructor.gvConfigureAdView("", oMobile, 0);
            gvAddMobileToListView(oAmateureList);

            // Maps the "fav_text" key onto the cell text view. The list starts empty, and its data
            // comes later through gvSetJSONData.
            String[] from = {"fav_text"};
            int[] to = { R.id.result_cell_text };

            List<HashMap<String, String>> fillMaps = new ArrayList<HashMap<String, String>>();

            // Sortierbarer Listen Adapter
            oAmateureListAdapter = new AmateureListAdapter(AmateureListActivity.this, fillMaps, R.layout.fav_list_cell, from, to, R.id.sort_handler, oAmateureList);

            oAmateureList.setDragNDropAdapter(oAmateureListAdapter);
            oAmateureList.setOnItemClickListener(oAmateureListAdapter);

            //Ads Configuration
            String sUrl         = Config.goGetInstance().gsGetAppDataLink() + "amateur/id_10109_0";

            //Ads JSON holen
            oAdsData            = O2F_FileHandler.goGetInstance().goGetJSONObject(sUrl);
            // If aResults or adTags is missing, the exception skips ad setup here, and oAdsData
            // keeps the whole response.
            oAdsData            = oAdsData.getJSONObject("aResults").getJSONObject("adTags");

            gvConfigureAndLoadAds(oAdsData);
        }
        catch (Exception e)
        {
            // Fehler beim laden der Daten, kann z.b. ein Netzwerk Fehler sein
            O2F_Log.gvLog(e.getMessage());
        }
    }

    /**
     * Setzt Analytics Pixel ab, läd gespeicherte Favoriten und Werbung
     */
    @Override
    public void onResume()
    {
        super.onResume();


        try
        {
            // Pixel, list load and ad setup run only when the inherited iOnResumeCounter equals 1.
            // Later the list is refreshed only by deleting or reordering.
            if (iOnResumeCounter == 1)
            {
                //Analytics pixel absetzen fuer die Liste des Fans 
            	Pixel.goGetInstance().gvSendATIPixel("amateure::liste", "2");
                gvLoadFavList();

            	gvConfigureAndLoadAds(oAdsData);
            }
        }
        catch (Exception e)
        {
            // Fehler beim laden der Daten, kann z.b. ein Netzwerk Fehler sein
            O2F_Log.gvLog(e.getMessage());
        }
    }

    /**
     * Toggled den BearbeitungsModus
     * @param oParams wird nicht verwendet
     */
    public void gvEditList(Object oParams)
    {
        //Analytics pixel absetzen fuer die Liste der Fans 
    	Pixel.goGetInstance().gvSendATIPixel("amateure::liste", "2");

        // Each call flips the mode: on the first call, on the second call off again.
        bEditMode = !bEditMode;

        // A final copy is needed so the Runnable can read the value as it was at toggle time.
        final boolean bFinalEditMode = bEditMode;

        // UI-Manipulationen müssen innerhalb des UI-Threads passieren
        runOnUiThread(new Runnable()
        {

            @Override
            public void run()
            {
                // Editiermodus im Adapter setzen
                oAmateureListAdapter.gvSetIsInEditMode(bFinalEditMode);
                // Liste benachrichtigen
                oAmateureListAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Loescht das Element aus der gespeicherten Liste
     * @param v View
     */
    public void gvDeleteFavRow(View v)
    {
        //Analytics pixel absetzen fuer die Liste des Fans 
        O2F_Log.gvLog("gvDeleteFavRow");
    	Pixel.goGetInstance().gvSendATIPixel("amateure::liste", "2");
        // The row's tag must hold its Integer position in the stored list. The list is reloaded
        // afterwards because later positions shift.
        FavHandler.gvRemoveSelectedItem((Integer) v.getTag(), "favAssociationList");

        // Liste neu laden
        gvLoadFavList();
    }

    /**
     * Lädt die gespeicherte Favoritenliste und setzt sie in den Adapter
     */
    private void gvLoadFavList()
    {
        try 
        {
            //Versuche die Favoritenliste auszulesen
            final JSONArray oFavoriteClubs = FavHandler.goReadFavoriteList("favAssociationList");

            // An empty stored list shows the "no saved competitions" hint instead of rows.
            if (oFavoriteClubs.length() > 0)
                oNoFavsText.setVisibility(View.GONE);
            else
                oNoFavsText.setVisibility(View.VISIBLE);

            // UI-Manipulationen müssen innerhalb des UI-Threads passieren
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    //Gespeicherte JSON-Daten entsprechend setzen 
                    oAmateureListAdapter.gvSetJSONData(oFavoriteClubs);
                    //Liste benachrichtigen
                    oAmateureListAdapter.notifyDataSetChanged();
                }
            });
        }
        catch (Exception e) 
        {
            O2F_Log.gvLog(e.getMessage());
        }
    }

    /**
     * Liste neu ordnen
     */
    public void gvSaveNewOrder()
    {
        // Liste wurde tatsaechlich neu sortiert
        if (oAmateureList.gbHasOrderChanged()) {
            O2F_Log.gvLog("Liste neu speichern");
            // Rebuilds the stored list in the adapter's current display order.
            JSONArray oNewFavListData = new JSONArray();

            // Durch das Array gehen und das JSONObject einfuegen
            for (int x = 0; x < oAmateureListAdapter.getCount(); x++) {
                oNewFavListData.put(oAmateureListAdapter.getItem(x));

            }

            //Neues JSON Array mit den Favoriten speichern
            FavHandler.gvWriteNewFavoriteList(oNewFavListData, "favAssociationList");

            // Clears the flag so the same order is not written again on the next call.
            oAmateureList.gvSetOrderChanged(false);

            // LIste neu laden
            gvLoadFavList();
        }
    }
}
