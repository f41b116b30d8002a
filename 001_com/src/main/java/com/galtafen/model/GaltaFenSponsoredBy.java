/*
 * Copies six fields from a GaltaFenOffer at construction and carries them between Android
 * components as a Parcelable, so later changes to the offer don't reach this copy. The parcel
 * layout is image URL, click URL, token name, brand name and amount, followed by the type ordinal,
 * which is -1 when there is no type.
 */
package com.galtafen.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GaltaFenSponsoredBy implements Parcelable {
    private static final String TAG = "GaltaFenSponsoredBy";
    private String mClickURL;
    private String mImageURL;
    private String mTokenName;
    private double mCreditAmount;
    private String mBrandName;
    private GaltaFenAdType mAdType;

    /**
     * The offer must be non-null. The image comes from the offer's brand image, which the offer's
     * JSON constructor leaves null for APP_INSTALL offers.
     */
    public GaltaFenSponsoredBy(GaltaFenOffer offer) {

        mClickURL = offer.getUrl();
        mImageURL = offer.getBrandImageUrl();
        mTokenName = offer.getCreditsName();
        mBrandName = offer.getBrandName();
        mCreditAmount = offer.getCredits();
        mAdType = offer.getType();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mImageURL);
        dest.writeString(mClickURL);
        dest.writeString(mTokenName);
        dest.writeString(mBrandName);
        dest.writeDouble(mCreditAmount);
        // An offer without a type is written as -1.
        dest.writeInt(mAdType == null ? -1 : mAdType.ordinal());

    }

    public static final Creator<GaltaFenSponsoredBy> CREATOR = new Creator<GaltaFenSponsoredBy>() {
        @Override
        public GaltaFenSponsoredBy[] newArray(int size) {
            return new GaltaFenSponsoredBy[size];
        }

        @Override
        public GaltaFenSponsoredBy createFromParcel(Parcel source) {
            return new GaltaFenSponsoredBy(source);
        }
    };

    /**
     * Reads in the order writeToParcel writes, which puts the image URL before the click URL
     * unlike the field declarations, so both sides must change together.
     */
    private GaltaFenSponsoredBy(Parcel in) {
        mImageURL = in.readString();
        mClickURL = in.readString();
        mTokenName = in.readString();
        mBrandName = in.readString();
        mCreditAmount = in.readDouble();
        int adTypeOrdinal = in.readInt();
        mAdType = adTypeOrdinal < 0 ? null : GaltaFenAdType.fromOrdinal(adTypeOrdinal);
    }

    public String getImageUrl() {
        return mImageURL;
    }

    public String getClickUrl() {
        return mClickURL;
    }

    public String getTokenName() {
        return mTokenName;
    }

    /**
     * Returns the credit amount copied from the offer's credits.
     */
    public double getTokenAmount() {
        return mCreditAmount;
    }

    public GaltaFenAdType getAdType() {
        return mAdType;
    }

    public String getBrandName() {
        return mBrandName;
    }

}
