/*
 * Shows a full-screen store of coin or credit packs that the player can buy. The constructor first
 * fills a price array that runs in parallel with the packs, then asks the platform for real
 * prices. On Amazon the prices arrive later through the OnPacksPrice callback, which builds the
 * buttons and the layout. Elsewhere the same steps run at once inside the constructor. Pressing a
 * pack's button starts a purchase with that pack's platform ID. The store's assets load and unload
 * through the dialog's asset hooks.
 */
package com.drarevik.telrevo.android.gfx.dialogs;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.drarevik.telrevo.android.gfx.Config;
import com.drarevik.telrevo.android.gfx.ExternalActions;
import com.drarevik.telrevo.android.gfx.PSApplication;
import com.drarevik.telrevo.android.gfx.actors.MultiLabel;
import com.drarevik.telrevo.android.gfx.actors.UI;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.android.gfx.locale.LocaleChooser;
import com.drarevik.telrevo.clients.ItemGameClientData;
import com.drarevik.telrevo.utils.Logs;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Deprecated
public class CurrencyStoreDialog extends FullScreenDialog {
	
	// parameters
	private boolean coins;
	private final ItemGameClientData.CurrencyPack[] currencyPacks;
	/**
	 * Index i holds the display price of currencyPacks[i]. It starts as a local default and may be
	 * replaced by platform prices.
	 */
	private final String[] currencyPackPrices;
	
	// ui
	private Table layout;
	private Table header;
	private Table content;
	/**
	 * This stays null until populateCurrencyButtons runs. generateContentTable reads it, so the
	 * buttons must be built before the layout.
	 */
	private List<Button> currencyButtons;
	
	// listeners 
	private final InputListener popupDesktopListener = new InputListener() {
		@Override
		public boolean keyDown(InputEvent event, int keycode) {
			boolean result = false;
			if (keycode == Keys.BACKSPACE || keycode == Keys.ESCAPE) {
				close();
				result = true;
			}
			return result;
		}
	};

	public CurrencyStoreDialog(boolean coins, ItemGameClientData.CurrencyPack[] currencyPacks) {
		this.coins = coins;
		this.currencyPacks = currencyPacks;
		
		currencyPackPrices = new String[currencyPacks.length];
		for (int i = 0; i < currencyPacks.length; i++) {
			// This is the fallback price shown when no platform price replaces it. For example, a
			// pack value of 5 gives "5€".
			currencyPackPrices[i]= currencyPacks[i].value+"\u20AC";
		}
		
		// In paid builds the suffix is appended to the caller's own pack objects. This runs before
		// getSkus, so price lookups and purchases both use the suffixed IDs.
		if(Config.PAID_VERSION) {
			for(ItemGameClientData.CurrencyPack cp : currencyPacks) {
				cp.setPlatformPackageId(cp.getPlatformPackageId()+"-paidversion");
			}
		}
		
		addListener(popupDesktopListener);
		
		// With one pack or none, no prices are fetched and no buttons or layout are created.
		if(currencyPacks.length>1) {
			
			// Prices must be set before the buttons are built, because each button reads its label
			// from currencyPackPrices. The buttons must exist before setLayout, which places them.
			if(Config.ENVIRONMENT == Config.Environment.AMAZON) {
				askForAmazonPrice(this.getSkus());
			}else {
				setCurrencyPacksPrice(this.getPlaystorePrice(this.getSkus()));
				populateCurrencyButtons();
				setLayout();
			}
		}
	}
	
	@Override
	protected boolean needsLoadAssets() {
		return true;
	}

	@Override
	protected void prepareLoadAssets() {
		super.prepareLoadAssets();
		PSAssets.assets().currencyStore.prepareLoad();
	}

	@Override
	protected void prepareUnloadAssets() {
		PSAssets.assets().currencyStore.unload();
		super.prepareUnloadAssets();
	}
	
	/**
	 * The content and the header are built first because buildLayout adds those two fields.
	 */
	private void setLayout() {
		content = generateContentTable();
		header = generateHeader();
		layout = buildLayout();
		add(layout).expand().fill();

		pack();
	}
	
