/*
 * Hosts the offer wall in a SlidingPaneLayout: a fixed-width menu pane on the left and a content
 * pane on the right, each filled with a support-library fragment. Menu callbacks swap the right
 * pane between the offers, support, terms and privacy fragments and then close the menu. Tapping
 * an offer either opens it directly, for VIDEO, or first shows its description with a scale
 * animation from the tap point. Results return through onActivityResult: an accepted description
 * opens the offer, and a finished offer refreshes the offers list if it is visible.
 */
package com.galtafen.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.galtafen.GaltaFen;
import com.galtafen.GaltaFenUtils;
import com.galtafen.model.GaltaFenAdType;
import com.galtafen.model.GaltaFenOffer;
import com.galtafen.view.animations.GaltaFenScaleAnimation;

/**
 * Receives menu item clicks and menu icon clicks through MenuFragment.MenuListener.
 */
public class OfferWallActivity extends FragmentActivity implements MenuFragment.MenuListener {

	private static final String CONTENT_BACKGROUND_COLOR = "#FFFFFF";
	private static final String MENU_BACKGROUND_COLOR = "#CCCCCC";

	private static final String TAG = "OfferWallActivity";

	private FrameLayout rightPane;
	private FrameLayout leftPane;

	private SlidingPaneLayout pane;

	/**
	 * Generated ids let the fragment transactions target the two panes as containers.
	 */
	private int rightPaneId;
	private int leftPaneId;

	private MenuFragment menu;
	private OffersFragment offers;
	private SupportFragment support;
	private TermsFragment terms;
	private PrivacyFragment privacy;

	/**
	 * Read from the launching Intent; all stay null without extras and are passed on to
	 * OffersFragment, and appId and clientId to SupportFragment.
	 */
	private String appId;
	private String clientId;
	private String advertiserId;
	private String customParams;
	private String usrStat;
	private String level;

	/**
	 * These codes let onActivityResult tell a description result from an offer result.
	 */
	private static final int OFFER_DESCRIPTION_REQUEST_CODE = 10;
	private static final int OPEN_OFFER_REQUEST_CODE = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// get extras and parameterized Activity
		Intent intent = getIntent();
		// Unlike in OfferPopupActivity, extras are optional here; without them the fragments are
		// created with null ids.
		if (intent != null && intent.getExtras() != null) {
			initWithBundle(intent.getExtras());
		}

		// Requested after super.onCreate but still before setContentView, the order the framework
		// needs for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		GaltaFenUtils.initScaleFactor(this);
		GaltaFenUtils.initActionBarHeight(this);

		// Create the pane
		pane = new SlidingPaneLayout(this);
		// Create layout params for the pane
		FrameLayout.LayoutParams contentViewLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

		pane.setLayoutParams(contentViewLayoutParams);
		setContentView(pane);

		// Generate the ids for the left/right panes
		rightPaneId = GaltaFenUtils.generateViewId();
		leftPaneId = GaltaFenUtils.generateViewId();

		// Create and add the left pane (menu)
		leftPane = new FrameLayout(this);
		// The menu pane is 180 dp wide, converted to pixels with GaltaFenUtils.DP_MULTPLIER.
		SlidingPaneLayout.LayoutParams leftPaneLayoutParams = new SlidingPaneLayout.LayoutParams(
				(int) (180 * GaltaFenUtils.DP_MULTPLIER), FrameLayout.LayoutParams.MATCH_PARENT);
		leftPane.setBackgroundColor(Color.parseColor(MENU_BACKGROUND_COLOR));
		leftPane.setLayoutParams(leftPaneLayoutParams);
		leftPane.setId(leftPaneId);

		// Create and add the right pane (content pane)
		rightPane = new FrameLayout(this);
		SlidingPaneLayout.LayoutParams rightPaneLayoutParams = new SlidingPaneLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		rightPane.setBackgroundColor(Color
				.parseColor(CONTENT_BACKGROUND_COLOR));
		rightPane.setLayoutParams(rightPaneLayoutParams);
		rightPane.setId(rightPaneId);

		// Add the panes to the layout
		pane.addView(leftPane);
		pane.addView(rightPane);

		pane.setPanelSlideListener(new PaneListener(this));

