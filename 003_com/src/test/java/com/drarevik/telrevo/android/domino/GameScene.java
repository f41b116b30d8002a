package com.drarevik.telrevo.android.domino;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.drarevik.telrevo.android.domino.game.Bag;
import com.drarevik.telrevo.android.domino.game.Board;
import com.drarevik.telrevo.android.domino.game.Hand;
import com.drarevik.telrevo.android.domino.game.Tile;
import com.drarevik.telrevo.android.domino.game.TileDrawer;
import com.drarevik.telrevo.android.domino.game.dialogs.FindBagTileDialog;
import com.drarevik.telrevo.android.domino.game.dialogs.PositionChooserDialog;
import com.drarevik.telrevo.android.domino.game.dialogs.TileChooserDialog;
import com.drarevik.telrevo.android.domino.screens.DominoScreen;
import com.drarevik.telrevo.android.gfx.PSApplication;
import com.drarevik.telrevo.android.gfx.dialogs.BaseDialog;
import com.drarevik.telrevo.android.gfx.screens.BaseScreen;
import com.drarevik.telrevo.android.gfx.utils.Geometry;
import com.drarevik.telrevo.clients.RankingClient;
import com.drarevik.telrevo.clients.dominostate.BaseGameState;
import com.drarevik.telrevo.clients.dominostate.BoardPosition;
import com.drarevik.telrevo.clients.dominostate.TileData;
import com.drarevik.telrevo.device.Device;
import com.drarevik.telrevo.utils.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the game shows, for the device: the current screen's stage (dialogs and toasts live in it), the
 * names of the screen and of the dialogs open on it, and the tiles it draws.
 */
public class GameScene implements Device.Scene {

	private static BaseScreen<?> screen() {
		PSApplication<?> app = PSApplication.getInstance();
		return app == null ? null : app.getScreenManager().getCurrentScreen();
	}

	/** The next test shares this one's statics: this game's client is silenced. */
	public static void quit() {
		PSApplication<?> app = PSApplication.getInstance();
		RankingClient client = app == null ? null : app.getClient();
		if (client != null) {
			client.clearHandlers();
			client.disconnect(false);
		}
	}

	@Override
	public Stage stage() {
		BaseScreen<?> screen = screen();
		return screen == null ? null : screen.getStage();
	}

	@Override
	public String name() {
		BaseScreen<?> screen = screen();
		if (screen == null) return "loading";
		StringBuilder name = new StringBuilder(screen.getClass().getSimpleName());
		dialogs(screen.getStage().getRoot(), name);
		return name.toString();
	}

	/** The tiles: a Tile's, the hand's and the board's by their pips, the bag's face down; each at its centre. */
	@Override
	public List<Device.Item> drawn(Actor actor) {
		List<Device.Item> tiles = new ArrayList<>();
		BaseScreen<?> screen = screen();
		BaseGameState state = screen instanceof DominoScreen ? ((DominoScreen) screen).getGameController().getCurrentState() : null;
		if (actor instanceof Tile) {
			tile(tiles, ((Tile) actor).getTileData(), screen(actor, 0.5f));
		} else if (actor instanceof Hand && state != null) {
			Hand hand = (Hand) actor;
			int i = 0;
			for (TileData pips : state.getPlayerTiles()) {
				tile(tiles, pips, centre(hand, hand.getTileDrawer(), hand.getTileXUnits(i), hand.getTileYUnits(i++), BoardPosition.Orientation.UP));
			}
		} else if (actor instanceof Board && state != null) {
			for (Pair<TileData, BoardPosition> placed : state.getBoardTiles()) {
				tile(tiles, placed.first, centre(actor, ((Board) actor).getTileDrawer(), placed.second.x, placed.second.y, placed.second.orientation));
			}
		} else if (actor instanceof Bag) {
			Rectangle bounds = new Rectangle();
			for (int i = 0; i < ((Bag) actor).getNumTiles(); i++) {
				Vector2 centre = ((Bag) actor).getTileBounds(i, bounds).getCenter(new Vector2());
				tile(tiles, null, actor.getStage().stageToScreenCoordinates(actor.getParent().localToStageCoordinates(centre)));
			}
		}
		return tiles;
	}

	/** Where the drawer draws a tile of the actor, on the screen: as TileDrawer.tile places it, in the parent's coordinates. */
	private static Vector2 centre(Actor actor, TileDrawer drawer, int x, int y, BoardPosition.Orientation orientation) {
		Geometry.Size size = drawer.rect(x, y, orientation).size;
		return actor.getStage().stageToScreenCoordinates(actor.getParent().localToStageCoordinates(new Vector2(
				drawer.offsetX + drawer.getX(x, orientation) + size.width / 2, drawer.offsetY + drawer.reverseY(drawer.getY(y, orientation)) + size.height / 2)));
	}

	/** A tile by its pips ("3|5"), or face down, at that screen point. */
	private static void tile(List<Device.Item> tiles, TileData tile, Vector2 at) {
		tiles.add(new Device.Item("tile", tile == null ? "face down" : tile.num1 + "|" + tile.num2, Math.round(at.x), Math.round(at.y)));
	}

	private static void dialogs(Actor actor, StringBuilder name) {
		if (!actor.isVisible()) return;
		if (actor instanceof BaseDialog) {
			Class<?> type = actor.getClass();
			while (type.isAnonymousClass()) type = type.getSuperclass();
			name.append(" + ").append(type.getSimpleName());
		}
		if (actor instanceof Group) {
			for (Actor child : ((Group) actor).getChildren()) dialogs(child, name);
		}
	}

	/** The visible actors of the type shown, depth first (the front-most last). */
	public static <T extends Actor> List<T> actors(Class<T> type) {
		return actors(new GameScene().stage().getRoot(), type);
	}

	public static <T extends Actor> List<T> actors(Actor root, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (root != null) collect(root, type, found);
		return found;
	}

	private static <T extends Actor> void collect(Actor actor, Class<T> type, List<T> found) {
		if (!actor.isVisible()) return;
		if (type.isInstance(actor)) found.add(type.cast(actor));
		if (actor instanceof Group) for (Actor child : ((Group) actor).getChildren()) collect(child, type, found);
	}

	public static <T extends BaseDialog> T open(Class<T> type) {
		List<T> dialogs = actors(type);
		return dialogs.isEmpty() || !dialogs.get(0).isOpen() ? null : dialogs.get(0);
	}

	/** The screen point at that fraction of the actor's width, half its height up. */
	public static Vector2 screen(Actor actor, float x) {
		return actor.getStage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() * x, actor.getHeight() / 2)));
	}

	public static void tap(Device device, Actor actor) {
		Vector2 at = screen(actor, 0.5f);
		device.tap(Math.round(at.x), Math.round(at.y));
	}

	/** Plays my turns (the first tile offered at its first place; the bag when drawing) until the condition holds. */
	public static boolean play(Device device, BooleanSupplier until, double seconds) {
		return device.until(() -> {
			if (until.getAsBoolean()) return true;
			List<Tile> tiles = actors(open(TileChooserDialog.class), Tile.class);
			List<Tile> places = actors(open(PositionChooserDialog.class), Tile.class);
			if (!tiles.isEmpty() && !tiles.get(0).hasActions()) tap(device, tiles.get(0));
			else if (!places.isEmpty()) tap(device, places.get(0));
			else if (open(FindBagTileDialog.class) != null) tap(device, actors(Bag.class).get(0));
			return false;
		}, seconds);
	}
}
