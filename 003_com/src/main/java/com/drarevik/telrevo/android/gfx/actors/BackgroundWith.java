/*
 * Draws a content actor centered on top of a background image and sizes the group to whichever of
 * the two needs more room. The background is added first, so it draws behind the content, and act
 * re-packs the group every frame so its size follows changes in either child.
 */
package com.drarevik.telrevo.android.gfx.actors;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.drarevik.telrevo.android.gfx.utils.Geometry;

public class BackgroundWith<T extends Actor> extends WidgetGroup {

	private final Image background;
	private T content;

	public BackgroundWith(Drawable bg, T content) {
		super();

		// A null drawable gives an empty Image, which can be filled in later through
		// setBackground.
		background = bg != null ? new Image(bg) : new Image();
		this.content = content;
		addActor(background);
		addActor(content);
		pack();
	}

	public void setBackground(Drawable bg) {
		background.setDrawable(bg);
		background.pack();
	}

	public T getContent() {
		return content;
	}

	public void setContent(T content) {
		// The old content is detached first, so this call needs non-null current content.
		this.content.remove();
		this.content = content;
		addActor(content);
	}

	@Override
	public float getPrefWidth() {
		// Content that is not a Layout contributes its current width, and null content counts as
		// 0.
		final float contentWidth = content instanceof Layout ? ((Layout) content).getPrefWidth()
				: (content == null ? 0 : content.getWidth());
		return Math.max(background.getPrefWidth(), contentWidth);
	}

	@Override
	public float getPrefHeight() {
		final float contentHeight = content instanceof Layout ? ((Layout) content).getPrefHeight()
				: (content == null ? 0 : content.getHeight());
		return Math.max(background.getPrefHeight(), contentHeight);
	}

	@Override
	public void layout() {
		super.layout();
		Geometry.center(content);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		pack();
	}
}
