/*
 * Decides when to ask the platform layer to show an advert: on reaching the lobby after
 * connecting, on returning to the lobby from a game, and after the lobby has had no input for a
 * set time. Showing needs advertisingEnabled, which starts as the opposite of the paid flag and
 * afterwards can only turn off. Remote properties, the login service's credentials or an ad-hiding
 * inventory item in use can each turn it off. A stored login counter holds adverts back until the
 * app has been opened enough times, and on the Amazon environment an open may request an
 * installation reward.
 */
package com.drarevik.telrevo.android.gfx.modules;

import com.drarevik.telrevo.android.gfx.ApplicationModule;
import com.drarevik.telrevo.android.gfx.Config;
import com.drarevik.telrevo.android.gfx.ConnectionState;
import com.drarevik.telrevo.android.gfx.ExternalActions;
import com.drarevik.telrevo.android.gfx.PSApplication;
import com.drarevik.telrevo.android.gfx.screens.BaseScreen;
import com.drarevik.telrevo.android.gfx.screens.GameScreen;
import com.drarevik.telrevo.android.gfx.screens.LobbyScreen;
import com.drarevik.telrevo.clients.ItemGameClient;
import com.drarevik.telrevo.clients.ItemGameClientData;
import com.drarevik.telrevo.clients.RankingClient;
import com.drarevik.telrevo.utils.ArrayUtils;
import com.drarevik.telrevo.utils.Logs;
import com.drarevik.telrevo.utils.functional.Pred1;

public class AdvertisingWatcher extends ApplicationModule<RankingClient> {
	
	/**
	 * Both keys are read from the external properties in loadProperties.
	 */
	private static final String ADVERTISING_ENABLED_KEY = "advertising_enabled";
	private static final String MAX_LOBBY_IDLE_TIME_KEY = "idle_lobby_ad_time";
	
	/**
	 * A separate preference file versioned by the options version; the login count is stored here.
	 */
	private static final Preferences.PreferenceFile ADVERTISING_INFO_FILE = Preferences.file("AdvertisingInfo", Config.getOptionsVersion());
	/**
	 * Counts lobby arrivals that were not a return from a game; openedApplication adds one on
	 * each.
	 */
	public static final Preferences.IntPreference LOGIN_COUNT = new Preferences.IntPreference(ADVERTISING_INFO_FILE, "advertisingLoginCount", 0);
	/**
	 * When true, the first counted open does not raise the pending reward flag.
	 */
	public static final Preferences.BoolPreference AMAZON_REWARD = new Preferences.BoolPreference(Preferences.FILE_OPTIONS, "amazonReward", false);
	/**
	 * Raised on the first counted open when no reward is recorded; while it is true, every open
	 * requests the reward.
	 */
	public static final Preferences.BoolPreference AMAZON_PENDING_REWARD = new Preferences.BoolPreference(Preferences.FILE_OPTIONS, "amazonPendingReward", false);

	/**
	 * Set once a GameScreen is shown while READY, so the next lobby counts as a finished game
	 * rather than an app open.
	 */
	private boolean inGame;
	/**
	 * The smallest LOGIN_COUNT that allows any advert.
	 */
	private int minLoginCount;
	/**
	 * Compared with the summed frame deltas. It defaults to 60 and can be overridden by the
	 * idle_lobby_ad_time property.
	 */
	private int maxLobbyIdleTime;
	/**
	 * The last-input time seen on the previous lobby frame; it starts at -1 before any lobby frame
	 * is seen.
	 */
	private long storedLastInputTime;
	/**
	 * Sum of lobby frame deltas since the input time last changed.
	 */
	private float idleTime;
	private boolean advertisingEnabled;
	
	/**
	 * Zone codes passed to showAdvert; this class picks only the V2 zones.
	 */
	public static enum AdvertZone {
		LOBBY("lobby"), 
		LOGIN("login"),
		AFTER_GAME("after-game"),
		LOBBY_V2("lobby_v2"), 
		LOGIN_V2("login_v2"),
		AFTER_GAME_V2("after-game_v2"),
		TEST("test");
		
		String code;
		
		AdvertZone(String code) {
			this.code = code;
		}
		
