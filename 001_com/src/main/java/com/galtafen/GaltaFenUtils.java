package com.galtafen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Static helpers of the SDK: screen metrics, server URL formats, dialogs, files and the advertising id.
 */
public class GaltaFenUtils {
	private static final String TAG = "GaltaFenUtils";

	/** dp to px factor, set by {@link #initScaleFactor(Context)}. */
	public static float DP_MULTPLIER = 1f;
	/** Top bar height in px, set by {@link #initActionBarHeight(Context)}. */
	public static float ACTION_BAR_HEIGHT = 48f;

	/*
	 * Server routes, rebuilt from the configuration's base URL by refreshFormats. All but the close
	 * format take appId, clientId and advertiserId; the close format takes appId and clientId.
	 */
	public static String OFFERS_URL_FORMAT;
	public static String GET_SINGLE_OFFER_URL_FORMAT;
	public static String GET_COUNT_OFFER_URL_FORMAT;
	public static String GET_SPONSOR_OFFER_URL_FORMAT;
	public static String USER_CLOSE_OFFER_URL_FORMAT;

	private static final String AD_QUERY = "?appId=%s&clientId=%s&advertiserId=%s";

	private static ProgressDialog progressDialog;

	static {
		refreshFormats();
	}

	private GaltaFenUtils(){}

	public static void refreshFormats() {
		String base = GaltaFenConfig.getBaseURL();
		OFFERS_URL_FORMAT = base + "offers" + AD_QUERY;
		GET_SINGLE_OFFER_URL_FORMAT = base + "offer" + AD_QUERY;
		GET_COUNT_OFFER_URL_FORMAT = base + "count" + AD_QUERY;
		GET_SPONSOR_OFFER_URL_FORMAT = base + "sponsor" + AD_QUERY;
		USER_CLOSE_OFFER_URL_FORMAT = base + "close?appId=%s&clientId=%s";
	}

	public static void initScaleFactor(Context context) {
		DP_MULTPLIER = context.getResources().getDisplayMetrics().density;
	}

	/** Height of the theme's action bar, or 48dp when the theme has none. */
	public static void initActionBarHeight(Context context) {
		int height = 0;
		TypedValue tv = new TypedValue();
		if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
			height = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
		ACTION_BAR_HEIGHT = height > 0 ? height : 48 * context.getResources().getDisplayMetrics().density;
	}

	public static int generateViewId() {
		return View.generateViewId();
	}

	/** One modal spinner at a time; a new one replaces the old. */
	public static void showProgressDialog(Activity activity) {
		hideProgressDialog();
		if (activity == null || activity.isFinishing())
			return;
		progressDialog = ProgressDialog.show(activity, null, null);
		progressDialog.setContentView(new ProgressBar(activity));
	}

