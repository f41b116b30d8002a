// Stands in for the game server's domino extension (own code written from the game's callers).
package com.drarevik.telrevo.stubs.server;

import com.drarevik.telrevo.stubs.server.GameServer.Room;
import com.drarevik.telrevo.stubs.server.GameServer.User;
import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.function.BiConsumer;

/**
 * One game room's dominoes (double six, 7 tiles each, drawing from the bag): seats, deal, legal
 * moves, turns with their time-out, computer players, rounds, points and the match end with coins
 * moved. Runs on the game server's loop thread.
 *
 * <p>Board positions are cells of the client's 25x25 grid (y top-down). A horizontal tile at
 * (x, y) covers cells x-1 and x of row y; a vertical one covers rows y and y+1 of column x. LEFT
 * and RIGHT put num1 on that half, UP puts num1 on top and DOWN at the bottom. The first tile lies
 * horizontally on cells (11,12)-(12,12); each end of the line then follows its own snake of cells,
 * two cells per tile.
 */
final class DominoTable {

	static final int TURN_MS = 15000, START_MS = 3000;
	/** ROUND_MS: the next deal comes as the client's end-of-round dialog ends its 11 s countdown. */
	private static final int GRACE_MS = 5000, BOT_MS = 1200, CONFIRM_MS = 5000, NEW_MS = 4000, ROUND_MS = 11000;

	private enum Phase { WAITING, NEW, PLACE_TILE, FIND_TILE, BLOCK, PLACED_TILE, FINISH, OVER }

	/** A tile put on end 0 or 1 of the line (-1: the first tile); outer is the value left open there. */
	private record Move(int[] tile, int x, int y, String o, int end, int outer) {
	}

	private static final int[][][] PATHS = {
			path(10, 12, -1, 0, 8, 0, -1, 4, 1, 0, 20, 0, -1, 4, -1, 0, 20),
			path(13, 12, 1, 0, 9, 0, 1, 4, -1, 0, 20, 0, 1, 4, 1, 0, 20)};

	/** The cells from (x, y) on, then legs of (dx, dy, length). */
	private static int[][] path(int x, int y, int... legs) {
		List<int[]> cells = new ArrayList<>();
		cells.add(new int[] {x, y});
		for (int i = 0; i < legs.length; i += 3)
			for (int k = 0; k < legs[i + 2]; k++) cells.add(new int[] {x += legs[i], y += legs[i + 1]});
		return cells.toArray(new int[0][]);
	}

	final int n, bet, rounds, maxPoints;
	final User[] seats;
	private final GameServer gs;
	private final Room room;
	private final long ownerId;
	private final Random random;
	private Phase phase = Phase.WAITING;
	private boolean stopped;
	private int timer, sp, turn, passes, roundNo, leftVal, rightVal;
	private final int[] used = new int[2];
	private int[] fp, pr, rp;
	private final List<List<int[]>> hands = new ArrayList<>();
	private List<int[]> bag = new ArrayList<>();
	private final List<Move> line = new ArrayList<>();
	private List<List<Move>> options = List.of();

	DominoTable(GameServer gs, Room room, int n, int bet, int rounds, int maxPoints, long ownerId) {
		this.gs = gs;
		this.room = room;
		this.n = n;
		this.bet = bet;
		this.rounds = rounds;
		this.maxPoints = maxPoints;
		this.ownerId = ownerId;
		seats = new User[n];
		random = StandInServers.seed >= 0 ? new Random(StandInServers.seed) : gs.random;
	}

	/** The room position of player i: a two-player room seats its players face to face, at 0 and 2. */
	private int pos(int i) {
		return n == 2 ? 2 * i : i;
	}

	boolean running() {
		return phase != Phase.WAITING && phase != Phase.OVER;
	}

	ISFSObject vars() {
		ISFSObject r = new SFSObject();
		r.putLong("oid", ownerId);
		r.putInt("ro", rounds);
		r.putInt("mp", maxPoints);
		r.putInt("be", bet);
		r.putInt("ba", bet * n);
		r.putIntArray("jk", List.of(0, 0));
		ISFSObject v = new SFSObject();
		v.putSFSObject("r", r);
		v.putInt("timeTurn", TURN_MS);
		v.putUtfString("$GS", phase == Phase.WAITING ? "WAITING" : phase == Phase.OVER ? "ENDED" : "RUNNING");
		return v;
	}

