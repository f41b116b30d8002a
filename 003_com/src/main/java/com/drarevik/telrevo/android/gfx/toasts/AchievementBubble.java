/*
 * Builds a speech-bubble panel that ignores touches and shows an achievement: a title row, a
 * description row, and a row with a star, the point count and a "Points" tag, all drawn over a
 * bubble background. The tail of the bubble sits either at the left or at the centre. setType
 * swaps that background and resets the size to the drawable's minimum size. getTailX and getTailY
 * report where the tail sits, so a caller can place the bubble against a point. close fades the
 * bubble out over a quarter second and then removes it from its parent.
 */
package com.drarevik.telrevo.android.gfx.toasts;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.drarevik.telrevo.android.gfx.actors.UI;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.clients.ItemGameClientData;

public class AchievementBubble extends Table {

	private Type type;

	public AchievementBubble(ItemGameClientData.Achievement achievement) {
		// Touches pass through to whatever lies under the bubble.
		setTouchable(Touchable.disabled);
		setType(Type.TAIL_CENTER);
		// The first pack sizes the empty table to the bubble background before any rows exist; the
		// second pack, after buildContent, resizes it to the preferred size of the background and
		// the new rows.
		pack();
		buildContent(achievement);
		pack();
	}

	private void buildContent(ItemGameClientData.Achievement achievement) {
		// The title spans all three columns and stays left aligned; the pad arguments are top,
		// left, bottom, right.
		add(
			UI.newLabel(
				achievement.title,
				PSAssets.assets().common.fredoka.get(20),
				PSAssets.Colors.DARK_ORANGE
			)
		).colspan(3).left().pad(
			PSAssets.assets().scaleY(50),
			PSAssets.assets().scaleY(50),
			PSAssets.assets().scaleY(5),
			0.f
		);

		row();

		add(
			UI.newLabel(
				achievement.description,
				PSAssets.assets().common.fredoka.get(15),
				PSAssets.Colors.DARK_BLUE
			)
		).colspan(3).padBottom(PSAssets.assets().scaleY(5));

		row();

		Table t = new Table();
		final Image star = new Image(PSAssets.assets().achievements.star.get());
		t.add(star).top().left().padLeft(PSAssets.assets().scaleY(10));

		Drawable background = PSAssets.assets().achievements.numberPoints.get();
		t.add(
			UI.background(
				UI.newLabel(
					Integer.toString(achievement.points),
					PSAssets.assets().font(20),
					PSAssets.Colors.WHITE
				),
				background
			)
		).top().left().padLeft(PSAssets.assets().scaleY(10));

		background = PSAssets.assets().achievements.points.get();
		t.add(
			UI.background(
				UI.newLabel(
					"Points",
					PSAssets.assets().font(20),
					PSAssets.Colors.WHITE
				),
				background
			)
		).top().left().padRight(
			PSAssets.assets().scaleX(200)
		)
		.padLeft(
			PSAssets.assets().scaleX(10)
		);

		add(t).expandX();
		pack();
	}

	public void setType(Type type) {
		this.type = type;
		Drawable background = null;
		switch (type) {
			case TAIL_LEFT:
				background = PSAssets.assets().achievements.bubbleLeft.get();
				break;
			case TAIL_CENTER:
				background = PSAssets.assets().achievements.bubbleCenter.get();
				break;
		}
		setBackground(background);
		setWidth(background.getMinWidth());
		setHeight(background.getMinHeight());
	}

	/**
	 * Gives the tail's x offset from the bubble's left edge: for a 400-wide bubble, TAIL_LEFT
	 * gives 100 - scaleX(40) and TAIL_CENTER gives 200 - scaleX(20).
	 */
	public float getTailX() {
		float f = 0.f;
		switch (type) {
			case TAIL_LEFT:
				f = getWidth()/ 4.f - PSAssets.assets().scaleX(40);
				break;
			case TAIL_CENTER:
				f = getWidth() / 2.f - PSAssets.assets().scaleX(20);
				break;
		}
		return f;
	}

	/**
	 * The tail's y is the bubble's height, which is its top edge in local coordinates.
	 */
	public float getTailY() {
		return getHeight();
	}

	public void close() {
		addAction(Actions.sequence(Actions.fadeOut(.25f), Actions.removeActor()));
	}

	public enum Type {
		TAIL_LEFT,
		TAIL_CENTER
	}
}
