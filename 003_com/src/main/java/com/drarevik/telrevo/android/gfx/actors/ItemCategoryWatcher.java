/*
 * Tracks the inventory of several item categories on an item game client and reports when all of
 * them have data and when any of them changes. Each ItemCategory names an equipment type and a
 * handler whose class tags its requests. setupClient registers handlers and asks for items per
 * type, setValidItems stores the allowed items and asks for inventory, and the shared
 * InventoryHandler files each response under the category that requested it. The watches map holds
 * null for a category until its first response, readyCategories counts those with data, and both
 * are accessed while synchronized on watches.
 */
package com.drarevik.telrevo.android.gfx.actors;

import com.drarevik.telrevo.clients.Client;
import com.drarevik.telrevo.clients.ItemGameClient;
import com.drarevik.telrevo.clients.ItemGameClientData;
import com.drarevik.telrevo.utils.ArrayUtils;
import com.drarevik.telrevo.utils.Stream;
import com.drarevik.telrevo.utils.functional.Pred1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An object which monitors item categories.
 */
public class ItemCategoryWatcher {
    public static abstract class ItemCategory {
        /**
         * Set by the watcher constructor; setValidItems relies on it, so the category must be
         * passed to a watcher first.
         */
        private ItemCategoryWatcher watcher;
        protected Client.EventHandler handler;
        /**
         * Scope and valid items stay null until setValidItems; requestInventory sends this scope
         * to the client.
         */
        private ItemGameClientData.Item.Scope scope = null;
        private ItemGameClientData.Item[] validItems = null;
        public final String equipmentType;

        public ItemCategory(final String equipmentType) {
            this.equipmentType = equipmentType;
        }

        public ItemGameClientData.Item[] getValidItems() {
            return validItems;
        }

        public void setValidItems(final ItemGameClient client, final ItemGameClientData.Item[] validItems) {
            // The first item's scope is taken for the whole category, so the array must have at
            // least one element.
            this.scope = validItems[0].scope;
            this.validItems = validItems;

            watcher.requestInventory(client, this);
        }

        /**
         * Called when the category is updated.
         */
        public void updated(final Map<ItemGameClientData.Item, List<ItemGameClientData.InventoryItem>> inventory) {

        }
    }

    private class InventoryHandler extends ItemGameClient.InventoryHandler {
        @Override public void handle(
                final ItemGameClientData.Item.Scope scope,
                final ItemGameClientData.InventoryItem[] inventory,
                final Pred1<Class<?>> isRequester) {
            synchronized (watches) {
                for (final Map.Entry<ItemCategory, Map<ItemGameClientData.Item,
                        List<ItemGameClientData.InventoryItem>>> item : watches.entrySet()) {
                    final ItemCategory category = item.getKey();

                    // The requester predicate is tested with the handler's class, so only the
                    // category whose request produced this response is filled.
                    if (!isRequester.apply(category.handler.getClass())) {
                        continue;
                    }

                    // A null value means this category has not yet received data.
                    final boolean wasReady = item.getValue() != null;

                    // Keeps only inventory items whose item equals one of the category's valid
                    // items, grouped by item.
                    final Map<ItemGameClientData.Item, List<ItemGameClientData.InventoryItem>> catInventory =
                            Stream
                            .from(inventory)
                            .filter(isValidItemOf(category))
                            .groupBy(ItemGameClientData.InventoryItem.getItem);

                    // Add empty lists for any items we're missing.
                    for (final ItemGameClientData.Item i : category.validItems) {
                        if (catInventory.containsKey(i) == false) {
                            catInventory.put(i, new ArrayList<ItemGameClientData.InventoryItem>());
                        }
                    }

                    // After the loop above, every valid item is a key, whether owned or not.
                    item.setValue(catInventory);

                    // The counter rises only on a category's first response. With three
                    // categories, the first two responses bring it to 1 and 2 and call no hook;
                    // the third makes it 3, equal to the size, so allCategoriesReady runs; any
                    // later response finds wasReady true and calls updated.
                    final int numReady = !wasReady ? ++readyCategories : readyCategories;
                    if (!wasReady && numReady == watches.size()) {
                        allCategoriesReady();
                    } else if (numReady >= watches.size()) {
                        updated(category, item.getValue());
                    }

                    // Only the first matching category is filled for each response.
                    break;
                }
            }
        }
    }

