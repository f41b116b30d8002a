/*
 * Keeps the app's Facebook side in step with the game client. When the connection becomes READY it
 * fetches the Facebook friend list and passes the ids of friends who have the app to the client.
 * It mirrors the client's friend set into a sorted set that registered listeners are told about.
 * Client requests to publish an Open Graph action, an achievement or a higher weekly score become
 * Runnables on a queue. render starts them one at a time, only while Facebook is ready and no task
 * is in progress, and each runs only once publish permission is held or granted. setupClient
 * pushes the handlers and cleanClient removes them.
 */
package com.drarevik.telrevo.android.gfx.modules;

import com.drarevik.telrevo.android.gfx.ApplicationModule;
import com.drarevik.telrevo.android.gfx.ConnectionState;
import com.drarevik.telrevo.android.gfx.ExternalActions;
import com.drarevik.telrevo.android.gfx.PSApplication;
import com.drarevik.telrevo.android.gfx.dialogs.FacebookPermissionDialog;
import com.drarevik.telrevo.clients.Client;
import com.drarevik.telrevo.clients.RankingClient;
import com.drarevik.telrevo.clients.SocialGameClient;
import com.drarevik.telrevo.clients.data.User;
import com.drarevik.telrevo.clients.ps.PSUserVariables;
import com.drarevik.telrevo.utils.Logs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentLinkedQueue;

public class FacebookHelper extends ApplicationModule<RankingClient> {

    /**
     * Ordered by Friend's natural ordering, so add and remove match entries by compareTo. The set
     * also serves as the lock for every read and write of the friend list.
     */
    private final Set<SocialGameClient.Friend> facebookFriends = new TreeSet<SocialGameClient.Friend>();
    /**
     * The last variables seen for the local user. They are null until the first update, so that
     * first update never queues a score publish.
     */
    private PSUserVariables userVariables;

    private final List<FriendListener> listeners = new ArrayList<>();

    /**
     * Set from the moment a task is taken until its permission flow ends. Every branch of
     * withPublishPermissionsDo clears it, and render starts no other task while it is set.
     */
    private boolean permissionTaskRunning = false;
    /**
     * Tasks wait here in arrival order until render hands them out. The concurrent queue lets them
     * be added and removed from different threads.
     */
    private final Queue<Runnable> permissionTasks = new ConcurrentLinkedQueue<>();

    public FacebookHelper(PSApplication<? extends RankingClient> application) {
        super(application);
    }

    @Override
    public void onClientStateChanged(ConnectionState lastState, ConnectionState newState) {
        // Runs every time the new state is READY, so each time the connection becomes ready a
        // fresh friend fetch starts.
        if (newState == ConnectionState.READY) {
            requestFacebookFriends(new OnUpdatedFriends());
        }
    }

    /**
     * The platform answers through the callback's success or error. The helper's own
     * OnUpdatedFriends forwards either result to the client.
     */
    public void requestFacebookFriends(final ExternalActions.OnUpdatedFriends callback) {
        getApplication().getExternalActions().requestFacebookFriends(callback);
    }

    @Override
    public void setupClient() {
        getApplication().getClient().pushHandler(new FriendsUpdatedHandler());
        getApplication().getClient().pushHandler(new FriendChangedHandler());
        getApplication().getClient().pushHandler(new UserVariablesHandler());
        getApplication().getClient().pushHandler(new PublishAchievementHandler());
        getApplication().getClient().pushHandler(new PublishActionHandler());
    }

    @Override
    public void cleanClient() {
        // Handlers are removed by class, matching the five instances pushed in setupClient.
        getApplication().getClient().removeHandler(FriendChangedHandler.class);
        getApplication().getClient().removeHandler(FriendsUpdatedHandler.class);
        getApplication().getClient().removeHandler(UserVariablesHandler.class);
        getApplication().getClient().removeHandler(PublishAchievementHandler.class);
        getApplication().getClient().removeHandler(PublishActionHandler.class);
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        // At most one task is started per frame. The isEmpty check comes first, so remove() is
        // never called on an empty queue.
        if (!permissionTasks.isEmpty() && !permissionTaskRunning && getApplication().getExternalActions().isFacebookReady()) {
            withPublishPermissionsDo(permissionTasks.remove());
        }
    }

    public Iterable<SocialGameClient.Friend> getFacebookFriends() {
        synchronized (facebookFriends) {
            // Returns a copy taken under the lock, so callers can iterate it while handlers
            // rewrite the set.
            return new ArrayList<>(facebookFriends);
        }
    }

    public void addFriendListener(FriendListener newListener) {
        listeners.add(newListener);
    }

    public void removeFriendListener(FriendListener listener) {
        listeners.remove(listener);
    }

    public void queuePermissionTask(Runnable action) {
        // Only queues the task; it runs from a later render call, once permission handling allows.
        permissionTasks.add(action);
    }

    private class FriendsUpdatedHandler extends SocialGameClient.FriendsUpdatedHandler {
        @Override public void handle() {
            synchronized (facebookFriends) {
                // Replaces the whole set with the client's friends. Listeners then get the live
                // set, not a copy, while the lock is still held.
                facebookFriends.clear();
                facebookFriends.addAll(getApplication().getClient().getFriends());
                for (FriendListener listener : listeners) {
                    listener.friendList(facebookFriends);
                }
            }
        }
    }