	/** After the room join: the seats, then the match after the start delay. */
	void begin() {
		ISFSArray players = new SFSArray();
		for (int i = 0; i < n; i++) {
			ISFSObject p = new SFSObject();
			p.putByte("position", (byte) pos(i));
			p.putInt("playerId", seats[i].id);
			players.addSFSObject(p);
		}
		ISFSObject status = new SFSObject();
		status.putSFSArray("players", players);
		for (User u : seats) gs.ext(u, "playerStatus", status, room);
		later(START_MS, () -> {
			fp = new int[n];
			pr = new int[n];
			phase = Phase.NEW;
			gs.roomVarsChanged(room);
			startRound(-1);
		});
	}

	void stop() {
		stopped = true;
		timer++;
	}

	/** u left the room: a running match costs the bet; a computer player takes the seat if asked. */
	void leave(User u, boolean replace) {
		int seat = List.of(seats).indexOf(u);
		if (seat < 0) return;
		u.donStake = 0;
		if (running()) {
			u.acct.coins = Math.max(0, u.acct.coins - bet);
			u.acct.played++;
		}
		if (!replace) return;
		User bot = gs.bot();
		seats[seat] = bot;
		ISFSObject exit = new SFSObject();
		exit.putInt("position", pos(seat));
		ISFSObject enter = new SFSObject();
		enter.putByte("position", (byte) pos(seat));
		enter.putInt("playerId", bot.id);
		for (User o : room.users) {
			GameServer.send(o, GameServer.userEnter(room, bot));
			gs.ext(o, "exitPlayer", exit, room);
			gs.ext(o, "newPlayer", enter, room);
		}
		room.users.add(bot);
		if (seat == turn && running() && phase != Phase.NEW && phase != Phase.FINISH) later(BOT_MS, () -> act(turn, null));
	}

	/** domino.step and timeTurnEnd from a seated user. */
	void request(User u, String cmd, ISFSObject p) {
		int seat = List.of(seats).indexOf(u);
		if (seat != turn) return;
		if (cmd.equals("timeTurnEnd")) {
			if (phase == Phase.PLACE_TILE || phase == Phase.FIND_TILE || phase == Phase.BLOCK) act(seat, null);
		} else if (cmd.equals("domino.step")) {
			Byte step = p.getByte("sp");
			if (step == null || step != (byte) sp) return;
			Move m = null;
			if (phase == Phase.PLACE_TILE) {
				Byte ps = p.getByte("ps"), bp = p.getByte("bp");
				if (ps == null || bp == null || ps < 0 || ps >= options.size() || bp < 0 || bp >= options.get(ps).size()) return;
				m = options.get(ps).get(bp);
			}
			act(seat, m);
		}
	}

	private void later(long ms, Runnable r) {
		int t = ++timer;
		gs.later(ms, () -> {
			if (t == timer && !stopped) r.run();
		});
	}

	private void startRound(int first) {
		List<int[]> set = new ArrayList<>();
		for (int a = 0; a <= 6; a++)
			for (int b = a; b <= 6; b++) set.add(new int[] {a, b});
		Collections.shuffle(set, random);
		hands.clear();
		for (int i = 0; i < n; i++) hands.add(new ArrayList<>(set.subList(7 * i, 7 * i + 7)));
		bag = new ArrayList<>(set.subList(7 * n, set.size()));
		line.clear();
		used[0] = used[1] = passes = 0;
		turn = first >= 0 ? first : opener();
		step(Phase.NEW, null);
		later(NEW_MS, this::beginTurn);
	}

	/** The seat with the highest double, else the highest tile. */
	private int opener() {
		int best = 0, score = -1;
		for (int i = 0; i < n; i++)
			for (int[] t : hands.get(i)) {
				int s = t[0] + t[1] + (t[0] == t[1] ? 100 : 0);
				if (s > score) {
					score = s;
					best = i;
				}
			}
		return best;
	}

	/** The turn seat places a tile if it can, else draws one from the bag, else is blocked. */
	private void beginTurn() {
		options = legal(hands.get(turn));
		if (!options.isEmpty()) {
			step(Phase.PLACE_TILE, (i, s) -> {
				if (i == turn) s.putSFSArray("ps", possibilities());
			});
		} else if (!bag.isEmpty()) {
			int[] drawn = bag.remove(bag.size() - 1);
			hands.get(turn).add(drawn);
			step(Phase.FIND_TILE, (i, s) -> {
				if (i == turn) s.putByteArray("ftl", bytes(drawn));
			});
		} else {
			passes++;
			step(Phase.BLOCK, null);
		}
		later(!seats[turn].bot() ? TURN_MS + GRACE_MS : phase == Phase.FIND_TILE ? BOT_MS / 2 : BOT_MS, () -> act(turn, null));
	}

