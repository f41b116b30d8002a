/*
 * Builds a modal store dialog that shows the currency packs of one type as cards, three to a row.
 * Each card has an amount, an image, a price and a buy button that passes the pack's platform id
 * to the application's external actions. While the cards are built, each one appends its price
 * label, and a pairing of its discount with its struck-through old-price label, to two parallel
 * lists in pack order. Later, setCurrencyPacksPrice overwrites those labels by index with price
 * strings from the store and recomputes the old prices from each discount through getOldValue.
 * Static helpers filter packs by type, collect their SKUs and append a paid-version suffix to
 * their ids.
 */
package com.drarevik.telrevo.android.gfx.dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.drarevik.telrevo.android.gfx.Config;
import com.drarevik.telrevo.android.gfx.PSApplication;
import com.drarevik.telrevo.android.gfx.actors.MultiLabel;
import com.drarevik.telrevo.android.gfx.actors.UI;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.android.gfx.locale.LocaleChooser;
import com.drarevik.telrevo.clients.ItemGameClientData.CurrencyPack;
import com.drarevik.telrevo.clients.ItemGameClientData.CurrencyType;
import com.drarevik.telrevo.utils.Logs;
import com.drarevik.telrevo.utils.Pair;
import com.drarevik.telrevo.utils.functional.Fn1;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Loads the starter-pack and currency-store asset groups on top of the base dialog's assets,
 * because the layout draws from both.
 */
public class CurrencyStorePopup extends BaseClosableDialog {
	// **********************************************************************
	// Fields.
	// **********************************************************************
	private final boolean coins;
	/**
	 * Holds one label per card in the order the packs were given, so entry i receives the i-th
	 * price passed to setCurrencyPacksPrice.
	 */
	private final List<Label> priceLabels;
	/**
	 * Stays parallel to priceLabels: each entry pairs a pack's discount with its old-price label,
	 * or with null when the pack has no discount, so both lists line up by index.
	 */
	private final List<Pair<Integer, Label>> oldPriceLabels;

	// **********************************************************************
	// Constructors.
	// **********************************************************************
	public CurrencyStorePopup(CurrencyType type, CurrencyPack[] packs) {
		super(false, PSAssets.assets().starterPacks.bg, PSAssets.assets().common.dialogDim,
			PSAssets.assets().starterPacks.buttons.closeButton, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);

		// These fields must be set before buildLayout. The header, titles and images read coins,
		// and buildPrice appends to both lists, so building first would see coins as false and the
		// lists as null.
		this.coins = type == CurrencyType.COINS;
		this.priceLabels = new ArrayList<>(packs.length);
		this.oldPriceLabels = new ArrayList<>(packs.length);
		buildLayout(packs);
		// Sizes the dialog to the preferred size of the rows built above.
		this.pack();
	}

	// **********************************************************************
	// Overridden methods.
	// **********************************************************************
	@Override protected boolean needsLoadAssets() {
		return true;
	}

	@Override protected void prepareLoadAssets() {
		// The base assets are queued first, and the two groups are released in reverse order in
		// prepareUnloadAssets.
		super.prepareLoadAssets();
		PSAssets.assets().starterPacks.prepareLoad();
		PSAssets.assets().currencyStore.prepareLoad();
	}

	@Override protected void prepareUnloadAssets() {
		PSAssets.assets().starterPacks.unload();
		PSAssets.assets().currencyStore.unload();
		super.prepareUnloadAssets();
	}

	@Override protected void repositionCloseButton() {
		super.repositionCloseButton();
		// Leaves about a third of the close button hanging past the top-right corner: for a width
		// of 800 and a button width of 60, x is 800 - 39.6 = 760.4, so the right edge reaches
		// 820.4.
		setCloseButtonPosition(this.getWidth() - getCloseButtonWidth() * 0.66f, this.getHeight() - getCloseButtonHeight() * 0.66f);
	}

	private void buildLayout(CurrencyPack[] packs) {
		defaults();
		// The first row holds the header, pushed left; the second row gives the card grid all of
		// the remaining space.
		add(buildHeader()).padTop(PSAssets.assets().scaleY(50)).padLeft(PSAssets.assets().scaleX(105)).left().expandX();
		row();
		add(buildContent(packs)).padRight(PSAssets.assets().scaleX(90)).padBottom(PSAssets.assets().scaleY(20)).padLeft(PSAssets.assets().scaleX(90)).expand()
				.fill();
	}

