/*
 * Shows a list of friend bars in a scroll pane, built from a filtered set of friends and kept
 * sorted. refresh rebuilds the whole vertical group from a new friend collection. updateFriend
 * edits, adds or disposes a single bar. Both then sort the group's children with
 * FRIEND_BAR_COMPARATOR. One lock guards the swap of the group, the per-friend edits, bar disposal
 * and the pane's layout pass in validate, and subclasses supply the bar actor through
 * newFriendBar.
 */
package com.drarevik.telrevo.android.gfx.actors;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.SnapshotArray;
import com.drarevik.telrevo.clients.SocialGameClient.Friend;
import com.drarevik.telrevo.utils.functional.Pred1;

import java.util.Comparator;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Manages a group of FriendBars inside a ScrollPane. It handles updating friends. Friends are
 * automatically added or removed per the given filter, and are sorted using the friend bar
 * comparator.
 *
 * The list will collect friends per the specified criteria. The order is connected w/ rooms,
 * connected without rooms, disconnected w/ rooms (playing/not playing), disconnected w/o rooms.
 */
public abstract class FriendList<FriendBarT extends Actor & FriendList.BaseFriendBar> extends ScrollPane
        implements Disposable {
    /**
     * Friends are ordered by connection, by in-room, whether or not they are playing a specific
     * game, and then by name.
     */
    public static final Comparator<Actor> FRIEND_BAR_COMPARATOR = new Comparator<Actor>() {
        private int toInt(final boolean b) {
            return b ? 1 : 0;
        }

        @Override
        public int compare(final Actor o1, final Actor o2) {
            // Both actors must implement BaseFriendBar or the cast throws; a nonzero result from
            // any step is final and later steps only break ties.
            final BaseFriendBar bar1 = (BaseFriendBar) o1, bar2 = (BaseFriendBar) o2;
            int ret = 0;
            final Friend friend1 = bar1.getFriend(), friend2 = bar2.getFriend();
            // The reverse-order subtraction puts true first: friend1 connected and friend2 not
            // gives 0 - 1 = -1, so friend1 sorts ahead.
            ret = toInt(friend2.isConnected) - toInt(friend1.isConnected);

            if (ret == 0) {
                final boolean hasRoom1 = (friend1.room != null) ? true : false;
                final boolean hasRoom2 = (friend2.room != null) ? true : false;
                if (hasRoom1 != hasRoom2) {
                    ret = toInt(hasRoom2) - toInt(hasRoom1);
                } else {
                    if (hasRoom1 && hasRoom2) {
                        // The same reversed subtraction on !isGame puts non-game rooms first: if
                        // only friend1's room is not a game, this is 0 - 1 = -1 and friend1 comes
                        // first.
                        ret = toInt(!friend2.room.isGame()) - toInt(!friend1.room.isGame());
                        if (ret != 0) {
                            return ret;
                        }
                    }

                    // Reached when both lack rooms, or when both have rooms of the same game kind;
                    // nicknames sort ascending.
                    ret = friend1.user.getNickname().compareTo(friend2.user.getNickname());
                }
            }

            return ret;
        }
    };

    public interface BaseFriendBar extends Disposable {
        public Friend getFriend();
        public void update(Friend friend);
    }

    /**
     * Shared by refresh, updateFriend, disposeFriendBars and validate; being reentrant, the
     * holding thread may take it again.
     */
    private Lock lock = new ReentrantLock();
    private Pred1<Friend> friendFilter;
    /**
     * Null until refresh or the first updateFriend, and getFriendBars returns null while it is.
     */
    private VerticalGroup friendGroup;

    public FriendList(final Pred1<Friend> friendFilter) {
        // The pane starts with no widget; refresh or updateFriend attaches the group later.
        super(null);
        this.friendFilter = friendFilter;
    }

    public FriendList() {
        this(new Pred1.True());
    }

    public VerticalGroup getFriendGroup() {
        return friendGroup;
    }

    @Override
    public void dispose() {
        disposeFriendBars();
    }

    /**
     * @return All friend bars; null if the list hasn't been built yet.
     */
    public SnapshotArray<Actor> getFriendBars() {
        // Returns the group's live child array, so sorting it reorders the displayed bars.
        return friendGroup == null ? null : friendGroup.getChildren();
    }

    /**
     * Only friends the filter accepts get a bar; the group is built unsorted and not yet attached
     * to the pane.
     */
    private VerticalGroup buildFriendList(final Iterable<Friend> friends) {
        final VerticalGroup newFriendGroup = new VerticalGroup();
        for (final Friend f : friends) {
            if (friendFilter.apply(f)) {
                newFriendGroup.addActor(newFriendBar(f));
            }
        }
        return newFriendGroup;
    }

    public abstract FriendBarT newFriendBar(Friend friend);

    public void refresh(final Iterable<Friend> friends) {
        // Old bars are disposed before the new group replaces them, and the new group is built
        // outside the lock.
        disposeFriendBars();
        final VerticalGroup newFriendGroup = buildFriendList(friends);

        // Swapping, attaching and sorting happen together under the lock so validate never lays
        // out a half-replaced list.
        lock.lock();
        try {
            friendGroup = newFriendGroup;
            setWidget(newFriendGroup);
            sortFriends();
        } finally {
            lock.unlock();
        }
    }

    public void updateFriend(final Friend friend) {
        BaseFriendBar friendBar = null;

        lock.lock();
        try {
            if (friendGroup == null) {
                friendGroup = new VerticalGroup();
            }

            // Matches by user equality, not by Friend identity; friendBar is reset to null on each
            // miss so it stays null when no bar matches.
            for (final Actor a : getFriendBars()) {
                friendBar = (BaseFriendBar) a;

                if (friendBar.getFriend().user.equals(friend.user)) {
                    friendBar.update(friend);
                    break;
                } else {
                    friendBar = null;
                }
            }

            // Missing and accepted adds a bar; present but now rejected disposes it; present and
            // accepted was already updated in the loop.
            if (friendBar == null && friendFilter.apply(friend)) {
                friendGroup.addActor(newFriendBar(friend));
            } else if (friendBar != null && !friendFilter.apply(friend)) {
                friendBar.dispose();
            }

            // Sorting runs after every update because a change in connection, room or nickname can
            // move the bar.
            sortFriends();
        } finally {
            lock.unlock();
        }

        // If the list was empty before, then we set it.
        if (friendGroup.getChildren().size > 0 && getWidget() != friendGroup) {
            setWidget(friendGroup);
        }
    }

    /**
     * Sorts in place; callers hold the lock and have already ensured a non-null group.
     */
    private void sortFriends() {
        getFriendBars().sort(FRIEND_BAR_COMPARATOR);
    }

    /**
     * Takes the lock before reading the bars and releases it on both branches.
     */
    private void disposeFriendBars() {
        lock.lock();

        final SnapshotArray<Actor> friendBars = getFriendBars();
        if (friendBars != null) {
            try {
                for (final Actor actor : friendBars) {
                    final BaseFriendBar friendBar = (BaseFriendBar) actor;
                    friendBar.dispose();
                }
            } finally {
                lock.unlock();
            }
        } else {
            lock.unlock();
        }
    }

    /**
     * Layout runs under the same lock so it does not overlap a refresh or update that is changing
     * the children.
     */
    @Override
    public void validate() {
        lock.lock();
        try {
            super.validate();
        } finally {
            lock.unlock();
        }
    }
}