	private Table buildLayout() {
		Table result = new Table();
		result.row();
		result.add(header).fill();
		result.row();
		result.add(content).expand().fill();
		return result;
	}

	private Table generateHeader() {
		Table result = new Table();
		result.padTop(PSAssets.assets().scaleY(30));
		result.padRight(PSAssets.assets().scaleX(200));

		if(coins) {
			result.add(new Image(PSAssets.assets().currencyStore.storeIcon.get())).expand().padRight(PSAssets.assets().scaleX(30));
			
			// The SMS-payment and free-coins buttons each appear only when their property is true,
			// with false as the default, and never on Amazon.
			if(PSApplication.getInstance().getExternalActions().getProperty("fortumo_enabled", false) && Config.ENVIRONMENT != Config.Environment.AMAZON) {
				result.add(buildFortumoButton()).expand().padLeft(PSAssets.assets().scaleX(20)).left();
			}
			
			if(PSApplication.getInstance().getExternalActions().getProperty("trialpay_enabled", false) && Config.ENVIRONMENT != Config.Environment.AMAZON) {
				result.add(buildFreeCurrencyButton()).expand().padLeft(PSAssets.assets().scaleX(20)).left();
			}
			
		} else {
			// This branch runs only when coins is false, so the label always shows the
			// credits-store text.
			result.add(UI.newLabel(
					coins ?	LocaleChooser.tr().currencyStore.coinsStore + " " : 
							LocaleChooser.tr().currencyStore.creditsStore + " ", 
					PSAssets.assets().font(30), PSAssets.Colors.WHITE)).padLeft(PSAssets.assets().scaleX(50)).left();
			result.add(new Image(PSAssets.assets().currencyStore.storeIcon.get())).expand().padRight(PSAssets.assets().scaleX(30));
		}
		
		result.add(UI.newButton(PSAssets.assets().common.squareClose.get(),
				new ChangeListener() {
					@Override
					public void changed(ChangeEvent event, Actor actor) {
						close();
					}
				})).right().expand().padLeft(PSAssets.assets().scaleX(10));
		return result;
	}

	private void populateCurrencyButtons() {
		currencyButtons = new ArrayList<Button>();
		
		for(int i=0;i<currencyPacks.length;i++) {
			currencyButtons.add(buildCurrencyButton(currencyPacks[i], currencyPackPrices[i], i));
		}
	}

