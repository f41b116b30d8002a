/*
 * Draws text with an outline by stacking copies of a label in the stroke colour, each shifted by
 * strokeSize in a different direction, under one label in the main colour. Any change of text or
 * colours throws away every child and rebuilds them all from the stored fields. The preferred size
 * is the main label's plus the stroke width on each side.
 */
package com.drarevik.telrevo.android.gfx.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.drarevik.telrevo.android.gfx.assets.FontLoader;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.utils.Pair;

public class StrokeLabel extends WidgetGroup {

	private Label label;
	private String text;

	private FontLoader font;
	private int size;
	private Color labelColor;
	private Color strokeColor;
	private int strokeSize;
	private int align;

	public StrokeLabel(String text, int size, Color labelColor, Color strokeColor, int strokeSize) {
		this(text, PSAssets.assets().common.fredoka, size, labelColor, strokeColor, strokeSize);
	}

	public StrokeLabel(String text, FontLoader font, int size, Color labelColor, Color strokeColor, int strokeSize) {
		this(text, font, size, labelColor, strokeColor, strokeSize, 16);
	}

	public StrokeLabel(String text, FontLoader font, int size, Color labelColor, Color strokeColor, int strokeSize, int align) {
		this.text = text;
		this.font = font;
		this.size = size;
		this.labelColor = labelColor;
		this.strokeColor = strokeColor;
		this.strokeSize = strokeSize;
		this.align = align;
		// Transform is on, so scaling or rotating the group moves all the copies together.
		setTransform(true);
		build();
	}

	private void build() {
		label = UI.newLabel(text, font.get(size), labelColor);
		// The main label sits at (strokeSize, strokeSize), the centre of the ring of copies.
		label.setPosition(strokeSize, strokeSize);
		label.setAlignment(align);
		label.pack();
		// Copies every 45 degrees on a circle of radius strokeSize, shifted by strokeSize so no
		// offset is negative; e.g. strokeSize 2 at 45 degrees gives about (3.41, 3.41).
		for (int i = 0; i <= 360; i += 45) {
			Label strokeLabel = UI.newLabel(text, font.get(size), strokeColor);
			strokeLabel.setAlignment(align);
			strokeLabel.setX((float) (Math.cos(Math.toRadians(i)) + 1) * strokeSize);
			strokeLabel.setY((float) (Math.sin(Math.toRadians(i)) + 1) * strokeSize);
			addActor(strokeLabel);
		}
		// Added last so it is drawn above the outline copies.
		addActor(label);
		pack();
	}

	public String getText() {
		// Turns the label's CharSequence into a String.
		return label.getText() + "";
	}

	public void setText(String newText) {
		// clear() removes the old children before build() adds a new set.
		clear();
		text = newText;
		build();
	}

	public void setColor(Color newLabelColor, Color newStrokeColor) {
		clear();
		labelColor = newLabelColor;
		strokeColor = newStrokeColor;
		build();
	}

	public Pair<Color, Color> getColors() {
		return Pair.of(labelColor, strokeColor);
	}

	@Override
	public float getPrefWidth() {
		return label.getPrefWidth() + strokeSize * 2;
	}

	@Override
	public float getPrefHeight() {
		return label.getPrefHeight() + strokeSize * 2;
	}
}
