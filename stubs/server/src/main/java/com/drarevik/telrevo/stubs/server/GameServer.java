// Stands in for the SmartFox game server and its lobby extension (own code written from the game's
// callers), speaking the framing of stubs/sfs (com.smartfoxserver.v2.protocol.Wire).
package com.drarevik.telrevo.stubs.server;

import com.drarevik.telrevo.stubs.server.PlatformApi.Account;
import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.smartfoxserver.v2.protocol.Wire;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Connections, login, the lobby, rooms and the lobby commands. Every request and timer runs on one
 * loop thread, so rooms and tables need no locks; only {@code ping} is answered on the reader thread.
 * Computer players are users without a connection.
 */
final class GameServer {

	static final int GAME_ID = 1, MIN_BET = 10, DEFAULT_BET = 100, DON_MAX_REPEAT = 3;
	private static final String[] BOT_NAMES = {"Alba", "Bruno", "Clara", "Dario", "Elsa", "Fermin", "Gala", "Hugo"};

	final class Conn {
		final Socket socket;
		private final OutputStream out;
		User user;

		Conn(Socket socket) throws IOException {
			this.socket = socket;
			out = new BufferedOutputStream(socket.getOutputStream());
		}

		synchronized void send(ISFSObject msg) {
			try {
				Wire.write(out, msg);
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	static final class User {
		final int id;
		final String name;
		final long globalId, platformId;
		final Conn conn;
		final Account acct;
		Room room;
		/** Double or nothing: coins at stake (0: none) and plays so far. */
		int donStake, donTries;

		User(int id, String name, long globalId, long platformId, Conn conn, Account acct) {
			this.id = id;
			this.name = name;
			this.globalId = globalId;
			this.platformId = platformId;
			this.conn = conn;
			this.acct = acct;
		}

		boolean bot() {
			return conn == null;
		}
	}

	static final class Room {
		final int id, max;
		final String name;
		final boolean game;
		final List<User> users = new ArrayList<>();
		DominoTable table;

		Room(int id, String name, boolean game, int max) {
			this.id = id;
			this.name = name;
			this.game = game;
			this.max = max;
		}
	}

	final Random random = new Random();
	private final ServerSocket server;
	private final ScheduledExecutorService loop;
	private final PlatformApi platform;
	final Set<Conn> conns = ConcurrentHashMap.newKeySet();
	private final Map<Integer, Room> rooms = new HashMap<>();
	final Room lobby;
	private final LobbyCommands commands;
	private int nextUser = 1, nextRoom = 1;

	GameServer(int port, PlatformApi platform) throws IOException {
		this.platform = platform;
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(port));
		loop = Executors.newSingleThreadScheduledExecutor(r -> daemon(r, "stand-in-game"));
		lobby = new Room(nextRoom++, "Lobby", false, 1000);
		rooms.put(lobby.id, lobby);
		commands = new LobbyCommands(this, platform);
		daemon(this::accept, "stand-in-game-accept").start();
	}

	private static Thread daemon(Runnable r, String name) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		return t;
	}

	void stop() {
		try {
			server.close();
		} catch (IOException e) {
			// already closed
		}
		dropAll();
		loop.shutdownNow();
	}

	void dropAll() {
		for (Conn c : conns) c.close();
	}

	/** Runs r on the loop thread after ms milliseconds. */
	void later(long ms, Runnable r) {
		try {
			loop.schedule(() -> run(r), ms, TimeUnit.MILLISECONDS);
		} catch (RuntimeException e) {
			// stopped
		}
	}

	private static void run(Runnable r) {
		try {
			r.run();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	private void accept() {
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				s.setTcpNoDelay(true);
				daemon(() -> serve(s), "stand-in-game-conn").start();
			} catch (IOException e) {
				// closed or failed: the loop condition decides
			}
		}
	}

	private void serve(Socket s) {
		Conn c;
		try {
			c = new Conn(s);
		} catch (IOException e) {
			return;
		}
		conns.add(c);
		try (InputStream in = new BufferedInputStream(s.getInputStream())) {
			ISFSObject m;
			while ((m = Wire.read(in)) != null) {
				final ISFSObject msg = m;
				if ("ping".equals(msg.getUtfString("t"))) c.send(msg("pong"));
				else later(0, () -> handle(c, msg));
			}
		} catch (IOException e) {
			// connection lost
		} finally {
			c.close();
			later(0, () -> {
				conns.remove(c);
				if (c.user != null) leave(c.user);
			});
		}
	}

