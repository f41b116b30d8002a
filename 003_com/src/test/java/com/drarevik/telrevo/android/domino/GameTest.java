package com.drarevik.telrevo.android.domino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.drarevik.telrevo.android.domino.GameScene.actors;
import static com.drarevik.telrevo.android.domino.GameScene.open;
import static com.drarevik.telrevo.android.domino.GameScene.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.drarevik.telrevo.android.domino.game.DominoGameController;
import com.drarevik.telrevo.android.domino.game.Tile;
import com.drarevik.telrevo.android.domino.game.dialogs.FindBagTileDialog;
import com.drarevik.telrevo.android.domino.game.dialogs.PositionChooserDialog;
import com.drarevik.telrevo.android.domino.game.dialogs.TileChooserDialog;
import com.drarevik.telrevo.android.domino.screens.DominoScreen;
import com.drarevik.telrevo.android.gfx.PSApplication;
import com.drarevik.telrevo.android.gfx.actors.PSTextButton;
import com.drarevik.telrevo.android.gfx.dialogs.DoubleOrNothingDialog;
import com.drarevik.telrevo.android.gfx.dialogs.VoteDialog;
import com.drarevik.telrevo.android.gfx.locale.LocaleChooser;
import com.drarevik.telrevo.android.gfx.locale.PSLocale;
import com.drarevik.telrevo.clients.DominoClient;
import com.drarevik.telrevo.clients.dominostate.AvailableBoardPosition;
import com.drarevik.telrevo.clients.dominostate.BaseGameState;
import com.drarevik.telrevo.clients.dominostate.PrePlaceState;
import com.drarevik.telrevo.clients.dominostate.TileData;
import com.drarevik.telrevo.clients.ps.DominoStep;
import com.drarevik.telrevo.clients.ps.dominostate.PSBaseGameState;
import com.drarevik.telrevo.device.Console;
import com.drarevik.telrevo.device.Device;
import com.drarevik.telrevo.device.DeviceRunner;
import com.drarevik.telrevo.stubs.server.StandInServers;
import com.drarevik.telrevo.utils.FormatUtils;
import com.facebook.Session;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The domino game against the server stand-in's computer players, then the turn branches they rest on.
 * Seeded games (StandInServers.seed) deal and play alike on every run; their course is given as the game
 * controller sees it: N new deal, P place, D placed, F draw from the bag, B blocked; * for my turn, 2 when the
 * first tile offered fits both ends of the line.
 */
@RunWith(DeviceRunner.class)
public class GameTest {

	private Device device;
	private final StringBuilder turns = new StringBuilder();
	private BaseGameState last;
	private PrePlaceState lastDraw;
	private final Set<String> seen = new HashSet<>();

	@Before
	public void lobby() throws Exception {
		StandInServers.start();
		StandInServers.seed = -1;
		StandInServers.doubleOrNothingWins = null;
		Session.getActiveSession().closeAndClearTokenInformation(); // the sign-in stand-in's session outlives a test
		device = new Device(new GameScene());
		device.onFrame(this::record);
		device.start(MainActivity.class);
		assertTrue(device.until(() -> device.find("facebook-login-btn") != null, 120));
		tap("facebook-login-btn");
		assertTrue(at("GenericLobbyScreen", 60));
		StandInServers.setCoins(5000);
		see("5,000");
	}

	/** The next test's game shares this one's statics: this client is silenced. */
	@After
	public void quit() {
		GameScene.quit();
	}

	/** Quick play seats me with three computer players; one duel intro, then the table. */
	@Test
	public void j8QuickPlay() throws Exception {
		tap("join-game_u");
		assertTrue(at("GameDuelVs4Dialog", 30));
		assertEquals(device.where(), 2, device.where().split("GameDuel").length);
		assertTrue(device.until(() -> !device.where().contains("GameDuel"), 10));
		assertEquals(4, client().getUserCount());
		for (int seat = 0; seat < 4; seat++) assertNotNull(table().getPlayerManager().get(seat).getUser());
		see(Integer.toString(client().getRoomPrize()));
		assertEquals(7, count(controller().getCurrentState().getPlayerTiles()));
		see(client().getPlayerAt(1).getNickname());
	}