		public String getCode() {
			return code;
		}
	}
	
	public AdvertisingWatcher(PSApplication<? extends RankingClient> app) {
		super(app);
		inGame = false;
		minLoginCount = 3;
		maxLobbyIdleTime = 60;
		storedLastInputTime = -1;
		idleTime = 0;
		// A paid build starts with adverts off and so keeps them off, because every later update
		// ANDs with the current value.
		advertisingEnabled = !Config.PAID_VERSION;
	}
	
	@Override
	public void render(float delta) {
		super.render(delta);
		// Frames outside the lobby neither add to idleTime nor reset it, so its value carries over
		// a visit to another screen.
		if (isInLobby()) {
			long lastInputTime = getApplication().getScreenManager().getLastInputTime();
			// Example: with maxLobbyIdleTime at 60 and frame deltas of 0.5, the 120th frame
			// without new input reaches 60 and shows the LOBBY_V2 advert.
			if (lastInputTime == storedLastInputTime) {
				idleTime += delta;
				if (idleTime >= maxLobbyIdleTime) {
					log(Logs.Level.MSG, "Lobby idle for " + idleTime + "ms, displaying ad");
					idleLobby();
					// idleTime is not zeroed here; the count restarts only when a later frame sees
					// a different lastInputTime.
					getApplication().getScreenManager().resetTimeSinceLastInput();
				}
			}
			else {
				storedLastInputTime = lastInputTime;
				idleTime = 0;
			}
		}
	}
	
	@Override
	public void onScreenShown(BaseScreen newScreen) {
		// Screens shown before the connection is READY are ignored, so neither inGame nor the
		// login count changes then.
		if (getApplication().getConnectionManager().getState() == ConnectionState.READY) {
			if (newScreen instanceof LobbyScreen) {
				// The old value is read before clearing so that this same change can choose
				// between the after-game advert and the login advert.
				boolean wasInGame = inGame;
				inGame = false;
				if(wasInGame) {
					gameFinished();
				}
				else {
					openedApplication();
				}
			} else if(newScreen instanceof GameScreen) {
				inGame = true;
			}
		}
	}

	@Override
	public void onClientStateChanged(ConnectionState oldState, ConnectionState newState) {
		super.onClientStateChanged(oldState, newState);
		// Keyed on the state being left: properties are read when leaving NO_PROPERTIES, and
		// credentials are checked when leaving LOGGED_OUT. On READY, once setupClient has pushed
		// the handler, the advert-hiding items in the inventory are asked for.
		if(oldState == ConnectionState.NO_PROPERTIES) {
			loadProperties();
		}
		if(oldState == ConnectionState.LOGGED_OUT) {
			updateAdvertisingEnabledFromCredentials();
		}
		if(newState == ConnectionState.READY) {
			getApplication().getClient().requestInventory(ItemGameClientData.Item.Scope.LOBBY, ItemGameClientData.Item.EquipmentType.REMOVE_ADS, AdvertisingWatcher.class);
		}
	}
	
	@Override
	public void setupClient() {
		super.setupClient();
		getApplication().getClient().pushHandler(new InventoryHandler());
	}
	
	@Override
	public void cleanClient() {
		super.cleanClient();
		// Removed by class, matching the single InventoryHandler pushed in setupClient.
		getApplication().getClient().removeHandler(InventoryHandler.class);
	}
	
	public boolean isAdvertisingEnabled() {
		return advertisingEnabled;
	}
	
	private void setAdvertisingEnabled(boolean enabled) {
		this.advertisingEnabled = enabled;
	}
	
	private void updateAdvertisingEnabledFromCredentials() {
		// Advertising stays on only if it was already on and the default login service allows it.
		setAdvertisingEnabled(isAdvertisingEnabled() && getApplication().getExternalActions().isAdvertisingEnabled(getApplication().getExternalActions().getDefaultLoginService()));
	}
	
