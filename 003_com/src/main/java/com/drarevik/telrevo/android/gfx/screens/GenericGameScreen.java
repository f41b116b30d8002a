/*
 * Game screen that drives a game controller and a player manager, both built by the subclass
 * during construction, and manages the pre-game dialogs. Until the game starts, players joining or
 * leaving refresh either a waiting dialog, when the room is not full, or a loading dialog, when it
 * is full. A start-game request shows its own dialog, which blocks those updates until it closes.
 * On game start the pre-game dialogs close and a duel intro is picked by pair mode or player
 * count. Client event handlers move onto the rendering thread before they touch stage actors.
 */
package com.drarevik.telrevo.android.gfx.screens;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.drarevik.telrevo.android.gfx.Config;
import com.drarevik.telrevo.android.gfx.assets.Loader;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.android.gfx.dialogs.ChatDialog;
import com.drarevik.telrevo.android.gfx.dialogs.Popup;
import com.drarevik.telrevo.android.gfx.dialogs.StartGameRequestDialog;
import com.drarevik.telrevo.android.gfx.dialogs.gameduel.GameDuelPairsDialog;
import com.drarevik.telrevo.android.gfx.dialogs.gameduel.GameDuelVs2Dialog;
import com.drarevik.telrevo.android.gfx.dialogs.gameduel.GameDuelVs3Dialog;
import com.drarevik.telrevo.android.gfx.dialogs.gameduel.GameDuelVs4Dialog;
import com.drarevik.telrevo.android.gfx.dialogs.old.LoadingDialog;
import com.drarevik.telrevo.android.gfx.dialogs.old.WaitingDialog;
import com.drarevik.telrevo.android.gfx.game.GameController;
import com.drarevik.telrevo.android.gfx.game.PlayerManager;
import com.drarevik.telrevo.clients.Client;
import com.drarevik.telrevo.clients.GameClient;
import com.drarevik.telrevo.clients.RankingClient;
import com.drarevik.telrevo.clients.data.User;
import com.drarevik.telrevo.utils.Logs;

