/*
 * Runs the game as a libGDX application listener that passes each lifecycle callback on to an
 * ordered list of modules, built in the constructor with the thread helper first. Startup has two
 * steps: create queues asset loading, and render then polls the loader each frame until it
 * finishes, creates the modules and opens the login screen. A network client is attached with
 * initClient, and the first READY state after that runs setupClient on all modules. The most
 * recently built instance is kept in a static field, and dispose walks the modules in reverse
 * order.
 */
package com.drarevik.telrevo.android.gfx;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.android.gfx.modules.AdvertisingWatcher;
import com.drarevik.telrevo.android.gfx.modules.AudioManager;
import com.drarevik.telrevo.android.gfx.modules.ConnectionManager;
import com.drarevik.telrevo.android.gfx.modules.FacebookHelper;
import com.drarevik.telrevo.android.gfx.modules.GiftManager;
import com.drarevik.telrevo.android.gfx.modules.JobManager;
import com.drarevik.telrevo.android.gfx.modules.Preferences;
import com.drarevik.telrevo.android.gfx.modules.RoomManager;
import com.drarevik.telrevo.android.gfx.modules.ScreenManager;
import com.drarevik.telrevo.android.gfx.modules.ThreadHelper;
import com.drarevik.telrevo.android.gfx.modules.ToastManager;
import com.drarevik.telrevo.android.gfx.screens.BaseScreen;
import com.drarevik.telrevo.android.gfx.screens.GameScreen;
import com.drarevik.telrevo.android.gfx.screens.GenericLobbyScreen;
import com.drarevik.telrevo.android.gfx.screens.LobbyScreen;
import com.drarevik.telrevo.android.gfx.screens.LoginScreen;
import com.drarevik.telrevo.clients.RankingClient;
import com.drarevik.telrevo.clients.utils.NoOpBenchmark;
import com.drarevik.telrevo.utils.Logs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings("unchecked")
public abstract class PSApplication<ClientType extends RankingClient> implements ApplicationListener {

	/**
	 * Each constructor call overwrites this, so getInstance returns the most recently constructed
	 * application.
	 */
	private static PSApplication<? extends RankingClient> instance = null;

	private ClientType client;
	/**
	 * True from the moment initClient gets a different client until the next READY state runs
	 * setupClient; dispose also reads it to decide whether modules clean the client.
	 */
	private boolean clientChanged = false;
	/**
	 * Stays false while render keeps polling the asset loader; it flips to true once, and that
	 * triggers onAssetsLoaded.
	 */
	private boolean assetsLoaded = false;

	/**
	 * Set straight away on the calling thread, while the module pause and resume work is posted to
	 * the rendering thread.
	 */
	private boolean paused = false;

	/**
	 * List order is the dispatch order for every forward broadcast (create, render, resize, pause
	 * and the others), and modulesReversed uses the opposite order for teardown.
	 */
	private final List<ApplicationModule<? extends RankingClient>> modules =
			Collections.synchronizedList(new ArrayList<ApplicationModule<? extends RankingClient>>());

	private Iterable<ApplicationModule<? extends RankingClient>> modulesReversed = new Iterable<ApplicationModule<? extends RankingClient>>() {

		@Override
		public Iterator<ApplicationModule<? extends RankingClient>> iterator() {
			return new Iterator<ApplicationModule<? extends RankingClient>>() {
				// Takes the list size when iterator() is called and yields indexes size-1 down to
				// 0, so the module added last is visited first.
				private int i = modules.size();

				@Override
				public boolean hasNext() {
					return i > 0;
				}

				@Override
				public ApplicationModule<? extends RankingClient> next() {
					return modules.get(--i);
				}

				@Override
				public void remove() {
					throw new UnsupportedOperationException();
				}
			};
		}
	};

	private final ExternalActions<ClientType> externalActions;
	private final Logs.Log log;
	private final ExternalActionListener defaultExternalActionListener;

