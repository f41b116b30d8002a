/*
 * Adapts the platform-independent ExternalActions contract to Android by delegating almost every
 * call to integrations exposed by the PSActivity. It picks the build target from the social app
 * id, re-encodes decoded images as PNG, and prepares the assets directory, unpacking an expansion
 * archive when configured. It reports device identifiers, and it reads and writes
 * SharedPreferences files. Login, registration, property loading and publishing run through
 * activity.executeAsync, so their callbacks fire from that asynchronous job rather than from the
 * caller. One connection helper and one DeviceProperties instance are created on first use and
 * shared by every later call.
 */
package com.drarevik.telrevo.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.RemoteException;
import android.provider.Settings.Secure;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.drarevik.telrevo.android.gfx.Config;
import com.drarevik.telrevo.android.gfx.Config.TargetVersion;
import com.drarevik.telrevo.android.gfx.ExternalActions;
import com.drarevik.telrevo.android.gfx.modules.AdvertisingWatcher.AdvertZone;
import com.drarevik.telrevo.android.login.DeviceProperties;
import com.drarevik.telrevo.android.login.LoginProcess;
import com.drarevik.telrevo.android.login.PSConnectionHelper;
import com.drarevik.telrevo.android.login.TelrevoLoginProcess;
import com.drarevik.telrevo.android.utils.AndroidNetUtils;
import com.drarevik.telrevo.clients.Client;
import com.drarevik.telrevo.clients.RankingClient;
import com.drarevik.telrevo.utils.FileUtils;
import com.drarevik.telrevo.utils.Logs;
import com.drarevik.telrevo.utils.Logs.Level;
import com.drarevik.telrevo.utils.Nullable;
import com.drarevik.telrevo.utils.ObjectUtils;
import com.drarevik.telrevo.utils.Str;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

import static com.drarevik.telrevo.utils.Logs.Level.DBG;
import static com.drarevik.telrevo.utils.Logs.Level.ERR;
import static com.drarevik.telrevo.utils.Logs.Level.MSG;

/**
 * ClientType flows through unchanged to the connection helper's client callbacks; this class never
 * inspects it beyond the RankingClient bound.
 */
public class AndroidExternalActions<ClientType extends RankingClient> implements ExternalActions<ClientType> {

	private final Logs.Log                          log = Logs.get(this);
	/**
	 * Every integration (social login, billing, ads, analytics, messaging) is reached through this
	 * activity, so it must outlive this object.
	 */
	private PSActivity<ClientType>                  activity;
	/**
	 * Null until getConnectionHelper() first runs; methods read it only through that getter.
	 */
	private PSConnectionHelper<ClientType>          connectionHelper;
	/**
	 * Null until getDeviceProperties() first runs; read it only through that getter.
	 */
	private DeviceProperties                        deviceProperties;
	/**
	 * String resource ids whose values are compared against the social app id to tell which build
	 * is running.
	 */
	private int                                     rIdProd;
	private int                                     rIdDemo;
	private int                                     rIdDev;

	public AndroidExternalActions(PSActivity<ClientType> activity, int rIdProd, int rIdDemo, int rIdDev) {
		this.activity = activity;
		this.rIdProd  = rIdProd;
		this.rIdDemo  = rIdDemo;
		this.rIdDev   = rIdDev;
	}

	@Override
	public TargetVersion retrieveTargetVersion() {
		String facebookAppId   =  activity.getFacebookIntegration().getAppId();

		Context appContext = activity.getApplicationContext();
		assert appContext != null;

		// The first match wins, checked PROD, then DEMO, then DEV. For example, an app id equal
		// only to the rIdDemo string yields DEMO; if none match, callers receive null.
		return appContext.getString(rIdProd).equals(facebookAppId)? TargetVersion.PROD
		     : appContext.getString(rIdDemo).equals(facebookAppId)? TargetVersion.DEMO
		     : appContext.getString(rIdDev) .equals(facebookAppId)? TargetVersion.DEV
		     : null;
	}

	public PSActivity<ClientType> getActivity() {
		return activity;
	}

