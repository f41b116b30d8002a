/*
 * Holds one advertised offer, built either from a server JSON object or by unparcelling, and
 * passed between Android components as a Parcelable. The JSON constructor prefixes every URL it
 * reads with "http:" and picks the singular or plural credit name from the amount. It also fills a
 * different set of image URLs depending on whether the type is APP_INSTALL. writeToParcel and the
 * Parcel constructor must handle the same fields in the same order, while setters and getters just
 * store and return fields.
 */
package com.galtafen.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.galtafen.GaltaFen;

import org.json.JSONException;
import org.json.JSONObject;

public class GaltaFenOffer implements Parcelable {
	private static final String TAG = "GaltaFenOffer";

	public static final String URL_KEY = "clickURL";
	public static final String AD_TYPE_KEY = "conversionType";
	private static final String TITLE_KEY = "title";
	private static final String BRAND_IMAGE_KEY = "brandImage";
	private static final String VIDEO_IMAGE_KEY = "thumbnail";
	private static final String SQUARE_IMAGE_KEY = "artworkSqr";
	private static final String LONG_IMAGE_KEY = "artworkLong";
	private static final String WIDE_IMAGE_KEY = "artworkWide";
	private static final String ICON_IMAGE_KEY = "artworkIcon";
	private static final String DESCRIPTION_KEY = "subtitle";
	private static final String CREDITS_KEY = "credits";
	private static final String PRICE_TERM_KEY = "priceTerm";
	private static final String BRAND_NAME_KEY = "brandName";
	private static final String APP_RANKING_KEY = "appRanking";

	private String title;
	private String url;
    private String squareImageUrl;
	private String longImageUrl;
	private String wideImageUrl;
	private String iconImageUrl;
	private String brandImageUrl;
	private String brandName;
	/**
	 * Compared against 1 in the JSON constructor to choose creditsName.
	 */
	private double credits;
	private String price;
	private String creditsName;
	private String description;
    /**
     * Set only for APP_INSTALL offers built from JSON, and 0 when the ranking text isn't a number.
     */
    private float ranking;
    private String currencyImageUrl;
    /**
     * Stays null when the JSON constructor returns early or the parcel held -1.
     */
    private GaltaFenAdType type;

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel carries no field
     * names, so reordering either side alone shifts every later value.
     */
    private GaltaFenOffer(Parcel in) {
        title = in.readString();
        url = in.readString();
        squareImageUrl = in.readString();
        longImageUrl = in.readString();
        wideImageUrl = in.readString();
        iconImageUrl = in.readString();
        brandImageUrl = in.readString();
        brandName = in.readString();
        credits = in.readDouble();
        price = in.readString();
        creditsName = in.readString();
        description = in.readString();
        ranking = in.readFloat();
        currencyImageUrl = in.readString();
        // -1 marks an unset type; other values outside GaltaFenAdType's range fail.
        int typeOrdinal = in.readInt();
        type = typeOrdinal < 0 ? null : GaltaFenAdType.fromOrdinal(typeOrdinal);
    }

