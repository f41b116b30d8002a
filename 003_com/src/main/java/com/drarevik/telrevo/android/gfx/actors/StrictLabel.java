package com.drarevik.telrevo.android.gfx.actors;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

/** Label that packs itself whenever its text is set. */
public class StrictLabel extends Label {

    public StrictLabel(String text, LabelStyle style) {
        super(text, style);
    }

    @Override
    public void setText(CharSequence newText) {
        super.setText(newText);
        // Packs after every change so the size always fits the new text.
        pack();
    }
}
