/*
 * Extends VideoView so that the media player's completion event reaches an optional
 * CompleteCallback set after construction.
 */
package com.drarevik.telrevo.android.integrations.advertising.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.VideoView;

/**
 * VideoView that tells a CompleteCallback when its video has played to the end.
 */
public class TrackingVideoView extends VideoView implements MediaPlayer.OnCompletionListener {

	public interface CompleteCallback {
		void onComplete();
	}

	private CompleteCallback completeCallback;

	public TrackingVideoView(Context context) {
		super(context);
		// Registers itself as its own completion listener. Calling setOnCompletionListener
		// elsewhere would replace it and silence the callback.
		setOnCompletionListener(this);
	}

	public void setCompleteCallback(CompleteCallback callback) {
		completeCallback = callback;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (completeCallback != null) {
			completeCallback.onComplete();
		}
	}
}
