/*
 * Defines the platform layer that the game calls for native services: creating and refreshing the
 * ranking client, logging in through Facebook or Telrevo, properties and stored preferences,
 * adverts and purchases, social features and device details. Asynchronous operations return
 * nothing and report back through the nested callback interfaces, each with separate success and
 * error methods. Config keeps one instance set in Config.init, which reads retrieveTargetVersion.
 * Config.getStaticContentHost reads a property through it, so Config.init must run before any
 * static content URL is built.
 */
package com.drarevik.telrevo.android.gfx;

import com.badlogic.gdx.files.FileHandle;
import com.drarevik.telrevo.android.gfx.modules.AdvertisingWatcher;
import com.drarevik.telrevo.clients.Client;
import com.drarevik.telrevo.utils.Nullable;
import com.drarevik.telrevo.utils.Str;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface ExternalActions<ClientType> {
	
    
	/**
	 * Coded failures that the registration, login-service, status-request and client callbacks
	 * pass together with a message string.
	 */
	public enum TelrevoConnectionError {
		DOWNLOAD_CONNECTION_INFO_ERROR,
		DOWNLOAD_CREDENTIALS_ERROR, 
		EXPIRED_TOKEN,
		INVALID_TOKEN,
		USER_CREATION_ERROR,
		MAINTENANCE,
		EXTERNAL_API_ERROR,
		INVALID_USER_PASSWORD,
		INVALID_SESSION,
		REPEATED_EMAIL,
		INVALID_REGISTRATION_DATA,
		ALREADY_LOGGED;
	}
	
	/**
	 * Facebook failure codes, delivered without a message through OnLoginServiceInitialized.
	 */
	public enum FacebookConnectionError {
		OPERATION_CANCELED,
		BAD_STATE,
		UNKNOWN
	}
	
	/**
	 * Receives the result of register.
	 */
	public static interface OnTelrevoRegistration {
		void success();
		void error(TelrevoConnectionError error, String message);
	}
	
	/**
	 * Has two error overloads: Facebook failures carry only a code, while Telrevo failures also
	 * carry a message.
	 */
	public static interface OnLoginServiceInitialized {	
		/**
		 * Reports the login service that finished initializing.
		 */
		void success(LoginService loginService);
		void error(FacebookConnectionError error);
		void error(TelrevoConnectionError error, String errorMessage);
	}
	
	public static interface OnLoginServiceStatusRequest {
		void success();
		void error(TelrevoConnectionError error, String errorMessage);
	}
	
	/**
	 * Receives the result of initProperties; its error method carries no detail.
	 */
	public static interface OnPropertiesInitialized {
		void success();
		void error();	
	}
	
	/**
	 * Generic over the same client type as the enclosing interface, so success hands back a typed
	 * client; exception is a third outcome, separate from the coded error.
	 */
	public static interface OnClientInitialized<ClientType> {
		void success(ClientType client);
		void error(TelrevoConnectionError error, String errorMessage);
		void exception(Exception ex);
	}
		
    public static enum LoginService {
        FACEBOOK,
        TELREVO
   }
    
    public static interface OnUpdatedFriends {
    	void success(List<FacebookFriend> friends);
    	void error(String errMsg);
    }
    
    /**
     * Immutable value describing one Facebook friend, as delivered to OnUpdatedFriends.
     */
    public static class FacebookFriend {
    	public final long id;
    	public final String name;
    	public final boolean appInstalled;
    	
    	public FacebookFriend (final long id, final String name, final Boolean appInstalled) {
    		this.id = id;
    		this.name = name;
    		// The constructor takes a boxed Boolean, so null is mapped to false; unboxing null
    		// directly would throw NullPointerException.
    		this.appInstalled = appInstalled == null ? false : appInstalled;
    	}
    	
    	/**
    	 * Example: id 42, name "x" and a null flag format as (facebook-friend id:42 name:"x"
    	 * app-installed:false).
    	 */
    	public String toString() {
    		return Str.fmt( "(facebook-friend id:%d name:\"%s\" app-installed:%b)",
    				this.id,
    				this.name,
    				this.appInstalled );
    	}
    }
    
	public static interface OnPublishPermission {
		void granted();
		void denied();
	}
	
	
	
	/**
	 * The client is never returned directly; it arrives only through the callback's success
	 * method.
	 */
	public void newClient(OnClientInitialized<ClientType> callback);
	/**
	 * Both refresh methods take the existing client and reuse OnClientInitialized, so callers
	 * handle their results the same way as creation.
	 */
	public void refreshConnectionInfo(ClientType client, OnClientInitialized<ClientType> callback);
	public void refreshLoginCredentials(ClientType client, OnClientInitialized<ClientType> callback);
	public void register(String username, String password, String email, Client.Gender gender, OnTelrevoRegistration callback);
	public void setTelrevoLoginCredentials(String user, String password);
	public void requestPublishPermissions(OnPublishPermission callback);
	public boolean hasPublishPermissions();
    public void requestPublishScore(long score);

    public void requestPublishAchievement(String achievementName);

    public void requestPublishOpenGraphAction(String actionName, String entityIdParam, Map<String, String> extraParams);
	
	
	/**
	 * Each advert method takes the zone that picks the placement and returns nothing, so display
	 * outcomes are not reported through this interface.
	 */
	void			showChartboostAdvert		(final AdvertisingWatcher.AdvertZone zone);
	public void		showDoubleClickBanner		(final AdvertisingWatcher.AdvertZone zone);
	public void		showAdColonyAdvert			(final AdvertisingWatcher.AdvertZone zone);
	public void		showAdColonyReward			();
	public void		showRewardingAdvert			(final boolean rewardEnabled);
	public void		showAdvert					(final AdvertisingWatcher.AdvertZone zone);
	void			showInteractiveMediaAdvert	(final AdvertisingWatcher.AdvertZone zone);	
	void			showGaltaFenAdvert			(final AdvertisingWatcher.AdvertZone zone);
	void			showGaltaFenOfferWall		();
	void			showGaltaFenRewardableAdvert();	
	void			showMoreApps				();
	void			showTrialpayReward			();
	void 			buyProcess 					(String productSKU);
    void 			fortumoPurchase             ();
    void          	naranyaPurchase       ( String productSKU);

    
	/**
	 * Declared to throw IOException, so callers must handle a failure to prepare the assets
	 * directory.
	 */
	public FileHandle	initAssetsDirectory				() throws IOException;
	public void			initProperties					(OnPropertiesInitialized callback);
	public void			initLoginService				(LoginService type, OnLoginServiceInitialized callback);
	/**
	 * Lets callers poll readiness instead of waiting for the initProperties callback.
	 */
	public boolean		arePropertiesReady				();
	
	public LoginService	getDefaultLoginService			();
	public void			setDefaultLoginService			(LoginService loginService);
	public void			closeLoginService 				(LoginService loginService);
	public boolean 		isLoginServiceLocallyReady		(LoginService loginService);
	public void			loginServiceStatusRequest		(LoginService loginService, OnLoginServiceStatusRequest callback);
	
	/**
	 * This function is a call to see if the user have enable advertisements or not.
	 * This depends on the Login Service
	 * 
	 * @param loginService the login service to check.
	 * @return true if the user allows advertisement, false otherwise
	 */
	public boolean isAdvertisingEnabled(LoginService loginService);
	
	
	/**
	 * Config.getStaticContentHost reads "static_content_server_url" through the String overload
	 * and supplies a fallback URL.
	 */
	public String				getProperty(String key, String defaultValue);
	public boolean				getProperty(String key, boolean defaultValue);

	/**
	 * Preferences are addressed by a set name plus a key. The overload is chosen at compile time
	 * by the argument type, so a literal 0 selects the int version and 0L the long one.
	 */
	public int					getPreference(String set, String key, int defaultValue);
	public long					getPreference(String set, String key, long defaultValue);
	public String				getPreference(String set, String key, String defaultValue);
	public boolean				getPreference(String set, String key, boolean defaultValue);
	public void					setPreference(String set, String key, int value);
	public void					setPreference(String set, String key, long value);
	public void					setPreference(String set, String key, String value);
	public void					setPreference(String set, String key, boolean value);
	
	public void					requestFacebookFriends		(OnUpdatedFriends onUpdatedCallback);
	public void 				sendFacebookNotification 	(long[] facebookIds, String message);
	public void 				sendPublishFeed 			(String name, String caption, String description, String link);
	
	/**
	 * Config.init calls this only while no target is set yet, and Config's host and port getters
	 * switch on the value it stores.
	 */
	public Config.TargetVersion	retrieveTargetVersion		();
    public Long 				getNativeIdPlatform			();
    public String 				getDeviceIdentifier			();
    public String 				getApplicationVersion		();
	
	/** Save connection time */
	public void					saveConnectionTime			();
	public boolean				isMelrerelEnabled			();
	public int                  getNumberOfUnreadMessages   ();
	public void                 openMelrerelInbox            ();

	public boolean		        isFacebookReady             ();
    public void                 sendToCurrentBuildStore     ();
    public List<String>			getProductPrice             (Set<String> productSKU);
    /**
     * Prices arrive through OnPacksPrice rather than as a return value.
     */
    public void					askForAmazonPrices          (Set<String> packs, OnPacksPrice onPacksPrice);
	public abstract String getMacAddress();

	/**
	 * On success, the map passed to success carries price strings keyed by string.
	 */
	public static interface OnPacksPrice {
		void success(Map<String, String> prices);
		void error(Error error);

		/**
		 * Has no members of its own; callers tell failures apart by subclass, for example with
		 * instanceof UnavailableSkus to read the rejected SKUs.
		 */
		public abstract static class Error {}


		public final static class FailedRequest extends Error {
			@Override
			public String toString() {
				return "FAILED_REQUEST";
			}
		}


		public final static class UnavailableSkus extends Error {
			public final Collection<String> unavailableSkus;


			public UnavailableSkus(Collection<String> unavailableSkus) {
				this.unavailableSkus = unavailableSkus;
			}


			@Override
			public String toString() {
				// For a List holding a and b this gives "UNAVAILABLE_SKUS: [a, b]".
				return Str.fmt("UNAVAILABLE_SKUS: %s", this.unavailableSkus);
			}
		}
	}

	public void recoverPassword(String email);
	
	public class ImageDataWrapper {
		/**
		 * EMPTY is null, so comparing a result against EMPTY is the same as a null check.
		 */
		public static final ImageDataWrapper EMPTY = null;

		public final int width;
		public final int height;
		public final byte[] data;

		
		public ImageDataWrapper(int width, int height, byte[] data) {
			this.width = width;
			this.height = height;
			this.data = data;
		}
	}
	
	/**
	 * May return null, which is also EMPTY, so callers must check the result before reading width,
	 * height or data.
	 */
	@Nullable
	public ImageDataWrapper newImage(InputStream inputStream);
	
	public void openWebpage(String url);
	
	/**
	 * Records a named event with string parameters.
	 */
	public void logEvent(String name, Map<String, String> parameters);
}
