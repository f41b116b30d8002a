// Stands in for the game platform's HTTPS API (own code written from the game's callers).
package com.drarevik.telrevo.stubs.server;

import static com.drarevik.telrevo.stubs.server.StandInServers.reply;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Accounts, cookie sessions and error codes, kept in memory. Paths: {@code /api/platform/...},
 * {@code /facebook/game/...} (device properties, sfsConfig.xml, token login), avatar pictures,
 * payment confirmation (never approved) and static content.
 */
final class PlatformApi {

	// Error codes of the credentials JSON
	static final int EXPIRED_TOKEN = 1, INVALID_TOKEN = 2, USER_CREATION_ERROR = 3, INVALID_USER_PASSWORD = 6,
			INVALID_SESSION = 7, REPEATED_EMAIL = 8, INVALID_REGISTRATION_DATA = 9;
	static final String COOKIE = "JSESSIONID";

	static final class Account {
		final long id;
		/** The sign-in service's user id once signed in with it (or linked), else a platform number. */
		long platformId;
		final String email, nick, password, gender;
		final boolean facebook;
		/** The game server password handed out in the credentials JSON. */
		final String gamePassword;
		int coins = 5000, credits = 20, played, won;
		long points;

		Account(long id, String email, String nick, String password, String gender, boolean facebook, String gamePassword) {
			this.id = id;
			this.platformId = 100000 + id;
			this.email = email;
			this.nick = nick;
			this.password = password;
			this.gender = gender;
			this.facebook = facebook;
			this.gamePassword = gamePassword;
		}
	}

	private final SecureRandom random = new SecureRandom();
	private final Map<String, Account> byEmail = new HashMap<>(), byNick = new HashMap<>(), byToken = new HashMap<>(),
			sessions = new HashMap<>();
	private long nextId = 1001;

	void install(HttpsServer s) {
		s.createContext("/api/platform/", this::platform);
		s.createContext("/facebook/game/", this::game);
		s.createContext("/api/game/", ex -> reply(ex, 200, "image/png", png(ex, avatarColor(ex.getRequestURI().getPath()))));
		s.createContext("/api/payment/", ex -> {
			ex.getRequestBody().readAllBytes();
			reply(ex, "application/json", "{\"consume\":\"false\"}");
		});
		s.createContext("/pre/", ex -> reply(ex, 200, "image/png", png(ex, Color.LIGHT_GRAY)));
		s.createContext("/pro/", ex -> reply(ex, 200, "image/png", png(ex, Color.LIGHT_GRAY)));
	}

	synchronized Account account(long id) {
		for (Account a : byNick.values()) if (a.id == id) return a;
		return null;
	}

	synchronized Account bySignInId(long signInId) {
		for (Account a : byNick.values()) if (a.platformId == signInId) return a;
		return null;
	}

	/** The account of the sign-in service's user, made on first use. */
	synchronized Account signInAccount(long signInId, String name) {
		Account a = bySignInId(signInId);
		if (a == null) {
			a = add(null, name, token(), "UNDEFINED", true);
			a.platformId = signInId;
		}
		return a;
	}

	/** The account a game server login names, if its password is the one handed out. */
	synchronized Account gameLogin(String nick, String password) {
		Account a = nick == null ? null : byNick.get(nick.toLowerCase());
		return a != null && a.gamePassword.equals(password) ? a : null;
	}