	/** A quick play that the server refuses for want of coins shows its message at once; the lobby plays on. */
	@Test
	public void j8QuickPlayRefused() {
		StandInServers.setCoins(40);
		assertTrue(device.until(() -> client().getUserVariables().coins == 40, 10));
		tap("join-game_u");
		assertTrue(at("MessagePopup", 5));
		see("Not enough coins");
		assertFalse(PSApplication.getInstance().getRoomManager().isRoomJoinRunning());
		tap(tr().common.button.accept);
		assertTrue(device.until(() -> !device.where().contains("MessagePopup"), 10));
		StandInServers.setCoins(5000);
		assertTrue(device.until(() -> client().getUserVariables().coins == 5000, 10));
		tap("join-game_u");
		assertTrue(at("GameDuelVs4Dialog", 30));
	}

	/** Three players, rounds and a bet; too high a bet shows the not-enough-coins popup. */
	@Test
	public void j9CreateGame() {
		tap("create-game_u");
		assertTrue(at("CreateGameDialog", 10));
		see("3 rounds game"); // the server's three rounds, in the option's words
		tap("3");
		tapNth("checkbox_u", 1); // points and rounds
		see("1000"); // a fifth of my coins
		StandInServers.setCoins(500);
		assertTrue(device.until(() -> client().getUserVariables().coins == 500, 10));
		tap(tr().common.button.accept);
		assertTrue(at("MessagePopup", 10));
		see(tr().createGame.notEnoughCoins);
		tap(tr().createGame.moreCoinsButton); // the popup leads to the coin store
		assertTrue(at("CurrencyStorePopup", 20));
		tapFront("close_u");
		assertTrue(device.until(() -> !device.where().contains("CurrencyStorePopup"), 10));
		StandInServers.setCoins(5000);
		assertTrue(device.until(() -> client().getUserVariables().coins == 5000, 10));
		tap(tr().common.button.accept);
		assertTrue(at("GameDuelVs3Dialog", 30));
		assertEquals(3, client().getRoomSize());
		assertEquals(1000, client().getRoomBet());
		see(tr().game.roundsAndPoints(3, 100));
		see("3000"); // the prize
	}

	/** A whole match of rounds with a computer player: time-out, draws, blocked turn, round ends, coins and points. */
	@Test
	public void j10WholeMatch() {
		StandInServers.seed = 2480; // two rounds, I win: see round1 below
		long points = client().getUserVariables().points;
		tap("create-game_u");
		tapNth("checkbox_u", 1);
		tap(tr().common.button.accept);
		assertTrue(at("GameDuelVs2Dialog", 30));
		// my first turn passes untouched: the client skips it at the time-out and the server places for me
		assertTrue(device.until(() -> turns.indexOf("P2* D*") > 0, 40));
		assertTrue(play(() -> device.where().contains("EndLastRoundDialog"), 400));
		String round1 = "N P D P2* D* P D P* D* P D P* D* P D P* D* P D P* D* P D P2* D* F F F F F F F F F F F F F P D F* B* B P* D*";
		assertTrue(turns.toString(), turns.toString().startsWith(round1));
		assertTrue(turns.toString(), turns.toString().contains("F* F* P* D*"));
		assertTrue(seen.toString(), seen.containsAll(Arrays.asList("FindBagTileDialog", "EndRoundDialog")));
		see(tr().endRoundDialog.youWin);
		assertTrue(device.until(() -> open(VoteDialog.class) != null, 10));
		tap(tr().common.button.noThanks);
		assertTrue(device.until(() -> open(DoubleOrNothingDialog.class) != null, 10));
		tap(tr().common.button.noThanks);
		assertTrue(device.until(() -> !device.where().contains("DoubleOrNothing"), 10));
		tap(tr().common.exit);
		assertTrue(at("GenericLobbyScreen", 20));
		assertTrue(coins() >= 6000); // and a level's reward, if the points made one
		long now = client().getUserVariables().points;
		assertTrue(now > points);
		see(FormatUtils.number(now) + " XP");
	}

