/*
 * Plugs the domino game into the shared PSApplication framework. The static block runs once, when
 * the class loads. It sets the server game name, the client versions and the Facebook game names
 * in Config. It also installs two LoginScreen hooks that add or remove the domino event catchers
 * on a RankingClient. The instance methods load DominoAssets from the assets root and create a
 * DominoScreen for each game screen.
 */
package com.drarevik.telrevo.android.domino;

import com.badlogic.gdx.files.FileHandle;
import com.drarevik.telrevo.android.domino.assets.DominoAssets;
import com.drarevik.telrevo.android.domino.screens.DominoScreen;
import com.drarevik.telrevo.android.gfx.Config;
import com.drarevik.telrevo.android.gfx.ExternalActions;
import com.drarevik.telrevo.android.gfx.PSApplication;
import com.drarevik.telrevo.android.gfx.screens.GameScreen;
import com.drarevik.telrevo.android.gfx.screens.LoginScreen;
import com.drarevik.telrevo.clients.Client;
import com.drarevik.telrevo.clients.DominoClient;
import com.drarevik.telrevo.clients.RankingClient;
import com.drarevik.telrevo.clients.dominostate.BaseGameState;
import com.drarevik.telrevo.clients.dominostate.EndRoundState;
import com.drarevik.telrevo.clients.dominostate.PostPlaceState;
import com.drarevik.telrevo.clients.dominostate.PrePlaceState;

/**
 * The domino game. Its name holds "Domino", which CreateGameDialog checks.
 */
public class DominoApplication extends PSApplication<DominoClient> {

	static {
		Config.setServerApiGameName("domino");
		Config.setClientVersion(1, 0, 0);
		Config.setGameClientVersion(1, 0, 0);
		Config.setFacebookGameNames("domino-dev", "domino-demo", "domino");

		// Pushes one new instance of each of the nine catchers onto the client.
		LoginScreen.insertGameEventCatchers = new LoginScreen.ClientUpdater() {
			@Override
			public void update(RankingClient client) {
				for (Client.EventHandler catcher : eventCatchers(client)) client.pushHandler(catcher);
			}
		};
		LoginScreen.clearGameEventCatchers = new LoginScreen.ClientUpdater() {
			@Override
			public void update(RankingClient client) {
				// Each anonymous class in eventCatchers is a single class. The fresh instances
				// built here therefore have the same classes as the ones pushed earlier, and
				// removal by class finds those.
				for (Client.EventHandler catcher : eventCatchers(client)) client.removeHandler(catcher.getClass());
			}
		};
	}

	public DominoApplication(ExternalActions<DominoClient> externalActions) {
		super(externalActions);
	}

	@Override
	protected void initAssets(FileHandle assetsRoot) {
		// DominoAssets loads the game's assets from the root the framework hands in.
		DominoAssets.init(assetsRoot);
	}

	@Override
	public GameScreen<DominoClient> newGameScreen() {
		return new DominoScreen();
	}

	/**
	 * Handlers that save the game events arriving while the login screen shows (a client that logs in
	 * straight into a game room), so that the game screen replays them when it is shown.
	 */
	private static Client.EventHandler[] eventCatchers(final RankingClient client) {
		// Nine handlers, one per domino game event. Each only asks the client to save the event
		// being handled and never reads its arguments.
		return new Client.EventHandler[] {
			new DominoClient.JoinedGameHandler() {
				@Override public void handle(BaseGameState arg) { client.saveCurrentEvent(); }
			},
			new DominoClient.NextTurnHandler() {
				@Override public void handle(Integer user, Integer tilesLeft) { client.saveCurrentEvent(); }
			},
			new DominoClient.PlaceTurnHandler() {
				@Override public void handle(PrePlaceState arg) { client.saveCurrentEvent(); }
			},
			new DominoClient.PlacedTurnHandler() {
				@Override public void handle(PostPlaceState arg) { client.saveCurrentEvent(); }
			},
			new DominoClient.FindTurnHandler() {
				@Override public void handle(PrePlaceState arg) { client.saveCurrentEvent(); }
			},
			new DominoClient.BlockedTurnHandler() {
				@Override public void handle(PrePlaceState arg) { client.saveCurrentEvent(); }
			},
			new DominoClient.EndRoundHandler() {
				@Override public void handle(EndRoundState arg) { client.saveCurrentEvent(); }
			},
			new DominoClient.EndGameHandler() {
				@Override public void handle(EndRoundState arg) { client.saveCurrentEvent(); }
			},
			new DominoClient.CountdownRestartHandler() {
				@Override public void handle() { client.saveCurrentEvent(); }
			},
		};
	}
}
