/*
 * Serves as the base for all toasts: a table holding a fixed-size layout panel on the shared toast
 * background, with a padding image to its right. Subclasses fill layout through addTitle,
 * addVSpacer and benefitLabel, then pack it and hand the toast to the ToastManager. When a touch
 * is released on the toast, onTouch is called, and if it returns true the manager is asked to
 * remove the toast. ToastGroup sets state during its enter and leave animations; isIdle reports
 * busy only while ENTERING or LEAVING. Detach is the final action of a removal: it takes the toast
 * off its parent and disposes it.
 */
package com.drarevik.telrevo.android.gfx.toasts;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.utils.Align;
import com.drarevik.telrevo.android.gfx.actors.UI;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.android.gfx.game.EventActionQueue;
import com.drarevik.telrevo.android.gfx.locale.LocaleChooser;
import com.drarevik.telrevo.android.gfx.modules.ToastManager;
import com.drarevik.telrevo.clients.ItemGameClientData;

public class Toast extends Table implements Disposable, EventActionQueue.Child {

	/**
	 * Shared by all toasts and loaded lazily by getSize.
	 */
	private static Drawable background;
	private static Vector2 backgroundSize;

	private ToastManager toastManager;
	protected final Table layout;

	State state = State.OUT;

	public Toast(ToastManager toastManager) {
		this.toastManager = toastManager;
		addTouchListener();

		// getSize must run before setBackground, because it is what loads the static background on
		// first use.
		Vector2 size = getSize();
		layout = new Table();
		layout.setBackground(background);
		layout.padTop(PSAssets.assets().scaleY(16));
		layout.padLeft(PSAssets.assets().scaleY(16));
		layout.padBottom(PSAssets.assets().scaleY(32));
		layout.padRight(PSAssets.assets().scaleY(32));
		Image padding = new Image(PSAssets.assets().common.toastPadding.get());
		add(layout).size(size.x, size.y);
		// Padding width example: with getRightPadding at 40 and MAX_SIMULTANEOUS_TOASTS at 3, this
		// is 40 * 3 * 3 = 360.
		add(padding).size(getRightPadding() * ToastGroup.MAX_SIMULTANEOUS_TOASTS * 3.f, size.y);
		pack();
	}

	public static Vector2 getSize() {
		if (background == null) {
			background = PSAssets.assets().common.toastBackground.get();
		}
		if (backgroundSize == null) {
			backgroundSize = new Vector2(background.getMinWidth(), background.getMinHeight());
		}
		return backgroundSize;
	}

	public static float getRightPadding() {
		return PSAssets.assets().scaleX(40);
	}

	public static float getVerticalSpacing() {
		return PSAssets.assets().scaleY(100);
	}

	@Override
	public void dispose() {}

	public ToastManager getToastManager() {
		return toastManager;
	}

	public long getDelayMillis() {
		// 5000 ms by default; ToastGroup divides the value by 1000 to get its auto-removal delay
		// in seconds, and subclasses may override it.
		return ToastGroup.DEFAULT_DELAY_MILLIS;
	}

	protected Cell<Label> addTitle(String text) {
		BitmapFont font = PSAssets.assets().common.luckiestGuy.get(20);
		Label title = UI.newLabel(text, font, PSAssets.Colors.WHITE);
		title.setWrap(true);
		title.setAlignment(Align.center);
		// The title cell is two line heights tall, so a title that wraps onto a second line still
		// fits.
		Cell<Label> cell = layout.add(title).expandX().fillX().height(font.getLineHeight() * 2);
		layout.row();
		return cell;
	}

	protected Cell<?> addVSpacer() {
		return addVSpacer(1);
	}

	protected Cell<?> addVSpacer(int cols) {
		// The returned cell holds the defaults for the new row, so expandY makes its empty cells
		// take up spare height; cols should match the column count of the rows above.
		Cell<?> cell = layout.row().expandY();
		for (int i = 0; i < cols; i++) {
			layout.add();
		}
		return cell;
	}

	/**
	 * A localized description takes priority; otherwise coins, credits and points get the value
	 * plus a unit (a points value of 50 gives "+50 XP"). Any other benefit kind returns null,
	 * which callers must skip.
	 */
	protected Label benefitLabel(ItemGameClientData.Benefit ben, int fontSize) {
		String text;
		if (ben.getLocalizedDescription() != null) {
			text = ben.getLocalizedDescription();
		} else {
			if (ben.isCoins()) {
				text = ben.getValue() + " " + LocaleChooser.tr().common.coins;
			} else if (ben.isCredits()) {
				text = ben.getValue() + " " + LocaleChooser.tr().common.credits;
			} else if (ben.isPoints()) {
				text = ben.getValue() + " XP";
			} else {
				return null;
			}
		}
		return UI.newLabel(
				"+" + text,
			PSAssets.assets().font(fontSize),
			PSAssets.Colors.WHITE
		);
	}

	class Detach extends Action {
		@Override
		public boolean act(float delta) {
			// Detaches the toast first, then disposes it, and returns true so the action finishes
			// after a single run.
			remove();
			dispose();
			return true;
		}
	}

	/**
	 * Subclasses can return false to keep the toast on screen after a tap.
	 */
	protected boolean onTouch() {
		return true;
	}

	private void addTouchListener() {
		setTouchable(Touchable.enabled);
		addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Claiming touchDown is what makes the listener receive the matching touchUp.
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (onTouch()) {
					getToastManager().removeToast(Toast.this);
				}
			}
		});
	}

	@Override
	public boolean isIdle(boolean verbose) {
		// IN and OUT both count as idle.
		return state != State.ENTERING && state != State.LEAVING;
	}

	enum State { IN, OUT, ENTERING, LEAVING };
}