	private Actor buildHeader() {
		return coins ? buildCoinsHeader() : buildCreditsHeader();
	}

	private Actor buildContent(CurrencyPack[] packs) {
		Table t = new Table();
		t.defaults().expand();
		// The count starts at 1 so that i % 3 ends a row after the third, sixth and later cards; 7
		// packs give rows of 3, 3 and 1. Each card gets the 0-based index i - 1.
		int i = 1;
		for (CurrencyPack pack : packs) {
			t.add(buildCurrencyPack(pack, i - 1));
			if (i % 3 == 0) {
				t.row();
			}
			++i;
		}
		return t;
	}

	// **********************************************************************
	// Implementation methods.
	// **********************************************************************
	private Actor buildCreditsHeader() {
		// Returns an empty table so the header row still exists for credits.
		return new Table();
	}

	private Actor buildCoinsHeader() {
		Table t = new Table();
		// Both flags default to false. The table can stay empty when neither button applies, for
		// example on the AMAZON environment.
		boolean fortumo = getApp().getExternalActions().getProperty("fortumo_enabled", false);
		boolean trialpay = getApp().getExternalActions().getProperty("trialpay_enabled", false);
		if (fortumo && Config.ENVIRONMENT != Config.Environment.AMAZON) {
			t.add(buildFortumoButton()).expand().padLeft(PSAssets.assets().scaleX(20)).left();
		}
		if (trialpay && Config.ENVIRONMENT != Config.Environment.AMAZON) {
			t.add(buildFreeCurrencyButton()).expand().padLeft(PSAssets.assets().scaleX(20)).left();
		}
		return t;
	}

	private Button buildFortumoButton() {
		Button result = UI.newButton(PSAssets.assets().starterPacks.buttons.buyButton.get(), new ChangeListener() {
			@Override public void changed(ChangeEvent event, Actor actor) {
				// A tap starts an SMS purchase through the external actions.
				PSApplication.getInstance().getExternalActions().fortumoPurchase();
			}
		});
		result.add(new MultiLabel.Builder(PSAssets.assets().font(18)).color(PSAssets.Colors.WHITE).lines(LocaleChooser.tr().currencyStore.paySMS).build());
		return result;
	}

	private Button buildFreeCurrencyButton() {
		Button result = UI.newButton(PSAssets.assets().starterPacks.buttons.buyButton.get(), new ChangeListener() {
			@Override public void changed(ChangeEvent event, Actor actor) {
				// A tap asks the external actions to show a rewarding advert.
				PSApplication.getInstance().getExternalActions().showRewardingAdvert(true);
			}
		});
		result.add(new MultiLabel.Builder(PSAssets.assets().font(18)).color(PSAssets.Colors.WHITE).lines(LocaleChooser.tr().currencyStore.freeCoins).build());
		return result;
	}

	private Actor buildCurrencyPack(final CurrencyPack pack, final int index) {
		Table t = new Table();
        t.setBackground(PSAssets.assets().starterPacks.currencyPackBg.get());
        t.add(buildCurrencyPackTitle(pack)).padTop(PSAssets.assets().scaleY(20));
        t.row();
        t.add(new Image(decideCurrencyDrawable(index)));
        t.row();
        t.add(buildPrice(pack)).fillX();
        t.row();
        t.add(buildBuyButton(pack)).padBottom(PSAssets.assets().scaleY(20));
		
		// The table is packed before the overlays are placed, because their positions are derived
		// from its final width and height. Adding them with addActor keeps them out of the
		// cell layout.
		t.pack();
		
        // Sets the discount badge across the right edge with 20% of its width outside the card, a
        // little below the vertical middle.
        if (pack.discount > 0) {
			Group discount = buildDiscount(pack.discount);
            t.addActor(discount);
			discount.setPosition(t.getWidth() - discount.getWidth() * 0.8f, t.getHeight() / 2 - discount.getHeight() * 0.4f);
		}

		if (index == 3) { // Most Popular
			Image bestOfferImage = new Image(PSAssets.assets().currencyStore.iconMostPopular.get());
			t.addActor(bestOfferImage);
			// Lets the badge hang 30% of its width past the left edge, just below the card's
			// middle.
			bestOfferImage.setPosition(-bestOfferImage.getWidth() * 0.3f, t.getHeight() / 2 - bestOfferImage.getHeight() * 0.1f);
		} else if (index == 5) { // Best Offer
			Image bestOfferImage = new Image(PSAssets.assets().currencyStore.iconBestOffer.get());
			t.addActor(bestOfferImage);
			bestOfferImage.setPosition(-bestOfferImage.getWidth() * 0.3f, t.getHeight() / 2 - bestOfferImage.getHeight() * 0.1f);
		}

		// Only a multiplier of exactly 2 gets the 2x badge, which sits near the lower-right corner
		// and overhangs the edge.
		if (pack.multiplier == 2) {
			Image icon2x1Image = new Image(PSAssets.assets().currencyStore.icon2x1.get());
			t.addActor(icon2x1Image);
			icon2x1Image.setPosition(t.getWidth() - icon2x1Image.getWidth() * 0.7f, t.getHeight() * 0.2f - icon2x1Image.getHeight() * 0.5f);
		}

		return t;
	}