public abstract class GenericGameScreen<
        ClientType extends RankingClient,
        PlayerManagerType extends PlayerManager,
        ScreenType extends GenericGameScreen<ClientType, PlayerManagerType, ScreenType, GameControllerType>,
        GameControllerType extends GameController<ScreenType>>
        extends GameScreen<ClientType> {
    /**
     * Set to true in beforeShow, at the very start of show rather than after the fade, and never
     * reset here. It gates the controller updates in render.
     */
    private boolean screenTransitionFinished = false;

    private LoadingDialog loadingDialog;
    private WaitingDialog waitingDialog;
    private StartGameRequestDialog startGameRequestDialog;
    private Popup gameDuelDialog;
    private final GameControllerType gameController;
    private final PlayerManagerType playerManager;
    private final ChatDialog chat;
    private Image connectionIcon;
    /**
     * Index 0 is bad, 1 is medium and 2 is good; LagUpdateHandler uses Config.lagRate as the
     * index, so its result must lie in 0..2.
     */
    private Drawable[] connection = new Drawable[3];

    public GenericGameScreen(Loader.Getter<TextureRegion> background) {
        super(background);
        // These abstract factories run before subclass field initialisers. Both results are
        // assigned before initContent, so content setup can use them.
        this.gameController = initGameController();
        this.playerManager = initPlayerManager();

        initConnectionIcon();
        initContent();

        // The chat is attached after the content, so it starts above it in the root's draw order.
        this.chat = new ChatDialog();
        chat.attach(getStage().getRoot());
        chat.pack();
    }

    protected abstract void initContent();

    protected abstract GameControllerType initGameController();

    protected abstract PlayerManagerType initPlayerManager();

    /**
     * Runs on the rendering thread through StartGameHandler. Closing the pre-game dialogs lets
     * their onClose callbacks clear the fields that pause the controller in render.
     */
    protected void onGameStart() {
        getApplication().getRoomManager().roomJoinCancelled();
        getGameController().initClientData();
        closePreGameDialogs();
        showGameDuelDialog();
    }

    public PlayerManagerType getPlayerManager() {
        return playerManager;
    }

    public GameControllerType getGameController() {
        return gameController;
    }

    public ChatDialog getChat() {
        return chat;
    }

    public Image getConnectionIcon() {
        return connectionIcon;
    }

    private void initConnectionIcon() {
        connectionIcon = new Image(PSAssets.assets().common.connection.get());
        connection[0] = PSAssets.assets().common.connectionBad.get();
        connection[1] = PSAssets.assets().common.connectionMed.get();
        connection[2] = PSAssets.assets().common.connectionGood.get();
    }

    private void showGameDuelDialog() {
        // A new game's first step starts it twice (JoinedGame and StartGame): one intro at a time.
        if (gameDuelDialog != null && (gameDuelDialog.isOpen() || gameDuelDialog.isOpeningOrClosing())) return;
        // Reset first so an unmatched case leaves it null. For example, a non-pair game with 5
        // users matches no case, so the error is logged and no intro is shown.
        gameDuelDialog = null;
        if (getClient().isPairGame()) {
            gameDuelDialog = new GameDuelPairsDialog(getStage(), getPlayerManager());
        } else {
            switch (getClient().getUserCount()) {
                case 2:
                    gameDuelDialog = new GameDuelVs2Dialog(getStage(), getPlayerManager());
                    break;
                case 3:
                    gameDuelDialog = new GameDuelVs3Dialog(getStage(), getPlayerManager());
                    break;
                case 4:
                    gameDuelDialog = new GameDuelVs4Dialog(getStage(), getPlayerManager());
                    break;
            }
        }
        if (gameDuelDialog == null) {
            log(Logs.Level.ERR, "No suitable GameDuelDialog found for userCount=%d", getClient().getUserCount());
        } else {
            gameDuelDialog.attach(getStage().getRoot()).showCentered();
        }
    }

    /**
     * Created once and then reused. Its onClose nulls the field, so the next update after a close
     * builds a new dialog.
     */
    private void updateWaitingDialog(int players, int capacity) {
        if (waitingDialog == null) {
            waitingDialog = new WaitingDialog();
            waitingDialog.attach(getStage().getRoot())
                    .onClose(new Runnable() {
                        @Override
                        public void run() {
                            waitingDialog = null;
                        }
                    })
                    .showCentered();
        }
        waitingDialog.setPlayers(players);
        waitingDialog.setMaxPlayers(capacity);
    }

    private void closeWaitingDialog() {
        if (waitingDialog != null) {
            waitingDialog.close();
        }
    }

    private void updateLoadingDialog(int players, int coins) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getClient().getGameStartDelay() / 1000);
            loadingDialog.onClose(new Runnable() {
                @Override
                public void run() {
                    loadingDialog = null;
                }
            }).attach(getStage().getRoot()).showCentered();
        }
        // The coins value passed in is the room bet, as supplied by updatePreGameDialog.
        loadingDialog.setPlayers(players);
        loadingDialog.setCoins(coins);
    }

    private void closeLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.close();
        }
    }

    private void showStartGameRequestDialog() {
        startGameRequestDialog = new StartGameRequestDialog(getClient());
        startGameRequestDialog.onClose(new Runnable() {
            @Override
            public void run() {
                // While the request dialog was open, updatePreGameDialog skipped its work.
                // Re-running it here catches up with players who joined or left meanwhile.
                startGameRequestDialog = null;
                if (!getClient().isGameStarted()) {
                    updatePreGameDialog();
                }
            }
        }).attach(getStage().getRoot()).showCentered();
    }

    /**
     * A popup counts as open until its onClose callback nulls its field, so a dialog that is
     * closing still pauses the game controller.
     */
    private boolean hasOpenPreGamePopups() {
        return startGameRequestDialog != null
                || waitingDialog != null
                || loadingDialog != null;
    }

    private void updatePreGameDialog() {
        // Does nothing while a start request is showing or the client is not ready.
        if (startGameRequestDialog == null && getClient().isReady()) {
            int capacity = getClient().getRoomSize();
            int players = getClient().getUserCount();
            // For example, room size 4 with 4 users closes the waiting dialog and shows loading
            // with the room bet; with 3 users, loading closes and waiting shows 3 of 4.
            if (capacity == players) {
                closeWaitingDialog();
                updateLoadingDialog(players, getClient().getRoomBet());
            } else {
                closeLoadingDialog();
                updateWaitingDialog(players, capacity);
            }
            riseDialogs();
        }
    }

    private void closePreGameDialogs() {
        closeLoadingDialog();
        closeWaitingDialog();
    }

    public boolean hasScreenTransitionFinished() {
        return screenTransitionFinished;
    }

    /**
     * Later toFront calls end up on top, so the confirm-exit dialog is topmost, then the start
     * request, loading and waiting.
     */
    public void riseDialogs() {
        if (waitingDialog != null) {
            waitingDialog.toFront();
        }
        if (loadingDialog != null) {
            loadingDialog.toFront();
        }
        if (startGameRequestDialog != null) {
            startGameRequestDialog.toFront();
        }
        if (confirmExitDialog != null) {
            confirmExitDialog.toFront();
        }
    }

    @Override
    protected void beforeShow() {
        super.beforeShow();
        // super.beforeShow has already pushed this screen's handlers, so they are in place when
        // the saved events are replayed and the client resumes.
        getClient().replaySavedEvents();
        getClient().resume();
        screenTransitionFinished = true;
        if (!getClient().isGameStarted()) {
            log(Logs.Level.VERBOSE, "Game is not started, updating pre-game dialogs");
            updatePreGameDialog();
        } else {
            log(Logs.Level.VERBOSE, "Game is already running");
        }
        getChat().foldToggle(true);
        getChat().show();
    }

    @Override
    protected void setupClient() {
        // Pushes five screen handlers, then the controller's and player manager's. cleanClient
        // removes the same five by class, after unwiring the controller and player manager.
        getClient().pushHandler(new NewPlayerHandler());
        getClient().pushHandler(new ExitPlayerHandler());
        getClient().pushHandler(new StartGameHandler());
        getClient().pushHandler(new StartGameRequestHandler());
        getClient().pushHandler(new LagUpdateHandler());

        getGameController().setupClient();
        getPlayerManager().setupClient();
    }

    @Override
    protected void cleanClient() {
        getGameController().cleanClient();
        getPlayerManager().cleanClient();

        getClient().removeHandler(NewPlayerHandler.class);
        getClient().removeHandler(ExitPlayerHandler.class);
        getClient().removeHandler(StartGameHandler.class);
        getClient().removeHandler(StartGameRequestHandler.class);
        getClient().removeHandler(LagUpdateHandler.class);
    }

    @Override
    public void resume() {
        // Asks the connection manager to retry this screen's client when the app resumes; pause
        // forces a disconnect instead.
        getApplication().getConnectionManager().retry(getClient());
        super.resume();
    }

    @Override
    public void pause() {
        getApplication().getConnectionManager().forceDisconnect(false, false, false);
        super.pause();
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        // The stage still acts and draws every frame; only the game controller waits for the show
        // to begin and for the pre-game popups to close.
        if (hasScreenTransitionFinished() && !hasOpenPreGamePopups()) {
            getGameController().update(delta);
        }
    }

    private class StartGameRequestHandler extends GameClient.StartGameRequestHandler {
        @Override
        public void handle() {
            // The request dialog is a stage actor, so it is shown on the rendering thread.
            getApplication().getThreadHelper().runOnRenderingThread(new Runnable() {
                @Override
                public void run() {
                    showStartGameRequestDialog();
                }
            });
        }
    }

    private class StartGameHandler extends GameClient.StartGameHandler {
        @Override
        public void handle() {
            getApplication().getThreadHelper().runOnRenderingThread(new Runnable() {
                @Override
                public void run() {
                    onGameStart();
                }
            });
        }
    }

    private class ExitPlayerHandler extends GameClient.ExitPlayerHandler {
        @Override
        public void handle(User user, Integer position) {
            // The pre-game dialogs are stage actors: they change on the rendering thread.
            getApplication().getThreadHelper().runOnRenderingThread(new Runnable() { public void run() {
            // The started check runs on the rendering thread when the task executes, not when the
            // event arrives.
            if (!getClient().isGameStarted()) {
                updatePreGameDialog();
            }
            }});
        }
    }

    private class NewPlayerHandler extends GameClient.NewPlayerHandler {
        @Override
        public void handle(User user, Integer finalPosition) {
            // The pre-game dialogs are stage actors: they change on the rendering thread.
            getApplication().getThreadHelper().runOnRenderingThread(new Runnable() { public void run() {
            if (!getClient().isGameStarted()) {
                updatePreGameDialog();
            }
            }});
        }
    }

    private class LagUpdateHandler extends Client.LagUpdateHandler {
        @Override
        public void handle(Long lagAverageMs) {
            // Runs directly in the handler, with no hop to the rendering thread, and swaps the
            // icon's drawable according to the average lag.
            getConnectionIcon().setDrawable(connection[Config.lagRate(lagAverageMs)]);
        }
    }
}
