// Stands in for the game server's lobby extension (own code written from the game's callers): daily bonus,
// currency packs, store and inventory, gifts, campaigns, profiles, achievements, friends and invitations, and
// the achievement, level-up and purchase pushes.
package com.drarevik.telrevo.stubs.server;

import com.drarevik.telrevo.stubs.server.GameServer.Conn;
import com.drarevik.telrevo.stubs.server.GameServer.User;
import com.drarevik.telrevo.stubs.server.PlatformApi.Account;
import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The lobby commands of {@link GameServer}, run on its loop thread, with what they give kept per account in
 * memory (coins, credits and points on the account; bonus days, achievements, gifts and inventory here). Two
 * computer players are friends of the sign-in stand-in's user: Ana, in this lounge's lobby, answers a
 * challenge (yes when she can pay the bet), and Luis is online in the other lounge.
 */
public final class LobbyCommands {

	// The sign-in stand-in's user and friends with the app: copies of the constants of com.facebook.Session
	// (stubs/sdk), which this module cannot see.
	static final long SIGN_IN_USER = 200000000000001L;
	static final String SIGN_IN_NAME = "Local Player", SIGN_IN_TOKEN = "local-facebook-token";
	static final long ANA = 200000000000002L, LUIS = 200000000000003L;

	/** Switch: campaign.list offers a one-pack starter pack, a two-pack one and a 2x1 promotion (else nothing). */
	public static volatile boolean campaigns;
	/** Switches: the device properties fortumo_enabled and trialpay_enabled. */
	public static volatile boolean fortumo, trialpay;
	/** Switch: a new account's inventory holds an advert-hiding item ("lobby.publi.hide") in use. */
	public static volatile boolean advertsHidden;

	static final long BONUS_PERIOD = 24 * 3600_000L;
	static final int[] BONUS_DAYS = {100, 200, 300, 400, 500};
	/** id, category, subcategory, title, description; earned as {@link #earned} says. */
	private static final String[][] ACHIEVEMENTS = {
			{"firstgame", "Games", "Played", "First game", "Play a game"},
			{"firstwin", "Games", "Won", "First victory", "Win a game"},
			{"tenwins", "Games", "Won", "Ten victories", "Win ten games"},
			{"dailybonus", "Lobby", "Bonus", "Daily visitor", "Collect a daily bonus"},
			{"gift", "Lobby", "Gifts", "Thank you", "Accept a gift"}};
	/** Items of the store: id, title, coins, equipment type. */
	private static final Object[][] ITEMS = {{1, "Pair game", 200, "pairgame"}, {2, "Fast game", 200, "fastgame"}};

	private static volatile LobbyCommands running;

	private static final class State {
		long bonusAt;
		int bonusDays, giftsTaken, level, nextId = 1;
		final Set<String> achieved = new LinkedHashSet<>();
		final List<ISFSObject> gifts = new ArrayList<>(), inventory = new ArrayList<>();
	}

	/** An open challenge: who was asked and who said yes. */
	private static final class Invitation {
		final User inviter;
		final int bet;
		final List<User> asked = new ArrayList<>(), accepted = new ArrayList<>();

		Invitation(User inviter, int bet) {
			this.inviter = inviter;
			this.bet = bet;
		}
	}

	private final GameServer game;
	private final PlatformApi platform;
	private final Map<Long, State> states = new HashMap<>();
	private final List<Invitation> invitations = new ArrayList<>();
	private final User ana, luis;

	LobbyCommands(GameServer game, PlatformApi platform) {
		this.game = game;
		this.platform = platform;
		ana = computer(platform.signInAccount(ANA, "Ana Friend"));
		luis = computer(platform.signInAccount(LUIS, "Luis Friend"));
		ana.acct.coins = 1000;
		running = this;
	}

	private User computer(Account a) {
		return new User(game.bot().id, a.nick, a.id, a.platformId, null, a);
	}