	/** The turn seat's answer; in PLACE_TILE a null move is the computer player's (or time-out's) choice. */
	private void act(int seat, Move m) {
		if (seat != turn) return;
		switch (phase) {
			case PLACE_TILE:
				place(m != null ? m : choose());
				break;
			case FIND_TILE:
				beginTurn();
				break;
			case BLOCK:
				nextTurn();
				break;
			case PLACED_TILE:
				if (hands.get(turn).isEmpty()) endRound(turn);
				else nextTurn();
				break;
			default:
				break;
		}
	}

	/** The highest tile, doubles first, at one of its places. */
	private Move choose() {
		List<Move> best = options.get(0);
		int score = -1;
		for (List<Move> ms : options) {
			int[] t = ms.get(0).tile;
			int s = t[0] + t[1] + (t[0] == t[1] ? 13 : 0);
			if (s > score) {
				score = s;
				best = ms;
			}
		}
		return best.get(random.nextInt(best.size()));
	}

	private void place(Move m) {
		hands.get(turn).remove(m.tile);
		line.add(m);
		if (m.end < 0) {
			leftVal = m.tile[0];
			rightVal = m.tile[1];
		} else {
			if (m.end == 0) leftVal = m.outer;
			else rightVal = m.outer;
			used[m.end] += 2;
		}
		passes = 0;
		step(Phase.PLACED_TILE, (i, s) -> s.putByteArray("mtl", bytes(m.tile)));
		later(seats[turn].bot() ? BOT_MS / 2 : CONFIRM_MS, () -> act(turn, null));
	}

	private void nextTurn() {
		if (passes >= n) {
			endRound(-1);
		} else {
			turn = (turn + 1) % n;
			beginTurn();
		}
	}

	/** Legal moves per tile of the hand, in hand order; tiles without a place are left out. */
	private List<List<Move>> legal(List<int[]> hand) {
		List<List<Move>> out = new ArrayList<>();
		for (int[] t : hand) {
			List<Move> ms = new ArrayList<>();
			if (line.isEmpty()) ms.add(new Move(t, 12, 12, "LEFT", -1, -1));
			for (int end = 0; end < 2 && !line.isEmpty(); end++) {
				int v = end == 0 ? leftVal : rightVal;
				if (t[0] == v || t[1] == v) ms.add(at(end, t, v));
			}
			if (!ms.isEmpty()) out.add(ms);
		}
		return out;
	}

	/** Tile t joined by its value v to an end: v on the end's next cell, the other value on the one after. */
	private Move at(int end, int[] t, int v) {
		int[] c1 = PATHS[end][used[end]], c2 = PATHS[end][used[end] + 1];
		int other = t[0] == v ? t[1] : t[0];
		if (c1[1] == c2[1]) {
			int leftValue = c1[0] < c2[0] ? v : other;
			return new Move(t, Math.max(c1[0], c2[0]), c1[1], t[0] == leftValue ? "LEFT" : "RIGHT", end, other);
		}
		int topValue = c1[1] < c2[1] ? v : other;
		return new Move(t, c1[0], Math.min(c1[1], c2[1]), t[0] == topValue ? "UP" : "DOWN", end, other);
	}

	/** Blocked round (winner -1): the lowest hand wins. The winner scores the others' tiles. */
	private void endRound(int winner) {
		int[] pips = new int[n];
		for (int i = 0; i < n; i++)
			for (int[] t : hands.get(i)) pips[i] += t[0] + t[1];
		if (winner < 0) {
			winner = 0;
			for (int i = 1; i < n; i++) if (pips[i] < pips[winner]) winner = i;
		}
		int points = 0;
		for (int i = 0; i < n; i++) if (i != winner) points += pips[i];
		rp = new int[n];
		rp[winner] = points;
		fp[winner] += points;
		pr[winner]++;
		roundNo++;
		boolean over = maxPoints > 0 && fp[winner] >= maxPoints || rounds > 0 && roundNo >= rounds;
		turn = winner;
		int w = winner, wp = points;
		step(Phase.FINISH, (i, s) -> {
			scores(s);
			s.putBool("fr", !over);
			s.putInt("nr", roundNo);
			s.putInt("tr", ROUND_MS);
			s.putByte("w", (byte) pos(w));
			s.putInt("wp", wp);
		});
		if (over) endMatch();
		else later(ROUND_MS, () -> startRound(w));
	}

