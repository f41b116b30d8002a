/*
 * Group whose size queries all go to one wrapped widget, so packing or laying out the group sizes
 * it to that widget, while other children can still be added.
 */
package com.drarevik.telrevo.android.gfx.actors;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;

/** Allows for packing functionality to come from container, size from a widget. */
public class WidgetProxyGroup<W extends Actor & Layout> extends WidgetGroup {

    private W widget;

    public WidgetProxyGroup() {
        // Only children can be hit; the group itself is never the touch target.
        setTouchable(Touchable.childrenOnly);
    }

    public WidgetProxyGroup(W widget) {
        this();
        setWidget(widget);
    }

    public W getWidget() {
        return widget;
    }

    public void setWidget(W widget) {
        // A replaced widget is removed first. The size getters dereference widget, so one must be
        // set before any layout or pack.
        if (this.widget != null)
            this.widget.remove();
        this.widget = widget;
        addActor(widget);
        // Invalidating and then packing makes the group's size follow the new widget at once.
        invalidate();
        pack();
    }

    @Override
    public float getPrefWidth() {
        return widget.getPrefWidth();
    }

    @Override
    public float getPrefHeight() {
        return widget.getPrefHeight();
    }

    @Override
    public float getMinWidth() {
        return widget.getMinWidth();
    }

    @Override
    public float getMinHeight() {
        return widget.getMinHeight();
    }

    @Override
    public float getMaxWidth() {
        return widget.getMaxWidth();
    }

    @Override
    public float getMaxHeight() {
        return widget.getMaxHeight();
    }

    @Override
    public void layout() {
        super.layout();
        // The widget is laid out after the group's own layout pass.
        widget.layout();
    }
}
