/*
 * A libGDX scene2d dialog that offers the first currency pack of a campaign. The constructor lays
 * out a table of a network-loaded pack image and a description. It then adds floating actors by
 * absolute position: title, struck-through old price, discount badge, close button, reward rows,
 * price, buy button and an optional countdown. Every NetworkTexture it creates goes into one list,
 * which buildRewards starts loading and dispose releases. Each frame act refreshes the countdown
 * and closes the dialog once the campaign end time passes. The static helpers adjust and collect
 * the pack's platform package ids.
 */
package com.drarevik.telrevo.android.gfx.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.drarevik.telrevo.android.gfx.Config;
import com.drarevik.telrevo.android.gfx.PSApplication;
import com.drarevik.telrevo.android.gfx.actors.FixedImage;
import com.drarevik.telrevo.android.gfx.actors.MultiLabel;
import com.drarevik.telrevo.android.gfx.actors.PSButton;
import com.drarevik.telrevo.android.gfx.actors.StrokeLabel;
import com.drarevik.telrevo.android.gfx.actors.UI;
import com.drarevik.telrevo.android.gfx.assets.NetworkTexture;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.android.gfx.locale.LocaleChooser;
import com.drarevik.telrevo.clients.ItemGameClientData;
import com.drarevik.telrevo.utils.FormatUtils;
import com.drarevik.telrevo.utils.PathUtils;
import com.drarevik.telrevo.utils.Str;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StarterPackBigDialog extends BaseDialog {
	/**
	 * Filled by buildPackDrawable and buildItemReward; updateAsync in buildRewards only reaches
	 * the textures already added by then, which is why the background is built before
	 * floatingElements.
	 */
	private List<NetworkTexture> networkTextures = new ArrayList<NetworkTexture>();

	/**
	 * Only the campaign's first pack is shown and bought; getSku reads the same index.
	 */
	private ItemGameClientData.CurrencyPack sp;
	private StrokeLabel price;
	private StrokeLabel lastPrice;

	/**
	 * Milliseconds, since getTimeLeft compares it with System.currentTimeMillis; 0 disables both
	 * the timer label and the automatic close.
	 */
	private long endDate = 0;
	private MultiLabel timerLabel;

	private long timeOffset = 0;

	public StarterPackBigDialog(ItemGameClientData.Campaign campaign,
								Collection<String> prices, long timeOffset) {
		super(PSAssets.assets().starterPackBig.bg, PSAssets.assets().common.dialogDim,
				PSAssets.assets().scaleX(31), PSAssets.assets().scaleX(31),
				PSAssets.assets().scaleY(36), PSAssets.assets().scaleY(36));

		this.timeOffset = timeOffset;
		// A missing end date becomes 0, so the dialog never expires.
		this.endDate = campaign.endDate == null ? 0 : campaign.endDate;
		// The campaign must hold at least one pack, or this index throws.
		this.sp = campaign.packs[0];

		pack();
		//the center
		add(buildBackground()).expand().fill().right().pad(PSAssets.assets().scaleX(20));
		row();
		add(buildDescription()).padBottom(PSAssets.assets().scaleX(40)).fillX().expandX();

		row();

		// These steps position actors from the current getWidth and getHeight, so a pack() has to
		// run before them. They have no cells, so the final pack does not move them.
		buildTimer();
		floatingElements();

		// Must follow floatingElements, which assigns the price field and buildLastPrice assigns
		// lastPrice; before that both are null.
		setCurrencyPackPrice(prices);

		pack();
	}

	@Override
	public void dispose() {
		// Textures are released before the base dialog is disposed.
		for (NetworkTexture nt : networkTextures) {
			nt.dispose();
		}

		super.dispose();
	}

	@Override
	protected boolean needsLoadAssets() {
		return true;
	}

	@Override
	protected void prepareLoadAssets() {
		super.prepareLoadAssets();
		// Pack assets are prepared after the base assets and unloaded before them, mirroring the
		// order.
		PSAssets.assets().starterPackBig.prepareLoad();
	}

	@Override
	protected void prepareUnloadAssets() {
		PSAssets.assets().starterPackBig.unload();
		super.prepareUnloadAssets();
	}

	private Table buildBackground() {
		Table t = new Table();
		t.setBackground(buildPackDrawable());
		return t;
	}

	private Label buildDescription() {
		Label l = UI.newLabel(sp.description, PSAssets.assets().common.luckiestGuy.get(12), PSAssets.Colors.DARK_BLUE);

		l.setWrap(true);
		l.setAlignment(Align.center);

		return l;
	}

	private Drawable buildPackDrawable() {
		NetworkTexture texture = new NetworkTexture(Config.getStaticContentUrl(prepareUrl()));
		networkTextures.add(texture);
		return texture.getDrawable();
	}

	private String prepareUrl() {
		String url = sp.image;

		// Joins the image's directory, the resolution directory, the extension-less image name
		// with the capitalized language code appended, and the original extension into one
		// localized, resolution-specific path.
		return Str.fmt("%s/%s/%s.%s", PathUtils.dirname(url),
				Config.getStaticContentResolutionDir(),
				PathUtils.removeExtension(url) + Str.capitalize(LocaleChooser.tr().assets.langCode),
				PathUtils.extension(url));
	}

	private EventListener buildPopupListener(final String title, final String text) {
		return new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The popup is attached to the stage root rather than to this dialog, so it is not
				// clipped or laid out by the dialog's table.
				new DescriptionDialog(title, text)
						.attach(StarterPackBigDialog.this.getStage().getRoot())
						.showCentered();
			}
		};
	}

	private Table buildItemReward(ItemGameClientData.Item item) {
		NetworkTexture texture = new NetworkTexture(Config.getStaticContentMobileUrl(item.storeGraphic));
		networkTextures.add(texture);

		Table t = new Table();

		t.add(new FixedImage(texture.getDrawable()))
				.width(PSAssets.assets().scaleX(120))
				.height(PSAssets.assets().scaleY(120));

		t.addListener(buildPopupListener(item.title, item.description));

		return t;
	}

	private Table buildCurrencyReward(int numCurrency, boolean isCredits) {
		Color labelColor;

		if (isCredits) {
			labelColor = PSAssets.Colors.DARK_BLUE;
		} else {
			labelColor = PSAssets.Colors.DARK_ORANGE;
		}

		final StrokeLabel title = new StrokeLabel(isCredits ? LocaleChooser.tr().common.credits : LocaleChooser.tr().common.coins, PSAssets.assets().common.luckiestGuy,
				16, labelColor, PSAssets.Colors.WHITE, 3);

		final StrokeLabel total = new StrokeLabel(FormatUtils.number(numCurrency), PSAssets.assets().common.luckiestGuy,
				16, labelColor, PSAssets.Colors.WHITE, 3);

		Table t = new Table();

		t.setBackground(isCredits ?
				PSAssets.assets().starterPackBig.creditsFrame.get() :
				PSAssets.assets().starterPackBig.coinsFrame.get());

		t.add(new Image(isCredits ?
				PSAssets.assets().starterPackBig.credits.get() :
				PSAssets.assets().starterPackBig.coins.get()));

		// Packing first gives the frame its size from the icon, so the labels can be centred
		// against it. The title sits at height minus 40% of its own height, so 60% of it rises
		// above the top edge. The total sits 40% below the bottom edge. They are added without
		// cells, so the second pack does not count them.
		t.pack();

		t.addActor(total);
		t.addActor(title);

		title.setX(t.getWidth() / 2 - title.getWidth() / 2);
		title.setY(t.getHeight() - title.getHeight() * 0.4f);
		total.setX(t.getWidth() / 2 - total.getWidth() / 2);
		total.setY(-total.getHeight() * 0.4f);

		t.pack();

		return t;
	}

	/**
	 * Build order matters: buildLastPrice assigns the lastPrice field read below, and the buy
	 * button is placed relative to rewardsT.
	 */
	private void floatingElements() {
		final Table titleT = buildTitle();
		final Table lastPriceT = buildLastPrice();
		final Table discountT = buildDiscount();
		final Button closeButton = buildCloseButton();
		final Table rewardsT = buildRewards();
		this.price = buildPrice();
		final PSButton buyButton = buildBuyButton();

		addActor(titleT);
		addActor(lastPriceT);
		addActor(discountT);
		addActor(closeButton);
		addActor(rewardsT);
		addActor(price);
		addActor(buyButton);

		titleT.setX(getWidth() - titleT.getWidth() - PSAssets.assets().scaleX(5));
		titleT.setY(getHeight() - titleT.getHeight() * 1.6f);

		lastPriceT.setX(getWidth() - lastPrice.getWidth());
		lastPriceT.setY(getHeight() / 2 - lastPrice.getHeight() * 4.5f);

		// The badge is shifted left by 30% of its width, so it overhangs the dialog's left edge.
		discountT.setX(-discountT.getWidth() * 0.3f);
		discountT.setY(getHeight() - discountT.getWidth() * 0.9f);

		// 23% of the close button sticks out past the top-right corner.
		closeButton.setX(getWidth() - closeButton.getWidth() * 0.77f);
		closeButton.setY(getHeight() - closeButton.getHeight() * 0.77f);

		rewardsT.setX(getWidth() - PSAssets.assets().scaleX(600));
		rewardsT.setY(getHeight() * 0.48f);

		// The buy button is centred under the rewards column and raised by its own height. The
		// price label is then stacked directly on top of it, centred the same way.
		buyButton.setX(rewardsT.getX() + rewardsT.getWidth() / 2 - buyButton.getWidth() / 2);
		buyButton.setY(buyButton.getHeight());

		price.setX(rewardsT.getX() + rewardsT.getWidth() / 2 - price.getWidth() / 2);
		price.setY(buyButton.getY() + buyButton.getHeight());
	}

	private Table buildTitle() {
		Table t = new Table();

		Label l = UI.newLabel(sp.title, PSAssets.assets().common.luckiestGuy.get(22), PSAssets.Colors.WHITE);
		t.setBackground(PSAssets.assets().starterPackBig.title.get());
		t.add(l);
		t.pack();

		l.setY(l.getY() + PSAssets.assets().scaleY(10));

		return t;
	}

	private Table buildLastPrice() {
		// Reverses the discount to get the pre-discount price, e.g. value 4.99 at discount 50
		// gives 4.99 / 0.5 = 9.98, shown as "9.98" followed by the currency.
		final float realPrice = sp.value / (1f - (float) sp.discount / 100);

		// BigDecimal takes the float's shortest decimal form, and RoundingMode.UP rounds any
		// leftover fraction away from zero.
		lastPrice = new StrokeLabel(new BigDecimal(String.valueOf(realPrice)).setScale(2, RoundingMode.UP) + sp.currency, PSAssets.assets().common.luckiestGuy,
				18, PSAssets.Colors.WHITE, PSAssets.Colors.LIGHT_BLUE, 2);

		Table tLine = new Table();
		Image line = new Image(PSAssets.assets().starterPackBig.line.get());
		tLine.add(line).expandX();
		// Matching the price label's height lets the Stack draw the line across the middle of the
		// old price as a strike-through.
		tLine.setHeight(lastPrice.getHeight());

		final Table t = UI.background(lastPrice, PSAssets.assets().starterPackBig.lastPrice.get());

		Stack s = new Stack();
		s.add(lastPrice);
		s.add(tLine);
		t.add(s).expand();
		return t;
	}

	private Table buildDiscount() {
		final Table t = new Table();
		t.setBackground(PSAssets.assets().starterPackBig.discount.get());
		t.add(new StrokeLabel(LocaleChooser.tr().currencyStore.discount +
				"\n-" + sp.discount + "%", PSAssets.assets().common.luckiestGuy, 22,
				PSAssets.Colors.WHITE, PSAssets.Colors.DARK_BLUE, 3));

		t.pack();

		return t;
	}

	private Button buildCloseButton() {
		return UI.newButton(PSAssets.assets().starterPackBig.closeButton.get(), new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				StarterPackBigDialog.this.close();
			}
		});
	}

	private Table buildRewards() {
		Table currencies = new Table();
		Table items = new Table();

		items.setBackground(PSAssets.assets().starterPackBig.itemsFrame.get());

		// Item benefits go into the framed items row, and every other benefit into the currency
		// row. For those, getValue must hold an Integer, or the cast throws.
		for (int i = 0; i < sp.benefits.length; i++) {
			final ItemGameClientData.Benefit b = sp.benefits[i];

			if (b.isItem()) {
				final ItemGameClientData.Item item = (ItemGameClientData.Item) b.getValue();

				final Table t = buildItemReward(item);
				items.add(t);
			} else {
				final int value = (Integer) b.getValue();
				final Table t = buildCurrencyReward(value, b.isCredits());
				currencies.add(t);
			}
		}

		currencies.pack();
		items.pack();

		// Counts the items row's children before this label is added, so the number is only the
		// item rewards.
		StrokeLabel totalItems = new StrokeLabel(LocaleChooser.tr().starterPacks.extra(items.getChildren().size),
				PSAssets.assets().common.luckiestGuy, 16,
				PSAssets.Colors.LIGHT_BLUE, PSAssets.Colors.WHITE, 3);

		items.addActor(totalItems);

		totalItems.setX(items.getWidth() / 2 - totalItems.getWidth() / 2);
		totalItems.setY(-totalItems.getHeight() * 0.4f);

		// Starts loading the background texture created earlier and each item texture created in
		// the loop above.
		for (NetworkTexture texture : networkTextures) {
			texture.updateAsync();
		}

		final Table container = new Table();
		container.add(currencies).expandX();
		container.row().padTop(PSAssets.assets().scaleY(20));
		container.add(items);
		container.pack();

		// Moving the currency row to the end of the container's children draws it last, so its
		// overhanging labels appear over the items frame.
		currencies.toFront();

		return container;
	}

	private StrokeLabel buildPrice() {
		return new StrokeLabel(sp.formatPrice, PSAssets.assets().common.luckiestGuy, 32,
				PSAssets.Colors.DARK_RED, PSAssets.Colors.WHITE, 5);
	}

	private PSButton buildBuyButton() {
		return UI.newPSButton(PSAssets.assets().starterPackBig.buyBtn.get(),
				new ChangeListener() {
					@Override
					public void changed(ChangeEvent event, Actor actor) {
						PSApplication.getInstance().getExternalActions()
								.buyProcess(sp.getPlatformPackageId());
					}
				});
	}

	private void setCurrencyPackPrice(Collection<String> prices) {
		// Only the first platform price is used. With null or empty prices, the label keeps
		// sp.formatPrice and the old price computed in buildLastPrice.
		if (prices != null && prices.size() > 0) {
			final String price = prices.iterator().next();
			this.price.setText(price);
			lastPrice.setText(CurrencyStorePopup.getOldValue(price, sp.discount));
		}
	}

	public static void updatePacksInfo(ItemGameClientData.Campaign campaign) {
		// Mutates the campaign's packs in place, so each call appends the suffix again; call it
		// once before getSku or buyProcess read the ids.
		if (Config.PAID_VERSION) {
			for (ItemGameClientData.CurrencyPack pack : campaign.packs) {
				pack.setPlatformPackageId(pack.getPlatformPackageId() + "-paidversion");
			}
		}
	}

	public static Set<String> getSku(ItemGameClientData.Campaign campaign) {
		final Set<String> result = new HashSet<>();
		result.add(campaign.packs[0].getPlatformPackageId());
		return result;
	}


	private void buildTimer() {
		// The second segment starts empty; act writes the remaining time into it every frame.
		if (endDate > 0) {
			timerLabel = new MultiLabel.Builder(PSAssets.assets().common.luckiestGuy, PSAssets.Colors.WHITE)
					.segment(LocaleChooser.tr().starterPacks.expire, 12)
					.segment("", 18).build();
			addActor(timerLabel);

			timerLabel.setX(getWidth() / 2 - timerLabel.getWidth() / 2);
			timerLabel.setY(-PSAssets.assets().scaleX(30));
		}
	}

	@Override
	public void act(float delta) {
		if (endDate > 0) {
			// Example: 93784 seconds gives days 1, hoursBackup 26, hours 26 - 24 = 2, minutes 1563
			// - 1560 = 3 and seconds 4, shown as " 1d  02h 03m 04s ".
			final long secondsLeft = getTimeLeft() / 1000;

			// When time runs out, the dialog closes instead of showing a zero or negative
			// countdown.
			if (secondsLeft <= 0) {
				close();
			} else {
				final long days = secondsLeft / (60 * 60 * 24);
				final long hoursBackup = secondsLeft / (60 * 60);
				final long hours = hoursBackup - (days * 24);
				final long minutes = secondsLeft / (60) - (hoursBackup * 60);
				final long seconds = secondsLeft % 60;

				timerLabel.get(1).setText(Str.fmt(" %dd  %02dh %02dm %02ds ", days, hours, minutes, seconds));
			}
		}

		super.act(delta);
	}

	public long getTimeLeft() {
		// timeOffset shifts the end time against the local clock; a positive offset leaves more
		// time.
		return endDate + timeOffset - System.currentTimeMillis();
	}
}
