/*
 * Reports a minimum size taken either from its own fixed size or from the current width and height
 * of a referenced actor, read again on every layout query.
 */
package com.drarevik.telrevo.android.gfx.actors;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.drarevik.telrevo.utils.Reference;

/** Empty widget that takes up space, optionally sized like a sample actor. */
public class Spacer extends Widget {

    /**
     * Null for the fixed-size constructor.
     */
    private final Reference<Actor> sample;

    public Spacer(float width, float height) {
        setSize(width, height);
        sample = null;
    }

    public Spacer(Reference<? extends Actor> sample) {
        this.sample = (Reference<Actor>) sample;
    }

    @Override
    public float getMinWidth() {
        // With no reference or an empty one, the spacer's own size is used, which is 0 unless a
        // size was set.
        if (sample == null || sample.ref == null)
            return getWidth();
        return sample.ref.getWidth();
    }

    @Override
    public float getMinHeight() {
        if (sample == null || sample.ref == null)
            return getHeight();
        return sample.ref.getHeight();
    }
}
