/*
 * Feeds an expandable start-page list from one JSONArray whose entries are read by position: 0
 * news, 1 liveticker, 2 clubs, 3 the user's games and 4 an optional TDW entry shown as a video
 * cell. gvSetJSONData stores the array and, for groups 1 and 3, flattens nested data into lists of
 * section and item references. getChildrenCount, getChildType, getChild and onChildClick all index
 * those lists by child position, so the lists must be rebuilt before the list redraws. Groups 0 to
 * 3 end in a trailing "more" row when they hold data, so their counts are one larger than the
 * data. getChildView fills one of ten row layouts, and onChildClick turns a row into an Intent.
 */
package de.meldalio.FUSSBALL.DE.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import de.diomega.O2F.logging.O2F_Log;
import de.meldalio.FUSSBALL.DE.R;
import de.meldalio.FUSSBALL.DE.activity.BaseActivity;
import de.meldalio.FUSSBALL.DE.activity.StartClubTeamsListActivity;
import de.meldalio.FUSSBALL.DE.activity.StartLivetickerDetailActivity;
import de.meldalio.FUSSBALL.DE.activity.StartMyGamesDetailActivity;
import de.meldalio.FUSSBALL.DE.activity.StartNewsDetailActivity;
import de.meldalio.FUSSBALL.DE.activity.StartPageActivity;
import de.meldalio.FUSSBALL.DE.activity.VideoPlayerActivity;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;
import de.meldalio.FUSSBALL.DE.helper.SectionListViewRefItem;
import de.meldalio.FUSSBALL.DE.viewholder.AmateurTorViewHolder;
import de.meldalio.FUSSBALL.DE.viewholder.FavViewHoder;
import de.meldalio.FUSSBALL.DE.viewholder.LivetickerViewHolder;
import de.meldalio.FUSSBALL.DE.viewholder.MyGamesViewHolder;
import de.meldalio.FUSSBALL.DE.viewholder.NewsCellViewHolder;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as both the data adapter and the child-click handler for the same list, so row positions
 * mean the same thing in both roles.
 */
public class StartPageAdapter extends BaseExpandableListAdapter implements ExpandableListView.OnChildClickListener
{

	protected LayoutInflater oInflater = null;
	private Context oContext = null;
	/**
	 * Kept only so gvSetJSONData can expand the group whose data just arrived.
	 */
	private ExpandableListView oList = null;

	/**
	 * Starts empty, so getGroupCount returns 0 until the first gvSetJSONData call.
	 */
	private JSONArray oData = new JSONArray();
	/**
	 * Flattened rows of group 1: for each league, one section ref followed by one ref per game, in
	 * array order.
	 */
	private ArrayList<SectionListViewRefItem> oLivetickerDataRefs = null;
	/**
	 * Flattened rows of group 3: for each visited day key, one section ref followed by the refs of
	 * the matches at the chosen timestamp.
	 */
	private ArrayList<SectionListViewRefItem> oMyGamesDataRefs = null;
	private ArrayList<ArrayList<View>> aViewStore = null;

	// VIEW STRUCTURE
	private final static int TYPE_GROUP_HEADER = 0;
	/**
	 * Group view types are numbered separately from child types, so the values 0 and 1 occur in
	 * both sets without conflict.
	 */
	private final static int TYPE_NO_GROUP_HEADER = 1;

	/**
	 * Child type values run from 0 to 9 and must stay below getChildTypeCount.
	 */
	private final static int TYPE_SECTION_HEADER = 0;
	private final static int TYPE_NEWS_ITEM = 1;
	private final static int TYPE_NEWS_TEASER = 2;
	private final static int TYPE_LIVETICKER_ITEM = 3;
	private final static int TYPE_CLUB_ITEM = 4;
	private final static int TYPE_MYGAMES_ITEM = 5;
	private final static int TYPE_MORE_BTN = 6;
	private final static int TYPE_NO_CLUBS = 7;
	private final static int TYPE_NO_TEAMS = 8;
	private final static int TYPE_AMATEUR_GOAL = 9;

	/**
	 * Both ref lists start empty, so group 1 shows no rows until its data is set.
	 */
	public StartPageAdapter(Context oContext, ExpandableListView oList)
	{
		super();
		this.oContext = oContext;
		this.oList = oList;
		this.oInflater = LayoutInflater.from(oContext);
		this.oLivetickerDataRefs = new ArrayList<SectionListViewRefItem>();
		this.oMyGamesDataRefs = new ArrayList<SectionListViewRefItem>();
	}

