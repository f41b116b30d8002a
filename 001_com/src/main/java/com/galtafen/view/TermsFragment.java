/*
 * Shows the terms page in a screen built in code: a dark top bar with a menu icon, and below it a
 * WebView loading the fixed terms URL from the config. The first onCreateView shows a progress
 * dialog that the WebView client closes when a page finishes. onPause stores the WebView state in
 * a field, and a later onCreateView on the same instance restores from it instead of loading
 * again. While resumed, the activity is held in sensor portrait, and onPause releases that. The
 * host activity must implement MenuFragment.MenuListener for the menu icon's click.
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
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.galtafen.GaltaFenAssets;
import com.galtafen.GaltaFenConfig;

public class TermsFragment extends Fragment {

	/**
	 * Read once when the class loads, so a later change in the config is not seen by this field.
	 */
	private static String URL = GaltaFenConfig.getTermsURL();
	private static String TAG = TermsFragment.class.getSimpleName();
	private WebView myWebView;
	private ProgressDialog progDialog;
	private RelativeLayout view;
	/**
	 * Null until the first onPause. When set, it makes onCreateView restore the saved page.
	 */
	private Bundle webViewBundle;

	/**
	 * Takes no arguments, because the URL is fixed.
	 */
	public static TermsFragment newInstance() {
		return new TermsFragment();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = new RelativeLayout(getActivity());

		RelativeLayout topBar = new RelativeLayout(getActivity());
		// Remains 0 without a theme actionBarSize, which collapses the bar. At 48dp and density 3
		// it is 144px, with a 72px icon.
		int actionBarHeight = 0;
		TypedValue tv = new TypedValue();
		if (getActivity().getTheme().resolveAttribute(
				android.R.attr.actionBarSize, tv, true)) {
			actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,
					getResources().getDisplayMetrics());
		}
		RelativeLayout.LayoutParams topBarLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, actionBarHeight);
		topBar.setLayoutParams(topBarLayoutParams);
		topBar.setBackgroundColor(Color.parseColor("#ff3c4548"));
		// The WebView uses this id in its BELOW rule.
		topBar.setId(1);

		ImageView menuImageView = new ImageView(getActivity());
		RelativeLayout.LayoutParams menuImageViewLayoutParams = new RelativeLayout.LayoutParams(
				actionBarHeight / 2, actionBarHeight / 2);
		// MATCH_PARENT equals -1, which is RelativeLayout.TRUE, so the rule is enabled.
		menuImageViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL,
				LayoutParams.MATCH_PARENT);
		menuImageViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
				LayoutParams.MATCH_PARENT);
		menuImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		menuImageView.setImageBitmap(GaltaFenAssets.MENU_ICON.getBitmap());
		menuImageView.setLayoutParams(menuImageViewLayoutParams);
		// Throws ClassCastException if the host activity lacks MenuFragment.MenuListener.
		menuImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				((MenuFragment.MenuListener) getActivity()).onClickedMenuIcon();
			}
		});

		topBar.addView(menuImageView);

		view.addView(topBar);

		myWebView = new WebView(getActivity());

		RelativeLayout.LayoutParams myWebViewLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		myWebViewLayoutParams.addRule(RelativeLayout.BELOW, topBar.getId());
		myWebView.setLayoutParams(myWebViewLayoutParams);

		view.addView(myWebView);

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

		// A null bundle means a first creation, so the page is fetched. Otherwise the state from
		// onPause is restored.
		if (webViewBundle == null) {
			try {
				// A spinner-only dialog, closed in onPageFinished or onDestroyView.
				progDialog = ProgressDialog.show(getActivity(), null, null);
				progDialog.setContentView(new ProgressBar(getActivity()));

				myWebView.loadUrl(URL);

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			myWebView.restoreState(webViewBundle);
		}

		return view;
	}

	@Override
	public void onPause() {
		webViewBundle = new Bundle();
		// A new bundle each pause captures the current page.
		myWebView.saveState(webViewBundle);
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Sensor portrait allows both upright orientations while this screen is in front.
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
	}

	@Override
	public void onDestroyView() {
		// Closes a still-open dialog so it does not outlive the view.
		if (progDialog != null && progDialog.isShowing()) {
			progDialog.dismiss();
		}
		super.onDestroyView();
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Only the first finished page finds the dialog open.
			if (progDialog.isShowing()) {
				progDialog.dismiss();
			}
		}
	}
}