	/** As winner the vote, then double or nothing: three wins up to the limit; play again; a loss; leave. */
	@Test
	public void j11AfterTheMatch() {
		StandInServers.seed = 25; // I win the four-player table
		StandInServers.doubleOrNothingWins = true;
		tap("join-game_u");
		assertTrue(play(() -> open(VoteDialog.class) != null, 200));
		tap(tr().common.button.noThanks);
		assertTrue(device.until(() -> open(DoubleOrNothingDialog.class) != null, 10));
		see("+400");
		for (String next : new String[] {"800", "1600"}) { // the coins won so far
			play();
			see(next);
		}
		play();
		see("3200"); // the repeat limit: only the exit is left
		don(tr().doubleOrNothing.exit);
		assertTrue(device.until(() -> !device.where().contains("DoubleOrNothing"), 10));
		StandInServers.doubleOrNothingWins = false;
		tap(tr().endGame.playAgain);
		assertTrue(at("GameDuelVs4Dialog", 30));
		assertTrue(play(() -> open(VoteDialog.class) != null, 200));
		device.takeOutside();
		tap(tr().vote.voteButton);
		assertTrue(device.until(() -> !device.takeOutside().isEmpty(), 10)); // the store's page
		assertTrue(device.until(() -> open(DoubleOrNothingDialog.class) != null, 10));
		play();
		see("+0"); // lost: the skull eats the coins
		don(tr().doubleOrNothing.exit);
		assertTrue(device.until(() -> !device.where().contains("DoubleOrNothing"), 10));
		tap(tr().common.exit);
		assertTrue(at("GenericLobbyScreen", 20));
		assertTrue(coins() >= 8000); // 5000 + 300 + 400 + 800 + 1600 + 300 - 400, and a level's reward
	}

	/** The chat's bar dragged open from the device's console; a chat message goes to the room and shows in the chat. */
	@Test
	public void j12Chat() {
		StandInServers.seed = 65; // my first turn is blocked: the table stays clear for a while
		tap("join-game_u");
		assertTrue(device.until(() -> turns.length() > 0 && device.where().equals("DominoScreen + ChatDialog"), 30));
		Vector2 bar = screen(table().getChat().getChildren().peek(), 0.9f);
		console(new ByteArrayOutputStream()).command(String.format("drag %d %d %d %d", Math.round(bar.x), Math.round(bar.y), Math.round(bar.x) + 800, Math.round(bar.y)));
		assertFalse(table().getChat().isFolded());
		tap(actors(TextField.class).get(0));
		assertTrue(device.type("Hola mesa\n"));
		see(": Hola mesa");
	}

	/** Back in a game asks first; no stays, yes leaves for the lobby at the price of the bet. */
	@Test
	public void j13Leave() {
		StandInServers.seed = 65;
		tap("join-game_u");
		assertTrue(device.until(() -> turns.length() > 0 && !device.where().contains("GameDuel"), 30));
		device.back();
		assertTrue(at("ConfirmExitGameDialog", 5));
		tap("button-no-en");
		assertTrue(device.until(() -> !device.where().contains("ConfirmExitGameDialog"), 5));
		device.back();
		tap("button-yes-en");
		assertTrue(at("GenericLobbyScreen", 20));
		see("4,900");
	}

	/** A draw until a tile fits, that tile placed at the line's far end, and a later one at its near end. */
	@Test
	public void drawUntilATileFitsThenPlaceOnEitherEnd() {
		StandInServers.seed = 11; // N P D F* F* F* P2* D* ... F* F* F* F* F* P2* D*
		tap("create-game_u");
		tap(tr().common.button.accept);
		assertTrue(device.until(() -> table() != null, 30));
		int bag = table().getBag().getZIndex();
		assertTrue(play(() -> turns.indexOf("P2*") > 0, 60));
		assertTrue(turns.toString(), turns.toString().startsWith("N P D F* F* F* P2*"));
		assertTrue(controller().isAvailable(lastDraw.getBagTile()));
		assertEquals(bag, table().getBag().getZIndex()); // the draws put the bag back under the shadow
		for (int place = 1; place >= 0; place--) {
			assertTrue(device.until(() -> open(TileChooserDialog.class) != null
					&& !actors(open(TileChooserDialog.class), Tile.class).get(0).hasActions(), 20));
			AvailableBoardPosition[] places = controller().getPrePlaceState().getAvailablePositions(0).second;
			assertEquals(2, places.length);
			Tile offered = actors(open(TileChooserDialog.class), Tile.class).get(0);
			float drawnY = drawnY(offered); // the offered tile is drawn over its own bounds, where the tap takes it
			assertTrue(drawnY + " at " + offered.getY(), Math.abs(drawnY - offered.getY()) < offered.getHeight() / 10);
			tap(offered);
			assertTrue(device.until(() -> open(PositionChooserDialog.class) != null, 10));
			tap(actors(open(PositionChooserDialog.class), Tile.class).get(place));
			int placed = turns.length();
			assertTrue(device.until(() -> turns.indexOf("D*", placed) > 0, 10));
			BaseGameState board = controller().getCurrentState();
			assertEquals(board.getBoardTile(board.getBoardTileCount() - 1).second, places[place]);
			if (place == 1) assertTrue(play(() -> turns.indexOf("P2*", placed) > 0, 120));
		}
	}