	/** Safe to call any number of times, with or without a dialog shown. */
	public static void hideProgressDialog() {
		ProgressDialog dialog = progressDialog;
		progressDialog = null;
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				// its activity's window is already gone
			}
		}
	}

	public static void showCustomDialog(Activity activity, String title, String message, String okLabel) {
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton(okLabel, null).show();
	}

	/** A random id made once per install and kept in the SDK's preferences. */
	public static String generateClientId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(GaltaFenConfig.PREFS_FILE.get(), Context.MODE_PRIVATE);
		String id = prefs.getString(GaltaFenConfig.PREFS_DEVICE_ID, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString(GaltaFenConfig.PREFS_DEVICE_ID, id).commit();
		}
		return id;
	}

	public static String getLocale(Context context) {
		return Locale.getDefault().getLanguage();
	}

	public static String getRotation(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				? "LANDSCAPE" : "PORTRAIT";
	}

	/** Blocking download; null on any failure. */
	public static Bitmap getBitmapFromURL(String url) {
		if (url == null)
			return null;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				InputStream in = connection.getInputStream();
				return BitmapFactory.decodeStream(in);
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			if (GaltaFen.verbose)
				Log.i(TAG, "getBitmapFromURL " + url + ": " + e);
			return null;
		}
	}

	/** The named file in the files directory, or null when it does not exist. */
	public static File getFile(Context context, String name) {
		File file = new File(context.getFilesDir(), name);
		return file.exists() ? file : null;
	}

	/** Extracts the named zip of the files directory into that directory, flat (folders dropped). */
	public static boolean unzip(Context context, String zipName) {
		File dir = context.getFilesDir();
		byte[] buffer = new byte[4096];
		try (ZipInputStream zip = new ZipInputStream(new FileInputStream(new File(dir, zipName)))) {
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null) {
				if (entry.isDirectory())
					continue;
				try (OutputStream out = new FileOutputStream(new File(dir, new File(entry.getName()).getName()))) {
					int count;
					while ((count = zip.read(buffer)) != -1)
						out.write(buffer, 0, count);
				}
			}
			return true;
		} catch (Exception e) {
			if (GaltaFen.verbose)
				Log.i(TAG, "unzip " + zipName + ": " + e);
			return false;
		}
	}

	public static boolean deleteFie(Context context, String name) {
		return new File(context.getFilesDir(), name).delete();
	}

	public static boolean isMarketAppUrl(String url) {
		return url != null && (url.startsWith("market://") || url.startsWith("https://play.google.com/store/apps/"));
	}

	/** Whether the Play Store app is installed. */
	public static boolean isMarketAppExisting(Context context) {
		try {
			context.getPackageManager().getPackageInfo("com.android.vending", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** The last path segment when it names an .apk, else null. */
	public static String getApkFileNameFromUrl(String url) {
		String name = url == null ? null : Uri.parse(url).getLastPathSegment();
		return name != null && name.endsWith(".apk") ? name : null;
	}

	public static StateListDrawable createDrawbale(Bitmap idle, Bitmap pressed) {
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_pressed }, new BitmapDrawable(Resources.getSystem(), pressed));
		drawable.addState(new int[] {}, new BitmapDrawable(Resources.getSystem(), idle));
		return drawable;
	}

	/** A filled rounded rectangle; stroke width and corner radius are in dp. */
	public static Drawable createRoundRectButtonDrawable(int strokeColor, int strokeWidth, int fillColor, int cornerRadius) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(fillColor);
		drawable.setCornerRadius(cornerRadius * DP_MULTPLIER);
		if (strokeWidth > 0)
			drawable.setStroke((int) (strokeWidth * DP_MULTPLIER), strokeColor);
		return drawable;
	}

	/** Answers of {@link AdvertisingIdClient}, on the main thread. */
	public interface AdvertiserIdListener {
		void finishedRetreivingAdvertiserId(String advertiserId);
		void failedRetreivingAdvertiserId(GaltaFenError error);
	}

	/** Asks Play services for the advertising id off the main thread. */
	public static class AdvertisingIdClient {
		/**
		 * Limited ad tracking fails with API_ERROR_USER_OPT_OUT; Play services missing or failing
		 * gives API_ERROR_INIT_FAILED.
		 */
		public static void getAdvertisingId(final Context context, final AdvertiserIdListener listener) {
			new AsyncTask<Void, Void, Object>() {
				@Override
				protected Object doInBackground(Void... params) {
					try {
						com.google.android.gms.ads.identifier.AdvertisingIdClient.Info info =
								com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(context);
						return info.isLimitAdTrackingEnabled() ? GaltaFenError.API_ERROR_USER_OPT_OUT : info.getId();
					} catch (Exception e) {
						if (GaltaFen.verbose)
							Log.i(TAG, "advertising id: " + e);
						return GaltaFenError.API_ERROR_INIT_FAILED;
					}
				}

				@Override
				protected void onPostExecute(Object result) {
					if (result instanceof GaltaFenError)
						listener.failedRetreivingAdvertiserId((GaltaFenError) result);
					else
						listener.finishedRetreivingAdvertiserId((String) result);
				}
			}.execute();
		}
	}
}
