/*
 * Builds the offer wall screen entirely in code: a top bar with a menu icon and a centred logo, a
 * hidden "no offers" label, and a staggered grid below the bar. onCreateView reads the IDs from
 * the host activity's intent extras, builds the offers URL with the optional parameters
 * URI-encoded, and starts a JSON request. The callback stores the offers array and credit labels
 * in fields, then populateView turns each JSON item into a GaltaFenOffer, keeps them in
 * offersPrimitiveArray and installs a fresh OffersAdapter with two or three columns. The adapter
 * and onItemClick both index offersPrimitiveArray, and the host activity is cast to both
 * MenuFragment.MenuListener and OfferWallActivity, so it must be both.
 */
package com.galtafen.view;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtafen.GaltaFen;
import com.galtafen.GaltaFenAssets;
import com.galtafen.GaltaFenError;
import com.galtafen.GaltaFenLocalisation;
import com.galtafen.GaltaFenServer;
import com.galtafen.GaltaFenUtils;
import com.galtafen.imagecache.UrlImageViewCallback;
import com.galtafen.imagecache.UrlImageViewHelper;
import com.galtafen.model.GaltaFenAdType;
import com.galtafen.model.GaltaFenOffer;
import com.galtafen.view.staggeredgridview.StaggeredGridView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Grid item clicks come back to this fragment through onItemClick, which forwards the tapped offer
 * to the host activity.
 */
public class OffersFragment extends Fragment implements StaggeredGridView.OnItemClickListener {

    private static final String TAG = "OffersFragment";

    private TextView noOffersWatermark;

    private StaggeredGridView gridView;
    /**
     * Built once in onCreateView and reused by refresh, so refresh before the first onCreateView
     * passes null.
     */
    private String finalURL;

    private String appId;
    private String clientId;
    private String advertiserId;
    private String customParams;
    private String usrStat;
    private String level;
    /**
     * Last "offers" array from the server, kept with the three credit fields below so
     * onConfigurationChanged can rebuild the grid without a new request.
     */
    private JSONArray offers;
    private String creditURl;
    private String creditsSingular;
    private String creditsPlural;

    /**
     * Offers in grid order; getView and onItemClick read positions straight from this array, and
     * populateView replaces it whole on each load.
     */
    private GaltaFenOffer[] offersPrimitiveArray;

    /**
     * Both counts are written by the grid's scroll listener; visibleItemCount is also overwritten
     * by populateView after each new adapter.
     */
    private int totalItemCount;

    private int visibleItemCount;

    private static final String NO_OFFERS_STRING = GaltaFenLocalisation.getLocalisedString("NO_OFFERS_OW",
            GaltaFenLocalisation.getDefaultValueForKey("NO_OFFERS_OW"));

    /**
     * Stores each value under the same keys initWithBundle reads, so an intent carrying the same
     * extras yields the same fields.
     */
    public static OffersFragment newInstance(String appId, String clientId, String advertiserId,
            String customParams, String usrStat, String level) {
        final OffersFragment f = new OffersFragment();
        final Bundle args = new Bundle();
        args.putString("APP_ID_EXTRA", appId);
        args.putString("CLIENT_ID_EXTRA", clientId);
        args.putString("ADVERTISER_ID_EXTRA", advertiserId);
        args.putString("CUSTOM_PARAMS_EXTRA", customParams);
        args.putString("USR_STAT_EXTRA", usrStat);
        args.putString("LEVEL_EXTRA", level);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        // With the instance retained, these fields outlive a recreation of the activity, so the
        // stored offers remain for a later rebuild.
        super.onActivityCreated(savedInstanceState);
        // important to retain the fragment.
        setRetainInstance(true);
    }