	/** Match end: most points (then rounds) wins the bag; the others lose their bet. */
	private void endMatch() {
		int w = 0;
		for (int i = 1; i < n; i++) if (fp[i] > fp[w] || fp[i] == fp[w] && pr[i] > pr[w]) w = i;
		phase = Phase.OVER;
		timer++;
		for (int i = 0; i < n; i++) {
			if (seats[i].bot()) continue;
			ISFSObject s = state(i);
			scores(s);
			s.putByte("w", (byte) pos(w));
			s.putInt("p", fp[w]);
			gs.ext(seats[i], "w", s, room);
		}
		gs.roomVarsChanged(room);
		for (int i = 0; i < n; i++) {
			User u = seats[i];
			if (u.bot()) continue;
			if (i == w) {
				u.acct.coins += bet * (n - 1);
				u.acct.won++;
				u.donStake = bet * n;
				u.donTries = 0;
			} else {
				u.acct.coins = Math.max(0, u.acct.coins - bet);
			}
			u.acct.points += fp[i];
			u.acct.played++;
			gs.pushUserVars(u);
		}
	}

	/** Sends domino.step of the new phase to every seated user, with extra keys per seat. */
	private void step(Phase next, BiConsumer<Integer, ISFSObject> extra) {
		phase = next;
		sp = (sp + 1) & 0x7f;
		for (int i = 0; i < n; i++) {
			if (seats[i].bot()) continue;
			ISFSObject s = state(i);
			if (extra != null) extra.accept(i, s);
			gs.ext(seats[i], "domino.step", s, room);
		}
	}

	private ISFSObject state(int seat) {
		ISFSObject s = new SFSObject();
		s.putUtfString("st", phase == Phase.OVER ? "FINISH" : phase.name());
		s.putByte("sp", (byte) sp);
		s.putByte("pT", (byte) pos(turn));
		byte[] counts = new byte[pos(n - 1) + 1];
		for (int i = 0; i < n; i++) counts[pos(i)] = (byte) hands.get(i).size();
		s.putByteArray("pTl", counts);
		ISFSArray tls = new SFSArray();
		for (int[] t : hands.get(seat)) tls.addByteArray(bytes(t));
		s.putSFSArray("tls", tls);
		ISFSArray gl = new SFSArray();
		for (Move m : line) {
			ISFSObject e = new SFSObject();
			e.putByteArray("tl", bytes(m.tile));
			e.putSFSObject("bp", position(m));
			gl.addSFSObject(e);
		}
		s.putSFSArray("gL", gl);
		s.putByte("aTl", (byte) bag.size());
		return s;
	}

	/** ps: per tile its places, each with p = [index in ps, index in bp], which the client sends back. */
	private ISFSArray possibilities() {
		ISFSArray ps = new SFSArray();
		for (int i = 0; i < options.size(); i++) {
			ISFSArray bp = new SFSArray();
			for (int j = 0; j < options.get(i).size(); j++) {
				ISFSObject p = position(options.get(i).get(j));
				p.putByteArray("p", new byte[] {(byte) i, (byte) j});
				bp.addSFSObject(p);
			}
			ISFSObject e = new SFSObject();
			e.putByteArray("tl", bytes(options.get(i).get(0).tile));
			e.putSFSArray("bp", bp);
			ps.addSFSObject(e);
		}
		return ps;
	}

	private void scores(ISFSObject s) {
		s.putIntArray("rp", ints(rp));
		s.putIntArray("fp", ints(fp));
		s.putIntArray("pr", ints(pr));
		ISFSArray cf = new SFSArray();
		for (List<int[]> hand : hands) {
			ISFSArray h = new SFSArray();
			for (int[] t : hand) h.addByteArray(bytes(t));
			cf.addSFSArray(h);
		}
		s.putSFSArray("cf", cf);
	}

	private static ISFSObject position(Move m) {
		ISFSObject p = new SFSObject();
		p.putByte("x", (byte) m.x);
		p.putByte("y", (byte) m.y);
		p.putUtfString("o", m.o);
		return p;
	}

	private static byte[] bytes(int[] t) {
		return new byte[] {(byte) t[0], (byte) t[1]};
	}

	private static List<Integer> ints(int[] a) {
		List<Integer> l = new ArrayList<>();
		for (int x : a) l.add(x);
		return l;
	}
}
