/*
 * Shows a full-screen modal list of points and coins multiplicator items, drawn from an
 * ItemCategoryWatcher. Each item is a button that slides down into place. Tapping a button toggles
 * a balloon with the item's details and the items of its category now in use. Tapping the empty
 * backdrop closes the dialog. The list is built in a run action on the dialog's first act, so
 * positions use the size the dialog has by then. While the dialog is shown, two client handlers
 * refresh the watcher after a purchase or a benefits change. update then pushes fresh inventory
 * into the matching item actors.
 */
package com.drarevik.telrevo.android.gfx.dialogs;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.drarevik.telrevo.android.gfx.PSApplication;
import com.drarevik.telrevo.android.gfx.actors.ItemCategoryWatcher;
import com.drarevik.telrevo.android.gfx.actors.MultiplicatorItemActor;
import com.drarevik.telrevo.android.gfx.actors.MultiplicatorsBalloon;
import com.drarevik.telrevo.android.gfx.actors.PSButton;
import com.drarevik.telrevo.android.gfx.actors.UI;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.clients.ItemGameClient;
import com.drarevik.telrevo.clients.ItemGameClientData;
import com.drarevik.telrevo.clients.RankingClient;
import com.drarevik.telrevo.utils.Stream;
import com.drarevik.telrevo.utils.functional.Pred1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MultiplicatorShopDialog extends BaseDialog {

    private MultiplicatorsBalloon balloon;
    private final List<MultiplicatorItemActor> itemActors = new ArrayList<MultiplicatorItemActor>();
    /**
     * Items of each category whose inventory entries are marked as in use. updateCategoryUse
     * replaces these sets, and balloons receive the current set when they are created.
     */
    private Set<ItemGameClientData.Item> coinsMultInUse = Collections.emptySet();
    private Set<ItemGameClientData.Item> pointsMultInUse = Collections.emptySet();
    private final ItemCategoryWatcher multiplicatorWatcher;

    public MultiplicatorShopDialog(
            final ItemCategoryWatcher multiplicatorWatcher,
            final ItemCategoryWatcher.ItemCategory pointsMultiplicators,
            final ItemCategoryWatcher.ItemCategory coinsMultiplicators) {
        super(null, PSAssets.assets().common.dialogDim);
        this.multiplicatorWatcher = multiplicatorWatcher;

        setFillParent(true);
        setModal(true);
        // Lets touches reach only children: the backdrop table, the item buttons and the balloon.
        setTouchable(Touchable.childrenOnly);

        addCaptureListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Hit-testing ignores touchability, so a click still disabled by a sliding button
                // is found. Landing on the backdrop table rather than on a button or balloon
                // closes the dialog.
                Actor hitActor = hit(x, y, false);
                if (hitActor instanceof TableHack) {
                    close();
                }
            }
        });

        addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                Map<ItemGameClientData.Item, List<ItemGameClientData.InventoryItem>> pointsMultInventory =
                        multiplicatorWatcher.getInventory(pointsMultiplicators);
                Map<ItemGameClientData.Item, List<ItemGameClientData.InventoryItem>> coinsMultInventory =
                        multiplicatorWatcher.getInventory(coinsMultiplicators);
                // Builds the actors first, then fills both in-use sets, so the first balloon
                // already sees current usage.
                build(pointsMultInventory, coinsMultInventory);
                updateCategoryUse(pointsMultiplicators, pointsMultInventory);
                updateCategoryUse(coinsMultiplicators, coinsMultInventory);
            }
        }));
    }

    private void build(
            Map<ItemGameClientData.Item, List<ItemGameClientData.InventoryItem>> pointsInventory,
            Map<ItemGameClientData.Item, List<ItemGameClientData.InventoryItem>> coinsInventory) {

        for (Map.Entry<ItemGameClientData.Item, List<ItemGameClientData.InventoryItem>> pointsMultiplicator :
                pointsInventory.entrySet()) {
            // Points items get their running index and the points count. For example, with three
            // points items they get (0,3), (1,3) and (2,3).
            itemActors.add(new MultiplicatorItemActor(itemActors.size(), pointsInventory.size(),
                    pointsMultiplicator.getKey(), pointsMultiplicator.getValue()));
        }

        for (Map.Entry<ItemGameClientData.Item, List<ItemGameClientData.InventoryItem>> coinsMultiplicator :
                coinsInventory.entrySet()) {
            // Subtracting the points count restarts the index at zero within the coins group. With
            // three points and two coins items this gives (0,2) and (1,2).
            itemActors.add(new MultiplicatorItemActor(
                    itemActors.size() - pointsInventory.size(),
                    coinsInventory.size(),
                    coinsMultiplicator.getKey(),
                    coinsMultiplicator.getValue())
            );
        }

        // Items of the same equipment types are ordered by price. Otherwise the one whose types
        // contain "pointsmultiplicator" comes first, which places points items above coins items.
        Collections.sort(itemActors, new Comparator<MultiplicatorItemActor>() {
            @Override
            public int compare(MultiplicatorItemActor a, MultiplicatorItemActor b) {
                ItemGameClientData.Item item1 = a.getItem();
                ItemGameClientData.Item item2 = b.getItem();
                return item1.equipmentTypes.equals(item2.equipmentTypes)
                        ? ItemGameClientData.Item.compareByPrice.compare(a.getItem(), b.getItem())
                        : item1.equipmentTypes.contains("pointsmultiplicator") ? -1 : 1;
            }
        });

        // The filling backdrop is added before the buttons, so buttons drawn over it win hit tests
        // and only empty areas hit the backdrop.
        add(new TableHack()).expand().fill();

        for (int i = 0; i < itemActors.size(); i++) {
            PSButton b = UI.newPSButton(itemActors.get(i), null, newBalloonListener(i));
            b.setTouchable(Touchable.disabled);
            // Each button starts above the top edge, right-aligned with a 5-unit scaled margin, so
            // it enters by sliding down.
            b.setPosition(getWidth() - b.getWidth() - PSAssets.assets().scaleX(5), getHeight() + b.getHeight());
            addActor(b);
            // Touch is enabled only after the slide ends, so a button cannot be tapped mid-flight.
            b.addAction(Actions.sequence(
                    Actions.moveTo(b.getX(), calculateButtonY(i), getDuration(i), Interpolation.exp5Out),
                    Actions.touchable(Touchable.enabled)
            ));
        }
    }

    private class BuyHandler extends ItemGameClient.StoreBuyHandler {
        @Override
        public void handle(Integer itemId) {
            // Refreshes every watched category after a purchase so the new item shows up.
            multiplicatorWatcher.updateAll(getClient());
        }
    }

    private class BenefitsUpdatedHandler extends ItemGameClient.BenefitsUpdatedHandler {
        @Override
        public void handle(ItemGameClientData.Benefit[] benefits) {
            List<ItemGameClientData.Benefit> multiplicators = Stream.from(benefits).filter(
                    ItemGameClientData.Benefit.getDescriptionString.then(Pred1.or(
                            Pred1.equal("lobby.multiplicator"),
                            Pred1.equal("lobby.multiplicator.coins")
                    ))
            ).toList();

            // A refresh happens only when the number of multiplicator benefits differs from the
            // watcher's item count, which avoids refetching on unrelated benefit changes.
            if (multiplicators.size() != multiplicatorWatcher.getTotalItemCount()) {
                multiplicatorWatcher.updateAll(getClient());
            }
        }
    }

    private float calculateButtonY(int i) {
        float height = itemActors.get(i).getHeight();
        float padHeader = PSAssets.assets().scaleX(340);
        float padTop = PSAssets.assets().scaleY(10);
        // Distance from the top is the index times this item's height, plus a scaled header of 340
        // and a padding of 10. From index 3 on, a further 30 is added as a gap. For example, with
        // a 100-high item at scale 1 and index 3, the total is 680, so a 1920-high dialog places
        // the button at y = 1240.
        float y = i * height + padHeader + padTop;

        if (i >= 3) {
            y += PSAssets.assets().scaleY(30);
        }

        return getHeight() - y;
    }

    private ChangeListener newBalloonListener(final int index) {
        return new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor button) {
                // Any open balloon is hidden. If it belonged to the tapped item, the tap only
                // closes it, so tapping the same button twice toggles the balloon.
                if (balloon != null) {
                    if (!balloon.isClosed()) {
                        balloon.hide();
                        if (itemActors.get(index).getItem().equals(balloon.getItem()))
                        {
                            balloon = null;
                            return;
                        }
                    }
                    balloon = null;
                }

                MultiplicatorsBalloon.Position pos = MultiplicatorsBalloon.Position.MID;

                // The first button gets a balloon hanging down from its top, and the last gets one
                // rising from its bottom. A single item counts as first.
                if (index == 0) {
                    pos = MultiplicatorsBalloon.Position.UP;
                } else if (index == itemActors.size() - 1) {
                    pos = MultiplicatorsBalloon.Position.DOWN;
                }

                ItemGameClientData.Item item = itemActors.get(index).getItem();
                // Reads the first benefit's description to decide which in-use set applies.
                // Anything other than "lobby.multiplicator" gets the coins set.
                String itemDesc = item.benefits[0].getDescription();

                balloon = new MultiplicatorsBalloon(
                        item,
                        itemActors.get(index).getInventoryItems(),
                        itemDesc.equals("lobby.multiplicator") ? pointsMultInUse : coinsMultInUse,
                        pos
                );
                // The balloon sits to the left of the button and grows from zero scale with a
                // swing.
                balloon.setPosition(button.getX() - balloon.getWidth(), calculateBalloonY(button, balloon));
                addActor(balloon);
                balloon.setScale(0, 0);
                balloon.addAction(Actions.scaleTo(1, 1, 0.5f, Interpolation.swingOut));
            }

            private float calculateBalloonY(Actor button, MultiplicatorsBalloon balloon) {
                float y = button.getY();
                float h = balloon.getHeight();

                // UP aligns the balloon's top with the button's top and MID centres it vertically.
                // DOWN keeps the button's y, aligning the bottoms.
                switch (balloon.getPos()) {
                    case UP:
                        y += button.getHeight() - h;
                        break;
                    case MID:
                        y += button.getHeight() / 2 - h / 2;
                        break;
                }

                return y;
            }
        };
    }

    private float getDuration(int i) {
        // Each lower index slides for 0.1 s longer, from 0.4 s for the first item to 0.8 s for the
        // fifth; every later index takes 1 s. The buttons therefore settle in order from top to
        // bottom.
        float f;
        switch (i) {
            case 0:
                f = 0.4f;
                break;
            case 1:
                f = 0.5f;
                break;
            case 2:
                f = 0.6f;
                break;
            case 3:
                f = 0.7f;
                break;
            case 4:
                f = 0.8f;
                break;
            default:
                f = 1;
        }

        return f;
    }

    public void update(
            ItemCategoryWatcher.ItemCategory category,
            Map<ItemGameClientData.Item, List<ItemGameClientData.InventoryItem>> inventory) {
        // Only actors whose item appears in the new inventory are updated. Items that are absent
        // keep their old data, and new items get no actor.
        for (MultiplicatorItemActor mia : itemActors) {
            for (Map.Entry<ItemGameClientData.Item, List<ItemGameClientData.InventoryItem>> multiplicator : inventory.entrySet()) {
                if (mia.getItem().equals(multiplicator.getKey())) {
                    mia.updateData(multiplicator.getKey(), multiplicator.getValue());
                }
            }
        }
        updateCategoryUse(category, inventory);
    }

    private void updateCategoryUse(
            ItemCategoryWatcher.ItemCategory category,
            Map<ItemGameClientData.Item, List<ItemGameClientData.InventoryItem>> inventory) {
        // Flattens all inventory entries, keeps those marked as in use, and collects their items
        // into a set, so duplicates of one item count once.
        Set<ItemGameClientData.Item> inUse = Stream.join(inventory.values())
                .filter(ItemGameClientData.InventoryItem.getIsBeingUsed)
                .map(ItemGameClientData.InventoryItem.getItem)
                .toSet();

        // Only the "coinsmultiplicator" type goes to the coins set. Any other category is treated
        // as points.
        if (category.equipmentType.equals("coinsmultiplicator")) {
            coinsMultInUse = inUse;
        } else {
            pointsMultInUse = inUse;
        }
    }

    /**
     * Exists as its own type so the capture listener can tell a backdrop hit apart from a hit on
     * any other table.
     */
    private class TableHack extends Table {
    }

    @Override
    protected void beforeShow() {
        super.beforeShow();
        // Handlers are pushed on show and removed by class in beforeClose, so they live exactly as
        // long as the dialog is shown.
        setupClient();
    }

    @Override
    protected void beforeClose() {
        cleanClient();
        super.beforeClose();
    }

    @Override
    protected boolean needsLoadAssets() {
        return true;
    }

    @Override
    protected void prepareLoadAssets() {
        PSAssets.assets().multShop.prepareLoad();
    }

    @Override
    protected void prepareUnloadAssets() {
        PSAssets.assets().multShop.unload();
    }

    private void setupClient() {
        getClient().pushHandler(new BuyHandler());
        getClient().pushHandler(new BenefitsUpdatedHandler());
    }

    private void cleanClient() {
        getClient().removeHandler(BuyHandler.class);
        getClient().removeHandler(BenefitsUpdatedHandler.class);
    }

    private RankingClient getClient() {
        return PSApplication.getInstance().getClient();
    }
}