	// Switches for tests: each runs on the loop thread, for the account with that global id.

	/** The platform gives a gift: what is coins, credits or points; a lobby.pong tells the client of it. */
	public static void give(long globalId, String what, int amount) {
		running.game.later(0, () -> {
			Account a = running.platform.account(globalId);
			State s = running.state(a);
			ISFSObject g = new SFSObject();
			g.putLong("id", s.nextId++);
			g.putUtfString("r", "give.admin");
			g.putUtfString("m", "A gift for you");
			g.putSFSObject("b", benefit(what, amount));
			g.putBool("rq", false);
			s.gifts.add(g);
			User u = running.online(a);
			if (u != null) running.game.ext(u, "lobby.ping", new SFSObject());
		});
	}

	/** The payment service confirms a paid purchase of the pack with that store id (billing stand-ins never do). */
	public static void confirmPurchase(long globalId, String storeId) {
		running.game.later(0, () -> {
			Account a = running.platform.account(globalId);
			for (ISFSObject p : packs())
				if (p.getUtfString("paymentUid").equals(storeId)) {
					if (p.getByte("currencyType") == 0) a.coins += p.getInt("amount");
					else a.credits += p.getInt("amount");
				}
			User u = running.online(a);
			if (u != null) running.game.pushUserVars(u, "COINS_PACK");
		});
	}

	/** Ana challenges the player to a two-player game with that bet: room.invite is pushed to the device. */
	public static void challenge(long globalId, int bet) {
		running.game.later(0, () -> {
			User u = running.online(running.platform.account(globalId));
			Invitation inv = new Invitation(running.ana, bet);
			inv.asked.add(u);
			running.invitations.add(inv);
			running.game.ext(u, "room.invite", running.invite(inv), null);
		});
	}

	// Hooks of GameServer