	/**
	 * Synchronized so two deliveries cannot rebuild the ref lists at the same time; lGroupID
	 * chooses which ref list to rebuild and which group to expand.
	 */
	public synchronized void gvSetJSONData(JSONArray oData, int lGroupID)
	{
		// The whole array is replaced even when only one group changed; the ref list of the other
		// flattened group stays as built by an earlier call.
		this.oData = oData;
		int lLeague = 0;
		try
		{
			switch (lGroupID)
			{
			case 1:
				ArrayList<SectionListViewRefItem> oTmpLivetickerDataRefs = new ArrayList<SectionListViewRefItem>();
				// The game ids are read from aTickerDays.aLeagues, while getChild later resolves
				// rows against the top-level aLeagues and aGames of the same entry.
				JSONArray aLeagues = ((JSONObject) this.oData.get(lGroupID)).getJSONObject("aTickerDays").getJSONArray("aLeagues");

				for (int i = 0; i < aLeagues.length(); i++)
				{
					// A league without leagueRef gets section key "0".
					lLeague = 0;
					if (aLeagues.getJSONObject(i).has("leagueRef"))
					{
						lLeague = aLeagues.getJSONObject(i).getInt("leagueRef");
					}

					// The section key holds the leagueRef as text, and getChild parses it back as
					// an index into aLeagues.
					oTmpLivetickerDataRefs.add(new SectionListViewRefItem(String.valueOf(lLeague), true, ""));

					JSONArray aGames = aLeagues.getJSONObject(i).getJSONArray("aGames");
					for (int x = 0; x < aGames.length(); x++)
					{
						// Item rows keep the league index i as section key and "p" plus the game
						// id as item key, which getChild looks up in aGames; a game id of 17 gives
						// key "p17".
						oTmpLivetickerDataRefs.add(new SectionListViewRefItem(String.valueOf(i), false, "p" + aGames.getString(x)));
					}
				}
				// The new list replaces the old one only after a complete build, so an exception
				// part way through leaves the previous refs in place.
				this.oLivetickerDataRefs = oTmpLivetickerDataRefs;
				break;

			case 3:
				ArrayList<SectionListViewRefItem> oTmpGamesDataRefs = new ArrayList<SectionListViewRefItem>();
				// An empty entry adds no refs, and getChildrenCount then reports the single
				// no-teams row.
				if (((JSONObject) this.oData.get(lGroupID)).length() > 0)
				{
					JSONObject oMyGamesData = ((JSONObject) this.oData.get(lGroupID)).getJSONObject("aMatches");
					JSONObject oMyGamesMeta = ((JSONObject) this.oData.get(lGroupID)).getJSONObject("aMeta");
					int iMatchDate = 0;
					// A value of 0 adds no sections at all.
					if (oMyGamesMeta.getInt("lCountDaysBefore") != 0)
					{
						// The loop visits exactly two keys, "pN" and "pN-1"; with lCountDaysBefore
						// 3 it checks "p3" and then "p2", skipping any key that is absent.
						for (int i = oMyGamesMeta.getInt("lCountDaysBefore"); i >= oMyGamesMeta.getInt("lCountDaysBefore") - 1; i--)
						{
							if (oMyGamesData.optJSONArray("p" + String.valueOf(i)) != null)
							{
								// Reset for each key, so each day chooses its own timestamp.
								iMatchDate = 0;
								for (int iMatch = 0; iMatch < oMyGamesData.getJSONArray("p" + String.valueOf(i)).length(); iMatch++)
								{
									// For the key "pN-1" the latest timestamp wins; timestamps 500
									// and 700 give 700.
									if (i != oMyGamesMeta.getInt("lCountDaysBefore"))
									{
										if (iMatchDate < oMyGamesData.getJSONArray("p" + String.valueOf(i)).getJSONObject(iMatch).getInt("lMatchTimestamp"))
										{
											iMatchDate = oMyGamesData.getJSONArray("p" + String.valueOf(i)).getJSONObject(iMatch).getInt("lMatchTimestamp");
										}
									}
									else
									{
										// For the key "pN" the earliest timestamp wins, and 0
										// means none has been seen yet; timestamps 1000 and 900
										// give 900.
										if(iMatchDate == 0 || iMatchDate > oMyGamesData.getJSONArray("p" + String.valueOf(i)).getJSONObject(iMatch).getInt("lMatchTimestamp")){
											iMatchDate = oMyGamesData.getJSONArray("p" + String.valueOf(i)).getJSONObject(iMatch).getInt("lMatchTimestamp");
										}
									}

								}

								// The section row stores the chosen timestamp as its item key, and
								// gsGetSectionHeaderText compares it with the current time.
								oTmpGamesDataRefs.add(new SectionListViewRefItem("p" + String.valueOf(i), true, String.valueOf(iMatchDate)));
								for (int iMatch = 0; iMatch < oMyGamesData.getJSONArray("p" + String.valueOf(i)).length(); iMatch++)
								{
									// Every match that shares the chosen timestamp gets a row in
									// array order, with its array index as item key, so ties yield
									// several rows under one header.
									if (iMatchDate == oMyGamesData.getJSONArray("p" + String.valueOf(i)).getJSONObject(iMatch).getInt("lMatchTimestamp"))
									{
										oTmpGamesDataRefs.add(new SectionListViewRefItem("p" + String.valueOf(i), false, String.valueOf(iMatch)));
									}
								}

							}
						}
					}
				}
				this.oMyGamesDataRefs = oTmpGamesDataRefs;
				break;
			}

			// Expands the group first and then notifies the list, so the new children are laid
			// out.
			this.oList.expandGroup(lGroupID);

			this.notifyDataSetChanged();

		}
		catch (Exception oErr)
		{
			// Any failure is logged, and neither the expand nor the notification happens for this
			// call.
			O2F_Log.gvLog(oErr.getMessage());
		}

	}