    private Table buildCurrencyPackTitle(final CurrencyPack pack) {
        Table t = new Table();
        // A doubled pack shows its base amount: a multiplier of 2 with an amount of 200 reads
        // "2x100", and any other pack shows the plain amount.
        t.add(UI.newLabel("" + (pack.multiplier == 2 ? ("2x" + pack.amount / 2) : pack.amount), PSAssets.assets().font(20), PSAssets.Colors.DARK_ORANGE));
        t.add(UI.newLabel(coins ? LocaleChooser.tr().common.coins : LocaleChooser.tr().common.credits, PSAssets.assets().font(16), PSAssets.Colors.DARK_BLUE)).padLeft(PSAssets.assets().scaleX(20));
        return t;
    }

    private Drawable decideCurrencyDrawable(int index) {
        // Cards past the fifth reuse the fifth coin image. Credit images are indexed directly, so
        // that array needs an entry for every card.
        return coins ? PSAssets.assets().currencyStore.coins[index > 4 ? 4 : index].drawable() :
                PSAssets.assets().currencyStore.credits[index].drawable();
    }

    private Group buildDiscount(int discount) {
		// Puts the localized discount word on one line and "-20%" on the next for a discount of
		// 20.
		return UI.backgroundLabel(PSAssets.assets().starterPacks.discount2.get(), LocaleChooser.tr().currencyStore.discount + "\n-" + discount + "%",
			PSAssets.assets().font(14), PSAssets.Colors.WHITE);
	}
	
	private Table buildPrice(final CurrencyPack pack) {
		Table t = new Table();

		Label l1 = null;
		if (pack.discount > 0) {
			// Works back to the price before the discount: a value of 8.00 with a discount of 20
			// gives 8 * 100 / 80 = 10.0, shown as "10.00" followed by the currency.
			float oldPrice = pack.value * 100.0f / (100 - pack.discount);
			l1 = UI.newLabel(new BigDecimal(String.valueOf(oldPrice)).setScale(2, RoundingMode.UP) + pack.currency, PSAssets.assets().font(14), PSAssets.Colors.LIGHT_BLUE);

			Table tLine = new Table();
			Image line = new Image(PSAssets.assets().starterPacks.line.get());
			tLine.add(line).expandX();

			// The line table takes the label's height so that, in the Stack below, the line image
			// lies across the text as a strike-through.
			tLine.setHeight(l1.getHeight());

			Stack s = new Stack();
			s.add(l1);
			s.add(tLine);

			t.add(s).expand();
		}

		// BigDecimal takes the float's shortest decimal form, and UP rounds any remainder past two
		// decimals upward.
		Label l2 = UI.newLabel(new BigDecimal(String.valueOf(pack.value)).setScale(2, RoundingMode.UP) + pack.currency, PSAssets.assets().font(16), PSAssets.Colors.DARK_BLUE);
		t.add(l2).expand();

		// The pair is added even when l1 is null, so oldPriceLabels stays index-aligned with
		// priceLabels.
		oldPriceLabels.add(Pair.of(pack.discount, l1));
		priceLabels.add(l2);

		return t;
	}

	private Button buildBuyButton(final CurrencyPack pack) {
		return UI.newTextButton(LocaleChooser.tr().starterPacks.buy, PSAssets.assets().starterPacks.buttons.buyButton.get(), PSAssets.assets()
				.font(24), PSAssets.Colors.WHITE, new ChangeListener() {
			@Override public void changed(ChangeEvent event, Actor actor) {
				PSApplication.getInstance().getExternalActions().buyProcess(pack.getPlatformPackageId());
			}
		});
	}

