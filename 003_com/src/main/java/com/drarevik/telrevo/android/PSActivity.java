/*
 * Hosts a libGDX game inside an Android activity and passes each lifecycle callback on to a fixed
 * array of integrations. onCreate builds everything in a set order: logging, a background handler
 * thread, window flags, locale, a full-screen RelativeLayout, the integrations, the game
 * application supplied by the subclass, and finally the game view placed in the layout. The
 * lifecycle overrides from onCreate through onDestroy hold the static sync lock and skip any
 * integration whose isDisabled() is true. The integrations array is shared state: initIntegrations
 * sets it in onCreate and onDestroy sets it back to null.
 */
package com.drarevik.telrevo.android;

import static com.drarevik.telrevo.android.gfx.ConnectionState.READY;
import static com.drarevik.telrevo.utils.Logs.Level.CRIT;
import static com.drarevik.telrevo.utils.Logs.Level.DBG;
import static com.drarevik.telrevo.utils.Logs.Level.ERR;
import static com.drarevik.telrevo.utils.Logs.Level.VERBOSE;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.drarevik.telrevo.android.gfx.ApplicationModule;
import com.drarevik.telrevo.android.gfx.Config;
import com.drarevik.telrevo.android.gfx.Config.Environment;
import com.drarevik.telrevo.android.gfx.ConnectionState;
import com.drarevik.telrevo.android.gfx.PSApplication;
import com.drarevik.telrevo.android.gfx.locale.LocaleChooser;
import com.drarevik.telrevo.android.gfx.locale.LocaleChooser.LocaleParamsList;
import com.drarevik.telrevo.android.integrations.MelrerelIntegration;
import com.drarevik.telrevo.android.integrations.FacebookIntegration;
import com.drarevik.telrevo.android.integrations.FortumoIntegration;
import com.drarevik.telrevo.android.integrations.Integration;
import com.drarevik.telrevo.android.integrations.KochavaIntegration;
import com.drarevik.telrevo.android.integrations.advertising.AdColonyIntegration;
import com.drarevik.telrevo.android.integrations.advertising.AdvertisingPlayer;
import com.drarevik.telrevo.android.integrations.advertising.ChartboostIntegration;
import com.drarevik.telrevo.android.integrations.advertising.DoubleClickIntegration;
import com.drarevik.telrevo.android.integrations.advertising.InteractiveMediaIntegration;
import com.drarevik.telrevo.android.integrations.advertising.GaltaFenIntegration;
import com.drarevik.telrevo.android.integrations.advertising.TrialpayIntegration;
import com.drarevik.telrevo.android.integrations.billing.AmazonInAppBillingIntegration;
import com.drarevik.telrevo.android.integrations.billing.InAppBillingIntegration;
import com.drarevik.telrevo.android.integrations.billing.NaranyaInAppBillingIntegration;
import com.drarevik.telrevo.android.integrations.tracking.FlurryIntegration;
import com.drarevik.telrevo.android.login.PSConnectionHelper;
import com.drarevik.telrevo.android.utils.AndroidNetUtils;
import com.drarevik.telrevo.android.utils.IabHelper;
import com.drarevik.telrevo.clients.RankingClient;
import com.drarevik.telrevo.utils.Logs;
import com.drarevik.telrevo.utils.Logs.Level;
import com.drarevik.telrevo.utils.Logs.Log;
import com.drarevik.telrevo.utils.Logs.LogConfigurator;
import com.drarevik.telrevo.utils.NetUtils;
import com.drarevik.telrevo.utils.NotNull;
import com.drarevik.telrevo.utils.Str;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class PSActivity<ClientType extends RankingClient> extends AndroidApplication {
	
	/**
	 * Class-wide lock taken by the lifecycle overrides, so those callbacks never run at the same
	 * time even across separate instances of this activity.
	 */
	final public static Object sync = new Object();
	
	private PSApplication<ClientType> application;
	/**
	 * Array order matters: it is the order of every broadcast, and onBackPressed stops at the
	 * first entry that handles the key. Only valid between onCreate and onDestroy, because
	 * onDestroy sets it to null.
	 */
	private Integration<? extends RankingClient>[] integrations;
	private AndroidExternalActions<ClientType> externalActions;
	private RelativeLayout layout;
	private View gameView;
	
	/**
	 * Typed references to the same objects held in integrations, assigned inside the array
	 * initializer of initIntegrations so the getters below can return a specific one.
	 */
	private FacebookIntegration fb;
	private InAppBillingIntegration billing;
	private AmazonInAppBillingIntegration amazonInAppBilling; 
	private NaranyaInAppBillingIntegration naranyaInAppBilling;
	private FlurryIntegration flurry;
	private AdvertisingPlayer advertisingPlayer;
	private ChartboostIntegration chartBoost;
	private TrialpayIntegration trialpay;
	private FortumoIntegration fortumo;
	private DoubleClickIntegration doubleClick;
	private AdColonyIntegration adColony;
	private GaltaFenIntegration galtaFen;
	private KochavaIntegration kochava;
	private MelrerelIntegration melrerel;
	private InteractiveMediaIntegration interactiveMedia;
	private Log log;

	/**
	 * Cached pool behind getExecutor and executeAsync; it creates threads as needed and reuses
	 * idle ones.
	 */
	private ExecutorService executor = Executors.newCachedThreadPool();
	
	/**
	 * Only forwarded to the AndroidExternalActions constructor in onCreate.
	 */
	int rIdProd;
	int rIdDemo;
	int rIdDev;
	
	/**
	 * Passed to LocaleChooser.init together with the device locale string.
	 */
	LocaleParamsList localeParams;
	
	public PSActivity(int rIdProd, int rIdDemo, int rIdDev, LocaleParamsList localeParams) {
		super();
		this.rIdProd = rIdProd;
		this.rIdDemo = rIdDemo;
		this.rIdDev = rIdDev;
		this.localeParams = localeParams;
	}
	
	protected void log(String fmt, Object ... args) {
		log(DBG, fmt, args);
	}
	
	/**
	 * Delegates to the Log that initLogs creates, so it must not be called before initLogs has set
	 * log.
	 */
	protected void log(Level level, String fmt, Object ... args) {
		log.log(level, fmt, args);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		synchronized (sync) {
			
			// Runs first because every later step, starting with the next line, logs through the
			// log field.
			initLogs();
			
			log(VERBOSE, "onCreate()");
			super.onCreate(savedInstanceState);
			// Started early so that asyncHandler exists before anything calls postToAsyncLooper.
			startAsyncHandlerThread();
			// windowSettings calls requestWindowFeature, which has to happen before setContentView
			// at the end of this method.
			windowSettings();
			
			LocaleChooser.init(this.getResources().getConfiguration().locale.toString(), localeParams);
			
			AndroidNetUtils.init(this);
			
			
			layout = new RelativeLayout(this);
			layout.setLayoutParams( new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			
			// The integrations are built before externalActions and application are assigned, so
			// their constructors see those fields as null.
			integrations = initIntegrations();
			
			externalActions = new AndroidExternalActions<ClientType>(this, rIdProd, rIdDemo, rIdDev);
			application = newApplication();
			
			// Registers the module that passes READY connection states on to the integrations. Its
			// constructor reads getPSApplication, so it must come after application is assigned.
			application.insertModule(new ExternalApplicationListener(this));
			
	
			demoSslTrustAll();
			
			
			// Each of the two billing integrations is disabled unless Config.ENVIRONMENT matches
			// its environment, so at most one of them receives the callbacks. These flags have to
			// be set before the loops below read isDisabled.
			if (Config.ENVIRONMENT != Environment.AMAZON) {
				getAmazonBilling().setDisabled(true);
			}
			
			if (Config.ENVIRONMENT != Environment.ANDROID) {
				getBilling().setDisabled(true);
			}
			
			for (Integration<?> i : integrations) {
				if (i.isDisabled()) {
					continue;
				}
				i.onCreate(savedInstanceState);
			}
			
			for (Integration<?> i : integrations) {
				if (i.isDisabled()) {
					continue;
				}
				log("%s version: %s", i.getClass().getSimpleName(), i.getVersion());
			}
			
			
			// Created from the game application and added to the layout before setContentView, so
			// the layout is complete when it is attached. getGameView returns it from here on.
			gameView = createGameView(appConfig());
			layout.addView(gameView);
			
			
			
			// Runs only once gameView is in the layout.
			for (Integration<?> i : integrations) {
				if (i.isDisabled()) {
					continue;
				}
				i.onGameViewCreated();
			}
			
			
			setContentView(layout);
			
			log(VERBOSE, "End onCreate()");
		}
	}
	
	private void startAsyncHandlerThread() {
		asyncHandlerThread = new HandlerThread("PSActivity.asyncHandlerThread");
		asyncHandlerThread.start();
		HandlerThread looperThread = this.asyncHandlerThread;
		// getLooper blocks until the started thread has prepared its looper, and it returns null
		// only if the thread is not alive. In that case asyncHandler stays null and
		// postToAsyncLooper swallows the resulting exception.
		Looper looper = looperThread.getLooper();
		if (looper != null) {
			this.asyncHandler = new Handler(looper);
		} else {
			log(CRIT, "Could not start handler thread");
		}
	}

	private void demoSslTrustAll() {
		// Only target versions other than PROD reach the two sslTrustAll calls, and the ERR line
		// records which target was active.
		if (Config.getTargetVersion() != Config.TargetVersion.PROD) {
			log(ERR, "TargetVersion not prod: " + Config.getTargetVersion());
			NetUtils.sslTrustAll();
			AndroidNetUtils.sslTrustAll();
		}
	}

	private View createGameView(AndroidApplicationConfiguration cfg) {
		// initializeForView returns the libGDX surface as a plain view instead of making it the
		// content view, which lets it sit inside the RelativeLayout.
		View view = initializeForView(application, cfg);
		view.setId(123456);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// -1 is RelativeLayout.TRUE, so the view is pinned to both the top and the bottom of its
		// parent.
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		view.setLayoutParams(params);
		return view;
	}
	
	private AndroidApplicationConfiguration appConfig() {
		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		cfg.useAccelerometer = false;
		cfg.useCompass = false;
		// Requests 4 samples per pixel for multisample anti-aliasing; accelerometer and compass
		// input are switched off.
		cfg.numSamples = 4;
		return cfg;
	}
	
	@SuppressLint("NewApi")
	private void windowSettings() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        					WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Sensor landscape allows both landscape directions but never portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		
		// On KitKat and later, any change in system UI visibility (for example, bars shown by a
		// swipe) immediately reapplies the immersive flags.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow()
			.getDecorView()
			.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) { // Detect when the user clicks to go out of immersive mode
				setImmersiveMode(true);
			}
		});
		}
	}
	
	@Override
	
	protected void onStart() {
		synchronized (sync) {
			log(VERBOSE, "onStart()");
			super.onStart();
			// Integrations start after the framework's onStart.
			for (Integration<?> i : integrations) {
				if (i.isDisabled()) {
					continue;
				}
				i.onStart();
			}
			log(VERBOSE, "End onStart()");
		}
	}
	
	@Override
	protected void onRestart() {
		synchronized (sync) {
			log(VERBOSE, "onRestart()");
			super.onRestart();
			for (Integration<?> i : integrations) {
				if (i.isDisabled()) {
					continue;
				}
				i.onRestart();
			}
			log(VERBOSE, "End onRestart()");
		}
	}
	
	@Override
	protected void onStop() {
		synchronized (sync) {
			log(VERBOSE, "onStop()");
			// Integrations stop before super.onStop, which mirrors the order used in onStart.
			for (Integration<?> i : integrations) {
				if (i.isDisabled()) {
					continue;
				}
				i.onStop();
			}
			super.onStop();
			log(VERBOSE, "End onStop()");
		}
	}
	
	@Override
	protected void onResume() {
		synchronized (sync) {
			log(VERBOSE, "onResume()");
			
			// Integrations resume before super.onResume, and the immersive flags are reapplied on
			// every resume.
			for (Integration<?> i : integrations) {
				if (i.isDisabled()) {
					continue;
				}
				i.onResume();
			}
			super.onResume();
			
			setImmersiveMode(true);
			
			this.log("End resume()");
		}
	}
	
	@Override
	protected void onPause() {
		synchronized (sync) {
			log(VERBOSE, "onPause()");
			
			// Mirrors onResume: the framework pauses first, then the integrations.
			super.onPause();
			
			for (Integration<?> i : integrations) {
				if (i.isDisabled()) {
					continue;
				}
				i.onPause();
			}
			log(VERBOSE, "End onPause()");
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		synchronized (sync) {
			log(VERBOSE, "onNewIntent()");
			
			super.onNewIntent(intent);
			
			for (Integration<?> i : integrations) {
				if (i.isDisabled()) {
					continue;
				}
				i.onNewIntent(intent);
			}
			
			log(VERBOSE, "End onNewIntent()");
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		synchronized (sync) {
			log(VERBOSE, "onActivityResult()");
			
			super.onActivityResult(requestCode, resultCode, data);
			
			// Every enabled integration receives every result, so each one is handed request codes
			// it did not start.
			for (Integration<?> i : integrations) {
				if (i.isDisabled()) {
					continue;
				}
				i.onActivityResult(requestCode, resultCode, data);
			}
			
			log(VERBOSE, "End onActivityResult()");
		}
	}
	
	@Override
	protected void onSaveInstanceState(@NotNull Bundle outState) {
		synchronized (sync) {
			log(VERBOSE, "onSaveInstanceState()");
			
			super.onSaveInstanceState(outState);
			
			for (Integration<?> i : integrations) {
				if (i.isDisabled()) {
					continue;
				}
				i.onSaveInstanceState(outState);
			}
			
			log(VERBOSE, "End onSaveInstanceState()");
		}
	}

	@Override
	protected void onDestroy() {
		synchronized (sync) {
			log(VERBOSE, "onDestroy()");
			
			// Teardown order: dispose the game, destroy the integrations, swap in a no-op
			// listener, drop references, stop the handler thread, then call super.onDestroy.
			application.dispose();
			
			for (Integration<?> i : integrations) {
				if (i.isDisabled()) {
					continue;
				}
				i.onDestroy();
			}
			
			// listener is inherited from AndroidApplication. Replacing it with empty callbacks
			// means any call the base class makes on it after this point does nothing to the
			// disposed application.
			listener = new ApplicationListener() {
				@Override
				public void resume() {}
				
				@Override
				public void resize(int width, int height) {}
				
				@Override
				public void render() {}
				
				@Override
				public void pause() {}
				
				@Override
				public void dispose() {}
				
				@Override
				public void create() {}
			};
			
			integrations = null;
			application = null;
			
			// The quit is posted, not called directly, so messages already queued ahead of it
			// still run. The join then waits at most 1000 ms for the thread to end.
			this.postToAsyncLooper(new Runnable() {
				
				@Override
				public void run() {
					asyncHandler.getLooper().quit();
				}
			});
			try {
				asyncHandlerThread.join(1000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			super.onDestroy();
			

			
			log(VERBOSE, "End enDestroy()");
		}
	}
	
	@Override
	public void onBackPressed() {
		boolean handled = false;
		// Integrations get the first chance, in array order. If none returns true, the game's
		// external action listener may consume the press, and only if neither does is the default
		// back behaviour used. This method does not take sync.
		for (Integration<?> i : integrations) {
			if (i.onBackPressed()) {
				handled = true;
				break;
			}
		}
		if (!handled) {
			if (!(application != null 
					&& application.getExternalActionListener().backButtonPressed())) {
				super.onBackPressed();
			}
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration config) {
		log(VERBOSE, "onConfigurationChanged()");
		super.onConfigurationChanged(config);
		// Reapplied after configuration and focus changes so the system bars stay hidden.
		setImmersiveMode(true);
		log(VERBOSE, "End onConfigurationChanged()");
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		log(VERBOSE, "onWindowFocusChanged()");
		super.onWindowFocusChanged(hasFocus);
		
		setImmersiveMode(true);
		
		log(VERBOSE, "End onWindowFocusChanged()");
	}
	
	/**
	 * Tells every enabled integration when the client connection reaches READY. firstReady is true
	 * only for the first READY this module sees, which lets integrations tell the initial
	 * connection apart from later ones.
	 */
	private static class ExternalApplicationListener extends ApplicationModule<RankingClient> {
		private boolean firstReady = true;
		private PSActivity<?> activity;
		
		public ExternalApplicationListener(PSActivity<?> ctx) {
			// Reads the activity's application, so the activity must already have assigned it.
			super(ctx.getPSApplication());
			this.activity = ctx;
		}
		
		@Override
		public void onClientStateChanged(ConnectionState lastState, ConnectionState newState) {
			if (newState == READY) {
				
				for (Integration<?> i : activity.getIntegrations()) {
					if (i.isDisabled()) {
						continue;
					}
					i.onClientReady(firstReady);
				}
				firstReady = false;
			}
		}
	}

	/**
	 * Unlike the lifecycle callbacks, this broadcast does not take the sync lock.
	 */
	public void onDevicePropertiesReady() {
		for (Integration<?> i : integrations) {
			if (i.isDisabled()) {
				continue;
			}
			i.onDevicePropertiesReady();
		}
	}
	
	@SuppressLint("NewApi")
	private void setImmersiveMode(boolean enable) {
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			 // On KitKat and later these flags lay the content out under the bars and hide the
			 // status and navigation bars in sticky immersive mode. Below KitKat the method does
			 // nothing.
			 getWindow().getDecorView().setSystemUiVisibility(0
						| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_FULLSCREEN
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		 }  
	}

	private void initLogs() {
		// IabHelper output is suppressed, output goes to logcat, and each Log gets a prefix made
		// by Str.substringLast of its owner's class name on "." followed by an endline formatter.
		Logs.getInstance().supress(IabHelper.class);
		Logs.getInstance().setDefaultPrinter(new LogcatPrinter());
		Logs.getInstance().setLogConfigurator(new LogConfigurator() {
			@Override
			public void configure(Log log, Object obj) {
				log.formatWith(new Logs.PrefixFormatter(Str.substringLast(obj.getClass().getName(), "."))
					.compose(new Logs.EndlineFormatter())
				);
			}
		});
		Logs.Filter filter = Logs.getInstance().getGlobalFilter();
		filter.enableAll();
		log = Logs.get(this);
	}
	
	@SuppressWarnings("unchecked")
	public Integration<? extends RankingClient>[] initIntegrations() {
		return new Integration[] {
			fb = new FacebookIntegration(this),
			
			billing = new InAppBillingIntegration(this),
			amazonInAppBilling = new AmazonInAppBillingIntegration(this),
			
			naranyaInAppBilling = new NaranyaInAppBillingIntegration(this),
			
			flurry = new FlurryIntegration(this),
			advertisingPlayer = new AdvertisingPlayer(this),
			chartBoost = new ChartboostIntegration(this),
			adColony = new AdColonyIntegration(this),
			fortumo = new FortumoIntegration(this),
			trialpay = new TrialpayIntegration(this),
			kochava = new KochavaIntegration(this),
			doubleClick = new DoubleClickIntegration(this),
			interactiveMedia = new InteractiveMediaIntegration(this),
			galtaFen = new GaltaFenIntegration(this),
			melrerel = new MelrerelIntegration(this),
		};
	}
	
	protected abstract PSApplication<ClientType> newApplication();
	
	protected abstract PSConnectionHelper<ClientType> newConnectionHelper();
	
	public int getVersionCode() {
		// Returns the manifest versionCode, or -1 when the package manager cannot find this
		// package.
		int pid = -1;
		try {
			pid = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return pid;
	}

	public PSApplication<ClientType> getPSApplication() {
		return application;
	}

	public AndroidExternalActions<ClientType> getExternalActions() {
		return externalActions;
	}
	
	public final Executor getExecutor() {
		return executor;
	}
	
	private Handler asyncHandler;
	private HandlerThread asyncHandlerThread; 
	
	/**
	 * Any exception from post is printed and swallowed, including the null handler left when the
	 * thread failed to start. In that case the runnable is dropped.
	 */
	public final void postToAsyncLooper(Runnable r) {
		try {
			asyncHandler.post(r);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs on the cached pool rather than the async looper thread, so, unlike postToAsyncLooper,
	 * it gives no ordering between runnables.
	 */
	public final void executeAsync(Runnable runnable) {
		this.executor.execute(runnable);
	}

	public RelativeLayout getLayout() {
		return layout;
	}

	public View getGameView() {
		return gameView;
	}

	public FacebookIntegration getFacebookIntegration() {
		return fb;
	}

	public InAppBillingIntegration getBilling() {
		return billing;
	}
	
	public AmazonInAppBillingIntegration getAmazonBilling() {
		return amazonInAppBilling;
	}

	public NaranyaInAppBillingIntegration getNarayaBilling() {
		return naranyaInAppBilling;
	}
	
	public FlurryIntegration getFlurry() {
		return flurry;
	}

	public AdvertisingPlayer getAdvertisingPlayer() {
		return advertisingPlayer;
	}

	public ChartboostIntegration getChartboost() {
		return chartBoost;
	}
	
	public AdColonyIntegration getAdColony() {
		return adColony;
	}

	public TrialpayIntegration getTrialpay() {
		return trialpay;
	}

	public FortumoIntegration getFortumo() {
		return fortumo;
	}

	public MelrerelIntegration getMelrerel() {
		return melrerel;
	}

	public KochavaIntegration getKochava() {
		return kochava;
	}

	public DoubleClickIntegration getDoubleClick() {
		return doubleClick;
	}

	public InteractiveMediaIntegration getInteractiveMedia() {
		return interactiveMedia;
	}

	public GaltaFenIntegration getGaltaFen() {
		return galtaFen;
	}

	public Integration<? extends RankingClient>[] getIntegrations() {
		return integrations;
	}
	
}