	/** Where a Tile's draw puts the bottom of its tile, in its parent's coordinates: the first region it hands the batch. */
	private static float drawnY(Tile tile) {
		float[] y = {Float.NaN};
		tile.draw((Batch) Proxy.newProxyInstance(Batch.class.getClassLoader(), new Class<?>[]{Batch.class}, (batch, method, args) -> {
			if (method.getName().equals("getColor")) return new Color(Color.WHITE);
			if (method.getName().equals("draw") && args.length == 5 && args[0] instanceof TextureRegion && Float.isNaN(y[0])) y[0] = (Float) args[2];
			return null;
		}), 1);
		return y[0];
	}

	/** From the device's console: screen lists the hand, the board and the bag by their tiles, and tap x y on the front-most one draws, picks and places. */
	@Test
	public void theConsoleListsTheTilesThatTapPlays() {
		StandInServers.seed = 11; // N P D F* F* F* P2* D*: three draws, then a tile that fits either end
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Console console = console(out);
		tap("create-game_u");
		tap(tr().common.button.accept);
		assertTrue(device.until(() -> open(FindBagTileDialog.class) != null, 60));
		List<String> shown = new ArrayList<>();
		for (String[] tile : tiles(console, out)) shown.add(tile[0]);
		BaseGameState state = controller().getCurrentState();
		for (TileData tile : state.getPlayerTiles()) assertTrue(shown.toString(), shown.contains(tile.num1 + "|" + tile.num2));
		assertTrue(shown.toString(), shown.contains(state.getBoardTile(0).first.num1 + "|" + state.getBoardTile(0).first.num2));
		assertTrue(shown.toString(), shown.contains("face down"));
		// a turn left to its time-out takes 15 s: four of them would not end in time
		assertTrue(turns.toString(), device.until(() -> {
			if (open(FindBagTileDialog.class) != null || open(PositionChooserDialog.class) != null || open(TileChooserDialog.class) != null
					&& !actors(open(TileChooserDialog.class), Tile.class).get(0).hasActions()) {
				List<String[]> tiles = tiles(console, out);
				console.command("tap " + tiles.get(tiles.size() - 1)[1]);
			}
			return turns.indexOf("P2* D*") > 0;
		}, 40));
		assertTrue(turns.toString(), turns.toString().startsWith("N P D F* F* F* P2* D*"));
	}

	/** A blocked turn passes by itself, an untouched turn passes at the time-out, and a lost match's last dialog. */
	@Test
	public void blockedTurnTimeOutAndLastRoundDialog() {
		StandInServers.seed = 65; // N P D B* P D P D P D P* D* ...; seat 3 wins
		tap("join-game_u");
		assertTrue(device.until(() -> turns.indexOf("P*") > 0, 60));
		assertTrue(turns.toString(), turns.toString().startsWith("N P D B* P D P D P D P*"));
		long start = System.currentTimeMillis();
		assertTrue(device.until(() -> turns.indexOf("P* D*") > 0, 30));
		assertTrue(System.currentTimeMillis() - start > 10000);
		assertTrue(play(() -> device.where().contains("EndLastRoundDialog"), 200));
		device.waitFor(2);
		see(tr().endRoundDialog.youLoose);
		assertFalse(device.where().contains("VoteDialog"));
		tap(tr().common.exit);
		assertTrue(at("GenericLobbyScreen", 20));
		see("4,900");
	}

	// The device

	private static PSLocale tr() {
		return LocaleChooser.tr();
	}

