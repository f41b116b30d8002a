/*
 * Loads the image and font files named in GaltaFenConfig's asset list into static holders, first
 * downloading and unzipping an archive from the configured URL when any listed file is missing
 * locally. init resets the load counter and rebuilds the holders and their name-to-holder map. It
 * then either loads the files at once or starts DownloadAsset, whose completion reaches
 * ZipDownLoadListener, which unzips, loads and deletes the archive. Loading walks the list in
 * order and reports the outcome through AssetsLoaderListener, and iconForAdType picks one of the
 * loaded icons for an ad type.
 */
package com.galtafen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;

import com.galtafen.model.GaltaFenAdType;
import com.galtafen.view.BitmapHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * The `GaltaFenAssets` class is to download and manage assets.
 * * Assets are downloaded after calling `init`.
 * * You can access all assets directly via `GaltaFenAssets`.
 *
 */
public class GaltaFenAssets {


    private static final String TAG = "GaltaFenAssets";


    /**
     * The archive is saved under this name, unzipped by GaltaFenUtils, and deleted after
     * loadAssets has run on its contents.
     */
    private static final String ASSETS_ZIP_FILE_NAME = "android_assets.zip";

    private static final String LOADING_ICON_FILE_NAME = "ic_loading.png";

    private static final String CLOSE_ICON_FILE_NAME = "ic_close_button.png";

    private static final String SUPPORT_IDLE_ICON_FILE_NAME = "ic_support_idle.png";
    private static final String SUPPORT_PRESSED_ICON_FILE_NAME = "ic_support_pressed.png";

    private static final String OFFERS_IDLE_ICON_FILE_NAME = "ic_offers_idle.png";
    private static final String OFFERS_PRESSED_ICON_FILE_NAME = "ic_offers_pressed.png";

    private static final String OFFERS_FILTER_ICON_IDLE_FILE_NAME = "ic_action_filter_idle.png";
    private static final String OFFERS_FILTER_ICON_PRESSED_FILE_NAME = "ic_filter_pressed.png";

    private static final String OFFERS_FILTER_ALL_ICON_FILE_NAME = "ic_filter_all.png";
    private static final String OFFERS_FILTER_APPS_ICON_FILE_NAME = "ic_filter_apps.png";
    private static final String OFFERS_FILTER_VIDEOS_ICON_FILE_NAME = "ic_filter_video.png";

    private static final String MENU_ICON_FILE_NAME = "ic_menu.png";
    private static final String TERMS_IDLE_ICON_FILE_NAME = "ic_terms_idle.png";
    private static final String TERMS_PRESSED_ICON_FILE_NAME = "ic_terms_pressed.png";
    private static final String MENU_ICON_LOGO_FILE_NAME = "ic_menu_logo.png";
    private static final String MENU_ICON_PRIVACY_IDLE_FILE_NAME = "ic_privacy_idle.png";
    private static final String MENU_ICON_PRIVACY_PRESSED_FILE_NAME = "ic_privacy_pressed.png";

    private static final String OFFER_GIFT_ICON_FILE_NAME = "ic_gift.png";
    private static final String GALTAFEN_ICON_FILE_NAME = "ic_token_ads_icon.png";
    private static final String OFFER_SMS_ICON_FILE_NAME = "ic_SMS.png";
    private static final String OFFER_VIDEO_ICON_FILE_NAME = "ic_video.png";
    private static final String OFFER_DOLLAR_ICON_FILE_NAME = "ic_dollar.png";
    private static final String OFFER_GOOGLE_PLAY_ICON_FILE_NAME = "ic_google_play.png";
    private static final String OFFER_STAR_FULL_ICON_FILE_NAME = "ic_star_full.png";
    private static final String OFFER_STAR_EMPTY_ICON_FILE_NAME = "ic_star_empty.png";

    /**
     * Only a listed file with exactly this name sets ALEF in loadFont; any other .ttf name is
     * checked but not turned into a typeface.
     */
    private static final String ALEF_FONT_FILE_NAME = "alef.ttf";

