/*
 * Builds and fills a full-screen popup that shows one incentive app-install offer: a banner image
 * on top and a gradient info panel below with icon, title, credits, price term, description and an
 * install button. initComponentsChild creates most of the content views. Then either
 * layoutLandscapeAppInstallOffer or layoutPortraitAppInstallOffer sizes everything from the
 * display's pixel size and assembles the view tree into the inherited contentView and popupFrame.
 * layoutData then loads the images by URL, writes the texts and wires the install and close
 * buttons. layoutData relies on a layout method having run first, because offerCreditTextView is
 * only assigned inside the layout methods.
 */
package com.galtafen.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils.TruncateAt;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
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

/**
 * Holds only the offer's content views. offer, appId, clientId, openTime, closeButton,
 * actionButton, windowView, popupFrame, contentView and the medium and large text sizes are
 * inherited fields used throughout.
 */
public class OfferIncentiveAppDescrptionPopupActivity extends OfferAppDescriptionPopupActivity {
	private static final String TAG = "OfferIncentiveAppDescrptionPopupActivity";
	
	/**
	 * Banner image. layoutData fills it from the long or the wide image URL depending on
	 * orientation, and each layout method stretches it over the top row of the popup.
	 */
	private ImageView offerImageView;
	/**
	 * Square icon loaded from the square image URL. It carries id 1 so the title, credits and
	 * price rows in the same RelativeLayout can place themselves to its right.
	 */
	private ImageView offerIconImageView;
	private TextView offerTitleTextView;
	private TextView offerDescriptionTextView;
	/**
	 * Created in initComponentsChild but replaced by a new ImageView in either layout method, so
	 * only the later instance reaches the view tree. The same holds for offerPriceTextView.
	 */
	private ImageView offerPriceTermImageView;
	private TextView offerPriceTextView;
	/**
	 * Not created in initComponentsChild. Only the layout methods assign it, so its setText call
	 * in layoutData needs one of them to have run first.
	 */
	private TextView offerCreditTextView;
	
	/**
	 * Creates the views shared by layoutData and the layout methods, including the inherited
	 * actionButton. The credits view is left for the layout methods to create.
	 */
	@Override
	void initComponentsChild(Context ctx) {
		offerImageView = new ImageView(ctx);
    	offerIconImageView = new ImageView(ctx);	            	
    	offerTitleTextView = new TextView(ctx);
    	offerDescriptionTextView = new TextView(ctx);
    	offerPriceTermImageView = new ImageView(ctx);
    	offerPriceTextView = new TextView(ctx);
    	actionButton = new Button(ctx);
	}
	
