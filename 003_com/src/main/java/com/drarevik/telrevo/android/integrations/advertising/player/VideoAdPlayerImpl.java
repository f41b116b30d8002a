package com.drarevik.telrevo.android.integrations.advertising.player;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.drarevik.telrevo.android.gfx.locale.LocaleChooser;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

/**
 * Full-screen player for IMA video ads, laid over the game: the video, the IMA UI container on top of
 * it and a skip button of its own. The IMA UI (which opens the ad on a tap) is shown only
 * enableMiddleTouchTime ms after the ad starts, so an early tap cannot open the ad by mistake; until
 * then the player swallows taps. An ad that IMA does not let skip gets the player's skip button after
 * skipAdTime seconds (never when skipAdTime is 0).
 */
public class VideoAdPlayerImpl extends RelativeLayout implements VideoAdPlayer {

	private final TrackingVideoView video;
	private final FrameLayout uiContainer;
	private final Button skipButton;
	private final int enableMiddleTouchTime;
	private final int skipAdTime;
	private int secondsToSkip;

	private final Runnable enableMiddleTouch = new Runnable() {
		@Override
		public void run() {
			uiContainer.setVisibility(VISIBLE);
		}
	};

	private final Runnable skipCountdown = new Runnable() {
		@Override
		public void run() {
			skipButton.setVisibility(VISIBLE);
			skipButton.setEnabled(secondsToSkip == 0);
			skipButton.setText(secondsToSkip == 0 ? LocaleChooser.tr().advert.skip
					: LocaleChooser.tr().advert.skipAfter(secondsToSkip));
			if (secondsToSkip-- > 0) {
				postDelayed(this, 1000);
			}
		}
	};

	public VideoAdPlayerImpl(Context context, int enableMiddleTouchTime, int skipAdTime, View.OnClickListener onSkip) {
		super(context);
		this.enableMiddleTouchTime = enableMiddleTouchTime;
		this.skipAdTime = skipAdTime;
		setClickable(true);

		video = new TrackingVideoView(context);
		LayoutParams videoParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		videoParams.addRule(CENTER_IN_PARENT);
		addView(video, videoParams);

		uiContainer = new FrameLayout(context);
		uiContainer.setVisibility(INVISIBLE);
		addView(uiContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		skipButton = new Button(context);
		skipButton.setOnClickListener(onSkip);
		skipButton.setVisibility(GONE);
		LayoutParams skipParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		skipParams.addRule(ALIGN_PARENT_BOTTOM);
		skipParams.addRule(ALIGN_PARENT_RIGHT);
		addView(skipButton, skipParams);
	}

	public void setCompletionCallback(TrackingVideoView.CompleteCallback callback) {
		video.setCompleteCallback(callback);
	}

	public ViewGroup getUiContainer() {
		return uiContainer;
	}

	@Override
	public void loadAd(String url) {
		video.setVideoPath(url);
	}

	@Override
	public void playAd() {
		video.start();
	}

	@Override
	public void stopAd() {
		video.stopPlayback();
	}

	/**
	 * The ad has started.
	 */
	public void onVideoLoaded(boolean skippable) {
		postDelayed(enableMiddleTouch, enableMiddleTouchTime);
		if (!skippable && skipAdTime > 0) {
			secondsToSkip = skipAdTime;
			post(skipCountdown);
		}
	}

	/**
	 * The ad takes the screen from the game.
	 */
	public void pauseContent() {
		setVisibility(VISIBLE);
	}

	/**
	 * The game gets the screen back.
	 */
	public void resumeContent() {
		setVisibility(GONE);
	}

	/**
	 * Stops the ad at once, wherever it is.
	 */
	public void killAdWithFire() {
		removeCallbacks(enableMiddleTouch);
		removeCallbacks(skipCountdown);
		video.stopPlayback();
	}

	/**
	 * Resets the controls for the next ad.
	 */
	public void onVideoFinished() {
		removeCallbacks(enableMiddleTouch);
		removeCallbacks(skipCountdown);
		uiContainer.setVisibility(INVISIBLE);
		skipButton.setVisibility(GONE);
		setVisibility(VISIBLE);
	}
}