    /**
     * These holders stay null until init runs and are replaced by new objects on every init, so a
     * holder reference taken before a later init is not the one loadBitmap fills.
     */
    public static BitmapHolder LOADING_ICON;

    public static BitmapHolder CLOSE_ICON;

    public static BitmapHolder SUPPORT_IDLE_ICON;
    public static BitmapHolder SUPPORT_PRESSED_ICON;

    public static BitmapHolder OFFERS_IDLE_ICON;
    public static BitmapHolder OFFERS_PRESSED_ICON;

    public static BitmapHolder OFFERS_FILTER_ICON_IDLE;
    public static BitmapHolder OFFERS_FILTER_ICON_PRESSED;

    public static BitmapHolder OFFERS_FILTER_ALL_ICON;
    public static BitmapHolder OFFERS_FILTER_APPS_ICON;
    public static BitmapHolder OFFERS_FILTER_VIDEOS_ICON;

    public static BitmapHolder MENU_ICON;
    public static BitmapHolder TERMS_IDLE_ICON;
    public static BitmapHolder TERMS_PRESSED_ICON;
    public static BitmapHolder MENU_ICON_LOGO;
    public static BitmapHolder MENU_ICON_PRIVACY_IDLE;
    public static BitmapHolder MENU_ICON_PRIVACY_PRESSED;

    public static BitmapHolder OFFER_GIFT_ICON;
    public static BitmapHolder GALTAFEN_ICON;
    public static BitmapHolder OFFER_SMS_ICON;
    public static BitmapHolder OFFER_VIDEO_ICON;
    public static BitmapHolder OFFER_DOLLAR_ICON;
    public static BitmapHolder OFFER_GOOGLE_PLAY_ICON;
    public static BitmapHolder OFFER_STAR_FULL_ICON;
    public static BitmapHolder OFFER_STAR_EMPTY_ICON;

    public static Typeface ALEF;

    /**
     * Counts the files loaded in the current run; success is reported only when it reaches
     * ASSETS_NEEDED, the size of the configured list.
     */
    private static int ASSETS_LOADED = 0;
    private static int ASSETS_NEEDED = 0;
    private static String ASSETS_URL = null;
    private static List<String> ZIP_CONTENTS = null;
    /**
     * Maps a file name to the holder its decoded bitmap goes into, so a listed .png name must be
     * one of the keys put here.
     */
    private static HashMap<String, BitmapHolder> mAssetsHashMap;

    /**
     * The listener can be called before init returns, when all files are already present, or later
     * from the download callback. With an empty asset list, loadAssets has nothing to count, so
     * the listener is not called at all.
     */
    public static void init(Context context, AssetsLoaderListener listener) {

        ASSETS_URL = GaltaFenConfig.getAssetsURL();

        // Reset so that a second init counts from zero rather than adding to the previous run's
        // total.
        ASSETS_LOADED = 0;

        ZIP_CONTENTS = GaltaFenConfig.getAssetList();

        // For example, a list of three names makes ASSETS_NEEDED 3, so finishedLoadingAssets(true)
        // fires after the third file loads.
        ASSETS_NEEDED = ZIP_CONTENTS.size();

        // Must run before loadAssets, because loadBitmap looks the file name up in the map this
        // builds.
        setAssetsHashMap();

        if (checkAssets(context)) {
            loadAssets(context, listener);
        } else {
            if (GaltaFen.verbose) Log.i(TAG, "One or more of the assets not found");
            // Downloads the whole archive rather than the single missing file; the load happens in
            // ZipDownLoadListener once the download finishes.
            DownloadAsset downloadZipFile = new DownloadAsset(context, ASSETS_URL, ASSETS_ZIP_FILE_NAME, new ZipDownLoadListener(context, listener));
            downloadZipFile.execute();
        }
    }