    /**
     * Null strings survive the round trip, since Parcel.writeString accepts null and readString
     * returns it.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(title);
        out.writeString(url);
        out.writeString(squareImageUrl);
        out.writeString(longImageUrl);
        out.writeString(wideImageUrl);
        out.writeString(iconImageUrl);
        out.writeString(brandImageUrl);
        out.writeString(brandName);
        out.writeDouble(credits);
        out.writeString(price);
        out.writeString(creditsName);
        out.writeString(description);
        out.writeFloat(ranking);
        out.writeString(currencyImageUrl);
        // An unset type, which happens if the JSON constructor returned early, is written as -1.
        out.writeInt(type == null ? -1 : type.ordinal());
    }

    public static final Parcelable.Creator<GaltaFenOffer> CREATOR
            = new Parcelable.Creator<GaltaFenOffer>() {
        public GaltaFenOffer createFromParcel(Parcel in) {
            return new GaltaFenOffer(in);
        }

        public GaltaFenOffer[] newArray(int size) {
            return new GaltaFenOffer[size];
        }
    };

    /**
     * Fields are assigned one by one, so a JSONException from getInt keeps the fields set before
     * it and leaves the rest at their defaults; currencyImageUrl is stored as given.
     */
    public GaltaFenOffer(JSONObject JSONOffer, String singular, String plural, String currencyImageUrl)
    {
        try {
            this.title = JSONOffer.optString(TITLE_KEY);
            // optString returns an empty string for a missing key, so an absent clickURL still
            // yields "http:" and never null; the same holds for each image URL below.
            this.url = "http:" + JSONOffer.optString(URL_KEY);
            this.credits = JSONOffer.optDouble(CREDITS_KEY, 0);
            this.description = JSONOffer.optString(DESCRIPTION_KEY);
            this.price = JSONOffer.optString(PRICE_TERM_KEY);
            // Only amounts strictly above 1 take the plural: 0 and 1.0 give singular, while 1.5
            // and 2 give plural; a missing credits key defaults to 0.
            if (credits > 1)
                this.creditsName = plural;
            else
                this.creditsName = singular;
            this.currencyImageUrl = currencyImageUrl;
            // Unlike the opt calls, getInt throws JSONException when conversionType is missing or
            // not convertible, which leaves type, brandName, ranking and the image URLs unset. An
            // ordinal outside the enum's range instead throws from fromOrdinal and leaves the
            // constructor uncaught.
            int typeOrdinal = JSONOffer.getInt(GaltaFenOffer.AD_TYPE_KEY);
            this.type = GaltaFenAdType.fromOrdinal(typeOrdinal);
            this.brandName = JSONOffer.optString(BRAND_NAME_KEY);
            if (GaltaFen.verbose) Log.i(TAG, "title: " + title + " add type: " + type.toString() + " description: " + description);

            // App-install offers get square, long, wide and icon artwork but no brand image. Every
            // other type gets a brand image and stores the thumbnail key as its square image,
            // leaving the long, wide and icon URLs null.
            if (GaltaFenAdType.APP_INSTALL.equals(this.type)) {
                String rankingStr = JSONOffer.optString(APP_RANKING_KEY);
                // A missing key gives an empty string, which Float.valueOf rejects along with any
                // non-numeric text, so ranking falls back to 0; "4.5" gives 4.5f.
                try {
                    this.ranking = Float.valueOf(rankingStr);
                } catch (Exception e) {
                    this.ranking = 0;
                }
                this.squareImageUrl = "http:" +JSONOffer.optString(SQUARE_IMAGE_KEY);
                if (GaltaFen.verbose) Log.i(TAG, "squareImageUrl url:" + squareImageUrl);

                this.longImageUrl = "http:" + JSONOffer.optString(LONG_IMAGE_KEY);
                this.wideImageUrl = "http:" + JSONOffer.optString(WIDE_IMAGE_KEY);
                this.iconImageUrl = "http:" + JSONOffer.optString(ICON_IMAGE_KEY);

            } else {
                this.brandImageUrl = "http:" + JSONOffer.optString(BRAND_IMAGE_KEY);
                this.squareImageUrl = "http:" + JSONOffer.optString(VIDEO_IMAGE_KEY);
                if (GaltaFen.verbose) Log.i(TAG, "not app install squareImageUrl url:" + squareImageUrl);
            }
        } catch (JSONException e) {
            return;
        }
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Setters store values exactly as given, without the "http:" prefix or the singular/plural
     * choice that the JSON constructor applies.
     */
    public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSquareImageUrl(String imageUrl) {
		this.squareImageUrl = imageUrl;
	}

	public void setLongImageUrl(String longImageUrl) {
		this.longImageUrl = longImageUrl;
	}

	public void setWideImageUrl(String wideImageUrl) {
		this.wideImageUrl = wideImageUrl;
	}

	public void setIconImageUrl(String iconImageUrl) {
		this.iconImageUrl = iconImageUrl;
	}

	public void setBrandImage(String brandImageUrl) {
		this.brandImageUrl = brandImageUrl;
	}

	public void setCredits(double credits) {
		this.credits = credits;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setCreditsName(String creditsName) {
		this.creditsName = creditsName;
	}

	public void setDescription(String description) {
		this.description = description;
	}

    public void setRanking(float ranking) {
        this.ranking = ranking;
    }

    public void setType(GaltaFenAdType type) {
        this.type = type;
    }

    public GaltaFenAdType getType() {
        return this.type;
    }

    public void setCurrencyImageUrl(String currencyImageUrl) {
        this.currencyImageUrl = currencyImageUrl;
    }

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getBrandName() {
		return brandName;
	}

    public String getTitle() {
        return this.title;
    }

    public String getUrl() {

        return this.url;
    }

    public String getSquareImageUrl() {
        return this.squareImageUrl;
    }

    public String getBrandImageUrl() {
        return this.brandImageUrl;
    }

    public double getCredits() {
        return this.credits;
    }

    public String getPrice() {
        return this.price;
    }

    public String getCreditsName() {
        return this.creditsName;
    }

    public String getDescription() {
        return this.description;
    }

    /**
     * Boxes the primitive field, so the result is never null.
     */
    public Float getRanking() {
        return this.ranking;
    }

    public String getLongImageUrl() {
        return longImageUrl;
    }

    public String getWideImageUrl() {
        return wideImageUrl;
    }

    public String getIconImageUrl() {
        return iconImageUrl;
    }

    public String getCurrencyImageUrl() {
        return currencyImageUrl;
    }


}
