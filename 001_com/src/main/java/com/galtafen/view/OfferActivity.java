/*
 * Shows an offer's click URL full screen in a WebView and sends some navigations elsewhere.
 * onCreate reads the URL and ad type from the launching Intent and builds a FrameLayout that holds
 * the WebView and a close button. It then installs a WebViewClient whose onPageStarted hands
 * market app links to the market app or to a web store page, queues .apk links with the
 * DownloadManager, and lets all other pages load. The ad type also decides whether the close
 * button shows and whether onResume locks the screen to sensor landscape. finish tears the WebView
 * down, notifies the event listener and reports RESULT_OK, while onPause and onResume pause and
 * resume the WebView through reflection.
 */
package com.galtafen.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.galtafen.GaltaFen;
import com.galtafen.GaltaFenAssets;
import com.galtafen.GaltaFenLocalisation;
import com.galtafen.GaltaFenUtils;
import com.galtafen.model.GaltaFenAdType;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Activity which displays the web page of an offer.<br><br>
 *
 * Play Store links are handed to the market app when it is installed, and
 * links to .apk files are downloaded through the DownloadManager.
 */
@SuppressWarnings("unused")
public class OfferActivity extends Activity {

	private static final String TAG = "OfferActivity";

	/**
	 * Created in onCreate and set to null by finish; callHiddenWebViewMethod and finish check for
	 * null, so they do nothing once teardown has run.
	 */
	private WebView webView;

	/**
	 * Stays null when there is no Intent; null matches neither VIDEO nor MOBILE_CONTENT, so the
	 * close button stays hidden and no orientation lock is applied.
	 */
	private GaltaFenAdType adType;

	private ImageButton closeButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The feature must be requested before setContentView at the end of onCreate, or the
		// platform throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		String URL = null;
		Intent intent = getIntent();
		if (intent != null) {

			URL = intent.getStringExtra("clickURL");
			if (GaltaFen.verbose) {
				Log.i(TAG, "URL: " + URL);
			}

			// Turns the ordinal sent by the opener back into the enum; when the extra is missing,
			// the default ordinal 1 is used.
			adType = GaltaFenAdType.fromOrdinal(intent.getIntExtra("conversionType", 1));

		}

		FrameLayout windowView = new FrameLayout(this);
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		windowView.setLayoutParams(fl);
		windowView.setBackgroundColor(Color.TRANSPARENT);

		webView = new WebView(this);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setSupportZoom(false);
		webSettings.setLayoutAlgorithm(LayoutAlgorithm.NORMAL);
		webSettings.setPluginState(PluginState.ON);

		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		closeButton = new ImageButton(this);
		closeButton.setBackgroundColor(Color.TRANSPARENT);
		closeButton.setImageBitmap(GaltaFenAssets.CLOSE_ICON.getBitmap());
		closeButton.setScaleType(ImageView.ScaleType.FIT_XY);