	public static void updatePacksInfo(CurrencyPack[] packs) {
		if (Config.PAID_VERSION) {
			for (CurrencyPack pack : packs) {
				// Changes the ids in place, and each call appends the suffix once more.
				pack.setPlatformPackageId(pack.getPlatformPackageId() + "-paidversion");
			}
		}
	}

	/**
	 * Packs that share an id collapse into a single entry. In pack order, which is the order of the
	 * prices the store answers.
	 */
	public static Set<String> getSkus(CurrencyPack[] packs) {
		// A LinkedHashSet keeps each id at the position where it first appears.
		Set<String> result = new LinkedHashSet<>();
		for (CurrencyPack pack : packs) {
			result.add(pack.getPlatformPackageId());
		}
		return result;
	}

	public void setCurrencyPacksPrice(final List<String> prices) {
		// A null list is ignored and the labels keep their built text.
		if (prices != null) {
			setCurrencyPacksPrice(prices.size(), new Fn1<String, Integer>() {
				@Override public String apply(Integer i) {
					return prices.get(i);
				}
			});
		}
	}

	public void setCurrencyPacksPrice(final CurrencyPack[] packs, final Map<String, String> prices) {
		if (prices != null) {
			setCurrencyPacksPrice(packs.length, new Fn1<String, Integer>() {
				@Override public String apply(Integer i) {
					// Looks up each card's price by the card's platform id rather than by
					// position.
					return prices.get(packs[i].getPlatformPackageId());
				}
			});
		}
	}

	private void setCurrencyPacksPrice(int nprices, Fn1<String, Integer> getPrice) {
		for (int i = 0; i < nprices; ++i) {
			String price = getPrice.apply(i);
			// Extra prices beyond the number of cards are logged and dropped, while fewer prices
			// leave the later labels as built.
			if (i < priceLabels.size()) {
				priceLabels.get(i).setText(price);
				// Only discounted cards have an old-price label, and the old price is derived from
				// the new text, not from pack.value.
				if (oldPriceLabels.get(i).second != null) {
					oldPriceLabels.get(i).second.setText(getOldValue(price, oldPriceLabels.get(i).first));
				}
			} else {
				log(Logs.Level.ERR, "Price out of bounds: %s", price);
			}
		}
	}

	// The text before the first digit and after the last digit is kept as the currency symbol.
	// The starter pack dialogs show their prices before the discount with it too.
	static String getOldValue(String value, int discount) {
		int start = 0;
		// Skips leading non-digits and, below, trailing non-digits, never past start: for "€4.99",
		// start is 1 and end is 5, so subValue is "4.99" and the prefix is "€".
		while (start < value.length() && !Character.isDigit(value.charAt(start))) {
			++start;
		}
		int end = value.length();
		while (end > start && !Character.isDigit(value.charAt(end - 1))) {
			--end;
		}
		String subValue = value.substring(start, end);
		// The pattern is built with the default locale's symbols, so the separator it accepts
		// while parsing depends on that locale.
		NumberFormat nf = new DecimalFormat("990.0");
		float priceValue = 0;
		try {
			priceValue = nf.parse(subValue).floatValue();
		} catch (ParseException e) {
			e.printStackTrace();
			// An empty or digitless string leaves subValue empty, so parsing throws and this path
			// returns "".
			return "";
		}
		// With a price of 4.99€ and a 20% discount: 4.99 * 100 / 80 = 6.2375, rounded up to 6.24€.
		// If parsing fails, the old price is left blank.
		float oldPrice = priceValue * 100 / (100 - discount);
		return value.substring(0, start) + new BigDecimal(String.valueOf(oldPrice)).setScale(2, RoundingMode.UP) + value.substring(end);
	}

	public static CurrencyPack[] filter(CurrencyType type, CurrencyPack[] packs) {
		// Keeps the matching packs in their original order and returns a new array, which is empty
		// when none match.
		List<CurrencyPack> result = new ArrayList<>();
		for (CurrencyPack pack : packs) {
			if (pack.type == type) {
				result.add(pack);
			}
		}
		return result.toArray(new CurrencyPack[result.size()]);
	}

	private PSApplication getApp() {
		return PSApplication.getInstance();
	}
}