	/** Answers a lobby command; false if it is not one. */
	boolean handle(User u, String cmd, ISFSObject p) {
		Account a = u.acct;
		State s = state(a);
		ISFSObject r = new SFSObject();
		switch (cmd) {
			case "lobby.collectbonus": {
				if (System.currentTimeMillis() < nextBonus(s)) {
					game.error(u, cmd, 1, "The bonus is not due yet");
					return true;
				}
				int day = s.bonusDays++ % BONUS_DAYS.length;
				a.coins += BONUS_DAYS[day];
				s.bonusAt = System.currentTimeMillis();
				ISFSArray db = new SFSArray();
				for (int i = 0; i < BONUS_DAYS.length; i++) {
					ISFSObject d = new SFSObject();
					ISFSArray b = new SFSArray();
					b.addSFSObject(benefit("coins", BONUS_DAYS[i]));
					d.putSFSArray("b", b);
					d.putInt("cf", 10);
					if (i == day) d.putInt("f", 0);
					db.addSFSObject(d);
				}
				r.putSFSArray("db", db);
				bonusTimes(a, r);
				r.putBool("ft", s.bonusDays == 1);
				game.ext(u, "lobby.dailybonus", r, null);
				game.pushUserVars(u);
				return true;
			}
			case "lobby.currencypacks": {
				ISFSArray cp = new SFSArray();
				for (ISFSObject pack : packs()) if (!pack.containsKey("ad")) cp.addSFSObject(pack);
				r.putSFSArray("cp", cp);
				break;
			}
			case "campaign.list":
				campaignList(r);
				break;
			case "lobby.profile": {
				Account o = platform.account(p.getLong("id"));
				if (o == null) return true;
				r.putLong("id", o.id);
				r.putInt("c", o.coins);
				r.putIntArray("g", List.of(o.played, o.won));
				r.putLongArray("p", List.of(o.points, (long) level(o), o.points));
				List<String> got = new ArrayList<>(state(o).achieved);
				ISFSArray aa = new SFSArray();
				for (String[] ach : ACHIEVEMENTS)
					if (got.contains(ach[0]) && got.indexOf(ach[0]) >= got.size() - 4) aa.addSFSObject(achievement(ach, true));
				r.putSFSArray("aa", aa);
				break;
			}
			case "lobby.achievedAchievements": {
				Account o = platform.account(p.getLong("id"));
				if (o == null) return true;
				r.putLong("id", o.id);
				r.putUtfStringArray("ctrans", List.of("Games", "Games", "Lobby", "Lobby"));
				ISFSArray list = new SFSArray();
				for (String[] ach : ACHIEVEMENTS) list.addSFSObject(achievement(ach, state(o).achieved.contains(ach[0])));
				r.putSFSArray("a", list);
				break;
			}
			case "store.gifts":
				r.putLong("t", System.currentTimeMillis());
				r.putSFSArray("gifts", array(s.gifts));
				break;
			case "store.actionGift":
				for (ISFSObject g : s.gifts)
					if (g.getLong("id") == p.getInt("g").longValue()) {
						s.gifts.remove(g);
						if (Boolean.TRUE.equals(p.getBool("a"))) {
							s.giftsTaken++;
							credit(a, g.getSFSObject("b"));
						}
						game.ext(u, cmd, r, null);
						game.pushUserVars(u);
						break;
					}
				return true;
			case "store.inventory": {
				r.putInt("s", p.getInt("s"));
				ISFSArray inv = new SFSArray();
				for (ISFSObject e : s.inventory)
					if (!p.containsKey("et") || e.getSFSObject("item").getUtfStringArray("equipmentTypes").contains(p.getUtfString("et")))
						inv.addSFSObject(e);
				r.putSFSArray("inventory", inv);
				if (p.containsKey("c")) r.putInt("c", p.getInt("c"));
				break;
			}
			case "store.itemsByEquipmentType": {
				r.putUtfString("et", p.getUtfString("et"));
				ISFSArray items = new SFSArray();
				for (Object[] item : ITEMS) if (item[3].equals(p.getUtfString("et"))) items.addSFSObject(item(item));
				r.putSFSArray("items", items);
				break;
			}
			case "room.pairItem":
			case "room.fastItem":
				r.putSFSObject("item", item(ITEMS[cmd.equals("room.pairItem") ? 0 : 1]));
				break;
			case "store.buy": {
				int id = p.getInt("id");
				if (id < 1 || id > ITEMS.length || p.getInt("type") != 0 || a.coins < (Integer) ITEMS[id - 1][2]) {
					game.error(u, cmd, 1, "This item cannot be bought");
					return true;
				}
				a.coins -= (Integer) ITEMS[id - 1][2];
				s.inventory.add(held(s, ITEMS[id - 1], false));
				r.putInt("id", id);
				game.ext(u, cmd, r, null);
				game.pushUserVars(u);
				return true;
			}
			case "store.use":
				for (ISFSObject e : s.inventory)
					if (e.getLong("id").equals(p.getLong("id")) && e.getBool("canBeUsed")) {
						e.putBool("canBeUsed", false);
						e.putBool("isBeingUsed", true);
					}
				game.pushUserVars(u);
				return true;
			case "lobby.listfriends": {
				ISFSArray f = new SFSArray();
				for (long id : p.getLongArray("f")) {
					Account o = platform.bySignInId(id);
					if (o != null) f.addSFSObject(friend(o));
				}
				r.putSFSArray("f", f);
				break;
			}
			case "room.invite":
				invite(u, p);
				return true;
			case "room.inviteresponse":
				answer(u, p.getUtfString("inviter"), Boolean.TRUE.equals(p.getBool("response")));
				return true;
			case "lobby.clientready":
				return true;
			default:
				return false;
		}
		game.ext(u, cmd, r, null);
		return true;
	}

