/*
 * Holds the seven child views of one offer cell, so the adapter can rebind a recycled cell without
 * looking them up again.
 */
package com.galtafen.view;

import android.widget.ImageView;
import android.widget.TextView;

public class OffersFragmentViewHolder {

    private TextView mTitleTV;
    private ScaleImageView mScaleIV;
    private ImageView mCurrencyIV;
    private TextView mCreditsTV;
    private ImageView mIconForAdIV;
    private TextView mPriceTermTV;
    private TextView mBottomDescriptionTV;

    /**
     * Parameters come in a different order from the fields, starting with the image view. Four of
     * them are TextViews, so swapping those arguments would still compile but fill the wrong
     * views.
     */
    public OffersFragmentViewHolder(ScaleImageView scaleIV, TextView titleTV, ImageView currencyIV, TextView creditsTV,
            ImageView iconForAdIV, TextView priceTermTV, TextView bottomDescriptionTV) {
        mScaleIV = scaleIV;
        mTitleTV = titleTV;
        mCurrencyIV = currencyIV;
        mCreditsTV = creditsTV;
        mIconForAdIV = iconForAdIV;
        mPriceTermTV = priceTermTV;
        mBottomDescriptionTV = bottomDescriptionTV;
    }

    public ScaleImageView getScaleIV() {
        return mScaleIV;
    }

    public void setScaleIV(ScaleImageView scaleIV) {
        this.mScaleIV = scaleIV;
    }

    public TextView getTitleTV() {
        return mTitleTV;
    }

    public void setTitleTV(TextView titleTV) {
        this.mTitleTV = titleTV;
    }

    public ImageView getCurrencyIV() {
        return mCurrencyIV;
    }

    public void setCurrencyIV(ImageView currencyIV) {
        this.mCurrencyIV = currencyIV;
    }

    public TextView getCreditsTV() {
        return mCreditsTV;
    }

    public void setCreditsTV(TextView creditsTV) {
        this.mCreditsTV = creditsTV;
    }

    /**
     * Returns the view set through the constructor's iconForAdIV argument and setIconForAdIV.
     */
    public ImageView getPriceTermIV() {
        return mIconForAdIV;
    }

    public void setIconForAdIV(ImageView iconForAdIV) {
        this.mIconForAdIV = iconForAdIV;
    }

    public TextView getPriceTermTV() {
        return mPriceTermTV;
    }

    public void setPriceTermTV(TextView priceTermTV) {
        this.mPriceTermTV = priceTermTV;
    }

    public TextView getBottomDescriptionTV() {
        return mBottomDescriptionTV;
    }

    public void setBottomDescriptionTV(TextView bottomDescriptionTV) {
        this.mBottomDescriptionTV = bottomDescriptionTV;
    }

    /**
     * True when any one of the seven views is null, false only when all are set.
     */
    public boolean checkValuesForNull() {
        return mScaleIV == null || mTitleTV == null || mCurrencyIV == null || mCreditsTV == null ||
        mIconForAdIV == null || mPriceTermTV == null || mBottomDescriptionTV == null;
    }
}
