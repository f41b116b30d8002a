/*
 * Shows an app-install offer as a popup: it creates the offer's views, fills them with the offer's
 * images and text, and arranges them for landscape or portrait. initComponentsChild creates the
 * views held in the fields and the inherited actionButton, and layoutData and both layout methods
 * use them, so it must run first. layoutData loads images through UrlImageViewHelper, sets the
 * texts and wires the install and close buttons. Each layout method sizes the inherited popupFrame
 * to 90% of the display and builds a view tree in contentView: an image half above an info half.
 * getRankingImageView turns offer.getRanking() into a row of star images for both layouts.
 */
package com.galtafen.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtafen.GaltaFen;
import com.galtafen.GaltaFenAssets;
import com.galtafen.GaltaFenLocalisation;
import com.galtafen.GaltaFenUtils;
import com.galtafen.imagecache.UrlImageViewHelper;

import java.text.DecimalFormat;

public class OfferNonIncentiveAppDescrptionPopupActivity extends
		OfferAppDescriptionPopupActivity {

	/**
	 * Log tag, used only when GaltaFen.verbose is set.
	 */
	private static final String TAG = "OfferNonIncentiveAppDescrptionPopupActivity";

	/**
	 * The offer views are created in initComponentsChild, filled in layoutData and sized and
	 * placed by the layout method for the current orientation.
	 */
	private ImageView mOfferImageView;
	private ImageView mOfferIconImageView;
	private ImageView mOfferRatingImageView;
	private TextView mOfferTitleTextView;
	private TextView mOfferDescriptionTextView;

	/**
	 * Creates fresh views on the given context, including the inherited actionButton, so each
	 * later step works on views that are not yet attached to any parent.
	 */
	@Override
	void initComponentsChild(Context context) {

		mOfferImageView = new ImageView(context);
		mOfferIconImageView = new ImageView(context);
		mOfferRatingImageView = new ImageView(context);
		mOfferTitleTextView = new TextView(context);
		mOfferDescriptionTextView = new TextView(context);
		actionButton = new Button(context);
		
	}

	/**
	 * Binds the current offer to the views made in initComponentsChild and sets the button
	 * listeners; it does not size or place any view.
	 */
	@Override
	protected void layoutData() {

		if (GaltaFen.verbose)
			Log.i(TAG, "offer.getSquareImageUrl() " + offer.getSquareImageUrl());
		// The icon always comes from the square image URL, whatever the orientation.
		UrlImageViewHelper.setUrlDrawable(mOfferIconImageView,
				offer.getSquareImageUrl(), 0, null);

		if (GaltaFen.verbose)
			Log.i(TAG, "offer.getSquareImageUrl() " + offer.getSquareImageUrl());
		// When getScreenOrientation() returns 2 the banner loads the long image, otherwise the
		// wide image, so the banner matches the layout method used.
		if (2 == getScreenOrientation()) {
			UrlImageViewHelper.setUrlDrawable(mOfferImageView,
					offer.getLongImageUrl(), 0, null);
			if (GaltaFen.verbose)
				Log.i(TAG, "offer.getLongImageUrl() "
						+ offer.getLongImageUrl());
		} else {
			UrlImageViewHelper.setUrlDrawable(mOfferImageView,
					offer.getWideImageUrl(), 0, null);
			if (GaltaFen.verbose)
				Log.i(TAG, "offer.getWideImageUrl() "
						+ offer.getWideImageUrl());
		}

		// Title and description are shown as given; how much of them fits is limited by the line
		// limits set in the layout methods.
		mOfferTitleTextView.setText(offer.getTitle());
		mOfferDescriptionTextView.setText(offer.getDescription());
		if (GaltaFen.verbose)
			Log.i(TAG, "offer.getDescription() " + offer.getDescription());
		if (GaltaFen.verbose)
			Log.i(TAG, "offer.getCurrencyImageUrl() "
					+ offer.getCurrencyImageUrl());

		DecimalFormat df = new DecimalFormat();
		df.setDecimalSeparatorAlwaysShown(false);		

		// The label is looked up under the key "INSTALL", with the key's default value passed as
		// the fallback.
		actionButton.setText(GaltaFenLocalisation.getLocalisedString("INSTALL",
				GaltaFenLocalisation.getDefaultValueForKey("INSTALL")));
		// Tapping install hands the same offer object that filled the views to the inherited
		// openOffer.
		actionButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openOffer(offer);
			}
		});

		// When the close button is clicked the popup is closed
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Reports the close along with how long the popup was open, as the current time
				// minus openTime; if it opened at 10,000 ms and closes at 13,500 ms, 3500 is sent.
				// The report goes out before finish() ends the activity.
				GaltaFen.internalClosedOffer(getApplicationContext(), appId,
						clientId, System.currentTimeMillis() - openTime);
				finish();
			}
		});
	}

	/**
	 * Builds a row of star images showing the offer's ranking
	 * 
	 * @param starSize
	 *            width and height of a single star
	 */
	private RelativeLayout getRankingImageView(int starSize) {

		// The ranking is split into whole stars and a remainder; for 3.6, fullRanking is 3 and
		// fractionRanking is about 0.6.
		float ranking = offer.getRanking();
		int fullRanking = (int) ranking;
		float fractionRanking = ranking - (int) ranking;

		RelativeLayout rankingView = new RelativeLayout(getApplicationContext());
		LinearLayout internalStarsView = new LinearLayout(
				getApplicationContext());
		LinearLayout.LayoutParams internalStarsParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		internalStarsView.setLayoutParams(internalStarsParams);
		LinearLayout.LayoutParams starParams = new LinearLayout.LayoutParams(
				starSize, starSize);
		// Each star has a right gap of a tenth of its size; a 32 px star gets a 3 px gap.
		starParams.setMargins(0, 0, starSize / 10, 0);

		for (int i = 0; i < fullRanking; i++) {
			internalStarsView.addView(getStarImageView(starParams, true));
		}

		// The remainder adds at most one more star: below 0.25 nothing, from 0.25 up to 0.75 one
		// empty-icon star, from 0.75 a full star. So 3.6 gives three full stars and one empty-icon
		// star, 3.8 gives four full stars and 3.1 gives three.
		if (fractionRanking >= 0.25 && fractionRanking < 0.75) {

			internalStarsView.addView(getStarImageView(starParams, false));

		} else if (fractionRanking >= 0.75) {

			internalStarsView.addView(getStarImageView(starParams, true));
		}

		// The star row is wrapped in a RelativeLayout so callers can give it RelativeLayout rules
		// beside the icon and description.
		rankingView.addView(internalStarsView);

		return rankingView;
	}

	/**
	 * Creates one star view, picking the full or empty icon bitmap from isFullStar.
	 */
	private ImageView getStarImageView(LinearLayout.LayoutParams starParams,
			boolean isFullStar) {

		ImageView starIV = new ImageView(getApplicationContext());
		starIV.setImageBitmap(isFullStar ? GaltaFenAssets.OFFER_STAR_FULL_ICON
				.getBitmap() : GaltaFenAssets.OFFER_STAR_EMPTY_ICON
				.getBitmap());
		// Every star in a row shares the one params object passed in, so all stars get the same
		// size and gap.
		starIV.setLayoutParams(starParams);
		return starIV;
	}

	/**
	 * Builds the landscape popup: a cropped banner over an info band whose left half holds icon,
	 * title, description and stars and whose right half holds the install button, with the close
	 * button in the top-right corner of windowView.
	 */
	@Override
	protected void layoutLandscapeAppInstallOffer(Context context) {
		LayoutParams params = null;
		LayoutParams normalParams = null;

		Display display = getWindowManager().getDefaultDisplay();

		// Gets the height and width of screen
		int width = display.getWidth();
		int height = display.getHeight();

		// Ten percent of each dimension becomes margin; on a 1280x720 display that is 128 and 72,
		// giving a 1152x648 popup.
		int horizontalMargin = (int) (width - width * 0.9);
		int verticalMargin = (int) (height - height * 0.9);

		int popupWidth = width - horizontalMargin;
		int popupHeight = height - verticalMargin;

		params = new LayoutParams(popupWidth, popupHeight);

		// Half of each margin goes on each side, 64 and 36 px in the example, which centres the
		// popup.
		params.setMargins(horizontalMargin / 2, verticalMargin / 2,
				horizontalMargin / 2, verticalMargin / 2);

		// The -3 values are replaced by the popup size set a few lines below.
		normalParams = new LayoutParams(-3, -3);

		contentView.setBackgroundColor(Color.WHITE);

		contentView.setOrientation(LinearLayout.VERTICAL);

		normalParams.width = width - horizontalMargin;
		normalParams.height = height - verticalMargin;

		LinearLayout imageLayout = new LinearLayout(context);
		LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 0);
		// Zero height with weight 1, on both this and the info band, splits contentView's height
		// equally between them: about 324 px each at 648.
		imageLayoutParams.weight = 1f;
		LinearLayout.LayoutParams offerImageViewNormalLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		offerImageViewNormalLayoutParams.gravity = Gravity.CENTER;

		// CENTER_CROP fills the banner area, cutting off image parts that don't fit its shape.
		mOfferImageView.setScaleType(ScaleType.CENTER_CROP);

		offerImageViewNormalLayoutParams.setMargins(2, 2, 2, 2);

		// The info band's background stacks two gradients of the same two colours running in
		// opposite directions.
		int[] colors = { 0xff295476, 0xff608593, };
		final GradientDrawable backgroundTop = new GradientDrawable(
				GradientDrawable.Orientation.LEFT_RIGHT, colors);

		LinearLayout offerInfoLayout = new LinearLayout(context);
		LinearLayout.LayoutParams offerInfoLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 0);
		offerInfoLayoutParams.weight = 1f;
		offerInfoLayoutParams.setMargins(2, 2, 2, 2);
		offerInfoLayout.setOrientation(LinearLayout.HORIZONTAL);
		Drawable[] layers = new Drawable[2];
		backgroundTop.setSize(offerInfoLayout.getWidth() / 2,
				offerInfoLayout.getHeight() / 2);
		GradientDrawable backgroundBottom = new GradientDrawable(
				GradientDrawable.Orientation.RIGHT_LEFT, colors);
		backgroundTop.setSize(offerInfoLayout.getWidth() / 2,
				offerInfoLayout.getHeight() / 2);
		layers[0] = backgroundTop;
		layers[1] = backgroundBottom;
		LayerDrawable layerList = new LayerDrawable(layers);
		offerInfoLayout.setBackgroundDrawable(layerList);

		RelativeLayout infoLeftLayout = new RelativeLayout(context);
		// Each half of the band starts at half the popup width, and with equal weights both halves
		// get the same share of any space left over.
		LinearLayout.LayoutParams infoLeftLayoutLayoutParams = new LinearLayout.LayoutParams(
				normalParams.width / 2, LayoutParams.WRAP_CONTENT);
		infoLeftLayoutLayoutParams.weight = 1;
		infoLeftLayoutLayoutParams.gravity = Gravity.CENTER_VERTICAL;

		// The icon is a square of 30% of the display height, 216 px at 720.
		int imageWidth = (int) (height * 0.3);
		infoLeftLayoutLayoutParams.setMargins(normalParams.height / 24, 0, 0, 0);
		RelativeLayout.LayoutParams offerIconImageViewLayoutParams = new RelativeLayout.LayoutParams(
				imageWidth, imageWidth);

		mOfferIconImageView.setLayoutParams(offerIconImageViewLayoutParams);

		// The fixed ids 1, 2 and 5 on icon, title and description are what the RIGHT_OF and BELOW
		// rules below point to; changing an id means changing those rules too.
		mOfferIconImageView.setId(1);
		
		mOfferTitleTextView.setTextColor(Color.WHITE);
		mOfferTitleTextView.setTypeface(GaltaFenAssets.ALEF,Typeface.BOLD);
		RelativeLayout.LayoutParams offerTitleTextViewLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		offerTitleTextViewLayoutParams.addRule(RelativeLayout.RIGHT_OF, 1);

		offerTitleTextViewLayoutParams.setMargins(normalParams.height / 24, 0,
				0, 0);
		mOfferTitleTextView.setTextSize(medium);
		mOfferTitleTextView.setId(2);
		// The title shows up to three lines and ends with an ellipsis when longer.
		mOfferTitleTextView.setMaxLines(3);
		mOfferTitleTextView.setEllipsize(TextUtils.TruncateAt.END);

		mOfferDescriptionTextView.setTextColor(Color.WHITE);
		mOfferDescriptionTextView.setTypeface(GaltaFenAssets.ALEF,Typeface.BOLD);
		RelativeLayout.LayoutParams offerDescriptionTextViewLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		offerDescriptionTextViewLayoutParams.addRule(RelativeLayout.BELOW, 2);
		offerDescriptionTextViewLayoutParams.addRule(RelativeLayout.RIGHT_OF, 1);
		offerDescriptionTextViewLayoutParams.setMargins(
				normalParams.height / 24, 0, 0, 0);
		mOfferDescriptionTextView.setTextSize(small);
		mOfferDescriptionTextView.setId(5);
		mOfferDescriptionTextView.setMaxLines(3);
		// Equal minimum and maximum line counts keep the description exactly three lines tall, so
		// the star row below it stays in the same place.
		mOfferDescriptionTextView.setMinLines(3);
		mOfferDescriptionTextView.setEllipsize(TextUtils.TruncateAt.END);

		// Stars are 2.5% of the display width, 32 px at 1280.
		int starSize = (int) (width * 0.025);
		RelativeLayout ratingsView = getRankingImageView(starSize);
		RelativeLayout.LayoutParams rankingViewParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rankingViewParams.addRule(RelativeLayout.RIGHT_OF, 1);
		// The star row sits right of the icon and below the description (id 5).
		rankingViewParams.addRule(RelativeLayout.BELOW, 5);
		rankingViewParams.setMargins(normalParams.height / 24,
				normalParams.height / 32, 0, 0);
		ratingsView.setLayoutParams(rankingViewParams);

		LinearLayout priceTermLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams priceTermLayoutLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		priceTermLayoutLayoutParams.setMargins(normalParams.height / 24, 0, 0,
				0);

		priceTermLayout.setOrientation(LinearLayout.HORIZONTAL);
		priceTermLayoutLayoutParams.addRule(RelativeLayout.RIGHT_OF, 1);
		priceTermLayoutLayoutParams.addRule(RelativeLayout.BELOW, 3);
		
		RelativeLayout infoRightLayout = new RelativeLayout(context);
		LinearLayout.LayoutParams infoRightLayoutLayoutParams = new LinearLayout.LayoutParams(
				normalParams.width / 2, LayoutParams.WRAP_CONTENT);
		infoRightLayoutLayoutParams.setMargins(0, 0, normalParams.height / 24,
				0);
		infoRightLayoutLayoutParams.weight = 1;
		infoRightLayoutLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		actionButton.setTypeface(GaltaFenAssets.ALEF);
		RelativeLayout.LayoutParams actionButtonLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The install button gets a rounded-rectangle background from GaltaFenUtils.
		actionButton.setBackgroundDrawable(GaltaFenUtils
				.createRoundRectButtonDrawable(0, 0, 0xff00ffc6, 5));
		// Padding grows with the popup: a sixth of its width on each side and a 24th of its height
		// above and below, 192 and 27 px for a 1152x648 popup.
		actionButton.setPadding(normalParams.width / 6,normalParams.height / 24,normalParams.width / 6,normalParams.height / 24);
		actionButton.setTextSize(large);
		actionButton.setTextColor(Color.BLACK);
		actionButtonLayoutParams.topMargin = normalParams.height / 24;
		// The button is centred in the right half of the band.
		actionButtonLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		windowView.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT));

		closeButton.setBackgroundColor(Color.TRANSPARENT);
		closeButton.setImageBitmap(GaltaFenAssets.CLOSE_ICON.getBitmap());
		closeButton.setScaleType(ScaleType.FIT_XY);
		// The close button is a square of 15% of the display height, 108 px at 720, pinned
		// top-right and inset by a quarter of each margin.
		FrameLayout.LayoutParams closeButtonLayoutParams = new FrameLayout.LayoutParams(
				(int) (height * 0.15), (int) (height * 0.15), Gravity.RIGHT
						| Gravity.TOP);
		closeButtonLayoutParams.setMargins(0, verticalMargin/4, horizontalMargin/4, 0);
		closeButton.setLayoutParams(closeButtonLayoutParams);

		actionButton.setLayoutParams(actionButtonLayoutParams);
		imageLayout.setLayoutParams(imageLayoutParams);
		mOfferImageView.setLayoutParams(offerImageViewNormalLayoutParams);
		offerInfoLayout.setLayoutParams(offerInfoLayoutParams);
		infoLeftLayout.setLayoutParams(infoLeftLayoutLayoutParams);
		infoRightLayout.setLayoutParams(infoRightLayoutLayoutParams);
		priceTermLayout.setLayoutParams(priceTermLayoutLayoutParams);
		mOfferTitleTextView.setLayoutParams(offerTitleTextViewLayoutParams);
		mOfferDescriptionTextView
				.setLayoutParams(offerDescriptionTextViewLayoutParams);
		// All layout params are set first, then the tree is built: banner into imageLayout, the
		// two halves into the band, their children into each half, and finally both rows into
		// contentView.
		contentView.setLayoutParams(normalParams);
		popupFrame.setLayoutParams(params);
		imageLayout.addView(mOfferImageView);
		offerInfoLayout.addView(infoLeftLayout);
		offerInfoLayout.addView(infoRightLayout);
		infoLeftLayout.addView(mOfferIconImageView);
		infoLeftLayout.addView(ratingsView);
		infoLeftLayout.addView(mOfferTitleTextView);
		infoLeftLayout.addView(mOfferDescriptionTextView);
		infoRightLayout.addView(actionButton);
		contentView.addView(imageLayout);
		contentView.addView(offerInfoLayout);
	}

	/**
	 * Builds the portrait popup with the same 90% sizing, but the info band stacks the icon and
	 * text block above a centred install button instead of placing them side by side.
	 */
	@Override
	protected void layoutPortraitAppInstallOffer(Context context) {

		LayoutParams params = null;
		LayoutParams normalParams = null;

		Display display = getWindowManager().getDefaultDisplay();

		// Gets the height and width of screen
		int width = display.getWidth();
		int height = display.getHeight();

		int horizontalMargin = (int) (width - width * 0.9);
		int verticalMargin = (int) (height - height * 0.9);

		int popupWidth = width - horizontalMargin;
		int popupHeight = height - verticalMargin;

		params = new LayoutParams(popupWidth, popupHeight);

		params.setMargins(horizontalMargin / 2, verticalMargin / 2,
				horizontalMargin / 2, verticalMargin / 2);

		normalParams = new LayoutParams(-3, -3);

		contentView.setBackgroundColor(Color.WHITE);

		contentView.setOrientation(LinearLayout.VERTICAL);

		normalParams.width = width - horizontalMargin;
		normalParams.height = height - verticalMargin;

		LinearLayout imageLayout = new LinearLayout(context);
		LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 0);
		imageLayoutParams.weight = 1f;
		LinearLayout.LayoutParams offerImageViewNormalLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		offerImageViewNormalLayoutParams.gravity = Gravity.CENTER;

		mOfferImageView.setScaleType(ScaleType.CENTER_CROP);

		offerImageViewNormalLayoutParams.setMargins(2, 2, 2, 2);

		int[] colors = { 0xff295476, 0xff608593, };
		final GradientDrawable backgroundTop = new GradientDrawable(
				GradientDrawable.Orientation.LEFT_RIGHT, colors);

		// Here the band is a RelativeLayout so the button block can be placed below the text block
		// by id.
		RelativeLayout offerInfoLayout = new RelativeLayout(context);
		LinearLayout.LayoutParams offerInfoLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 0);
		offerInfoLayoutParams.setMargins(2, 2, 2, 2);
		offerInfoLayoutParams.weight = 1f;
		Drawable[] layers = new Drawable[2];
		backgroundTop.setSize(offerInfoLayout.getWidth() / 2,
				offerInfoLayout.getHeight() / 2);
		GradientDrawable backgroundBottom = new GradientDrawable(
				GradientDrawable.Orientation.RIGHT_LEFT, colors);
		backgroundTop.setSize(offerInfoLayout.getWidth() / 2,
				offerInfoLayout.getHeight() / 2);
		layers[0] = backgroundTop;
		layers[1] = backgroundBottom;
		LayerDrawable layerList = new LayerDrawable(layers);
		offerInfoLayout.setBackgroundDrawable(layerList);

		RelativeLayout infoLeftLayout = new RelativeLayout(context);
		// Id 4 is what infoRightLayout's BELOW rule refers to.
		infoLeftLayout.setId(4);
		RelativeLayout.LayoutParams infoLeftLayoutLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		infoLeftLayoutLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

		// The icon is a square of 15% of the display height, 192 px at 1280, centred vertically in
		// its block.
		int imageWidth = (int) (height * 0.15);
		infoLeftLayoutLayoutParams.setMargins(normalParams.width / 24,
				normalParams.width / 24, normalParams.width / 24, 0);
		RelativeLayout.LayoutParams offerIconImageViewLayoutParams = new RelativeLayout.LayoutParams(
				imageWidth, imageWidth);
		offerIconImageViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

		mOfferIconImageView.setLayoutParams(offerIconImageViewLayoutParams);

		mOfferIconImageView.setId(1);
		
		mOfferTitleTextView.setTextColor(Color.WHITE);
		mOfferTitleTextView.setTypeface(GaltaFenAssets.ALEF,Typeface.BOLD);
		RelativeLayout.LayoutParams offerTitleTextViewLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// This call, which passes no style, is the last typeface call on the title and the one
		// that stays in effect.
		mOfferTitleTextView.setTypeface(GaltaFenAssets.ALEF);
		offerTitleTextViewLayoutParams.addRule(RelativeLayout.RIGHT_OF, 1);
		offerTitleTextViewLayoutParams.setMargins(normalParams.width / 24,
				normalParams.height / 128, 0, 0);
		mOfferTitleTextView.setTextSize(medium);
		mOfferTitleTextView.setId(2);

		mOfferDescriptionTextView.setTextColor(Color.WHITE);
		mOfferDescriptionTextView.setTypeface(GaltaFenAssets.ALEF,Typeface.BOLD);
		RelativeLayout.LayoutParams offerDescriptionTextViewLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		offerDescriptionTextViewLayoutParams.addRule(RelativeLayout.BELOW, 2);
		offerDescriptionTextViewLayoutParams.addRule(RelativeLayout.RIGHT_OF,
				1);
		offerDescriptionTextViewLayoutParams.setMargins(
				normalParams.width / 24, 0, 0, 0);
		mOfferDescriptionTextView.setTextSize(small);
		mOfferDescriptionTextView.setId(5);
		mOfferDescriptionTextView.setMaxLines(3);
		mOfferDescriptionTextView.setMinLines(3);
		mOfferDescriptionTextView.setEllipsize(TextUtils.TruncateAt.END);

		// Star size is still taken from the width, so in portrait the stars are smaller than the
		// landscape ones on the same device.
		int starSize = (int) (width * 0.025);
		RelativeLayout ratingsView = getRankingImageView(starSize);
		RelativeLayout.LayoutParams rankingViewParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rankingViewParams.addRule(RelativeLayout.RIGHT_OF, 1);
		rankingViewParams.addRule(RelativeLayout.BELOW, 5);
		rankingViewParams.setMargins(normalParams.width / 24,
				normalParams.height / 64, 0, 0);
		ratingsView.setLayoutParams(rankingViewParams);

		RelativeLayout infoRightLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams infoRightLayoutLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// The button block is placed under the text block and centred across the band.
		infoRightLayoutLayoutParams.addRule(RelativeLayout.BELOW,
				infoLeftLayout.getId());
		infoRightLayoutLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

		actionButton.setTypeface(GaltaFenAssets.ALEF);
		RelativeLayout.LayoutParams actionButtonLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		actionButton.setBackgroundDrawable(GaltaFenUtils
				.createRoundRectButtonDrawable(0, 0, 0xff00ffc6, 5));
		// When GaltaFenUtils.DP_MULTPLIER is 1 or less the button gets no vertical padding;
		// otherwise a 48th of the popup width above and below. Side padding is a quarter of the
		// popup width either way.
		if (GaltaFenUtils.DP_MULTPLIER <= 1) {
			actionButton.setPadding(normalParams.width / 4, 0,
					normalParams.width / 4, 0);
		} else {
			actionButton.setPadding(normalParams.width / 4,
					normalParams.width / 48, normalParams.width / 4,
					normalParams.width / 48);
		}

		actionButton.setTextSize(large);
		actionButton.setTextColor(Color.BLACK);
		actionButtonLayoutParams.topMargin = normalParams.width / 24;
		actionButtonLayoutParams.bottomMargin=normalParams.width / 24;
		// -1 is the value of RelativeLayout.TRUE, so the button is centred across its block.
		actionButtonLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,
				-1);
		windowView.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT));

		closeButton.setBackgroundColor(Color.TRANSPARENT);
		closeButton.setImageBitmap(GaltaFenAssets.CLOSE_ICON.getBitmap());
		closeButton.setScaleType(ScaleType.FIT_XY);
		// In portrait the close button's size comes from 15% of the display width rather than the
		// height.
		FrameLayout.LayoutParams closeButtonLayoutParams = new FrameLayout.LayoutParams(
				(int) (width * 0.15), (int) (width * 0.15), Gravity.RIGHT
						| Gravity.TOP);
		closeButtonLayoutParams.setMargins(0, verticalMargin/4, horizontalMargin/4, 0);
		closeButton.setLayoutParams(closeButtonLayoutParams);

		actionButton.setLayoutParams(actionButtonLayoutParams);

		imageLayout.setLayoutParams(imageLayoutParams);
		mOfferImageView.setLayoutParams(offerImageViewNormalLayoutParams);
		offerInfoLayout.setLayoutParams(offerInfoLayoutParams);
		infoLeftLayout.setLayoutParams(infoLeftLayoutLayoutParams);
		infoRightLayout.setLayoutParams(infoRightLayoutLayoutParams);
		mOfferTitleTextView.setLayoutParams(offerTitleTextViewLayoutParams);
		mOfferDescriptionTextView
				.setLayoutParams(offerDescriptionTextViewLayoutParams);
		contentView.setLayoutParams(normalParams);
		popupFrame.setLayoutParams(params);
		imageLayout.addView(mOfferImageView);

		// Children are added in the same order as in landscape; the RelativeLayout rules set above
		// place them, not the order they are added in.
		offerInfoLayout.addView(infoLeftLayout);
		offerInfoLayout.addView(infoRightLayout);
		infoLeftLayout.addView(mOfferIconImageView);
		infoLeftLayout.addView(mOfferTitleTextView);
		infoLeftLayout.addView(mOfferDescriptionTextView);
		infoLeftLayout.addView(ratingsView);
		infoRightLayout.addView(actionButton);
		contentView.addView(imageLayout);
		contentView.addView(offerInfoLayout);

	}
}
