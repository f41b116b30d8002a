package com.drarevik.telrevo.android.gfx;

import com.drarevik.telrevo.clients.RankingClient;
import com.drarevik.telrevo.utils.Str;

public class Config {
	/**
	 * Routing each flag through suppressWarnings means it is not a compile-time constant. Java
	 * then does not inline it into other classes, and branches on it are not reported as dead
	 * code.
	 */
	public static final boolean					RELEASE				= suppressWarnings(true);
	public static final boolean					PAID_VERSION		= suppressWarnings(false);
	public static final Environment				ENVIRONMENT			= suppressWarnings(Environment.ANDROID);
	public static final Affiliate				AFFILIATE			= suppressWarnings(Affiliate.NONE);
	public static final boolean					USE_EXPANSION_FILE	= suppressWarnings(false);

	private static int							clientVersion				= 0;
	private static int							gameClientVersion			= 0;
	private static String						serverApiGameName			= null;

	private static String						facebookGameNameDev			= null;
	private static String						facebookGameNameDemo		= null;
	private static String						facebookGameNameProd		= null;

	private static String						staticContentServerUrl		= null;

	public static final float					FRAMERATE					= 30;

	private static TargetVersion				target						= null;
	private static ExternalActions<?>	externalActions				= null;

	private static String						defaultGameHostProd			= "game2.gameserver.example";
	
	
	/**
	 * Identity function, used only to keep initializers out of constant folding.
	 */
	public static <T> T suppressWarnings(T x) {
		return x;
	}
	
	
	/**
	 * Each part must be at most 99, so each one fits two decimal digits. Example: 1.2.3 packs to
	 * (1*100+2)*100+3 = 10203, and the largest value is 999999.
	 */
	public static int versionNumber(int maj, int min, int rev) {
		final int	max	= 99;
		if ((maj > max) || (min > max) || (rev > max)) {
			throw new IllegalArgumentException(Str.fmt("Version number out of range (0-%d): %d.%d.%d)", max, maj, min, rev));
		} else {
			return (maj * 100 + min) * 100 + rev;
		}
	}
	
	public static int getClientVersion() {
		return clientVersion;
	}
	public static void setClientVersion(int maj, int min, int rev) {
		clientVersion = versionNumber(maj, min, rev);
	}
	public static int getGameClientVersion() {
		return gameClientVersion;
	}
	public static void setGameClientVersion(int maj, int min, int rev) {
		gameClientVersion = versionNumber(maj, min, rev);
	}
	public static int getOptionsVersion() {
		return 1;
	}
	public static int getCacheVersion() {
		return 2;
	}
	
	/**
	 * Maps a round-trip time to a level: above 500 gives 0, 301 to 500 gives 1, and 300 or less
	 * gives 2. Both boundaries fall into the better level.
	 */
	public static int lagRate(long rtt) {
		return (rtt > 500L) ? 0 : ((rtt > 300L) ? 1 : 2);
	}
	
	public static String getServerApiGameName() {
		return serverApiGameName;
	}
	public static void setServerApiGameName(String gameName) {
		serverApiGameName = gameName;
	}
	
	/**
	 * Switching on a null target throws NullPointerException, so call this only after init has set
	 * the target.
	 */
	public static String getFacebookGameName() {
		String gameName = null;
		switch (getTargetVersion()) {
			case DEV:
				gameName = facebookGameNameDev;
				break;
			case DEMO:
				gameName = facebookGameNameDemo;
				break;
			case PROD:
				gameName = facebookGameNameProd;
				break;
			default:
				gameName = null;
				break;
		}
		return gameName;
	}
	public static void setFacebookGameNames(String gameNameDev, String gameNameDemo, String gameNameProd) {
		facebookGameNameDev		= gameNameDev;
		facebookGameNameDemo	= gameNameDemo;
		facebookGameNameProd	= gameNameProd;
	}
	
