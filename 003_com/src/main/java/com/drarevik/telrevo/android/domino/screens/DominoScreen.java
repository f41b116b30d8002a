/*
 * The main domino game screen loads and unloads the game assets and builds the board, hand, bag,
 * player info boxes and a prize and match-type block. It positions these actors during the first
 * two render frames. Four client handlers are pushed in setupClient and removed in cleanClient.
 * They react to the join, the end of a round, the end of the game and double-or-nothing info,
 * either by queueing dialogs on the game controller's event action queue or by running code on the
 * rendering thread. joinLock guards joined and joinGameJob, which beforeShow and JoinedGameHandler
 * both touch. As a result, a loading job is only shown while the join is still pending, and it is
 * finished at most once.
 */
package com.drarevik.telrevo.android.domino.screens;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.drarevik.telrevo.android.domino.actors.PlayerInfoBox;
import com.drarevik.telrevo.android.domino.actors.PlayerInfoBoxSmall;
import com.drarevik.telrevo.android.domino.assets.DominoAssets;
import com.drarevik.telrevo.android.domino.game.Bag;
import com.drarevik.telrevo.android.domino.game.Board;
import com.drarevik.telrevo.android.domino.game.DominoGameController;
import com.drarevik.telrevo.android.domino.game.Hand;
import com.drarevik.telrevo.android.domino.game.PlayerInfoBoxManager;
import com.drarevik.telrevo.android.domino.game.dialogs.EndLastRoundDialog;
import com.drarevik.telrevo.android.domino.game.dialogs.EndRoundDialog;
import com.drarevik.telrevo.android.gfx.actors.PSButton;
import com.drarevik.telrevo.android.gfx.actors.UI;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.android.gfx.dialogs.BaseDialog;
import com.drarevik.telrevo.android.gfx.dialogs.DoubleOrNothingDialog;
import com.drarevik.telrevo.android.gfx.dialogs.OptionsDialog;
import com.drarevik.telrevo.android.gfx.dialogs.Popup;
import com.drarevik.telrevo.android.gfx.dialogs.VoteDialog;
import com.drarevik.telrevo.android.gfx.locale.LocaleChooser;
import com.drarevik.telrevo.android.gfx.modules.JobManager;
import com.drarevik.telrevo.android.gfx.screens.GenericGameScreen;
import com.drarevik.telrevo.android.gfx.utils.Geometry;
import com.drarevik.telrevo.clients.DominoClient;
import com.drarevik.telrevo.clients.GameClient;
import com.drarevik.telrevo.clients.RoomAccessException;
import com.drarevik.telrevo.clients.data.User;
import com.drarevik.telrevo.clients.dominostate.BaseGameState;
import com.drarevik.telrevo.clients.dominostate.EndRoundState;
import com.drarevik.telrevo.utils.Logs;

public class DominoScreen extends GenericGameScreen<DominoClient, PlayerInfoBoxManager, DominoScreen, DominoGameController> {

  // Actors
  private Board board;
  private Hand hand;
  private PSButton config;
  private VerticalGroup gameInfo;
  private BaseDialog endRoundDialog;
  private Image coin;
  private Label prizeLabel;
  private Bag bag;

  // Modules
  private JobManager.Job joinGameJob = null;

  /**
   * Counts the layout passes done so far; updateLayout stops acting after two.
   */
  private int layoutUpdateCount = 0;
  /**
   * Set once the join has arrived; it is read and written only under joinLock, together with
   * joinGameJob.
   */
  private boolean joined = false;
  private final Object joinLock = new Object();

  public DominoScreen() {
    super(DominoAssets.assets().game.background);
  }

  @Override
  protected void loadAssets() {
    // Both asset groups are queued first and then loaded with a single blocking update.
    DominoAssets.assets().preGame.prepareLoad();
    DominoAssets.assets().game.prepareLoad();
    DominoAssets.assets().blockingUpdate();
  }

  @Override
  protected void disposeAssets() {
    DominoAssets.assets().preGame.unload();
    DominoAssets.assets().game.unload();
    DominoAssets.assets().blockingUpdate();
  }

  @Override
  protected void setupClient() {
    super.setupClient();
    getClient().pushHandler(new JoinedGameHandler());
    getClient().pushHandler(new EndRoundHandler());
    getClient().pushHandler(new EndGameHandler());
    getClient().pushHandler(new DoubleOrNothingInfoHandler());
  }

