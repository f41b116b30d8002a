/*
 * Builds a full-size offer card entirely in code. The top half holds an image; the bottom half
 * holds a title, a description of up to three lines, a read-only star rating, a two-column credit
 * and price row and a wide action button, with a close button laid over the top-right corner. The
 * single-argument constructor runs layoutOffer, which creates the children, keeps the ones other
 * code fills in protected fields, and nests them under one FrameLayout. The getters return those
 * stored views. Sizes given in dp are multiplied by GaltaFenUtils.DP_MULTPLIER and truncated to
 * whole pixels.
 */
package com.galtafen.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galtafen.GaltaFenAssets;
import com.galtafen.GaltaFenUtils;

/**
 * The class OfferItemDescriptionView.
 */
public class OfferItemDescriptionView extends LinearLayout {
	
	/** The Constant TAG. */
	private static final String TAG = "OfferItemDescriptionView";

	/** The Constant X_COORD_INDEX used for x coordinate index. */
	public static final int X_COORD_INDEX = 0;

	/** The Constant Y_COORD_INDEX used for y coordinate index. */
	public static final int Y_COORD_INDEX = 1;

	/** The Constant TEXT_LEFT_MARGIN used for text left margin value. */
	private static final int TEXT_LEFT_MARGIN = 15;

	/** The Constant TEXT_TOP_MARGIN used for text top margin value. */
	private static final int TEXT_TOP_MARGIN = 4;

	/** The Constant SEPARATOR_SIZE. */
	private static final int SEPARATOR_SIZE = 2;

	/** The Constant INSTALL_BUTTON_BORDER_COLOR used for the action button background color. */
	private static final int INSTALL_BUTTON_BORDER_COLOR = 0xFF00FFC6;

	/** The offer image view. */
	protected ImageView offerImageView;

	/** The offer title text view. */
	protected TextView offerTitleTextView;

	/** The offer description text view. */
	protected TextView offerDescriptionTextView;

	/** The offer price term image view. */
	protected ImageView offerPriceTermImageView;

	/** The offer price text view. */
	protected TextView offerPriceTextView;

	/** The offer rating bar. */
	protected RatingBar offerRatingBar;

	/** The action button. */
	protected Button actionButton;

	/** The offer currency image view. */
	protected ImageView offerCurrencyImageView;

	/** The offer credit text view. */
	protected TextView offerCreditTextView;

	/** The offer bottom horizontal seprator. */
	protected View offerBottomHorizontalSepratorView;

	/** The close button. */
	protected ImageButton closeButton;

	/**
	 * Returns the offer image view.
	 *
	 * @return the offer image view
	 */
	public ImageView getOfferImageView() {
		// Each getter returns null until layoutOffer has run, because the fields are only assigned
		// there.
		return offerImageView;
	}

	/**
	 * Returns the offer title text view.
	 *
	 * @return the offer title text view
	 */
	public TextView getOfferTitleTextView() {
		return offerTitleTextView;
	}

	/**
	 * Returns the offer currency image view.
	 *
	 * @return the offer currency image view
	 */
	public ImageView getOfferCurrencyImageView() {
		return offerCurrencyImageView;
	}

	/**
	 * Returns the offer credit text view.
	 *
	 * @return the offer credit text view
	 */
	public TextView getOfferCreditTextView() {
		return offerCreditTextView;
	}

	/**
	 * Returns the offer price term image view.
	 *
	 * @return the offer price term image view
	 */
	public ImageView getOfferPriceTermImageView() {
		return offerPriceTermImageView;
	}

	/**
	 * Returns the offer price text view.
	 *
	 * @return the offer price text view
	 */
	public TextView getOfferPriceTextView() {
		return offerPriceTextView;
	}

	/**
	 * Returns the offer bottom horizontal seprator view.
	 *
	 * @return the offer bottom horizontal seprator view
	 */
	public View getOfferBottomHorizontalSepratorView() {
		return offerBottomHorizontalSepratorView;
	}

	/**
	 * Returns the offer description text view.
	 *
	 * @return the offer description text view
	 */
	public TextView getOfferDescriptionTextView() {
		return offerDescriptionTextView;
	}