	/**
	 * Returns a JSONObject, or, for group 3 section rows, the timestamp string; returns null when
	 * the lookup throws, for example for a trailing "more" row that has no data behind it.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		Object object = null;
		switch (groupPosition)
		{
		case 0:
			try
			{
				// News items are keyed "p0", "p1" and so on, so a child position maps straight to
				// its key; the teaser is "p0".
				object = ((JSONObject) oData.get(groupPosition)).getJSONObject("p" + String.valueOf(childPosition));
			}
			catch (Exception oErr)
			{
				O2F_Log.gvLog(oErr.getMessage());
			}
			break;
		case 1:
			try
			{
				// Section rows resolve to a league object, while game rows resolve to a game
				// object inside aGames.
				if (oLivetickerDataRefs.get(childPosition).gbIsSection())
				{
					JSONArray aLeagues = ((JSONObject) oData.get(groupPosition)).getJSONArray("aLeagues");
					String sSectionKey = oLivetickerDataRefs.get(childPosition).gsGetSectionKey();
					object = (JSONObject) aLeagues.get(Integer.parseInt(sSectionKey));
				}
				else
				{
					String sItemKey = oLivetickerDataRefs.get(childPosition).gsGetItemKey();
					object = ((JSONObject) oData.get(groupPosition)).getJSONObject("aGames").getJSONObject(sItemKey);
				}
			}
			catch (Exception oErr)
			{
				O2F_Log.gvLog(oErr.getMessage());
			}
			break;
		case 2:
			try
			{
				object = ((JSONArray) oData.get(groupPosition)).getJSONObject(childPosition);
			}
			catch (Exception oErr)
			{
				O2F_Log.gvLog(oErr.getMessage());
			}
			break;
		case 3:
			try
			{
				if (oMyGamesDataRefs.get(childPosition).gbIsSection())
				{
					// A section row carries no JSON of its own, so its stored timestamp string is
					// returned.
					object = oMyGamesDataRefs.get(childPosition).gsGetItemKey();
				}
				else
				{
					String sSectionKey = oMyGamesDataRefs.get(childPosition).gsGetSectionKey();
					String sItemKey = oMyGamesDataRefs.get(childPosition).gsGetItemKey();
					// The section key names the day array, for example "p3", and the item key is
					// the match index inside it.
					object = ((JSONObject) oData.get(groupPosition)).getJSONObject("aMatches").getJSONArray(sSectionKey).getJSONObject(Integer.parseInt(sItemKey));
				}
			}
			catch (Exception oErr)
			{
				O2F_Log.gvLog(oErr.getMessage());
			}
			break;

		case 4:
			try
			{
				// Group 4 has at most one child, so childPosition is ignored.
				object = ((JSONObject) oData.get(groupPosition)).getJSONObject("TDW");
			}
			catch (Exception oErr)
			{
				O2F_Log.gvLog(oErr.getMessage());
			}
			break;
		}
		return object;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		// Positions double as ids, matching hasStableIds returning true.
		return childPosition;
	}

	/**
	 * Reuses oView when Android passes one of the same child type; otherwise a layout is inflated
	 * for that type.
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View oView, ViewGroup parent)
	{
		O2F_Log.gvLog("ImageCache Count : " + DataPool.goGetInstance().giGetCacheCount());

		// Ermittle lChildType
		try
		{
			// Any exception while binding is logged, and the view is returned as far as it was
			// filled, or null if inflation had not happened yet.
			int lChildType = getChildType(groupPosition, childPosition);
			switch (lChildType)
			{
			case StartPageAdapter.TYPE_NEWS_ITEM:

				if (oView == null)
				{
					oView = this.oInflater.inflate(R.layout.news_cellview, null);
				}
				// A new view holder is created on every bind instead of being stored in the view's
				// tag.
				NewsCellViewHolder oNewsCellViewHolder = new NewsCellViewHolder(oView, oContext);
				oNewsCellViewHolder.gvFillCell((JSONObject) this.getChild(groupPosition, childPosition), false);
				break;
			case StartPageAdapter.TYPE_NEWS_TEASER:
				if (oView == null)
				{
					oView = this.oInflater.inflate(R.layout.start_news_teaser_cell, null);
				}
				NewsCellViewHolder oNewsCellTeaserViewHolder = new NewsCellViewHolder(oView, oContext);
				// The teaser uses the same holder as other news rows, with the flag set to true to
				// select the teaser fill.
				oNewsCellTeaserViewHolder.gvFillCell((JSONObject) this.getChild(groupPosition, childPosition), true);
				break;
			case StartPageAdapter.TYPE_LIVETICKER_ITEM:
				if (oView == null)
				{
					oView = this.oInflater.inflate(R.layout.profi_result_cellview, null);
				}
				LivetickerViewHolder oLivetickerViewHolder = new LivetickerViewHolder(oView, oContext);
				oLivetickerViewHolder.gvFillCell((JSONObject) this.getChild(groupPosition, childPosition));
				break;
			case StartPageAdapter.TYPE_SECTION_HEADER:
				if (oView == null)
				{
					oView = this.oInflater.inflate(R.layout.startpage_section_header, null);
				}

				TextView oHeaderText = (TextView) oView.findViewById(R.id.startpage_section_header);
				oHeaderText.setText(gsGetSectionHeaderText(groupPosition, childPosition));
				break;
			case StartPageAdapter.TYPE_MORE_BTN:
				if (oView == null)
				{
					oView = this.oInflater.inflate(R.layout.start_more_btn, null);
				}

				O2F_Log.gvLog("convertView : gid:" + groupPosition + "cid:" + childPosition);

				TextView oMoreText = (TextView) oView.findViewById(R.id.result_cell_text);
				// The tag from giGetViewTag both chooses the button text and is stored on the view
				// along with a menu id, which identifies the section the "more" row belongs to.
				oMoreText.setText(gsGetMoreButtonText(giGetViewTag(groupPosition)));
				oView.setTag(giGetViewTag(groupPosition));
				oView.setId(giGetViewID(groupPosition));
				break;
			case StartPageAdapter.TYPE_CLUB_ITEM:

				if (oView == null)
				{
					oView = this.oInflater.inflate(R.layout.fav_list_cell, null);
				}
				// The row position is handed to the holder along with the club name.
				FavViewHoder oFavViewHoder = new FavViewHoder(oView, oContext, false, childPosition);
				oFavViewHoder.gvFillCell(((JSONObject) this.getChild(groupPosition, childPosition)).getString("sName"));

				break;
			case StartPageAdapter.TYPE_MYGAMES_ITEM:
				if (oView == null)
				{
					oView = this.oInflater.inflate(R.layout.mygames_cell, null);
				}
				MyGamesViewHolder oMyGamesViewHolder = new MyGamesViewHolder(oView, oContext);
				// The context must be a StartPageActivity to provide the team id list; any other
				// context throws ClassCastException, which is caught and logged.
				oMyGamesViewHolder.gvFillCell((JSONObject) this.getChild(groupPosition, childPosition), ((StartPageActivity) oContext).goGetTeamIDList(), true);
				break;
			case StartPageAdapter.TYPE_NO_CLUBS:
				if (oView == null)
				{
					oView = this.oInflater.inflate(R.layout.start_no_favs, null);
				}
				TextView oNoClubsFooterButton = (TextView) oView.findViewById(R.id.result_cell_text);
				View oButton = oView.findViewById(R.id.no_favs_button);
				// Both placeholder rows give their button tag 3 and the club menu id, the same
				// pair giGetViewTag and giGetViewID give the club group's "more" row.
				oNoClubsFooterButton.setText("alle Vereine");
				oButton.setTag(3);
				oButton.setId(R.id.menu_btn_myclub);
				break;
			case StartPageAdapter.TYPE_NO_TEAMS:
				if (oView == null)
				{
					oView = oInflater.inflate(R.layout.start_no_favteams, null);
				}
				TextView oNoTeamsFooterButton = (TextView) oView.findViewById(R.id.result_cell_text);
				View oTeamsButton = oView.findViewById(R.id.no_favs_button);
				oNoTeamsFooterButton.setText("alle Vereine");
				oTeamsButton.setTag(3);
				oTeamsButton.setId(R.id.menu_btn_myclub);
				break;
			case StartPageAdapter.TYPE_AMATEUR_GOAL:
				if (oView == null)
				{
					oView = this.oInflater.inflate(R.layout.news_cellview, null);
				}
				AmateurTorViewHolder oAmateurTorViewHolder = new AmateurTorViewHolder(oView, oContext);
				oAmateurTorViewHolder.gvFillCell((JSONObject) this.getChild(groupPosition, childPosition));
				break;

			}
		}
		catch (Exception oErr)
		{
			O2F_Log.gvLog(oErr.getMessage());
		}
		return oView;
	}

	/**
	 * Android requires every value returned by getChildType to be below this count, and ten covers
	 * the constants 0 to 9.
	 */
	@Override
	public int getChildTypeCount()
	{
		// Es müssen mindestens 10. Da sonst recycling doof funkzt
		return 10;
	}

