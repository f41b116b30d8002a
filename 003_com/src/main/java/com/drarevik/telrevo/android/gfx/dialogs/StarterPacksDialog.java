/*
 * Builds a full-screen offer dialog with one column per currency pack of a campaign. Each column
 * shows a remote image, the rewards, an optional discount badge with a struck-through old price, a
 * price and a buy button. While laying out the packs, construction records each price label by
 * platform package id and each pack's discount in a parallel list. On Android it then replaces the
 * placeholder prices with the store's strings, matched by position. When the campaign has an end
 * date, act() counts down against the offset-corrected clock and closes the dialog once time runs
 * out.
 */
package com.drarevik.telrevo.android.gfx.dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.drarevik.telrevo.android.gfx.Config;
import com.drarevik.telrevo.android.gfx.PSApplication;
import com.drarevik.telrevo.android.gfx.actors.MultiLabel;
import com.drarevik.telrevo.android.gfx.actors.UI;
import com.drarevik.telrevo.android.gfx.assets.NetworkTexture;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.android.gfx.locale.LocaleChooser;
import com.drarevik.telrevo.android.gfx.modules.JobManager;
import com.drarevik.telrevo.clients.ItemGameClientData;
import com.drarevik.telrevo.clients.RankingClient;
import com.drarevik.telrevo.utils.FormatUtils;
import com.drarevik.telrevo.utils.Pair;
import com.drarevik.telrevo.utils.Str;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StarterPacksDialog extends BaseDialog {

	/**
	 * Created only when the campaign has an end date; its segment 1 is the countdown text
	 * rewritten by act().
	 */
	private MultiLabel timerLabel;

	/**
	 * Keyed by platform package id, the same id the buy button sends to the purchase flow; in pack
	 * order, the order of the store's prices.
	 */
	private Map<String,Label> priceLabels = new LinkedHashMap<String, Label>();
	/**
	 * Holds one entry per pack in layout order: the discount percentage and the old-price label,
	 * or (0, null) for packs without a discount, so index i lines up with the i-th price label.
	 */
	private List<Pair<Integer, Label>> oldPriceLabels = new ArrayList<Pair<Integer, Label>>();

	/**
	 * Campaign end in milliseconds; 0 when the campaign gives none, which disables both the timer
	 * row and the countdown.
	 */
	private long endDate = 0;
	/**
	 * Added to endDate in getTimeLeft to shift the campaign end onto the device clock.
	 */
	private long timeOffset = 0;

	public StarterPacksDialog(ItemGameClientData.Campaign campaign, long timeOffset) {
		super(PSAssets.assets().starterPacks.bg, PSAssets.assets().common.dialogDim);
		this.timeOffset = timeOffset;
		endDate = campaign.endDate == null ? 0 : campaign.endDate;

		// The first pack gives the dialog a size, which buildExitButton needs to place the close
		// button relative to the top-right corner.
		pack();
		addCloseButton();
		buildLayout(campaign);

		// Must run after buildLayout, which fills priceLabels and oldPriceLabels.
		updatePrices();

		// Packs again so the size fits the packs and the optional timer row.
		pack();
	}

	@Override
	protected boolean needsLoadAssets() {
		return true;
	}

	@Override
	protected void prepareLoadAssets() {
		super.prepareLoadAssets();
		PSAssets.assets().starterPacks.prepareLoad();
	}

	@Override
	protected void prepareUnloadAssets() {
		PSAssets.assets().starterPacks.unload();
		super.prepareUnloadAssets();
	}

	private void buildLayout(ItemGameClientData.Campaign campaign) {
		// The header spans two columns and the packs are all added to the next row, so the layout
		// is sized for two packs side by side.
		add(buildHeader()).colspan(2).expandX().top().padTop(PSAssets.assets().scaleY(50));
		row();

		for (int i = 0; i < campaign.packs.length; ++i) {
			add(buildStarterPack(campaign.packs[i])).expand();
		}
		// The timer row exists only when there is an end date, the same guard act() uses before
		// touching timerLabel.
		if (endDate>0) {
			row();
			timerLabel = new MultiLabel.Builder(PSAssets.assets().common.fredoka, PSAssets.Colors.LIGHT_BLUE)
			.segment(LocaleChooser.tr().starterPacks.expire, 12).segment("",18).build();
			add(timerLabel).colspan(2).expandX().bottom().padBottom(PSAssets.assets().scaleY(50));
		}
	}

	private Actor buildHeader() {
		return UI.newLabel(LocaleChooser.tr().starterPacks.title, PSAssets.assets().font(32), PSAssets.Colors.DARK_BLUE);
	}

	private Table buildStarterPack(ItemGameClientData.CurrencyPack cp) {
		Table t = new Table();
		t.setBackground(PSAssets.assets().starterPacks.packBg.get());

		t.padBottom(PSAssets.assets().scaleY(50));

		// Only the part of the image name before the first dot is used, so "pack1.png" becomes
		// "pack1".
		NetworkTexture texture = new NetworkTexture(Config.getStaticContentMobileUrl(cp.image.split("\\.")[0]));
		// The texture is disposed together with the dialog rather than here.
		disposeLater(texture);
		Image image = new Image(texture.getDrawable());
		t.add(image).width(PSAssets.assets().scaleX(564)).height(PSAssets.assets().scaleY(344)).fill();

		t.row();
		// The pack name, discount badge and old price set their own X/Y in their builders, and
		// addActor (no cell) is paired with that.
		t.addActor(buildPackName(cp.title));

		t.row();
		t.add(buildRewards(cp)).expand().top().padTop(PSAssets.assets().scaleY(100));

		t.row();
		t.addActor(buildDiscount(cp));

		t.row();
		// The old-price row is added only for discounted packs; oldPriceLabels holds one entry per
		// pack, with no label for the others.
		if (cp.discount > 0) {
			t.addActor(buildRealPrice(cp));
			t.row();
		} else {
			oldPriceLabels.add(new Pair<Integer, Label>(0, null));
		}

		t.add(buildPrice(cp)).expand();

		t.row();
		t.add(buildBuyButton(cp)).expand();

		t.row();

		// Starts the fetch after the image has been placed; the image already shows the texture's
		// drawable, which the update fills in.
		texture.updateAsync();

		return t;
	}

	private Group buildDiscount(ItemGameClientData.CurrencyPack currencyPack) {

		Group t = UI.backgroundLabel(PSAssets.assets().starterPacks.discount.get(), LocaleChooser.tr().currencyStore.discount + "\n-"+currencyPack.discount+"%",
				PSAssets.assets().font(22), PSAssets.Colors.WHITE);
		// A negative X of 28% of the badge width makes it overhang the pack's left edge.
		t.setX(-(t.getWidth()*0.28f));
		t.setY(PSAssets.assets().scaleY(320) - t.getHeight());

		return t;
	}

	private Table buildRealPrice(ItemGameClientData.CurrencyPack currencyPack) {
		// Reverses the discount: a value of 5 at 50% gives 5 / (1 - 0.5) = 10.0.
		float realPrice = currencyPack.value / (1-(float)currencyPack.discount/100);

		// Rounding up to two decimals turns 10.0 into "10.00", and the currency code is appended
		// with no space between.
		Label l = UI.newLabel(new BigDecimal(String.valueOf(realPrice)).setScale(2, RoundingMode.UP) +currencyPack.currency, PSAssets.assets().font(18), PSAssets.Colors.WHITE);

		// Records the pair for setPrices, which recomputes this text from the store price when one
		// arrives.
		oldPriceLabels.add(new Pair<Integer, Label>(currencyPack.discount,l));

		Table tLine = new Table();
		Image line = new Image(PSAssets.assets().starterPacks.line.get());
		tLine.add(line).expandX();
		tLine.setHeight(l.getHeight());

		Table t = UI.background(l, PSAssets.assets().starterPacks.realPrice.get());
		// Placed at two and a half times its own width from the pack's left edge, at the same
		// height as the discount badge.
		t.setX(t.getWidth() * 2.5f);
		t.setY(PSAssets.assets().scaleY(320) - t.getHeight());

		// strike-through line drawn over the old price
		Stack s = new Stack();
		s.add(l);
		s.add(tLine);

		t.add(s).expand();

		return t;
	}

	private HorizontalGroup buildPrice(ItemGameClientData.CurrencyPack pack) {
		HorizontalGroup hg = new HorizontalGroup();
		hg.addActor(new Image(PSAssets.assets().starterPacks.icons.singleCoin.get()));

		// Placeholder price: "EUR" gets a euro sign and any other currency a dollar sign; on
		// Android setPrices may overwrite it with the store string.
		Label label = UI.newLabel(pack.value + " " + (pack.currency.equals("EUR")? "\u20ac" : "$"), PSAssets.assets().font(32), PSAssets.Colors.DARK_RED);
		// If two packs share a package id, the map keeps one entry at the first pack's position,
		// holding the later pack's label.
		priceLabels.put(pack.getPlatformPackageId(),label);

		hg.addActor(label);
		return hg;
	}

	private Button buildExitButton() {
		Button b = UI.newButton(PSAssets.assets().starterPacks.buttons.closeButton.get(), new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				close();
			}
		});
		// Offsetting by two thirds of the button size leaves a third of the button hanging over
		// the top-right corner.
		b.setPosition(getWidth() - b.getWidth() * 0.66f, getHeight() - b.getHeight() * 0.66f);
		return b;
	}

	private Button buildBuyButton(final ItemGameClientData.CurrencyPack pack) {
		return UI.newTextButton(LocaleChooser.tr().starterPacks.buy, PSAssets.assets().starterPacks.buttons.buyButton.get(), PSAssets.assets().font(24), PSAssets.Colors.WHITE,
				new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Sends the same id that keys this pack's price label.
				PSApplication.getInstance().getExternalActions().buyProcess(pack.getPlatformPackageId());
			}
		});
	}

	private void addCloseButton() {
		addActor(buildExitButton());
	}

	private Table buildPackName(String name) {
		Table t = new Table();
		t.setBackground(PSAssets.assets().starterPacks.packName.get());

		t.add(UI.newLabel(name, PSAssets.assets().font(24), PSAssets.Colors.WHITE)).expand();

		t.pack();
		// Shifts the packed name plate 2 units left of its current X; the Y is fixed from the
		// scaled value.
		t.setX(t.getX() - 2);
		t.setY(PSAssets.assets().scaleY(450));

		return t;
	}

	private HorizontalGroup buildRewards(ItemGameClientData.CurrencyPack cp) {
		HorizontalGroup rewards = new HorizontalGroup();
		rewards.space(PSAssets.assets().scaleX(10));
		for (int i = 0; i < cp.benefits.length; ++i) {
			rewards.addActor(buildBenefit(cp.benefits[i]));
		}
		return rewards;
	}

	private Actor buildBenefit(ItemGameClientData.Benefit benefit) {
		// Items get an image card; any other benefit carries an Integer amount, shown as credits
		// when isCredits() holds and as coins otherwise.
		return ( benefit.isItem() ?
				buildItemReward((ItemGameClientData.Item) benefit.getValue()) :
					( (benefit.isCredits() ? buildCreditReward(((Integer)benefit.getValue()).intValue()) : buildCoinsReward(((Integer)benefit.getValue()).intValue()))) );
	}

	private Table buildItemReward(ItemGameClientData.Item item) {
		Table t = new Table();
		NetworkTexture texture = new NetworkTexture(Config.getStaticContentMobileUrl(item.storeGraphic));
		disposeLater(texture);

		Image image = new Image(texture.getDrawable());
		// Item images are sized to the coins icon, so item rewards take the same icon size as coin
		// rewards.
		float w = PSAssets.assets().starterPacks.icons.coins.get().getMinWidth();
		float h = PSAssets.assets().starterPacks.icons.coins.get().getMinHeight();
		t.add(image).width(w).height(h).fill();

		t.row();
		t.add(UI.newLabel(FormatUtils.string(item.title, 4, "."), PSAssets.assets().font(16), PSAssets.Colors.DARK_RED));

		texture.updateAsync();
		return t;
	}

	private VerticalGroup buildCreditReward(int numCredits) {
		VerticalGroup vg = new VerticalGroup();
		vg.addActor(new Image(PSAssets.assets().starterPacks.icons.credits.get()));
		vg.addActor(UI.newLabel(Integer.toString(numCredits), PSAssets.assets().font(16), PSAssets.Colors.LIGHT_BLUE));
		return vg;
	}

	private VerticalGroup buildCoinsReward(int numCoins) {
		VerticalGroup vg = new VerticalGroup();
		vg.addActor(new Image(PSAssets.assets().starterPacks.icons.coins.get()));
		vg.addActor(UI.newLabel(Integer.toString(numCoins), PSAssets.assets().font(16), PSAssets.Colors.DARK_ORANGE));
		return vg;
	}

	private void updatePrices() {
		// Store prices are queried only on Android and only if at least one pack was built.
		if(priceLabels.size()>0 && Config.ENVIRONMENT == Config.Environment.ANDROID) {

			PSApplication<? extends RankingClient> app = PSApplication.getInstance();
			// Shows a "CURRENCY" progress message while the store is queried; the query runs
			// inline, so the job is finished as soon as setPrices returns.
			JobManager.Job job = app.getJobManager().displayJobFeedback("CURRENCY", LocaleChooser.tr().currencyStore.searchingPackages, 1000);
			setPrices(getPlaystorePrice(priceLabels.keySet()));

			app.getJobManager().jobFinished(job);
		}
	}

	private List<String> getPlaystorePrice(Set<String> targets) {
		return PSApplication.getInstance().getExternalActions().getProductPrice(targets);
	}

	private void setPrices(List<String> prices) {
		// A null or empty result leaves the placeholder prices in place.
		if (prices!=null && prices.size()>0 && priceLabels.size()>0) {
			for (int i = 0; i < prices.size(); i++) {
				// Prices are matched by position: the i-th string goes to the i-th label in
				// insertion order, so the list must come back in the order of the keys passed to
				// getProductPrice.
				priceLabels.values().toArray(new Label[0])[i].setText(prices.get(i));
				if (oldPriceLabels.get(i).second != null) {
					// Only discounted packs get their old price recomputed, from the store string
					// and the stored discount.
					oldPriceLabels.get(i).second.setText(CurrencyStorePopup.getOldValue(prices.get(i), oldPriceLabels.get(i).first));
				}
			}
		}
	}


	@Override
	public void act(float delta) {
		if (endDate>0) {
			// Example: 90061 seconds left gives days 1, hoursBackup 25, hours 1, minutes 1501 -
			// 1500 = 1 and seconds 1, shown as " 1d 01h01m01s ".
			long secondsLeft = getTimeLeft()/1000;
			if (secondsLeft<=0) {
				// The dialog closes itself as soon as the remaining time reaches zero, even while
				// it is still open.
				close();

			} else {
				long days = secondsLeft / (24 * 3600);
				long hoursBackup = secondsLeft / 3600;
				long hours = hoursBackup - 24 * days;
				long minutes = secondsLeft / 60 - 60 * hoursBackup;
				long seconds = secondsLeft % 60;

				timerLabel.get(1).setText(Str.fmt(" %dd %02dh%02dm%02ds ", days, hours, minutes, seconds));
			}
		}
		super.act(delta);
	}

	/**
	 * Becomes negative after expiry; act() treats zero or less as expired.
	 */
	public long getTimeLeft() {
		return endDate + timeOffset - System.currentTimeMillis();
	}

}
