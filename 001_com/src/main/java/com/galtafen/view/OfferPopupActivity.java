/*
 * Shows an ad offer as a full-screen popup: a translucent root view holds an outlined frame with a
 * WebView and a close button in its top right corner. onCreate reads the launching Intent's extras
 * through initWithBundle, which builds and lays out the views and starts loading the click URL.
 * Only after that does onCreate attach an optional scale or rotate layout animation. The
 * WebViewClient routes store links to the store app or a web details page, and hands .apk links to
 * the system DownloadManager. Back and the close button pass the time the popup was open to
 * GaltaFen.internalClosedOffer, and finish releases the WebView and notifies the event listener.
 */
package com.galtafen.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.LayoutAnimationController;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galtafen.GaltaFen;
import com.galtafen.GaltaFenAssets;
import com.galtafen.GaltaFenLocalisation;
import com.galtafen.GaltaFenUtils;
import com.galtafen.model.GaltaFenAdType;
import com.galtafen.view.animations.GaltaFenAnimation;
import com.galtafen.view.animations.GaltaFenRotateAnimation;
import com.galtafen.view.animations.GaltaFenScaleAnimation;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Offers popup window.
 */
public class OfferPopupActivity extends Activity {

	/** debug parameter */
	private static final String TAG = "OfferPopupActivity";

	/**
	 * Extra keys for the app and client ids; both values are passed to
	 * GaltaFen.internalClosedOffer when the user leaves.
	 */
	public static final String APP_ID_EXTRA = "APP_ID_EXTRA";
	public static final String CLIENT_ID_EXTRA = "CLIENT_ID_EXTRA";

	/**
	 * Set from the conversionType extra; VIDEO and MOBILE_CONTENT lock the screen to sensor
	 * landscape here and again on every onResume.
	 */
	private GaltaFenAdType adType;

	private LinearLayout contentView;

	private FrameLayout windowView;

	private FrameLayoutOutlined popupFrame;
	private ImageButton closeButton;

	/**
	 * Border colour and stroke width are shared by the outlined popup frame and the outlined
	 * content view.
	 */
	private static final int BORDER_COLOR = 0xFF00FFC6;
	private static final int OUTLINE_STROKE_WIDTH = 2;
	private static final int WINDOW_TRANSLUENCY_COLOR = 0xAA000000;

	/**
	 * finish sets this to null after destroying it, which turns later finish calls and the
	 * reflective pause and resume calls into no-ops.
	 */
	private WebView webView;

	private String URL;
	private String appId;
	private String clientId;
	private GaltaFenAnimation animation;
	/**
	 * Wall-clock milliseconds taken in onCreate; subtracting it from the current time gives how
	 * long the popup was shown.
	 */
	private long openTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// full screen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		// The window feature and flags are set before super.onCreate and setContentView, because a
		// window feature can only be requested before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);