	private void handle(Conn c, ISFSObject m) {
		switch (m.getUtfString("t")) {
			case "login":
				login(c, m);
				break;
			case "logout":
				if (c.user != null) leave(c.user);
				c.user = null;
				c.send(msg("logout"));
				break;
			case "ext":
				if (c.user != null)
					ext(c.user, m.getUtfString("cmd"), m.containsKey("params") ? m.getSFSObject("params") : new SFSObject());
				break;
			default:
				break;
		}
	}

	private void login(Conn c, ISFSObject m) {
		Account a = platform.gameLogin(m.getUtfString("user"), m.getUtfString("pass"));
		if (a == null || c.user != null) {
			ISFSObject e = msg("loginError");
			e.putUtfString("msg", a == null ? "Invalid user name or password" : "Already logged in");
			e.putShort("code", (short) 2);
			c.send(e);
			return;
		}
		for (Conn o : conns) {
			if (o != c && o.user != null && o.user.acct == a) {
				leave(o.user);
				o.user = null;
				o.close();
			}
		}
		User u = new User(nextUser++, a.nick, a.id, a.platformId, c, a);
		c.user = u;
		ISFSObject r = msg("login");
		r.putSFSObject("user", userObj(u));
		r.putSFSObject("data", loginData(a));
		c.send(r);
		// the user variables come before the lobby's room join: the client's version gate and its
		// "client ready" run on the first variables while the connection's handlers are still set
		pushUserVars(u);
		move(u, lobby);
	}

	private ISFSObject loginData(Account a) {
		ISFSObject d = new SFSObject();
		d.putBool("ab", true);
		d.putInt("ts", DominoTable.START_MS);
		d.putShort("vi", (short) GAME_ID);
		d.putInt("mc", MIN_BET);
		commands.bonusTimes(a, d);
		d.putIntArray("rls", List.of(0, 1, 5, 10, 20, 50));
		d.putIntArray("ro", List.of(1, 3, 0, 100));
		d.putUtfString("co", "ES");
		d.putBool("valid", true);
		if (!a.gender.equals("UNDEFINED")) d.putByte("g", (byte) (a.gender.equals("MALE") ? 1 : 2));
		if (StandInServers.minClientVersion >= 0) d.putInt("minDeviceVersion", StandInServers.minClientVersion);
		if (StandInServers.minGameClientVersion >= 0) d.putInt("minDeviceGameVersion", StandInServers.minGameClientVersion);
		return d;
	}

	void ext(User u, String cmd, ISFSObject p) {
		DominoTable table = u.room == null ? null : u.room.table;
		switch (cmd) {
			case "lobby.ping": {
				ISFSObject r = new SFSObject();
				r.putInt("u", (int) conns.stream().filter(c -> c.user != null).count());
				r.putInt("r", (int) rooms.values().stream().filter(x -> x.table != null && x.table.running()).count());
				r.putInt("cg", commands.pendingGifts(u.acct));
				ext(u, "lobby.pong", r, null);
				break;
			}
			case "lobby.timeserver": {
				ISFSObject r = new SFSObject();
				r.putLong("t", System.currentTimeMillis());
				ext(u, cmd, r, null);
				break;
			}
			case "lobby.userVariables": {
				Long id = p.getLong("id");
				User o = u.room == null || id == null ? u : u.room.users.stream().filter(x -> x.globalId == id).findFirst().orElse(u);
				if (o == u) pushUserVars(u);
				else seatVars(u, o);
				break;
			}
			case "room.play": // a refused quick play or play again is a refused join (room.join) to the client
				newGame(u, "room.join", opt(p, "numUsers", 4), opt(p, "coins", DEFAULT_BET), 1, 0, null, List.of());
				break;
			case "room.new": {
				int mp = opt(p, "maxPoints", 0);
				newGame(u, cmd, opt(p, "numUsers", 2), opt(p, "coins", DEFAULT_BET), opt(p, "rounds", mp > 0 ? 0 : 1), mp,
						p.getUtfString("nameRoom"), List.of());
				break;
			}
			case "room.repeat":
				if (table != null) newGame(u, "room.join", table.n, table.bet, table.rounds, table.maxPoints, null, List.of());
				break;
			case "room.lobby":
				if (u.room != lobby) move(u, lobby);
				break;
			case "lobby.message":
				chat(u, p.getUtfString("m"));
				break;
			case "doubleOrNothing.status": {
				ISFSObject r = new SFSObject();
				r.putInt("maxRepeat", u.donStake > 0 ? DON_MAX_REPEAT : 0);
				r.putInt("nextWin", u.donStake);
				ext(u, cmd, r, u.room);
				break;
			}
			case "doubleOrNothing.execute":
				doubleOrNothing(u, Boolean.TRUE.equals(p.getBool("play")));
				break;
			default:
				if (!commands.handle(u, cmd, p) && table != null) table.request(u, cmd, p);
				break;
		}
	}

