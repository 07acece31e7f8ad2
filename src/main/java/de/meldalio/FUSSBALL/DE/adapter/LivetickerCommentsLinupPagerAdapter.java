/*
 * Drives the two pages of the live ticker detail screen. Page 0 is a comment list with the ad
 * banner as its footer, and page 1 is a pitch image on which both lineups are laid out in table
 * rows. instantiateItem builds each page on demand; for page 1 it also stores the root view and
 * the scaled pitch height, which every lineup method later reads. gvSetLineup must therefore run
 * only after page 1 exists; before that the lookups fail on a null root and the failure is only
 * logged. gvSetLineup fills the match info, places the home and then the guest players through
 * mvShowPlayers (which also lists substitutes through mvShowChangePlayers), and finally scrolls
 * the pitch.
 */
package de.meldalio.FUSSBALL.DE.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.adtech.mobilesdk.publisher.view.AdtechBannerView;

import de.diomega.O2F.logging.O2F_Log;
import de.diomega.O2F.util.O2F_Animation;
import de.diomega.O2F.util.O2F_BitmapExtractor;
import de.diomega.O2F.util.O2F_Utils;
import de.meldalio.FUSSBALL.DE.R;
import de.meldalio.FUSSBALL.DE.activity.LiveTickerDetailActivity;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;
import de.meldalio.FUSSBALL.DE.view.MatchInfoTextView;
import de.meldalio.FUSSBALL.DE.view.PlayerView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Viewpager Adapter für die zwei Viewpages der TickerDetailActivity.
 * Hier werden die einzelnen Sub-Dimensionen des Detail-Tickers in zwei verschiedenen Views befüllt (Kommentare und Aufstellung).
 */
public class LivetickerCommentsLinupPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener
{
	// Member
	private AdtechBannerView oMobileAd = null;
	private LayoutInflater oInflater = null;
	/**
	 * Created anew each time page 0 is instantiated; it is null before that, and
	 * goGetCommentsListAdapter then returns null.
	 */
	private LivetickerCommentsListAdapter oCommentsListAdapter = null;
	private Context oContext = null;
	private ListView oCommentsListView = null;
	private RelativeLayout oLineupScrollContainer = null; // verweiß auf die scroll container view, welche die einzelnen spieler bildchen beinhaltet

	/**
	 * Root of page 1, through which every findViewById in the lineup methods goes; it stays null
	 * until instantiateItem builds page 1.
	 */
	private View oLineupMainView = null; // wird für den lineup scroll container benötigt
	/**
	 * Pitch bitmap height in pixels after scaling to the display width; it is 0 until page 1 is
	 * built. It sets the match info height and, divided by 12, the height of each player row.
	 */
	private int iFieldHeight = 0;
	
	/**
	 * Konstruktor.
	 * @param c Anwendungscontext
	 */
	public LivetickerCommentsLinupPagerAdapter(Context c, AdtechBannerView oMobileAd)
	{
		// The context is later cast to Activity to read the display and to
		// LiveTickerDetailActivity for page changes, so it has to be that activity.
		this.oContext = c;
		this.oMobileAd = oMobileAd;
		this.oInflater = LayoutInflater.from(c);
	}

	/**
	 * Methode, welche die übergebenen Daten im JSONObject Format auf die richtige UI Darstellung mappt.
	 * @param oLineUpData
	 */
	
