/*
 * Shows the page at the configured privacy URL in a WebView under a custom top bar, whose left
 * icon asks the hosting activity to open its menu. onCreateView builds the whole view tree in
 * code. If no WebView state was saved by an earlier onPause, it loads the URL behind a progress
 * dialog; otherwise it restores the WebView from that saved bundle. onResume locks the activity to
 * sensor portrait and onPause releases that lock. The web view client dismisses the progress
 * dialog when a page finishes, and onDestroyView dismisses it if it is still showing.
 */
package com.galtafen.view;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.galtafen.GaltaFenAssets;
import com.galtafen.GaltaFenConfig;

public class PrivacyFragment extends Fragment {

    /**
     * Root view handed back to the fragment manager; a new one is built on every onCreateView.
     */
    private RelativeLayout view;
    private WebView myWebView;
    private ProgressDialog progDialog;
    /**
     * Filled in onPause and kept only on this fragment instance, never written to the saved
     * instance state; once non-null, onCreateView restores from it instead of loading the URL.
     */
    private Bundle webViewBundle;

    /**
     * getPrivacyURL is called once, when the class is initialised, so later changes to its return
     * value do not reach this fragment.
     */
    private static String URL = GaltaFenConfig.getPrivacyURL();
    private static String TAG="PrivacyFragment";

    public static PrivacyFragment newInstance() {
        PrivacyFragment fragment = new PrivacyFragment();

        return fragment;
    }

    public PrivacyFragment() {
        // Required empty public constructor
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.view = new RelativeLayout(getActivity());
        RelativeLayout topBar = new RelativeLayout(getActivity());
        int actionBarHeight = 0;          // Using 0 as a default value incase someone forgets to check against it

        // Calculate ActionBar height using a Typedvalue
        TypedValue tv = new TypedValue();
        // If the theme does not define actionBarSize, actionBarHeight stays 0, and the top bar and
        // menu icon are laid out with zero size.
        if (this.getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            // Converts the theme dimension to pixels for this display, e.g. 56dp at density 2.0
            // gives 112 px.
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }

        RelativeLayout.LayoutParams topBarLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, actionBarHeight);
        topBar.setLayoutParams(topBarLayoutParams);
        topBar.setBackgroundColor(Color.parseColor("#ff3c4548"));
        // The id lets the WebView's BELOW rule point at this bar; it only has to be unique inside
        // this RelativeLayout.
        topBar.setId(1);

        ImageView menuImageView = new ImageView(getActivity());

        // The icon is a square half the bar height, e.g. 56x56 px in a 112 px bar, centred
        // vertically at the left edge.
        RelativeLayout.LayoutParams menuImageViewLayoutParams = new RelativeLayout.LayoutParams(actionBarHeight / 2, actionBarHeight / 2);
        menuImageViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        menuImageViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        menuImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        menuImageView.setImageBitmap(GaltaFenAssets.MENU_ICON.getBitmap());
        menuImageView.setLayoutParams(menuImageViewLayoutParams);

        // The cast requires the hosting activity to implement MenuFragment.MenuListener; any other
        // host throws ClassCastException when the icon is tapped.
        menuImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MenuFragment.MenuListener) PrivacyFragment.this.getActivity()).onClickedMenuIcon();
            }
        });

        topBar.addView(menuImageView);
        this.view.addView(topBar);
        myWebView =  new WebView(getActivity());

        RelativeLayout.LayoutParams myWebViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        myWebViewLayoutParams.addRule(RelativeLayout.BELOW, topBar.getId());
        myWebView.setLayoutParams(myWebViewLayoutParams);

        this.view.addView(myWebView);
        myWebView.getSettings().setLoadWithOverviewMode(true);
        myWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        myWebView.getSettings().setJavaScriptEnabled(true);

        myWebView.getSettings().setBuiltInZoomControls(true);
        myWebView.getSettings().setSupportZoom(true);
        myWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        myWebView.getSettings().setAllowFileAccess(true);
        myWebView.getSettings().setDomStorageEnabled(true);

        myWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        myWebView.setWebViewClient(new MyWebViewClient());
        // First creation: shows a dialog whose content is swapped for a bare ProgressBar, then
        // loads the URL. Any exception is only printed, and the view is still returned.
        if ( webViewBundle == null) {
            try {
                progDialog = ProgressDialog.show(getActivity(), null, null);
                progDialog.setContentView(new ProgressBar(getActivity()));

                // Load URL
                myWebView.loadUrl(URL);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Returning after onPause: restoreState brings back the history and current page
            // without reloading, and no progress dialog is created on this path.
            myWebView.restoreState(webViewBundle);
        }

        return this.view;
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading every link in this same WebView and returning true keeps navigation inside
            // the fragment instead of handing it to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // progDialog is only assigned in the loading branch of onCreateView, so this relies on
            // that branch having run for this fragment.
            if (progDialog.isShowing()) {
                progDialog.dismiss();
            }
        }
    }

    @Override
    public void onPause() {
        // A fresh bundle each time, so state from an earlier pause is replaced rather than merged.
        this.webViewBundle = new Bundle();
        myWebView.saveState(webViewBundle);
        // Releases the portrait lock set in onResume so the next screen can rotate freely.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keep this screen in portrait mode while shown
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    @Override
    public void onDestroyView() {
        // The null check covers the restore path, where no dialog was ever created; dismissing
        // here stops the dialog from outliving the fragment's view.
        if (progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
        }
        super.onDestroyView();
    }

}
