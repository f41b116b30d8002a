/*
 * Horizontal slider widget holding a value in [0, 1]. A touch sets the value from its horizontal
 * position and fires a ChangeEvent on press, on each drag and on release, and setValue fires one
 * as well. draw() paints the background, then the knobBefore region cropped to the part left of
 * the knob, then knobAfter cropped to the part right of it, and finally the knob centred on the
 * split.
 */
package com.drarevik.telrevo.android.gfx.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Pools;
import com.drarevik.telrevo.android.gfx.Config;

public class Slider extends Widget {

    private float knobPadding; // Share of the knob's half width kept inside the track when drawing.
    private float value; // Knob position as a fraction of the width, 0..1.
    private SliderStyle style;
    /**
     * Pointer that started the current drag, or -1 when there is none; a second finger is refused
     * while one is down.
     */
    private int draggingPointer = -1;

    public Slider(SliderStyle style) {
        this.style = style;
        addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (draggingPointer != -1)
                    return false;
                draggingPointer = pointer;
                updateValue(x, y);
                fireChangeEvent();
                // Returning true makes the stage send this pointer's drag and up events here.
                return true;
            }

            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                updateValue(x, y);
                fireChangeEvent();
            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer == draggingPointer) {
                    draggingPointer = -1;
                    fireChangeEvent();
                }
            }
        });
    }

    /** @return factored percent of the value relative to the width. */
    public float getValue() {
        return value;
    }

    /** @param value Factored percent of the value relative to the width. */
    public void setValue(float value) {
        // Stored as given with no clamping; draw() clamps only the drawn position.
        this.value = value;
        fireChangeEvent();
    }

    private void fireChangeEvent() {
        // The pooled event is returned to the pool right after fire returns, so listeners must not
        // keep a reference to it.
        ChangeListener.ChangeEvent changeEvent = Pools.obtain(ChangeListener.ChangeEvent.class);
        fire(changeEvent);
        Pools.free(changeEvent);
    }

    public float getKnobPadding() {
        return knobPadding;
    }

    public void setKnobPadding(float knobPadding) {
        this.knobPadding = knobPadding;
    }

    private void updateValue(float x, float y) {
        Vector2 tmp = new Vector2(x, y);
        localToParentCoordinates(tmp);
        // Touch point in parent coordinates minus the widget's x, divided by its width, then
        // clamped to [0, 1]; e.g. width 200 and an offset of 50 give 0.25, and an offset of -10
        // gives 0.
        value = (tmp.x - getX()) / getWidth();
        value = Math.max(0, value);
        value = Math.min(1, value);
    }

    public float getPrefWidth() {
        // The null check applies only when Config.RELEASE is set, and release builds then report
        // 0.
        if (Config.RELEASE)
            if (style == null || style.background == null)
                return 0;
        return style.background.getMinWidth();
    }

    public float getPrefHeight() {
        if (Config.RELEASE)
            if (style == null || style.background == null)
                return 0;
        return style.background.getMinHeight();
    }

    public void draw(Batch batch, float parentAlpha) {
        if (Config.RELEASE && (style == null || style.hasNulls()))
            return;
        SliderStyle style = this.style;
        Drawable background = style.background;
        Drawable knob = style.knob;
        TextureRegion knobBefore = style.knobBefore;
        TextureRegion knobAfter = style.knobAfter;

        float value = this.value;
        // Half the knob width scaled by knobPadding, as a fraction of the width: knob 40, padding
        // 1 and width 200 give 0.1, so the drawn value stays in [0.1, 0.9] and the knob stays
        // inside the track.
        float padding = knob.getMinWidth() / 2 * this.knobPadding / getWidth();
        value = Math.max(value, padding);
        value = Math.min(value, 1 - padding);
        float x = getX(), y = getY();
        float w = getWidth();
        float h = getHeight();

        background.draw(batch, x, y, w, h);

        int srcX, srcY, srcW, srcH;
        srcX = knobBefore.getRegionX();
        srcY = knobBefore.getRegionY();
        srcW = knobBefore.getRegionWidth();
        srcH = knobBefore.getRegionHeight();
        // Left part: the source region is cut to the same fraction of its width rather than
        // squeezed into it.
        batch.draw(knobBefore.getTexture(), x, y, w * value, h, srcX, srcY, (int) (srcW * value), srcH, false, false);

        srcX = knobAfter.getRegionX();
        srcY = knobAfter.getRegionY();
        srcW = knobAfter.getRegionWidth();
        srcH = knobAfter.getRegionHeight();
        // The right part starts where the left one ends, both on screen and in the source texture.
        batch.draw(knobAfter.getTexture(), x + w * value, y, w * (1 - value), h, (int) (srcX + srcW * value), srcY, (int) (srcW * (1 - value)), srcH, false, false);

        // Knob drawn at its minimum size, centred horizontally on the split point and vertically
        // in the track.
        knob.draw(batch, w * value + x - knob.getMinWidth() / 2, y + (h - knob.getMinHeight()) / 2, knob.getMinWidth(), knob.getMinHeight());
    }

    static public class SliderStyle {
        public Drawable background, knob;
        public TextureRegion knobBefore, knobAfter;

        /**
         * draw() uses this in release builds to skip drawing when any part is missing.
         */
        public boolean hasNulls() {
            return background == null || knob == null || knobBefore == null || knobAfter == null;
        }
    }
}