	public void gvSetLineup(JSONObject oLineUpData)
	{
		// Any missing key or unbuilt view ends the rest of the method; the exception is only
		// logged, so whatever was set before it stays on screen.
		try
		{
			// fill main lineup data
			RelativeLayout oMatchInfo = (RelativeLayout)oLineupMainView.findViewById(R.id.lineup_match_info);
			TextView oHomeTeamName = (TextView)oLineupMainView.findViewById(R.id.lineup_home_team_name);
			TextView oGuestTeamName = (TextView)oLineupMainView.findViewById(R.id.lineup_guest_team_name);
			oHomeTeamName.setText(oLineUpData.getJSONObject("aHomeTeam").getString("teamname"));
			oGuestTeamName.setText(oLineUpData.getJSONObject("aGuestTeam").getString("teamname"));

			O2F_Animation.gvRotate(oHomeTeamName, -90.0f, 1.0f, 0.0f,0);
			O2F_Animation.gvRotate(oGuestTeamName, 90.0f, 1.0f, 1.0f,0);
			
			String sReferee = "";
			String sStadion = "";
			String sVisitors = "";

			// org.json returns the text "null" for a JSON null value, so that text is treated as
			// absent and the part stays empty.
			if(!oLineUpData.getString("referee").equals("null"))
				sReferee = oLineUpData.getString("referee");
			if(!oLineUpData.getString("stadion").equals("null"))
				sStadion = oLineUpData.getString("stadion");
			if(!oLineUpData.getString("visitors").equals("null"))
			{
				// Example: 65348 (ausverkauft)
				String[] oTmp = oLineUpData.getString("visitors").split("[ ]");
				sVisitors = oTmp[0]; // only take number: 65348
			}
			
			// The info strip takes the full pitch height, so it can only be sized correctly after
			// instantiateItem has set iFieldHeight.
			oMatchInfo.getLayoutParams().height = this.iFieldHeight;
			String sMatchInfoText = sStadion + " | " + sVisitors + " Zuschauer" + " | " + sReferee;
			MatchInfoTextView oMatchInfoText = new MatchInfoTextView(this.oContext, sMatchInfoText);
			oMatchInfo.addView(oMatchInfoText);
			
			// Aufstellung der Mannschaften aufbauen (Heim + Gast)
			mvShowPlayers(oLineUpData.getJSONObject("aHomeTeam"), true);
			mvShowPlayers(oLineUpData.getJSONObject("aGuestTeam"), false);


			ScrollView oLineUpScroller = (ScrollView)oLineupMainView.findViewById(R.id.lineup_scroller);
			
			// The scroll offset depends on the home substitutes only. It uses their row count,
			// which is half their number rounded up as in mvShowChangePlayers, plus one, at 10 dp
			// per row. Example: 5 substitutes give 3 rows, so the pitch scrolls down by 40 dp
			// converted to pixels.
			JSONArray oChangePlayersData = oLineUpData.getJSONObject("aHomeTeam").getJSONObject("player").getJSONArray("change");
			int iRowCount = oChangePlayersData.length() / 2;
			if(oChangePlayersData.length() % 2 > 0)
				iRowCount++;
			oLineUpScroller.scrollTo(0,O2F_Utils.giGetPixelFromDP(oContext, (iRowCount+1) * 10));		
		}
		catch(Exception e)
		{
			O2F_Log.gvLog(e.getMessage());			
		}
	}
	
