/*
 * Plain stand-in for the ADTECH mobile ad SDK (ad service, not available here): it lets the app's code
 * run and never has an ad to show.
 */
package com.adtech.mobilesdk.publisher.vast;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * Plays the video itself with Android's VideoView; there are no ads before, over or after it.
 */
public class AdtechVideoView extends VideoView {
	private AdtechVideoConfiguration oConfiguration = null;

	public AdtechVideoView(Context oContext, AttributeSet oAttributes) {
		super(oContext, oAttributes);
	}

	public void setVideoConfiguration(AdtechVideoConfiguration oConfiguration) {
		this.oConfiguration = oConfiguration;
	}

	public AdtechVideoConfiguration getConfiguration() {
		return oConfiguration;
	}

	public void setVideoViewListener(final VideoViewListener oListener) {
		setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer oPlayer) {
				oListener.onPrepared();
			}
		});
		setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer oPlayer) {
				oListener.onCompletion();
			}
		});
		setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer oPlayer, int iWhat, int iExtra) {
				oListener.onError();
				return true;
			}
		});
	}

	public void setVideoURI(String sUrl) {
		setVideoURI(Uri.parse(sUrl));
	}

	public void play() {
		start();
	}

	public void stop() {
		stopPlayback();
	}

	public void setFullscreen(boolean bFullscreen) {
	}
}