	@Override
	@Nullable public ImageDataWrapper newImage(InputStream istream) {

		ImageDataWrapper imgData;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// Returns null when the stream cannot be decoded, which makes this method return null too.
		Bitmap bitmap = BitmapFactory.decodeStream(istream);
		if (bitmap == null) {
			imgData = null;
		} else {
			// The capacity is only a starting size, raw pixel bytes, e.g. row bytes 400 × height
			// 50 = 20000; the stream grows if the PNG output is larger.
			ByteArrayOutputStream baos = new ByteArrayOutputStream(bitmap.getRowBytes()*bitmap.getHeight());
			// PNG is lossless, so the quality argument has no effect; the wrapper therefore holds
			// PNG-encoded bytes, not raw pixels.
			bitmap.compress(CompressFormat.PNG, 100, baos) ;
			imgData = new ImageDataWrapper(bitmap.getWidth(), bitmap.getHeight(), baos.toByteArray());
		}
		return imgData;
	}

	@Override
	public FileHandle initAssetsDirectory() throws IOException {

		FileHandle assetsDir;
		// ANDROID with an expansion file uses the extracted directory. ANDROID without one,
		// SAMSUNG and AMAZON use the internal assets root. Any other environment returns null,
		// which callers must handle.
		switch (Config.ENVIRONMENT) {

			case ANDROID:

				if (Config.USE_EXPANSION_FILE) {
					assetsDir = processExpansionFile();
					break;
				}
				// FALLTHROUGH
			case SAMSUNG:
			case AMAZON:

				assetsDir = Gdx.files.internal("");
				break;

			default:
				assetsDir = null;
				break;
		}

		return assetsDir;
	}

	private FileHandle processExpansionFile() throws IOException {

		// The same version code names the archive and tags the extracted directory, so an install
		// with a new version code forces a fresh extraction.
		final int        versionCode         =  getVersionCode();
		final FileHandle expansionFile       =  Gdx.files.absolute(getExpansionFilePath(versionCode));

		if (! expansionFile.exists()) {
			this.log.log(MSG, "Expansion file does not exist, downloading");
			downloadExpansionFile(expansionFile.path());
		}

		final FileHandle storageDir          =  getStorageDir();
		      FileHandle assetsGenDir        =  storageDir.child("assets-gen");

		// A version marker file tells whether the extracted assets match this version code.
		if(assetsGenDir.child("version-code-" + versionCode).exists()) {
			this.log.log(MSG, "Found compatible assets directory");
		} else {
			// The whole stale directory is removed before unpacking, so files from an older
			// version cannot mix with the new ones.
			if (assetsGenDir.exists()) {
				this.log.log(MSG, "Found incompatible assets directory, deleting");
				assetsGenDir.deleteDirectory();
			}

			this.log.log(MSG, "Decompressing expansion file");
			final File expansionArchive          =  expansionFile.file();
			// Both passes extract into the storage directory itself, so the returned assets-gen
			// directory is whatever the archive places under that name.
			FileUtils.unzip(expansionArchive, storageDir.path(), "assets-gen/data");
			FileUtils.unzip(expansionArchive, storageDir.path());
			assetsGenDir = storageDir.child("assets-gen");
		}
		return assetsGenDir;
	}

	private void downloadExpansionFile(String expansionFilePath) {

		this.log.log(Level.CRIT, "downloadExpansionFile(%s): Not implemented", expansionFilePath);
	}

	private String getExpansionFilePath(int versionCode) {

		final String applicationPackage = this.activity.getPackageName();
		// For package p and version code 12 this yields <external
		// storage>/Android/obb/p/main.12.p.obb, the standard main expansion file name.
		return Str.fmt("%s/Android/obb/%s/main.%d.%s.obb",
				Environment.getExternalStorageDirectory(), applicationPackage, versionCode, applicationPackage);
	}

	private FileHandle getStorageDir() {

		final Context ctx = this.activity.getApplicationContext();
		// getExternalFilesDir returns null when shared storage is unavailable; the next line would
		// then throw a NullPointerException.
		final File extStorageRoot = ctx.getExternalFilesDir(null);
		return Gdx.files.absolute(extStorageRoot.getAbsolutePath());
	}

	public int getVersionCode() {
		return getActivity().getVersionCode();
	}
	
	@Override
	public String getDeviceIdentifier() {
		// Reads the ANDROID_ID secure setting, a per-device string that is not tied to any
		// permission.
		return Secure.getString(activity.getApplicationContext().getContentResolver(), Secure.ANDROID_ID);
	}