  @Override
  protected void cleanClient() {
    // Removes the same four handler classes that setupClient pushes. super.cleanClient runs last
    // here, which mirrors setupClient where super runs first.
    getClient().removeHandler(JoinedGameHandler.class);
    getClient().removeHandler(EndRoundHandler.class);
    getClient().removeHandler(EndGameHandler.class);
    getClient().removeHandler(DoubleOrNothingInfoHandler.class);
    super.cleanClient();
  }

  @Override
  protected DominoGameController initGameController() {
    // The board, hand and bag are created together with the controller. addChildren and
    // updateLayout dereference them, so they must exist before those run.
    board = new Board(this);
    hand = new Hand(this);
    bag = new Bag();

    return new DominoGameController(this);
  }

  @Override
  protected PlayerInfoBoxManager initPlayerManager() {
    // The first box is the user's full-size box, and the three small boxes are for the other
    // seats.
    return new PlayerInfoBoxManager(this,
        new PlayerInfoBox(this),
        new PlayerInfoBoxSmall(this),
        new PlayerInfoBoxSmall(this),
        new PlayerInfoBoxSmall(this));
  }

  @Override
  protected void onGameStart() {
    super.onGameStart();
    // The prize label is refreshed from the client's room prize on every game start, including the
    // one triggered by JoinedGameHandler.
    setPrize(getClient().getRoomPrize());
  }

  @Override
  protected void beforeShow() {
    super.beforeShow();
    // If the game is already running when the screen is shown, a loading job is displayed until
    // the join arrives. The joined check under the lock stops a job from being created after
    // JoinedGameHandler has already cleared it, since no one would finish it.
    if (getClient().isGameStarted()) {
      synchronized (joinLock) {
        if (!joined) {
          joinGameJob = getApplication().getJobManager()
              .displayJobFeedback("JOIN_GAME", LocaleChooser.tr().game.loading);
        }
      }
      log(Logs.Level.VERBOSE, "Game is already running");
    }
  }

  @Override
  public void render(float delta) {
    super.render(delta);
    // The layout runs after super.render on every frame but only acts on the first two calls.
    updateLayout();
  }

  @Override
  protected void initContent() {
    initActors();
    addChildren();
  }

  private void initActors() {
    config = UI.newPSButton(DominoAssets.assets().game.board.configButton.get(), new ChangeListener() {
      @Override
      public void changed(ChangeEvent event, Actor actor) {
        new OptionsDialog(getApplication())
            .attach(getStage().getRoot())
            .showCentered();
      }
    });

    coin = new Image(DominoAssets.assets().game.board.coin.get());
    prizeLabel = UI.newLabel("", DominoAssets.assets().font(18), PSAssets.Colors.WHITE);
    // gameInfo is built last because buildGameInfo adds prizeLabel and coin to its groups.
    gameInfo = buildGameInfo();
  }

  private void addChildren() {
    // Actors are drawn in the order they are added: the background first and the foreground shadow
    // on top of everything.
    getStage().addActor(new Image(DominoAssets.assets().game.background.get()));
    getStage().addActor(getConnectionIcon());
    getStage().addActor(board);
    getStage().addActor(config);
    getStage().addActor(hand);
    getStage().addActor(gameInfo);
    getStage().addActor(getPlayerManager().getUserPlayerInfoBox());
    for (PlayerInfoBoxSmall playerInfoBox : getPlayerManager().getSmallPlayerInfoBoxes()) {
      getStage().addActor(playerInfoBox);
    }
    getStage().addActor(bag);

    final Image foregroundShadow = new Image(DominoAssets.assets().game.foregroundShadow.get());
    // The shadow covers the stage, so it is made non-touchable to let input reach the actors below
    // it.
    foregroundShadow.setTouchable(Touchable.disabled);
    getStage().addActor(foregroundShadow);
  }


  private VerticalGroup buildGameInfo() {
    HorizontalGroup gameInfoCoins = new HorizontalGroup();
    gameInfoCoins.addActor(UI.newLabel(LocaleChooser.tr().game.prize + ": ", DominoAssets.assets().font(18),
        PSAssets.Colors.WHITE));
    gameInfoCoins.addActor(prizeLabel);
    gameInfoCoins.addActor(coin);

    HorizontalGroup gameInfoType = new HorizontalGroup();
    gameInfoType.addActor(UI.newLabel(buildMatchTypeInfo(), DominoAssets.assets().font(18), PSAssets.Colors.WHITE));

    VerticalGroup gi = new VerticalGroup();
    gi.addActor(gameInfoType);
    gi.addActor(gameInfoCoins);

    // The inner groups are packed before gi so that the vertical group measures their packed
    // sizes.
    gameInfoCoins.pack();
    gameInfoType.pack();
    gi.pack();
    return gi;
  }