	/** The collect times of the login data and of lobby.dailybonus; a bonus never collected is due now. */
	void bonusTimes(Account a, ISFSObject d) {
		State s = state(a);
		d.putLong("lcc", s.bonusAt);
		d.putLong("ncc", nextBonus(s));
		d.putInt("tcc", (int) (BONUS_PERIOD / 60_000));
	}

	int pendingGifts(Account a) {
		return a == null ? 0 : state(a).gifts.size();
	}

	List<Integer> achievementCount(Account a) {
		return List.of(state(a).achieved.size(), ACHIEVEMENTS.length);
	}

	/** After the figures were sent: tells a new level (with its coins) and each achievement newly earned. */
	void progress(User u) {
		State s = state(u.acct);
		boolean changed = false;
		for (String[] ach : ACHIEVEMENTS)
			if (!s.achieved.contains(ach[0]) && earned(ach[0], u.acct, s)) {
				s.achieved.add(ach[0]);
				game.ext(u, "lobby.achievement", achievement(ach, true), null);
				changed = true;
			}
		if (level(u.acct) > s.level) {
			s.level = level(u.acct);
			ISFSObject r = new SFSObject();
			r.putInt("l", s.level);
			r.putUtfString("t", "Level " + s.level);
			r.putUtfString("d", "Level " + s.level);
			ISFSArray ben = new SFSArray();
			ben.addSFSObject(benefit("coins", 100 * s.level));
			r.putSFSArray("ben", ben);
			u.acct.coins += 100 * s.level;
			game.ext(u, "lobby.levelUp", r, null);
			changed = true;
		}
		if (changed) game.pushUserVars(u);
	}

	// Lobby state

	private State state(Account a) {
		return states.computeIfAbsent(a.id, id -> {
			State s = new State();
			s.level = level(a);
			if (advertsHidden) s.inventory.add(held(s, new Object[]{3, "No adverts", 500, "lobby.publi.hide"}, true));
			return s;
		});
	}

	static int level(Account a) {
		return 1 + (int) (a.points / 100);
	}

	private static long nextBonus(State s) {
		return s.bonusAt == 0 ? 0 : s.bonusAt + BONUS_PERIOD;
	}

	private static boolean earned(String id, Account a, State s) {
		switch (id) {
			case "firstgame": return a.played >= 1;
			case "firstwin": return a.won >= 1;
			case "tenwins": return a.won >= 10;
			case "dailybonus": return s.bonusDays >= 1;
			default: return s.giftsTaken >= 1;
		}
	}

	private static void credit(Account a, ISFSObject benefit) {
		int n = benefit.getInt("int");
		switch (benefit.getUtfString("de")) {
			case "lobby.coins": a.coins += n; break;
			case "lobby.credits": a.credits += n; break;
			default: a.points += n;
		}
	}

	/** The connected user of that account, if any. */
	private User online(Account a) {
		for (Conn c : game.conns) if (c.user != null && c.user.acct == a) return c.user;
		return null;
	}

	// Friends and invitations

	private ISFSObject friend(Account o) {
		User u = online(o);
		ISFSObject f = new SFSObject();
		f.putLong("f", o.platformId);
		f.putLong("id", o.id);
		f.putUtfString("nickname", o.nick);
		f.putBool("online", u != null || o == ana.acct || o == luis.acct);
		f.putInt("coins", o.coins);
		f.putLongArray("p", List.of(o.points, (long) level(o), o.points));
		f.putInt("achievement", state(o).achieved.size());
		GameServer.Room room = o == ana.acct ? game.lobby : u != null ? u.room : null;
		if (room != null) {
			ISFSObject r = new SFSObject();
			r.putInt("i", room.id);
			r.putUtfString("n", room.name);
			r.putBool("p", false);
			r.putBool("g", room.game);
			f.putSFSObject("r", r);
		}
		return f;
	}

