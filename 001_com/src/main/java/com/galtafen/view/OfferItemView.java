/*
 * Builds an offer card entirely in code and exposes its child views through getters so callers can
 * fill in the image, texts and icons. The constructor calls layoutOffer once. That method nests
 * one vertical column inside this layout and stacks in it, from top to bottom: the image, the
 * title, a thin rule, a two-half row, another rule and a one-line description. The left half of
 * the row holds a currency icon and credit text, and the right half holds a price-term icon and
 * price text. Every size is written in dp, multiplied by GaltaFenUtils.DP_MULTPLIER and then cast
 * to int pixels.
 */
package com.galtafen.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtafen.GaltaFenAssets;
import com.galtafen.GaltaFenUtils;

public class OfferItemView extends LinearLayout{
	private static final String TAG = OfferItemView.class.getSimpleName();
	public static final int X_COORD_INDEX = 0;
	public static final int Y_COORD_INDEX = 1;
	/**
	 * One dp in pixels, kept as a float. Each use casts it to int, which truncates, so with a
	 * multiplier of 1.5 the rules come out 1 px thick and with 2.0 they are 2 px.
	 */
	private static final float SEPARATOR_SIZE 	= 1.0f*GaltaFenUtils.DP_MULTPLIER;
	protected View offerBottomHorizontalSepratorView;
	protected TextView offerDescriptionTextView;


	protected TextView offerTitleTextView;

	protected ScaleImageView offerImageView;
	protected ImageView offerCurrencyImageView;
	protected TextView offerCreditTextView;

