/*
 * Shows a toast for an unlocked achievement: a localized title across two columns, then the
 * achievement image beside a column with the achievement's name and its benefit labels. The image
 * starts as the default achievement drawable, held by a NetworkTexture whose URL then points at
 * the achievement's static content address. The toast is handed to the ToastManager only from the
 * continuation that fmap attaches to the texture's async update task. dispose releases the texture
 * before the base cleanup.
 */
package com.drarevik.telrevo.android.gfx.toasts;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.drarevik.telrevo.android.gfx.Config;
import com.drarevik.telrevo.android.gfx.actors.FixedImage;
import com.drarevik.telrevo.android.gfx.actors.UI;
import com.drarevik.telrevo.android.gfx.assets.NetworkTexture;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.android.gfx.locale.LocaleChooser;
import com.drarevik.telrevo.android.gfx.modules.ToastManager;
import com.drarevik.telrevo.clients.ItemGameClientData;

public class AchievementToast extends Toast {
	/**
	 * Owned by this toast and released in dispose.
	 */
	NetworkTexture texture;

	public AchievementToast(ToastManager toastManager, ItemGameClientData.Achievement achievement) {
		super(toastManager);
		addTitle(LocaleChooser.tr().toast.achievement).colspan(2);
		layout.add(initNetworkTexture(achievement));
		layout.add(buildInfo(achievement)).fill();
		addVSpacer();
		layout.pack();
		// Show after network texture loaded
		texture.newAsyncUpdateTask().fmap(new Runnable() {
			@Override
			public void run() {
				getToastManager().addToast(AchievementToast.this);
			}
		}).run();
	}

	@Override
	public void dispose() {
		texture.dispose();
		super.dispose();
	}

	private Table buildInfo(ItemGameClientData.Achievement achievement) {
		Table info = new Table();
		info.defaults().expand();
		info.add(UI.newLabel(achievement.title, PSAssets.assets().font(18), PSAssets.Colors.WHITE));

		for (ItemGameClientData.Benefit ben: achievement.benefits) {
			Label label = benefitLabel(ben, 16);
			// benefitLabel returns null for a benefit it cannot describe, and such a benefit gets
			// no row.
			if (label != null) {
				info.row();
				info.add(benefitLabel(ben, 16));
			}
		}
		return info;
	}

	private Image initNetworkTexture(ItemGameClientData.Achievement achievement) {
		texture = new NetworkTexture(PSAssets.assets().common.defaultAchievement.get());
		Drawable drawable = texture.getDrawable();
		// sizeChanged recomputes the origin, so the 0.7 scale stays centred when layout resizes
		// the image.
		Image image = new FixedImage(drawable) {
			@Override
			protected void sizeChanged() {
				super.sizeChanged();
				computeOrigin(this);
			}
		};
		// The origin is set to the centre right after scaling, so the image shrinks about its
		// middle.
		image.setScale(.7f);
		computeOrigin(image);

		String url = Config.getStaticContentMobileUrl(achievement.imageUrl);
		texture.setUrl(url);
		return image;
	}

	private void computeOrigin(Image image) {
		image.pack();
		image.setOrigin(image.getWidth() / 2, image.getHeight() / 2);
	}
}
