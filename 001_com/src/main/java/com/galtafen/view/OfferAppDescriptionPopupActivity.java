/*
 * Base for popup activities that show one offer over a translucent full-screen backdrop, with the
 * content built and filled by subclasses. onCreate reads the offer, animation and ids from the
 * Intent extras and scales two text sizes. It then calls layout, which creates fresh views, lets
 * the subclass arrange them for the current orientation, nests the content and close button in the
 * outlined frame, fills the data and sets the content view. A configuration change reruns layout
 * from scratch, and a scale or rotate animation from the extras is attached to the window view.
 * openOffer hands the offer to OfferActivity, and onBackPressed reports how long the popup was
 * open.
 */
package com.galtafen.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.galtafen.GaltaFen;
import com.galtafen.GaltaFenUtils;
import com.galtafen.model.GaltaFenOffer;
import com.galtafen.view.animations.GaltaFenAnimation;
import com.galtafen.view.animations.GaltaFenRotateAnimation;
import com.galtafen.view.animations.GaltaFenScaleAnimation;

abstract class OfferAppDescriptionPopupActivity extends Activity {

	public static final String APP_ID_EXTRA = "APP_ID_EXTRA";

	public static final String CLIENT_ID_EXTRA = "CLIENT_ID_EXTRA";

	/**
	 * Text sizes; onCreate shrinks medium and large on low-density screens, and small never
	 * changes.
	 */
	protected int small = 10;

	protected int medium = 14;

	protected int large = 22;

	protected static final int INSTALL_BUTTON_COLOR = Color.rgb(0, 255, 198);

	protected static final int TITLETEXTVIEWID = 2;

	protected static final int DESCRIPTIONTEXTVIEWID = 5;

	protected static final int INFOLEFTLAYOUTPTID = 4;

	protected static final int CREDITSVIEWID = 3;

	protected static final int OFFERDESCRIPTIONTEXTVIEWID = 1;

	protected static final int OFFERICONIMAGEVIEWID = 1;

	private static String TAG = "OfferAppDescriptionPopupActivity";

	protected static final int DESCPTION_TEXT_COLOR = Color.WHITE;

	protected static final int BORDER_COLOR = Color.rgb(0, 255, 198);

	protected static final int OUTLINE_STROKE_WIDTH = 2;

	/**
	 * Alpha 0xAA over black: 170 of 255, about two-thirds opaque.
	 */
	protected static final int WINDOW_TRANSLUENCY_COLOR = 0xAA000000;

	protected static final int GRADIENT_START_COLOR = 0xFF608593;

	protected static final int GRADIENT_END_COLOR = 0xFF295476;

	/**
	 * Set once per onCreate; onBackPressed subtracts it from the current time, and a relayout on
	 * rotation does not reset it.
	 */
	protected long openTime;

	protected FrameLayoutOutlined popupFrame;

	protected Button actionButton;

	protected FrameLayout windowView;

	protected ImageButton closeButton;

	protected LinearLayout contentView;

	protected String appId;

	protected String clientId;

	protected GaltaFenOffer offer;

	protected GaltaFenAnimation animation;

	/**
	 * On every layout the hooks run in this order: initComponentsChild, then the portrait or
	 * landscape method chosen by getScreenOrientation, then layoutData after the content and close
	 * button are nested in popupFrame.
	 */
	abstract void initComponentsChild(Context context);

	abstract void layoutPortraitAppInstallOffer(Context context);

	abstract void layoutLandscapeAppInstallOffer(Context context);