	private static DominoClient client() {
		return (DominoClient) PSApplication.getInstance().getClient();
	}

	private static DominoScreen table() {
		Object screen = PSApplication.getInstance().getScreenManager().getCurrentScreen();
		return screen instanceof DominoScreen ? (DominoScreen) screen : null;
	}

	private static DominoGameController controller() {
		return table().getGameController();
	}

	/** The device's console, as at the start; what it prints goes to out. */
	private Console console(ByteArrayOutputStream out) {
		Console console = new Console(device, new ByteArrayInputStream(new byte[0]), new PrintStream(out, true));
		device.onFrame(this::record); // in place of the console's printing of each change
		return console;
	}

	/** The tiles that the console's screen lists, back to front: each its text and its point ("x y"). */
	private static List<String[]> tiles(Console console, ByteArrayOutputStream out) {
		out.reset();
		console.command("screen");
		List<String[]> tiles = new ArrayList<>();
		Matcher tile = Pattern.compile("tile +\"([^\"]*)\" \\((\\d+), (\\d+)\\)").matcher(out.toString());
		while (tile.find()) tiles.add(new String[] {tile.group(1), tile.group(2) + " " + tile.group(3)});
		return tiles;
	}

	private static int count(Iterable<?> things) {
		int n = 0;
		for (Object thing : things) n++;
		return n;
	}

	private boolean at(String where, double seconds) {
		return device.until(() -> device.where().contains(where), seconds);
	}

	/** My coins, as the lobby shows them. */
	private int coins() {
		int coins = client().getUserVariables().coins;
		see(FormatUtils.number(coins));
		return coins;
	}

	/** Waits up to 20 s for the text to show. */
	private void see(String text) {
		assertTrue(text + " not in " + device.where() + ": " + device.screen(), device.until(() -> device.find(text) != null, 20));
	}

	private void tap(String text) {
		assertNotNull(text + " not in " + device.where() + ": " + device.screen(), device.tap(text));
	}

	/** Taps the n-th item (from 0) with exactly that text. */
	private void tapNth(String text, int n) {
		List<Device.Item> items = new ArrayList<>();
		for (Device.Item item : device.screen()) if (item.text.equals(text)) items.add(item);
		device.tap(items.get(n).x, items.get(n).y);
	}

	private void play() {
		don(tr().doubleOrNothing.play);
	}

	/** Double or nothing: taps the button once it has grown to its size and takes touches. */
	private void don(String button) {
		assertTrue(button, device.until(() -> {
			for (PSTextButton b : actors(PSTextButton.class))
				if (b.getLabel().textEquals(button) && b.getParent().getScaleX() == 1) return true;
			return false;
		}, 20));
		device.waitFor(1.5); // the countdown's show ends a little later, and with it the touches come back
		tapFront(button);
	}

	/** Taps the front-most item with exactly that text. */
	private void tapFront(String text) {
		List<Device.Item> items = new ArrayList<>();
		for (Device.Item item : device.screen()) if (item.text.equals(text)) items.add(item);
		assertFalse(text + " not in " + device.screen(), items.isEmpty());
		device.tap(items.get(items.size() - 1).x, items.get(items.size() - 1).y);
	}

	private void tap(Actor actor) {
		GameScene.tap(device, actor);
	}

	private boolean play(BooleanSupplier until, double seconds) {
		return GameScene.play(device, until, seconds);
	}

	/** Notes each state the table's controller takes. */
	private void record() {
		seen.addAll(Arrays.asList(device.where().split(" \\+ ")));
		DominoScreen table = table();
		BaseGameState state = table == null ? null : table.getGameController().getCurrentState();
		if (state == null || state == last) return;
		last = state;
		DominoStep step = ((PSBaseGameState) state).getStep();
		turns.append(step == DominoStep.PLACED_TILE ? 'D' : step.name().charAt(0));
		if (step == DominoStep.FIND_TILE && state.isMyTurn()) lastDraw = (PrePlaceState) state;
		if (step == DominoStep.PLACE_TILE && state.isMyTurn() && ((PrePlaceState) state).getAvailablePositions(0).second.length > 1) {
			turns.append('2');
		}
		turns.append(state.isMyTurn() ? "* " : " ");
	}
}