	private void platform(HttpExchange ex) throws IOException {
		String[] p = ex.getRequestURI().getPath().split("/");
		Map<String, String> q = StandInServers.query(ex);
		String op = p.length > 3 ? p[3] : "";
		String body;
		synchronized (this) {
			Account session = sessions.get(cookie(ex));
			switch (op) {
				case "status":
					// only an e-mail login's session: a sign-in token login keeps no platform session
					body = StandInServers.sessionExpired && session != null ? error(EXPIRED_TOKEN, "Session expired")
							: session == null || session.facebook ? error(INVALID_SESSION, "No session") : credentials(ex, session, q);
					break;
				case "login": {
					Account a = byEmail.get(q.getOrDefault("email", "").toLowerCase());
					body = a == null || a.facebook || !a.password.equals(q.get("password"))
							? error(INVALID_USER_PASSWORD, "Wrong e-mail or password") : credentials(ex, a, q);
					break;
				}
				case "register":
					body = register(ex, q);
					break;
				case "recover":
					StandInServers.recovery = q.get("email");
					body = byEmail.containsKey(q.getOrDefault("email", "").toLowerCase()) ? "{\"result\":\"ok\"}"
							: error(INVALID_REGISTRATION_DATA, "Unknown e-mail");
					break;
				case "logout":
					body = sessions.remove(cookie(ex)) != null ? "{\"result\":\"ok\"}" : error(INVALID_SESSION, "No session");
					break;
				default:
					reply(ex, 404, "text/plain", new byte[0]);
					return;
			}
		}
		reply(ex, "application/json", body);
	}

	private String register(HttpExchange ex, Map<String, String> q) {
		String email = q.getOrDefault("email", ""), nick = q.getOrDefault("username", "").trim(),
				pass = q.getOrDefault("password", "");
		if (!email.matches("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}") || nick.isEmpty()
				|| pass.length() < 5 || !pass.matches("^(?=.*[0-9])(?=.*[a-z]).{2,}$"))
			return error(INVALID_REGISTRATION_DATA, "Invalid registration data");
		if (byEmail.containsKey(email.toLowerCase())) return error(REPEATED_EMAIL, "E-mail already registered");
		if (byNick.containsKey(nick.toLowerCase())) return error(USER_CREATION_ERROR, "Nickname already taken");
		String gender = q.getOrDefault("gender", "UNDEFINED");
		return credentials(ex, add(email, nick, pass, gender.equals("MALE") || gender.equals("FEMALE") ? gender : "UNDEFINED", false), q);
	}

	private Account add(String email, String nick, String pass, String gender, boolean facebook) {
		Account a = new Account(nextId++, email, nick, pass, gender, facebook, token());
		if (email != null) byEmail.put(email.toLowerCase(), a);
		byNick.put(nick.toLowerCase(), a);
		return a;
	}

	private void game(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String[] p = path.split("/");
		if (p.length >= 6 && p[3].equals("token")) {
			String body;
			synchronized (this) {
				body = tokenLogin(ex, p[4], p[5]);
			}
			reply(ex, "application/json", body);
		} else if (path.endsWith("/deviceProperty/android")) {
			reply(ex, "application/json", deviceProperties());
		} else if (path.endsWith("/sfsConfig.xml")) {
			reply(ex, "text/xml", StandInServers.maintenance ? "ko" : "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<config><ip>"
					+ StandInServers.GAME_HOST + "</ip><port>" + StandInServers.GAME_PORT + "</port><zone>Domino</zone>"
					+ "<httpPort>8080</httpPort><blueBoxPollingRate>750</blueBoxPollingRate></config>\n");
		} else {
			reply(ex, 404, "text/plain", new byte[0]);
		}
	}

	/** The sign-in service's token; one account per token. */
	private String tokenLogin(HttpExchange ex, String token, String expiry) {
		long expires;
		try {
			expires = Long.parseLong(expiry);
		} catch (NumberFormatException e) {
			return error(INVALID_TOKEN, "Invalid token");
		}
		if (token.isEmpty() || token.equals("null")) return error(INVALID_TOKEN, "Invalid token");
		if (StandInServers.sessionExpired || expires < System.currentTimeMillis()) return error(EXPIRED_TOKEN, "Token expired");
		Account a = byToken.get(token), session = sessions.get(cookie(ex));
		if (token.equals(LobbyCommands.SIGN_IN_TOKEN) && session != null && !session.facebook) {
			// Linking: the sign-in stand-in's user moves to the e-mail account of the live session.
			if (a != null && a != session) a.platformId = 100000 + a.id;
			a = session;
			a.platformId = LobbyCommands.SIGN_IN_USER;
		} else if (a == null) {
			a = token.equals(LobbyCommands.SIGN_IN_TOKEN) ? signInAccount(LobbyCommands.SIGN_IN_USER, LobbyCommands.SIGN_IN_NAME)
					: add(null, "Player" + nextId, token(), "UNDEFINED", true);
		}
		byToken.put(token, a);
		return credentials(ex, a, StandInServers.query(ex));
	}

