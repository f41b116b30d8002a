package com.drarevik.telrevo.android.domino.actors;

import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Disposable;
import com.drarevik.telrevo.android.domino.screens.DominoScreen;
import com.drarevik.telrevo.android.gfx.actors.Listeners;
import com.drarevik.telrevo.android.gfx.game.PlayerManager;
import com.drarevik.telrevo.clients.Client;
import com.drarevik.telrevo.clients.data.User;
import com.drarevik.telrevo.clients.ps.PSUserVariables;

/**
 * Data side of a player box: the seat it shows, that user's variables, tile count, points and the
 * turn timer. Subclasses build the children (pointsLabel, timerLabel, numTilesLabel, frame) and
 * lay them out. Setters may run on the network thread, hence the synchronized methods; what they
 * show changes on the rendering thread, which draws the box.
 */
public abstract class BasePlayerInfoBox extends Group implements PlayerManager.InfoBox, Disposable {

    /**
     * setNumTiles fills slot indices 0 to MAX_SLOTS - 1; a box with fewer slots ignores the rest.
     */
    protected static final int MAX_SLOTS = 7;

    protected final DominoScreen screen;
    protected User me;
    protected Label pointsLabel, timerLabel, numTilesLabel;
    /**
     * Turn highlight, visible only while this box's seat has the turn.
     */
    protected Image frame;

    private int playerIndex = -1;
    private int collapsedPlayerIndex = -1;
    private PSUserVariables userVariables;
    private boolean highlighted = false;
    /**
     * Deadline of the current turn in wall-clock milliseconds; 0 when no turn has begun.
     */
    private long turnEnd = 0;

    protected BasePlayerInfoBox(DominoScreen screen) {
        this.screen = screen;
    }

    /**
     * A null user with -1 and -1 marks an empty seat. Variables kept for another user are dropped.
     */
    public synchronized void setUser(int playerIndex, int collapsedPlayerIndex, User user) {
        if (user == null || !user.equals(me)) {
            userVariables = null;
        }
        this.playerIndex = playerIndex;
        this.collapsedPlayerIndex = collapsedPlayerIndex;
        this.me = user;
    }

    public int getPlayerIndex() {
        return playerIndex;
    }

    public int getCollapsedPlayerIndex() {
        return collapsedPlayerIndex;
    }

    @Override
    public User getUser() {
        return me;
    }

    @Override
    public PSUserVariables getUserVariables() {
        return userVariables;
    }

    /**
     * An empty seat is cleared and hidden. Otherwise the box shows the known variables, or asks
     * the server for them; the answer arrives through the UserVariablesHandler.
     */
    public void refresh() {
        onRenderingThread(new Runnable() {
            @Override
            public void run() {
                synchronized (BasePlayerInfoBox.this) {
                    setVisible(me != null);
                    if (me == null) {
                        clear();
                    } else if (userVariables != null) {
                        updateInfo(me, userVariables);
                    } else {
                        screen.getClient().requestUserVariables(me);
                    }
                }
            }
        });
    }

    private void onRenderingThread(Runnable update) {
        screen.getApplication().getThreadHelper().runOnRenderingThread(update);
    }

    public void setupClient() {
        screen.getClient().pushHandler(new UserVariablesHandler());
    }

    /**
     * Each box pushed one handler of this class, and removeHandler takes one per call.
     */
    public void cleanClient() {
        screen.getClient().removeHandler(UserVariablesHandler.class);
    }

    public synchronized void setNumTiles(final int numTiles) {
        onRenderingThread(new Runnable() {
            @Override
            public void run() {
                numTilesLabel.setText(Integer.toString(numTiles));
                for (int i = 0; i < MAX_SLOTS; i++) {
                    setHasTile(i, i < numTiles);
                }
            }
        });
    }

    public void setTotalPoints(final int points) {
        onRenderingThread(new Runnable() {
            @Override
            public void run() {
                pointsLabel.setText(Integer.toString(points));
            }
        });
    }

    public synchronized void setHighlighted(final boolean highlighted) {
        this.highlighted = highlighted;
        onRenderingThread(new Runnable() {
            @Override
            public void run() {
                frame.setVisible(highlighted);
                if (!highlighted) {
                    timerLabel.setText("");
                }
            }
        });
    }

    public synchronized void setTurnInterval(long turnStart, long turnEnd) {
        this.turnEnd = turnEnd;
    }

    /**
     * Resets the shown data only. Unlike Group.clear() it keeps the children, actions and
     * listeners, so subclasses may call it from their constructors.
     */
    @Override
    public synchronized void clear() {
        setHighlighted(false);
        turnEnd = 0;
        pointsLabel.setText("0");
        setNumTiles(0);
    }

    /**
     * While highlighted, the timer shows the whole seconds left, rounded up and never below 0.
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        if (highlighted) {
            String seconds = Long.toString(Math.max(0, (turnEnd - System.currentTimeMillis() + 999) / 1000));
            if (!timerLabel.textEquals(seconds)) {
                timerLabel.setText(seconds);
            }
        }
    }

    /**
     * The profile dialog shows the current turn's time left, and blinks "your turn" while the
     * local user has a turn to play.
     */
    protected EventListener newUserProfileListener() {
        return new Listeners.Profile() {
            @Override
            protected User getUser() {
                return me;
            }

            @Override
            protected Stage getStage() {
                return BasePlayerInfoBox.this.getStage();
            }

            @Override
            protected Long getTimeLeft() {
                return turnEnd == 0 ? null : turnEnd - System.currentTimeMillis();
            }

            @Override
            protected boolean isMyTurn() {
                return screen.getGameController().isMyPlaceTurn();
            }
        };
    }

    protected abstract void setHasTile(int index, boolean has);

    protected abstract void updateInfo(User user, PSUserVariables variables);

    private class UserVariablesHandler extends Client.UserVariablesHandler {
        @Override
        public void handle(User user, Object variables) {
            synchronized (BasePlayerInfoBox.this) {
                if (user != null && user.equals(me)) {
                    userVariables = (PSUserVariables) variables;
                    refresh();
                }
            }
        }
    }
}