    private final Map<ItemCategory, Map<ItemGameClientData.Item,
            List<ItemGameClientData.InventoryItem>>> watches;

    /**
     * Guarded by the watches lock, like the map.
     */
    private int readyCategories = 0; // number of categories w/ data

    /**
     * Creates a category watcher for the given categories to watch.
     * @param watches The categories to watch.
     */
    public ItemCategoryWatcher(final ItemCategory... watches) {
        // Each category starts with a null inventory, which marks it as not ready.
        this.watches = new HashMap<>(watches.length);

        for (final ItemCategory watch : watches) {
            watch.watcher = this;
            this.watches.put(watch, null);
        }
    }

    /**
     * Applies all necessary handlers to an item client.
     *
     * @param client The client to apply to.
     */
    public void setupClient(final ItemGameClient client) {
        // The shared inventory handler is pushed before the category handlers, and item requests
        // carry this watcher's class as requester.
        client.pushHandler(new InventoryHandler());

        for (final ItemCategory category : watches.keySet()) {
            client.pushHandler(category.handler);
            client.requestItemsByEquipmentType(category.equipmentType, getClass());
        }
    }

    public void cleanClient(final Client client) {
        for (final ItemCategory category : watches.keySet()) {
            // Removes, by class, the same handlers that setupClient pushed.
            client.removeHandler(category.handler.getClass());
        }
        client.removeHandler(InventoryHandler.class);
    }

    private Pred1<ItemGameClientData.InventoryItem> isValidItemOf(final ItemCategory category) {
        return new Pred1<ItemGameClientData.InventoryItem>() {
            @Override public Boolean apply(final ItemGameClientData.InventoryItem o) {
                return ArrayUtils.containsEquals(category.validItems, o.item);
            }
        };
    }

    /**
     * @return The inventory of the requested category, or null if it has no data yet.
     */
    public Map<ItemGameClientData.Item, List<ItemGameClientData.InventoryItem>> getInventory(
            final ItemCategory category) {
        synchronized (watches) {
            return watches.get(category);
        }
    }

    public int getTotalItemCount() {
        synchronized (watches) {
            int accum = 0;

            for (final Map<ItemGameClientData.Item, List<ItemGameClientData.InventoryItem>> watch :
                    watches.values()) {
                // Adds the number of inventory items in every list of each category's map.
                accum += Stream.join(watch.values()).count();
            }

            return accum;
        }
    }

    public boolean areAllCategoriesReady() {
        synchronized (watches) {
            // True once every watched category has had its first response.
            return readyCategories >= watches.size();
        }
    }

    /**
     * Hook for subclasses, run once under the watches lock when the last category gets its first
     * data.
     */
    protected void allCategoriesReady() {
    }

    /**
     * Runs under the watches lock for responses that arrive after all categories are ready; by
     * default it forwards to the category.
     */
    protected void updated(final ItemCategory category,
                           final Map<ItemGameClientData.Item, List<ItemGameClientData.InventoryItem>> inventory) {
        category.updated(inventory);
    }

    /**
     * Requests elements from each category.
     */
    public void updateAll(final ItemGameClient client) {
        for (final ItemCategory category : watches.keySet()) {
            requestInventory(client, category);
        }
    }

    /**
     * Requests data for the given category.
     */
    public void requestInventory(final ItemGameClient client, final ItemCategory category) {
        // The category's handler class is the requester tag that InventoryHandler later matches
        // against.
        client.requestInventory(category.scope, category.equipmentType,
                category.handler.getClass());
    }
}