	private static int opt(ISFSObject p, String key, int def) {
		Integer v = p.getInt(key);
		return v == null ? def : v;
	}

	/** A game room for u (seat 0), the guests and computer players; the guests' bets are not checked. */
	void newGame(User u, String cmd, int n, int bet, int rounds, int maxPoints, String name, List<User> guests) {
		n = Math.max(2, Math.min(4, n));
		bet = Math.max(MIN_BET, bet);
		if (bet > u.acct.coins) {
			error(u, cmd, 1, "Not enough coins");
			return;
		}
		int id = nextRoom++;
		Room r = new Room(id, name != null ? name : "Table " + id, true, n);
		rooms.put(r.id, r);
		r.table = new DominoTable(this, r, n, bet, rounds, maxPoints, u.globalId);
		r.table.seats[0] = u;
		for (int i = 1; i < n; i++) {
			r.table.seats[i] = i <= guests.size() ? guests.get(i - 1) : bot();
			if (r.table.seats[i].bot()) r.users.add(r.table.seats[i]);
		}
		move(u, r);
		for (User g : guests) if (!g.bot()) move(g, r);
		r.table.begin();
	}

	User bot() {
		int id = nextUser++;
		return new User(id, BOT_NAMES[id % BOT_NAMES.length], 900000 + id, 0, null, null);
	}

	/** Joins u to target (roomJoin), then takes it out of its previous room. */
	private void move(User u, Room target) {
		Room old = u.room;
		for (User o : target.users) send(o, userEnter(target, u));
		target.users.add(u);
		u.room = target;
		ISFSObject j = msg("roomJoin");
		j.putSFSObject("room", roomObj(target));
		send(u, j);
		if (old != null) exit(u, old, true);
	}

	/** Takes u out of its room when it logs out or its connection is lost. */
	private void leave(User u) {
		if (u.room != null) exit(u, u.room, false);
		u.room = null;
	}

	private void exit(User u, Room r, boolean tell) {
		r.users.remove(u);
		for (User o : r.users) {
			ISFSObject e = msg("userExit");
			e.putInt("room", r.id);
			e.putInt("user", u.id);
			send(o, e);
		}
		if (r.game) {
			if (tell) {
				ISFSObject e = msg("roomLeave");
				e.putInt("room", r.id);
				send(u, e);
			}
			boolean empty = r.users.stream().allMatch(User::bot);
			r.table.leave(u, !empty);
			if (empty) {
				r.table.stop();
				rooms.remove(r.id);
			}
			if (tell) pushUserVars(u);
		}
	}

	private void chat(User u, String text) {
		if (text == null || u.room == null) return;
		ISFSArray sender = new SFSArray();
		sender.addInt(u.id);
		sender.addUtfString(u.name);
		sender.addNull();
		sender.addLong(u.platformId);
		sender.addNull();
		sender.addInt(1);
		sender.addLong(u.globalId);
		ISFSArray d = new SFSArray();
		d.addUtfString(text);
		d.addNull();
		d.addNull();
		d.addNull();
		d.addSFSArray(sender);
		d.addNull();
		ISFSObject r = new SFSObject();
		r.putSFSArray("d", d);
		for (User o : u.room.users) ext(o, "lobby.message", r, null);
	}

	/** Each play doubles the stake or loses it, at even odds. */
	private void doubleOrNothing(User u, boolean play) {
		ISFSObject r = new SFSObject();
		boolean won = false;
		if (play && u.donStake > 0 && u.donTries < DON_MAX_REPEAT) {
			u.donTries++;
			won = StandInServers.doubleOrNothingWins != null ? StandInServers.doubleOrNothingWins : random.nextBoolean();
			if (won) {
				u.acct.coins += u.donStake;
				u.donStake *= 2;
			} else {
				u.acct.coins = Math.max(0, u.acct.coins - u.donStake);
				u.donStake = 0;
			}
		} else {
			u.donStake = 0;
		}
		r.putBool("result", won);
		r.putUtfString("message", "ok");
		r.putInt("maxRepeat", DON_MAX_REPEAT);
		r.putInt("win", u.donStake);
		r.putInt("nextWin", u.donStake);
		ext(u, "doubleOrNothing.execute", r, u.room);
		pushUserVars(u);
	}

	void setCoins(int coins) {
		later(0, () -> conns.stream().filter(c -> c.user != null).forEach(c -> {
			c.user.acct.coins = coins;
			pushUserVars(c.user);
		}));
	}

