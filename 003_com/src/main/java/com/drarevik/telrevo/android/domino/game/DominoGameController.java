/*
 * Drives the client side of a domino match: the handlers pushed onto the client receive game
 * states from the server and only queue them on eventActionQueue, and the queued work runs when
 * update() drives the queue. Each queued step stores the state in currentState, closes the game
 * dialogs and refreshes the tile and bag counts; turn states then start or end the place-turn
 * countdown. On the local player's place turn, picking a tile opens a position chooser, and
 * confirming a position sends the place request while a feedback job runs until the placed state
 * arrives. update() also sends one automatic skip once the turn deadline passes.
 */
package com.drarevik.telrevo.android.domino.game;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.drarevik.telrevo.android.domino.assets.DominoAssets;
import com.drarevik.telrevo.android.domino.game.dialogs.FindBagTileDialog;
import com.drarevik.telrevo.android.domino.game.dialogs.PositionChooserDialog;
import com.drarevik.telrevo.android.domino.game.dialogs.TileChooserDialog;
import com.drarevik.telrevo.android.domino.screens.DominoScreen;
import com.drarevik.telrevo.android.gfx.ConnectionState;
import com.drarevik.telrevo.android.gfx.dialogs.ChatDialog;
import com.drarevik.telrevo.android.gfx.dialogs.Popup;
import com.drarevik.telrevo.android.gfx.game.EventActionQueue;
import com.drarevik.telrevo.android.gfx.game.GameController;
import com.drarevik.telrevo.android.gfx.locale.LocaleChooser;
import com.drarevik.telrevo.android.gfx.modules.JobManager;
import com.drarevik.telrevo.clients.Client;
import com.drarevik.telrevo.clients.DominoClient;
import com.drarevik.telrevo.clients.RoomAccessException;
import com.drarevik.telrevo.clients.dominostate.AvailableBoardPosition;
import com.drarevik.telrevo.clients.dominostate.BaseGameState;
import com.drarevik.telrevo.clients.dominostate.PostPlaceState;
import com.drarevik.telrevo.clients.dominostate.PrePlaceState;
import com.drarevik.telrevo.clients.dominostate.TileData;
import com.drarevik.telrevo.utils.Logs;
import com.drarevik.telrevo.utils.Pair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DominoGameController extends GameController<DominoScreen> {
  private final Logs.Log log = Logs.get(this);

  /**
   * Wall-clock deadline in milliseconds for the current place turn, set by placeTurnBegin; it
   * stays -1 until the first place turn begins.
   */
  private long endPlaceTurnTime = -1L;
  /**
   * Allows update() to send at most one automatic skip per received state; handlerCommon sets it
   * back to true each time a state is applied.
   */
  private boolean skipTurnFlag  = true;

  /**
   * Feedback job shown while a place request is pending; it is cleared either by PlacedTurnHandler
   * or when the request throws.
   */
  private JobManager.Job placeJob = null;

  /**
   * Latest state applied from the queue; its runtime type decides whether a place turn is in
   * progress.
   */
  private BaseGameState currentState = null;

  private TileChooserDialog   tileChooser;
  private PositionChooserDialog positionChooser;
  private Popup findBagTileDialog;

  private List<Player> players = new ArrayList<Player>();

  private EventActionQueue eventActionQueue;

  public DominoGameController(DominoScreen screen) {
    super(screen);

    // Creates four seats with indexes 0 to 3.
    for (int i = 0; i < 4; i++)
      players.add(new Player(i));

    screen.getBag().addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
      }
    });

    eventActionQueue = new EventActionQueue();
    eventActionQueue.setChild(screen.getBoard());
  }

  @Override
  public void initClientData() {
  }

  @Override
  public void setupClient() {
    Client client = this.getClient();
    // cleanClient removes these same six handler classes, so any handler added here must also be
    // removed there.
    client.pushHandler(new JoinedGameHandler());
    client.pushHandler(new NextTurnHandler());
    client.pushHandler(new PlaceTurnHandler());
    client.pushHandler(new PlacedTurnHandler());
    client.pushHandler(new FindTurnHandler());
    client.pushHandler(new BlockedTurnHandler());
  }

  @Override
  public void cleanClient() {
    Client client = this.getClient();
    client.removeHandler(JoinedGameHandler.class);
    client.removeHandler(NextTurnHandler.class);
    client.removeHandler(PlaceTurnHandler.class);
    client.removeHandler(PlacedTurnHandler.class);
    client.removeHandler(FindTurnHandler.class);
    client.removeHandler(BlockedTurnHandler.class);
  }

  @Override
  public void update(float delta) {
    // While the connection is not READY, queued events wait and the turn deadline is not checked.
    if (getScreen().getApplication().getConnectionManager().getState() == ConnectionState.READY) {
      getEventActionQueue().update();

      // Example: with a deadline of 31000 ms, the first frame at or after 31000 during the local
      // place turn sends one skip. Later frames do nothing, because the flag stays false until the
      // next state arrives.
      if (isMyPlaceTurn() && endPlaceTurnTime <= System.currentTimeMillis() && skipTurnFlag) {
        try {
          getClient().skipPlaceTurn();
        }
        catch (RoomAccessException e) {
          e.printStackTrace();
        }
        // The flag is cleared even when the skip throws, so a failed skip is not retried until a
        // new state re-arms it.
        skipTurnFlag = false;
      }
    }
  }

  /**
   * First step shared by the state handlers; it must run before placeTurnBegin because the
   * place-turn checks read currentState.
   */
  private void handlerCommon(BaseGameState state, long timeStamp) {
    currentState = state;

    skipTurnFlag = true;

    // Closes any chooser built from the previous state's moves so that it cannot act on moves that
    // are out of date.
    closeAllGameDialogs();
    getScreen().getPlayerManager().updateNumTiles(state);

    getScreen().getBag().setNumTiles(state.getBagTileCount());
  }

  private void placeTurnBegin(BaseGameState state, long timeStamp) {
    try {
      // The deadline counts from the time the state arrived, not from when it was processed.
      // Example: a duration of 30000 with a timestamp of 1000 gives 31000.
      endPlaceTurnTime = getClient().getTurnDuration() + timeStamp;
      getScreen().getPlayerManager().placeTurnBegin(state.getTurnPlayerIndex(), timeStamp, endPlaceTurnTime);
      // The tile chooser opens only for the local player and only when the state reports at least
      // one available position.
      if (isMyPlaceTurn() && hasAvailableMoves())
        openTileChooserDialog();
    } 
    catch (RoomAccessException e) {
      e.printStackTrace();
    }
  }
  
  private void placeTurnEnd(BaseGameState state) {
    getScreen().getPlayerManager().placeTurnEnd();
  }
  
  public EventActionQueue getEventActionQueue() {
    return this.eventActionQueue;
  }

  public DominoClient getClient() {
    return this.getScreen().getClient();
  }

  public Stage getStage() {
    return this.getScreen().getStage();
  }

  public BaseGameState getCurrentState() {
    return currentState;
  }

  /**
   * FindTurnHandler and BlockedTurnHandler also deliver PrePlaceState objects, so their turns
   * count as place turns too.
   */
  public boolean isPlaceTurn() {
    return currentState instanceof PrePlaceState;
  }

  public boolean isMyPlaceTurn() {
    return this.isPlaceTurn() && this.getPrePlaceState().isMyTurn();
  }

  public PrePlaceState getPrePlaceState() {
    return isPlaceTurn() ? (PrePlaceState) currentState : null;
  }

  /**
   * Each call to iterator() calls getAvailableMoves again, so iteration reflects currentState at
   * the time of iterating, not at the time this view was created. remove() is passed through to
   * the underlying moves iterator.
   */
  public Iterable<TileData> getAvailableTiles() {
    return new Iterable<TileData>() {
      @Override
      public Iterator<TileData> iterator() {
        return new Iterator<TileData>() {
          Iterator<Pair<TileData, AvailableBoardPosition[]>> iter = getAvailableMoves().iterator();

          @Override
          public boolean hasNext() {
            return iter.hasNext();
          }

          @Override
          public TileData next() {
            return iter.next().first;
          }

          @Override
          public void remove() {
            iter.remove();
          }
        };
      }
    };
  }

  public int getAvailableTileCount() {
    PrePlaceState prePlaceState = this.getPrePlaceState();
    // Outside a place turn the count is 0; otherwise it is the state's available position count.
    return prePlaceState == null ? 0 : prePlaceState.getAvailablePositionCount();
  }

  public boolean hasAvailableMoves() {
    return this.getPrePlaceState() != null && this.getPrePlaceState().getAvailablePositionCount() > 0;
  }

  /**
   * Linear search through getAvailablePositions; a tile that is not listed gets an empty array and
   * therefore counts as unavailable.
   */
  public boolean isAvailable(TileData tile) {
    return this.getAvailablePositions(tile).length > 0;
  }

  /**
   * Outside a place turn an empty iterable is returned, so callers can loop over the result
   * without checking for null.
   */
  public Iterable<Pair<TileData, AvailableBoardPosition[]>> getAvailableMoves() {
    PrePlaceState prePlaceState = this.getPrePlaceState();
    return prePlaceState == null ? new Iterable<Pair<TileData, AvailableBoardPosition[]>>() {
      @Override
      public Iterator<Pair<TileData, AvailableBoardPosition[]>> iterator() {
        return new Iterator<Pair<TileData, AvailableBoardPosition[]>>() {
          @Override
          public boolean hasNext() {
            return false;
          }

          @Override
          public Pair<TileData, AvailableBoardPosition[]> next() {
            return null;
          }

          @Override
          public void remove() {
          }
        };
      }
    } : prePlaceState.getAvailablePositions();
  }

  /**
   * Returns the positions of the first pair whose tile equals the argument. The result is never
   * null: it is a new empty array when there is no place turn or no matching tile.
   */
  public AvailableBoardPosition[] getAvailablePositions(TileData tile) {
    PrePlaceState prePlaceState = this.getPrePlaceState();
    if (prePlaceState != null) {
      for (Pair<TileData, AvailableBoardPosition[]> pair : prePlaceState.getAvailablePositions()) {
        if (pair.first.equals(tile))
          return pair.second;
      }
    }
    return new AvailableBoardPosition[0];
  }

  public TileData getBagTile() {
    PrePlaceState prePlaceState = this.getPrePlaceState();
    return prePlaceState == null ? null : prePlaceState.getBagTile();
  }

  public void openTileChooserDialog() {
    // Closes the other game dialogs first, so only one chooser stays open at a time.
    closeAllGameDialogs();
    tileChooser = tileChooserDialog();
    // The attach action is queued before the show action, so the dialog is shown only after it has
    // been added to the stage root.
    this.getEventActionQueue().queue(new Popup.AttachAction(tileChooser, getStage().getRoot()));
    this.getEventActionQueue().queue(tileChooser, new Popup.ShowAction(false));
  }

  private TileChooserDialog tileChooserDialog() {
    TileChooserDialog dialog = new TileChooserDialog(getAvailableTiles(), getAvailableTileCount());
    dialog.onClose(buildOnClose(dialog));
    return dialog;
  }

  /**
   * The PrePlaceState is captured when the dialog is built, and the chosen tile is looked up in
   * that state. If the dialog closes without a result, or outside a place turn, nothing follows.
   * Otherwise the first matching pair opens the position chooser, and then the tile chooser is
   * closed.
   */
  private Runnable buildOnClose(final TileChooserDialog dialog) {
    final PrePlaceState prePlaceState = getPrePlaceState();
    return new Runnable() {
      @Override
      public void run() {
        if (dialog.getResult() != null && prePlaceState != null) {
          for (Pair<TileData, AvailableBoardPosition[]> pair : prePlaceState.getAvailablePositions()) {
            if (pair.first.equals(dialog.getResult())) {
              openPositionChooserDialog(pair);
              closeTileChooserDialog();
              break;
            }
          }
        }
      }
    };
  }

  private void closeTileChooserDialog() {
    if (tileChooser != null) {
      tileChooser.close();
      tileChooser = null;
    }
  }

  private void openPositionChooserDialog(Pair<TileData, AvailableBoardPosition[]> tilePositionPair) {
    positionChooser = positionChooserDialog(tilePositionPair);
    positionChooser.setModal(false);
    this.getEventActionQueue().queue(new Popup.AttachAction(positionChooser, getStage().getRoot()));
    this.getEventActionQueue().queue(positionChooser, new Popup.ShowAction(true));
  }

  private PositionChooserDialog positionChooserDialog(Pair<TileData, AvailableBoardPosition[]> tilePositionPair) {
    PositionChooserDialog dialog = new PositionChooserDialog(this.getScreen(), tilePositionPair);
    dialog.onClose(buildOnclose(dialog));
    return dialog;
  }

  /**
   * The place request is sent only when the dialog has a result. The job is created before place()
   * is called, so the catch block can finish it if the call throws. If it throws,
   * closePositionChooserDialog is skipped, and the dialog is closed by closeAllGameDialogs when
   * the next state arrives.
   */
  private Runnable buildOnclose(final PositionChooserDialog dialog) {
    return new Runnable() {
      @Override
      public void run() {
        try {
          if (dialog.getResult() != null) {
            // The feedback job is finished by PlacedTurnHandler once the placed state arrives, or
            // below if the place request fails.
            placeJob = getScreen().getApplication().getJobManager().displayJobFeedback("USER PLACE",
                    LocaleChooser.tr().game.placingTile, 1000L);
            getClient().place(dialog.getResult());
            closePositionChooserDialog();
          }
        }
        catch (RoomAccessException e) {
          e.printStackTrace();
          if (placeJob != null) {
            getScreen().getApplication().getJobManager().jobFinished(placeJob);
            placeJob = null;
          }
        }
      }
    };
  }

  private void closePositionChooserDialog() {
    if (positionChooser != null) {
      positionChooser.close();
      positionChooser = null;
    }
  }

  private void openFindBagTileDialog() {
    // This closes the popups attached to the stage, not only this controller's game dialogs.
    this.closeAttachedDialogs();
    // The find confirmation is sent whenever this dialog closes, because the callback does not
    // check any result.
    findBagTileDialog = new FindBagTileDialog(getScreen().getBag()).onClose(new Runnable() {
      @Override
      public void run() {
        try {
          getClient().confirmFindTile();
        }
        catch (RoomAccessException e) {
          e.printStackTrace();
        }
      }
    });
    this.getEventActionQueue().queue(new Popup.AttachAction(findBagTileDialog, getStage().getRoot()));
    // The cast selects the queue overload that takes an Actor target, matching the calls made for
    // the other dialogs.
    this.getEventActionQueue().queue((Actor) findBagTileDialog, new Popup.ShowAction(true));
  }

  private void closeFindBagTileDialog() {
    if (findBagTileDialog != null) {
      findBagTileDialog.close();
      findBagTileDialog = null;
    }
  }

  /**
   * Clears all three dialog fields, so later close calls on them do nothing.
   */
  private void closeAllGameDialogs() {
    closeTileChooserDialog();
    closePositionChooserDialog();
    closeFindBagTileDialog();
  }

  private void closeAttachedDialogs() {
    // Popups are closed in the order the screen manager lists them; the loop stops at the first
    // ChatDialog, so that dialog and every popup listed after it stay open.
    for (Popup popup : getScreen().getApplication().getScreenManager().getAttachedDialogs(getStage())) {
      if (popup instanceof ChatDialog)
        break;
      popup.close();
    }
  }
  
  class JoinedGameHandler extends DominoClient.JoinedGameHandler {
    @Override
    public void handle(final BaseGameState state) {
      // The timestamp is taken when the message arrives, before queueing, so turn deadlines do not
      // include any time spent waiting in the queue.
      final long timeStamp = System.currentTimeMillis();
      eventActionQueue.addEvent(new Runnable() {
        @Override
        public void run() {
          evtRun(state, timeStamp);
        }
      });
    }

    private void evtRun(final BaseGameState state, final long timeStamp) {
      handlerCommon(state, timeStamp);
    }
  }

  class NextTurnHandler extends DominoClient.NextTurnHandler {
    @Override
    public void handle(final Integer prevTurnPlayerIndex, final Integer currTurnPlayerIndex) {
      eventActionQueue.addEvent(new Runnable() {
        @Override
        public void run() {
          evtRun(prevTurnPlayerIndex, currTurnPlayerIndex);
        }
      });
    }

    /**
     * Plays the selfTurn sound each time the turn passes; the player indexes are not consulted.
     */
    private void evtRun(Integer prevTurnPlayerIndex, Integer currTurnPlayerIndex) {
      getScreen().getApplication().getAudioManager().play(DominoAssets.assets().game.sound.selfTurn);
    }
  }

  class PlaceTurnHandler extends DominoClient.PlaceTurnHandler {
    @Override
    public void handle(final PrePlaceState state) {
      final long timeStamp = System.currentTimeMillis();
      eventActionQueue.addEvent(new Runnable() {
        @Override
        public void run() {
          evtRun(state, timeStamp);
        }
      });
    }

    /**
     * The place turn begins only after handlerCommon, so isMyPlaceTurn already sees the new
     * PrePlaceState.
     */
    private void evtRun(BaseGameState state, long timeStamp) {
      handlerCommon(state, timeStamp);
      placeTurnBegin(state, timeStamp);
    }
  }

  class PlacedTurnHandler extends DominoClient.PlacedTurnHandler {
    @Override
    public void handle(final PostPlaceState state) {
      final long timeStamp = System.currentTimeMillis();
      eventActionQueue.addEvent(new Runnable() {
        @Override
        public void run() {
          try {
            evtRun(state, timeStamp);
          }
          catch (RoomAccessException e) {
            e.printStackTrace();
          }
        }
      });
    }

    /**
     * Applies the post-place state, ends the turn display, plays the tile sound and finishes any
     * pending place feedback job. If the state marks the local player's turn, it confirms the end
     * of turn to the server; an exception from that call is caught by the queued runnable.
     */
    private void evtRun(BaseGameState state, long timeStamp) throws RoomAccessException {
      handlerCommon(state, timeStamp);
      placeTurnEnd(state);
      getScreen().getApplication().getAudioManager().play(DominoAssets.assets().game.sound.tile);

      if (placeJob != null) {
        getScreen().getApplication().getJobManager().jobFinished(placeJob);
        placeJob = null;
      }

      if (state.isMyTurn())
        getClient().confirmEndTurn();
    }
  }

  class FindTurnHandler extends DominoClient.FindTurnHandler {
    @Override
    public void handle(final PrePlaceState state) {
      final long timeStamp = System.currentTimeMillis();
      eventActionQueue.addEvent(new Runnable() {
        @Override
        public void run() {
          evtRun(state, timeStamp);
        }
      });
    }

    private void evtRun(BaseGameState state, long timeStamp) {
      handlerCommon(state, timeStamp);
      placeTurnBegin(state, timeStamp);
      
      // Only the local player gets the bag dialog, and closing that dialog confirms the find to
      // the server.
      if (state.isMyTurn())
        openFindBagTileDialog();
    }
  }

  class BlockedTurnHandler extends DominoClient.BlockedTurnHandler {
    @Override
    public void handle(final PrePlaceState state) {
      final long timeStamp = System.currentTimeMillis();
      eventActionQueue.addEvent(new Runnable() {
        @Override
        public void run() {
          evtRun(state, timeStamp);
        }
      });
    }

    /**
     * Starts the turn countdown and then asks the client to skip the blocked turn. The skip is
     * sent for every blocked state received, whichever player's turn it is.
     */
    private void evtRun(BaseGameState state, long timeStamp) {
      handlerCommon(state, timeStamp);
      placeTurnBegin(state, timeStamp);
      
      try {
        getClient().skipBlockedTurn();
      }
      catch (RoomAccessException e) {
        e.printStackTrace();
      }
    }
  }
}
