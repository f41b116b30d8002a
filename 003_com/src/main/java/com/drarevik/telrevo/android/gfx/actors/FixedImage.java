/*
 * Pins an Image's min and max sizes to its preferred size, so a Table or other layout has no room
 * to shrink or grow it.
 */
package com.drarevik.telrevo.android.gfx.actors;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/** Image that keeps its drawable's size: layouts neither shrink nor stretch it. */
public class FixedImage extends Image {

	public FixedImage(TextureRegion region) {
		super(region);
	}

	public FixedImage(Drawable drawable) {
		super(drawable);
	}

	/**
	 * In libGDX the Image's preferred size is its drawable's min size, or zero while it has no
	 * drawable.
	 */
	@Override
	public float getMinWidth() {
		return getPrefWidth();
	}

	@Override
	public float getMinHeight() {
		return getPrefHeight();
	}

	@Override
	public float getMaxWidth() {
		return getPrefWidth();
	}

	@Override
	public float getMaxHeight() {
		return getPrefHeight();
	}
}
