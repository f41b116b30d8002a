/*
 * Shop tile for one multiplier item: a tier background picked by the item's type and position, a
 * title giving its duration or match count, a badge counting unused inventory copies, and a check
 * mark when any copy is in use. The type is fixed at construction from the item's equipment types.
 * updateData later refreshes the badge text, badge colour and check from new data, but leaves the
 * background and title as they were built.
 */
package com.drarevik.telrevo.android.gfx.actors;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.android.gfx.locale.LocaleChooser;
import com.drarevik.telrevo.clients.ItemGameClientData;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class MultiplicatorItemActor extends Table {
    private enum Type { COINS, POINTS, WTF }
    private Label numItems;
    private Image check;
    private Table numItemsBg;
    private Type type;
    private ItemGameClientData.Item i;
    private List<ItemGameClientData.InventoryItem> ii;

    public MultiplicatorItemActor(int index, int size, ItemGameClientData.Item i,
                                  List<ItemGameClientData.InventoryItem> ii) {
        // Each entry overwrites type, so the last equipment type decides; with an empty list, type
        // stays null, which selects the plain background.
        for (String e : i.equipmentTypes){
            if ("coinsmultiplicator".equals(e))
                type = Type.COINS;
            else if ("pointsmultiplicator".equals(e))
                type = Type.POINTS;
            else
                type = Type.WTF;
        }
        this.i = i;
        this.ii = ii;
        build(index, size);
    }

    private void build(int index, int size) {
        // Table passes touches only to its children by default; enabled lets taps on the tile
        // itself register.
        setTouchable(Touchable.enabled);
        setBackground(selectBackground(index, size));
        // addActor() keeps the badge and the check out of the table layout so their set positions
        // hold.
        addActor(numItemsBg = buildNumItems());
        addActor(check = buildAlreadyUsing());
        add(UI.newLabel(getTitle(),
                PSAssets.assets().common.luckiestGuy.get(12),
                PSAssets.Colors.DARK_BLUE)).expand().top().padTop(PSAssets.assets().scaleY(18f));
        pack();
    }

    private Drawable selectBackground(int index, int size) {
        if (type == Type.POINTS) {
            // index picks the tier image: points have three tiers (0–2) and coins two (0–1); any
            // other index or type falls through to bgMid.
            switch (index) {
                case 0: return PSAssets.assets().multShop.points3On.get();
                case 1: return PSAssets.assets().multShop.points10On.get();
                case 2: return PSAssets.assets().multShop.points25On.get();
            }
        } else if (type == Type.COINS) {
            switch (index) {
                case 0: return PSAssets.assets().multShop.coins5On.get();
                case 1: return PSAssets.assets().multShop.coins10On.get();
            }
        }

        return PSAssets.assets().multShop.bgMid.get();
    }

    private Table buildNumItems() {
        Table t = new Table();
        t.setBackground(getNumItemsBg());
        t.add(numItems = UI.newLabel(getNumItemsString(),
                PSAssets.assets().common.luckiestGuy.get(18),
                PSAssets.Colors.WHITE)).expand();
        t.pack();
        // The position is set here, before the tile itself is packed.
        t.setPosition(t.getWidth() * 2f, -getWidth() * 2f);
        return t;
    }

    private Drawable getNumItemsBg() {
        // The badge is green whenever any copy exists, even if all are in use: two copies both in
        // use show a green badge with "0".
        if (ii != null && ii.size() > 0) return PSAssets.assets().multShop.numItemsGreen.get();
        return PSAssets.assets().multShop.numItemsRed.get();
    }

    private String getNumItemsString() {
        // Counts the copies not in use: 3 copies with 1 in use give "2", and null gives "0".
        int total = 0;
        if (ii != null) {
            total = ii.size();
            for(ItemGameClientData.InventoryItem inv: ii) if (inv.isBeingUsed) total--;
        }
        return Integer.toString(total);
    }

    private Image buildAlreadyUsing() {
        Image i = new Image(PSAssets.assets().multShop.checkSmall.get());
        // Offsets the check slightly left of the tile's edge, by 13% of its own width, and up by
        // 90% of its own height.
        i.setPosition(-i.getWidth() * 0.13f, i.getHeight() * 0.9f);
        i.setVisible(isAlreadyUsing());
        return i;
    }

    private boolean isAlreadyUsing() {
        if (ii == null)                       return false;
        if (ii != null && ii.size() == 0)     return false;
        for (ItemGameClientData.InventoryItem iiaux: ii) if (iiaux.isBeingUsed) return true;
        return false;
    }

    private String getTitle() {
        String result = "FIX ME";
        if (type == Type.COINS) {
            // The duration in ms is truncated to whole hours; under 24 hours it shows hours,
            // otherwise whole days by integer division, e.g. 36 hours give "1" with the singular
            // day string and 48 give "2" with the plural.
            int hours = (int) TimeUnit.MILLISECONDS.toHours(i.duration);
            result = Integer.toString(hours<24 ? hours: hours/24);
            result += " " + (hours<24 ?
                (hours>1 ? LocaleChooser.tr().common.hours : LocaleChooser.tr().common.hour) :
                (hours/24>1 ? LocaleChooser.tr().common.days : LocaleChooser.tr().common.day));
        } else if (type == Type.POINTS) {
            result = Long.toString(i.maxGames);
            // Uses the plural for 0 or more than 1 games, e.g. 1 gives match and 0 gives matches.
            result += " " + (i.maxGames > 1 || i.maxGames == 0? LocaleChooser.tr().common.matches :
                LocaleChooser.tr().common.match);
        }
        return result;
    }

    /**
     * Replaces the item and inventory, then redraws only the badge count, the badge colour and the
     * check.
     */
    public void updateData(ItemGameClientData.Item item, List<ItemGameClientData.InventoryItem> items) {
        i = item;
        ii = items;
        numItems.setText(getNumItemsString());
        check.setVisible(isAlreadyUsing());
        numItemsBg.setBackground(getNumItemsBg());
    }

    public ItemGameClientData.Item getItem() {
        return i;
    }

    public List<ItemGameClientData.InventoryItem> getInventoryItems() {
        return ii;
    }
}