	/** The advert zones: each holds, as a string, its JSON array of filter and platforms pairs. */
	private static final String ADVERTISING = "{" + String.join(",", java.util.stream.Stream.of("login", "after-game", "lobby",
			"login_v2", "after-game_v2", "lobby_v2", "test").map(z -> quote(z) + ":" + quote("[{\"platforms\":[\"CHARTBOOST\",\"ADCOLONY\",\"GALTAFEN\"]}]")).toList()) + "}";

	private static String deviceProperties() {
		String[][] props = {
				{"log_enabled", "true"}, {"advertising_enabled", "true"}, {"advertising", ADVERTISING},
				{"idle_lobby_ad_time", String.valueOf(AdServer.idleLobbyAdTime)}, {"fortumo_enabled", String.valueOf(LobbyCommands.fortumo)},
				{"trialpay_enabled", String.valueOf(LobbyCommands.trialpay)},
				{"token_ads_video_reward_enabled", String.valueOf(AdServer.videoReward)}, {"amazon_lobby_video_reward_enabled", "false"},
				{"interactive_media_skip_ad_time", "0"}, {"interactive_media_enable_middle_touch_time", "2000"},
				{"static_content_server_url", "https://static.cdn.example:" + StandInServers.PLATFORM_PORT}};
		StringBuilder sb = new StringBuilder("[");
		for (String[] p : props) sb.append(sb.length() > 1 ? "," : "").append("{\"code\":").append(quote(p[0]))
				.append(",\"value\":").append(quote(p[1])).append('}');
		return sb.append(']').toString();
	}

	/** Opens a session (cookie) for the account and answers its credentials. */
	private String credentials(HttpExchange ex, Account a, Map<String, String> q) {
		String old = cookie(ex);
		if (!a.equals(sessions.get(old))) {
			sessions.remove(old);
			String s = token();
			sessions.put(s, a);
			ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + s + "; Path=/");
		}
		return "{\"username\":" + quote(a.nick) + ",\"password\":" + quote(a.gamePassword) + ",\"locale\":"
				+ quote(q.getOrDefault("locale", "en_US")) + ",\"gender\":" + quote(a.gender)
				+ ",\"environment\":\"ANDROID\",\"authType\":\"" + (a.facebook ? 1 : 0) + "\",\"showPubli\":true}";
	}

	private static String cookie(HttpExchange ex) {
		for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
			for (String c : header.split(";")) {
				String[] kv = c.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals(COOKIE)) return kv[1];
			}
		return "";
	}

	private String token() {
		return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
	}

	private static String error(int code, String msg) {
		return "{\"error\":" + quote(msg) + ",\"errorCode\":\"" + code + "\"}";
	}

	private static String quote(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') sb.append('\\').append(c);
			else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
			else sb.append(c);
		}
		return sb.append('"').toString();
	}

	private static Color avatarColor(String path) {
		return Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
	}

	/** A plain picture of the asked size (query width, height; 64 by default). */
	private static byte[] png(HttpExchange ex, Color color) throws IOException {
		Map<String, String> q = StandInServers.query(ex);
		int w = size(q.get("width")), h = size(q.get("height"));
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, w, h);
		g.setColor(color.darker());
		g.fillOval(w / 4, h / 8, w / 2, h / 2);
		g.fillOval(w / 8, h * 5 / 8, w * 3 / 4, h * 3 / 4);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static int size(String s) {
		try {
			return Math.max(1, Math.min(512, Integer.parseInt(s)));
		} catch (RuntimeException e) {
			return 64;
		}
	}
}