		populateView();
	}

	/** initialize this Activity with Bundle */
	private void initWithBundle(Bundle bundle) {
		appId = bundle.getString("APP_ID_EXTRA");
		clientId = bundle.getString("CLIENT_ID_EXTRA");
		advertiserId = bundle.getString("ADVERTISER_ID_EXTRA");
		customParams = bundle.getString("CUSTOM_PARAMS_EXTRA");
		usrStat = bundle.getString("USR_STAT_EXTRA");
		level = bundle.getString("LEVEL_EXTRA");
	}

	private void populateView() {

		menu = new MenuFragment();
		// The offers fragment is created once here, and the same instance is shown each time
		// OFFERS is chosen again.
		offers = OffersFragment.newInstance(appId, clientId,
				advertiserId, customParams, usrStat, level);

		getSupportFragmentManager()
				.beginTransaction().replace(leftPane.getId(), menu)
				.commit();
		
		getSupportFragmentManager()
				.beginTransaction().replace(rightPane.getId(), offers)
				.commit();

	}

	@Override
	public void onClickedMenuItem(String item) {
		replaceRightPane(item);
	}

	@Override
	public void onClickedMenuIcon() {
		pane.openPane();
	}

	/**
	 * Item names match case-insensitively. An unknown name leaves the right pane unchanged but
	 * still closes the menu. The support, terms and privacy fragments are created on first use and
	 * then reused.
	 */
	private void replaceRightPane(String itemName) {

		if (GaltaFen.verbose)
			Log.i(TAG, "itemName: " + itemName);

		if (itemName.equalsIgnoreCase("OFFERS")) {
			getSupportFragmentManager()
					.beginTransaction()
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
					.replace(rightPane.getId(), offers).commit();
		} else if (itemName.equalsIgnoreCase("SUPPORT")) {
			if (support == null)
				support = SupportFragment.newInstance(appId, clientId);
			getSupportFragmentManager()
					.beginTransaction()
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
					.replace(rightPane.getId(), support).commit();
		} else if (itemName.equalsIgnoreCase("TERMS")) {
			if (terms == null)
				terms = TermsFragment.newInstance();
			getSupportFragmentManager()
					.beginTransaction()
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
					.replace(rightPane.getId(), terms).commit();
		} else if (itemName.equalsIgnoreCase("PRIVACY")) {
			if (privacy == null)
				privacy = PrivacyFragment.newInstance();
			getSupportFragmentManager()
					.beginTransaction()
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
					.replace(rightPane.getId(), privacy).commit();
		}
		pane.closePane();

	}

	/**
	 * VIDEO offers skip the description screen. location is the tap position; its first two
	 * entries are logged and passed to the scale animation.
	 */
	public void offerClicked(GaltaFenOffer currentOffer, int[] location) {

		if (currentOffer.getType() == GaltaFenAdType.VIDEO) {
			openOffer(currentOffer);
		} else {
			showOfferDescription(currentOffer, location);
		}
	}

	/** open offer */
	private void openOffer(GaltaFenOffer offer) {

		Intent intent = new Intent(this, OfferActivity.class);

		if (GaltaFen.verbose)
			Log.i(TAG, " openOffer");

		// Uses the same clickURL and conversionType keys that OfferPopupActivity reads, with the
		// type sent as its ordinal.
		intent.putExtra("clickURL", offer.getUrl());

		intent.putExtra("conversionType", offer.getType().ordinal());
		startActivityForResult(intent, OPEN_OFFER_REQUEST_CODE);
	}

	/** pops up the description of the selected offer */
	private void showOfferDescription(GaltaFenOffer offer, int[] location) {

		if (GaltaFen.verbose)
			Log.i(TAG, " touch point: (" + location[0] + "," + location[1] + ")");

		Intent intent = new Intent(this, OfferDescriptionActivity.class);

		intent.putExtra("OFFER_EXTRA", offer);

		// The description screen's scale animation starts from the tapped location.
		intent.putExtra("ANIMATION_EXTRA", new GaltaFenScaleAnimation(
				location));
		intent.putExtra("REQUEST_CODE_EXTRA",
				OFFER_DESCRIPTION_REQUEST_CODE);

		startActivityForResult(intent, OFFER_DESCRIPTION_REQUEST_CODE);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == OFFER_DESCRIPTION_REQUEST_CODE
				&& resultCode == RESULT_OK) {

			if (GaltaFen.verbose)
				Log.i(TAG, " OFFER_DESCRIPTION_REQUEST_CODE");

			// Expects the result Intent to carry the chosen offer under OFFER_EXTRA; that offer is
			// opened as in a direct VIDEO tap.
			GaltaFenOffer offer = data.getExtras().getParcelable(
					"OFFER_EXTRA");
			openOffer(offer);

		} else if (requestCode == OPEN_OFFER_REQUEST_CODE
				&& resultCode == RESULT_OK) {

			if (GaltaFen.verbose)
				Log.i(TAG, " OPEN_OFFER_REQUEST_CODE");

			// The list is refreshed only while the offers fragment is on screen.
			if (offers != null && offers.isVisible()) {
				if (GaltaFen.verbose)
					Log.i(TAG, " refreshing offers");
				offers.refresh();

			}

		}
	}

	@Override
	public void onPause() {
		if (GaltaFen.verbose)
			Log.i(TAG, " super.onPause();");
		super.onPause();
	}
}
