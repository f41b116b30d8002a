/*
 * Builds a pop-up balloon for one shop item, made of a background picked by position, a header
 * counting the player's unused copies, the item's title and description, and a row of buy buttons
 * for coins and/or credits. A check mark or a use button may be pinned over the top-left corner,
 * depending on what is active in the item's category. Buy and use clicks send requests through the
 * application's client and then call hide(), which shrinks the balloon to nothing, removes it and
 * sets the flag read by isClosed(). The constructor leaves the transform origin on the right edge,
 * at the height that matches the position.
 */
package com.drarevik.telrevo.android.gfx.actors;

import static com.drarevik.telrevo.android.gfx.locale.LocaleChooser.tr;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.badlogic.gdx.utils.Align;
import com.drarevik.telrevo.android.gfx.PSApplication;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.android.gfx.utils.Geometry;
import com.drarevik.telrevo.clients.ItemGameClientData.CurrencyType;
import com.drarevik.telrevo.clients.ItemGameClientData.InventoryItem;
import com.drarevik.telrevo.clients.ItemGameClientData.Item;
import com.drarevik.telrevo.clients.RankingClient;

import java.util.List;
import java.util.Set;

public class MultiplicatorsBalloon extends Table {
	public enum Position {UP, MID, DOWN}
	private Item item;
	private List<InventoryItem> inventoryItems;
	private boolean closed = false;
	private Position pos;

	public MultiplicatorsBalloon(Item item, List<InventoryItem> inventoryItems, Set<Item> catInUse, Position pos) {
		setTransform(true);
		setTouchable(Touchable.enabled);
		this.item = item;
		this.inventoryItems = inventoryItems;
		this.pos = pos;

		add(buildLayout()).expand().fill();
		pack();

		Actor topLeftWidget = null;
		// catInUse holds the items active in this category. The check mark wins over the use
		// button, and the use button appears only when the player owns copies and nothing in
		// catInUse is active.
		if (catInUse.contains(item)) {
			topLeftWidget = new FixedImage(PSAssets.assets().multShop.checkBig.get());
		} else if (!inventoryItems.isEmpty() && catInUse.isEmpty()) {
			topLeftWidget = UI.newPSButton(PSAssets.assets().multShop.useBtn.get(), new ChangeListener() {
				@Override
				public void changed(ChangeListener.ChangeEvent event, Actor actor) {
					// The list is the caller's reference, stored without copying and read at click
					// time. The first entry is the one sent to requestUseItem.
					if (!inventoryItems.isEmpty()) {
						getClient().requestUseItem(inventoryItems.get(0));
						hide();
					}
				}
			});
		}
		// Only the use button is built with a listener; the check mark is shown alone.
		if (topLeftWidget != null) {
			((Layout) topLeftWidget).pack();
			// addActor() keeps the widget out of table layout so the manual position holds. It sits
			// half outside the left edge with 40% of its height above the top. For example, a
			// 100-high widget on a 300-high balloon sits at y 240 and reaches 340.
			addActor(topLeftWidget);
			topLeftWidget.setPosition(
					-topLeftWidget.getWidth() * 0.5f,
					getHeight() - topLeftWidget.getHeight() * 0.6f);
		}

		// Each case keeps the origin on the right edge: top corner for UP, middle for MID, bottom
		// corner for DOWN.
		switch (pos) {
		case UP:
			setOrigin(getWidth(), getHeight());
			break;
		case MID:
			setOrigin(getWidth(), getHeight() / 2);
			break;
		case DOWN:
			setOrigin(getWidth(), 0);
			break;
		}
	}

	/**
	 * Stacks the header, title, wrapped description and buy buttons in four rows. The description
	 * row alone expands, so extra height goes there.
	 */
	private Table buildLayout() {
		Table table = new Table();
		table.setBackground(selectBackground());
		// Padding order is top, left, bottom, right; the right side gets 70 scaled units against
		// 20 on the others.
		table.pad(PSAssets.assets().scaleY(20), PSAssets.assets().scaleX(20),
				PSAssets.assets().scaleY(20), PSAssets.assets().scaleY(70));
		table.add(buildHeader()).fillX().top();
		table.row();
		table.add(buildItemTitle()).fillX().top();
		table.row();
		Label label = UI.newLabel(item.description, PSAssets.assets().common.luckiestGuy.get(18), PSAssets.Colors.GRAY, true);
		label.setAlignment(Align.center);
		table.add(label).expand().fillX().top();
		table.row();
		table.add(buildBuyButtons());
		table.pack();
		return table;
	}