	// module fields
	private final ThreadHelper threadHelper;
	private final FacebookHelper facebookHelper;
	private final Preferences preferences;
	private final ScreenManager<ClientType> screenManager;
	private final GiftManager giftManager;
	private final ToastManager toastManager;
	private final JobManager jobManager;
	private final RoomManager roomManager;
	private final ConnectionManager connectionManager;
	private final AudioManager audioManager;
	private final AdvertisingWatcher advertisingWatcher;

	public PSApplication(ExternalActions<ClientType> externalActions) {
		super();

		instance = this;
		this.externalActions = externalActions;
		Config.init(this);
		log = Logs.get(this);
		defaultExternalActionListener = new PSApplicationExternalActionListener();

		// The thread helper is listed first, so it receives every forward callback before the
		// other modules and is disposed after them.
		modules.addAll(Arrays.asList(
				// put threadHelper first
				threadHelper = new ThreadHelper(this),

				facebookHelper = new FacebookHelper(this),
				preferences = new Preferences(this),
				screenManager = new ScreenManager<ClientType>(this),
				giftManager = new GiftManager(this),
				toastManager = new ToastManager(this),
				jobManager = new JobManager(this),
				roomManager = new RoomManager(this),
				connectionManager = new ConnectionManager(this),
				audioManager = new AudioManager(this),
				advertisingWatcher = new AdvertisingWatcher(this)));
	}

	@Override
	protected void finalize() throws Throwable {
		log.log(Logs.Level.VERBOSE, "PSApplication finalized");
		super.finalize();
	}

	/**
	 * Unchecked cast that only changes the static type parameter, so generic-free code can treat
	 * the instance as a RankingClient application.
	 */
	public PSApplication<RankingClient> downCast() {
		return (PSApplication<RankingClient>) this;
	}

	public ExternalActions<ClientType> getExternalActions() {
		return externalActions;
	}

	/**
	 * The current screen's listener takes priority; when the screen manager has none, the default
	 * listener is used, and it reports the back button as handled.
	 */
	public ExternalActionListener getExternalActionListener() {
		ExternalActionListener listener = screenManager.getExternalActionListener();
		if (listener == null) listener = defaultExternalActionListener;
		return listener;
	}

	public static <ClientType extends RankingClient> PSApplication<ClientType> getInstance() {
		return (PSApplication<ClientType>) instance;
	}

	public ClientType getClient() {
		return client;
	}

	/**
	 * Appended modules get forward callbacks after the built-in ones and are disposed before them.
	 */
	public void insertModule(ApplicationModule<? extends RankingClient> module) {
		modules.add(module);
	}

	public void removeModule(ApplicationModule<? extends RankingClient> module) {
		modules.remove(module);
	}

	public AudioManager getAudioManager() {
		return audioManager;
	}

	public AdvertisingWatcher getAdvertisingWatcher() {
		return advertisingWatcher;
	}

	public FacebookHelper getFacebookHelper() {
		return facebookHelper;
	}

	public GiftManager getGiftsManager() {
		return giftManager;
	}

	public JobManager getJobManager() {
		return jobManager;
	}

	public Preferences getPreferences() {
		return preferences;
	}

	public ConnectionManager getConnectionManager() {
		return connectionManager;
	}

	public RoomManager getRoomManager() {
		return roomManager;
	}

	public ScreenManager<ClientType> getScreenManager() {
		return screenManager;
	}

	public ThreadHelper getThreadHelper() {
		return threadHelper;
	}

	public ToastManager getToastManager() {
		return toastManager;
	}

	public void initClient(ClientType newClient) {
		// The check is by reference: passing the client that is already held sets clientChanged to
		// false, so setupClient is not run again for it.
		clientChanged = client != newClient;
		client = newClient;

		// pings init
		client.setPingInterval(5000);
		client.setKeepAliveInterval(60000);
		client.setBenchmark(new NoOpBenchmark());
	}

	/**
	 * Only queues assets with the loader; the loading itself happens step by step through
	 * PSAssets.update in render.
	 */
	protected void prepareLoadAssets() {
		PSAssets.assets().common.prepareLoad();
		PSAssets.assets().loading.prepareLoad();
	}

	public LoginScreen<ClientType> newLoginScreen() {
		return new LoginScreen<ClientType>(PSAssets.Colors.DARK_BLUE);
	}