    /**
     * Creates the typeface before it checks the file, then returns true only if the file is
     * non-null, exists and is readable; that return value is what loadAssets counts.
     */
    private static boolean loadFont(String toLoadAssetFileName, AssetsLoaderListener listener, File toLoadAssetFile) {
        if (toLoadAssetFileName.equals(ALEF_FONT_FILE_NAME)) {
            ALEF = Typeface.createFromFile(toLoadAssetFile);
        }
        return toLoadAssetFile != null && toLoadAssetFile.exists() && toLoadAssetFile.canRead();
    }

    private static void setAssetsHashMap() {
        mAssetsHashMap = new HashMap<String, BitmapHolder>();

        LOADING_ICON = new BitmapHolder();

        GALTAFEN_ICON = new BitmapHolder();

        CLOSE_ICON = new BitmapHolder();

        SUPPORT_IDLE_ICON = new BitmapHolder();
        SUPPORT_PRESSED_ICON = new BitmapHolder();

        OFFERS_IDLE_ICON = new BitmapHolder();
        OFFERS_PRESSED_ICON = new BitmapHolder();

        TERMS_IDLE_ICON = new BitmapHolder();
        TERMS_PRESSED_ICON = new BitmapHolder();

        OFFERS_FILTER_ICON_IDLE = new BitmapHolder();
        OFFERS_FILTER_ICON_PRESSED = new BitmapHolder();

        OFFERS_FILTER_ALL_ICON = new BitmapHolder();
        OFFERS_FILTER_APPS_ICON = new BitmapHolder();
        OFFERS_FILTER_VIDEOS_ICON = new BitmapHolder();

        MENU_ICON = new BitmapHolder();
        MENU_ICON_LOGO = new BitmapHolder();
        MENU_ICON_PRIVACY_IDLE = new BitmapHolder();
        MENU_ICON_PRIVACY_PRESSED = new BitmapHolder();

        OFFER_GIFT_ICON = new BitmapHolder();
        OFFER_SMS_ICON = new BitmapHolder();
        OFFER_VIDEO_ICON = new BitmapHolder();
        OFFER_DOLLAR_ICON = new BitmapHolder();
        OFFER_GOOGLE_PLAY_ICON = new BitmapHolder();
        OFFER_STAR_FULL_ICON = new BitmapHolder();
        OFFER_STAR_EMPTY_ICON = new BitmapHolder();


        mAssetsHashMap.put(LOADING_ICON_FILE_NAME, LOADING_ICON);
        mAssetsHashMap.put(CLOSE_ICON_FILE_NAME, CLOSE_ICON);
        mAssetsHashMap.put(SUPPORT_IDLE_ICON_FILE_NAME, SUPPORT_IDLE_ICON);
        mAssetsHashMap.put(SUPPORT_PRESSED_ICON_FILE_NAME, SUPPORT_PRESSED_ICON);
        mAssetsHashMap.put(OFFERS_IDLE_ICON_FILE_NAME, OFFERS_IDLE_ICON);
        mAssetsHashMap.put(OFFERS_PRESSED_ICON_FILE_NAME, OFFERS_PRESSED_ICON);

        mAssetsHashMap.put(OFFERS_FILTER_ICON_IDLE_FILE_NAME, OFFERS_FILTER_ICON_IDLE);
        mAssetsHashMap.put(OFFERS_FILTER_ICON_PRESSED_FILE_NAME, OFFERS_FILTER_ICON_PRESSED);
        mAssetsHashMap.put(OFFERS_FILTER_ALL_ICON_FILE_NAME, OFFERS_FILTER_ALL_ICON);
        mAssetsHashMap.put(OFFERS_FILTER_APPS_ICON_FILE_NAME, OFFERS_FILTER_APPS_ICON);
        mAssetsHashMap.put(OFFERS_FILTER_VIDEOS_ICON_FILE_NAME, OFFERS_FILTER_VIDEOS_ICON);

        mAssetsHashMap.put(MENU_ICON_FILE_NAME, MENU_ICON);
        mAssetsHashMap.put(TERMS_IDLE_ICON_FILE_NAME, TERMS_IDLE_ICON);
        mAssetsHashMap.put(TERMS_PRESSED_ICON_FILE_NAME, TERMS_PRESSED_ICON);
        mAssetsHashMap.put(MENU_ICON_LOGO_FILE_NAME, MENU_ICON_LOGO);
        mAssetsHashMap.put(MENU_ICON_PRIVACY_IDLE_FILE_NAME, MENU_ICON_PRIVACY_IDLE);
        mAssetsHashMap.put(MENU_ICON_PRIVACY_PRESSED_FILE_NAME, MENU_ICON_PRIVACY_PRESSED);

        mAssetsHashMap.put(OFFER_GIFT_ICON_FILE_NAME, OFFER_GIFT_ICON);
        mAssetsHashMap.put(GALTAFEN_ICON_FILE_NAME, GALTAFEN_ICON);
        mAssetsHashMap.put(OFFER_SMS_ICON_FILE_NAME, OFFER_SMS_ICON);
        mAssetsHashMap.put(OFFER_VIDEO_ICON_FILE_NAME, OFFER_VIDEO_ICON);
        mAssetsHashMap.put(OFFER_DOLLAR_ICON_FILE_NAME, OFFER_DOLLAR_ICON);
        mAssetsHashMap.put(OFFER_GOOGLE_PLAY_ICON_FILE_NAME, OFFER_GOOGLE_PLAY_ICON);
        mAssetsHashMap.put(OFFER_STAR_FULL_ICON_FILE_NAME, OFFER_STAR_FULL_ICON);
        mAssetsHashMap.put(OFFER_STAR_EMPTY_ICON_FILE_NAME, OFFER_STAR_EMPTY_ICON);

    }

