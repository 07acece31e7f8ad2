/*
 * Hosts a stack of child activities inside one tab and shows only the top child's window.
 * gvAddNewActivity pushes a child's decor view onto history and maps the view to its activity ID
 * in oIDList. Each child is expected to push one header through gvAddHeaderInfos, so history and
 * oHeaderInfos grow and shrink together. back, the lifecycle callbacks and gvClearHistory find the
 * top child through these structures and forward pause and resume to it by hand. The group
 * registers itself in the data pool under the sGroupKey extra so that children can reach it.
 */
package de.meldalio.FUSSBALL.DE.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import de.diomega.O2F.logging.O2F_Log;
import de.infonline.lib.IOLSession;
import de.meldalio.FUSSBALL.DE.R;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;
import de.meldalio.FUSSBALL.DE.datahandling.LoaderQueue;
import de.meldalio.FUSSBALL.DE.helper.NavigationControllerItem;
import de.meldalio.FUSSBALL.DE.utility.Pixel;

import java.util.ArrayList;
import java.util.Hashtable;

public class NavigationGroup extends ActivityGroup
{

	/**
	 * Decor views of the stacked children, root first; the last entry is the view shown.
	 */
	private ArrayList<View> history = null;
	private ArrayList<NavigationControllerItem> oHeaderInfos = null;
	/**
	 * Maps each child's decor view back to the ID it was started with, which is needed to fetch or
	 * destroy that child.
	 */
	private Hashtable<View, String> oIDList = null;
		
	public void gvAddNewActivity(Intent oIntent, String sActivityID)
	{
		try
		{
			O2F_Log.gvLog("gvAddNewActivity");
			oIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Window subActivity = getLocalActivityManager().startActivity(sActivityID, oIntent);
			View view = subActivity.getDecorView();
			oIDList.put(view, sActivityID);
			history.add(view);
			this.setContentView(view);
			O2F_Log.gvLog("gvAddNewActivity history.size(): "+String.valueOf(history.size()));
			// The child below the new one is paused explicitly, since the group forwards lifecycle
			// calls only to the top view.
			if (history.size()>1)
				((BaseActivity)getLocalActivityManager().getActivity(oIDList.get(history.get(history.size()-2)))).onPause();

		}
		catch (Exception e)
		{
			O2F_Log.gvLog(e.getMessage());
		}
	}
	