	@Override
	public String getMacAddress() {
		final String ACCESS_WIFI_STATE = "android.permission.ACCESS_WIFI_STATE";
		String macAddress = null;

		Context applicationContext = activity.getApplicationContext();
		assert applicationContext != null;

		// The permission is checked first because reading Wi-Fi connection info without it raises
		// a SecurityException; without it the method returns null.
		if (applicationContext.checkCallingOrSelfPermission(ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED) {
			WifiManager wifiMan = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
			WifiInfo    wifiInfo =                  wifiMan.getConnectionInfo();
			macAddress           =                  wifiInfo.getMacAddress();
		}
		return macAddress;
	}

	@Override
	public String getApplicationVersion() {
		String versionName;
		try {
			// Flag 0 asks only for basic package info, which is enough for versionName.
			versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			// On failure, callers receive this message text in place of a version string.
			versionName = "Failed receiving application version";
		}
		return versionName;
	}

	public PSConnectionHelper<ClientType> getConnectionHelper() {

		// Created by the activity on first use and then reused, so all login state lives in one
		// helper instance.
		if (this.connectionHelper == null) {
			this.connectionHelper = getActivity().newConnectionHelper();
		}
		return this.connectionHelper;
	}

	public DeviceProperties getDeviceProperties() {
		// Created on first use and then reused, so properties loaded by initProperties are what
		// getProperty later searches.
		if (this.deviceProperties == null) {
			this.deviceProperties = new DeviceProperties();
		}
		return this.deviceProperties;
	}

	@Override
	public LoginService getDefaultLoginService() {
		return getConnectionHelper().getDefaultLoginService();
	}

	@Override
	public void setDefaultLoginService(LoginService loginService) {
		getConnectionHelper().setDefaultLoginService(loginService);
	}

	@Override
	public void initLoginService(final LoginService loginService, final OnLoginServiceInitialized callback) {

		// Runs off the calling thread; the callback is invoked from within this job.
		activity.executeAsync(new Runnable() {

			@Override
			public void run() {

				// The default service is set, and Telrevo credentials are fetched for every
				// service. Their result is only logged and does not stop the Facebook branch.
				getConnectionHelper().setDefaultLoginService(loginService);
				boolean rc = getConnectionHelper().getTelrevoLoginProcess().obtainCredentials(true);
				log.log("initLoginService(%s) telrevo status: %s", loginService, rc);

				// Services other than FACEBOOK and TELREVO fall through both cases, and the
				// callback is never called.
				switch(loginService) {
				case FACEBOOK:
					activity.getFacebookIntegration().open(callback);
					break;

				case TELREVO:
					if (getConnectionHelper().getTelrevoLoginProcess().login()) {
						callback.success(LoginService.TELREVO);
					} else {
						callback.error(getConnectionHelper().getError(), getConnectionHelper().getErrorMessage());
					}
					break;
				}
			}
		});
	}

	@Override
	public boolean isLoginServiceLocallyReady(LoginService loginService) {

		final boolean rc;

		// Null means use the default service. The recursive call passes a non-null value, so
		// recursion is at most one level deep.
		if (loginService == null) {
			loginService = getDefaultLoginService();
			if (loginService == null) {
				this.log.log(ERR, "Login service is null, not ready");
				rc = false;
			} else {
				rc = isLoginServiceLocallyReady(loginService);
			}

		} else {
			switch(loginService) {
			case FACEBOOK:
				rc = isFacebookReady();
				break;

			case TELREVO:	
				// Checks locally stored login data only; nothing is sent over the network.
				rc = getConnectionHelper().getTelrevoLoginProcess().getLoginData().isInitialized();
				break;

			default:
				this.log.log(ERR, "Unknown login service: %s", loginService);
				rc = false;
				break;
			}
		}

		return rc;
	}

	@Override
	public boolean isAdvertisingEnabled(LoginService loginService) {

		final boolean  rc;
		final LoginProcess loginData = getConnectionHelper().getLoginProcess(loginService);
		// With no login process for the service, adverts default to enabled. With one, an unset
		// flag counts as disabled, e.g. null becomes false.
		if (loginData == null) {
			this.log.log(ERR, "LoginService is null, advertising enabled");
			rc = true;
		} else {
			rc = ObjectUtils.defaultNullable(loginData.getLoginData().isAdvertisingEnabled(), false);
		}
		return rc;
	}

	@Override
	public void loginServiceStatusRequest(final LoginService loginService, final OnLoginServiceStatusRequest callback) {

		activity.executeAsync(new Runnable() {

			@Override
			public void run() {
				// Only TELREVO and FACEBOOK are handled; for any other service the callback is
				// never invoked.
				switch(loginService) {
				case TELREVO:	
					TelrevoLoginProcess loginProcess = getConnectionHelper().getTelrevoLoginProcess();
					// obtainCredentials(true) fetches credentials; on failure the error and
					// message come from the same login process.
					if (getConnectionHelper().getTelrevoLoginProcess().obtainCredentials(true)) {
						callback.success();
					} else {
						callback.error(loginProcess.getError(), loginProcess.getErrorMessage());
					}
					break;

				case FACEBOOK:
					if (isFacebookReady()) {
						callback.success();
					} else {
						// A closed session is reported as INVALID_SESSION with an empty message.
						callback.error(TelrevoConnectionError.INVALID_SESSION, "");
					}
					break;
				}
			}
		});
	}

	@Override
	public void closeLoginService(LoginService loginService) {

		// Same null handling as isLoginServiceLocallyReady: fall back to the default, with at most
		// one recursive call.
		if (loginService == null) {
			loginService = getDefaultLoginService();
			if (loginService == null) {
				this.log.log(ERR, "Login service is null, cannot close");
			} else {
				closeLoginService(loginService);
			}
		} else {
			switch(loginService) {
			case FACEBOOK:
				activity.getFacebookIntegration().close();
				break;

			case TELREVO:
				getConnectionHelper().getTelrevoLoginProcess().logout();
				// Cookies are cleared after logout so the next session starts without this
				// session's cookies.
				AndroidNetUtils.clearCookies();
				break;
			}
		}
	}

	@Override
	public boolean isFacebookReady() {
		return activity.getFacebookIntegration().isSessionOpen();
	}

	@Override
	public Long getNativeIdPlatform() {
		return getActivity().getFacebookIntegration().getUserId();
	}

	@Override
	public void requestFacebookFriends(OnUpdatedFriends friendsLoadingListener) {
		this.activity.getFacebookIntegration().updateFriendList(friendsLoadingListener);
	}

	@Override
	public void sendFacebookNotification(long[] ids, String msg) {
		this.activity.getFacebookIntegration().sendNotification(ids, msg);
	}

	@Override
	public boolean hasPublishPermissions() {
		// Short-circuits: publish permission is not queried unless a session is open.
		return isFacebookReady() && this.activity.getFacebookIntegration().hasPublishPermission();
	}

	@Override
	public void requestPublishPermissions(OnPublishPermission callback) {

		// The callback's outcome is decided by hasPublishPermissions() as soon as this request
		// call returns.
		this.activity.getFacebookIntegration().requestPublishPermissions();
		if (hasPublishPermissions()) {
			callback.granted();
		} else {
			callback.denied();
		}
	}

	@Override
	public void requestPublishScore(final long newScore) {

		// Publishing runs asynchronously. An IOException is only printed, and the caller gets no
		// signal of failure.
		this.activity.executeAsync(new Runnable() {

			@Override
			public void run() {
				try {
					AndroidExternalActions.this.activity.getFacebookIntegration().requestPublishScore(newScore);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void requestPublishAchievement(final String achievement) {

		this.activity.executeAsync(new Runnable() {

			@Override
			public void run() {
				try {
					AndroidExternalActions.this.activity.getFacebookIntegration().requestPublishAchievement(achievement);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void requestPublishOpenGraphAction(final String namespace, final String action, final Map<String, String> data) {

		this.activity.executeAsync(new Runnable() {

			@Override
			public void run() {
				try {
					AndroidExternalActions.this.activity.getFacebookIntegration().requestPublishOpenGraphAction(namespace, action, data);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void sendPublishFeed(String name, String link, String picture, String description) {

		this.activity.getFacebookIntegration().publishFeed(name, link, picture, description);
	}

	@Override
	public void setTelrevoLoginCredentials(String email, String password) {
		getConnectionHelper().getTelrevoLoginProcess().setTelrevoCredentials(email, password);
	}

	@Override
	public void register(final String email, final String name, final String password, final Client.Gender gender, final OnTelrevoRegistration callback) {

		// Registration runs asynchronously; the helper receives the callback and reports the
		// result through it.
		this.activity.executeAsync(new Runnable() {

			@Override
			public void run() {
				getConnectionHelper().register(email, name, password, gender, callback);
			}
		});
	}

	@Override
	public void recoverPassword(final String email) {

		this.activity.executeAsync(new Runnable() {

			@Override
			public void run() {

				getConnectionHelper().getTelrevoLoginProcess().recoverPassword(email);
			}
		});
	}

	@Override
	public void newClient(final OnClientInitialized<ClientType> callback) {

		activity.executeAsync(new Runnable() {

			@Override
			public void run() {
				getConnectionHelper().newClient(callback);
			}
		});
	}

	@Override
	public void saveConnectionTime() {

		getConnectionHelper().saveLastConnectionTime();
	}

	@Override
	public void refreshConnectionInfo(final ClientType client, final OnClientInitialized<ClientType> callback) {

		activity.executeAsync(new Runnable() {

			@Override
			public void run() {

				getConnectionHelper().retryConnectionInfo(client, callback);
			}
		});
	}

	@Override
	public void refreshLoginCredentials(final ClientType client, final OnClientInitialized<ClientType> callback) {

		activity.executeAsync(new Runnable() {

			@Override
			public void run() {

				getConnectionHelper().retryCredentials(client, callback);
			}
		});
	}

	@Override
	public void initProperties(final OnPropertiesInitialized callback) {

		activity.executeAsync(new Runnable() {

			@Override
			public void run() {
				// The activity is told that properties are ready before the callback fires, so its
				// own setup runs first.
				if (getDeviceProperties().retrieveProperties()) {
					getActivity().onDevicePropertiesReady();
					callback.success();
				} else {
					callback.error();
				}
			}
		});
	}

	@Override
	public boolean arePropertiesReady() {
		return getDeviceProperties().hasProperties();
	}

	@SuppressWarnings("unchecked")
	public <T>T defaultAs(final Object object, final T defaultValue, final Class<?> classT) {
		return (object != null)? 
				(object.getClass() == classT)? (T)object 
				: defaultValue
				: defaultValue;
	}

	@Override
	public boolean getProperty(String key, boolean defaultValue) {
		Object value = this.getDeviceProperties().searchProperty(key);
		// Only the exact strings "true" and "false" are recognised. A Boolean object, or "TRUE",
		// does not equal them, so it yields defaultValue.
		return (value != null)? (value.equals("true"))?  true
				: (value.equals("false"))? false
				: defaultValue
				: defaultValue;
	}

	@Override
	public String getProperty(String key, String defaultValue) {
		// A missing or non-String value yields defaultValue.
		return defaultAs(getDeviceProperties().searchProperty(key), defaultValue, String.class);
	}

	@Override
	public void buyProcess(String sku) {

		// Only the AMAZON environment uses the Amazon billing; every other environment uses the
		// default billing.
		if (Config.ENVIRONMENT != Config.Environment.AMAZON) {
			activity.getBilling().startBuy(sku);
		} else {
			activity.getAmazonBilling().startBuy(sku);
		}
	}

	@Override
	public List<String> getProductPrice(Set<String> skus) {
		try {

			// Returns null when the price lookup fails with either exception.
			return activity.getBilling().getSkuPrice(skus);

		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public void fortumoPurchase() {
		this.log.log(DBG, "fortumoPurchase");
		getActivity().getFortumo().fortumoBuyProcess();
	}	
	
	@Override
	public void askForAmazonPrices(Set<String> prices, OnPacksPrice onPacksPrice) {		
		activity.getAmazonBilling().validateSKUs(prices, onPacksPrice);
	}

	@Override
	public void naranyaPurchase(String productName) {
		getActivity().getNarayaBilling().requestPurchase(productName);
	}

	/* ADVERTISING - START */
	@Override
	public void showAdvert(AdvertZone zone) {
		this.log.log(DBG, "ShowAdvert Launched");
		activity.getAdvertisingPlayer().startAdvert(zone);
	}

	@Override
	public void showMoreApps() {
		this.log.log(DBG, "ShowMoreApps Launched");
		activity.getChartboost().showMoreApps();
	}
	
	@Override
	public void logEvent(String event, Map<String, String> params) {
		getActivity().getFlurry().logEvent(event, params);
	}

	@Override
	public void showRewardingAdvert(boolean freeCoins) {
		this.log.log(DBG, "ShowRewardingAdvert Launched");
		activity.getAdvertisingPlayer().playReward(freeCoins);
	}

	@Override
	public void showTrialpayReward() {
		this.log.log(DBG, "showTrialpayVideoReward");
		activity.getTrialpay().showOfferwall();
	}

	@Override
	public void showChartboostAdvert(AdvertZone zone) {
		this.log.log(DBG, "showChartboostAdvert");
		activity.getChartboost().showAd(zone);
	}
	
	@Override
	public void showAdColonyAdvert(AdvertZone zone) {
		this.log.log(DBG, "showAdColonyAdvert");
		activity.getAdColony().showAd(zone);
	}

	@Override
	public void showAdColonyReward() {
		this.log.log(DBG, "adcolony showRewardInterstitital");
		activity.getAdColony().showRewardInterstitital();
	}

	@Override
	public void showDoubleClickBanner(AdvertZone zone) {
		this.log.log(DBG, "doubleClick showDoubleClickBanner");
		activity.getDoubleClick().showAd(zone);
	}

	@Override
	public void showInteractiveMediaAdvert(AdvertZone zone) {
		this.log.log(DBG, "interactive media showAdvert");
		activity.getInteractiveMedia().showAd(zone);
	}

	@Override
	public void showGaltaFenOfferWall() {
		activity.getGaltaFen().showOfferwall();
	}

	@Override
	public void showGaltaFenAdvert(AdvertZone zone) {
		activity.getGaltaFen().showAd(zone);
	}

	@Override
	public void showGaltaFenRewardableAdvert() {
		activity.getGaltaFen().showRewardInterstitital();
	}
	/* ADVERTISING - END */
	
	@Override
	public void openWebpage(String url) {
		// startActivity throws ActivityNotFoundException if no installed app handles the URI.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	@Override
	public void sendToCurrentBuildStore() {
		Resources res = activity.getApplicationContext().getResources();
		String[] storeUris = res.getStringArray(R.array.store_uris);
		// The index is stored as a string resource and parsed. "2" selects the third URI; a
		// non-numeric value throws NumberFormatException, and an index past the array end throws
		// ArrayIndexOutOfBoundsException.
		int storeIdx = Integer.parseInt(res.getString(R.string.current_store_index));
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUris[storeIdx])));
	}

	@Override
	public boolean isMelrerelEnabled() {
		return !activity.getMelrerel().isDisabled();
	}

	@Override
	public void openMelrerelInbox() {
		activity.getMelrerel().openInbox();
	}

	@Override
	public int getNumberOfUnreadMessages() {
		return activity.getMelrerel().getNumberOfUnreadMessages();
	}

	/* LOCAL PREFERENCES */
	private SharedPreferences getPreferences(String fileName) {
		// Each fileName is a separate preferences file, private to this app.
		return activity.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	@Override
	public boolean getPreference(String fileName, String key, boolean defaultValue) {
		// Returns defaultValue when the key is absent. If the key holds a value of another type,
		// SharedPreferences throws ClassCastException.
		return getPreferences(fileName).getBoolean(key, defaultValue);
	}

	@Override
	public int getPreference(String fileName, String key, int defaultValue) {
		return getPreferences(fileName).getInt(key, defaultValue);
	}

	@Override
	public long getPreference(String fileName, String key, long defaultValue) {
		return getPreferences(fileName).getLong(key, defaultValue);
	}

	@Override
	public String getPreference(String fileName, String key, String defaultValue) {
		return getPreferences(fileName).getString(key, defaultValue);
	}

	@Override
	public void setPreference(String fileName, String key, boolean value) {
		// commit() writes to disk synchronously on the calling thread; its success result is
		// ignored here.
		getPreferences(fileName).edit().putBoolean(key, value).commit();
	}

	@Override
	public void setPreference(String fileName, String key, int value) {
		getPreferences(fileName).edit().putInt(key, value).commit();
	}

	@Override
	public void setPreference(String fileName, String key, long value) {
		getPreferences(fileName).edit().putLong(key, value).commit();
	}

	@Override
	public void setPreference(String fileName, String key, String value) {
		getPreferences(fileName).edit().putString(key, value).commit();
	}
}