	/**
	 * Worked case for group 0 with three news items: the count is 4, so row 0 is the teaser, rows
	 * 1 and 2 are news items and row 3 is the "more" button.
	 */
	@Override
	public int getChildType(int groupPosition, int childPosition)
	{
		// Groups not listed below fall back to 0, which is TYPE_SECTION_HEADER.
		int lRet = 0;
		// Ermittle lChildType
		switch (groupPosition)
		{
		case 2:

			// A single child means the club array is empty and only the placeholder row exists.
			if (getChildrenCount(groupPosition) == 1)
			{
				lRet = StartPageAdapter.TYPE_NO_CLUBS;
			}
			else
			{
				if (childPosition == getChildrenCount(groupPosition) - 1)
				{
					lRet = StartPageAdapter.TYPE_MORE_BTN;
				}
				else
				{
					lRet = StartPageAdapter.TYPE_CLUB_ITEM;
				}
			}
			break;
		// Group 1 has no placeholder row, because an empty ref list gives a count of 0 and this
		// method is not reached.
		case 1:
			// ist letzter Eintrag
			if (childPosition == getChildrenCount(groupPosition) - 1)
			{
				lRet = StartPageAdapter.TYPE_MORE_BTN;
				return lRet;
			}
			else
			{
				// Section Header
				if (oLivetickerDataRefs.get(childPosition).gbIsSection())
				{
					lRet = StartPageAdapter.TYPE_SECTION_HEADER;
				}
				else
				{
					// Result cell
					lRet = StartPageAdapter.TYPE_LIVETICKER_ITEM;
				}
				return lRet;
			}

		case 3:
			// A count of 1 also occurs when group 3 has data but no refs were built, and that case
			// shows the no-teams row as well.
			if (getChildrenCount(groupPosition) == 1)
			{
				lRet = StartPageAdapter.TYPE_NO_TEAMS;
			}
			else
			{
				if (childPosition == getChildrenCount(groupPosition) - 1)
				{
					lRet = StartPageAdapter.TYPE_MORE_BTN;
				}
				else
				{
					if (oMyGamesDataRefs.get(childPosition).gbIsSection())
					{
						lRet = StartPageAdapter.TYPE_SECTION_HEADER;
					}
					else
					{
						lRet = StartPageAdapter.TYPE_MYGAMES_ITEM;
					}
				}
			}
			break;
		case 0:
			if (childPosition == 0)
			{
				lRet = StartPageAdapter.TYPE_NEWS_TEASER;
			}
			else
			{
				if (childPosition == getChildrenCount(groupPosition) - 1)
				{
					lRet = StartPageAdapter.TYPE_MORE_BTN;
				}
				else
				{
					lRet = StartPageAdapter.TYPE_NEWS_ITEM;
				}

			}
			break;

		case 4:
			// The amateur goal group has at most one row, so its type does not depend on the
			// position.
			lRet = StartPageAdapter.TYPE_AMATEUR_GOAL;
		}
		return lRet;
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{

		int iRet = 0;
		try
		{
			switch (groupPosition)
			{
			case 0:
				if (((JSONObject) oData.get(groupPosition)).length() != 0)
				{
					// One extra row for the "more" button; five news entries give six children.
					iRet = ((JSONObject) oData.get(groupPosition)).length() + 1;
				}
				else
				{
					iRet = ((JSONObject) oData.get(groupPosition)).length();
				}
				break;
			case 1:
				if (oLivetickerDataRefs.size() != 0)
				{
					// The trailing row is added only when there is at least one liveticker row.
					iRet = oLivetickerDataRefs.size() + 1;
				}
				else
				{
					iRet = oLivetickerDataRefs.size();
				}
				break;
			case 2:
				if (((JSONArray) oData.get(groupPosition)).length() > 0)
				{
					iRet = ((JSONArray) oData.get(groupPosition)).length() + 1;
				}
				else
				{
					// Placeholder row for "no clubs".
					iRet = 1;
				}
				break;
			case 3:
				// Emptiness is judged from the raw entry, while the count comes from the flattened
				// refs.
				if (((JSONObject) oData.get(groupPosition)).length() > 0)
				{
					iRet = oMyGamesDataRefs.size() + 1;
				}
				else
				{
					iRet = 1;
				}
				break;
			case 4:
				// optJSONObject returns null for a missing key instead of throwing, so a missing
				// TDW gives 0 children quietly.
				if (((JSONObject) oData.get(groupPosition)).optJSONObject("TDW") != null)
				{
					iRet = 1;
				}
				else
				{
					iRet = 0;
				}
				break;
			}
		}
		catch (JSONException oErr)
		{
			O2F_Log.gvLog(oErr.getMessage());
		}
		return iRet;
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		Object object = null;
		try
		{
			object = (JSONObject) oData.get(groupPosition);
		}
		catch (Exception oErr)
		{
			O2F_Log.gvLog(oErr.getMessage());
		}
		return object;
	}

	@Override
	public int getGroupCount()
	{
		// The group count follows the array length; positions above 4 match no case in
		// getChildrenCount and so have no children.
		return oData.length();
	}

	@Override
	public int getGroupTypeCount()
	{
		// Two types let a recycled header view never be passed to a group that shows none, and the
		// reverse.
		return 2;
	}

	/**
	 * Group 0 never shows a header, group 1 shows one only when liveticker refs exist, and every
	 * other group shows one only when it has children.
	 */
	@Override
	public int getGroupType(int groupPosition)
	{

		switch (groupPosition)
		{
		case 0:
			return StartPageAdapter.TYPE_NO_GROUP_HEADER;
		case 1:
			if (this.oLivetickerDataRefs.size() != 0)
			{
				return StartPageAdapter.TYPE_GROUP_HEADER;
			}
			else
			{
				return StartPageAdapter.TYPE_NO_GROUP_HEADER;
			}
		default:
			if (this.getChildrenCount(groupPosition) > 0)
			{
				return StartPageAdapter.TYPE_GROUP_HEADER;
			}
			else
			{
				return StartPageAdapter.TYPE_NO_GROUP_HEADER;
			}
		}
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	/**
	 * Headed groups get a title from gsGetGroupHeaderText; the others get an empty view so that
	 * nothing shows above their rows.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View oView, ViewGroup parent)
	{
		int lGroupType = 0;
		try
		{
			lGroupType = getGroupType(groupPosition);
			switch (lGroupType)
			{
			case StartPageAdapter.TYPE_GROUP_HEADER:
				if (oView == null)
				{
					oView = this.oInflater.inflate(R.layout.start_group_header, null);
				}

				TextView oHeaderText = (TextView) oView.findViewById(R.id.start_group_header);
				oHeaderText.setText(gsGetGroupHeaderText(groupPosition));
				break;
			case StartPageAdapter.TYPE_NO_GROUP_HEADER:
				if (oView == null)
				{
					// A bare View takes up no content space, which hides the header of groups
					// without one.
					oView = new View(oContext);
				}
				break;

			}
		}
		catch (Exception oErr)
		{
			O2F_Log.gvLog(oErr.getMessage());
		}
		return oView;
	}

	@Override
	public boolean hasStableIds()
	{
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}

	/**
	 * Returns false in every case, so the list goes on with its own click handling after this
	 * method.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
	{
		Intent oIntent = null;
		try
		{
			switch (groupPosition)
			{
			case 0:
				((BaseActivity) oContext).gvSetShouldLoadData(false);
				// The news fields are read from the nested preview and detail objects; a missing
				// field throws, and the click is then only logged.
				JSONObject oNewsData = (JSONObject) getChild(groupPosition, childPosition);
				oIntent = new Intent(oContext, StartNewsDetailActivity.class);
				oIntent.putExtra("sTopline", oNewsData.getJSONObject("preview").getJSONObject("topline").getString("value"));
				oIntent.putExtra("sDate", oNewsData.getJSONObject("preview").getJSONObject("date").getString("value"));
				oIntent.putExtra("sHeadLine", oNewsData.getJSONObject("detail").getJSONObject("headline").getString("value"));
				oIntent.putExtra("sText", oNewsData.getJSONObject("detail").getJSONObject("text").getString("value"));
				oIntent.putExtra("sImageURL", oNewsData.getJSONObject("detail").getJSONObject("imageUrl").getString("value"));
				// The detail screen is pushed into the "startseite" main group under a key instead
				// of being started directly.
				DataPool.goGetInstance().goGetMainGroups().get("startseite").gvAddNewActivity(oIntent, "newsDetail");
				break;

			case 1:

				// Clicks on league section rows do nothing.
				if (!oLivetickerDataRefs.get(childPosition).gbIsSection())
				{
					oIntent = new Intent(oContext, StartLivetickerDetailActivity.class);
					JSONObject oLivetickerData = (JSONObject) getChild(groupPosition, childPosition);
					oIntent.putExtra("tid", oLivetickerData.getString("tid"));
					oIntent.putExtra("sTime", oLivetickerData.getString("sTime"));
					oIntent.putExtra("sHomeTeam", oLivetickerData.getString("sHomeTeam"));
					oIntent.putExtra("sHomeGuest", oLivetickerData.getString("sGuestTeam"));
					oIntent.putExtra("sHomeLogoURL", oLivetickerData.getString("sHomeLogoURL"));
					oIntent.putExtra("sGuestLogoURL", oLivetickerData.getString("sGuestLogoURL"));
					((BaseActivity) oContext).gvSetShouldLoadData(false);
					DataPool.goGetInstance().goGetMainGroups().get("startseite").gvAddNewActivity(oIntent, "liveticker_detail");
				}
				break;

			case 2:
				// A single child is the no-clubs placeholder, whose click is ignored here.
				if (getChildrenCount(groupPosition) != 1)
				{
					JSONObject oClubData = (JSONObject) getChild(groupPosition, childPosition);
					oIntent = new Intent(oContext, StartClubTeamsListActivity.class);
					oIntent.putExtra("sClubID", oClubData.getString("sVereinid"));
					oIntent.putExtra("sClub", oClubData.getString("sName"));
					DataPool.goGetInstance().goGetMainGroups().get("startseite").gvAddNewActivity(oIntent, "StartClubTeamList");
				}
				break;
			case 3:

				if (getChildrenCount(groupPosition) != 1)
				{
					((BaseActivity) oContext).gvSetShouldLoadData(false);
					// gvSetShouldLoadData(false) has already been called at this point, even when
					// the clicked row is a section header that opens nothing.
					if (!oMyGamesDataRefs.get(childPosition).gbIsSection())
					{
						String sItemKey = oMyGamesDataRefs.get(childPosition).gsGetItemKey();
						String sGroupKey = oMyGamesDataRefs.get(childPosition).gsGetSectionKey();
						((BaseActivity) oContext).gvSetShouldLoadData(false);

						oIntent = new Intent(oContext, StartMyGamesDetailActivity.class);
						// The detail screen receives the day key and the match index rather than
						// the match data itself.
						oIntent.putExtra("sGameIndex", sItemKey);
						oIntent.putExtra("sSectionIndex", sGroupKey);
						oIntent.putExtra("sIDList", ((StartPageActivity) oContext).gsGetIDList());
						oIntent.putExtra("sATILevel2ID", "7");
						oIntent.putExtra("sMatchday", "");

						DataPool.goGetInstance().goGetMainGroups().get("startseite").gvAddNewActivity(oIntent, "StartMyGamesGameDetail");
					}
				}
				break;
			case 4:
				// Unlike the other groups, the video player is started directly on the activity.
				JSONObject oAmateurData = (JSONObject) getChild(groupPosition, childPosition);
				oIntent = new Intent(oContext, VideoPlayerActivity.class);
				oIntent.putExtra("sVideoTag", ((StartPageActivity) oContext).gsGetVideoTag());
				oIntent.putExtra("sVideoUrl", oAmateurData.getString("URL"));
				oIntent.putExtra("sATIPixelTag", "amateurtor");
				oIntent.putExtra("sATILevel2ID", "7");
				((BaseActivity) oContext).startActivity(oIntent);
				break;
			}
		}
		catch (Exception oErr)
		{
			O2F_Log.gvLog(oErr.getMessage());
		}
		return false;
	}

	/**
	 * Maps a group to the tag of its "more" row: 0 gives 1, 1 gives 4, 2 gives 3 and 3 gives 7;
	 * any other group gives 0.
	 */
	private int giGetViewTag(int groupPosition)
	{
		int iRet = 0;
		switch (groupPosition)
		{
		case 0:
			iRet = 1;
			break;
		case 2:
			iRet = 3;
			break;
		case 3:
			iRet = 7;
			break;
		case 1:
			iRet = 4;
			break;
		}

		return iRet;
	}

	/**
	 * Maps a group to the menu id assigned to its "more" row; groups without a mapping get 0.
	 */
	private int giGetViewID(int groupPosition)
	{
		int iRet = 0;
		switch (groupPosition)
		{
		case 0:
			iRet = R.id.menu_btn_news;
			break;
		case 2:
			iRet = R.id.menu_btn_myclub;
			break;
		case 3:
			iRet = R.id.menu_btn_mygames;
			break;
		case 1:
			iRet = R.id.menu_btn_liveticker;
			break;
		}

		return iRet;
	}

	/**
	 * Tags 4 and 7 share the same text; an unknown tag gives an empty string.
	 */
	private String gsGetMoreButtonText(int iTag)
	{
		String sRet = "";
		switch (iTag)
		{
		case 1:
			sRet = "alle News";

			break;
		case 4:
			sRet = "alle Spiele";

			break;
		case 7:
			sRet = "alle Spiele";

			break;
		case 3:
			sRet = "alle Vereine";

			break;
		default:
			break;
		}

		O2F_Log.gvLog("MoreButton Text: " + sRet);
		return sRet;
	}

	/**
	 * Section headers exist only in groups 1 and 3; other groups get an empty string.
	 */
	private String gsGetSectionHeaderText(int groupPosition, int childPosition)
	{
		String sRet = "";
		JSONObject oJSON = null;
		Date now = new Date();
		switch (groupPosition)
		{
		case 3:
			// Compares a timestamp in seconds with the current time in milliseconds divided by
			// 1000; 900 against a current value of 1000 gives the "last game" text, and equal
			// values also count as past.
			if (Integer.parseInt((String) getChild(groupPosition, childPosition)) > (now.getTime() / 1000))
			{
				sRet = "Nächstes Spiel deiner Favoriten:";
			}
			else
			{
				sRet = "Letztes Spiel deiner Favoriten:";

			}
			break;
		case 1:
			try
			{
				oJSON = (JSONObject) getChild(groupPosition, childPosition);
				sRet = oJSON.getString("sName");
			}
			catch (Exception oErr)
			{
				O2F_Log.gvLog(oErr.getMessage());
			}
			break;
		default:
			break;
		}

		return sRet;
	}

	/**
	 * Groups 0 and any position above 4 get an empty title, but group 0 never shows its header
	 * anyway.
	 */
	private String gsGetGroupHeaderText(int groupPosition)
	{
		String sRet = "";
		switch (groupPosition)
		{
		case 4:
			sRet = "Amateurtor der Woche";
			break;
		case 1:
			try
			{
				// Heute
				if (((JSONObject) this.oData.get(groupPosition)).getInt("lTickerday") == 0)
				{
					// A tickerday of 0 produces the "today" title; any other value produces the
					// "upcoming" title. Both add the day's name and date from aTickerDays.
					sRet = "Heute Live ( " + ((JSONObject) this.oData.get(groupPosition)).getJSONObject("aTickerDays").getString("sName") + ", "
							+ ((JSONObject) this.oData.get(groupPosition)).getJSONObject("aTickerDays").getString("sDatum") + " )";
				}
				else
				{
					sRet = "Demnächst Live ( " + ((JSONObject) this.oData.get(groupPosition)).getJSONObject("aTickerDays").getString("sName") + ", "
							+ ((JSONObject) this.oData.get(groupPosition)).getJSONObject("aTickerDays").getString("sDatum") + " )";
				}
			}
			catch (Exception oErr)
			{
				O2F_Log.gvLog(oErr.getMessage());
			}
			break;
		case 2:
			sRet = "Mein Verein";
			break;
		case 3:
			sRet = "Meine Spiele";
			break;

		}

		return sRet;
	}
}