    /**
     * Decodes the file with default options and stores the result in the matching holder, closing
     * the stream in the finally block even if decoding throws. Only a FileNotFoundException makes
     * it return false. A null result from decodeStream, which happens when the data can't be
     * decoded, is still stored and counted as loaded.
     */
    private static boolean loadBitmap(String toLoadAssetFileName, AssetsLoaderListener listener, File toLoadAssetFile) {
        boolean result = true;
        Bitmap bitmap;
        try {
            FileInputStream stream = new FileInputStream(toLoadAssetFile);
            try {
                bitmap = BitmapFactory.decodeStream(stream, null, null);
            } finally {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (mAssetsHashMap.containsKey(toLoadAssetFileName)) {
            }
            BitmapHolder toLoadAssetBitmapHolder = mAssetsHashMap.get(toLoadAssetFileName);
            toLoadAssetBitmapHolder.setBitmap(bitmap);
        } catch (FileNotFoundException e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Stops at the first listed name for which GaltaFenUtils.getFile returns null. True means
     * every name resolved, and an empty list also gives true.
     */
    private static boolean checkAssets(Context context) {
        boolean result = true;
        for (String item : ZIP_CONTENTS) {
            if (GaltaFen.verbose) Log.i(TAG, "Checking: " + item);
            File toCheckAssetFile = GaltaFenUtils.getFile(context, item);
            if (toCheckAssetFile == null) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Handles names in list order: .png names go through loadBitmap and .ttf names through
     * loadFont. The first failure reports false and stops the loop without resetting
     * ASSETS_LOADED. For example, with [ic_close_button.png, alef.ttf] and both files readable,
     * the count goes 1 then 2, and true is reported.
     */
    private static void loadAssets(Context context, AssetsLoaderListener listener) {
        boolean loadAssetResult = true;
        for (String item : ZIP_CONTENTS) {
            if (GaltaFen.verbose) Log.i(TAG, "Loading: " + item);
            File toLoadAssetFile = GaltaFenUtils.getFile(context, item);
            // A name that resolved during checkAssets can still be missing here, for instance
            // after an unzip that lacked it; that case ends the run with false.
            if (toLoadAssetFile == null) {
                listener.finishedLoadingAssets(false);
                break;
            }

            // A name with neither suffix leaves loadAssetResult at the previous item's value,
            // which starts out true, so it is counted as loaded without being read.
            if (item.endsWith(".png"))
                loadAssetResult = loadBitmap(item, listener, toLoadAssetFile);

            if (item.endsWith(".ttf"))
                loadAssetResult = loadFont(item, listener, toLoadAssetFile);

            if (!loadAssetResult) {
                listener.finishedLoadingAssets(false);
                break;
            } else {
                ASSETS_LOADED++;
                // Equality, not greater-or-equal, so success is reported once per run, on the
                // exact item that completes the list.
                if (ASSETS_LOADED == ASSETS_NEEDED) {
                    listener.finishedLoadingAssets(true);
                }
            }
        }

    }

    /**
     * Returns whatever bitmap the chosen holder currently has, which is null before loading
     * finishes. REGISTRATION and FREE_TRIAL share the gift icon, and every other ad type returns
     * null. Because the holders are null until init, calling this earlier throws a
     * NullPointerException.
     */
    public static Bitmap iconForAdType(GaltaFenAdType adType) {

        Bitmap iconBitmap = null;

        switch (adType) {
            case APP_INSTALL:
                iconBitmap = OFFER_GOOGLE_PLAY_ICON.getBitmap();
                break;

            case VIDEO:
                iconBitmap = OFFER_VIDEO_ICON.getBitmap();
                break;

            case PURCHASE:
                iconBitmap = OFFER_DOLLAR_ICON.getBitmap();
                break;

            case MOBILE_CONTENT:
                iconBitmap = OFFER_SMS_ICON.getBitmap();
                break;

            case REGISTRATION:
                iconBitmap = OFFER_GIFT_ICON.getBitmap();
                break;

            case FREE_TRIAL:
                iconBitmap = OFFER_GIFT_ICON.getBitmap();
                break;

            default:
                break;
        }

        return iconBitmap;
    }

    /**
     * Carries the context and the caller's listener from init to the download callback, since
     * DownloadAsset reports only a file name and a flag.
     */
    private static class ZipDownLoadListener implements DownloadAssetListener {

        private Context context;
        private AssetsLoaderListener listener;

        public ZipDownLoadListener(Context context, AssetsLoaderListener listener)  {
            this.context = context;
            this.listener = listener;
        }

        @Override
        public void downloadAssetFinishedWithResult(String filename, boolean result) {
            if (GaltaFen.verbose) Log.i(TAG, "filename " + filename);
            if (result) {
                if (GaltaFenUtils.unzip(context, filename)) {

                    loadAssets(context, listener);
                    GaltaFenUtils.deleteFie(context, ASSETS_ZIP_FILE_NAME);

                } else {
                    listener.finishedLoadingAssets(false);
                }
            } else {
                listener.finishedLoadingAssets(false);
            }
        }
    }

    /**
     * Runs GaltaFenServer.downloadFile on an AsyncTask background thread, then hands the
     * destination name and result to its listener on the main thread in onPostExecute.
     */
    private static class DownloadAsset extends AsyncTask<Void, Void, Boolean> {

        private String source;
        private String destination;
        private DownloadAssetListener listener;
        private Context context;

        public DownloadAsset(Context context, String source, String destination, DownloadAssetListener listener) {
            this.context = context;
            this.source = source;
            this.destination = destination;
            this.listener = listener;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return GaltaFenServer.downloadFile(context, source, destination);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            listener.downloadAssetFinishedWithResult(destination, result);
        }
    }

    /**
     * `GaltaFenAssets` delegate
     */
    public interface AssetsLoaderListener {
        /**
         * Callback invoked when asset loading finishes.
         * @param success - Boolean indicating if all assets were loaded.
         */
        public void finishedLoadingAssets(boolean success);
    }

    /**
     * Internal callback used by DownloadAsset to report the saved file name and whether the
     * download succeeded.
     */
    public interface DownloadAssetListener {
        public void downloadAssetFinishedWithResult(String filename, boolean result);
    }
}