  /**
   * With 3 rounds and 100 points the text comes from roundsAndPoints. With 1 round and 50 points
   * it comes from pointsMatch. With 1 round and 0 points it stays expressMode.
   */
  private String buildMatchTypeInfo() {
    int maxPoints = getClient().getRoundMaxPoints();
    int numRounds = getClient().getNumRounds();
    String s = LocaleChooser.tr().game.expressMode;

    if (maxPoints > 0 && numRounds > 1) {
      s = LocaleChooser.tr().game.roundsAndPoints(numRounds, maxPoints);
    } else if (numRounds > 1) {
      s = LocaleChooser.tr().game.roundsMatch(numRounds);
    } else if (maxPoints > 0) {
      s = LocaleChooser.tr().game.pointsMatch(maxPoints);
    }

    return s;
  }

  private void updateLayout() {
    // After two passes the positions stay fixed, so later changes in stage or actor size are not
    // applied.
    if (layoutUpdateCount < 2) {
      final float padX = DominoAssets.assets().scaleX(20);
      final float padY = DominoAssets.assets().scaleY(20);

      // Board
      Geometry.center(board);

      // Config
      config.setX(getStage().getWidth() - config.getWidth());
      config.setY(getStage().getHeight() - config.getHeight());

      // Connection icon left config button
      getConnectionIcon().setPosition(
          config.getX() - getConnectionIcon().getWidth() - DominoAssets.assets().scaleX(5),
          config.getY() + config.getHeight() / 2f - getConnectionIcon().getHeight() / 2f
      );

      // Game info
      gameInfo.setX(config.getX() - gameInfo.getWidth() / 2f - padX * 2);
      gameInfo.setY(config.getY() - gameInfo.getHeight());

      // Bag
      bag.setWidth(getStage().getWidth() / 2f - getBoard().getWidth() / 2f - padX * 2);
      bag.setHeight(DominoAssets.assets().scaleY(300));
      bag.setX(getStage().getWidth() - bag.getWidth() - padX);

      // Player info boxes
      updatePlayerInfoBoxesLayout(padX, padY);

      // Hand
      final float handChatFix = DominoAssets.assets().scaleX(80);
      // The hand spans from handChatFix to the board's left edge and sits directly below the
      // user's info box.
      hand.setWidth(board.getX() - handChatFix);
      hand.setX(handChatFix);
      hand.setY(getPlayerManager().getUserPlayerInfoBox().getY() - hand.getHeight());

      layoutUpdateCount++;
    }
  }

  private void updatePlayerInfoBoxesLayout(float padX, float padY) {
    // Player info box
    PlayerInfoBox piBox = getPlayerManager().getUserPlayerInfoBox();
    piBox.setPosition(
        padX,
        getStage().getHeight() - piBox.getHeight()
    );

    int i = 0;
    for (PlayerInfoBoxSmall piBoxSmall : getPlayerManager().getSmallPlayerInfoBoxes()) {
      float x = getStage().getWidth() - piBoxSmall.getWidth() - padX;
      // The small boxes stack upward starting above the bag. For example, with a bag height of
      // 300, padY 20 and a box height of 100, they land at y 320, 440 and 560.
      float y = bag.getHeight() + padY + i * (piBoxSmall.getHeight() + padY);
      piBoxSmall.setPosition(x, y);
      ++i;
    }
  }

  public Board getBoard() {
    return board;
  }

  public Bag getBag() {
    return bag;
  }

  private void setPrize(int prize) {
    prizeLabel.setText("" + prize);
  }

  private class DoubleOrNothingInfoHandler extends GameClient.DoubleOrNothingInfoHandler {
    @Override
    public void handle(GameClient.MaxRepeat maxRepeat, final Integer nextBet) {
      // Handlers run on the network thread; the stage changes on the rendering thread.
      getApplication().getThreadHelper().runOnRenderingThread(new Runnable() {
        @Override
        public void run() {
          new DoubleOrNothingDialog(nextBet, null)
              .attach(getStage().getRoot())
              .showCentered();
        }
      });
    }
  }

  private class EndGameHandler extends DominoClient.EndGameHandler {