	private ISFSObject invite(Invitation inv) {
		ISFSArray uc = new SFSArray();
		uc.addLong(inv.inviter.platformId);
		uc.addUtfString("");
		uc.addByte((byte) 1);
		uc.addLong(inv.inviter.globalId);
		ISFSObject m = new SFSObject();
		m.putUtfString("inviter", inv.inviter.name);
		m.putSFSArray("uc", uc);
		m.putInt("players", inv.asked.size() + 1);
		m.putInt("coins", inv.bet);
		return m;
	}

	/** Asks each invitee online (Ana answers herself after a second); Luis is in the other lounge. */
	private void invite(User u, ISFSObject p) {
		Invitation inv = new Invitation(u, p.getInt("coins"));
		for (long id : p.getLongArray("inviteesId2")) {
			Account o = platform.account(id);
			User invitee = o == ana.acct ? ana : o == null ? null : online(o);
			if (invitee != null) inv.asked.add(invitee);
		}
		if (inv.asked.isEmpty()) return;
		invitations.add(inv);
		for (User invitee : inv.asked) {
			if (invitee == ana) game.later(1000, () -> answer(ana, u.name, inv.bet <= ana.acct.coins));
			else game.ext(invitee, "room.invite", invite(inv), null);
		}
	}

	/** An invitee's answer: the inviter hears it; once all answered, the game starts with those who said yes. */
	private void answer(User invitee, String inviter, boolean yes) {
		Invitation inv = null;
		for (Invitation i : invitations) if (i.inviter.name.equals(inviter) && i.asked.contains(invitee)) inv = i;
		if (inv == null) return;
		inv.asked.remove(invitee);
		if (yes) inv.accepted.add(invitee);
		ISFSObject r = new SFSObject();
		r.putUtfString("invitee", invitee.name);
		r.putBool("response", yes);
		game.ext(inv.inviter, "room.inviteresponse", r, null);
		if (!yes && !invitee.bot()) {
			ISFSObject j = GameServer.msg("roomJoin");
			j.putSFSObject("room", GameServer.roomObj(game.lobby));
			GameServer.send(invitee, j);
		}
		if (!inv.asked.isEmpty()) return;
		invitations.remove(inv);
		List<User> players = new ArrayList<>(inv.accepted);
		if (players.isEmpty()) return;
		players.add(0, inv.inviter);
		players.sort((x, y) -> Boolean.compare(x.bot(), y.bot()));
		game.newGame(players.get(0), "room.invite", players.size(), inv.bet, 1, 0, null, players.subList(1, players.size()));
	}

	// Catalogues

	private static ISFSObject benefit(String what, int amount) {
		ISFSObject b = new SFSObject();
		b.putInt("t", 2);
		b.putInt("int", amount);
		b.putUtfString("de", "lobby." + what);
		b.putUtfString("tr", amount + (what.equals("points") ? " XP" : " " + what));
		return b;
	}

	private static ISFSObject achievement(String[] ach, boolean achieved) {
		ISFSObject o = new SFSObject();
		int i = List.of(ACHIEVEMENTS).indexOf(ach);
		o.putUtfString("t", "A");
		o.putUtfString("id", ach[0]);
		o.putUtfString("image", "achievements/" + ach[0]);
		o.putUtfString("category", ach[1]);
		o.putUtfString("subcategory", ach[2]);
		o.putUtfString("title", ach[3]);
		o.putUtfString("description", ach[4]);
		o.putInt("points", 10);
		o.putBool("achieved", achieved);
		o.putInt("c_ord", ach[1].equals("Games") ? 1 : 2);
		o.putInt("ord", i);
		return o;
	}

	/** An inventory entry of the item, next in the state's inventory: in use, or bought and not yet used. */
	private static ISFSObject held(State s, Object[] item, boolean inUse) {
		ISFSObject e = new SFSObject();
		e.putLong("id", s.nextId++);
		e.putInt("order", s.inventory.size());
		e.putBool("canBeUsed", !inUse);
		e.putBool("isBeingUsed", inUse);
		e.putSFSObject("item", item(item));
		return e;
	}