	/**
	 * Returns the offer rating bar.
	 *
	 * @return the offer rating bar
	 */
	public RatingBar getOfferRatingBar() {
		return offerRatingBar;
	}

	/**
	 * Returns the action button.
	 *
	 * @return the action button
	 */
	public Button getActionButton() {
		return actionButton;
	}

	/**
	 * Returns the close button.
	 *
	 * @return the close button
	 */
	public ImageButton getCloseButton() {
		return closeButton;
	}

	/**
	 * Instantiates a new offer item description view.
	 *
	 * @param context the context
	 */
	public OfferItemDescriptionView(Context context) {
		// Delegates to the two-argument constructor with no attributes and then builds the
		// children. layoutOffer should run once per instance, since every call adds another
		// complete window view to this layout.
		this(context, null);
		layoutOffer(context);
	}

	/**
	 * Instantiates a new offer item description view.
	 *
	 * @param context the context
	 * @param attrs the attrs
	 */
	public OfferItemDescriptionView(Context context, AttributeSet attrs) {
		// Only initialises the LinearLayout and never calls layoutOffer. A view created this way,
		// as when it is inflated from XML, has no children, and every view field stays null.
		super(context, attrs);
	}

	/**
	 * Builds the offer views programmatically and adds them to this view.
	 *
	 * @param context the context
	 */
	protected void layoutOffer(Context context) {
		// Each view and its layout parameters are created first, the parameters are attached after
		// all views exist, and the tree is nested at the very end. windowView is the only direct
		// child of this view.
		FrameLayout windowView = new FrameLayout(context);
		LinearLayout contentView = new LinearLayout(context);
		// FrameLayout parameters are used because contentView's parent is windowView, and
		// MATCH_PARENT makes it cover the whole window under the close button.
		FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		contentView.setBackgroundColor(Color.WHITE);
		contentView.setOrientation(LinearLayout.VERTICAL);

		LinearLayout imageLayout = new LinearLayout(context);
		// Height 0 with weight 1 here and on offerInfoLayout splits contentView's height evenly
		// between image and info. For example, 800 px of height gives 400 px to each.
		LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0);

		imageLayoutParams.weight = 1;

		offerImageView = new ImageView(context);
		LinearLayout.LayoutParams offerImageSmallLayoutParams = new LinearLayout.LayoutParams(
				(int) (180 * GaltaFenUtils.DP_MULTPLIER),
				(int) (180 * GaltaFenUtils.DP_MULTPLIER));

		LinearLayout.LayoutParams offerImageViewNormalLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		offerImageViewNormalLayoutParams.gravity = Gravity.CENTER;

		// FIT_CENTER scales the image up or down while keeping its aspect ratio, so the whole
		// image stays visible and centred.
		offerImageView.setScaleType(ScaleType.FIT_CENTER);