	public void gvAddHeaderInfos(NavigationControllerItem oInfos)
	{
		try
		{
			O2F_Log.gvLog("gvAddHeaderInfos: "+oInfos.toString());
			oHeaderInfos.add(oInfos);
			// The newest header is the one shown.
			DataPool.goGetInstance().goGetMainActivityRef().gvSetHeader(oHeaderInfos.get(oHeaderInfos.size()-1));
			O2F_Log.gvLog("oHeaderInfos.size(): "+String.valueOf(oHeaderInfos.size()));

		}
		catch (Exception e)
		{
			O2F_Log.gvLog(e.getMessage());
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		O2F_Log.gvLog("onCreate Group: ");
		super.onCreate(savedInstanceState);
		this.history = new ArrayList<View>();
		this.oHeaderInfos = new ArrayList<NavigationControllerItem>();
		this.oIDList = new Hashtable<View, String>();
		String sGroupKey;
		try
		{
			sGroupKey = getIntent().getCharSequenceExtra("sGroupKey").toString();
			O2F_Log.gvLog("sGroupKey: "+sGroupKey);
			// Children look the group up by this key, for example "mygames". A missing extra
			// throws inside the try and is only logged.
			DataPool.goGetInstance().goGetMainGroups().put(sGroupKey, this);
		}
		catch (Exception e)
		{
			O2F_Log.gvLog(e.getMessage());
		}
	}

	@Override
	public void onResume()
	{
		O2F_Log.gvLog("onResume GROUP");
		try
		{
			super.onResume();
			// An empty stack means no child has started yet, so only the group itself resumes.
			if (history.size()>0)
			{
				DataPool.goGetInstance().goGetMainActivityRef().gvSetHeader(this.oHeaderInfos.get(this.oHeaderInfos.size()-1));
				((BaseActivity)getLocalActivityManager().getActivity(oIDList.get(history.get(history.size()-1)))).onResume();
			}
		}
		catch (Exception e)
		{
			O2F_Log.gvLog(e.getMessage());
		}
	}
	
	@Override
	public void onPause()
	{
		O2F_Log.gvLog("onPause GROUP");
		try
		{
			super.onPause();
			if (history.size()>0)
				((BaseActivity)getLocalActivityManager().getActivity(oIDList.get(history.get(history.size()-1)))).onPause();
		}
		catch (Exception e)
		{
			O2F_Log.gvLog(e.getMessage());
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Session start is reported only while the flag is false. If the call throws, measurement
		// is initialised with the global context and the call is retried once.
		if (!Pixel.getAGOFFlag())
		{
			try
			{
				IOLSession.onActivityStart();
			}
			catch (Exception e)
			{
				Pixel.gvInitAGOF(DataPool.goGetInstance().goGetGlobalContext());
				IOLSession.onActivityStart();
			}
		}
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		if (!Pixel.getAGOFFlag())
		{
			try
			{
				IOLSession.onActivityStop();
			}
			catch (Exception e)
			{
				Pixel.gvInitAGOF(DataPool.goGetInstance().goGetGlobalContext());
				IOLSession.onActivityStop();
			}
		}
	}

	public void back()
	{
		O2F_Log.gvLog("oHeaderInfos.size(): "+String.valueOf(oHeaderInfos.size()));
		O2F_Log.gvLog("back");
		try
		{
			// The stack is popped only above the root. At the root, the "startseite" group
			// finishes and any other group switches to the first tab.
			if (history.size() > 1)
			{
				((ViewGroup) history.get(history.size()-1)).removeAllViewsInLayout();
				((ViewGroup) history.get(history.size()-1)).removeAllViews();
				// The child is destroyed by its ID before its mapping is removed, and the mapping
				// is removed before the view leaves history, because both lookups read the current
				// top view.
				getLocalActivityManager().destroyActivity(oIDList.get(history.get(history.size()-1)), true);
				
				oIDList.remove(history.get(history.size()-1));
				history.remove(history.size() - 1);
				
				this.setContentView(history.get(history.size() - 1));
				O2F_Log.gvLog("oHeaderInfos title: "+this.oHeaderInfos.get(this.oHeaderInfos.size()-1).gsGetHeaderTitle());
				// One header is popped per view to keep the two stacks aligned; the new top header
				// and child are then restored.
				this.oHeaderInfos.remove(this.oHeaderInfos.size()-1);
				DataPool.goGetInstance().goGetMainActivityRef().gvSetHeader(this.oHeaderInfos.get(this.oHeaderInfos.size()-1));
				((BaseActivity)getLocalActivityManager().getActivity(oIDList.get(history.get(history.size()-1)))).onResume();

			}
			else
			{
				if (this.getIntent().getExtras().getString("sGroupKey").equalsIgnoreCase("startseite"))
				{
					try
					{
						// Cache times are cleared before finishing; a failure here is logged and
						// does not prevent finish.
						LoaderQueue.goGetInstance().gvClearCacheTimes();
					}
					catch (Exception e)
					{
						O2F_Log.gvLog(e.getMessage());
					}
					finish();
				}
				else
				{
					MainTabActivity oMain = DataPool.goGetInstance().goGetMainActivityRef();
					oMain.gvChangeTabByTag(0, (Button) oMain.findViewById(R.id.menu_btn_start));
				}
			}
		}
		catch (Exception e)
		{
			O2F_Log.gvLog(e.getMessage());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		O2F_Log.gvLog("onKeyDown Group");
		// Back is always consumed, and back() is skipped when gbCloseMenu returns true.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (!DataPool.goGetInstance().goGetMainActivityRef().gbCloseMenu())
				back();
			return true;
		}
		else
			return super.onKeyDown(keyCode, event);
	}

	/**
	 * Pops everything above the root view and header and destroys those screens. This throws if
	 * history is empty.
	 */
	public void gvClearHistory()
	{
		View oFirstView = this.history.get(0);
		// Walks down from the top to index 1, so the root child is never destroyed. oIDList.remove
		// returns the ID it drops, which goes straight to destroyActivity.
		for (int i = history.size()-1; i > 0; i--)
			getLocalActivityManager().destroyActivity(oIDList.remove(history.get(i)), true);
		// The root header is kept aside before both stacks are cleared and refilled with only the
		// root entries.
		NavigationControllerItem oFirstHeaderView = this.oHeaderInfos.get(0);
		this.history.clear();
		this.oHeaderInfos.clear();
		this.history.add(oFirstView);
		this.oHeaderInfos.add(oFirstHeaderView);
		this.setContentView(history.get(history.size() - 1));
		DataPool.goGetInstance().goGetMainActivityRef().gvSetHeader(this.oHeaderInfos.get(this.oHeaderInfos.size()-1));
	}
}