	/**
	 * Diese private Hilfsmethode initialisiert alle views inerhalb des Rasens
	 * @param oTeamData
	 * @param bIsHomeTeam
	 */
	private void mvShowPlayers(JSONObject oTeamData, boolean bIsHomeTeam)
	{
		try
		{
			// Each active player has a "liste" value made of a row code, "*", a number, ",", a
			// slot, for example "m*3,2". The row code picks the table row, and the two numbers
			// pick the column.
			JSONArray oActivePlayers = oTeamData.getJSONObject("player").getJSONArray("active");
			
			TableRow.LayoutParams params;
			TableRow t_row, a_row, m_row, s_row, f_row, f1_row;
			boolean bInit_a_row = true;

			t_row = new TableRow(this.oContext);
			a_row = new TableRow(this.oContext);
			m_row = new TableRow(this.oContext);
			s_row = new TableRow(this.oContext);
			f_row = new TableRow(this.oContext);
			f1_row = new TableRow(this.oContext);
			// The pitch height is split into twelve equal bands; for example, a 600 px pitch gives
			// 50 px player rows.
			int iRowHeight = iFieldHeight / 12;
			params = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, iRowHeight);

			// The m, s, f and f1 rows start with five placeholder views, so a player can replace
			// the placeholder at its column without shifting the other columns. The a row is
			// filled later and the t row never.
			for(int j=0; j<5; j++)
			{
				View oDummyView = new View(oContext);
				android.widget.LinearLayout.LayoutParams a_oLayoutParams = new LinearLayout.LayoutParams(O2F_Utils.giGetPixelFromDP(this.oContext,54), O2F_Utils.giGetPixelFromDP(this.oContext,34));
				oDummyView.setLayoutParams(a_oLayoutParams);
				m_row.addView(oDummyView,j,params);
				
				oDummyView = new View(oContext);
				oDummyView.setLayoutParams(a_oLayoutParams);
				s_row.addView(oDummyView,j,params);
				
				oDummyView = new View(oContext);
				oDummyView.setLayoutParams(a_oLayoutParams);
				f_row.addView(oDummyView,j,params);
				
				oDummyView = new View(oContext);
				oDummyView.setLayoutParams(a_oLayoutParams);
				f1_row.addView(oDummyView,j,params);
			}
			
			for(int i=0; i<oActivePlayers.length(); i++)
			{
				String [] oPlayerPosition = oActivePlayers.getJSONObject(i).getString("liste").split("[,]");
				String [] oPlayerYPosition = oPlayerPosition[0].split("[*]");

				String sPlayerNumber = "";
				if(!oActivePlayers.getJSONObject(i).getString("number").equals("null"))
					sPlayerNumber = oActivePlayers.getJSONObject(i).getString("number");
				// Colour values must contain an "x", as in "0xFF0000". Only the part after it is
				// kept and prefixed with "#", giving "#FF0000"; a value without an x throws and
				// ends the whole team.
				String sTrikotColor="#"+oTeamData.getString("color1").split("[x]")[1];
				String sNumberColor="#"+oTeamData.getString("colornum").split("[x]")[1];
				String sPlayerName = oActivePlayers.getJSONObject(i).getString("name");
				PlayerView oPlayerView = new PlayerView(this.oContext, sTrikotColor, sNumberColor, sPlayerName, sPlayerNumber, bIsHomeTeam);
				
				// Home columns are mirrored: home computes number minus slot, guest computes slot
				// minus one. Example "a*4,1": home index 3, guest index 0; "a*4,4": home index 0,
				// guest index 3.
				int iPosition = 0;
				if(bIsHomeTeam)
					iPosition = Integer.valueOf(oPlayerPosition[1]) - Integer.valueOf(oPlayerYPosition[1]);
				else
					iPosition = Integer.valueOf(oPlayerPosition[1]) - 1;
				
				if(bIsHomeTeam)
					iPosition = iPosition * -1;
				
				// The a row gets its placeholders only once, from the first a player, and only
				// when that number is 4 or 5. Row codes other than a, t, m, s, f and f1 place no
				// view.
				if(oPlayerYPosition[0].equals("a"))
				{
					// "a" Beschreibt das Feld vor dem Tor
					if(oPlayerYPosition[1].equals("4") && bInit_a_row)
					{
						mInit_a_Row(a_row, params, 4);
						bInit_a_row = false;
					}
					else if(oPlayerYPosition[1].equals("5") && bInit_a_row)
					{
						mInit_a_Row(a_row, params, 5);
						bInit_a_row = false;
					}
					// Removing the placeholder before inserting keeps the row length fixed, so
					// every other slot keeps its column.
					a_row.removeViewAt(iPosition);
					a_row.addView(oPlayerView, iPosition, params);
				}
				else if(oPlayerYPosition[0].equals("t"))
				{
					// Players in the t row are appended in data order, with no placeholders and no
					// column index.
					t_row.addView(oPlayerView, params);
				}
				else if(oPlayerYPosition[0].equals("m"))
				{
					m_row.removeViewAt(iPosition);
					m_row.addView(oPlayerView, iPosition, params);
				}
				else if(oPlayerYPosition[0].equals("s"))
				{
					s_row.removeViewAt(iPosition);
					s_row.addView(oPlayerView, iPosition, params);
				}
				else if(oPlayerYPosition[0].equals("f"))
				{
					f_row.removeViewAt(iPosition);
					f_row.addView(oPlayerView, iPosition, params);
				}
				else if(oPlayerYPosition[0].equals("f1"))
				{
					f1_row.removeViewAt(iPosition);
					f1_row.addView(oPlayerView, iPosition, params);
				}
			}
			

			TableLayout o_t_TableLayout;
			TableLayout o_a_TableLayout;
			// Home rows are stacked m, s, f, f1 from the top, while guest rows are stacked in the
			// reverse order.
			if(bIsHomeTeam)
			{
				o_t_TableLayout = (TableLayout) oLineupMainView.findViewById(R.id.lineup_home_t);
				o_a_TableLayout = (TableLayout) oLineupMainView.findViewById(R.id.lineup_home_a);
				TableLayout o_m_TableLayout = (TableLayout) oLineupMainView.findViewById(R.id.lineup_home_m);

				o_m_TableLayout.addView(m_row);
				o_m_TableLayout.addView(s_row);
				o_m_TableLayout.addView(f_row);
				o_m_TableLayout.addView(f1_row);
			}
			else
			{
				o_t_TableLayout = (TableLayout) oLineupMainView.findViewById(R.id.lineup_guest_t);
				o_a_TableLayout = (TableLayout) oLineupMainView.findViewById(R.id.lineup_guest_a);
				TableLayout o_m_TableLayout = (TableLayout) oLineupMainView.findViewById(R.id.lineup_guest_m);
				
				o_m_TableLayout.addView(f1_row);
				o_m_TableLayout.addView(f_row);
				o_m_TableLayout.addView(s_row);
				o_m_TableLayout.addView(m_row);
			}
			o_t_TableLayout.addView(t_row);
			o_a_TableLayout.addView(a_row);

			// show change players...
			mvShowChangePlayers(oTeamData.getJSONObject("player").getJSONArray("change"), bIsHomeTeam);
		}
		catch(Exception e)
		{
			O2F_Log.gvLog(e.getMessage());			
		}
	}

	/**
	 * Hilfsmethode, welche die Spielerwechsel initialisiert. 
	 * @param oChangePlayersData 
	 * @param bIsHomeTeam
	 */
	private void mvShowChangePlayers(JSONArray oChangePlayersData, boolean bIsHomeTeam)
	{
		try
		{
			TableLayout oChangeTableLayout;
			if(bIsHomeTeam)
				oChangeTableLayout = (TableLayout) oLineupMainView.findViewById(R.id.lineup_home_change);
			else
				oChangeTableLayout = (TableLayout) oLineupMainView.findViewById(R.id.lineup_guest_change);
			
			TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
			// Substitutes fill two columns with n/2 rows rounded up. The left column takes indexes
			// from 0 upward, and the right column takes index n minus rows plus i. Example with 5:
			// 3 rows, left cells 0, 1 and a blank one, right cells 2, 3 and 4.
			int iRowCount = oChangePlayersData.length() / 2;
			if(oChangePlayersData.length() % 2 > 0)
				iRowCount++;
			
			for(int i=0; i<iRowCount; i++)
			{
				TextView oChangeTextLeft = (TextView) oInflater.inflate(R.layout.lineup_change_name, null);
				TextView oChangeTextRight = (TextView) oInflater.inflate(R.layout.lineup_change_name, null);
	
				// With an odd count the left cell of the last row stays empty, because the right
				// column already holds the extra entry.
				if(oChangePlayersData.length() % 2 > 0 && i == iRowCount - 1)
	         	oChangeTextLeft.setText("");
				else
					oChangeTextLeft.setText(oChangePlayersData.getJSONObject(i).getString("name"));

				if((oChangePlayersData.length() - iRowCount + i < oChangePlayersData.length()))
					oChangeTextRight.setText(oChangePlayersData.getJSONObject(oChangePlayersData.length() - iRowCount + i).getString("name"));
				
				oChangeTextRight.setGravity(Gravity.RIGHT);
				
				TableRow oChangeRow = new TableRow(this.oContext);
				
				oChangeRow.addView(oChangeTextLeft, 0, params);
				oChangeRow.addView(oChangeTextRight, 1, params);
	         
	         // Each home row is inserted at the top, so home rows appear in reverse order, while
	         // guest rows are appended.
	         if(bIsHomeTeam)
	         	oChangeTableLayout.addView(oChangeRow, 0);
	         else
	         	oChangeTableLayout.addView(oChangeRow);
			}
		}
		catch(Exception e)
		{
			O2F_Log.gvLog(e.getMessage());			
		}
	}

	/**
	 * Diese Hilfsmethode erzeugt die a_row 
	 * @param a_row
	 * @param params
	 * @param iViewCount 
	 */
	private void mInit_a_Row(TableRow a_row, TableRow.LayoutParams params, int iViewCount)
	{
		try
		{
			// mvShowPlayers calls this at most once per team, so the a row gets iViewCount
			// placeholders of the same size as those in the other rows.
			for(int j=0; j<iViewCount; j++)
			{
				View oDummyView = new View(oContext);
				android.widget.LinearLayout.LayoutParams a_oLayoutParams = new LinearLayout.LayoutParams(O2F_Utils.giGetPixelFromDP(this.oContext,54), O2F_Utils.giGetPixelFromDP(this.oContext,34));
				oDummyView.setLayoutParams(a_oLayoutParams);
				a_row.addView(oDummyView,j,params);
			}
		}
		catch(Exception e)
		{
			O2F_Log.gvLog(e.getMessage());			
		}
	}
	
	/**
	 * Getter für den CommentsListAdapter
	 * @return Listadapter für die Comments.
	 */
	public LivetickerCommentsListAdapter goGetCommentsListAdapter()
	{
		return this.oCommentsListAdapter;
	}
	
	@Override
	public int getCount()
	{
		// The page count is fixed: page 0 holds the comments and page 1 the lineup.
		return 2;
	}

	@Override
    public Object instantiateItem(ViewGroup container, int position)
    {
		View oView = null;
		try
		{
			if(position == 0)
			{
				// comments
				oView = (ListView)oInflater.inflate(R.layout.liveticker_comments_list, null);
				((ListView)oView).addFooterView(oMobileAd);
				// Rebuilding this page replaces both the adapter and the list view fields, so the
				// getters return the objects of the current page.
				this.oCommentsListAdapter = new LivetickerCommentsListAdapter(this.oContext);
				this.oCommentsListView = (ListView)oView;
				((ListView)oView).setAdapter(this.oCommentsListAdapter);
			}
			else if(position == 1)
			{
				this.oLineupMainView = this.oInflater.inflate(R.layout.lineup_view, null);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPurgeable = true;
				options.inInputShareable = true;

				// The pitch bitmap is decoded once and cached in the DataPool under a fixed key,
				// and later builds reuse it.
				if(!DataPool.goGetInstance().gbContainsImage("Spielfeld-res"))
					DataPool.goGetInstance().gvSetImage("Spielfeld-res", BitmapFactory.decodeResource(oContext.getResources(), R.drawable.spielfeld, options));
				Display display =((Activity) oContext).getWindowManager().getDefaultDisplay();
				// The pitch is scaled to the display width minus 50 dp while keeping its
				// proportions; its resulting height is stored for the lineup layout.
				int width = display.getWidth() - O2F_Utils.giGetPixelFromDP(oContext, 50);

				// bild immer an Displaybreite anpassen und Verhältnis beibehalten...
				Bitmap oScaledBitmap = O2F_BitmapExtractor.goGetInstance().goGetScaledBitmapByWidth("Spielfeld", DataPool.goGetInstance().goGetImage("Spielfeld-res"), width);
				
				this.iFieldHeight = oScaledBitmap.getHeight();
				ImageView oFieldImage = (ImageView)this.oLineupMainView.findViewById(R.id.lineup_field);
				oFieldImage.setImageBitmap(oScaledBitmap);
				oLineupScrollContainer = (RelativeLayout)this.oLineupMainView.findViewById(R.id.lineup_scroll_container);
				oView = this.oLineupMainView;
			}
			((ViewPager) container).addView(oView, 0);
		}
		catch(Exception e)
		{
			O2F_Log.gvLog(e.getMessage());			
		}
    	// If building fails, the exception is only logged, and the returned object may be null or
    	// a view that was never added to the pager.
    	return oView;
    }
	
	@Override
    public void destroyItem(ViewGroup collection, int position, Object view)
    {
		((ViewPager) collection).removeView((View)view);
    }

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		// instantiateItem returns the page view itself as the key, so equality with the view
		// decides the match.
		return view.equals(object);
	}
	
	/**
	 * Methode, die das ListView in der Page zurückgibt. Die Listview enthält die grafische Darstellung für die Kommentare.
	 * @return ListView, welche die Kommentare darstellt.
	 */
	public ListView goGetCommentsListView()
	{
		return this.oCommentsListView;
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	}

	@Override
	public void onPageSelected(int page)
	{
		// The cast fails for any other context, and in that case the page change is only logged.
		try
		{
			((LiveTickerDetailActivity)this.oContext).gvSetPage(page);
		}
		catch(Exception e)
		{
			O2F_Log.gvLog(e.getMessage());			
		}
   }

}