    @Override
    public void handle(EndRoundState endRoundState) {
      try {
        // The winner is looked up by seat position. If a RoomAccessException occurs, it is only
        // printed and no end-game dialog is shown.
        User winner = getClient().getPlayerAt(endRoundState.getWinnerPosition());
        showEndGameDialog(endRoundState, winner, endRoundState.getWinnerPoints());
      } catch (RoomAccessException e) {
        e.printStackTrace();
      }
    }

    private void showEndGameDialog(EndRoundState endRoundState, User winner, int winnerPoints) {
      final User user = getClient().asUser();
      final boolean userWon = user.equals(winner);
      // The winner's prize is the room bag, and every other player sees the room bet.
      final int prize = userWon ?
          getClient().getRoomBag() :
          getClient().getRoomBet();

      endRoundDialog = new EndLastRoundDialog(endRoundState, user, winner, prize, winnerPoints);

      // Attach and show are queued in that order on the event action queue, so the dialog appears
      // only after the events queued before it.
      getGameController().getEventActionQueue()
          .queue(new Popup.AttachAction(endRoundDialog, getStage().getRoot()));
      getGameController().getEventActionQueue()
          .queue(endRoundDialog, new Popup.ShowAction(true));

      // Only the winner goes on to double-or-nothing. If the vote dialog is shown, its onClose
      // triggers it. Otherwise a 0.5s delayed action on endRoundDialog does, and that delay only
      // counts down while the dialog is attached and acting.
      if (userWon) {
        if (!showVoteDialog()) {
          endRoundDialog.addAction(Actions.delay(0.5f, Actions.run(new Runnable() {
            @Override
            public void run() {
              triggerDoubleOrNothing();
            }
          })));
        }
      }
    }

    private boolean showVoteDialog() {
      boolean isShown;
      if (getApplication().getPreferences().get(VoteDialog.SHOW)) {
        final VoteDialog voteDialog = new VoteDialog();
        voteDialog.onClose(new Runnable() {
          @Override
          public void run() {
            // The preference stays true only when the user declined and ticked show again.
            // Accepting or leaving it unticked turns the dialog off for later wins.
            getApplication().getPreferences().set(VoteDialog.SHOW, !voteDialog.getResult() && voteDialog.getShowAgain());
            if (voteDialog.getResult()) {
              getApplication().getExternalActions().sendToCurrentBuildStore();
            }
            triggerDoubleOrNothing();
          }
        });

        getGameController().getEventActionQueue()
            .queue(new Popup.AttachAction(voteDialog, getStage().getRoot()));
        getGameController().getEventActionQueue()
            .queue(voteDialog, new Popup.ShowAction(true));
        isShown = true;
      } else {
        isShown = false;
      }

      return isShown;
    }

    private void triggerDoubleOrNothing() {
      try {
        // Asks the server for double-or-nothing info, and the reply reaches
        // DoubleOrNothingInfoHandler, which shows the dialog.
        getClient().requestDoubleOrNothingInfo();
      } catch (RoomAccessException e) {
        e.printStackTrace();
      }
    }
  }

  private class EndRoundHandler extends DominoClient.EndRoundHandler {
    @Override
    public void handle(EndRoundState endRoundState) {
      // Update points
      getPlayerManager().updatePoints(endRoundState);

      showEndRoundDialog(endRoundState);
    }

    public void showEndRoundDialog(EndRoundState endRoundState) {
      // No dialog is shown here for the last round; EndGameHandler shows EndLastRoundDialog for
      // the end of the game.
      if (!endRoundState.isLastRound()) {
        endRoundDialog = new EndRoundDialog(endRoundState);
        getGameController().getEventActionQueue()
            .queue(new Popup.AttachAction(endRoundDialog, getStage().getRoot()));
        getGameController().getEventActionQueue()
            .queue(endRoundDialog, new Popup.ShowAction(true));
      }
    }

  }

  private class JoinedGameHandler extends DominoClient.JoinedGameHandler {
    @Override
    public void handle(BaseGameState gameState) {
      final JobManager.Job job;
      // The job is taken and cleared under the lock so that beforeShow cannot create a job that
      // nobody would finish. jobFinished is called outside the lock.
      synchronized (joinLock) {
        joined = true;
        job = joinGameJob;
        joinGameJob = null;
      }
      // As StartGameHandler does: the stage changes on the rendering thread.
      getApplication().getThreadHelper().runOnRenderingThread(new Runnable() {
        @Override
        public void run() {
          onGameStart();
        }
      });
      if (job != null) {
        getApplication().getJobManager().jobFinished(job);
      }
    }
  }
}