		// get extras and parameterized Activity
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			initWithBundle(intent.getExtras());
		} else {
			// Calls super.finish directly because the overriding finish does nothing while webView
			// is still null, which it is when no extras arrived.
			super.finish();
			return;
		}

		GaltaFenUtils.initScaleFactor(this);
		GaltaFenUtils.initActionBarHeight(this);

		openTime = System.currentTimeMillis();

		// setup animation
		if (animation != null) {
			// A scale animation plays on the whole root view, starting from the screen coordinates
			// it carries; a delay of 0 starts all children at once.
			if (animation instanceof GaltaFenScaleAnimation) {
				LayoutAnimationController controller = new LayoutAnimationController(
						GaltaFenScaleAnimation
								.scaleAnimation(((GaltaFenScaleAnimation) animation)
										.getScreenChoords()), 0);
				windowView.setLayoutAnimation(controller);
			} else if (animation instanceof GaltaFenRotateAnimation) {
				// For a rotate animation the close button stays invisible, and so cannot be
				// tapped, until the animation's end callback shows it.
				closeButton.setVisibility(View.INVISIBLE);
				LayoutAnimationController controller = new LayoutAnimationController(
						GaltaFenRotateAnimation
								.rotateAnimation(((GaltaFenRotateAnimation) animation)
										.getScreenChoords()), 0);
				controller.getAnimation().setAnimationListener(
						new AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								closeButton.setVisibility(View.VISIBLE);
							}
						});
				windowView.setLayoutAnimation(controller);
			}
		}

		// set view
		setContentView(windowView);
	}

	/**
	 * Reports the elapsed open time first; the default back handling then calls the overriding
	 * finish, which releases the WebView.
	 */
	@Override
	public void onBackPressed() {
		// notify user exited
		GaltaFen.internalClosedOffer(getApplicationContext(), appId, clientId,
				(System.currentTimeMillis() - openTime));
		super.onBackPressed();
	}

	/** initialize this Activity with Bundle */
	private void initWithBundle(Bundle bundle) {

		// ad type
		adType = GaltaFenAdType.fromOrdinal(bundle.getInt(
				"conversionType", 1));

		// A missing conversionType extra defaults to 1 before fromOrdinal turns it into a type.
		if (GaltaFen.verbose) {
			Log.i(TAG, "adType.toString()" + adType.toString());
		}

		// set screen orientation
		if (adType == GaltaFenAdType.VIDEO
				|| adType == GaltaFenAdType.MOBILE_CONTENT)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

		// click url
		URL = bundle.getString("clickURL");

		// animation
		animation = (GaltaFenAnimation) bundle
				.getParcelable("ANIMATION_EXTRA");

		// app id
		appId = bundle.getString(APP_ID_EXTRA);

		// client id
		clientId = bundle.getString(CLIENT_ID_EXTRA);

		// initialize components
		initComponents(this);

		// layout
		layout(this);

		// Loading starts only after initComponents and layout have created and attached the
		// WebView; URL is null when the clickURL extra is missing.
		webView.loadUrl(URL);
	}

	/**
	 * inits
	 * 
	 * popupFrame - the Frame inside the window that shows the activity itself.
	 * contentView - holds the browser.
	 */
	private void initComponents(Context context) {

		// Root view passed to setContentView; it receives the translucent background and any
		// layout animation.
		windowView = new FrameLayout(context);

		popupFrame = new FrameLayoutOutlined(context, BORDER_COLOR,
				OUTLINE_STROKE_WIDTH);

		closeButton = new ImageButton(context);
		// The close button reports the elapsed time in the same way as back, then finishes.
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GaltaFen.internalClosedOffer(getApplicationContext(), appId,
						clientId,
						(System.currentTimeMillis() - openTime));
				finish();
			}
		});

		// Holds only the WebView; layout gives it a white background and vertical orientation.
		contentView = new LinearLayoutOutlined(context, BORDER_COLOR,
				OUTLINE_STROKE_WIDTH);

		// the webView in the video state
		webView = new WebView(this);
		WebSettings webSettings = webView.getSettings();
		// JavaScript may open windows without a user gesture; zoom is off, and the transparent
		// background lets the white content view show behind the page.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setSupportZoom(false);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webView.setBackgroundColor(Color.TRANSPARENT);

		webSettings.setPluginState(WebSettings.PluginState.ON);

		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(false);
		webView.setWebViewClient(new WebViewClient() {

			@SuppressLint("NewApi")
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				if (GaltaFen.verbose)
					Log.i(TAG, "url: " + url);
				// Store links are handled as the page starts. With the store app installed the
				// link opens through an ACTION_VIEW Intent and the popup closes; otherwise a
				// market: link is rewritten to a web details page and loaded here.
				if (GaltaFenUtils.isMarketAppUrl(url)) {
					if (GaltaFenUtils.isMarketAppExisting(OfferPopupActivity.this)) {

						if (url.startsWith("https://play.google.com/store/apps/details")) {
							url = url.replace("https://play.google.com/store/apps/", "market://");
						}

						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						// The WebView was created with this activity as its context, so this cast
						// yields this activity.
						Activity activity = (Activity) webView.getContext();
						activity.startActivity(intent);
						view.stopLoading();
						finish();
					} else {
						if (Uri.parse(url).getScheme().equals("market")) {
							String market_string = Uri
									.parse(url
											.replace(
													"market://",
													"https://play.google.com/store/apps/"))
									.getQuery();
							String newUrl = "https://play.google.com/store/apps/details?"
									+ market_string;

							Log.e("sababa", "aaa2 " + newUrl);
							
							webView.loadUrl(newUrl);
						}
					}
				} else if (url.endsWith(".apk")) {

					// *********************************************************
					// Start: Receive app
					// *********************************************************

					Uri uri = Uri.parse(url);

					// An .apk link is not shown; it is queued with the system DownloadManager into
					// the public Downloads directory, and the popup then closes.
					DownloadManager.Request request = new DownloadManager.Request(
							uri);

					request.setDescription("Description for the DownloadManager Bar");
					// Media scanning and the completion notification are used only from API 11;
					// older versions show a localised toast instead.
					if (Build.VERSION.SDK_INT >= 11) {
						
						request.allowScanningByMediaScanner();

						request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
					}
					else {
						String downloading = GaltaFenLocalisation.getLocalisedString("DOWNLOADING", GaltaFenLocalisation.getDefaultValueForKey("DOWNLOADING"));

						Toast.makeText(getApplicationContext(), downloading, Toast.LENGTH_SHORT).show();
					}

					String fileName = GaltaFenUtils.getApkFileNameFromUrl(url);
					// download.apk is used when no file name can be taken from the URL.
					if (fileName == null)
						fileName = "download.apk";

					request.setDestinationInExternalPublicDir(
							Environment.DIRECTORY_DOWNLOADS, fileName);
					DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
					manager.enqueue(request);

					view.stopLoading();
					finish();

					// *********************************************************
					// END: Receive app
					// *********************************************************
				} else {
					// Any other URL loads normally in the WebView.
					super.onPageStarted(view, url, favicon);
				}
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {

			/** logs JS console messages */
			@Override
			public void onConsoleMessage(String message, int lineNumber,
					String sourceID) {
				// Page console messages reach the log only while GaltaFen.verbose is set.
				if (GaltaFen.verbose)
					Log.i(TAG, message);
			}

		});
	}

	/*
	 * layout
	 * 
	 * layouts the components
	 */
	protected void layout(Context context) {

		// The popup takes 90% of each display dimension, and the other 10% is split into equal
		// margins. Example: a 1000x600 display gives a 900x540 frame with 50px side margins and
		// 30px top and bottom margins.
		final Display display = getWindowManager().getDefaultDisplay();

		final int screenWidth = display.getWidth();
		final int screenheight = display.getHeight();

		final int indentWidth = (int) (screenWidth - (screenWidth * 0.90));
		final int indentHeight = (int) (screenheight - (screenheight * 0.90));

		final int contentWidth = screenWidth - indentWidth;
		final int contentHeight = screenheight - indentHeight;

		FrameLayout.LayoutParams popupFrameLayoutParams = new FrameLayout.LayoutParams(
				contentWidth, contentHeight);
		popupFrameLayoutParams.setMargins(indentWidth / 2, indentHeight / 2,
				indentWidth / 2, indentHeight / 2);

		FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(
				-3, -3);

		contentView.setBackgroundColor(0xffffffff);
		contentView.setOrientation(LinearLayout.VERTICAL);
		// The content view gets the same 90% size as the popup frame, so it fills the frame.
		contentLayoutParams.width = screenWidth - indentWidth;
		contentLayoutParams.height = screenheight - indentHeight;
		contentLayoutParams.setMargins(0, 0, 0, 0);

		LinearLayout.LayoutParams webViewLayoutParams = new LinearLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(webViewLayoutParams);
		// These margins are set on the params object the WebView already holds, so they still
		// apply, leaving a 2px gap inside the outlined content view.
		webViewLayoutParams.setMargins(2, 2, 2, 2);

		windowView.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		closeButton.setBackgroundColor(Color.TRANSPARENT);
		closeButton.setImageBitmap(GaltaFenAssets.CLOSE_ICON.getBitmap());
		closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
		// The close button is a square 15% of the screen height, pinned top right with a quarter
		// of each indent as margin; on 1000x600 it is 90px, with a 15px top and 25px right margin.
		FrameLayout.LayoutParams closeButtonLayoutParams = new FrameLayout.LayoutParams(
				(int) (screenheight * 0.15), (int) (screenheight * 0.15),
				Gravity.TOP | Gravity.RIGHT);
		closeButtonLayoutParams.setMargins(0, indentHeight / 4,
				indentWidth / 4, 0);
		closeButton.setLayoutParams(closeButtonLayoutParams);

		contentView.setLayoutParams(contentLayoutParams);
		popupFrame.setLayoutParams(popupFrameLayoutParams);

		// Add order matters: FrameLayout draws later children on top, so the close button sits
		// above the content.
		contentView.addView(webView);
		popupFrame.addView(contentView);
		popupFrame.addView(closeButton);

		windowView.addView(popupFrame);

		windowView.setBackgroundColor(WINDOW_TRANSLUENCY_COLOR);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Looks up a public no-argument WebView method by name through reflection and invokes it on
	 * the current WebView. Lookup or call failures are only logged, and nothing happens once
	 * webView is null.
	 */
	private void callHiddenWebViewMethod(String name) {
		if (webView != null) {
			try {
				Method method = WebView.class.getMethod(name);
				method.invoke(webView);
			} catch (NoSuchMethodException e) {
				Log.e("No such method: " + name, e.toString());
			} catch (IllegalAccessException e) {
				Log.e("Illegal Access: " + name, e.toString());
			} catch (InvocationTargetException e) {
				Log.e("Invocation Target Exception: " + name, e.toString());
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		callHiddenWebViewMethod("onPause");
		// The orientation lock is dropped while paused and restored in onResume for VIDEO and
		// MOBILE_CONTENT ads.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

	@Override
	protected void onResume() {
		super.onResume();
		callHiddenWebViewMethod("onResume");
		if (adType == GaltaFenAdType.VIDEO
				|| adType == GaltaFenAdType.MOBILE_CONTENT)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	}

	@Override
	public void finish() {
		// Cleanup runs only while webView is non-null, and webView is nulled at the end, so the
		// listener callback, the result and super.finish are delivered once.
		if (webView != null) {
			if (GaltaFen.verbose)
				Log.i(TAG, "freeing up the WebView");
			if (webView != null) {
				// detach webView from its parent
				ViewGroup windowViewGroup = (ViewGroup) webView.getParent();
				if (windowViewGroup != null) {
					windowViewGroup.removeView(webView);
				}

				// The offer page is unloaded and the history cleared before the WebView is
				// destroyed.
				webView.clearHistory();
				webView.loadUrl("about:blank");
				webView.removeAllViews();

				webView.freeMemory();

				webView.destroy();
				webView = null;
			}
			if (GaltaFen.getEventListener() != null)
				GaltaFen.getEventListener().onClosePopup();
			// RESULT_OK reaches a caller that started this popup with startActivityForResult.
			setResult(RESULT_OK, null);
			super.finish();
		}

	}
}