	/** @return The static content server URL, or null for an unknown target. */
	public static String getStaticContentHost() {
		// Read from properties once and cached, so later property changes are not picked up. This
		// needs init to have set externalActions first.
		if (staticContentServerUrl == null) {
			staticContentServerUrl = externalActions.getProperty("static_content_server_url", "http://static.cdn.example");
		}
		
		String host = null;
		switch (getTargetVersion()) {
			case DEV:
			case DEMO:
			case PROD:
				host = staticContentServerUrl;
				break;
			default:
				host = null;
				break;
		}
		return host;
	}
	/** @return The path to the static content directory, like "pre" or "pro", or null for an unknown target. */
	public static String getStaticContentRoot() {
		String root = null;
		switch (getTargetVersion()) {
			case DEV:
			case DEMO:
				root = "pre";
				break;
			case PROD:
				root = "pro";
				break;
			default:
				root = null;
				break;
		}
		return root;
	}
	/** @return The resolution directory for static content, like "mobile", "mobilehd" or "tablethd". */
	public static String getStaticContentResolutionDir() {
		// Chosen by stage width: 2048 or more gives tablethd, 1136 to 2047 gives mobilehd, and
		// anything else stays mobile. For example, 1920 gives mobilehd.
		String resolutionDir = "mobile";
		try {
			float hor = PSApplication.getInstance().getScreenManager().getCurrentScreen().getStage().getWidth();
			if (hor >= 2048) {
				resolutionDir = "tablethd";
			} else if (hor >= 1136) {
				resolutionDir = "mobilehd";
			}
		} catch (NullPointerException e) {
			// It's ok if this hasn't been initialized yet, still getting content is important.
		}
		return resolutionDir;
	}
	/** @return The full URL for the given static content file path, relative to the content root. */
	public static String getStaticContentUrl(String path) {
		// Example on PROD: host/pro/path.
		return Str.fmt("%s/%s/%s", getStaticContentHost(), getStaticContentRoot(), path);
	}
	/** @return The full URL for the given static content file path, found in the mobile folder and the path is to the folder NOT the image. */
	public static String getStaticContentMobileUrl(String path) {
		// Example on PROD with width 1136 and path "icons/a": host/pro/icons/a/mobilehd/image.png.
		return Str.fmt("%s/%s/%s/%s/image.png", getStaticContentHost(), getStaticContentRoot(), path, getStaticContentResolutionDir());
	}
	
	/** @return The Tomcat host for the current target, or null for an unknown target. */
	public static String getTomcatHost() {
		String host = null;
		// Reads the field directly, so a null target throws NullPointerException here too.
		switch (target) {
			case DEV:
				host = "192.168.20.1";
				break;
			case DEMO:
				host = "demo.gameserver.example";
				break;
			case PROD:
				host = "game.gameserver.example";
				break;
			default:
				host = null;
				break;
		}
		return host;
	}

	/** @return The Tomcat port, or -1 for an unknown target. */
	public static int getTomcatPort() {
		int port = -1;
		switch (target) {
			// The default label falls through into the DEV case and shares port 9443.
			default:
			case DEV:
				port = 9443;
				break;
			case DEMO:
				port = 8443;
				break;
			case PROD:
				port = 443;
				break;
		}
		return port;
	}

	/** @return The game server host for the current target, or null for an unknown target. */
	public static String getGameHost() {
		String host = null;
		switch (target) {
			case DEV:
				host = "192.168.20.19";
				break;
			case DEMO:
				host = "demo.gameserver.example";
				break;
			case PROD:
				// Only the PROD game host can be replaced at runtime, through
				// setDefaultGameHostProd.
				host = defaultGameHostProd;
				break;
			default:
				host = null;
				break;
		}
		return host;
	}

	/** @return The Game server port, or -1 for an unknown target. */
	public static int getGamePort() {
		int port = -1;
		switch (target) {
			case DEV:
				port = 9933;
				break;
			case DEMO:
				port = 443;
				break;
			case PROD:
				port = 443;
				break;
			default:
				port = -1;
				break;
		}
		return port;
	}
	
	public static void setDefaultGameHostProd(String host) {
		defaultGameHostProd = host;
	}
	
	public static int getDeviceType() {
		return 1;
	}
	
	public static TargetVersion getTargetVersion() {
		return target;
	}
	/**
	 * Must run before any getter that reads target or externalActions. externalActions is replaced
	 * on every call, but a target that is already set is kept.
	 */
	static <ClientType extends RankingClient> void init(PSApplication<ClientType> app) {
		externalActions = app.getExternalActions();
		if (getTargetVersion() == null) {
			target = externalActions.retrieveTargetVersion();
		}
	}
	
	
	/**
	 * Static-only holder, never instantiated.
	 */
	private Config() {}
	
	
	public static enum TargetVersion {
		DEMO,
		DEV,
		PROD,
	}
	
	
	public static enum Environment {
		AMAZON("amazon"), SAMSUNG("samsung"), ANDROID("android");
		
		private String code;
		
		private Environment(String code) {
			this.code = code;
		}
		
		public String getCode() {
			return code;
		}
	}

	
	public static enum Affiliate {
		/**
		 * NONE has no id, which is why id is a boxed Integer and may be null.
		 */
		NONE(null);
		
		public final Integer id;

		Affiliate(Integer id) {
			this.id = id;
		}
	};
}