		LinearLayout offerInfoLayout = new LinearLayout(context);
		LinearLayout.LayoutParams offerInfoLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0);

		offerInfoLayout.setOrientation(LinearLayout.VERTICAL);
		offerInfoLayoutParams.weight = 1;

		// 27 equals the child weights 2 (title) + 5 (description) + 1 (rating) + 7 (credits row) +
		// 12 (action button). Leftover height after wrap-content measuring is shared in that
		// ratio, so the button gets 12/27 of it. The horizontal separator has no weight and keeps
		// its fixed height.
		offerInfoLayout.setWeightSum(27);

		offerTitleTextView = new TextView(context);
		offerTitleTextView.setTextColor(Color.parseColor("#ff5b5b5b"));
		offerTitleTextView.setTypeface(GaltaFenAssets.ALEF, Typeface.BOLD);
		LinearLayout.LayoutParams offerTitleTextViewLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		offerTitleTextViewLayoutParams.weight = 2;

		offerTitleTextView.setTextSize(18);
		// TEXT_LEFT_MARGIN and TEXT_TOP_MARGIN are passed unscaled, so these margins are 15 and 4
		// raw pixels on every screen density.
		offerTitleTextViewLayoutParams.setMargins(TEXT_LEFT_MARGIN,
				TEXT_TOP_MARGIN, 0, 0);

		offerDescriptionTextView = new TextView(context);
		offerDescriptionTextView.setTextColor(Color.parseColor("#ff5b5b5b"));
		offerDescriptionTextView.setTypeface(GaltaFenAssets.ALEF);
		offerDescriptionTextView.setLineSpacing(-3, 1);
		LinearLayout.LayoutParams offerDescriptionTextViewLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// Text beyond three lines is cut off, because no ellipsize mode is set on this view.
		offerDescriptionTextView.setMaxLines(3);

		offerDescriptionTextViewLayoutParams.weight = 5;
		offerDescriptionTextViewLayoutParams.setMargins(TEXT_LEFT_MARGIN, 0, 0,
				0);

		offerRatingBar = new RatingBar(context, null,
				android.R.attr.ratingBarStyleSmall);
		LinearLayout.LayoutParams offerRatingBarLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// The rating is display-only. A step of 0.01 across 5 stars lets a value such as 3.47 fill
		// three stars and 47 percent of the fourth instead of snapping to a coarser step.
		offerRatingBar.setIsIndicator(true);
		offerRatingBar.setStepSize(0.01f);
		offerRatingBar.setNumStars(5);

		// The cast requires the small rating bar style to supply a LayerDrawable with at least
		// three layers. Layer 2 is tinted dark grey and layer 1 light grey. SRC_ATOP colours only
		// the star pixels that are already drawn, so the star shapes are kept.
		LayerDrawable stars = (LayerDrawable) offerRatingBar
				.getProgressDrawable();
		stars.getDrawable(2).setColorFilter(Color.DKGRAY,
				PorterDuff.Mode.SRC_ATOP);
		stars.getDrawable(1).setColorFilter(Color.LTGRAY,
				PorterDuff.Mode.SRC_ATOP);

		offerRatingBarLayoutParams.weight = 1;
		offerRatingBarLayoutParams.setMargins(TEXT_LEFT_MARGIN, 0, 0, 0);

		View separator = new View(context);
		// Unlike the vertical separator, this one's thickness is scaled. With a multiplier of 2.0
		// the 2 dp line is 4 px tall.
		LinearLayout.LayoutParams separatorLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				(int) (SEPARATOR_SIZE * GaltaFenUtils.DP_MULTPLIER));

		// The casts truncate. With a multiplier of 1.5, each 3 dp side inset is (int) 4.5, which
		// gives 4 px.
		separatorLayoutParams.setMargins(
				(int) (3 * GaltaFenUtils.DP_MULTPLIER), 0,
				(int) (3 * GaltaFenUtils.DP_MULTPLIER), 0);
		separator.setBackgroundColor(Color.parseColor("#ffcccccc"));

		LinearLayout creditsLayout = new LinearLayout(context);
		LinearLayout.LayoutParams creditsLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// This leaves 10 dp of space above and below the credits row and insets it 3 dp from each
		// side.
		creditsLayoutParams.setMargins(
				(int) (3 * GaltaFenUtils.DP_MULTPLIER),
				(int) (10 * GaltaFenUtils.DP_MULTPLIER),
				(int) (3 * GaltaFenUtils.DP_MULTPLIER),
				(int) (10 * GaltaFenUtils.DP_MULTPLIER));
		creditsLayout.setGravity(Gravity.CENTER);
		creditsLayoutParams.weight = 7;

		LinearLayout creditsLayoutLeft = new LinearLayout(context);
		// Width 0 with weight 1 on both halves gives the left and right columns equal widths. The
		// vertical separator between them keeps its own fixed width.
		LinearLayout.LayoutParams creditsLayoutLeftLayoutParams = new LinearLayout.LayoutParams(
				0, LayoutParams.WRAP_CONTENT, 1);
		creditsLayoutLeft.setGravity(Gravity.CENTER);
		offerCurrencyImageView = new ImageView(context);
		// A 40 dp square. With a multiplier of 1.5 the icon area is 60 by 60 px, and the 1 dp
		// padding is subtracted inside it.
		LinearLayout.LayoutParams creditIconLayoutParams = new LinearLayout.LayoutParams(
				(int) (40 * GaltaFenUtils.DP_MULTPLIER),
				(int) (40 * GaltaFenUtils.DP_MULTPLIER));
		creditIconLayoutParams.gravity = Gravity.CENTER;

		offerCurrencyImageView.setId(5);
		offerCurrencyImageView.setScaleType(ScaleType.FIT_CENTER);
		offerCurrencyImageView.setPadding(
				(int) (1 * GaltaFenUtils.DP_MULTPLIER),
				(int) (1 * GaltaFenUtils.DP_MULTPLIER),
				(int) (1 * GaltaFenUtils.DP_MULTPLIER),
				(int) (1 * GaltaFenUtils.DP_MULTPLIER));

		offerCreditTextView = new TextView(context);
		offerCreditTextView.setTextColor(Color.parseColor("#ff5b5b5b"));
		offerCreditTextView.setTypeface(GaltaFenAssets.ALEF);
		// Setting the minimum and maximum lines to 2 keeps the credits row the same height whether
		// the credit text needs one line or two. Anything longer is ellipsized at the end.
		offerCreditTextView.setMinLines(2);
		offerCreditTextView.setMaxLines(2);
		offerCreditTextView.setGravity(Gravity.CENTER);
		offerCreditTextView.setEllipsize(TruncateAt.END);
		offerCreditTextView.setTextSize(18);

		LinearLayout.LayoutParams offerCreditTextViewLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		offerCreditTextViewLayoutParams.gravity = Gravity.CENTER;
		offerCreditTextViewLayoutParams.leftMargin = (int) (1 * GaltaFenUtils.DP_MULTPLIER);
		offerCreditTextViewLayoutParams.topMargin = (int) (3 * GaltaFenUtils.DP_MULTPLIER);

		View v_separator = new View(context);
		// SEPARATOR_SIZE is used unscaled here, so this divider is 2 px wide on every density.
		// MATCH_PARENT stretches it over the credits row's height.
		LinearLayout.LayoutParams v_separatorLayoutParams = new LinearLayout.LayoutParams(
				SEPARATOR_SIZE, LayoutParams.MATCH_PARENT);
		v_separator.setBackgroundColor(Color.parseColor("#ffcccccc"));

		LinearLayout creditsLayoutRight = new LinearLayout(context);
		LinearLayout.LayoutParams creditsLayoutRightLayoutParams = new LinearLayout.LayoutParams(
				0, LayoutParams.WRAP_CONTENT, 1);
		creditsLayoutRight.setGravity(Gravity.CENTER);
		offerPriceTermImageView = new ImageView(context);
		LinearLayout.LayoutParams offerPriceTermImageViewLayoutParams = new LinearLayout.LayoutParams(
				(int) (40 * GaltaFenUtils.DP_MULTPLIER),
				(int) (40 * GaltaFenUtils.DP_MULTPLIER));
		offerPriceTermImageViewLayoutParams.gravity = Gravity.CENTER;
		
		offerPriceTermImageViewLayoutParams.topMargin = (int) (3 * GaltaFenUtils.DP_MULTPLIER);
		offerPriceTermImageView.setId(7);
		// CENTER_INSIDE only shrinks an image that is too large and never enlarges it. The
		// currency icon uses FIT_CENTER, which enlarges as well.
		offerPriceTermImageView.setScaleType(ScaleType.CENTER_INSIDE);
		offerPriceTermImageView.setPadding(
				(int) (1 * GaltaFenUtils.DP_MULTPLIER),
				(int) (1 * GaltaFenUtils.DP_MULTPLIER),
				(int) (1 * GaltaFenUtils.DP_MULTPLIER),
				(int) (1 * GaltaFenUtils.DP_MULTPLIER));

		LinearLayout.LayoutParams offerPriceTextViewLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		offerPriceTextViewLayoutParams.gravity = Gravity.CENTER;
		offerPriceTextViewLayoutParams.leftMargin = (int) (3 * GaltaFenUtils.DP_MULTPLIER);
		offerPriceTextViewLayoutParams.topMargin = (int) (3 * GaltaFenUtils.DP_MULTPLIER);
		offerPriceTextView = new TextView(context);
		offerPriceTextView.setTextColor(Color.parseColor("#ff5b5b5b"));
		offerPriceTextView.setTypeface(GaltaFenAssets.ALEF);
		// The price is kept to a single line, and a price too long for its column is shortened
		// with a trailing ellipsis.
		offerPriceTextView.setSingleLine(true);
		offerPriceTextView.setEllipsize(TruncateAt.END);
		offerPriceTextView.setTextSize(18);

		actionButton = new Button(context);
		actionButton.setTypeface(GaltaFenAssets.ALEF);
		LinearLayout.LayoutParams actionButtonLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// The constant fills the whole button background with an opaque colour, replacing the
		// platform's default button background.
		actionButton.setBackgroundColor(INSTALL_BUTTON_BORDER_COLOR);

		// Weight 12 of the 27 gives the action button the largest share of the info area's spare
		// height.
		actionButtonLayoutParams.weight = 12;

		actionButton.setTextSize(22);
		actionButton.setTextColor(Color.BLACK);

		windowView.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		closeButton = new ImageButton(context);
		closeButton.setBackgroundColor(Color.TRANSPARENT);

		// FIT_XY stretches the close icon's bitmap to the full 60 dp square, without keeping its
		// aspect ratio.
		closeButton.setImageBitmap(GaltaFenAssets.CLOSE_ICON.getBitmap());
		closeButton.setScaleType(ScaleType.FIT_XY);

		// RIGHT | TOP pins the close button to the top-right corner of windowView, overlapping the
		// image area.
		FrameLayout.LayoutParams closeButtonLayoutParams = new FrameLayout.LayoutParams(
				(int) (60 * GaltaFenUtils.DP_MULTPLIER),
				(int) (60 * GaltaFenUtils.DP_MULTPLIER), Gravity.RIGHT
						| Gravity.TOP);
		closeButton.setLayoutParams(closeButtonLayoutParams);

		actionButton.setLayoutParams(actionButtonLayoutParams);
		imageLayout.setLayoutParams(imageLayoutParams);

		// On screens whose multiplier is 1 or less, the image gets a fixed 180 dp square (180 px
		// at 1.0). Otherwise it fills the image area and is centred.
		if (GaltaFenUtils.DP_MULTPLIER <= 1f) {

			offerImageView.setLayoutParams(offerImageSmallLayoutParams);
		} else {
			offerImageView.setLayoutParams(offerImageViewNormalLayoutParams);
		}
		offerInfoLayout.setLayoutParams(offerInfoLayoutParams);
		offerCurrencyImageView.setLayoutParams(creditIconLayoutParams);
		offerCreditTextView.setLayoutParams(offerCreditTextViewLayoutParams);
		v_separator.setLayoutParams(v_separatorLayoutParams);
		offerPriceTermImageView
				.setLayoutParams(offerPriceTermImageViewLayoutParams);
		offerPriceTextView.setLayoutParams(offerPriceTextViewLayoutParams);
		creditsLayout.setLayoutParams(creditsLayoutParams);
		creditsLayoutLeft.setLayoutParams(creditsLayoutLeftLayoutParams);
		creditsLayoutRight.setLayoutParams(creditsLayoutRightLayoutParams);
		offerTitleTextView.setLayoutParams(offerTitleTextViewLayoutParams);
		offerDescriptionTextView
				.setLayoutParams(offerDescriptionTextViewLayoutParams);
		offerRatingBar.setLayoutParams(offerRatingBarLayoutParams);
		separator.setLayoutParams(separatorLayoutParams);
		contentView.setLayoutParams(contentLayoutParams);

		imageLayout.addView(offerImageView);
		offerInfoLayout.addView(offerTitleTextView);
		offerInfoLayout.addView(offerDescriptionTextView);
		offerInfoLayout.addView(offerRatingBar);
		offerInfoLayout.addView(separator);
		creditsLayoutLeft.addView(offerCurrencyImageView);
		creditsLayoutLeft.addView(offerCreditTextView);
		creditsLayoutRight.addView(offerPriceTermImageView);
		creditsLayoutRight.addView(offerPriceTextView);
		creditsLayout.addView(creditsLayoutLeft);
		creditsLayout.addView(v_separator);
		creditsLayout.addView(creditsLayoutRight);
		offerInfoLayout.addView(creditsLayout);
		offerInfoLayout.addView(actionButton);

		contentView.addView(imageLayout);
		contentView.addView(offerInfoLayout);

		// closeButton is added after contentView so the FrameLayout draws it on top. Touches in
		// the overlapping corner then reach the close button first.
		windowView.addView(contentView);
		windowView.addView(closeButton);
		addView(windowView);
	}
}