	private Table buildBuyButtons() {
		Table table = new Table();
		// A null or non-positive price means this currency is not offered and gets no button.
		if (item.costCoins != null && item.costCoins > 0) {
			PSButton button = UI.newPSButton(
					UI.newLabel("  " + Integer.toString(item.costCoins), PSAssets.assets().common.luckiestGuy.get(22), PSAssets.Colors.WHITE),
					PSAssets.assets().multShop.coinsBtn.get(), new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					int userCoins = getClient().getUserVariables().coins;
					// Affordability is checked against the locally held balance. When the player
					// is short, the currency listener runs for the stage instead of a buy request,
					// and the balloon hides either way.
					if (userCoins >= item.costCoins) {
						getClient().requestBuy(item, CurrencyType.COINS);
					} else
						Listeners.Currency.exec(CurrencyType.COINS, getStage());
					hide();
				}
			});
			table.add(button);
		}

		// The separator label is added only when both buttons exist, so it always sits between
		// them.
		if (item.costCoins != null && item.costCoins > 0 && item.costCredits != null && item.costCredits > 0)  {
			table.add(UI.newLabel(tr().multiplicatorsShop.cond, PSAssets.assets().common.luckiestGuy.get(32), PSAssets.Colors.DARK_BLUE));
		}

		if (item.costCredits != null && item.costCredits > 0)  {
			PSButton button = UI.newPSButton(
					UI.newLabel("  " + Integer.toString(item.costCredits), PSAssets.assets().common.luckiestGuy.get(22), PSAssets.Colors.WHITE),
					PSAssets.assets().multShop.creditsBtn.get(), new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					int userCredits = getClient().getUserVariables().credits;
					if (userCredits >= item.costCredits) {
						getClient().requestBuy(item, CurrencyType.CREDITS);
					} else
						Listeners.Currency.exec(CurrencyType.CREDITS, getStage());
					hide();
				}
			});
			table.add(button);
		}

		return table;
	}

	private Table buildHeader() {
		Table table = new Table();

		// The in-use or not-in-use status is shown only when the player owns at least one copy.
		if (hasItems()) {
			table.add(UI.newLabel(
					isInUse() ? tr().multiplicatorsShop.inUse : tr().multiplicatorsShop.notInUse,
					PSAssets.assets().common.luckiestGuy.get(15),
					isInUse() ? PSAssets.Colors.DARK_GREEN : PSAssets.Colors.LIGHT_GRAY));
		}

		// The comma prefix joins the count to the status label; with no copies there is no status
		// and no comma.
		String aux = hasItems() ? ", " : "";
		table.add(UI.newLabel(aux + tr().multiplicatorsShop.youHave(hasItems() ? getNumItems() : 0), PSAssets.assets().common.luckiestGuy.get(16), PSAssets.Colors.GRAY));

		// This local variable does not hide the static tr() method, because Java keeps method and
		// variable names apart.
		String tr = " " + tr().multiplicatorsShop.items;
		// The singular word is chosen from the unused count. For example, 2 copies with 1 in use
		// give a count of 1 and the singular word.
		if (getNumItems() == 1) {
			tr = " " + tr().multiplicatorsShop.item;
		}

		if (isInUse()) {
			tr += " " + tr().multiplicatorsShop.more;
		}
		table.add(UI.newLabel(tr, PSAssets.assets().common.luckiestGuy.get(18), PSAssets.Colors.GRAY));

		table.pack();
		return table;
	}

	/**
	 * Counts owned copies minus those being used. For example, 3 inventory items with one marked
	 * isBeingUsed give 2; a null list gives 0.
	 */
	private int getNumItems() {
		int n = 0;
		if (inventoryItems != null) {
			n = inventoryItems.size();
			for (InventoryItem inv : inventoryItems)
				if (inv.isBeingUsed)
					n--;
		}
		return n;
	}

	private Table buildItemTitle() {
		Table table = new Table();
		table.add(UI.newLabel(item.title, PSAssets.assets().common.luckiestGuy.get(22), PSAssets.Colors.DARK_BLUE));
		return table;
	}

	/**
	 * The default branch falls back to the MID background.
	 */
	private Drawable selectBackground() {
		Drawable dr = null;
		switch (pos) {
		case UP: dr = PSAssets.assets().multShop.bgUp.get(); break;
		case MID: dr = PSAssets.assets().multShop.bgMid.get(); break;
		case DOWN: dr = PSAssets.assets().multShop.bgDown.get(); break;
		default: dr = PSAssets.assets().multShop.bgMid.get();
		}
		return dr;
	}

	/**
	 * Centres the origin so the balloon shrinks toward its middle, and drops any running actions
	 * first so they can't fight the shrink. The closed flag is set at once, before the 0.3 s
	 * animation ends.
	 */
	public void hide() {
		clearActions();
		Geometry.setOriginCenter(this);
		addAction(Actions.sequence(Actions.scaleTo(0, 0, 0.3f, Interpolation.exp5Out), Actions.removeActor()));
		closed = true;
	}

	public Position getPos() {
		return pos;
	}

	/**
	 * Returns true as soon as any owned copy is marked as being used.
	 */
	public boolean isInUse() {
		for (InventoryItem invitem : inventoryItems)
			if (invitem.isBeingUsed)
				return true;
		return false;
	}

	private boolean hasItems() {
		return (inventoryItems != null && inventoryItems.size() > 0);
	}

	private RankingClient getClient() {
		return PSApplication.getInstance().getClient();
	}

	public Item getItem() {
		return item;
	}

	public boolean isClosed() {
		return closed;
	}
}
