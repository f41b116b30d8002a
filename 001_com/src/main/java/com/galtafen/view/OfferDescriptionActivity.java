/*
 * Shows the details of a single offer in an OfferItemDescriptionView and lets the user act on it
 * or close it. onCreate reads the offer, an optional animation and an optional request code from
 * the Intent extras. layoutView then copies the offer's images, title, description, rating,
 * credits and price term into whichever child views exist. The action button either returns the
 * offer to the caller with RESULT_OK, when a non-zero request code was passed, or finishes and
 * opens the offer's URL in OfferActivity. The close button finishes with RESULT_CANCELED.
 */
package com.galtafen.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galtafen.GaltaFen;
import com.galtafen.GaltaFenAssets;
import com.galtafen.GaltaFenLocalisation;
import com.galtafen.GaltaFenUtils;
import com.galtafen.imagecache.UrlImageViewHelper;
import com.galtafen.model.GaltaFenAdType;
import com.galtafen.model.GaltaFenOffer;
import com.galtafen.view.animations.GaltaFenAnimation;
import com.galtafen.view.animations.GaltaFenScaleAnimation;

import java.text.DecimalFormat;

/**
 * Activity which shows the description of an offer.
 */
@SuppressWarnings("unused")
public class OfferDescriptionActivity extends Activity {

	private static final String TAG = "OfferDescriptionActivity";

	private GaltaFenAnimation animation;

	private OfferItemDescriptionView oidv;

	/**
	 * Rankings below 4 stay hidden: 4.5 shows, 3.9 does not.
	 */
	private static final float APP_MINIMUM_DISPLAY_RANKING = 4;

	private GaltaFenOffer offer;

	/**
	 * Stays 0 unless the extras carry REQUEST_CODE_EXTRA, since getInt returns 0 for an absent
	 * key; 0 makes the action button open the offer directly instead of returning it.
	 */
	int requestCode = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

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
		// The view is built and set as content before layoutView fills it; layoutView reads offer
		// without a null check, so the Intent must carry OFFER_EXTRA.
		oidv = new OfferItemDescriptionView(this);
		this.setContentView(oidv);
		layoutView();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initWithBundle(Bundle bundle) {
		offer = bundle.getParcelable("OFFER_EXTRA");
		animation = bundle.getParcelable("ANIMATION_EXTRA");
		try {
			requestCode = bundle.getInt("REQUEST_CODE_EXTRA");
			if (GaltaFen.verbose) {
				Log.i(TAG, " requestcode: " + requestCode);
			}
		} catch (Exception e) {
			if (GaltaFen.verbose) {
				Log.i(TAG, " missing requestcode");
			}
		}
	}

	private void layoutView() {

		// Each child view is filled only if the OfferItemDescriptionView returns it, so a null
		// view is simply skipped.
		ImageView oiv = oidv.getOfferImageView();
		if (oiv != null) {
			if (GaltaFen.verbose) {
				Log.i(TAG, "offer.getSquareImageUrl() " + offer.getSquareImageUrl());
			}
			UrlImageViewHelper.setUrlDrawable(oiv, offer.getSquareImageUrl(), 0, null);
		}

		TextView ttv = oidv.getOfferTitleTextView();
		if (ttv != null) {
			ttv.setText(offer.getTitle());
		}

		TextView dtv = oidv.getOfferDescriptionTextView();
		if (dtv != null) {
			dtv.setText("" + offer.getDescription());
		}

		// The bar starts invisible and stays that way for every type but APP_INSTALL; an app's
		// ranking is still set on the bar when it is too low to show.
		RatingBar ric = oidv.getOfferRatingBar();
		if (ric != null) {
			ric.setVisibility(View.INVISIBLE);
		}
		if (GaltaFenAdType.APP_INSTALL == offer.getType() && ric != null) {
			float rank = 0;
			rank = offer.getRanking();
			if (rank >= APP_MINIMUM_DISPLAY_RANKING && ric != null) {
				ric.setVisibility(View.VISIBLE);
			}
			ric.setRating(rank);
		}
		ImageView civ = oidv.getOfferCurrencyImageView();
		if (civ != null) {
			if (GaltaFen.verbose) {
				Log.i(TAG, "offer.getCurrencyImageUrl() " + offer.getCurrencyImageUrl());
			}
			UrlImageViewHelper.setUrlDrawable(civ, offer.getCurrencyImageUrl(), 0, null);
		}
		TextView ctv = oidv.getOfferCreditTextView();
		if (ctv != null) {
			// A default DecimalFormat drops trailing zeros and groups by locale, so in an English
			// locale 1500.0 shows as 1,500 and 2.5 as 2.5, with the credits name on the next line.
			DecimalFormat formatter = new DecimalFormat();
			formatter.setDecimalSeparatorAlwaysShown(false);
			if (GaltaFen.verbose) {
				Log.i(TAG, "credits text: " + offer.getCredits() + "\n" + offer.getCreditsName());
			}

			double credits = offer.getCredits();
			String creditsString = formatter.format(credits);
			ctv.setText(creditsString + "\n" + offer.getCreditsName());
		}
		ImageView optiv = oidv.getOfferPriceTermImageView();
		if (optiv != null) {
			optiv.setImageBitmap(GaltaFenAssets.iconForAdType(offer.getType()));
		}
		TextView ptv = oidv.getOfferPriceTextView();
		if (ptv != null) {
			ptv.setText(GaltaFenLocalisation.priceTermStringForOffer(offer));
		}

		Button biv = oidv.getActionButton();
		if (biv != null) {
			if (offer.getType() == GaltaFenAdType.APP_INSTALL) {
				biv.setText(GaltaFenLocalisation.getLocalisedString("INSTALL", GaltaFenLocalisation.getDefaultValueForKey("INSTALL")));
			} else {
				biv.setText(GaltaFenLocalisation.getLocalisedString("EARN", GaltaFenLocalisation.getDefaultValueForKey("EARN")));
			}
			biv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// A non-zero request code selects returning the offer in OFFER_EXTRA for the
					// caller to handle; otherwise the offer is opened here.
					if (requestCode != 0) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putParcelable("OFFER_EXTRA", offer);
						intent.putExtras(bundle);
						setResult(RESULT_OK, intent);
						finish();
					} else {
						openOffer(offer);
					}
				}
			});
		}

		oidv.getCloseButton().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Unlike the action button, closing returns no data, only RESULT_CANCELED.
				setResult(RESULT_CANCELED);
				finish();
			}
		});

		// Only a scale animation is applied here; a rotate or other animation in the extras is
		// ignored.
		if (animation != null) {
			if (animation instanceof GaltaFenScaleAnimation) {
				LayoutAnimationController controller = new LayoutAnimationController(GaltaFenScaleAnimation.scaleAnimation(((GaltaFenScaleAnimation) animation).getScreenChoords()), 0.0f);
				oidv.setLayoutAnimation(controller);
			}
		}
	}

	private void openOffer(GaltaFenOffer offer) {
		// Same hand-off as the popup base class: OfferActivity receives the URL and the type
		// ordinal, and this activity finishes first so back from the offer page does not return
		// here.
		Intent intent = new Intent(this, OfferActivity.class);
		Log.i(TAG, " openOffer");
		intent.putExtra("clickURL", offer.getUrl());
		intent.putExtra("conversionType", offer.getType().ordinal());
		finish();
		this.startActivity(intent);
	}
}
