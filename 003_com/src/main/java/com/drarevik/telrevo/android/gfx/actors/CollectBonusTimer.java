/*
 * Shows a countdown to the next bonus collection and, once it reaches zero, a collect button in
 * its place. Nothing changes until setNextCollectionTime supplies the times; from then on, act
 * recomputes the remaining seconds every frame, switches which of the two widgets is visible and
 * formats the countdown.
 */
package com.drarevik.telrevo.android.gfx.actors;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.android.gfx.locale.LocaleChooser;
import com.drarevik.telrevo.utils.Str;

public class CollectBonusTimer extends Table {

	long lastCollection;
	long nextCollection;
	long period;
	long timeOffset;

	/**
	 * Stays false until setNextCollectionTime is called, so act leaves the placeholder texts
	 * untouched until then.
	 */
	boolean set = false;

	Label nextCollectTimeLabel, timeLeftLabel;
	Button collectButton;

	public CollectBonusTimer(final Runnable collect) {
		super();

		final BitmapFont font = PSAssets.assets().font(18);

		nextCollectTimeLabel = UI.newLabel(" ??:??:?? ", PSAssets.assets().font(24), PSAssets.Colors.LIGHT_BLUE_C);

		collectButton = UI.newButton(
				nextCollectTimeLabel, PSAssets.assets().common.acceptSmall.get(), new ChangeListener() {
					@Override
					public void changed(ChangeEvent ev, Actor actor) {
						// The button is disabled before collect runs, but act recomputes the
						// disabled state from the time left on the next frame.
						collectButton.setDisabled(true);
						collect.run();
					}
				});

		timeLeftLabel = UI.newLabel("??:??:?? ", PSAssets.assets().font(24), PSAssets.Colors.LIGHT_BLUE_C);

		row();
		add(UI.newLabel(LocaleChooser.tr().lobby.dailyBonus.timeLeft + ": ", font, PSAssets.Colors.WHITE));
		add(collectButton);
		add(timeLeftLabel).width(PSAssets.assets().scaleX(0));
		pack();
	}

	/**
	 * Result in milliseconds, shifted by timeOffset and padded by 10000 ms: when nextCollection +
	 * timeOffset equals the current time, this returns 10000, so collection opens ten seconds
	 * later.
	 */
	public long getTimeLeft() {
		return nextCollection + timeOffset + 10000 - System.currentTimeMillis();
	}

	public void setNextCollectionTime(long last, long next, long period, long offset) {
		lastCollection = last;
		nextCollection = next;
		this.period = period;
		timeOffset = offset;

		set = true;
	}

	@Override
	public void act(float delta) {
		if (set) {
			// Integer division truncates toward zero, so any value below 1000 ms, for example 999,
			// becomes 0 and already counts as available.
			final long timeLeft = getTimeLeft() / 1000;

			final boolean available = timeLeft <= 0;
			collectButton.setDisabled(!available);
			updateWidgetVisibility(available);

			if (timeLeft <= 0) {
				nextCollectTimeLabel.setText(" " + LocaleChooser.tr().lobby.dailyBonus.collect + " ");
			}
			else {
				// Example: 3725 s gives hours 1, minutes 62 - 60 = 2, seconds 5, formatted as "
				// 01:02:05 ".
				final long hours = timeLeft / 3600;
				final long minutes = (timeLeft / 60) - (60 * hours);
				final long seconds = timeLeft % 60;
				timeLeftLabel.setText(Str.fmt(" %02d:%02d:%02d ", hours, minutes, seconds));
			}
		}

		super.act(delta);
	}

	private void updateWidgetVisibility(boolean available) {
		// While hidden, the button's cell gets zero width so it takes no space in the row.
		if (collectButton.isVisible() != available) {
			collectButton.setVisible(available);
			getCell(collectButton).width(available ? Value.prefWidth : Value.zero);
		}
		timeLeftLabel.setVisible(!available);
	}
}