	void pushUserVars(User u) {
		pushUserVars(u, null);
	}

	/** elt: why the figures changed ({@code COINS_PACK} for a purchase), or null. */
	void pushUserVars(User u, String elt) {
		Account a = u.acct;
		if (a == null) return;
		ISFSObject v = new SFSObject();
		v.putInt("i", u.id);
		v.putLong("id", a.id);
		v.putLong("f", a.platformId);
		v.putInt("c", a.coins);
		v.putInt("cr", a.credits);
		v.putLongArray("p", List.of(a.points, 1 + a.points / 100, a.points % 100, a.points));
		v.putIntArray("a", commands.achievementCount(a));
		v.putIntArray("g", List.of(a.played, a.won));
		if (elt != null) v.putUtfString("elt", elt);
		ext(u, "lobby.userVariables", v, null);
		commands.progress(u);
	}

	/** Another player's figures, for the player boxes of a game room; a computer player has no account. */
	private void seatVars(User to, User o) {
		long points = o.acct == null ? 0 : o.acct.points;
		ISFSObject v = new SFSObject();
		v.putInt("i", o.id);
		v.putLong("id", o.globalId);
		v.putLong("f", o.platformId);
		v.putLongArray("p", List.of(points, 1 + points / 100, points % 100, points));
		ext(to, "lobby.userVariables", v, null);
	}

	void roomVarsChanged(Room r) {
		ISFSObject m = msg("roomVars");
		m.putInt("room", r.id);
		m.putSFSObject("vars", roomVars(r));
		for (User o : r.users) send(o, m);
	}

	void ext(User u, String cmd, ISFSObject params, Room room) {
		ISFSObject m = msg("ext");
		m.putUtfString("cmd", cmd);
		m.putSFSObject("params", params);
		if (room != null) m.putInt("room", room.id);
		send(u, m);
	}

	void error(User u, String cmd, int id, String message) {
		ISFSObject e = new SFSObject();
		e.putBool("error", true);
		e.putInt("idMessage", id);
		e.putUtfString("message", message);
		ext(u, cmd, e, null);
	}

	static void send(User u, ISFSObject m) {
		if (u.conn != null) u.conn.send(m);
	}

	static ISFSObject msg(String t) {
		ISFSObject m = new SFSObject();
		m.putUtfString("t", t);
		return m;
	}

	static ISFSObject userEnter(Room r, User u) {
		ISFSObject m = msg("userEnter");
		m.putInt("room", r.id);
		m.putSFSObject("user", userObj(u));
		return m;
	}

	static ISFSObject userObj(User u) {
		ISFSArray uc = new SFSArray();
		uc.addLong(u.platformId);
		uc.addUtfString("");
		uc.addByte((byte) (u.bot() ? 0 : 1));
		uc.addLong(u.globalId);
		ISFSObject vars = new SFSObject();
		vars.putSFSArray("uc", uc);
		vars.putSFSArray("ben", new SFSArray());
		ISFSObject o = new SFSObject();
		o.putInt("id", u.id);
		o.putUtfString("name", u.name);
		// Each user is reported as not a guest in this stub, while SmartFoxServer users carry a
		// guest flag that can be true.
		o.putBool("guest", false);
		o.putSFSObject("vars", vars);
		return o;
	}

	static ISFSObject roomObj(Room r) {
		ISFSObject o = new SFSObject();
		o.putInt("id", r.id);
		o.putUtfString("name", r.name);
		o.putBool("game", r.game);
		// Every room is reported as neither hidden nor password-protected in this stub, while
		// SmartFoxServer rooms can be created hidden or with a password.
		o.putBool("hidden", false);
		o.putBool("pwd", false);
		o.putInt("max", r.max);
		o.putSFSObject("vars", roomVars(r));
		ISFSArray users = new SFSArray();
		for (User u : r.users) users.addSFSObject(userObj(u));
		o.putSFSArray("users", users);
		return o;
	}

	/** Lobby: the lounges {@code s} (two names for this machine's game server); game rooms: the table's. */
	private static ISFSObject roomVars(Room r) {
		if (r.game) return r.table.vars();
		ISFSArray s = new SFSArray();
		String[] hosts = {StandInServers.GAME_HOST, "localhost"};
		for (int i = 0; i < hosts.length; i++) {
			ISFSArray h = new SFSArray();
			h.addUtfString("Lounge " + (i + 1));
			h.addUtfString(hosts[i]);
			h.addInt(StandInServers.GAME_PORT);
			h.addShort((short) (i + 1));
			s.addSFSArray(h);
		}
		ISFSObject v = new SFSObject();
		v.putSFSArray("s", s);
		return v;
	}
}