		// The close button is a 60 dp square pinned to the top right corner; with
		// GaltaFenUtils.DP_MULTPLIER at 2.0 the cast gives 120 pixels per side.
		FrameLayout.LayoutParams closeButtonLayoutParams = new FrameLayout.LayoutParams((int) (60.0f * GaltaFenUtils.DP_MULTPLIER), (int) (60.0f * GaltaFenUtils.DP_MULTPLIER), Gravity.RIGHT | Gravity.TOP);
		closeButton.setLayoutParams(closeButtonLayoutParams);
		closeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				OfferActivity.this.finish();
			}
		});

		// Hidden unless the ad type checked below is VIDEO or MOBILE_CONTENT.
		closeButton.setVisibility(View.GONE);

		if ((adType == GaltaFenAdType.VIDEO) || (adType == GaltaFenAdType.MOBILE_CONTENT)) {
			if (GaltaFen.verbose) {
				Log.i(TAG, "adType.toString()" + adType.toString());
			}
			closeButton.setVisibility(View.VISIBLE);

			Resources r = getResources();
			DisplayMetrics outMetrics = r.getDisplayMetrics();

		}

		webView.setWebViewClient(new WebViewClient(
				) {

					@SuppressLint("NewApi")
					@Override
					public void onPageStarted(WebView view, String url, Bitmap favicon) {
						if (GaltaFen.verbose) {
							Log.i(TAG, "url: " + url);
						}
						if (GaltaFenUtils.isMarketAppUrl(url)) {// check if the play url is for an app, else it should go on the
							// default handler

							// different actions depending on whether the market app is installed
							if (GaltaFenUtils.isMarketAppExisting(OfferActivity.this)) { // the market app is installed
								String marketUrl = url;
								if (url.startsWith("https://play.google.com/store/apps/details")) {
									marketUrl = url.replace("https://play.google.com/store/apps/", "market://");
								}
								Intent intent = new Intent(Intent.ACTION_VIEW);
								Uri data = Uri.parse(marketUrl);
								intent.setData(data);
								// The WebView was built with this activity as its context, so the
								// cast yields this same activity.
								Activity parent = (Activity) webView.getContext();
								parent.startActivity(intent);
								// Loading is stopped and the activity closed so the link is not
								// also rendered in the WebView.
								view.stopLoading();
								OfferActivity.this.finish();
							} else {// market app not installed
								if (Uri.parse(url).getScheme().equals("market")) {
									Uri uri = Uri.parse(url.replace("market://", "https://play.google.com/store/apps/"));
									String playStoreUrl = "https://play.google.com/store/apps/details?" + uri.getQuery();
									Log.e("sababa", "aaa2 " + playStoreUrl);
									webView.loadUrl(playStoreUrl);
								}
							}
						} else if (url.endsWith(".apk")) {// apk file

							Uri source = Uri.parse(url);

							// Make a new request pointing to the apk url
							DownloadManager.Request request = new DownloadManager.Request(source);
							request.setDescription("Description for the DownloadManager Bar");
							// Media scanning and the completion notification need API 11; on older
							// devices a localized toast announces the download instead.
							if (android.os.Build.VERSION.SDK_INT >= 11) {
								request.allowScanningByMediaScanner();
								request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
							} else {// less than api lvl 11
								String downloadingString = GaltaFenLocalisation.getLocalisedString("DOWNLOADING",
										GaltaFenLocalisation.getDefaultValueForKey("DOWNLOADING"));
								Toast.makeText(getApplicationContext(), downloadingString, Toast.LENGTH_SHORT).show();
							}
							// Falls back to download.apk when the helper returns null; the file
							// goes to the public Downloads directory.
							String apkFileName = GaltaFenUtils.getApkFileNameFromUrl(url);

							if (apkFileName == null) {
								apkFileName = "download.apk";
							}
							request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkFileName);

							// get download service and enqueue file
							DownloadManager manager = (DownloadManager) OfferActivity.this.getSystemService(Context.DOWNLOAD_SERVICE);
							manager.enqueue(request);

							// close webview
							view.stopLoading();
							// As with market links, the page is stopped and the activity closed
							// once the download is queued; the download itself continues in the
							// system service.
							OfferActivity.this.finish();

						} else {
							super.onPageStarted(view, url, favicon);
						}
					}
				});
		// Mirrors page console output to the log only when verbose is on; this older
		// onConsoleMessage signature receives the message, line and source separately.
		webView.setWebChromeClient(new WebChromeClient(){

			@Override
			public void onConsoleMessage(String message, int lineNumber, String sourceID){
				if (GaltaFen.verbose) {
					Log.i(TAG, message);
				}
			}
		});
		webView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		windowView.addView(webView);
		windowView.addView(closeButton);
		setContentView(windowView);
		// Both clients are installed before this load, so onPageStarted also screens the very
		// first URL.
		webView.loadUrl(URL);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (GaltaFen.verbose){    
			Log.i(TAG, "webview size:  " + webView.getWidth() + " /  " + webView.getHeight());
		}
	}

	/**
	 * Helper method used to call a WebView method by name through reflection
	 *
	 * @param hiddenMethodName Either onPause or onResume
	 */
	private void callHiddenWebViewMethod(String hiddenMethodName) {
		// The method is looked up by name and invoked; a lookup or invocation failure is logged
		// with the method name in the tag and otherwise ignored.
		if (this.webView != null) {
			try {
				Method method = WebView.class.getMethod(hiddenMethodName);
				method.invoke(webView);
			} catch (NoSuchMethodException e) {
				Log.e("No such method: " + hiddenMethodName, e.toString());
			} catch (IllegalAccessException e) {
				Log.e("Illegal Access: " + hiddenMethodName, e.toString());
			} catch (InvocationTargetException e) {
				Log.e("Invocation Target Exception: " + hiddenMethodName, e.toString());
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The WebView pauses after the activity does, and the orientation request is cleared so
		// that the landscape lock set in onResume does not carry over while away.
		this.callHiddenWebViewMethod("onPause");
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.callHiddenWebViewMethod("onResume");
		// The landscape lock is reapplied on each resume for these two types, pairing with the
		// clearing in onPause.
		if (adType == GaltaFenAdType.VIDEO || adType == GaltaFenAdType.MOBILE_CONTENT) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
	}

	@Override
	public void finish() {
		// The whole body, super.finish included, runs only while webView is non-null, so a second
		// finish call after teardown does nothing and the listener hears one close.
		if (this.webView != null) {

			if (GaltaFen.verbose) {
				Log.i(TAG, "freeing up the WebView");
			}
			if (webView != null) {
				// The view is detached from its parent and about:blank replaces the offer page
				// before destroy; nulling the field then makes later calls skip this block.
				ViewGroup parent = ((ViewGroup) webView.getParent());
				if (parent != null) {
					parent.removeView(webView);
				}
				webView.clearHistory();
				webView.loadUrl("about:blank");
				webView.removeAllViews();
				webView.freeMemory();
				webView.destroy();
				webView = null;
			}

			// The listener, when one is registered, hears onClosePopup on every path that reaches
			// finish: the close button, the market hand-off and the .apk download.
			if (GaltaFen.getEventListener() != null) {
				GaltaFen.getEventListener().onClosePopup();
			}
			// A caller that started this activity for a result receives RESULT_OK with no data.
			setResult(Activity.RESULT_OK, null);
			super.finish();
		}
	}
}