	private Button buildCurrencyButton(final ItemGameClientData.CurrencyPack pack, String value, int order) {
		Button result = new Button(PSAssets.assets().currencyStore.currencyButton.get());
		Table buttonContent = new Table();
		buttonContent.defaults().center().colspan(2);
		// The first row has two single-column cells: the amount on the left and the currency name
		// on the right. Every later row spans both columns because of the defaults above.
		buttonContent.row().uniform().colspan(1);
		buttonContent.add(UI.newLabel(Integer.toString(pack.amount), PSAssets.assets().font(20), PSAssets.Colors.ORANGE)).left();
		buttonContent.add(UI.newLabel(coins ? LocaleChooser.tr().common.coins : LocaleChooser.tr().common.credits, PSAssets.assets().font(20), PSAssets.Colors.DARK_BLUE)).right();
		buttonContent.row();
		buttonContent.add(new Image(decideCurrencyDrawable(order)));
		buttonContent.row();
		buttonContent.add(UI.newLabel(value, PSAssets.assets().font(26), PSAssets.Colors.DARK_BLUE));
		buttonContent.row();
		buttonContent.add(UI.newLabel(LocaleChooser.tr().currencyStore.buy, PSAssets.assets().font(30), PSAssets.Colors.WHITE)).center();

		result.add(buttonContent);
		result.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				PSApplication.getInstance().getExternalActions().buyProcess(pack.getPlatformPackageId());
			}
		});
		
		return result;
	}
	
	private Table generateContentTable() {
		Table result = new Table();
		result.defaults().expand();
		
		// x counts buttons from 1, and a new row starts after every third one. For example, seven
		// buttons are laid out as rows of 3, 3 and 1.
		int x=1;
		
		if(currencyButtons != null && currencyButtons.size() >= 1) {
			for(Button b : currencyButtons) {
				result.add(b);
				
				if(x%3 == 0) {
					result.row();
				}
				x++;
			}
		}
		
		return result;
	}
	
	private Button buildFreeCurrencyButton() {
		Button result = UI.newButton(
				PSAssets.assets().currencyStore.freeCurrencyButton.get(), 
				new ChangeListener() {
					@Override
					public void changed(ChangeEvent event, Actor actor) {
						PSApplication.getInstance().getExternalActions().showRewardingAdvert(true);
					}
				});
		result.add(new MultiLabel.Builder(PSAssets.assets().font(20))
				.color(PSAssets.Colors.WHITE).lines(
						LocaleChooser.tr().currencyStore.freeCoins).build());
		return result;
	}
	
	private Button buildFortumoButton() {
		Button result = UI.newButton(
				PSAssets.assets().currencyStore.freeCurrencyButton.get(), 
				new ChangeListener() {
					@Override
					public void changed(ChangeEvent event, Actor actor) {
						PSApplication.getInstance().getExternalActions().fortumoPurchase();
					}
				});
		result.add(new MultiLabel.Builder(PSAssets.assets().font(20))
				.color(PSAssets.Colors.WHITE).lines(
						LocaleChooser.tr().currencyStore.paySMS).build());
		return result;
	}
	
	private Drawable decideCurrencyDrawable(int order) {
		// The coin image index is capped at 4, so orders 5 and up reuse coins[4]; order 6 gives
		// coins[4]. Credit images are indexed directly by order.
		return coins ?	PSAssets.assets().currencyStore.coins[order > 4 ? 4 : order].drawable() :
						PSAssets.assets().currencyStore.credits[order].drawable();
	}
	
	/**
	 * Prices are matched to packs by list position. Packs past the end of the list keep their euro
	 * fallback.
	 */
	private void setCurrencyPacksPrice(List<String> prices) {
		for(int i=0;i<prices.size();i++) {
			currencyPackPrices[i] = prices.get(i);
		}
	}
	
	private void setCurrencyPacksPrice(Map<String, String> prices) {
		// The loop runs once per map entry and looks up each pack's platform ID. If a pack's ID is
		// missing from the map, its price becomes null.
		for(int i=0;i<prices.size();i++) {
			currencyPackPrices[i] = prices.get(currencyPacks[i].getPlatformPackageId());
		}
	}
	
	private List<String> getPlaystorePrice(Set<String> skuSet) {
			return PSApplication.getInstance().getExternalActions().getProductPrice(skuSet);
	}
	
	private void askForAmazonPrice(Set<String> skuSet) {
		PSApplication.getInstance().getExternalActions().askForAmazonPrices(skuSet, new OnPacksPrice(this));
	}
	
	/**
	 * Amazon's price callback keeps a reference to the dialog so that a failure can close it.
	 */
	private class OnPacksPrice implements ExternalActions.OnPacksPrice {
		
		FullScreenDialog dialog;
		
		public OnPacksPrice(FullScreenDialog dialog) {
			this.dialog = dialog;
		}
		
		@Override
		public void success(Map<String, String> pricesPack) {
			log("Success! onPacksPrice");
			setCurrencyPacksPrice(pricesPack);
			populateCurrencyButtons();
			setLayout();
		}

		@Override
		public void error(ExternalActions.OnPacksPrice.Error error) {
			log(Logs.Level.ERR, "Error OnPacksPrice");
			// When prices cannot be fetched, the store closes instead of showing no buttons.
			dialog.close();
		}
	}

	private Set<String> getSkus() {
		// The IDs go into a HashSet, so duplicate IDs collapse into one entry and iteration order
		// is not defined.
		Set<String> result = new HashSet<String>();
		for (ItemGameClientData.CurrencyPack pack : this.currencyPacks) {
			result.add(pack.getPlatformPackageId());
		}
		
		return result;
	}
}
