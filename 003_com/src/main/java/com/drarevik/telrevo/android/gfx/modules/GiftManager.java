/*
 * Tracks the gift list the game client reports and notifies subscribers when it changes. Ping
 * statistics carry a pending-gift count. When that count differs from the last known one, refresh
 * asks the ready client for gifts. The answer arrives in GiftListHandler, which swaps in a new
 * GiftListResponse and calls every subscriber if it differs from the previous one. At create the
 * manager subscribes itself to auto-accept each gift that is neither a petition nor a user bingo
 * card, then refreshes after accepting.
 */
package com.drarevik.telrevo.android.gfx.modules;

import com.drarevik.telrevo.android.gfx.ApplicationModule;
import com.drarevik.telrevo.android.gfx.PSApplication;
import com.drarevik.telrevo.clients.Client;
import com.drarevik.telrevo.clients.ItemGameClient;
import com.drarevik.telrevo.clients.ItemGameClientData;
import com.drarevik.telrevo.clients.RankingClient;
import com.drarevik.telrevo.utils.Logs;
import com.drarevik.telrevo.utils.Nullable;

import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class GiftManager extends ApplicationModule<RankingClient> {

    /**
     * Thirty seconds, in milliseconds.
     */
    public static final long DEFAULT_POLLING_INTERVAL = 1000 * 30;

    /**
     * The last known pending count, updated from both gift lists and pings. A ping that differs
     * from it triggers a refresh.
     */
    private int numPendingGifts = 0;
    /**
     * getAndSet yields the previous and new lists in one step. The value stays null until the
     * first list arrives, so the getters return null until then.
     */
    private final AtomicReference<GiftListResponse> current = new AtomicReference<>();
    /**
     * Keyed by object identity, giving one callback per subscriber object. Subscribing again with
     * the same object replaces the earlier callback; access is synchronized on the map.
     */
    private final Map<Object, OnGiftsChanged> callbacks = new IdentityHashMap<>();

    public GiftManager(PSApplication<? extends RankingClient> application) {
        super(application);
    }

    @Override
    public void create() {
        super.create();
        subscribe(this, new OnGiftsChanged() {
            @Override
            public void changed(GiftListResponse prev, GiftListResponse current) {
                boolean changed = false;
                // Only GiftListHandler calls this callback, and there current is never null.
                for (ItemGameClientData.Gift gift : current.gifts) {
                    if (!gift.isPetition() && !ItemGameClientData.Gift.isUserGiftBingoCard.apply(gift)) {
                        getApplication().getClient().acceptGift(gift);
                        changed = true;
                        log(Logs.Level.MSG, "Auto-accepting gift: %s", gift);
                    }
                }
                if (changed) {
                    // Asks for the list again after accepting, so the accepted gifts are
                    // reflected.
                    refresh();
                }
            }
        });
    }

    @Override
    public void setupClient() {
        super.setupClient();
        getApplication().getClient().pushHandler(new GiftListHandler());
        getApplication().getClient().pushHandler(new PingStatsHandler());
    }

    @Override
    public void cleanClient() {
        super.cleanClient();
        getApplication().getClient().removeHandler(PingStatsHandler.class);
        getApplication().getClient().removeHandler(GiftListHandler.class);
    }

    public void setPollingInterval(long pollingInterval) {
    }

    public GiftListResponse getCurrentState() {
        return current.get();
    }

    public Long getCurrentSendTime() {
        GiftListResponse current = this.current.get();
        // Boxed to Long so an absent list shows as null.
        return current == null ? null : Long.valueOf(current.sendTime);
    }

    public ItemGameClientData.Gift[] getGifts() {
        GiftListResponse current = this.current.get();
        return current == null ? null : current.gifts;
    }

    public void subscribe(Object who, OnGiftsChanged callback) {
        synchronized (callbacks) {
            callbacks.put(who, callback);
        }
    }

    public void subscribeAndCall(Object who, OnGiftsChanged callback) {
        subscribe(who, callback);
        // The callback runs at once with a null previous list. The current state may itself be
        // null if no list has arrived yet.
        callback.changed(null, getCurrentState());
    }

    public void unsubscribe(Object who) {
        synchronized (callbacks) {
            callbacks.remove(who);
        }
    }

    public void refresh() {
        ItemGameClient client = getApplication().getConnectionManager().getReadyClient();
        // Without a ready client nothing is requested; only the connection state is logged.
        if (client != null) {
            log(Logs.Level.MSG, "Requesting gifts");
            client.requestGifts();
        } else {
            log(Logs.Level.ERR, "Client not ready, not requesting gifts (state=%s)", getApplication().getConnectionManager().getState());
        }
    }

    private class GiftListHandler extends ItemGameClient.GiftListHandler {
        @Override
        public void handle(Long sendTime, ItemGameClientData.Gift[] gifts) {
            GiftListResponse current = new GiftListResponse(sendTime, gifts);
            GiftListResponse prev = GiftManager.this.current.getAndSet(current);

            // Syncing the count with the list length keeps a ping reporting that same number from
            // triggering another refresh.
            GiftManager.this.numPendingGifts = current.gifts.length;

            log(Logs.Level.MSG, "Received gifts: previous: %s, current: %s", prev == null ? 0 : prev.gifts.length, current.gifts.length);
            // equals compares the send time and the gift arrays deeply. A null previous list never
            // matches, so the first list always notifies, and callbacks run while the map lock is
            // held.
            if (!current.equals(prev)) {
                synchronized (GiftManager.this.callbacks) {
                    for (OnGiftsChanged callback : callbacks.values()) {
                        callback.changed(prev, current);
                    }
                }
            }
        }
    }

    private class PingStatsHandler extends Client.PingStatsHandler {
        @Override
        public void handle(Integer users, Integer playingGames, Integer pendingGifts) {
            // For example, a stored 2 and a ping of 3 request gifts, then 3 is stored.
            if (numPendingGifts != pendingGifts) {
                refresh();
            }
            numPendingGifts = pendingGifts;
        }
    }

    public interface OnGiftsChanged {
        void changed(@Nullable GiftListResponse prev, @Nullable GiftListResponse current);
    }

    /**
     * Immutable snapshot of one gift-list reply. Equality uses the send time plus
     * Arrays.deepEquals, which relies on Gift.equals.
     */
    public static class GiftListResponse {
        public final long sendTime;
        public final ItemGameClientData.Gift[] gifts;

        private GiftListResponse(long sendTime, ItemGameClientData.Gift[] gifts) {
            this.sendTime = sendTime;
            this.gifts = gifts;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof GiftListResponse) {
                GiftListResponse other = (GiftListResponse) obj;
                return sendTime == other.sendTime &&
                       Arrays.deepEquals(gifts, other.gifts);
            }
            return false;
        }
    }

}