	/**
	 * Fills the views with the current offer's data and wires both buttons. It writes to whatever
	 * instances the fields point at, which are the ones placed in the tree once a layout method
	 * has run. Logging happens only when GaltaFen.verbose is set.
	 */
	@Override
    protected void layoutData() {
    	if (GaltaFen.verbose)
    	Log.i(TAG, "offer.getSquareImageUrl() "+offer.getSquareImageUrl());
    	UrlImageViewHelper.setUrlDrawable(offerIconImageView, offer.getSquareImageUrl(), 0, null);
    	if (GaltaFen.verbose)
    	Log.i(TAG, "offer.getSquareImageUrl() "+offer.getSquareImageUrl());
    	// The banner picks its image by orientation. When getScreenOrientation() returns 2 the
    	// long image URL is used; any other value takes the wide image URL.
    	if(2 == getScreenOrientation()){
    		UrlImageViewHelper.setUrlDrawable(offerImageView, offer.getLongImageUrl(), 0, null);
    		if (GaltaFen.verbose)
        	Log.i(TAG, "offer.getLongImageUrl() "+offer.getLongImageUrl());
    	}else{
    		UrlImageViewHelper.setUrlDrawable(offerImageView, offer.getWideImageUrl(), 0, null);
    		if (GaltaFen.verbose)
        	Log.i(TAG, "offer.getWideImageUrl() "+offer.getWideImageUrl());
    	}
    	offerTitleTextView.setText(offer.getTitle());
    	// Concatenating with an empty string turns a null description into the text "null" rather
    	// than passing null to setText.
    	offerDescriptionTextView.setText(""+offer.getDescription());
    	if (GaltaFen.verbose)
    	Log.i(TAG, "offer.getCurrencyImageUrl() "+offer.getCurrencyImageUrl());
    	// A default-locale DecimalFormat drops the trailing .0 of whole credit amounts, groups
    	// thousands and rounds to at most three fraction digits. In a US locale 1500.0 formats as
    	// 1,500 and 2.5 stays 2.5.
    	DecimalFormat df = new DecimalFormat();
    	df.setDecimalSeparatorAlwaysShown(false);
    	if (GaltaFen.verbose)
    	Log.i(TAG,("credits text: "+offer.getCredits()+"\n"+offer.getCreditsName()));
    	double credits = offer.getCredits();
    	String creditString = df.format(credits);
    	if (GaltaFen.verbose)
    	Log.i(TAG,(creditString+"\n"+offer.getCreditsName()));
    	// The amount and the credit name go on two lines, matching the two-line minimum and
    	// maximum that the layout methods set on this view.
    	offerCreditTextView.setText(creditString+"\n"+offer.getCreditsName());
        // The price-term icon is chosen by the offer's type, while its caption is built by
        // GaltaFenLocalisation from the whole offer.
        offerPriceTermImageView.setImageBitmap(GaltaFenAssets.iconForAdType(offer.getType()));
        offerPriceTextView.setText(GaltaFenLocalisation.priceTermStringForOffer(offer));
        // The button label is the localised INSTALL string, falling back to that key's default
        // value.
        actionButton.setText(GaltaFenLocalisation.getLocalisedString("INSTALL", GaltaFenLocalisation.getDefaultValueForKey("INSTALL")));
        // An install tap hands the same offer that is shown to the inherited openOffer.
        actionButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	openOffer(offer);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				// Reports the close together with how long the popup was open, measured in
				// milliseconds from the inherited openTime to now, then finishes the activity.
				GaltaFen.internalClosedOffer(getApplicationContext(), appId, clientId, System.currentTimeMillis()-openTime);
				finish();
			}
		});
    }

	/**
	 * Landscape layout. The banner takes the top half; below it a gradient panel is split side by
	 * side into icon, title, credits and price on the left and description plus install button on
	 * the right. Every size derives from the default display, so the popup scales with the
	 * screen's pixel size.
	 */
	@Override
	protected void layoutLandscapeAppInstallOffer(Context ctx) {
		// getWidth and getHeight give the display size in pixels. Every margin, size and padding
		// below is a fraction of these two numbers.
		Display display = getWindowManager().getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		int margin;
        // Horizontal and vertical margins are about a tenth of each screen side, cast to int. For
        // a 1280 by 720 display that is about 128 and 72, leaving a frame about 1152 by 648,
        // centred with about 64 and 36 pixels on each side.
        margin = (int)(screenWidth - (screenWidth * 0.90));
        int marginv = (int)(screenHeight - (screenHeight * 0.90));
        
        int frameWidth = (screenWidth - margin);
        int frameHeight = (screenHeight - marginv);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(frameWidth ,frameHeight);
        params.setMargins(margin / 2, marginv / 2, margin / 2, marginv / 2);
        
        // The size given to this constructor is overwritten just below with the frame size, so
        // contentView exactly fills the popup frame.
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(-3, -3);
        contentView.setBackgroundColor(Color.WHITE);
        
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentParams.width = (screenWidth - margin);
        contentParams.height = (screenHeight - marginv);
        
        LinearLayout imageLayout = new LinearLayout(ctx);
        // Zero height with weight 1 on both the image row and the info panel makes them share the
        // content height equally, about 324 pixels each of a 648-pixel content height.
        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        imageLayoutParams.weight = 1;
        
        // The banner fills its row, and CENTER_CROP scales it to cover the row, cropping what
        // overflows. The 2-pixel margins leave a thin border of the white content background
        // visible.
        LinearLayout.LayoutParams offerImageViewNormalLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        offerImageViewNormalLayoutParams.gravity = Gravity.CENTER;
        offerImageView.setScaleType(ScaleType.CENTER_CROP);
        offerImageViewNormalLayoutParams.setMargins(2, 2, 2, 2);
		
        // The panel background is a LayerDrawable of two opaque gradients between the same two
        // colours in opposite directions. Layers draw in array order, so grad1 is painted over
        // grad.
        int[] colors = {0xFF295476,0xFF608593};
        LinearLayout offerInfoLayout = new LinearLayout(ctx);
        LinearLayout.LayoutParams offerInfoLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        offerInfoLayoutParams.weight = 1;
        offerInfoLayoutParams.setMargins(2, 2, 2, 2);
        offerInfoLayout.setOrientation(LinearLayout.HORIZONTAL);
        Drawable[] drawable = new Drawable[2]; 
        GradientDrawable grad= new GradientDrawable(Orientation.LEFT_RIGHT,colors);
        grad.setSize(offerInfoLayout.getWidth()/2, offerInfoLayout.getHeight()/2);
        GradientDrawable grad1 = new GradientDrawable(Orientation.RIGHT_LEFT,colors);
        grad.setSize(offerInfoLayout.getWidth()/2, offerInfoLayout.getHeight()/2);
        drawable[0] = grad;
        drawable[1] = grad1;
        LayerDrawable layerlist = new LayerDrawable(drawable);
        offerInfoLayout.setBackgroundDrawable(layerlist);
        
        // The left and right panes each ask for half the content width with weight 1, and both are
        // vertically centred in the horizontal panel.
        RelativeLayout infoLeftLayout = new RelativeLayout(ctx);
        LinearLayout.LayoutParams infoLeftLayoutLayoutParams = new LinearLayout.LayoutParams(contentParams.width/2,ViewGroup.LayoutParams.WRAP_CONTENT);
        infoLeftLayoutLayoutParams.weight=1;
        infoLeftLayoutLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        // The icon is a square about 30% of the screen height, about 216 pixels on a
        // 720-pixel-tall display.
        int imageHeight = (int)(screenHeight*0.30);
        // A twenty-fourth of the content height is this layout's spacing unit, for example 648 /
        // 24 = 27 pixels of left margin.
        infoLeftLayoutLayoutParams.setMargins(contentParams.height/24, 0, 0, 0);
        RelativeLayout.LayoutParams offerIconImageViewLayoutParams = new RelativeLayout.LayoutParams(imageHeight, imageHeight);
        offerIconImageView.setLayoutParams(offerIconImageViewLayoutParams);
        // Ids 1, 2 and 3 chain the left pane. The title sits right of the icon; the credits row
        // sits right of the icon and below the title; the price row sits right of the icon and
        // below the credits. RelativeLayout resolves these ids among its own children, which lets
        // the description in the right pane reuse id 1.
        offerIconImageView.setId(1);
        offerTitleTextView.setTextColor(Color.WHITE);
        offerTitleTextView.setTypeface(GaltaFenAssets.ALEF,Typeface.BOLD);
        RelativeLayout.LayoutParams offerTitleTextViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        offerTitleTextViewLayoutParams.addRule(RelativeLayout.RIGHT_OF, 1);
        offerTitleTextViewLayoutParams.setMargins(contentParams.height/24, 0, 0, 0);
        offerTitleTextView.setTextSize(medium);
        offerTitleTextView.setId(2);
        // The title keeps to at most three lines and ends with an ellipsis when longer.
        offerTitleTextView.setMaxLines(3);
        offerTitleTextView.setEllipsize(TruncateAt.END);
        // The credits row is a horizontal LinearLayout holding only the credits text. It has id 3
        // so the price row can sit below it.
        LinearLayout creditsLayout = new LinearLayout(ctx);
        RelativeLayout.LayoutParams creditsLayoutLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        creditsLayoutLayoutParams.setMargins(contentParams.height/24, 0, 0, 0);
        creditsLayoutLayoutParams.addRule(RelativeLayout.RIGHT_OF, 1);
        creditsLayoutLayoutParams.addRule(RelativeLayout.BELOW, 2);
        creditsLayout.setId(3);
        creditsLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The credits view is created here each time the layout runs. Its two fixed lines take the
        // amount and the credit name that layoutData writes.
        offerCreditTextView = new TextView(ctx);
        offerCreditTextView.setTextColor(Color.WHITE);
        offerCreditTextView.setMinLines(2);
        offerCreditTextView.setMaxLines(2);
        offerCreditTextView.setEllipsize(TruncateAt.END);
        offerCreditTextView.setTypeface(GaltaFenAssets.ALEF);
        offerCreditTextView.setTextSize(medium);
        LinearLayout.LayoutParams offerCreditTextViewLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        offerCreditTextViewLayoutParams.gravity = Gravity.CENTER;
        
        LinearLayout priceTermLayout = new LinearLayout(ctx);
        RelativeLayout.LayoutParams priceTermLayoutLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        priceTermLayoutLayoutParams.setMargins(contentParams.height/24, 0, 0, 0);
        priceTermLayout.setOrientation(LinearLayout.HORIZONTAL);
        priceTermLayoutLayoutParams.addRule(RelativeLayout.RIGHT_OF, 1);
        priceTermLayoutLayoutParams.addRule(RelativeLayout.BELOW, 3);
        
        // A fresh price-term icon replaces the one from initComponentsChild. It and the price text
        // share a height of a twenty-fourth of the content width, for example 1152 / 24 = 48
        // pixels. The text is bottom-aligned and kept to one ellipsised line.
        offerPriceTermImageView = new ImageView(ctx);
        LinearLayout.LayoutParams offerPriceTermImageViewLayoutParams = new LinearLayout.LayoutParams(contentParams.width/24,contentParams.width/24);
        offerPriceTermImageView.setScaleType(ScaleType.CENTER_INSIDE);
        LinearLayout.LayoutParams offerPriceTextViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,contentParams.width/24);
        offerPriceTextViewLayoutParams.leftMargin = contentParams.height/24;
        offerPriceTextView = new TextView(ctx);
        offerPriceTextView.setTextColor(Color.WHITE);
        offerPriceTextView.setTypeface(GaltaFenAssets.ALEF);
        offerPriceTextView.setSingleLine(true);
        offerPriceTextView.setEllipsize(TruncateAt.END);
        offerPriceTextView.setTextSize(medium);
        offerPriceTextView.setGravity(Gravity.BOTTOM);
        
        // The right pane mirrors the left, with its spacing margin on the right edge, so the panel
        // keeps the same inset on both sides.
        RelativeLayout infoRightLayout = new RelativeLayout(ctx);
        LinearLayout.LayoutParams infoRightLayoutLayoutParams = new LinearLayout.LayoutParams(contentParams.width/2,ViewGroup.LayoutParams.WRAP_CONTENT);
        infoRightLayoutLayoutParams.setMargins(0, 0, contentParams.height/24, 0);
        infoRightLayoutLayoutParams.weight=1;
        infoRightLayoutLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        offerDescriptionTextView.setTextColor(Color.WHITE);
        offerDescriptionTextView.setTypeface(GaltaFenAssets.ALEF);
        // Three lines are reserved for the description even when it is shorter, so the button
        // below keeps a fixed place. The -3 additive line spacing draws those lines three pixels
        // closer together.
        offerDescriptionTextView.setMinLines(3);
        offerDescriptionTextView.setMaxLines(3);
        offerDescriptionTextView.setId(1);
        offerDescriptionTextView.setLineSpacing(-3f, 1.0f);
        RelativeLayout.LayoutParams offerDescriptionTextViewLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The description is pinned to the right edge of the right pane. The install button then
        // sits below it, by the rule on its id 1, and is horizontally centred.
        offerDescriptionTextViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        actionButton.setTypeface(GaltaFenAssets.ALEF);
        RelativeLayout.LayoutParams actionButtonLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        actionButton.setBackgroundDrawable(GaltaFenUtils.createRoundRectButtonDrawable(Color.TRANSPARENT, Color.TRANSPARENT, 0xFF00FFC6, 5));
        // Button padding is a sixth of the content width sideways and the height spacing unit
        // vertically, for example 192 and 27 pixels for a 1152 by 648 content area.
        actionButton.setPadding(contentParams.width/6, contentParams.height/24, contentParams.width/6, contentParams.height/24);
        actionButton.setTextSize(large);
        actionButton.setTextColor(Color.BLACK);
        actionButtonLayoutParams.topMargin = contentParams.height/24;
        actionButtonLayoutParams.addRule(RelativeLayout.BELOW, offerDescriptionTextView.getId());
        actionButtonLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        
        windowView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        closeButton.setBackgroundColor(0);
        closeButton.setImageBitmap(GaltaFenAssets.CLOSE_ICON.getBitmap());
        closeButton.setScaleType(ScaleType.FIT_XY);
    	// In landscape the close button is a square about 15% of the screen height, pinned
    	// top-right with a quarter of each margin as inset. On a 1280 by 720 display that is about
    	// 108 pixels, with about 18 pixels above and 32 to the right.
    	FrameLayout.LayoutParams closeButtonLayoutParams = new FrameLayout.LayoutParams((int)(screenHeight*0.15),(int)(screenHeight*0.15),Gravity.TOP|Gravity.RIGHT);
    	closeButtonLayoutParams.setMargins(0, marginv/4, margin/4,0);
    	closeButton.setLayoutParams(closeButtonLayoutParams);
    	// All layout params are attached before the tree is built. Each view gets params of the
    	// type of the parent it is added to below, since that parent reads them, for example
    	// LinearLayout params for children of a LinearLayout.
    	actionButton.setLayoutParams(actionButtonLayoutParams);
    	imageLayout.setLayoutParams(imageLayoutParams);
    	offerImageView.setLayoutParams(offerImageViewNormalLayoutParams);
    	offerInfoLayout.setLayoutParams(offerInfoLayoutParams);
    	infoLeftLayout.setLayoutParams(infoLeftLayoutLayoutParams);
        infoRightLayout.setLayoutParams(infoRightLayoutLayoutParams);
        offerCreditTextView.setLayoutParams(offerCreditTextViewLayoutParams);
        offerPriceTermImageView.setLayoutParams(offerPriceTermImageViewLayoutParams);
        offerPriceTextView.setLayoutParams(offerPriceTextViewLayoutParams);
        creditsLayout.setLayoutParams(creditsLayoutLayoutParams);
        priceTermLayout.setLayoutParams(priceTermLayoutLayoutParams);
        offerTitleTextView.setLayoutParams(offerTitleTextViewLayoutParams);
        offerDescriptionTextView.setLayoutParams(offerDescriptionTextViewLayoutParams);
    	contentView.setLayoutParams(contentParams);
    	popupFrame.setLayoutParams(params);
    	// Builds the tree from the leaves up: the banner into its row, the two panes into the
    	// panel, the offer views into the panes, and finally the image row above the info panel in
    	// contentView. addView throws if a view already has a parent, so this method can run only
    	// once for the views made in initComponentsChild.
    	imageLayout.addView(offerImageView);
    	offerInfoLayout.addView(infoLeftLayout);
    	offerInfoLayout.addView(infoRightLayout);
    	infoLeftLayout.addView(offerIconImageView);
    	infoLeftLayout.addView(offerTitleTextView);
    	infoLeftLayout.addView(creditsLayout);
    	infoLeftLayout.addView(priceTermLayout);
    	priceTermLayout.addView(offerPriceTermImageView);
    	priceTermLayout.addView(offerPriceTextView);
    	creditsLayout.addView(offerCreditTextView);
    	infoRightLayout.addView(offerDescriptionTextView);
    	infoRightLayout.addView(actionButton);
    	contentView.addView(imageLayout);
    	contentView.addView(offerInfoLayout);
    	
	}

	/**
	 * Portrait layout with the same banner and gradient panel. Here the panel is a RelativeLayout
	 * that stacks the icon block above the description and button instead of placing them side by
	 * side. Most spacing uses a twenty-fourth of the content width rather than of the height.
	 */
	@Override
	protected void layoutPortraitAppInstallOffer(Context ctx) {
		Display display = getWindowManager().getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		int margin;
        margin = (int)(screenWidth - (screenWidth * 0.90));
        int marginv = (int)(screenHeight - (screenHeight * 0.90));
        
        int frameWidth = (screenWidth - margin);
        int frameHeight = (screenHeight - marginv);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(frameWidth ,frameHeight);
        params.setMargins(margin / 2, marginv / 2, margin / 2, marginv / 2);
        
        // As in landscape, these constructor sizes are overwritten with the frame size on the
        // following lines.
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(-3, -3);
        contentView.setBackgroundColor(Color.WHITE);
        
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentParams.width = (screenWidth - margin);
        contentParams.height = (screenHeight - marginv);
        LinearLayout imageLayout = new LinearLayout(ctx);
        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        imageLayoutParams.weight = 1;
        
        LinearLayout.LayoutParams offerImageViewNormalLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        offerImageViewNormalLayoutParams.gravity = Gravity.CENTER;
        offerImageView.setScaleType(ScaleType.CENTER_CROP);
        offerImageViewNormalLayoutParams.setMargins(2, 2, 2, 2);
		
        int[] colors = {0xFF295476,0xFF608593};
        // Because the panel is a RelativeLayout here, both blocks take RelativeLayout params, and
        // the lower block is stacked with the BELOW rule on id 4.
        RelativeLayout offerInfoLayout = new RelativeLayout(ctx);
        LinearLayout.LayoutParams offerInfoLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        offerInfoLayoutParams.setMargins(2, 2, 2, 2);
        offerInfoLayoutParams.weight = 1;
        Drawable[] drawable = new Drawable[2]; 
        GradientDrawable grad= new GradientDrawable(Orientation.LEFT_RIGHT,colors);
        grad.setSize(offerInfoLayout.getWidth()/2, offerInfoLayout.getHeight()/2);
        GradientDrawable grad1 = new GradientDrawable(Orientation.RIGHT_LEFT,colors);
        grad.setSize(offerInfoLayout.getWidth()/2, offerInfoLayout.getHeight()/2);
        drawable[0] = grad;
        drawable[1] = grad1;
        LayerDrawable layerlist = new LayerDrawable(drawable);
        offerInfoLayout.setBackgroundDrawable(layerlist);
        RelativeLayout infoLeftLayout = new RelativeLayout(ctx);
        
        infoLeftLayout.setId(4);
        RelativeLayout.LayoutParams infoLeftLayoutLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        infoLeftLayoutLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        // The icon is a square about 15% of the screen height, about 192 pixels on a
        // 1280-pixel-tall display. It is vertically centred in the left block next to its text
        // rows.
        int imageHeight = (int)(screenHeight*0.15);
        // The left block spans the panel width with a spacing-unit inset on the left, top and
        // right, for example 648 / 24 = 27 pixels on a 720-pixel-wide display.
        infoLeftLayoutLayoutParams.setMargins(contentParams.width/24, contentParams.width/24, contentParams.width/24, 0);
        RelativeLayout.LayoutParams offerIconImageViewLayoutParams = new RelativeLayout.LayoutParams(imageHeight, imageHeight);
        offerIconImageViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        offerIconImageView.setLayoutParams(offerIconImageViewLayoutParams);
        offerIconImageView.setId(1);
        offerTitleTextView.setTextColor(Color.WHITE);
        offerTitleTextView.setTypeface(GaltaFenAssets.ALEF,Typeface.BOLD);
        RelativeLayout.LayoutParams offerTitleTextViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        offerTitleTextView.setTypeface(GaltaFenAssets.ALEF);
        offerTitleTextViewLayoutParams.addRule(RelativeLayout.RIGHT_OF, 1);
        offerTitleTextViewLayoutParams.leftMargin = contentParams.width/24;
        offerTitleTextView.setTextSize(medium);
        offerTitleTextView.setId(2);
        LinearLayout creditsLayout = new LinearLayout(ctx);
        RelativeLayout.LayoutParams creditsLayoutLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        creditsLayoutLayoutParams.addRule(RelativeLayout.RIGHT_OF, 1);
        creditsLayoutLayoutParams.addRule(RelativeLayout.BELOW, 2);
        creditsLayout.setId(3);
        creditsLayout.setOrientation(LinearLayout.HORIZONTAL);
        creditsLayoutLayoutParams.leftMargin = contentParams.width/24;
        offerCreditTextView = new TextView(ctx);
        offerCreditTextView.setTextColor(Color.WHITE);
        offerCreditTextView.setMinLines(2);
        offerCreditTextView.setMaxLines(2);
        offerCreditTextView.setEllipsize(TruncateAt.END);
        offerCreditTextView.setTypeface(GaltaFenAssets.ALEF);
        offerCreditTextView.setTextSize(medium);
        LinearLayout.LayoutParams offerCreditTextViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        offerCreditTextViewLayoutParams.gravity = Gravity.CENTER;
        LinearLayout priceTermLayout = new LinearLayout(ctx);
        RelativeLayout.LayoutParams priceTermLayoutLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        priceTermLayout.setOrientation(LinearLayout.HORIZONTAL);
        priceTermLayoutLayoutParams.addRule(RelativeLayout.RIGHT_OF, 1);
        priceTermLayoutLayoutParams.addRule(RelativeLayout.BELOW, 3);
        priceTermLayoutLayoutParams.leftMargin = contentParams.width/24;
        // The price icon and the price text height are a twenty-fourth of the content height here,
        // for example 1152 / 24 = 48 pixels, while their horizontal gap uses the width unit.
        offerPriceTermImageView = new ImageView(ctx);
        LinearLayout.LayoutParams offerPriceTermImageViewLayoutParams = new LinearLayout.LayoutParams(contentParams.height/24,contentParams.height/24
        		);
        offerPriceTermImageView.setScaleType(ScaleType.CENTER_INSIDE);
        LinearLayout.LayoutParams offerPriceTextViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,contentParams.height/24);
        offerPriceTextViewLayoutParams.leftMargin = contentParams.width/24;
        offerPriceTextView = new TextView(ctx);
        offerPriceTextView.setTextColor(Color.WHITE);
        offerPriceTextView.setTypeface(GaltaFenAssets.ALEF);
        offerPriceTextView.setSingleLine(true);
        offerPriceTextView.setEllipsize(TruncateAt.END);
        offerPriceTextView.setTextSize(medium);
        offerPriceTextView.setGravity(Gravity.BOTTOM);
        RelativeLayout infoRightLayout = new RelativeLayout(ctx);
        RelativeLayout.LayoutParams infoRightLayoutLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // The lower block sits below the left block through id 4 and is horizontally centred in
        // the panel.
        infoRightLayoutLayoutParams.addRule(RelativeLayout.BELOW, infoLeftLayout.getId());
        infoRightLayoutLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        offerDescriptionTextView.setTextColor(Color.WHITE);
        offerDescriptionTextView.setTypeface(GaltaFenAssets.ALEF);
        offerDescriptionTextView.setMinLines(3);
        offerDescriptionTextView.setMaxLines(3);
        // The description again reuses id 1 and reserves three lines. The install button is placed
        // below it and centred, with a width-unit margin above and below.
        offerDescriptionTextView.setId(1);
        offerDescriptionTextView.setLineSpacing(-3f, 1.0f);
        RelativeLayout.LayoutParams offerDescriptionTextViewLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        offerDescriptionTextViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        offerDescriptionTextViewLayoutParams.setMargins(contentParams.width/24, 0, contentParams.width/24, 0);
        actionButton.setTypeface(GaltaFenAssets.ALEF);
        RelativeLayout.LayoutParams actionButtonLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        actionButton.setBackgroundDrawable(GaltaFenUtils.createRoundRectButtonDrawable(Color.TRANSPARENT, Color.TRANSPARENT, 0xFF00FFC6, 5));
        // Low-density screens get no vertical padding on the button
        if(GaltaFenUtils.DP_MULTPLIER <= 1){
	        actionButton.setPadding(contentParams.width/4, 0, contentParams.width/4, 0);
        }else{
            // On denser screens the vertical padding is a forty-eighth of the content width, for
            // example 648 / 48 = 13 pixels after integer division. The sideways padding is a
            // quarter of the width, 162 pixels.
            actionButton.setPadding(contentParams.width/4, contentParams.width/48, contentParams.width/4, contentParams.width/48);
		}
        actionButton.setTextSize(large);
        actionButton.setTextColor(Color.BLACK);
        actionButtonLayoutParams.topMargin =  contentParams.width/24;
        actionButtonLayoutParams.bottomMargin =  contentParams.width/24;
        actionButtonLayoutParams.addRule(RelativeLayout.BELOW, offerDescriptionTextView.getId());
        actionButtonLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        
        windowView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        closeButton.setBackgroundColor(0);
        closeButton.setImageBitmap(GaltaFenAssets.CLOSE_ICON.getBitmap());
        closeButton.setScaleType(ScaleType.FIT_XY);
    	// The portrait close button is sized from the screen width instead of the height: about
    	// 108 pixels square on a 720-pixel-wide display, with insets of about 32 pixels on top and
    	// 18 on the right.
    	FrameLayout.LayoutParams closeButtonLayoutParams = new FrameLayout.LayoutParams((int)(screenWidth*0.15),(int)(screenWidth*0.15),Gravity.TOP|Gravity.RIGHT);
    	closeButtonLayoutParams.setMargins(0, marginv/4, margin/4,0);
    	closeButton.setLayoutParams(closeButtonLayoutParams);
    	actionButton.setLayoutParams(actionButtonLayoutParams);
    	imageLayout.setLayoutParams(imageLayoutParams);
    	offerImageView.setLayoutParams(offerImageViewNormalLayoutParams);
    	offerInfoLayout.setLayoutParams(offerInfoLayoutParams);
    	infoLeftLayout.setLayoutParams(infoLeftLayoutLayoutParams);
        infoRightLayout.setLayoutParams(infoRightLayoutLayoutParams);
        offerCreditTextView.setLayoutParams(offerCreditTextViewLayoutParams);
        offerPriceTermImageView.setLayoutParams(offerPriceTermImageViewLayoutParams);
        offerPriceTextView.setLayoutParams(offerPriceTextViewLayoutParams);
        creditsLayout.setLayoutParams(creditsLayoutLayoutParams);
        priceTermLayout.setLayoutParams(priceTermLayoutLayoutParams);
        offerTitleTextView.setLayoutParams(offerTitleTextViewLayoutParams);
        offerDescriptionTextView.setLayoutParams(offerDescriptionTextViewLayoutParams);
    	contentView.setLayoutParams(contentParams);
    	popupFrame.setLayoutParams(params);
    	// Tree assembly matches the landscape method, and the same once-only rule for addView
    	// applies here.
    	imageLayout.addView(offerImageView);
    	offerInfoLayout.addView(infoLeftLayout);
    	offerInfoLayout.addView(infoRightLayout);
    	infoLeftLayout.addView(offerIconImageView);
    	infoLeftLayout.addView(offerTitleTextView);
    	infoLeftLayout.addView(creditsLayout);
    	infoLeftLayout.addView(priceTermLayout);
    	priceTermLayout.addView(offerPriceTermImageView);
    	priceTermLayout.addView(offerPriceTextView);
    	creditsLayout.addView(offerCreditTextView);
    	infoRightLayout.addView(offerDescriptionTextView);
    	infoRightLayout.addView(actionButton);
    	contentView.addView(imageLayout);
    	contentView.addView(offerInfoLayout);
		
	}

}
