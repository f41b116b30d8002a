/*
 * Keeps the local player's large info box and the small boxes for the other seats in step with the
 * client's four-seat room. setupClient registers handlers for joins, position changes and exits,
 * and each one rebuilds everything through populateUsers. That rebuild reads the seats into users,
 * packs them into collapsedUsers, assigns seats to boxes and then packs the small boxes toward the
 * end of their list. Turn, tile-count and point updates are pushed in from outside. cleanClient
 * undoes setupClient in reverse order.
 */
package com.drarevik.telrevo.android.domino.game;

import com.drarevik.telrevo.android.domino.actors.BasePlayerInfoBox;
import com.drarevik.telrevo.android.domino.actors.PlayerInfoBox;
import com.drarevik.telrevo.android.domino.actors.PlayerInfoBoxSmall;
import com.drarevik.telrevo.android.domino.screens.DominoScreen;
import com.drarevik.telrevo.android.gfx.game.PlayerManager;
import com.drarevik.telrevo.clients.Client;
import com.drarevik.telrevo.clients.DominoClient;
import com.drarevik.telrevo.clients.GameClient;
import com.drarevik.telrevo.clients.RoomAccessException;
import com.drarevik.telrevo.clients.data.User;
import com.drarevik.telrevo.clients.dominostate.BaseGameState;
import com.drarevik.telrevo.clients.dominostate.EndRoundState;
import com.drarevik.telrevo.utils.Iter;
import com.drarevik.telrevo.utils.ListUtils;
import com.drarevik.telrevo.utils.Logs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PlayerInfoBoxManager extends PlayerManager<DominoScreen, BasePlayerInfoBox> {
    /**
     * Field initializers have already run at this point, so collapseUsers here only empties
     * collapsedUsers over four null seats.
     */
    public PlayerInfoBoxManager(DominoScreen screen, PlayerInfoBox userPlayerInfoBox, PlayerInfoBoxSmall... smallPlayerInfoBoxes) {
        super(screen);
        collapseUsers();
        this.userPlayerInfoBox = userPlayerInfoBox;
        this.smallPlayerInfoBoxes = Arrays.asList(smallPlayerInfoBoxes);
        this.playerInfoBoxes = Collections.synchronizedList(new ArrayList<BasePlayerInfoBox>(4));
        playerInfoBoxes.add(this.userPlayerInfoBox);
        playerInfoBoxes.addAll(this.smallPlayerInfoBoxes);
    }

    private DominoClient getClient() {
        return getScreen().getClient();
    }

    public PlayerInfoBox getUserPlayerInfoBox() {
        return userPlayerInfoBox;
    }

    public List<PlayerInfoBoxSmall> getSmallPlayerInfoBoxes() {
        return smallPlayerInfoBoxes;
    }

    /**
     * Only the box seated at position is highlighted, or none if no box has that seat, and every
     * box gets the same interval.
     */
    public void placeTurnBegin(int position, long turnStart, long turnEnd) {
        userPlayerInfoBox.setHighlighted(position == userPlayerInfoBox.getPlayerIndex());
        userPlayerInfoBox.setTurnInterval(turnStart, turnEnd);
        for (PlayerInfoBoxSmall b : smallPlayerInfoBoxes) {
            b.setHighlighted(position == b.getPlayerIndex());
            b.setTurnInterval(turnStart, turnEnd);
        }
    }

    public void placeTurnEnd() {
        userPlayerInfoBox.setHighlighted(false);
        for (PlayerInfoBoxSmall b : smallPlayerInfoBoxes) {
            b.setHighlighted(false);
        }
    }

    /**
     * Boxes without a user are skipped, and counts are looked up by seat index rather than by the
     * collapsed index that updatePoints uses.
     */
    public void updateNumTiles(BaseGameState gameState) {
        for (BasePlayerInfoBox b : playerInfoBoxes) {
            if (b.getUser() != null) {
                b.setNumTiles(gameState.getPlayerTileCount(b.getPlayerIndex()));
            }
        }
    }

    /**
     * Totals are indexed by place among occupied seats, so seats [A, empty, C, D] give C index 1.
     */
    public void updatePoints(EndRoundState gameState) {
        for (BasePlayerInfoBox b : playerInfoBoxes) {
            if (b.getUser() != null) {
                b.setTotalPoints(gameState.getTotalPoints(b.getCollapsedPlayerIndex()));
            }
        }
    }

    /**
     * Returns null when no box carries that seat. It can return a box whose user is null, because
     * packing may leave an empty seat on the first small box.
     */
    @Override
    public BasePlayerInfoBox get(int pos) {
        if (userPlayerInfoBox.getPlayerIndex() == pos) {
            return userPlayerInfoBox;
        } else {
            for (PlayerInfoBoxSmall b : smallPlayerInfoBoxes) {
                if (b.getPlayerIndex() == pos) {
                    return b;
                }
            }
            return null;
        }
    }

    /**
     * The handlers are pushed before populateUsers, so the boxes start from the current seats and
     * any later change rebuilds them.
     */
    @Override
    public void setupClient() {
        Client client = getClient();
        client.pushHandler(new NewPlayerHandler());
        client.pushHandler(new PlayerPositionsUpdatedHandler());
        client.pushHandler(new ExitPlayerHandler());
        userPlayerInfoBox.setupClient();
        for (PlayerInfoBoxSmall b : smallPlayerInfoBoxes) {
            b.setupClient();
        }
        populateUsers();
    }

    @Override
    public void cleanClient() {
        for (PlayerInfoBoxSmall b : smallPlayerInfoBoxes) {
            b.cleanClient();
        }
        userPlayerInfoBox.cleanClient();
        Client client = getClient();
        client.removeHandler(NewPlayerHandler.class);
        client.removeHandler(PlayerPositionsUpdatedHandler.class);
        client.removeHandler(ExitPlayerHandler.class);
    }

    /**
     * All three handlers ignore their arguments and rebuild every box from the client's seat list.
     */
    private class NewPlayerHandler extends GameClient.NewPlayerHandler {
        @Override
        public void handle(User user, Integer position) {
            populateUsers();
        }
    }

    private class PlayerPositionsUpdatedHandler extends GameClient.PlayerPositionsUpdatedHandler {
        @Override
        public void handle() {
            populateUsers();
        }
    }

    private class ExitPlayerHandler extends GameClient.ExitPlayerHandler {
        @Override
        public void handle(User user, Integer position) {
            populateUsers();
        }
    }

    /**
     * The lock makes the seat copy, the packing and the box assignment happen as one step. If
     * getPlayerAt throws, packing and box updates are skipped and the exception is only printed.
     */
    private void populateUsers() {
        GameClient client = getScreen().getClient();
        userLock.lock();
        try {
            for (int i = 0; i < 4; i++) {
                User user = client.getPlayerAt(i);
                users.set(i, user);
            }
            collapseUsers();
            updatePlayerInfoBoxes();
        } catch (RoomAccessException e) {
            e.printStackTrace();
        } finally {
            userLock.unlock();
        }
    }

    /**
     * Keeps the non-null users in seat order, so [A, null, C, D] becomes [A, C, D].
     */
    private void collapseUsers() {
        collapsedUsers.clear();
        for (User user : users) {
            if (user != null) {
                collapsedUsers.add(user);
            }
        }
    }

    private void updatePlayerInfoBoxes() {
        User clientUser = getClient().asUser();
        int playerIndex = Iter.findEquals(users, clientUser);
        int collapsedPlayerIndex = Iter.findEquals(collapsedUsers, clientUser);
        // If the client's own user is not seated, only an error is logged and no box changes.
        if (playerIndex < 0) {
            log.log(Logs.Level.ERR, "User not found in list. User:%s, List:%s", clientUser, users);
        } else {
            userPlayerInfoBox.setUser(playerIndex, collapsedPlayerIndex, clientUser);
            for (int i = 0; i < 3; i++) {
                // Small box i gets the seat i+1 places after the local player, wrapping at four,
                // so a player at seat 2 gives seats 3, 0, 1. Empty seats are assigned too, with a
                // null user.
                int position = (playerIndex + 1 + i) % 4;
                User user = users.get(position);
                int collapsedPlayerIndexT = Iter.findEquals(collapsedUsers, user);
                log.log(Logs.Level.MSG, "updatePlayerInfoBoxes: smallPlayerInfoBox[%d]: playerIndex:%d, collapsedPlayerIndex:%d, user:%s", i, position, collapsedPlayerIndexT, user);
                smallPlayerInfoBoxes.get(i).setUser(position, collapsedPlayerIndexT, user);
            }
            collapseSmallPlayerInfoBoxes();
            refresh();
        }
    }

    /**
     * Moves occupied small boxes toward the highest indices while keeping their order, and clears
     * each vacated box to seat and collapsed index -1. j counts filled slots from the end and
     * offset counts how far back the next candidate sits. Trace [A, empty, C]: slot 2 keeps C;
     * slot 1 and its candidate are both empty, so offset becomes 1; A then moves from box 0 into
     * box 1, giving [empty, A, C]. Each pass advances j or offset, or makes a move after which j
     * advances, so the loop ends.
     */
    private void collapseSmallPlayerInfoBoxes() {
        int N = smallPlayerInfoBoxes.size();
        for (int j = 0, offset = 0; j + offset < 3;) {
            BasePlayerInfoBox b1 = smallPlayerInfoBoxes.get(N - 1 - (j + offset));
            BasePlayerInfoBox b0 = smallPlayerInfoBoxes.get(N - 1 - j);
            if (b0.getUser() != null) {
                ++j;
            } else if (b1.getUser() == null) {
                ++offset;
            } else {
                b0.setUser(b1.getPlayerIndex(), b1.getCollapsedPlayerIndex(), b1.getUser());
                b1.setUser(-1, -1, null);
            }
        }
    }

    private void refresh() {
        userPlayerInfoBox.refresh();
        // Assumes at least three small boxes, as updatePlayerInfoBoxes does.
        for (int i = 0; i < 3; i++) {
            smallPlayerInfoBoxes.get(i).refresh();
        }
    }

    /**
     * Guards the rewrites of users and collapsedUsers in populateUsers.
     */
    private final Lock userLock = new ReentrantLock();
    private final Logs.Log log = Logs.get(this);
    private final PlayerInfoBox userPlayerInfoBox;
    private final List<PlayerInfoBoxSmall> smallPlayerInfoBoxes;
    private final List<BasePlayerInfoBox> playerInfoBoxes;
    /**
     * One slot per seat, with null marking an empty seat.
     */
    private final List<User> users = Collections.synchronizedList(ListUtils.from(new User[] { null, null, null, null  }));
    private final List<User> collapsedUsers = Collections.synchronizedList(new ArrayList<User>(0));
}