	abstract void layoutData();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Window flags and the no-title feature are set before super.onCreate and before any
		// content view; FLAG_NOT_TOUCH_MODAL lets touches outside the window reach windows behind
		// it.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			initWithBundle(intent.getExtras());
		}
		GaltaFenUtils.initScaleFactor(this);
		GaltaFenUtils.initActionBarHeight(this);
		// When DP_MULTPLIER is at most 1, the sizes are multiplied down and truncated to int: at
		// 0.75, medium becomes 10 and large 16. This happens only in onCreate, so relayouts do not
		// shrink them again.
		if (GaltaFenUtils.DP_MULTPLIER <= 1) {
			medium *= GaltaFenUtils.DP_MULTPLIER;
			large *= GaltaFenUtils.DP_MULTPLIER;
		}

		layout();

		openTime = System.currentTimeMillis();

		// Only the scale and rotate subclasses are recognised, and any other type leaves the popup
		// unanimated; a delay of 0 starts all children together.
		if (animation != null) {
			if (animation instanceof GaltaFenScaleAnimation) {
				LayoutAnimationController controller = new LayoutAnimationController(GaltaFenScaleAnimation.scaleAnimation(((GaltaFenScaleAnimation) animation).getScreenChoords()), 0.0f);
				windowView.setLayoutAnimation(controller);
			} else if (animation instanceof GaltaFenRotateAnimation) {

				LayoutAnimationController controller = new LayoutAnimationController(GaltaFenRotateAnimation.rotateAnimation(((GaltaFenRotateAnimation) animation).getScreenChoords()), 0.0f);
				windowView.setLayoutAnimation(controller);

			}
		}
	}

	@Override
	public void onBackPressed() {
		// Reports the open time in milliseconds; for example, opening at 1000 and pressing back at
		// 4500 gives 3500.
		GaltaFen.internalClosedOffer(getApplicationContext(), appId, clientId, System.currentTimeMillis() - openTime);
		super.onBackPressed();
	}

	private void initWithBundle(Bundle bundle) {
		offer = bundle.getParcelable("OFFER_EXTRA");
		animation = bundle.getParcelable("ANIMATION_EXTRA");
		appId = bundle.getString(APP_ID_EXTRA);
		clientId = bundle.getString(CLIENT_ID_EXTRA);
	}

	private void initComponents(Context context) {
		windowView = new FrameLayout(context);
		popupFrame = new FrameLayoutOutlined(context, BORDER_COLOR, OUTLINE_STROKE_WIDTH);

		closeButton = new ImageButton(context);
		contentView = new LinearLayout(context);

		initComponentsChild(context);
	}

	protected void openOffer(GaltaFenOffer offer) {
		// OfferActivity turns the type's ordinal back into a GaltaFenAdType; this popup finishes
		// first, so back from the offer page does not return here.
		Intent intent = new Intent(this, OfferActivity.class);
		Log.i(TAG, " openOffer");
		intent.putExtra("clickURL", offer.getUrl());
		intent.putExtra("conversionType", offer.getType().ordinal());
		finish();
		this.startActivity(intent);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Rebuilds with new views rather than moving the old ones; the offer, ids and openTime
		// carry over.
		layout();
	}

	private void layoutAccordingToOrientation() {
		if (Configuration.ORIENTATION_LANDSCAPE == getScreenOrientation()) {
			layoutLandscapeAppInstallOffer(this);
		} else {
			layoutPortraitAppInstallOffer(this);
		}
	}

	public int getScreenOrientation() {

		// Compares the raw display size: 1080 by 1920 is portrait and 1920 by 1080 landscape,
		// while equal sides give ORIENTATION_SQUARE, which layoutAccordingToOrientation treats
		// like portrait.
		Display display = getWindowManager().getDefaultDisplay();

		int orientation;

		if (display.getWidth() == display.getHeight()) {
			orientation = Configuration.ORIENTATION_SQUARE;

		} else {

			if (display.getWidth() < display.getHeight()) {
				orientation = Configuration.ORIENTATION_PORTRAIT;
			} else {
				orientation = Configuration.ORIENTATION_LANDSCAPE;
			}
		}

		return orientation;
	}

	private void generalPopupLayout() {
		popupFrame.addView(contentView);
		popupFrame.addView(closeButton);
		windowView.addView(popupFrame);
		windowView.setBackgroundColor(WINDOW_TRANSLUENCY_COLOR);
	}

	private void layout() {
		// Each call builds new views, so setContentView simply replaces the previous windowView;
		// layoutData runs last so data goes into views that are already placed.
		initComponents(this);
		layoutAccordingToOrientation();
		generalPopupLayout();
		layoutData();
		setContentView(windowView);
	}
}
