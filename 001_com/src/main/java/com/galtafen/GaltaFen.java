package com.galtafen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ProgressBar;

import com.galtafen.model.GaltaFenAdType;
import com.galtafen.model.GaltaFenOffer;
import com.galtafen.model.GaltaFenSponsoredBy;
import com.galtafen.view.OfferIncentiveAppDescrptionPopupActivity;
import com.galtafen.view.OfferNonIncentiveAppDescrptionPopupActivity;
import com.galtafen.view.OfferPopupActivity;
import com.galtafen.view.OfferWallActivity;
import com.galtafen.view.SponsoredByDialogActivity;
import com.galtafen.view.animations.GaltaFenAnimation;
import com.galtafen.view.animations.GaltaFenRotateAnimation;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class is the main interface for Token Ads API.<br>
 * It is a static entry point with all the API methods that are used <br>
 * in displaying ads and getting info about the ads.<br>
 * Calling {@link #init(Context, GaltaFenEventListener)} first is recommended; the show, count and sponsored by
 * methods also initialise the SDK on demand.
 * <br>
 * All of the API methods are non-blocking and will notify the result when the content is loaded and ready to be shown,<br>
 * either using The APIs interfaces callbacks or using an event listener.
 * 
 * @see {@link GaltaFenCountListener}, {@link GaltaFenSposnoredByListener}
 */
public class GaltaFen {
    /** Log tag for in code logging purposes or console outputs. */
	public static final String TAG = "GaltaFen";
	public static final String VERSION = "Android-1.2.1";
	/**
	 * Set to true only after configuration, localisation and assets have all loaded, and reset to
	 * false when any stage fails.
	 */
	static boolean initialized;
	
	//Event listener
	static GaltaFenEventListener eventListener;
	
	/**
	 * Gates the Log.i output and stack traces. A few error logs are written regardless of this
	 * flag.
	 */
	public static boolean verbose = false;
    public static boolean staging = false;
	
	/**
	 * Only static members are used, so instances are not allowed.
	 */
	private GaltaFen(){}
	
	///////////////////////////////////
	// private initializer callbacks //
	///////////////////////////////////
	
    /**
     * Callback for the internal initialisation.
     */
	interface InitializeListener {
		/**
		 * Called when the assets are loaded and the sdk is initialised.
		 */
		void initializedSuccessfully();
		/**
		 * Called when the initialisation fails.
		 * 
		 * @param error {@link GaltaFenError} describing what has happened.
		 */
		void initializedFailed(GaltaFenError error);
	}
	
	////////////////////////////////////
	// main APIs static entry point   //
	////////////////////////////////////
	
	/**
	 * Initialises Token ads API and sets the event listener.
	 * <br>The api loads the configuration, localisation and assets required to run; by the time the listener is called
	 * initialisation is complete !
	 * 
	 * @param applicationContext context used to load the configuration, localisation and assets.
	 * @param eventListener pass your class which implements {@link GaltaFenEventListener} interface. It is notified when init completes or fails and on ad errors.
	 */
	public static void init(final Context applicationContext, final GaltaFenEventListener eventListener){
		// The listener is stored before initialisation starts, so errors raised during and after
		// init reach it.
		setEventListener(eventListener);
		// init is not guarded by the initialized flag. Calling it again reloads configuration,
		// localisation and assets.
		internalInit(applicationContext, new InitializeListener() {
			@Override
			public void initializedSuccessfully() {
				// The callbacks use the listener passed to init, not the static one. A later
				// setEventListener does not redirect onInitialized.
				initialized = true;
				if(eventListener != null)
					eventListener.onInitialized();
			}
			
			@Override
			public void initializedFailed(GaltaFenError error) {
				if(eventListener != null)
					eventListener.onError(error);
			}
		});
	}
	
	/**
	 * Sets the event listener. It can be used in order to receive general events like initialisation or error handling.
	 * <b>NB: This is OPTIONAL !!</b>
	 * <br>
	 * @param anEventListener instance of the event listener callback.
	 */
	public static void setEventListener(GaltaFenEventListener anEventListener){
		// Replaces any earlier listener. null is accepted, and every use below checks for it.
		eventListener = anEventListener;
	}
	
	public static GaltaFenEventListener getEventListener() {
		return eventListener;
	}
	
	////////////////////////
	// APIs              ///
	////////////////////////
	
	/**
	 * Displays the Ads Offer wall. It supplies all available ads for the specific application. 
	 * 
	 * @param parentActivity parent {@link Activity} instance from where the offer wall is opened.
	 * @param appId identifier of your application.
	 */
	public static void showOffers(final Activity parentActivity, final String appId){
		// Overloads pass null for every optional value they do not take. Null values are left out
		// of the request entirely.
		showOffers(parentActivity, appId, null, null, null, null);
	}
	
	/**
	 * Displays the Ads Offer wall. It supplies all available ads for the specific application. 
	 * 
	 * @param parentActivity parent {@link Activity} instance from where the offer wall is opened.
	 * @param appId identifier of your application.
	 * @param clientId Alphanumeric identifier which uniquely identifies the current user. <b>Optional !</b> If {@code null}, a client id is generated.
	 */
	public static void showOffers(final Activity parentActivity, final String appId, final String clientId){
		showOffers(parentActivity, appId, clientId, null, null, null);
	}
	
	/**
	 * Displays the Ads Offer wall. It supplies all available ads for the specific application. 
	 * 
	 * @param parentActivity parent {@link Activity} instance from where the offer wall is opened.
	 * @param appId identifier of your application.
	 * @param clientId Alphanumeric identifier which uniquely identifies the current user. <b>Optional !</b> If {@code null}, a client id is generated.
	 * @param usrStat user stats specified by your app. For example, usrStat values could be: 0:rookie, 2:expert. <b>Optional !</b>
	 * @param level level an attribute which represents the user depth. For example, level values could be: 45 for being on Level 45.  <b>Optional !</b>
	 */
	public static void showOffers(final Activity parentActivity, final String appId, final String clientId, final String usrStat, final String level){
		showOffers(parentActivity, appId, clientId, null, usrStat, level);
	}
	
	/**
	 * Displays the Ads Offer wall. It supplies all available ads for the specific application. 
	 * 
	 * @param parentActivity parent {@link Activity} instance from where the offer wall is opened.
	 * @param appId identifier of your application.
	 * @param clientId Alphanumeric identifier which uniquely identifies the current user. <b>Optional !</b> If {@code null}, a client id is generated.
	 * @param customParams any additional parameters sent with the request. <b>Optional !</b>
	 * @param usrStat user stats specified by your app. For example, usrStat values could be: 0:rookie, 2:expert. <b>Optional !</b>
	 * @param level level an attribute which represents the user depth. For example, level values could be: 45 for being on Level 45.  <b>Optional !</b>
	 */
	public static void showOffers(final Activity parentActivity, final String appId, final String clientId, final String customParams, final String usrStat, final String level){
		// The dialog is shown before validation, so every branch below and inside
		// internalShowOffers must hide it, on success as well as failure.
		GaltaFenUtils.showProgressDialog(parentActivity);
		if(appId != null && !appId.isEmpty()){
			// The flag is not synchronised. Every call made before an initialisation completes
			// starts its own internalInit.
			if(!initialized){
				internalInit(parentActivity, new InitializeListener() {
					@Override
					public void initializedSuccessfully() {
						initialized = true;
						internalShowOffers(parentActivity, appId, clientId, customParams, usrStat, level);
					}
					
					@Override
					public void initializedFailed(GaltaFenError error) {
						GaltaFenUtils.hideProgressDialog();
						if(eventListener != null)
							eventListener.onError(error);
					}
				});
			}else{
				internalShowOffers(parentActivity, appId, clientId, customParams, usrStat, level);
			}
		}else{
			if(eventListener != null)
				eventListener.onError(GaltaFenError.API_ERROR_INVALID_APP);
			GaltaFenUtils.hideProgressDialog();
		}
	}
	
	/**
	 * Shows an available incentivised ad offer popup. In case there is no available offer, nothing will be displayed and
	 * {@link GaltaFenError#API_ERROR_NO_OFFERS} will be sent to {@link GaltaFenEventListener}
	 * 
	 * @param parentActivity Parent activity from where the popup is opened.
	 * @param appId identifier of your application.
	 */
	public static void showPopup(final Activity parentActivity, final String appId){
		// Optional arguments not taken by this overload are passed as null, and the ad type
		// defaults to AUTO_SELECT.
		showPopup(parentActivity, null, appId,null,null,null, null, GaltaFenAdType.AUTO_SELECT);
	}
	
	/** @see #showPopup(Activity, String) */
	public static void showPopup(final Activity parentActivity, final String appId, final GaltaFenAdType adType){
		showPopup(parentActivity, null, appId,null,null,null, null, adType);
	}
	
	/**
	 * Shows an available incentivised ad offer popup. In case there is no available offer, nothing will be displayed and
	 * {@link GaltaFenError#API_ERROR_NO_OFFERS} will be sent to {@link GaltaFenEventListener}
	 * 
	 * @param parentActivity Parent activity from where the popup is opened.
	 * @param appId identifier of your application.
	 * @param clientId Alphanumeric identifier which uniquely identifies the current user. <b>Optional !</b> If {@code null}, a client id is generated.
	 */
	public static void showPopup(final Activity parentActivity, final String appId, final String clientId){
		showPopup(parentActivity, null, appId,clientId,null,null, null, GaltaFenAdType.AUTO_SELECT);
	}
	
	/**
	 * Shows an available incentivised ad offer popup. In case there is no available offer, nothing will be displayed and
	 * {@link GaltaFenError#API_ERROR_NO_OFFERS} will be sent to {@link GaltaFenEventListener}
	 * 
	 * @param parentActivity Parent activity from where the popup is opened.
	 * @param appId identifier of your application.
	 * @param clientId Alphanumeric identifier which uniquely identifies the current user. <b>Optional !</b> If {@code null}, a client id is generated.
	 * @param animation custom animation param if null will show default animation.
	 */
	public static void showPopup(final Activity parentActivity, final String appId, final String clientId, final GaltaFenAnimation animation){
		showPopup(parentActivity, animation, appId ,clientId,null,null, null, GaltaFenAdType.AUTO_SELECT);
	}
	
	/**
	 * Shows an available incentivised ad offer popup. In case there is no available offer, nothing will be displayed and
	 * {@link GaltaFenError#API_ERROR_NO_OFFERS} will be sent to {@link GaltaFenEventListener}
	 * 
	 * @param parentActivity Parent activity from where the popup is opened.
	 * @param appId identifier of your application.
	 * @param clientId Alphanumeric identifier which uniquely identifies the current user. <b>Optional !</b> If {@code null}, a client id is generated.
	 * @param adType tells the api which ad type you want to see.
	 */
	public static void showPopup(final Activity parentActivity, final String appId, final String clientId, GaltaFenAdType adType){
		showPopup(parentActivity, null, appId ,clientId,null,null, null, adType);
	}
	
	/**
	 * Shows an available incentivised ad offer popup. In case there is no available offer, nothing will be displayed and
	 * {@link GaltaFenError#API_ERROR_NO_OFFERS} will be sent to {@link GaltaFenEventListener}
	 * 
	 * @param parentActivity Parent activity from where the popup is opened.
	 * @param appId identifier of your application.
	 * @param clientId Alphanumeric identifier which uniquely identifies the current user. <b>Optional !</b> If {@code null}, a client id is generated.
	 * @param usrStat user stats specified by your app. For example, usrStat values could be: 0:rookie, 2:expert. <b>Optional !</b>
	 * @param level level an attribute which represents the user depth. For example, level values could be: 45 for being on Level 45.  <b>Optional !</b>
	 * @param adType tells the api which ad type you want to see.
	 */
	public static void showPopup(final Activity parentActivity, final String appId, final String clientId, final String usrStat, final String level, GaltaFenAdType adType){
		showPopup(parentActivity, null, appId ,clientId,null,usrStat, level, adType);
	}
	
	/** @see #showPopup(Activity, String) */
	public static void showPopup(final Activity parentActivity, final GaltaFenAnimation animation, final String appId, final String clientId, final String customParams){
		showPopup(parentActivity, animation, appId ,clientId,customParams,null, null, GaltaFenAdType.AUTO_SELECT);
	}
	
	/** @see #showPopup(Activity, String) */
	public static void showPopup(final Activity parentActivity, final GaltaFenAnimation animation, final String appId, final String clientId, final String customParams, final String usrStat, final String level){
		showPopup(parentActivity, animation, appId ,clientId,customParams,usrStat, level, GaltaFenAdType.AUTO_SELECT);
	}

	/**
	 * Shows an available incentivised ad offer popup. In case there is no available offer, nothing will be displayed and
	 * {@link GaltaFenError#API_ERROR_NO_OFFERS} will be sent to {@link GaltaFenEventListener}
	 * 
	 * @param parentActivity Parent activity from where the popup is opened.
	 * @param animation custom animation param if null will show default animation.
	 * @param appId identifier of your application.
	 * @param clientId Alphanumeric identifier which uniquely identifies the current user. <b>Optional !</b> If {@code null}, a client id is generated.
	 * @param customParams any additional parameters sent with the request. <b>Optional !</b>
	 * @param usrStat user stats specified by your app. For example, usrStat values could be: 0:rookie, 2:expert. <b>Optional !</b>
	 * @param level level an attribute which represents the user depth. For example, level values could be: 45 for being on Level 45.  <b>Optional !</b>
	 * @param adType tells the api which ad type you want to see.
	 */
	public static void showPopup(final Activity parentActivity, final GaltaFenAnimation animation, final String appId, final String clientId, final String customParams, final String usrStat, final String level, final GaltaFenAdType adType){
		// true routes APP_INSTALL offers to the incentive description popup.
		internalPreShowPopup(parentActivity, animation, appId, clientId, customParams, usrStat, level, adType, true);
	}
	
	/**
	 * Shows an available ad offer popup; app install offers open in the non-incentivised app description popup.
	 * <br>In case there is no available offer, nothing will be displayed and {@link GaltaFenError#API_ERROR_NO_OFFERS}
	 * will be sent to {@link GaltaFenEventListener}
	 * 
	 * @param parentActivity Parent activity from where the popup is opened.
	 * @param appId identifier of your application.
	 */
	public static void showNonIncentivisedPopup(Activity parentActivity, String appId){
		showNonIncentivisedPopup(parentActivity, null, appId, null, null, null, null, GaltaFenAdType.AUTO_SELECT);
	}

	/** @see #showNonIncentivisedPopup(Activity, String) */
	public static void showNonIncentivisedPopup(Activity parentActivity, String appId, GaltaFenAdType adType) {
		showNonIncentivisedPopup(parentActivity, null, appId, null, null, null, null, adType);
	}

	/**
	 * Shows an available ad offer popup; app install offers open in the non-incentivised app description popup.
	 * 
	 * @param parentActivity Parent activity from where the popup is opened.
	 * @param appId identifier of your application.
	 * @param clientId Alphanumeric identifier which uniquely identifies the current user. <b>Optional !</b> If {@code null}, a client id is generated.
	 */
	public static void showNonIncentivisedPopup(Activity parentActivity, String appId, String clientId) {
		showNonIncentivisedPopup(parentActivity, null, appId, clientId, null, null, null, GaltaFenAdType.AUTO_SELECT);
	}

	/**
	 * Shows an available ad offer popup; app install offers open in the non-incentivised app description popup.
	 * 
	 * @param parentActivity Parent activity from where the popup is opened.
	 * @param appId identifier of your application.
	 * @param clientId Alphanumeric identifier which uniquely identifies the current user. <b>Optional !</b> If {@code null}, a client id is generated.
	 * @param animation custom animation param if null will show default animation.
	 */
	public static void showNonIncentivisedPopup(Activity parentActivity, String appId, String clientId, GaltaFenAnimation animation) {
		showNonIncentivisedPopup(parentActivity, animation, appId, clientId, null, null, null, GaltaFenAdType.AUTO_SELECT);
	}

	/**
	 * Shows an available ad offer popup; app install offers open in the non-incentivised app description popup.
	 * 
	 * @param parentActivity Parent activity from where the popup is opened.
	 * @param appId identifier of your application.
	 * @param clientId Alphanumeric identifier which uniquely identifies the current user. <b>Optional !</b> If {@code null}, a client id is generated.
	 * @param adType tells the api which ad type you want to see.
	 */
	public static void showNonIncentivisedPopup(Activity parentActivity, String appId, String clientId, GaltaFenAdType adType) {
		showNonIncentivisedPopup(parentActivity, null, appId, clientId, null, null, null, adType);
	}

	/**
	 * Shows an available ad offer popup; app install offers open in the non-incentivised app description popup.
	 * 
	 * @param parentActivity Parent activity from where the popup is opened.
	 * @param appId identifier of your application.
	 * @param clientId Alphanumeric identifier which uniquely identifies the current user. <b>Optional !</b> If {@code null}, a client id is generated.
	 * @param usrStat user stats specified by your app. For example, usrStat values could be: 0:rookie, 2:expert. <b>Optional !</b>
	 * @param level level an attribute which represents the user depth. For example, level values could be: 45 for being on Level 45.  <b>Optional !</b>
	 * @param adType tells the api which ad type you want to see.
	 */
	public static void showNonIncentivisedPopup(Activity parentActivity, String appId, String clientId, String usrStat, String level, GaltaFenAdType adType) {
		showNonIncentivisedPopup(parentActivity, null, appId, clientId, null, usrStat, level, adType);
	}

	/**
	 * Shows an available ad offer popup; app install offers open in the non-incentivised app description popup.
	 * 
	 * @param parentActivity Parent activity from where the popup is opened.
	 * @param animation custom animation param if null will show default animation.
	 * @param appId identifier of your application.
	 * @param clientId Alphanumeric identifier which uniquely identifies the current user. <b>Optional !</b> If {@code null}, a client id is generated.
	 * @param customParams any additional parameters sent with the request. <b>Optional !</b>
	 */
	public static void showNonIncentivisedPopup(Activity parentActivity, GaltaFenAnimation animation, String appId, String clientId, String customParams) {
		showNonIncentivisedPopup(parentActivity, animation, appId, clientId, customParams, null, null, GaltaFenAdType.AUTO_SELECT);
	}

	/**
	 * Shows an available ad offer popup; app install offers open in the non-incentivised app description popup.
	 * 
	 * @param parentActivity Parent activity from where the popup is opened.
	 * @param animation custom animation param if null will show default animation.
	 * @param appId identifier of your application.
	 * @param clientId Alphanumeric identifier which uniquely identifies the current user. <b>Optional !</b> If {@code null}, a client id is generated.
	 * @param customParams any additional parameters sent with the request. <b>Optional !</b>
	 * @param usrStat user stats specified by your app. For example, usrStat values could be: 0:rookie, 2:expert. <b>Optional !</b>
	 * @param level level an attribute which represents the user depth. For example, level values could be: 45 for being on Level 45.  <b>Optional !</b>
	 */
	public static void showNonIncentivisedPopup(Activity parentActivity, GaltaFenAnimation animation, String appId, String clientId, String customParams, String usrStat, String level) {
		showNonIncentivisedPopup(parentActivity, animation, appId, clientId, customParams, usrStat, level, GaltaFenAdType.AUTO_SELECT);
	}

	/**
	 * Shows an available ad offer popup; app install offers open in the non-incentivised app description popup.
	 * <br>In case there is no available offer, nothing will be displayed and {@link GaltaFenError#API_ERROR_NO_OFFERS}
	 * will be sent to {@link GaltaFenEventListener}
	 * 
	 * @param parentActivity Parent activity from where the popup is opened.
	 * @param animation custom animation param if null will show default animation.
	 * @param appId identifier of your application.
	 * @param clientId Alphanumeric identifier which uniquely identifies the current user. <b>Optional !</b> If {@code null}, a client id is generated.
	 * @param customParams any additional parameters sent with the request. <b>Optional !</b>
	 * @param usrStat user stats specified by your app. For example, usrStat values could be: 0:rookie, 2:expert. <b>Optional !</b>
	 * @param level level an attribute which represents the user depth. For example, level values could be: 45 for being on Level 45.  <b>Optional !</b>
	 * @param adType tells the api which ad type you want to see.
	 */
	public static void showNonIncentivisedPopup(Activity parentActivity, GaltaFenAnimation animation, String appId, String clientId, String customParams, String usrStat, String level, GaltaFenAdType adType) {
		// false routes APP_INSTALL offers to the non-incentive description popup. Everything else
		// matches showPopup.
		internalPreShowPopup(parentActivity, animation, appId, clientId, customParams, usrStat, level, adType, false);
	}
	

	/**
	 * Requests the number of available offer wall offers. The result is delivered to
	 * {@link GaltaFenCountListener#onOffersCount(int)}.
	 * 
	 * @param parentActivity Parent {@link Activity} instance used for the request.
	 * @param appId identifier of your application.
	 * @param listener {@link GaltaFenCountListener} callback event listener. This callback will be notified for result.
	 */
	public static void countOffers(final Activity parentActivity, final String appId, final GaltaFenCountListener listener) {
		// countType 2 selects the offers count, delivered through onOffersCount.
		getCount(parentActivity, 2, GaltaFenAdType.AUTO_SELECT, appId, null, null, null, null, listener);
	}
	
	/**
	 * Requests the number of available offer wall offers. The result is delivered to
	 * {@link GaltaFenCountListener#onOffersCount(int)}.
	 * 
	 * @param parentActivity Parent {@link Activity} instance used for the request.
	 * @param appId identifier of your application.
	 * @param clientId Alphanumeric identifier which uniquely identifies the current user. <b>Optional !</b> If {@code null}, a client id is generated.
	 * @param customParams any additional parameters sent with the request. <b>Optional !</b>
	 * @param listener {@link GaltaFenCountListener} callback event listener. This callback will be notified for result.
	 */
	public static void countOffers(final Activity parentActivity, final String appId, final String clientId, final String customParams, final GaltaFenCountListener listener) {
		getCount(parentActivity, 2, GaltaFenAdType.AUTO_SELECT, appId, clientId, customParams, null, null, listener);
	}
	
	/**
	 * Requests the number of available offer wall offers. The result is delivered to
	 * {@link GaltaFenCountListener#onOffersCount(int)}.
	 * 
	 * @param parentActivity Parent {@link Activity} instance used for the request.
	 * @param appId identifier of your application.
	 * @param clientId Alphanumeric identifier which uniquely identifies the current user. <b>Optional !</b> If {@code null}, a client id is generated.
	 * @param customParams any additional parameters sent with the request. <b>Optional !</b>
	 * @param usrStat user stats specified by your app. For example, usrStat values could be: 0:rookie, 2:expert. <b>Optional !</b>
	 * @param level level an attribute which represents the user depth. For example, level values could be: 45 for being on Level 45.  <b>Optional !</b>
	 * @param listener {@link GaltaFenCountListener} callback event listener. This callback will be notified for result.
	 */
	public static void countOffers(final Activity parentActivity, final String appId, final String clientId, final String customParams, final String usrStat, final String level, final GaltaFenCountListener listener) {
		getCount(parentActivity, 2, GaltaFenAdType.AUTO_SELECT, appId, clientId, customParams, usrStat, level, listener);
	}
	
	/**
	 * Requests the number of available popup offers. The result is delivered to
	 * {@link GaltaFenCountListener#onPopupCount(int)}.
	 * 
	 * @param parentActivity Parent {@link Activity} instance used for the request.
	 * @param appId identifier of your application.
	 * @param listener {@link GaltaFenCountListener} callback event listener. This callback will be notified for result.
	 */
	public static void countPopups(final Activity parentActivity, final String appId, final GaltaFenCountListener listener) {
		// countType 1 selects the popup count, delivered through onPopupCount.
		getCount(parentActivity, 1, GaltaFenAdType.AUTO_SELECT, appId, null, null, null, null, listener);
	}
	
	/**
	 * Requests the number of available popup offers. The result is delivered to
	 * {@link GaltaFenCountListener#onPopupCount(int)}.
	 * 
	 * @param parentActivity Parent {@link Activity} instance used for the request.
	 * @param appId identifier of your application.
	 * @param usrStat user stats specified by your app. For example, usrStat values could be: 0:rookie, 2:expert. <b>Optional !</b>
	 * @param level level an attribute which represents the user depth. For example, level values could be: 45 for being on Level 45.  <b>Optional !</b>
	 * @param listener {@link GaltaFenCountListener} callback event listener. This callback will be notified for result.
	 */
	public static void countPopups(final Activity parentActivity, final String appId, final String usrStat, final String level, final GaltaFenCountListener listener) {
		getCount(parentActivity, 1, GaltaFenAdType.AUTO_SELECT, appId, null, null, usrStat, level, listener);
	}
	
	/**
	 * Requests the number of available popup offers. The result is delivered to
	 * {@link GaltaFenCountListener#onPopupCount(int)}.
	 * 
	 * @param parentActivity Parent {@link Activity} instance used for the request.
	 * @param adType the ad type to count.
	 * @param appId identifier of your application.
	 * @param clientId Alphanumeric identifier which uniquely identifies the current user. <b>Optional !</b> If {@code null}, a client id is generated.
	 * @param customParams any additional parameters sent with the request. <b>Optional !</b>
	 * @param listener {@link GaltaFenCountListener} callback event listener. This callback will be notified for result.
	 */
	public static void countPopups(final Activity parentActivity, GaltaFenAdType adType, final String appId, final String clientId, final String customParams, final GaltaFenCountListener listener) {
		getCount(parentActivity, 1, adType, appId, clientId, customParams, null, null, listener);
	}
	
	/**
	 * Requests the number of available popup offers. The result is delivered to
	 * {@link GaltaFenCountListener#onPopupCount(int)}.
	 * 
	 * @param parentActivity Parent {@link Activity} instance used for the request.
	 * @param adType the ad type to count.
	 * @param appId identifier of your application.
	 * @param clientId Alphanumeric identifier which uniquely identifies the current user. <b>Optional !</b> If {@code null}, a client id is generated.
	 * @param customParams any additional parameters sent with the request. <b>Optional !</b>
	 * @param usrStat user stats specified by your app. For example, usrStat values could be: 0:rookie, 2:expert. <b>Optional !</b>
	 * @param level level an attribute which represents the user depth. For example, level values could be: 45 for being on Level 45.  <b>Optional !</b>
	 * @param listener {@link GaltaFenCountListener} callback event listener. This callback will be notified for result.
	 */
	public static void countPopups(final Activity parentActivity, final GaltaFenAdType adType, final String appId, final String clientId, final String customParams, final String usrStat, final String level, final GaltaFenCountListener listener) {
		getCount(parentActivity, 1, adType, appId, clientId, customParams, usrStat, level, listener);
	}
	
	/**
	 * Sponsored By - Gets the next Sponsored By offer.
	 * If {@code shouldShowDefaultImage} is {@code true}, the brand image is downloaded and the default Sponsored By dialog is shown;
	 * otherwise {@link GaltaFenSposnoredByListener} receives the {@link GaltaFenSponsoredBy} object, which can be shown with showSponsoredBy.
	 * Errors are sent to {@code sponsoredByListener}.
	 * @param parentActivity Parent activity which will be waiting for any callback for the result.
	 * @param appId identifier of your application.
	 * @param sponsoredByListener event listener which will be called with {@link GaltaFenSponsoredBy} object or with an error.
	 * @param shouldShowDefaultImage if {@code true} then the SDK downloads resources and shows the Sponsored By dialog.
	 */
	public static void getSponsoredBy(final Activity parentActivity, final String appId, final GaltaFenSposnoredByListener sponsoredByListener, final boolean shouldShowDefaultImage) {
		// Overloads pass null for optional values; appId and connectivity are validated in
		// internalGetSponsoredBy.
		internalGetSponsoredBy(parentActivity, appId, null, null, null, null, sponsoredByListener, shouldShowDefaultImage); 
	}
	
	/**
	 * Sponsored By - Gets the next Sponsored By offer.
	 * @see #getSponsoredBy(Activity, String, GaltaFenSposnoredByListener, boolean)
	 * @param clientId Alphanumeric identifier which uniquely identifies the current user. <b>Optional !</b> If {@code null}, a client id is generated.
	 */
	public static void getSponsoredBy(final Activity parentActivity, final String appId, final String clientId, final GaltaFenSposnoredByListener sponsoredByListener, final boolean shouldShowDefaultImage) {
		internalGetSponsoredBy(parentActivity, appId, clientId, null, null, null, sponsoredByListener, shouldShowDefaultImage); 
	}
	
	/**
	 * Sponsored By - Gets the next Sponsored By offer.
	 * @see #getSponsoredBy(Activity, String, GaltaFenSposnoredByListener, boolean)
	 * @param clientId Alphanumeric identifier which uniquely identifies the current user. <b>Optional !</b> If {@code null}, a client id is generated.
	 * @param customParams any additional parameters sent with the request. <b>Optional !</b>
	 */
	public static void getSponsoredBy(final Activity parentActivity, final String appId, final String clientId, final String customParams, final GaltaFenSposnoredByListener sponsoredByListener, final boolean shouldShowDefaultImage) {
		internalGetSponsoredBy(parentActivity, appId, clientId, customParams, null, null, sponsoredByListener, shouldShowDefaultImage); 
	}
	
	/**
	 * Sponsored By - Gets the next Sponsored By offer.
	 * @see #getSponsoredBy(Activity, String, GaltaFenSposnoredByListener, boolean)
	 * @param clientId Alphanumeric identifier which uniquely identifies the current user. <b>Optional !</b> If {@code null}, a client id is generated.
	 * @param usrStat user stats specified by your app. For example, usrStat values could be: 0:rookie, 2:expert. <b>Optional !</b>
	 * @param level level an attribute which represents the user depth. For example, level values could be: 45 for being on Level 45.  <b>Optional !</b>
	 */
	public static void getSponsoredBy(final Activity parentActivity, final String appId, final String clientId, final String usrStat, final String level, final GaltaFenSposnoredByListener sponsoredByListener, final boolean shouldShowDefaultImage) {
		internalGetSponsoredBy(parentActivity, appId, clientId, null, usrStat, level, sponsoredByListener, shouldShowDefaultImage); 
	}
	
	/**
	 * Sponsored By - Gets the next Sponsored By offer.
	 * @see #getSponsoredBy(Activity, String, GaltaFenSposnoredByListener, boolean)
	 * @param clientId Alphanumeric identifier which uniquely identifies the current user. <b>Optional !</b> If {@code null}, a client id is generated.
	 * @param customParams any additional parameters sent with the request. <b>Optional !</b>
	 * @param usrStat user stats specified by your app. For example, usrStat values could be: 0:rookie, 2:expert. <b>Optional !</b>
	 * @param level level an attribute which represents the user depth. For example, level values could be: 45 for being on Level 45.  <b>Optional !</b>
	 */
	public static void getSponsoredBy(final Activity parentActivity, final String appId, final String clientId, final String customParams, final String usrStat, final String level, final GaltaFenSposnoredByListener sponsoredByListener, final boolean shouldShowDefaultImage) {
		internalGetSponsoredBy(parentActivity, appId, clientId, customParams, usrStat, level, sponsoredByListener, shouldShowDefaultImage); 
	}
	
	/**
	 * Show Sponsored By - Opens the offer of a previously received Sponsored By object in the offer popup.
	 * <br>If {@code sponsoredBy} is {@code null}, {@link GaltaFenError#ERROR_SPONSORED_BY_OBJECT_INVALID} is sent to {@link GaltaFenEventListener}.
	 * @param parentActivity
	 * @param appId
	 * @param sponsoredBy previously received {@link GaltaFenSponsoredBy} object. 
	 */
	public static void showSponsoredBy(final Activity parentActivity, final String appId, final GaltaFenSponsoredBy sponsoredBy){
		// Optional values are passed as null; only the client id is used when the popup opens.
		internalShowSponsoredBy(parentActivity, appId, null,null,null,null,sponsoredBy);
	}
	
	/** @see #showSponsoredBy(Activity, String, GaltaFenSponsoredBy) */
	public static void showSponsoredBy(final Activity parentActivity, final String appId, final String clientId, final GaltaFenSponsoredBy sponsoredBy){
		internalShowSponsoredBy(parentActivity, appId, clientId,null,null,null,sponsoredBy);
	}
	
	/** @see #showSponsoredBy(Activity, String, GaltaFenSponsoredBy) */
	public static void showSponsoredBy(final Activity parentActivity, final String appId, final String clientId, final String customParams, final GaltaFenSponsoredBy sponsoredBy){
		internalShowSponsoredBy(parentActivity, appId, clientId,customParams,null,null,sponsoredBy);
	}
	
	/** @see #showSponsoredBy(Activity, String, GaltaFenSponsoredBy) */
	public static void showSponsoredBy(final Activity parentActivity, final String appId, final String clientId, final String usrStat, final String level, final GaltaFenSponsoredBy sponsoredBy){
		internalShowSponsoredBy(parentActivity, appId, clientId,null,usrStat,level,sponsoredBy);
	}
	
	/** @see #showSponsoredBy(Activity, String, GaltaFenSponsoredBy) */
	public static void showSponsoredBy(final Activity parentActivity, final String appId, final String clientId, final String customParams, final String usrStat, final String level, final GaltaFenSponsoredBy sponsoredBy){
		internalShowSponsoredBy(parentActivity, appId, clientId,customParams,usrStat,level,sponsoredBy);
	}

	
	///////////////////////////////////
	// private api methods           //
	///////////////////////////////////
	
	//private common methods
	
	private static void internalShowSponsoredBy(final Activity parentActivity, final String appId, final String clientId, final String customParams, final String usrStat, final String level, final GaltaFenSponsoredBy sponsoredBy){
		// A null sponsoredBy is rejected before any initialisation work starts.
		if(sponsoredBy == null){
			if(eventListener != null)
				eventListener.onError(GaltaFenError.ERROR_SPONSORED_BY_OBJECT_INVALID);
		}else if(!initialized){
			// This path uses its own ProgressDialog rather than GaltaFenUtils. It is dismissed on
			// both init outcomes before anything else runs.
			final ProgressDialog dialog = ProgressDialog.show(parentActivity, null, null);
			dialog.setContentView(new ProgressBar(parentActivity));
			internalInit(parentActivity, new InitializeListener() {
				
				@Override
				public void initializedSuccessfully() {
					dialog.dismiss();
					initialized = true;
					// The ad type travels as its enum ordinal under conversionType. Reordering the
					// constants of GaltaFenAdType changes the number the popup activity receives.
					openPopupIntent(parentActivity, null,appId, clientId, sponsoredBy.getClickUrl(), sponsoredBy.getAdType().ordinal());
				}
				
				@Override
				public void initializedFailed(GaltaFenError error) {
					dialog.dismiss();
					if(eventListener != null)
						eventListener.onError(error);
				}
			});
		}else{
			// When already initialised the popup opens straight away, with no connectivity or
			// appId check.
			openPopupIntent(parentActivity, null, appId, clientId,sponsoredBy.getClickUrl(), sponsoredBy.getAdType().ordinal());
		}
	}
	
	private static void internalPreShowPopup(final Activity parentActivity, final GaltaFenAnimation animation, final String appId, final String clientId, final String customParams, final String usrStat, final String level, final GaltaFenAdType adType, final boolean isIncentivised){
		// As in showOffers, the progress dialog opens first and each outcome path is responsible
		// for hiding it.
		GaltaFenUtils.showProgressDialog(parentActivity);
		if(appId != null && !appId.isEmpty()){
			if(!initialized){
				internalInit(parentActivity, new InitializeListener() {
					@Override
					public void initializedSuccessfully() {
						initialized = true;
						internalShowPopup(parentActivity, animation, adType, appId, clientId, customParams, usrStat, level, isIncentivised);
					}
					
					@Override
					public void initializedFailed(GaltaFenError error) {
						GaltaFenUtils.hideProgressDialog();
						if(eventListener != null)
							eventListener.onError(error);
					}
				});
			}else{
				internalShowPopup(parentActivity, animation, adType, appId, clientId, customParams, usrStat, level, isIncentivised);
			}
		}else{
			GaltaFenUtils.hideProgressDialog();
			if(eventListener != null)
				eventListener.onError(GaltaFenError.API_ERROR_INVALID_APP);
		}
	}
	
	private static void internalGetSponsoredBy(final Activity parentActivity, final String appId, final String clientId, final String customParams, final String usrStat, final String level, final GaltaFenSposnoredByListener sponsoredByListener, final boolean shouldShowDefaultImage){
		GaltaFenUtils.showProgressDialog(parentActivity);
		// Connectivity is checked before appId, so a missing connection is reported even when
		// appId is also empty.
		if (GaltaFenServer.getNetworkType(parentActivity).equalsIgnoreCase("NO_CONNECTION")) {
			GaltaFenUtils.hideProgressDialog();
			if (sponsoredByListener != null)
				sponsoredByListener.onError(GaltaFenError.API_ERROR_NO_INTERNET_CONNECTION);
		} else if (TextUtils.isEmpty(appId)) {
			GaltaFenUtils.hideProgressDialog();
			if (sponsoredByListener != null)
				sponsoredByListener.onError(GaltaFenError.API_ERROR_INVALID_APP);
		} else {
			if (!initialized) {
				internalInit(parentActivity, new InitializeListener() {
					@Override
					public void initializedSuccessfully() {
						initialized = true;
						postGetInitSponsoredBy(parentActivity, appId, clientId, customParams, usrStat, level, sponsoredByListener, shouldShowDefaultImage);
					}

					@Override
					public void initializedFailed(GaltaFenError error) {
						GaltaFenUtils.hideProgressDialog();
						if (sponsoredByListener != null)
							sponsoredByListener.onError(error);
					}
				});
			} else {
				postGetInitSponsoredBy(parentActivity, appId, clientId, customParams, usrStat, level, sponsoredByListener, shouldShowDefaultImage);
			}
		}
	}
	
	/**
	 * The client id is generated only once an advertiser id has been obtained, so a failed lookup
	 * never creates one.
	 */
	private static void postGetInitSponsoredBy(final Activity parentActivity, final String appId, final String clientId, final String customParams, final String usrStat, final String level, final GaltaFenSposnoredByListener sponsoredByListener, final boolean shouldShowDefaultImage){
		if(verbose)
			Log.i(TAG, "getting AdvertiserID..");
		GaltaFenUtils.AdvertisingIdClient.getAdvertisingId(parentActivity, new GaltaFenUtils.AdvertiserIdListener() {
			@Override
			public void finishedRetreivingAdvertiserId(String advertiserId) {
				if(advertiserId != null){
					if(verbose)
						Log.i(TAG, "advertiserId " + advertiserId);
					String passedClientId = passClientId(parentActivity, clientId);
					if(verbose)
						Log.i(TAG, "entering getActualSponsoredBy..");
					getActualSponsoredBy(parentActivity, appId, passedClientId, customParams, usrStat, level,advertiserId, sponsoredByListener, shouldShowDefaultImage);
				}else{
					// A null advertiser id ends the request with the dialog hidden and no callback
					// to the sponsored-by listener.
					if(verbose)
						Log.i(TAG, "finishedRetreivingAdvertiserId: advertiserId is null");
					GaltaFenUtils.hideProgressDialog();
				}
			}
			
			@Override
			public void failedRetreivingAdvertiserId(GaltaFenError error) {
				if(verbose)
					Log.i(TAG, "failedRetreivingAdvertiserId: " + error.toString());
				GaltaFenUtils.hideProgressDialog();
				// Only an opt-out failure is reported, and it goes to the general event listener.
				// Without one, a localised opt-out dialog is shown instead. Every other advertiser
				// id failure ends silently after the dialog is hidden.
				if (error == GaltaFenError.API_ERROR_USER_OPT_OUT) {
					if (eventListener != null)
						eventListener.onError(error);
					else
						showOptOutDialog(parentActivity);
				}
			}
		});
	}
	
	private static void getActualSponsoredBy(final Activity parentActivity, final String appId, final String clientId, final String customParams, final String usrStat, final String level, String advertiserId, final GaltaFenSposnoredByListener sponsoredByListener, final boolean shouldShowDefaultImage){
		// The sponsored-by request carries no adType parameter.
		String jsonUrl = getSponsoredByUrl(parentActivity, appId, clientId, customParams, usrStat, level,advertiserId);
		if(verbose)
			Log.i(TAG, "entering doGetJSON..");
		GaltaFenServer.doGetJSON(parentActivity, jsonUrl, new GaltaFenServer.JSONTaskFinishedListener() {
			@Override
			public void finishedLoadingJSON(JSONObject json) {
	    		if(verbose)
	    			Log.i(TAG, "SponsoredBy finishedLoadingJSON");
				try {
					// All four keys are read before offers is checked. A response missing any of
					// them throws and ends in the catch, even when it has no offers.
					JSONArray offers = json.getJSONArray("offers");
					String creditsSingular = json.getString("creditsSingular");
					String creditsPlural = json.getString("creditsPlural");
					String creditSymbolURl = "http:"+json.getString("creditsUrlImg");
	    			if(offers.length() > 0){
						// Only the first offer in the array is used; the rest are ignored.
						JSONObject jsonOffer = (JSONObject)offers.get(0);
						GaltaFenOffer offer = new GaltaFenOffer(jsonOffer, creditsSingular, creditsPlural,creditSymbolURl);
						final GaltaFenSponsoredBy sponsoredByObj = new GaltaFenSponsoredBy(offer);
						// When the default image is wanted, the progress dialog stays up through
						// the image download and is hidden in onPostExecute.
						if(shouldShowDefaultImage)
							fetchBrandImageAndShowSponsoredBy(parentActivity, appId, clientId, customParams, usrStat, level, sponsoredByObj);
						else{
							GaltaFenUtils.hideProgressDialog();
							sponsoredByListener.onReady(sponsoredByObj);
						}
	    			}else{
	    				if(sponsoredByListener != null)
	    					sponsoredByListener.onError(GaltaFenError.API_ERROR_NO_OFFERS);
	    				GaltaFenUtils.hideProgressDialog();
	    			}
				} catch (Exception e) {
					GaltaFenUtils.hideProgressDialog();
					if(sponsoredByListener != null)
						sponsoredByListener.onError(GaltaFenError.API_ERROR_OPEN_OFFER);
					if(verbose)
						e.printStackTrace();
				}
			}
			
			@Override
			public void error(Exception e) {
				GaltaFenUtils.hideProgressDialog();
				Log.i(TAG, "doGetJSON error: " + e.getLocalizedMessage());
				if(sponsoredByListener != null)
					sponsoredByListener.onError(GaltaFenError.API_ERROR_SERVER);
				if(verbose)
					e.printStackTrace();
			}
		});
	}
	
	private static void fetchBrandImageAndShowSponsoredBy(final Activity activity, final String appId, final String clientId, final String customParams, final String usrStat, final String level, final GaltaFenSponsoredBy sponsoredByObj){
		if(verbose)
			Log.i(TAG, "entered openDefaultSponsoredByDialog");
    	// An AsyncTask runs only once, so each call builds a new task. doInBackground runs off the
    	// main thread and onPostExecute runs on it.
    	AsyncTask<String, Void, Bitmap> task = new AsyncTask<String, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(String... urls) {
				return GaltaFenUtils.getBitmapFromURL(urls[0]);
			}
			
    		@Override
			protected void onPostExecute(Bitmap brandImg) {
    			GaltaFenUtils.hideProgressDialog();
    			// A failed image download goes to the general event listener, not to the
    			// sponsored-by listener.
    			if(brandImg == null){
    				GaltaFenUtils.hideProgressDialog();
    				if(eventListener != null)
    					eventListener.onError(GaltaFenError.API_ERROR_FAILED_LOADING_ASSETS);
    			}else{
    				// The publisher activity is stored statically before the dialog activity is
    				// started from it.
    				SponsoredByDialogActivity.setPublisherActivity(activity);
    				GaltaFenUtils.hideProgressDialog();
    				openSponsoredByDialogIntent(activity, null, appId, clientId, customParams, usrStat, level, sponsoredByObj, brandImg);
    			}
			}
		};
		// The single image URL becomes urls[0] in doInBackground.
		task.execute(sponsoredByObj.getImageUrl());
	}
	
	private static String getSponsoredByUrl(final Activity activity, final String appId, final String clientId, final String customParams, final String usrStat, final String level, String advertiserId){
		String finalUrl = getFinalAdRequestUrl(GaltaFenUtils.GET_SPONSOR_OFFER_URL_FORMAT, null, appId, clientId, customParams, usrStat, level,advertiserId);
		if(verbose)
			Log.i(TAG, "getFinalAdRequestUrl returned: " + finalUrl);
		return finalUrl;
	}
	
	/**
	 * offerType is a format string that receives appId, clientId and advertiserId in that order.
	 * Optional values are appended URL-encoded, only when non-null. Example: customParams "a=1",
	 * usrStat "2", level "45" and adTypeString "VIDEO" add
	 * "&customParams=a%3D1&usrStat=2&level=45&adType=VIDEO" after the formatted base.
	 */
	private static String getFinalAdRequestUrl(String offerType, String adTypeString, String appId, String clientId,final String customParams,final String usrStat, final String level, String advertiserId) {
		StringBuilder b = new StringBuilder();
		b.append(String.format(offerType, appId, clientId, advertiserId));
		
		if (customParams != null) {
			b.append(String.format("&customParams=%s", Uri.encode(customParams)));
		}
		
		if (usrStat != null) {
			b.append(String.format("&usrStat=%s", Uri.encode(usrStat)));
		}
		
		if (level != null) {
			b.append(String.format("&level=%s", Uri.encode(level)));
		}
		
		if (adTypeString != null) {
			b.append(String.format("&adType=%s", adTypeString));
		}

		return b.toString();
	}
	
	// countType: 1 = popup count, 2 = offers count
	private static void getCount(final Activity parentActivity, final int countType, final GaltaFenAdType adType, final String appId, final String clientId, final String customParams, final String usrStat, final String level, final GaltaFenCountListener listener) {
		// With no count listener the error goes to the general event listener and no request is
		// made.
		if(listener == null){
			if (eventListener != null)
				eventListener.onError(GaltaFenError.API_ERROR_INVALID_COUNT_LISTENER);
		}else if (appId != null && !appId.isEmpty()) {
				if (!initialized) {
					internalInit(parentActivity, new InitializeListener() {
						@Override
						public void initializedSuccessfully() {
							initialized = true;
							internalGetCount(parentActivity, countType, adType, appId, clientId,
								customParams, usrStat, level, listener);
						}
	
						@Override
						public void initializedFailed(GaltaFenError error) {
							if (listener != null)
								listener.onError(error);
						}
					});
				} else {
					internalGetCount(parentActivity, countType, adType,appId, clientId, customParams,
							usrStat, level, listener);
				}
		} else {
				// An invalid appId is reported to the count listener, not to the general event
				// listener.
				listener.onError(GaltaFenError.API_ERROR_INVALID_APP);
		}
	}
	
	private static void internalGetCount(final Activity activity, final int countType, final GaltaFenAdType adType, final String appId,final String clientId, final String customParams,final String usrStat,final String level, final GaltaFenCountListener listener) {
		// The count path shows no progress dialog, so nothing needs hiding on its error paths.
		if("NO_CONNECTION".equalsIgnoreCase(GaltaFenServer.getNetworkType(activity))){
			if(listener != null)
				listener.onError(GaltaFenError.API_ERROR_NO_INTERNET_CONNECTION);
		}else {
			GaltaFenUtils.AdvertisingIdClient.getAdvertisingId(activity, new GaltaFenUtils.AdvertiserIdListener() {
				@Override
				public void finishedRetreivingAdvertiserId(String advertiserId) {
					// A null advertiser id ends the count request without any callback.
					if(advertiserId != null){
						if(verbose)
							Log.i(TAG, "advertiserId " + advertiserId);
						String passedClientId = passClientId(activity, clientId);
						internalGetCountForAdType(activity, countType, adType, appId, customParams, listener, advertiserId, passedClientId,usrStat,level);
					}
				}
				
				@Override
				public void failedRetreivingAdvertiserId(GaltaFenError error) {
					if(verbose)
						Log.i(TAG, error.toString());
					// Only opt-out is surfaced: to the event listener when one is set, otherwise
					// as a dialog. Other failures are logged only.
					if (error == GaltaFenError.API_ERROR_USER_OPT_OUT) {
						if (eventListener != null)
							eventListener.onError(error);
						else
							showOptOutDialog(activity);
					}
				}
			});
		}
	}
	
	private static void internalServerGetCount(final Activity parentActivity, String url, final int countType,
			final GaltaFenCountListener listener) {
		GaltaFenServer.doGetJSON(parentActivity, url, new GaltaFenServer.JSONTaskFinishedListener() {
			@Override
			public void finishedLoadingJSON(JSONObject json) {
				try {
					// The value must be convertible to int. Missing or non-numeric "count" is
					// reported to the count listener as API_ERROR_SERVER.
					int count = json.getInt("count");
	    			if(countType == 1)
	    				listener.onPopupCount(count);
	    			else if(countType == 2)
	    				listener.onOffersCount(count);
				} catch (Exception e) {
					listener.onError(GaltaFenError.API_ERROR_SERVER);
					if (verbose)
						e.printStackTrace();
				}
			}

			@Override
			public void error(Exception e) {
				// Transport errors for counts are reported to the general event listener, not to
				// the count listener.
				if(getEventListener() != null)
					getEventListener().onError(GaltaFenError.API_ERROR_SERVER);
				if (verbose)
					e.printStackTrace();
			}
		});
	}
	
	private static void internalServerClosedOffer(Context context, String url) {
		// The response body is only logged when verbose is on. Only transport errors reach the
		// event listener.
		GaltaFenServer.doGet(context, url, new GaltaFenServer.GETTaskFinishedListener() {
			@Override
			public void finishedLoading(String result) {
				try {
					if (result != null) {
						if (verbose)
							Log.i(TAG, "result: " + result);
					}
				} catch (Exception e) {
					if (verbose)
						e.printStackTrace();
				}
			}

			@Override
			public void error(Exception e) {
				if(getEventListener() != null)
					getEventListener().onError(GaltaFenError.API_ERROR_SERVER);
				if (verbose)
					e.printStackTrace();
			}
		});
	}
	
	/**
	 * The parameter shadows the static eventListener, so every eventListener inside this method is
	 * the InitializeListener. The stages run strictly in sequence: configuration, then
	 * localisation, then assets. Each stage starts only from the previous stage's success
	 * callback. A failure at any stage sets initialized to false and reports its own error:
	 * FAILED_LOADING_CONFIG, FAILED_LOADING_LOCALISATIONS or FAILED_LOADING_ASSETS.
	 */
	private static void internalInit(final Context context, final InitializeListener eventListener){
		if(verbose)
			Log.i(TAG, "internal init start");
		//Check if there is internet connectivity, if not initialisations fails.
		if("NO_CONNECTION".equalsIgnoreCase(GaltaFenServer.getNetworkType(context))){
			if(eventListener != null)
				eventListener.initializedFailed(GaltaFenError.API_ERROR_NO_INTERNET_CONNECTION);
		}else{
			//Load the configuration, then the localisation, then the assets
			GaltaFenConfig.init(context.getApplicationContext(), new GaltaFenConfig.ConfigInitListener() {
				
				@Override
				public void configurationLoadedSuccessfully() {
					GaltaFenLocalisation.init(context, new GaltaFenLocalisation.LocalisationInitListener() {
						
						@Override
						public void localisationLoadedSuccessfully() {
							if(verbose)
								Log.i(TAG,"localisation passed!!!!");
							GaltaFenAssets.init(context.getApplicationContext(), new GaltaFenAssets.AssetsLoaderListener() {
								@Override
								public void finishedLoadingAssets(boolean passed) {
									if(passed){
										if(verbose)
											Log.i(TAG, "internalInit end");
										// initialized becomes true before the listener is called,
										// so code inside initializedSuccessfully already sees the
										// SDK as ready.
										initialized = true;
										eventListener.initializedSuccessfully();
									}else{
										if(verbose)
											Log.i(TAG, "internalInit failed assets");
										initialized = false;
										eventListener.initializedFailed(GaltaFenError.API_ERROR_FAILED_LOADING_ASSETS);
									}
								}
							});
						}
						
						@Override
						public void localisationFailed(Exception e) {
							initialized = false;
							if(verbose)
								Log.i(TAG, "internalInit failed assets \n" + e.toString());
							eventListener.initializedFailed(GaltaFenError.API_ERROR_FAILED_LOADING_LOCALISATIONS);
						}
					});
				}
				
				@Override
				public void configurationFailed(Exception e) {
					initialized = false;
					if(verbose)
						Log.e(TAG, "internalInit failed retreving configuration \n" + e.toString());
					eventListener.initializedFailed(GaltaFenError.API_ERROR_FAILED_LOADING_CONFIG);
				}
			});
		}
	}

	// Show Offers methods
	
	private static void internalShowOffers(final Activity parentActivity, final String appId, final String clientId, final String customParams, final String usrStat, final String level){
	  if("NO_CONNECTION".equalsIgnoreCase(GaltaFenServer.getNetworkType(parentActivity))){
	    	GaltaFenUtils.hideProgressDialog();
	    	if(eventListener != null)
	    		eventListener.onError(GaltaFenError.API_ERROR_NO_INTERNET_CONNECTION);
	    }else {
			GaltaFenUtils.AdvertisingIdClient.getAdvertisingId(parentActivity, new GaltaFenUtils.AdvertiserIdListener() {
				
				@Override
				public void finishedRetreivingAdvertiserId(String advertiserId) {
					// The progress dialog is hidden as soon as the advertiser id request returns,
					// before the offer wall activity is started.
					GaltaFenUtils.hideProgressDialog();
					// A null advertiser id opens no offer wall and reports no error.
					if(advertiserId != null){
						if(verbose)
							Log.i(TAG, "advertiserId " + advertiserId);
						String passedClientId = passClientId(parentActivity, clientId);
						internalShowOfferWall(parentActivity, appId, customParams, advertiserId, passedClientId,usrStat,level);
					}
				}
				
				@Override
				public void failedRetreivingAdvertiserId(GaltaFenError error) {
					if(verbose)
						Log.i(TAG, error.toString());
					GaltaFenUtils.hideProgressDialog();
					// Opt-out goes to the event listener when one is set, otherwise to the
					// localised dialog; other failures only close the progress dialog.
					if (error == GaltaFenError.API_ERROR_USER_OPT_OUT) {
						if (eventListener != null)
							eventListener.onError(error);
						else
							showOptOutDialog(parentActivity);
					}
				}
			});
	    }
	}
	
	// Show Single Offers method
	
	private static void internalShowPopup(final Activity parentActivity, final GaltaFenAnimation animation, final GaltaFenAdType adType, final String appId, final String clientId, final String customParams, final String usrStat, final String level, final boolean isIncentivised){
		// Connectivity is checked again at show time because the connection can change after
		// initialisation.
		if("NO_CONNECTION".equalsIgnoreCase(GaltaFenServer.getNetworkType(parentActivity))){
	    	GaltaFenUtils.hideProgressDialog();
	    	if(eventListener != null)
	    		eventListener.onError(GaltaFenError.API_ERROR_NO_INTERNET_CONNECTION);
	    }else if(appId == null || appId.isEmpty()){
	    	GaltaFenUtils.hideProgressDialog();
	    	if(eventListener != null)
	    		eventListener.onError(GaltaFenError.API_ERROR_INVALID_APP);
	    }else{
			GaltaFenUtils.AdvertisingIdClient.getAdvertisingId(parentActivity, new GaltaFenUtils.AdvertiserIdListener() {
				@Override
				public void finishedRetreivingAdvertiserId(String advertiserId) {
					// A null advertiser id only closes the progress dialog; no offer request is
					// made.
					if(advertiserId != null){
						if(verbose)
							Log.i(TAG, "advertiserId " + advertiserId);
						String passedClientId = passClientId(parentActivity, clientId);
						internalShowSingleOffer(parentActivity, animation, adType, appId,passedClientId, customParams, advertiserId,usrStat,level, isIncentivised);
					}else{
						GaltaFenUtils.hideProgressDialog();
					}
				}
				
				@Override
				public void failedRetreivingAdvertiserId(GaltaFenError error) {
					if(verbose)
						Log.i(TAG, error.toString());
					GaltaFenUtils.hideProgressDialog();
					if (error == GaltaFenError.API_ERROR_USER_OPT_OUT) {
						if (eventListener != null)
							eventListener.onError(error);
						else
							showOptOutDialog(parentActivity);
					}
				}
			});
	    }
	}
	
	private static void showSingleOffer(Activity parentActivity, final GaltaFenAnimation animation, String url,final String appId, final String passedClientId, final boolean isIncentivised) {
		GaltaFenServer.doGetJSON(parentActivity, url, new GaltaFenServer.JSONTaskFinishedListener() {
			@Override
			public void finishedLoadingJSON(JSONObject json) {
				if(verbose)
					Log.i(TAG, "showSingleOffer | Offer Json" + json.toString());
				// The progress dialog is hidden before parsing, so every outcome below, success or
				// error, leaves it closed.
				GaltaFenUtils.hideProgressDialog();
				try {
					JSONArray offers = json.getJSONArray("offers");
					String creditsSingular = json.getString("creditsSingular");
					String creditsPlural = json.getString("creditsPlural");
					String creditImgURl = "http:"+json.getString("creditsUrlImg");
					if(offers.length() > 0){
						JSONObject jsonOffer = (JSONObject)offers.get(0);
						GaltaFenOffer offer = new GaltaFenOffer(jsonOffer, creditsSingular, creditsPlural,creditImgURl);
						// Only APP_INSTALL and VIDEO offers open anything. With any other type the
						// call ends here with no screen and no error. isIncentivised matters only
						// for APP_INSTALL, where it picks the incentive or non-incentive
						// description activity.
						if (offer.getType() == GaltaFenAdType.APP_INSTALL) {
							if(verbose)
								Log.i(TAG, "APP_INSTALL");
							Intent showOfferIntent;
							if(isIncentivised)
								showOfferIntent = new Intent(parentActivity, OfferIncentiveAppDescrptionPopupActivity.class);
							else
								showOfferIntent = new Intent(parentActivity, OfferNonIncentiveAppDescrptionPopupActivity.class);
							Bundle extras = new Bundle();
							extras.putParcelable("OFFER_EXTRA", offer);
							extras.putString("APP_ID_EXTRA", appId);
							extras.putString("CLIENT_ID_EXTRA", passedClientId);
							// A null animation is replaced with a GaltaFenRotateAnimation, so
							// ANIMATION_EXTRA is always present.
							if(animation != null)
								extras.putParcelable("ANIMATION_EXTRA", animation);
							else
								extras.putParcelable("ANIMATION_EXTRA", new GaltaFenRotateAnimation(parentActivity));
							showOfferIntent.putExtras(extras);
							parentActivity.startActivity(showOfferIntent);
						}else if(offer.getType() == GaltaFenAdType.VIDEO){
							openPopupIntent(parentActivity, animation, appId, passedClientId,offer.getUrl(),offer.getType().ordinal());
						}
					}else{
						if(getEventListener() != null)
							getEventListener().onError(GaltaFenError.API_ERROR_NO_OFFERS);
					}
				} catch (Exception e) {
					if(getEventListener() != null)
						getEventListener().onError(GaltaFenError.API_ERROR_SERVER);
					if (verbose)
						e.printStackTrace();
				}
			}
			
			@Override
			public void error(Exception e) {
				GaltaFenUtils.hideProgressDialog();
				if(getEventListener() != null)
					getEventListener().onError(GaltaFenError.API_ERROR_SERVER);
				if (verbose)
					e.printStackTrace();
			}
		});
	}
	
	private static void openPopupIntent(final Activity parentActivity, final GaltaFenAnimation animation, final String appId, final String passedClientId, String url, int adType) {
		// The extra keys and value types are what OfferPopupActivity receives. Renaming or
		// retyping one changes what the activity gets.
		Intent intent = new Intent(parentActivity, OfferPopupActivity.class);
		Bundle extras = new Bundle();
		extras.putString("clickURL", url);
		extras.putInt("conversionType", adType);
		extras.putString("APP_ID_EXTRA", appId);
		extras.putString("CLIENT_ID_EXTRA", passedClientId);
		if(animation != null)
			extras.putParcelable("ANIMATION_EXTRA", animation);
		else
			extras.putParcelable("ANIMATION_EXTRA", new GaltaFenRotateAnimation(parentActivity));
		intent.putExtras(extras);
		parentActivity.startActivity(intent);
	}
	
	private static void openSponsoredByDialogIntent(final Activity parentActivity, final GaltaFenAnimation animation, final String appId, final String passedClientId,final String customParams,final String usrStat, final String level, GaltaFenSponsoredBy sponsoredByObj, Bitmap brandImg) {
		Intent intent = new Intent(parentActivity, SponsoredByDialogActivity.class);
		Bundle extras = new Bundle();
		if(animation != null)
			extras.putParcelable("ANIMATION_EXTRA", animation);
		else
			extras.putParcelable("ANIMATION_EXTRA", new GaltaFenRotateAnimation(parentActivity));
		extras.putString("APP_ID_EXTRA", appId);
		extras.putString("CLIENT_ID_EXTRA", passedClientId);
		extras.putString("CUSTOM_PARAMS_EXTRA", customParams);
		extras.putString("USR_STAT_EXTRA", usrStat);
		extras.putString("LEVEL_EXTRA", level);
		extras.putParcelable("SPONSORED_BY_OBJ_EXTRA", sponsoredByObj);
		// The brand Bitmap is carried inside the Intent extras, so its size counts against the
		// binder transaction limit.
		extras.putParcelable("SPONSORED_BY_BRAND_IMG_EXTRA", brandImg);
		intent.putExtras(extras);
		parentActivity.startActivity(intent);
	}
	
	private static void showOptOutDialog(Activity parentActivity) {
		// Each string falls back to its default value when no localisation is loaded for the key.
		String title = GaltaFenLocalisation.getLocalisedString("OPT_OUT_TITLE", GaltaFenLocalisation.getDefaultValueForKey("OPT_OUT_TITLE"));
		String subtitle = GaltaFenLocalisation.getLocalisedString("ANDROID_OPT_OUT_TEXT", GaltaFenLocalisation.getDefaultValueForKey("ANDROID_OPT_OUT_TEXT"));
		String okLabel = GaltaFenLocalisation.getLocalisedString("OK", GaltaFenLocalisation.getDefaultValueForKey("OK"));
		GaltaFenUtils.showCustomDialog(parentActivity, title, subtitle, okLabel);
	}
	
	/**
	 * Only null triggers a generated id. An empty string is passed through unchanged.
	 */
	private final static String passClientId(Context context ,String clientId){
		return clientId == null ? GaltaFenUtils.generateClientId(context) : clientId;
	}
	
	// Show Single Offer Request
	
	private static void internalShowSingleOffer(Activity parentActivity, GaltaFenAnimation animation, GaltaFenAdType adType, String appId, final String clientId, final String customParams,String advertiserId, String usrStat, String level, boolean isIncentivised){
		// AUTO_SELECT and any type other than VIDEO or APP_INSTALL leave adTypeString null, so the
		// request carries no adType parameter.
		String adTypeString = null;
		if (adType == GaltaFenAdType.VIDEO)
			adTypeString = "VIDEO";
		else if(adType == GaltaFenAdType.APP_INSTALL)
			adTypeString = "APP_INSTALL";
		
		String finalURL = getFinalAdRequestUrl(GaltaFenUtils.GET_SINGLE_OFFER_URL_FORMAT,adTypeString,appId,clientId, customParams,usrStat,level,advertiserId);
		if(verbose)
			Log.i(TAG, "show single offer finalURL: "+ finalURL);
		showSingleOffer(parentActivity, animation, finalURL,appId, clientId, isIncentivised);
	}
	
	// Offer Wall Request
	
	private static void internalShowOfferWall(Activity parentActivity, String appId, final String customParams,String advertiserId, String passedClientId,final String usrStat, final String level){
		// The advertiser id is passed to the offer wall activity; the popup paths use it only to
		// build the request URL.
		Intent showOffersIntent = new Intent(parentActivity, OfferWallActivity.class);
		showOffersIntent.putExtra("APP_ID_EXTRA", appId);
		showOffersIntent.putExtra("CLIENT_ID_EXTRA", passedClientId);
		showOffersIntent.putExtra("ADVERTISER_ID_EXTRA", advertiserId);
		showOffersIntent.putExtra("CUSTOM_PARAMS_EXTRA", customParams);
		showOffersIntent.putExtra("USR_STAT_EXTRA", usrStat);
		showOffersIntent.putExtra("LEVEL_EXTRA", level);
		parentActivity.startActivity(showOffersIntent);
	}
	
	/**
	 * Mapping: VIDEO gives "VIDEO" and APP_INSTALL gives "APP_INSTALL". AUTO_SELECT gives
	 * "APP_INSTALL_VIDEO" for a popup count (countType 1). For an offers count (countType 2) it
	 * gives no adType parameter at all.
	 */
	private static void internalGetCountForAdType(Activity activity , int countType ,GaltaFenAdType adType, String appId, final String customParams, GaltaFenCountListener listener,String advertiserId, String passedClientId, final String usrStat, final String level){
		String adTypeString = null;
		if (adType == GaltaFenAdType.VIDEO)
			adTypeString = "VIDEO";
		else if(adType == GaltaFenAdType.APP_INSTALL)
			adTypeString = "APP_INSTALL";
		else if (countType == 1)
			adTypeString = "APP_INSTALL_VIDEO";
		
		String finalURL = getFinalAdRequestUrl(GaltaFenUtils.GET_COUNT_OFFER_URL_FORMAT, adTypeString,appId,passedClientId, customParams, usrStat, level, advertiserId);
		if(verbose)
			Log.i(TAG, "show single offer finalURL: "+ finalURL);
		internalServerGetCount(activity, finalURL, countType, listener);
	}
	
	public static void internalClosedOffer(Context context, String appId, String passedClientId, long exposureTime) {
		StringBuilder b = new StringBuilder();
		// The close format string receives appId and then the client id.
		b.append(String.format(GaltaFenUtils.USER_CLOSE_OFFER_URL_FORMAT, appId, passedClientId));

		// An exposure time of 0 leaves expTime out. Any other value is appended as a decimal
		// number; for example, 1500 adds "&expTime=1500".
		if (exposureTime != 0){
			b.append(String.format("&expTime=%s", Long.valueOf(exposureTime)));
		}
		
		String finalURL = b.toString();
		if(verbose)
			Log.i(TAG, "closed offer: "+ finalURL);
		internalServerClosedOffer(context, finalURL);
	}
}
