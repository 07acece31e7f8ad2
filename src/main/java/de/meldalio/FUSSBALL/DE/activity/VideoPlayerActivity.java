/*
 * Plays the video from the "sVideoUrl" extra in an AdtechVideoView configured with pre-roll and
 * post-roll ads and a bottom overlay ad, but only when LoaderQueue reports the device online.
 * Otherwise videoView and the dialog stay null, which the null checks in onResume and onPause rely
 * on. As the view's listener, the activity goes fullscreen when prepared and finishes when
 * playback completes.
 */
package de.meldalio.FUSSBALL.DE.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;

import com.adtech.mobilesdk.publisher.vast.AdType;
import com.adtech.mobilesdk.publisher.vast.AdtechVideoView;
import com.adtech.mobilesdk.publisher.vast.NonLinearConfiguration;
import com.adtech.mobilesdk.publisher.vast.VideoViewListener;
import com.adtech.mobilesdk.publisher.view.OpenLandingPageListener;

import de.diomega.O2F.logging.O2F_Log;
import de.meldalio.FUSSBALL.DE.R;
import de.meldalio.FUSSBALL.DE.ads.AdTechConstructor;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;
import de.meldalio.FUSSBALL.DE.datahandling.LoaderQueue;
import de.meldalio.FUSSBALL.DE.utility.Pixel;
import de.meldalio.FUSSBALL.DE.view.Loader;

public class VideoPlayerActivity extends Activity implements VideoViewListener {

	private AdtechVideoView videoView = null;
	private Dialog oProgressDialog = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_videoplayer);

		try{
			if(LoaderQueue.goGetInstance().gbIsOnline()){


				// The loader shown here is closed in onResume, so it is visible only until the
				// activity first resumes, not until the video is prepared.
				oProgressDialog = Loader.goGetLoader(this);
				oProgressDialog.show();

					
				videoView = (AdtechVideoView)findViewById(R.id.videoView);
				videoView.setVideoConfiguration(AdTechConstructor.goGetAdtechVideoConfiguration(getIntent().getStringExtra("sVideoTag")));

				NonLinearConfiguration nonLinearConfiguration = new NonLinearConfiguration();
				// Overlay timing, dismiss delay and margin values are passed to the SDK as they
				// stand.
				nonLinearConfiguration.setDuration(30);
				nonLinearConfiguration.setStartTime(5);
				nonLinearConfiguration.setSecondsUntilDismissible(5);
				nonLinearConfiguration.setPlacement(NonLinearConfiguration.Placement.BOTTOM);
				nonLinearConfiguration.setPercentOfMargin(25);
				videoView.getConfiguration().addNonLinearConfig(nonLinearConfiguration);
				videoView.getConfiguration().setLinearAdTypes(AdType.PRE_ROLL, AdType.POST_ROLL);
				videoView.setVideoViewListener(this);

				videoView.setKeepScreenOn(true);
				videoView.requestFocus();
				videoView.setVideoURI(getIntent().getStringExtra("sVideoUrl"));
			}
		}catch (Exception e){
			O2F_Log.gvLog(e.getMessage());
		}
	}

	@Override
	public void onResume(){
		super.onResume();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(oProgressDialog != null) oProgressDialog.dismiss();
			}
		});
		if(videoView != null) videoView.play();
		// The tracking pixel is sent on every resume, including returns from the background.
		Pixel.goGetInstance().gvSendATIPixel(getIntent().getExtras().getString("sATIPixelTag"), getIntent().getExtras().getString("sATILevel2ID"));
	}

	@Override
	public void onCompletion() {
		videoView.setFullscreen(true);
		videoView.stop();
		finish();
	}

	@Override
	public void onLinearAdStarted(AdType adType) {
	}

	@Override
	public void onLinearAdStopped(AdType adType) {
	}

	@Override
	public void onPause(){
		super.onPause();
		if(videoView != null) videoView.pause();
	}

	@Override
	public void onPrepared() {
		videoView.setFullscreen(true);
	}

	@Override
	public void onError() {
		// An error stops playback but leaves the activity open; a failing stop is only logged.
		try{
			videoView.stop();
		}catch (Exception e){
			O2F_Log.gvLog(e.getMessage());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = false;
		// The base handler runs for every key and its result is discarded. Back always returns
		// true and sends the pixel again unless gbCloseMenu returns true; any other key returns
		// false.
		super.onKeyDown(keyCode, event);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!DataPool.goGetInstance().goGetMainActivityRef().gbCloseMenu()) {
				Pixel.goGetInstance().gvSendATIPixel(getIntent().getExtras().getString("sATIPixelTag"), getIntent().getExtras().getString("sATILevel2ID"));						

			}
			bRet = true;
		}
		return bRet;
	}

	
	
	@Override
	public boolean shouldInterceptLandingPageOpening(String sLandingPageUrl,
			final OpenLandingPageListener.NonModalLandingPageHandlerCallback oLandingPageCallback) {
		// Returning false does not intercept, leaving the landing page opening to the SDK.
		return false;

	}




}
