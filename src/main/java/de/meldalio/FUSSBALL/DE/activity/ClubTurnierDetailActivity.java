/*
 * Shows the round results of one amateur tournament for a club, using DFBDetailActivity's load and
 * display flow. mvLoadData builds the request from seven intent extras and queues it under
 * sNotification. The overridden hooks supply the notification names, group, adapter and header.
 * The header mixes intent extras (club name, logo URL) with the loaded "aResults"/"Meta" object.
 */
package de.meldalio.FUSSBALL.DE.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.diomega.O2F.logging.O2F_Log;
import de.diomega.O2F.util.O2F_BitmapExtractor;
import de.meldalio.FUSSBALL.DE.R;
import de.meldalio.FUSSBALL.DE.adapter.ClubTurnierDetailAdapter;
import de.meldalio.FUSSBALL.DE.configuration.Config;
import de.meldalio.FUSSBALL.DE.datahandling.LoaderQueue;

import java.util.Hashtable;

import org.json.JSONObject;

public class ClubTurnierDetailActivity extends DFBDetailActivity
{

    /**
     * Every extra read here must be present. A missing one makes toString throw, the catch only
     * logs it, and no request is queued. bCache is passed straight on to the loader queue.
     */
    @Override
    protected void mvLoadData(boolean bCache)
    {
        O2F_Log.gvLog("mvLoadData ClubTurnierDetailActivity");
        
        try
        {
            oProgressDialog.show();
            
            // Field of the parent class, set to true on every load of this screen.
            bAmateure						 	=   true;
            
            Hashtable<String, String> oParams   = new Hashtable<String, String>();
            oParams.put("id", "1");
            oParams.put("clientid", getIntent().getCharSequenceExtra("sClientID").toString());
            oParams.put("seasonid", getIntent().getCharSequenceExtra("sSeasonID").toString());
            oParams.put("teamtypeid", getIntent().getCharSequenceExtra("sTeamTypeID").toString());
            oParams.put("divisionid", getIntent().getCharSequenceExtra("sDivisionID").toString());
            oParams.put("istturnier", getIntent().getCharSequenceExtra("sIstTurnier").toString());
            oParams.put("areaid", getIntent().getCharSequenceExtra("sAreaID").toString());
            oParams.put("competitionid", getIntent().getCharSequenceExtra("sCompetitionID").toString());
            LoaderQueue.goGetInstance().gvAddToLoaderQueue(bCache, Config.goGetInstance().gsGetAppDataLink(), "json" , "json", "json" , "ergebnisse/id_10103_0/?", oParams);
            LoaderQueue.goGetInstance().gvStartLoaderQueue(sNotification, 0, 100);
            
            O2F_Log.gvLog("dataLoaded ClubTurnierDetailActivity");
        }
        catch (Exception oException)
        {
            O2F_Log.gvLog(oException.getMessage());
        }
    }

    @Override
    public String gsGetATIPixelTag()
    {
        // A club name "X" gives "mein-verein::X::turnier-runden-ergebnisse".
        String   sClub         =   getIntent().getExtras().getString("sClubname");
        
        return "mein-verein::" + sClub + "::turnier-runden-ergebnisse";
    }
    @Override
    protected void gvSetNotification()
    {
        O2F_Log.gvLog("gvSetNotification_ClubTurnierDetailActivity");
        
        // Replaces the parent's names; mvLoadData starts its load under sNotification.
        sNotification       = "ClubTurnierDetailJSONLoadedNotification";
        sImageNotification  = "ClubTurnierDetailImagesLoadedNotification";
    }

    @Override
    protected void gvSetGroup()
    {
        sGroup          =   "myclub";
    }

    @Override
    protected ClubTurnierDetailAdapter goGetAdapter()
    {
        return new ClubTurnierDetailAdapter(this);
    }

    @Override
    protected void gvSetTableHeaderContent()
    {
        try
        {
            View oCompetitionHeader     =   getLayoutInflater().inflate(R.layout.club_competition_header, null);

            JSONObject oClubData  =   oJSONData.getJSONObject("aResults").getJSONObject("Meta");
            O2F_Log.gvLog("oJSONData " + oClubData);
        
            final TextView oClubname        =   (TextView)oCompetitionHeader.findViewById(R.id.club_name);
            final TextView oClubTeamname    =   (TextView)oCompetitionHeader.findViewById(R.id.club_team_name);
            final TextView oCompetition     =   (TextView)oCompetitionHeader.findViewById(R.id.club_competition_name);
            
            oClubname.setText(getIntent().getExtras().getString("sClubname"));
            oClubTeamname.setText(oClubData.getJSONObject("aAmateurs").getString("sTeamtypeName"));
            oCompetition.setText(oClubData.getString("sCompetition"));
            
            String sImageURL  =   getIntent().getExtras().getString("sLogoUrl");
            
            O2F_Log.gvLog("ClubLogo : "+sImageURL);
            
            // Only the literal "null" skips the logo; the bitmap is loaded in this call at 60 by
            // 60 and set through runOnUiThread.
            if(!"null".equals(sImageURL))
            {
                final ImageView oLogo   = (ImageView)oCompetitionHeader.findViewById(R.id.club_logo);
                final Bitmap oBitmap    = O2F_BitmapExtractor.goGetInstance().goLoadBitmap(sImageURL,60, 60);
                runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        oLogo.setImageBitmap(oBitmap);
                    }
                });
            }
            
            oResultList.addHeaderView(oCompetitionHeader);
        }
        catch(Exception oException)
        {
            O2F_Log.gvLog(oException.getMessage());
        }
    }
}