	private static ISFSObject item(Object[] item) {
		ISFSObject o = new SFSObject();
		o.putInt("id", (Integer) item[0]);
		o.putUtfString("title", (String) item[1]);
		o.putUtfString("description", (String) item[1]);
		o.putInt("costCoins", (Integer) item[2]);
		o.putInt("discountCoins", 0);
		o.putInt("discountCredits", 0);
		o.putUtfString("storeGraphic", "items/" + item[3]);
		o.putInt("scope", 2);
		o.putBool("equipable", false);
		o.putUtfStringArray("equipmentTypes", List.of((String) item[3]));
		return o;
	}

	/** The currency packs, then the campaigns' packs (with the ads that offer them). */
	private static List<ISFSObject> packs() {
		return List.of(pack(1, 0, 500, "domino.coins.500", 0.99f, 0, null), pack(2, 0, 1200, "domino.coins.1200", 1.99f, 20, null),
				pack(3, 0, 3000, "domino.coins.3000", 4.99f, 0, null), pack(4, 1, 10, "domino.credits.10", 0.99f, 0, null),
				pack(5, 1, 25, "domino.credits.25", 1.99f, 0, null), pack(6, 0, 2000, "domino.starter.big", 1.99f, 50, 1),
				pack(7, 0, 1000, "domino.starter.small", 0.99f, 50, 2), pack(8, 0, 5000, "domino.starter.large", 2.99f, 0, 2));
	}

	private static ISFSObject pack(int id, int type, int amount, String storeId, float price, int discount, Integer ad) {
		ISFSObject p = new SFSObject();
		p.putShort("idCurrencyPack", (short) id);
		p.putUtfString("title", amount + (type == 0 ? " coins" : " credits"));
		p.putUtfString("description", "A pack of " + amount + (type == 0 ? " coins" : " credits"));
		p.putUtfString("imagePack", "packs/pack" + id + ".png");
		p.putByte("currencyType", (byte) type);
		p.putInt("amount", amount);
		p.putUtfString("paymentUid", storeId);
		p.putShort("discount", (short) discount);
		p.putFloat("value", price);
		p.putUtfString("currency", "EUR");
		p.putUtfString("formatPrice", price + "€");
		if (ad != null) {
			ISFSArray be = new SFSArray();
			be.addSFSObject(benefit("coins", amount));
			p.putSFSArray("be", be);
			p.putIntArray("ad", List.of(ad));
		}
		return p;
	}

	/** Campaign 1 offers pack 6 (ad 1), campaign 2 packs 7 and 8 (ad 2), campaign 3 the 2x1 promotion (ad 3). */
	private static void campaignList(ISFSObject r) {
		ISFSArray c = new SFSArray(), a = new SFSArray(), pk = new SFSArray();
		long now = System.currentTimeMillis();
		for (int id = 1; campaigns && id <= 3; id++) {
			ISFSObject campaign = new SFSObject();
			campaign.putInt("id", id);
			campaign.putInt("ord", id);
			campaign.putLong("di", now - 3600_000L);
			campaign.putLong("df", now + 2 * 24 * 3600_000L);
			c.addSFSObject(campaign);
			ISFSObject ad = new SFSObject();
			ad.putInt("id", id);
			ad.putIntArray("c", List.of(id));
			ad.putByte("z", (byte) 0);
			ad.putByte("ts", (byte) 1);
			a.addSFSObject(ad);
		}
		for (ISFSObject p : packs()) if (campaigns && p.containsKey("ad")) pk.addSFSObject(p);
		r.putSFSArray("c", c);
		r.putSFSArray("a", a);
		r.putSFSArray("pk", pk);
	}

	private static ISFSArray array(List<ISFSObject> list) {
		ISFSArray a = new SFSArray();
		for (ISFSObject o : list) a.addSFSObject(o);
		return a;
	}
}