	protected ImageView offerPriceTermImageView;
	protected TextView offerPriceTextView;
	protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);


	
	/**
	 * Builds the whole child tree at once, so every getter returns a ready view once construction
	 * ends. Because the protected layoutOffer is called from here, a subclass override runs before
	 * that subclass's own field initializers.
	 */
	public OfferItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.layoutOffer(context);
	}
	/**
	 * Code-only constructor that passes null attributes and goes through the same build, so the
	 * tree is created exactly once on either path.
	 */
	public OfferItemView(Context context) {
		this(context, null);
	}
	
	/**
	 * Adds nothing to LinearLayout's own layout pass; children are placed only by their
	 * LayoutParams.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
	/**
	 * Likewise only defers to the superclass.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	/**
	 * Returns the image view created in layoutOffer for the caller to fill; the getters below work
	 * the same way for their own views.
	 */
	public ScaleImageView getOfferImageView(){
		return offerImageView;
	}
	public TextView getOfferTitleTextView(){
		return offerTitleTextView;
	}
	public ImageView getOfferCurrencyImageView(){
		return offerCurrencyImageView;
	}
	public TextView getOfferCreditTextView(){
		return offerCreditTextView ;
	}
	public ImageView getOfferPriceTermImageView(){
		return offerPriceTermImageView;
	}
	public TextView getOfferPriceTextView(){
		return offerPriceTextView ;
	}
	public View getOfferBottomHorizontalSepratorView(){
		return offerBottomHorizontalSepratorView;
	}
	public TextView getOfferDescriptionTextView(){
		return offerDescriptionTextView ;
	}
	/**
	 * Creates the column and gives it a two-layer background, then creates each child with its
	 * LayoutParams. Children are added in display order, because addView order is top-to-bottom
	 * (or left-to-right) order on screen. The ids 1 to 8 set below are small integers assigned by
	 * hand, not resource ids.
	 */
	protected void layoutOffer(Context context) {
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		// MATCH_PARENT in both directions, so the column and its bordered background fill this
		// view.
		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		linearLayout.setLayoutParams(linearLayoutParams);

		RectShape rectShape = new RectShape();
		ShapeDrawable outerDrawable = new ShapeDrawable(rectShape);
		// ShapeDrawable calls resize with its current width and height whenever its bounds change,
		// so the gradient is rebuilt to run from y = 0 to exactly the drawable's height.
		ShapeDrawable.ShaderFactory sf1 = new ShapeDrawable.ShaderFactory() {
			@Override
			public Shader resize(int x, int y) {
				// With null positions, the four grays are spread evenly at 0, 1/3, 2/3 and the
				// full height. For a 300 px tall card, #ff666666 sits at 100 px and #ff999999 at
				// 200 px, running dark at the top to light at the bottom.
				LinearGradient lg = new LinearGradient(
						0,0,
						0, y,
						new int[] {
								Color.parseColor("#ff333333"),
								Color.parseColor("#ff666666"),
								Color.parseColor("#ff999999"),
								Color.parseColor("#ffcccccc")
						},
						null,
						Shader.TileMode.REPEAT);
				return lg;
			}};
			outerDrawable.setShaderFactory(sf1);

			// Uses the same RectShape as the outer layer; the white fill covers the gradient
			// everywhere except the inset strips.
			ShapeDrawable innerDrawable = new ShapeDrawable(rectShape);
			innerDrawable.getPaint().setStyle(Paint.Style.FILL);
			innerDrawable.getPaint().setColor(Color.WHITE);

			LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] {
					outerDrawable,
					innerDrawable 
			});

			// The white fill is inset on the right and bottom so the outer layer shows as a border there
			layerDrawable.setLayerInset(
					1,
					0,	
					0, 
					(int)(1.0f*GaltaFenUtils.DP_MULTPLIER), 
					(int)(1.0f*GaltaFenUtils.DP_MULTPLIER)  
					);           
			linearLayout.setBackgroundDrawable(layerDrawable);

			offerImageView = new  ScaleImageView(context);
			LinearLayout.LayoutParams ImageViewLayoutParams = new  LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			ImageViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
			// The 1 dp right margin equals the white layer's right inset, so the image stops where
			// the border strip begins.
			ImageViewLayoutParams.setMargins(0, 0, 
					(int)(1.0f*GaltaFenUtils.DP_MULTPLIER), 
					0);
			offerImageView.setLayoutParams(ImageViewLayoutParams);
			
			linearLayout.addView(offerImageView);

			offerTitleTextView = new TextView(context);
			offerTitleTextView.setTextColor(Color.parseColor("#ff5b5b5b"));
			// Alef in bold; the credit, price and description texts use the same typeface without
			// the bold style.
			offerTitleTextView.setTypeface(GaltaFenAssets.ALEF, Typeface.BOLD);
			// Weight 1 in the vertical column gives the title any height left over after the other
			// children are measured, which pushes the rows below it toward the bottom of the card.
			LinearLayout.LayoutParams offerTitleTextViewLayoutParams = new  LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,
					1.0f);
			offerTitleTextViewLayoutParams.setMargins(
					(int)(3.0f*GaltaFenUtils.DP_MULTPLIER),
					(int)(10.0f*GaltaFenUtils.DP_MULTPLIER), 
					(int)(3.0f*GaltaFenUtils.DP_MULTPLIER),
					(int)(10.0f*GaltaFenUtils.DP_MULTPLIER));
			offerTitleTextView.setLayoutParams(offerTitleTextViewLayoutParams);
			linearLayout.addView(offerTitleTextView);

			// First horizontal rule, full width and SEPARATOR_SIZE tall, in the same gray as the
			// gradient's lightest stop.
			View separator = new View(context);
			LinearLayout.LayoutParams separatorLayoutParams = new  LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, (int) OfferItemView.SEPARATOR_SIZE);
			separator.setLayoutParams(separatorLayoutParams);
			separator.setBackgroundColor(Color.parseColor("#ffcccccc"));;
			linearLayout.addView(separator);

			// A horizontal row (LinearLayout's default orientation) holding the two halves with a
			// vertical rule between them. Its params are built here but applied only later; until
			// then it carries the default params that addView generates.
			LinearLayout creditsLayout = new LinearLayout(context);
			LinearLayout.LayoutParams creditsLayoutParams = new  LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			creditsLayoutParams.gravity = Gravity.CENTER;
			creditsLayoutParams.setMargins(
					(int)(3.0f*GaltaFenUtils.DP_MULTPLIER),
					(int)(10.0f*GaltaFenUtils.DP_MULTPLIER), 
					(int)(3.0f*GaltaFenUtils.DP_MULTPLIER),
					(int)(10.0f*GaltaFenUtils.DP_MULTPLIER));
			creditsLayout.setId(1);
			linearLayout.addView(creditsLayout);

			// Width 0 with weight 1, the same as the right half, so the two halves split the row's
			// width minus the rule equally. For example, 301 px with a 1 px rule gives 150 px to
			// each half.
			LinearLayout creditsLayoutLeft = new LinearLayout(context);
			LinearLayout.LayoutParams creditsLayoutLeftLayoutParams = new  LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.WRAP_CONTENT,
					1.0f);
			creditsLayoutLeft.setGravity(Gravity.CENTER);
			creditsLayoutLeft.setId(2);
			creditsLayout.addView(creditsLayoutLeft);

			// Reuses the local variable for a second, vertical rule; the first rule is already
			// attached, so reassigning the variable leaves it in place.
			separator = new View(context);
			LinearLayout.LayoutParams separator2LayoutParams = new  LinearLayout.LayoutParams(
					(int) OfferItemView.SEPARATOR_SIZE, LinearLayout.LayoutParams.MATCH_PARENT);
			separator.setBackgroundColor(Color.parseColor("#ffcccccc"));
			separator.setId(3);
			separator.setLayoutParams(separator2LayoutParams);
			creditsLayout.addView(separator);

			LinearLayout creditsLayoutRight = new LinearLayout(context);
			LinearLayout.LayoutParams creditsLayoutRightLayoutParams = new  LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.WRAP_CONTENT,
					1.0f);
			creditsLayoutRight.setId(4);
			creditsLayoutRight.setGravity(Gravity.CENTER);
			creditsLayout.addView(creditsLayoutRight);

			// A fixed 25 by 25 dp box. With FIT_CENTER and 1 dp padding on every side, any image
			// is scaled to fit the inner 23 by 23 dp without cropping.
			offerCurrencyImageView = new ImageView(context);
			LinearLayout.LayoutParams creditIconLayoutParams = new  LinearLayout.LayoutParams(
					(int)(25.0f*GaltaFenUtils.DP_MULTPLIER),
					(int)(25.0f*GaltaFenUtils.DP_MULTPLIER));
			creditIconLayoutParams.gravity = Gravity.CENTER;
			offerCurrencyImageView.setId(5);
			offerCurrencyImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			offerCurrencyImageView.setPadding(
					(int)(1.0f*GaltaFenUtils.DP_MULTPLIER),
					(int)(1.0f*GaltaFenUtils.DP_MULTPLIER),
					(int)(1.0f*GaltaFenUtils.DP_MULTPLIER),
					(int)(1.0f*GaltaFenUtils.DP_MULTPLIER));

			// Single line with an END ellipsis, so a long credit value is cut short instead of
			// wrapping and making the row taller.
			offerCreditTextView = new TextView(context);
			offerCreditTextView.setTextColor(Color.parseColor("#ff5b5b5b"));
			offerCreditTextView.setTypeface(GaltaFenAssets.ALEF);
			offerCreditTextView.setSingleLine(true);
			offerCreditTextView.setEllipsize(TruncateAt.END);
			LinearLayout.LayoutParams offerCreditTextViewLayoutParams = new  LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			offerCreditTextViewLayoutParams.gravity = Gravity.CENTER;
			offerCreditTextViewLayoutParams.leftMargin = (int)(1.0f*GaltaFenUtils.DP_MULTPLIER);
			offerCreditTextViewLayoutParams.topMargin = (int)(3.0f*GaltaFenUtils.DP_MULTPLIER);
			offerCreditTextView.setId(6);


			// A smaller 20 dp icon with a 2 dp left margin, using the same FIT_CENTER and padding
			// as the currency icon.
			offerPriceTermImageView = new ImageView(context);
			LinearLayout.LayoutParams offerPriceTermImageViewLayoutParams = new  LinearLayout.LayoutParams(
					(int)(20.0f*GaltaFenUtils.DP_MULTPLIER),
					(int)(20.0f*GaltaFenUtils.DP_MULTPLIER));
			offerPriceTermImageViewLayoutParams.gravity = Gravity.CENTER;
			offerPriceTermImageViewLayoutParams.topMargin = (int)(3.0f*GaltaFenUtils.DP_MULTPLIER);
			offerPriceTermImageViewLayoutParams.leftMargin = (int)(2.0f*GaltaFenUtils.DP_MULTPLIER);
			offerPriceTermImageView.setId(7);
			offerPriceTermImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			offerPriceTermImageView.setPadding(
					(int)(1.0f*GaltaFenUtils.DP_MULTPLIER),
					(int)(1.0f*GaltaFenUtils.DP_MULTPLIER),
					(int)(1.0f*GaltaFenUtils.DP_MULTPLIER),
					(int)(1.0f*GaltaFenUtils.DP_MULTPLIER));

			LinearLayout.LayoutParams offerPriceTextViewLayoutParams = new  LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			offerPriceTextViewLayoutParams.gravity = Gravity.CENTER;
			offerPriceTextViewLayoutParams.leftMargin = (int)(1.0f*GaltaFenUtils.DP_MULTPLIER);
			offerPriceTextViewLayoutParams.topMargin = (int)(3.0f*GaltaFenUtils.DP_MULTPLIER);
			offerPriceTextView = new TextView(context);
			offerPriceTextView.setTextColor(Color.parseColor("#ff5b5b5b"));
			offerPriceTextView.setTypeface(GaltaFenAssets.ALEF);
			offerPriceTextView.setSingleLine(true);
			offerPriceTextView.setEllipsize(TruncateAt.END);

			// Setting params now replaces the defaults these three layouts received from addView
			// earlier; they keep the children already added to them.
			creditsLayout.setLayoutParams(creditsLayoutParams);
			creditsLayoutLeft.setLayoutParams(creditsLayoutLeftLayoutParams);
			creditsLayoutRight.setLayoutParams(creditsLayoutRightLayoutParams);

			// These views get their params before addView, so no defaults are generated for them.
			// Adding the icon before the text places the icon to the left of the text.
			offerCurrencyImageView.setLayoutParams(creditIconLayoutParams);
			offerCreditTextView.setLayoutParams(offerCreditTextViewLayoutParams);
			creditsLayoutLeft.addView(offerCurrencyImageView);
			creditsLayoutLeft.addView(offerCreditTextView);

			offerPriceTermImageView.setLayoutParams(offerPriceTermImageViewLayoutParams);
			offerPriceTextView.setLayoutParams(offerPriceTextViewLayoutParams);
			creditsLayoutRight.addView(offerPriceTermImageView);
			creditsLayoutRight.addView(offerPriceTextView);

			// The column is attached to this view before its last two children exist. They still
			// end up inside the column, below the credits row, because they are added to
			// linearLayout and not to this view.
			OfferItemView.this.addView(linearLayout);

			offerBottomHorizontalSepratorView = new View(context);	
			LinearLayout.LayoutParams separatorLayoutParams2 = new  LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					(int)OfferItemView.SEPARATOR_SIZE);
			// The 3 dp side margins match those of the title and the credits row, so this rule
			// lines up with the content above it rather than with the card edges.
			separatorLayoutParams2.setMargins((int)(3.0f*GaltaFenUtils.DP_MULTPLIER), 0, (int)(3.0f*GaltaFenUtils.DP_MULTPLIER), 0);
			offerBottomHorizontalSepratorView.setLayoutParams(separatorLayoutParams2);
			offerBottomHorizontalSepratorView.setBackgroundColor(Color.parseColor("#ffcccccc"));
			offerBottomHorizontalSepratorView.setId(8);
			linearLayout.addView(offerBottomHorizontalSepratorView);

			offerDescriptionTextView = new TextView(context);
			offerDescriptionTextView.setTextColor(Color.parseColor("#ff5b5b5b"));
			offerDescriptionTextView.setTypeface(GaltaFenAssets.ALEF);
			LinearLayout.LayoutParams offerDescriptionTextViewLayoutParams = new  LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, 
							LinearLayout.LayoutParams.WRAP_CONTENT);
			offerDescriptionTextViewLayoutParams.setMargins((int)(3.0f*GaltaFenUtils.DP_MULTPLIER),
					(int)(10.0f*GaltaFenUtils.DP_MULTPLIER), 
					(int)(3.0f*GaltaFenUtils.DP_MULTPLIER),
					(int)(10.0f*GaltaFenUtils.DP_MULTPLIER));
			// Limits the description to one line, ending with an ellipsis when it is too long.
			offerDescriptionTextView.setMaxLines(1);			
			offerDescriptionTextView.setLayoutParams(offerDescriptionTextViewLayoutParams);
			offerDescriptionTextView.setSingleLine(true);
			offerDescriptionTextView.setEllipsize(TruncateAt.END);
			// setSingleLine(true) itself turns horizontal scrolling on, so this later call is what
			// leaves scrolling off; swapping the two calls would leave it on.
			offerDescriptionTextView.setHorizontallyScrolling(false);
			linearLayout.addView(offerDescriptionTextView);

	
	}
}