    private class FriendChangedHandler extends SocialGameClient.FriendChangedHandler {
        @Override public void handle(SocialGameClient.Friend friend) {
            synchronized (facebookFriends) {
                // The old entry is removed first because TreeSet.add keeps an existing element
                // that compares equal. Without the remove, the updated Friend would be dropped.
                facebookFriends.remove(friend);
                facebookFriends.add(friend);
                for (FriendListener listener : listeners) {
                    listener.friendChanged(friend);
                }
            }
        }
    }

    private class PublishActionHandler extends SocialGameClient.PublishActionHandler {
        @Override
        public void handle(final String method, final String action, final Map<String, String> args) {
            log(Logs.Level.DBG, "PublishActionHandler method: %s, action: %s, args: %s", method, action, args);
            // Publishing is deferred to the permission queue rather than done at once.
            queuePermissionTask(new Runnable() {
                @Override
                public void run() {
                    getApplication().getExternalActions().requestPublishOpenGraphAction(method, action, args);
                }
            });
        }
    }

    private class PublishAchievementHandler extends SocialGameClient.PublishAchievementHandler {
        @Override
        public void handle(final String achievement) {
            log(Logs.Level.DBG, "PublishAchievement %s", achievement);
            queuePermissionTask(new Runnable() {
                @Override public void run() {
                    getApplication().getExternalActions().requestPublishAchievement(achievement);
                }
            });
        }
    }

    private class UserVariablesHandler extends Client.UserVariablesHandler {
        @Override
        public void handle(User user, Object variables) {
            // Only variables for the local user count; updates about other users are ignored.
            if (getApplication().getClient().asUser().equals(user)) {
                final PSUserVariables newUserVariables = (PSUserVariables) variables;
                // A score is queued only when weekly points rise above the last known value. For
                // example, 120 then 150 queues a publish of 150, while 150 then 150, or a first
                // update, queues nothing.
                if (FacebookHelper.this.userVariables != null && FacebookHelper.this.userVariables.pointsWeek < newUserVariables.pointsWeek) {
                    queuePermissionTask(new Runnable() {
                        @Override
                        public void run() {
                            getApplication().getExternalActions().requestPublishScore(newUserVariables.pointsWeek);
                        }
                    });
                }
                // Stored after the comparison, so the next update is compared against this one.
                FacebookHelper.this.userVariables = newUserVariables;
            }
        }
    }

    private class OnUpdatedFriends implements ExternalActions.OnUpdatedFriends {

        @Override
        public void success(List<ExternalActions.FacebookFriend> friends) {
            synchronized (facebookFriends) {
                // The local set is emptied here and filled again only by the client's friend
                // handlers.
                facebookFriends.clear();
            }
            List<Long> ids = new ArrayList<>();
            for (ExternalActions.FacebookFriend friend:friends) {
                // Friends without the app are left out. Three friends of whom one has the app give
                // a list of one id.
                if (friend.appInstalled) {
                    ids.add(Long.valueOf(friend.id));
                }
            }
            getApplication().getClient().updateFriends(ids);
        }

        @Override
        public void error(String errorMessage) {
            log(Logs.Level.ERR, "Error retrieving facebook friends, errorMessage: %s", errorMessage);
            // On error the client still receives an update, with an empty id list.
            getApplication().getClient().updateFriends(new ArrayList<Long>());
        }

    }

    private void withPublishPermissionsDo(final Runnable action) {
        // The flag is set before any branch so render starts no second task while a dialog or
        // permission request is pending.
        permissionTaskRunning = true;
        final ExternalActions<?> ext = getApplication().getExternalActions();
        if (ext.hasPublishPermissions()) {
            action.run();
            permissionTaskRunning = false;
        } else if (Preferences.prefs().get(FacebookPermissionDialog.SHOW)) {
            new FacebookPermissionDialog() {
                @Override
                public void onResult(boolean result) {
                    // Keeps showing the dialog only if the user chose to see it again and
                    // declined. Accepting always turns it off: showAgain true with result false
                    // stores true, while result true stores false.
                    Preferences.prefs().set(FacebookPermissionDialog.SHOW, getShowAgain() && !getResult());
                    close();
                    if (result) {
                        // Even after the user agrees, the platform may deny permission. In that
                        // case the action is dropped.
                        ext.requestPublishPermissions(new ExternalActions.OnPublishPermission(){

                            @Override
                            public void granted() {
                                action.run();
                                permissionTaskRunning = false;
                            }

                            @Override
                            public void denied() {
                                permissionTaskRunning = false;
                            }

                        });
                    } else {
                        permissionTaskRunning = false;
                    }
                }
            }.attach(getApplication().getScreenManager().getStickyGroup()).showCentered();

        } else {
            // Without permission and with the dialog turned off, the task is discarded.
            permissionTaskRunning = false;
        }
    }

    /**
     * Both callbacks are called while the friend-set lock is held, on the thread that runs the
     * client handler.
     */
    public interface FriendListener {
        public void friendList(Set<SocialGameClient.Friend> friendSet);
        public void friendChanged(SocialGameClient.Friend friend);
    }

}