	public LobbyScreen<ClientType> newLobbyScreen() {
		return new GenericLobbyScreen<ClientType>();
	}

	@Override
	public void create() {
		FileHandle assetsRoot = null;
		try {
			assetsRoot = getExternalActions().initAssetsDirectory();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// If the assets directory cannot be obtained, the IOException is printed and neither
		// initAssets nor prepareLoadAssets runs.
		if (assetsRoot != null) {
			initAssets(assetsRoot);
			prepareLoadAssets();
		}
	}

	@Override
	public void dispose() {
		// Modules clean the client only while clientChanged is false, that is, after setupClient
		// has run for it or after initClient got the same client again; a client that was assigned
		// but never reached READY is not cleaned.
		if (!clientChanged) {
			if (getClient() != null) {
				for (ApplicationModule<?> module : modulesReversed)
					module.cleanClient();
			}
		}
		// Disposal runs in reverse of creation order, so the thread helper goes last.
		for (ApplicationModule<?> module : modulesReversed)
			module.dispose();
		modules.clear();

		client = null;

		PSAssets a = PSAssets.assets();
		if (a != null) a.dispose();
	}

	@Override
	public void resume() {
		// Module resume is posted to the rendering thread; assets resume before the modules, the
		// mirror of pause.
		getThreadHelper().runOnRenderingThread(new Runnable() {
			@Override
			public void run() {
				PSAssets.assets().resume();
				for (ApplicationModule<?> module : modules)
					module.resume();
			}
		});
		paused = false;
	}

	@Override
	public void pause() {
		getThreadHelper().runOnRenderingThread(new Runnable() {
			@Override
			public void run() {
				// Modules pause before the assets, so they stop using assets before those are
				// paused.
				for (ApplicationModule<?> module : modules)
					module.pause();
				PSAssets.assets().pause();
			}
		});
		paused = true;
	}

	@Override
	public void render() {
		if (!paused) {
			// Each frame advances the loader until update returns true; modules do not render
			// before that.
			if (!assetsLoaded) {
				assetsLoaded = PSAssets.assets().update();
				if (assetsLoaded)
					onAssetsLoaded();
			} else {
				// The frame delta is capped at 1/30 s, so a 0.1 s hitch is fed to the modules as
				// about 0.033 s.
				final float delta = Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f);
				for (ApplicationModule<?> module : modules)
					module.render(delta);
			}
		}
	}

	@Override
	public void resize(int width, int height) {
		for (ApplicationModule<?> module : modules)
			module.resize(width, height);
	}

	public void onScreenChange(BaseScreen prev, BaseScreen current) {
		for (ApplicationModule<?> module : modules)
			module.onScreenChange(prev, current);
	}

	public void onScreenShown(BaseScreen newScreen) {
		for (ApplicationModule<?> module : modules)
			module.onScreenShown(newScreen);
	}

	public void onClientStateChanged(ConnectionState lastState, ConnectionState newState) {
		// setupClient runs before any module sees READY, so the handlers are in place for the
		// answers to what modules request then, and only once per newly assigned client.
		if (newState == ConnectionState.READY && clientChanged) {
			setupClient();
			clientChanged = false;
		}
		for (ApplicationModule<?> module : modules)
			module.onClientStateChanged(lastState, newState);
	}

	protected void onAssetsLoaded() {
		for (ApplicationModule<?> module : modules) module.create();
		// assetsLoaded is already true here, so this call takes the module branch and renders one
		// frame with the new modules before the login screen is requested.
		render();
		screenManager.toLogin(true);
	}

	/**
	 * Called from onClientStateChanged on the first READY of a newly assigned client, before any
	 * module is told about that READY state.
	 */
	protected void setupClient() {
		for (ApplicationModule<?> module : modules) module.setupClient();
	}

	protected abstract void initAssets(FileHandle assetsRoot);

	public abstract GameScreen<ClientType> newGameScreen();

	public class PSApplicationExternalActionListener implements ExternalActionListener {

		@Override
		public boolean backButtonPressed() {
			return true;
		}


	}
}