	private void loadProperties() {
		ExternalActions<?> ato = getApplication().getExternalActions();
		try {
			// "60" is used when the property is absent. A non-numeric value is printed and the
			// previous maxLobbyIdleTime is kept.
			String propertyValue = ato.getProperty(MAX_LOBBY_IDLE_TIME_KEY, "60");
			maxLobbyIdleTime = Integer.parseInt(propertyValue);
		}
		catch(NumberFormatException e) {
			e.printStackTrace();
		}
		// The property defaults to false, so when it is absent adverts are turned off for the
		// session.
		setAdvertisingEnabled(isAdvertisingEnabled() && ato.getProperty(ADVERTISING_ENABLED_KEY, false));
	}
	
	private void tryShowAdvert(AdvertZone zone) {
		if(isAdvertisingEnabled()) {
			// Example: the third counted open brings LOGIN_COUNT to 3, which meets minLoginCount
			// 3, so the LOGIN_V2 advert on that open is the first one shown.
			int loginCount = Preferences.prefs().get(LOGIN_COUNT);
			if(loginCount >= minLoginCount) {
				log(Logs.Level.MSG, "loginCount = %d >= %d, showing advert", loginCount, minLoginCount);
				getApplication().getExternalActions().showAdvert(zone);
			}
			else {
				log(Logs.Level.MSG, "loginCount = %d < %d, not showing advert", loginCount, minLoginCount);
			}
		} else {
			log("Advertising is not enabled");
		}
	}
	
	private BaseScreen<?> getCurrentScreen() {
		return getApplication().getScreenManager().getCurrentScreen();
	}
	
	private boolean isInLobby() {
		return getCurrentScreen() instanceof LobbyScreen;
	}
	
	private boolean isAmazonRewardableVersion() {
		return Config.ENVIRONMENT == Config.Environment.AMAZON;
	}
	
	private void openedApplication() {
		log(Logs.Level.MSG, "openedApplication()");
		if (isAmazonRewardableVersion()) {
			amazonRewardableVersion();
		}
		log(Logs.Level.MSG, "requestCampaingList()");
		getApplication().getClient().requestCampaignList();
		// The count is raised before tryShowAdvert, so this open already counts toward
		// minLoginCount.
		Preferences.prefs().set(LOGIN_COUNT, Preferences.prefs().get(LOGIN_COUNT) + 1);
		tryShowAdvert(AdvertZone.LOGIN_V2);
	}
	
	private void amazonRewardableVersion() {
		// The pending flag can be raised only on the very first counted open, while the count is
		// still 0 before the increment below, and only when no reward is recorded.
		if (Preferences.prefs().get(LOGIN_COUNT) == 0 && !Preferences.prefs().get(AMAZON_REWARD)) {
			Preferences.prefs().set(AMAZON_PENDING_REWARD, true);
		}
		if (Preferences.prefs().get(AMAZON_PENDING_REWARD)) {
			// The reward key depends on whether the build is the paid one.
			String rewardAction = "amazon.installation." + 
					((Config.PAID_VERSION)? "paidversion" : "freeversion");
			getApplication().getClient().requestHaveRewardActionAmazon(rewardAction, 1);
		}
	}
	
	private void idleLobby() {
		tryShowAdvert(AdvertZone.LOBBY_V2);
	}
	
	private void gameFinished() {
		tryShowAdvert(AdvertZone.AFTER_GAME_V2);
	}
	
	private class InventoryHandler extends ItemGameClient.InventoryHandler {

		@Override
		public void handle(final ItemGameClientData.Item.Scope scope, final ItemGameClientData.InventoryItem[] inventory, final Pred1<Class<?>> isRequester) {
			// Inventory replies meant for other requesters are ignored.
			if (isRequester.apply(AdvertisingWatcher.class)) {
				log(Logs.Level.MSG, "Received Inventory");
				// Adverts stay off while an item that hides them is in use
				setAdvertisingEnabled(
						isAdvertisingEnabled() && 
						ArrayUtils.any(inventory, new Pred1<ItemGameClientData.InventoryItem>() {
							@Override
							public Boolean apply(ItemGameClientData.InventoryItem item) {
								// An item counts only if its equipment types include the hide tag
								// and it is in use; one such item is enough to turn adverts off.
								return (item.item.equipmentTypes.contains("lobby.publi.hide") && item.isBeingUsed);
							}
						})
						== false
					);
				log(Logs.Level.MSG, "advertisingEnabled <- %s", isAdvertisingEnabled());
			}
		}
		
	}
	
}
