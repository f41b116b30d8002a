/*
 * A PSButton whose child is a centred label made from the given text, font and colour, and whose
 * text can be read or changed afterwards.
 */
package com.drarevik.telrevo.android.gfx.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

public class PSTextButton extends PSButton {
	/**
	 * Field initialisers run after the PSButton constructor returns, so getChild() already holds
	 * the label passed to super; the cast relies on that child being a Label.
	 */
	private Label label = (Label) getChild();
	
	public PSTextButton(String text, TextureRegion background, BitmapFont font, Color color, UI.ParamLocker locked) {
		super(UI.newLabel(text, font, color), background, locked);
		label.setAlignment(Align.center);
	}

	public Label getLabel() {
		return label;
	}
	
	public void setText(String text) {
		label.setText(text);
	}
}
