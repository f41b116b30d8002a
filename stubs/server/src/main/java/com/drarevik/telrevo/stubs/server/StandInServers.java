// Stands in for the game's servers, on this machine only: the game platform's HTTPS API and the
// SmartFox game server with its domino extension (own code written from the game's callers).
package com.drarevik.telrevo.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the game's servers, one program: the game platform API over HTTPS on
 * {@link #PLATFORM_PORT} ({@link PlatformApi}) and the SmartFox game server on {@link #GAME_PORT}
 * ({@link GameServer}, games in {@link DominoTable}). Port 443 is left for the ad server and the
 * billing stand-ins, which add their handlers through {@link #https(int)}.
 *
 * <p>Run alone with {@link #main}; tests call {@link #start()} and {@link #stop()} in-process and
 * may flip the switches below. The certificate (a SAN for every stand-in host name) is made with
 * keytool during the Maven build and read from the class path.
 */
public final class StandInServers {

	public static final int PLATFORM_PORT = 8443;
	public static final int GAME_PORT = 9933;
	/** Host name of the game server in sfsConfig.xml; the hosts file maps it here. */
	public static final String GAME_HOST = "demo.gameserver.example";
	public static final String KEYSTORE_PASSWORD = "changeit";

	/** Switch: sfsConfig.xml answers {@code ko}, the platform's maintenance mark. */
	public static volatile boolean maintenance;
	/** Switch: minimum client versions sent at game login ({@code minDeviceVersion}); -1 sends none. */
	public static volatile int minClientVersion = -1;
	/** Switch: as above for {@code minDeviceGameVersion}. */
	public static volatile int minGameClientVersion = -1;
	/** Switch: sessions and tokens are answered as expired (error code 1). */
	public static volatile boolean sessionExpired;
	/** The e-mail of the last password recovery asked for, for tests to read. */
	public static volatile String recovery;
	/** Switch: seed of each new game's deals and computer players' choices; -1 leaves them random. */
	public static volatile long seed = -1;
	/** Switch: what every double or nothing play gives (null: even odds). */
	public static volatile Boolean doubleOrNothingWins;

	private static final Map<Integer, HttpsServer> servers = new HashMap<>();
	private static ExecutorService httpThreads;
	private static PlatformApi platform;
	private static GameServer game;

	private StandInServers() {
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("Stand-in servers: platform API https://" + GAME_HOST + ":" + PLATFORM_PORT
				+ ", game server " + GAME_HOST + ":" + GAME_PORT);
		Thread.currentThread().join();
	}

	/** Starts every server with fresh accounts and rooms; does nothing if already started. */
	public static synchronized void start() throws IOException {
		if (game != null) return;
		maintenance = false;
		sessionExpired = false;
		minClientVersion = -1;
		minGameClientVersion = -1;
		seed = -1;
		doubleOrNothingWins = null;
		httpThreads = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in-https");
			t.setDaemon(true);
			return t;
		});
		platform = new PlatformApi();
		platform.install(https(PLATFORM_PORT));
		new NPayServer().install(https(443));
		AdServer.install(https(443));
		game = new GameServer(GAME_PORT, platform);
	}

	public static synchronized void stop() {
		if (game == null) return;
		game.stop();
		AdServer.stop();
		for (HttpsServer s : servers.values()) s.stop(0);
		servers.clear();
		httpThreads.shutdownNow();
		game = null;
		platform = null;
	}

	/** Switch: closes every game server connection (the client sees a lost connection). */
	public static synchronized void dropGameConnections() {
		if (game != null) game.dropAll();
	}

	/** Switch: sets the coins of every account in the game server and sends them its user variables. */
	public static synchronized void setCoins(int coins) {
		if (game != null) game.setCoins(coins);
	}

	/** The HTTPS server on that port, made and started on first use; add handlers with createContext. */
	public static synchronized HttpsServer https(int port) throws IOException {
		HttpsServer s = servers.get(port);
		if (s == null) {
			s = HttpsServer.create(new InetSocketAddress(port), 0);
			s.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
			s.setExecutor(httpThreads);
			s.start();
			servers.put(port, s);
		}
		return s;
	}

	private static SSLContext sslContext() throws IOException {
		try (InputStream in = StandInServers.class.getResourceAsStream("/standin-tls/server.p12")) {
			if (in == null) throw new IOException("standin-tls/server.p12 missing: build stubs/server with Maven");
			KeyStore ks = KeyStore.getInstance("PKCS12");
			ks.load(in, KEYSTORE_PASSWORD.toCharArray());
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, KEYSTORE_PASSWORD.toCharArray());
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(kmf.getKeyManagers(), null, null);
			return ctx;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	// Helpers for handlers

	public static Map<String, String> query(HttpExchange ex) {
		Map<String, String> q = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String kv : raw.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
		return q;
	}

	public static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) ex.getResponseBody().write(body);
		ex.close();
	}

	public static void reply(HttpExchange ex, String type, String body) throws IOException {
		reply(ex, 200, type, body.getBytes(StandardCharsets.UTF_8));
	}
}