    /**
     * Rebuilds the grid from the last loaded offers: 3 columns in landscape, 2 in portrait. Any
     * other orientation leaves the grid unchanged. Before the first load, offers is null and
     * populateView does nothing.
     */
    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int cols = 2;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            populateView(offers, creditsSingular, creditsPlural, creditURl, cols + 1);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            populateView(offers, creditsSingular, creditsPlural, creditURl, cols);
        }

    }

    /**
     * The bundle must be non-null; a missing key gives null, and for the last three fields a null
     * means that parameter is left out of the URL.
     */
    private void initWithBundle(Bundle bundle) {
        appId = bundle.getString("APP_ID_EXTRA");
        clientId = bundle.getString("CLIENT_ID_EXTRA");
        advertiserId = bundle.getString("ADVERTISER_ID_EXTRA");
        customParams = bundle.getString("CUSTOM_PARAMS_EXTRA");
        usrStat = bundle.getString("USR_STAT_EXTRA");
        level = bundle.getString("LEVEL_EXTRA");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (savedInstanceState == null && getArguments() != null) {
            getArguments();
        }
        // the values are always read from the hosting activity's intent
        Bundle arguments = getActivity().getIntent().getExtras();

        // Fails with a NullPointerException if the intent has no extras, because getExtras returns
        // null then.
        initWithBundle(arguments);

        RelativeLayout offersFragmentView = new RelativeLayout(getActivity());

        RelativeLayout.LayoutParams offersFragmentViewLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        offersFragmentView.setLayoutParams(offersFragmentViewLayoutParams);
        offersFragmentView.setBackgroundColor(Color.LTGRAY);

        // The format takes appId, clientId and advertiserId in that order; later parameters are
        // appended with "&", so the format must already open a query string.
        String baseURL = String.format(GaltaFenUtils.OFFERS_URL_FORMAT, appId, clientId, advertiserId);
        StringBuilder finalURLStringBuilder = new StringBuilder(baseURL);

        // Each optional value goes through Uri.encode so spaces and ampersands cannot split the
        // query; for example customParams "a b&c" becomes "&customParams=a%20b%26c".
        if (customParams != null) {
            finalURLStringBuilder.append(String.format("&customParams=%s", Uri.encode(customParams)));
        }
        if (usrStat != null) {
            finalURLStringBuilder.append(String.format("&usrStat=%s", Uri.encode(usrStat)));
        }
        if (level != null) {
            finalURLStringBuilder.append(String.format("&level=%s", Uri.encode(level)));
        }

        finalURL = finalURLStringBuilder.toString();

        // ********************************* TOP BAR START

        // build topBar
        RelativeLayout topBar = new RelativeLayout(getActivity());

        float actionBarHeight = GaltaFenUtils.ACTION_BAR_HEIGHT;

        RelativeLayout.LayoutParams topBarLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) actionBarHeight);

        topBar.setLayoutParams(topBarLayoutParams);
        topBar.setBackgroundColor(Color.parseColor("#ff3c4548"));
        // This id is what the grid's BELOW rule refers to, so the grid starts under the bar rather
        // than overlapping it.
        topBar.setId(1);

        // build menuImage View
        ImageView menuImageView = new ImageView(getActivity());

        // The menu icon is a square half the bar height; with a bar of 96 px it is 48 px, and the
        // logo below (height / 1.5) is 64 px.
        RelativeLayout.LayoutParams menuImageViewLayoutParams = new RelativeLayout.LayoutParams(
                (int) (actionBarHeight / 2), (int) (actionBarHeight / 2));
        menuImageViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        menuImageViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

        menuImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        menuImageView.setImageBitmap(GaltaFenAssets.MENU_ICON.getBitmap());
        menuImageView.setLayoutParams(menuImageViewLayoutParams);
        menuImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Throws ClassCastException if the host activity does not implement
                // MenuFragment.MenuListener.
                MenuFragment.MenuListener menuListener = (MenuFragment.MenuListener) getActivity();
                menuListener.onClickedMenuIcon();
            }
        });

        // build logo image view
        ImageView logoImageView = new ImageView(getActivity());

        RelativeLayout.LayoutParams logoImageViewLayoutParams = new RelativeLayout.LayoutParams(
                (int) (actionBarHeight / 1.5), (int) (actionBarHeight / 1.5));
        logoImageViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        logoImageViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        logoImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        logoImageView.setImageBitmap(GaltaFenAssets.GALTAFEN_ICON.getBitmap());
        logoImageView.setLayoutParams(logoImageViewLayoutParams);

        // add menuImageView to topBar
        topBar.addView(menuImageView);

        // add logoImageView to topBar
        topBar.addView(logoImageView);

        // add topBar to main fragemnt view
        offersFragmentView.addView(topBar);

        // ********************************* TOP BAR END

        // ********************************* OFFERS WALL START
        // build noOffers
        noOffersWatermark = new TextView(getActivity());
        RelativeLayout.LayoutParams noOffersWatermarkLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        noOffersWatermarkLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        noOffersWatermarkLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        noOffersWatermark.setLayoutParams(noOffersWatermarkLayoutParams);
        noOffersWatermark.setText(NO_OFFERS_STRING);
        noOffersWatermark.setTypeface(GaltaFenAssets.ALEF);

        // build gridview
        gridView = new StaggeredGridView(getActivity());
        RelativeLayout.LayoutParams gridViewLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        gridViewLayoutParams.addRule(RelativeLayout.BELOW, topBar.getId());
        // Side margins and the item gap are 15 dp converted to pixels; with a multiplier of 2 that
        // is 30 px each.
        gridViewLayoutParams.setMargins((int) (15.f * GaltaFenUtils.DP_MULTPLIER), 0,
                (int) (15.f * GaltaFenUtils.DP_MULTPLIER), 0);

        gridView.setLayoutParams(gridViewLayoutParams);
        gridView.setOnItemClickListener(this);
        gridView.setItemMargin((int) (15.f * GaltaFenUtils.DP_MULTPLIER));
        gridView.setOnScrollListener(new StaggeredGridView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(ViewGroup view, int scrollState) {
            }

            @Override
            public void onScroll(ViewGroup view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {

                // The listener only records counts; nothing in this class acts on scrolling.
                OffersFragment.this.visibleItemCount = visibleItemCount;
                OffersFragment.this.totalItemCount = totalItemCount;

            }
        });
        gridView.setBackgroundColor(Color.TRANSPARENT);
        // add no offers to main view
        offersFragmentView.addView(noOffersWatermark);
        // The watermark is added before the grid, so the grid draws above it; it stays hidden
        // until a load returns an empty list.
        noOffersWatermark.setVisibility(View.INVISIBLE);

        // add gridView to main view
        offersFragmentView.addView(gridView);

        // A new request starts each time the view is created, including after the view is rebuilt
        // for a retained fragment.
        getOffers(finalURL);

        return offersFragmentView;
    }

    @Override
    public void onResume() {
        if (GaltaFen.verbose)
            Log.i(TAG, "onResume");
        super.onResume();
    }

    public void refresh() {
        getOffers(finalURL);
    }

    @Override
    public void onPause() {
        // Clears any orientation lock the host requested, so leaving this screen does not keep the
        // screen fixed.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        super.onPause();
    }

    private void getOffers(String url) {
        if (GaltaFen.verbose)
            Log.i(TAG, "getOffers");

        GaltaFenServer.doGetJSON(getActivity(), url, new GaltaFenServer.JSONTaskFinishedListener() {

            @Override
            public void finishedLoadingJSON(JSONObject json) {
                try {
                    // A missing "offers" key throws a JSONException, which the catch below reports
                    // as a server error.
                    offers = json.getJSONArray("offers");

                    // if we got offers back show them
                    if (offers != null && offers.length() > 0) {

                        gridView.setVisibility(View.VISIBLE);
                        noOffersWatermark.setVisibility(View.INVISIBLE);
                        // The credit fields are read only when there are offers; a missing key
                        // here also ends in the catch, before populateView runs.
                        creditsSingular = json.getString("creditsSingular");
                        creditsPlural = json.getString("creditsPlural");
                        // Prepends the "http:" scheme to the value from the server before it is
                        // stored and used.
                        creditURl = "http:" + json.getString("creditsUrlImg");
                        if (GaltaFen.verbose)
                            Log.i(TAG, "creditURl" + creditURl);
                        // Uses the same column rule as onConfigurationChanged: 3 columns when the
                        // rotation is "LANDSCAPE", otherwise 2.
                        String rotation = GaltaFenUtils.getRotation(OffersFragment.this.getActivity());
                        int cols = 2;
                        if ("LANDSCAPE".equals(rotation)) {
                            cols = 3;
                        }
                        populateView(offers, creditsSingular, creditsPlural, creditURl, cols);

                    } else {
                        // An empty or null array swaps the grid for the watermark without touching
                        // the previous adapter.
                        gridView.setVisibility(View.INVISIBLE);
                        noOffersWatermark.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    // Any exception while handling the response, including from populateView's
                    // callers above, is reported once as API_ERROR_SERVER.
                    if (GaltaFen.getEventListener() != null) {
                        GaltaFen.getEventListener().onError(GaltaFenError.API_ERROR_SERVER);
                    }

                    e.printStackTrace();
                }

            }

            @Override
            public void error(final Exception e) {
                if (GaltaFen.getEventListener() != null) {
                    GaltaFen.getEventListener().onError(GaltaFenError.API_ERROR_SERVER);
                }

                e.printStackTrace();
            }
        });

    }

    /**
     * Does nothing for a null array. If any item is not a JSONObject or fails to convert, the
     * catch stops the method before setAdapter, so the grid keeps its previous contents and no
     * onShowOffers event is sent.
     */
    private void populateView(JSONArray offers, String creditsSingular, String creditsPlural, String currencyURL,
            int colCount) {
        try {
            if (offers != null) {

                noOffersWatermark.setVisibility(View.INVISIBLE);

                ArrayList<GaltaFenOffer> offerArrayList = new ArrayList<GaltaFenOffer>();

                for (int i = 0; i < offers.length(); i++) {
                    JSONObject JSONOffer = (JSONObject) offers.get(i);
                    GaltaFenOffer offer = new GaltaFenOffer(JSONOffer, creditsSingular, creditsPlural, currencyURL);
                    offerArrayList.add(offer);
                }

                offersPrimitiveArray = offerArrayList.toArray(new GaltaFenOffer[offerArrayList.size()]);

                // A new adapter is created on every populate, so the column count and the array
                // always change together.
                OffersAdapter adapter = new OffersAdapter(OffersFragment.this.getActivity(), offersPrimitiveArray);
                gridView.setColumnCount(colCount);
                gridView.setAdapter(adapter);
                adapter.notifyDataSetChanged();

                // Takes the grid's count at this moment; later scrolling replaces it through the
                // scroll listener.
                visibleItemCount = gridView.getVisibleItemCount();

                if (GaltaFen.verbose)
                    Log.i(TAG, "visible items: " + visibleItemCount);

                if (GaltaFen.getEventListener() != null) {
                    GaltaFen.getEventListener().onShowOffers();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Implementation of the Adapter class for building grid
     * 
     */
    private class OffersAdapter extends ArrayAdapter<GaltaFenOffer> {

        /**
         * Hands the array to ArrayAdapter for the item count; getView reads the same items through
         * offersPrimitiveArray.
         */
        public OffersAdapter(Context context, GaltaFenOffer[] offers) {
            super(context, 0, offers);
        }

        public OffersAdapter(Context context) {
            super(context, 0);
        }

        /**
         * A new cell is built only when there is no view to recycle; its child views are cached in
         * a holder stored as the tag, so a recycled cell is rebound without looking them up again.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            OffersFragmentViewHolder viewHolder;

            // build item for view
            if (convertView == null) {

                // Each holder is tied to the OfferItemView it came from, so a recycled view's tag
                // always matches its own children.
                convertView = new OfferItemView(OffersFragment.this.getActivity());

                final ScaleImageView oiv = ((OfferItemView) convertView).
                        getOfferImageView();
                final TextView ttv = ((OfferItemView) convertView).getOfferTitleTextView();
                final ImageView civ = ((OfferItemView) convertView).getOfferCurrencyImageView();
                final TextView ctv = ((OfferItemView) convertView).getOfferCreditTextView();
                final ImageView oiptiv = ((OfferItemView) convertView).getOfferPriceTermImageView();
                final TextView ptv = ((OfferItemView) convertView).getOfferPriceTextView();
                final TextView offerBottomDescriptionTextView =
                        ((OfferItemView) convertView).getOfferDescriptionTextView();

                viewHolder =
                        new OffersFragmentViewHolder(oiv, ttv, civ, ctv, oiptiv, ptv,
                                offerBottomDescriptionTextView);

                convertView.setTag(viewHolder);

            } else {
                viewHolder = (OffersFragmentViewHolder) convertView.getTag();
            }

            GaltaFenOffer offer = offersPrimitiveArray[position];

            // A null holder or null offer leaves the view exactly as it was passed in.
            if (viewHolder != null && offer != null) {
                setConvertViewData(convertView, viewHolder, offer);
            }

            return convertView;
        }

        private void setConvertViewData(View convertView, final OffersFragmentViewHolder viewHolder,
                GaltaFenOffer offer) {

            if (GaltaFen.verbose)
                Log.i(TAG, "getSquareImageUrl : " + offer.getSquareImageUrl() + " " + offer.getTitle());
            // Network-loaded images scale from 0 to full size around their centre over 300 ms with
            // an overshoot; images from the cache appear without animation.
            UrlImageViewHelper.setUrlDrawable(viewHolder.getScaleIV(), offer.getSquareImageUrl(), 0,
                    new UrlImageViewCallback() {

                        @Override
                        public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url,
                                boolean loadedFromCache) {
                            if (!loadedFromCache) {
                                ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF,
                                        .5f, Animation.RELATIVE_TO_SELF, .5f);
                                scale.setDuration(300);
                                scale.setInterpolator(new OvershootInterpolator());
                                imageView.startAnimation(scale);

                            } else {
                                Log.i(TAG, "loadedFromCache: " + loadedFromCache);

                            }
                        }
                    });

            viewHolder.getTitleTV().setText(offer.getTitle());
            viewHolder.getTitleTV().setTextColor(Color.parseColor("#ff5b5b5b"));

            if (GaltaFen.verbose)
                Log.i(TAG, "offer.getCurrencyImageUrl() " + offer.getCurrencyImageUrl());
            UrlImageViewHelper.setUrlDrawable(viewHolder.getCurrencyIV(), offer.getCurrencyImageUrl(), 0, null);
            // Uses the default locale's pattern with the separator hidden for whole numbers; in an
            // English locale 150.0 prints as "150" and 1500 as "1,500".
            DecimalFormat format = new DecimalFormat();
            format.setDecimalSeparatorAlwaysShown(false);

            viewHolder.getCreditsTV().setText(format.format(offer.getCredits()));
            viewHolder.getTitleTV().setTextColor(Color.parseColor("#ff5b5b5b"));

            GaltaFenAdType type = offer.getType();

            // Set icon and text for button
            viewHolder.getPriceTermIV().setImageBitmap(GaltaFenAssets.iconForAdType(type));
            // The icon and the text for the price term both come from the offer's ad type.
            viewHolder.getPriceTermTV().setText(GaltaFenLocalisation.priceTermStringForOffer(offer));
            viewHolder.getPriceTermTV().setTextColor(
                    Color.parseColor("#ff5b5b5b"));

            // Video offers hide the description. Because cells are recycled, the other branch must
            // set VISIBLE again, or a cell that last showed a video would keep its description
            // hidden.
            if (offer.getType() == GaltaFenAdType.VIDEO) {

                viewHolder.getBottomDescriptionTV().setVisibility(View.GONE);
                ((OfferItemView) convertView).getOfferDescriptionTextView().setVisibility(View.GONE);
            } else {

                viewHolder.getBottomDescriptionTV().setVisibility(View.VISIBLE);
                viewHolder.getBottomDescriptionTV().setText(offer.getDescription());
                viewHolder.getBottomDescriptionTV().setTextColor(
                        Color.parseColor("#ff5b5b5b"));

            }


        }
    }

    /**
     * Sends the tapped offer and the centre of its cell in screen pixels; a cell at (100, 400)
     * measuring 200 by 300 gives (200, 550).
     */
    @Override
    public void onItemClick(StaggeredGridView parent, final View view, int position, long id) {

        if (GaltaFen.verbose)
            Log.i(TAG, "item clicked position");

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        location[0] = location[0] + view.getMeasuredWidth() / 2;
        location[1] = location[1] + view.getMeasuredHeight() / 2;

        ((OfferWallActivity) getActivity()).offerClicked(offersPrimitiveArray[position], location);

    }

}
