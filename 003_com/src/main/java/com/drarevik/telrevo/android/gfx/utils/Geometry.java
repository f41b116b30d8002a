/*
 * Small immutable value types for positions, sizes and bounds, plus static helpers that read them
 * from, or apply them to, scene2d actors. Bounds pairs a Position with a Size, and centered uses
 * both to place one size inside a box. The centering helpers work in the parent's local
 * coordinates, so the actor must already have a parent. The function-object fields wrap the
 * getters and center for code that passes behaviour as Fn1 or Proc1 values.
 */
package com.drarevik.telrevo.android.gfx.utils;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.drarevik.telrevo.utils.Str;
import com.drarevik.telrevo.utils.functional.Fn1;
import com.drarevik.telrevo.utils.functional.Proc1;

/**
 * Convenience methods for geometrical calculations
 */
public class Geometry {

    /**
     * Returns the lower-left corner for toCenter inside fixed. Example: fixed at (10,20) sized
     * 100x50 and toCenter 40x10 give offsets 30 and 20, so the result is (40,40); a larger
     * toCenter gives negative offsets.
     */
    public static Position centered(Bounds fixed, Size toCenter) {
        float x = (fixed.size.width - toCenter.width) / 2;
        float y = (fixed.size.height - toCenter.height) / 2;
        return new Position(fixed.pos.x + x, fixed.pos.y + y);
    }

    /**
     * Immutable; add and scl return new instances and leave this one unchanged.
     */
    public static class Position {
        public final float x;
        public final float y;

        public static void copy(Actor from, Actor to) {
            to.setPosition(from.getX(), from.getY());
        }

        public Position(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public Position(Actor actor) {
            this(actor.getX(), actor.getY());
        }

        public Position add(Position pos) {
            return new Position(x + pos.x, y + pos.y);
        }

        public Position scl(float scl) {
            return new Position(x * scl, y * scl);
        }

        public void applyTo(Actor actor) {
            actor.setPosition(x, y);
        }

        public String toString() {
            return "(" + x + "," + y + ")";
        }
    }

    public static class Size {
        public final float width;
        public final float height;

        public static void copy(Actor from, Actor to) {
            to.setSize(from.getWidth(), from.getHeight());
        }

        public Size(float w, float h) {
            this.width = w;
            this.height = h;
        }

        /**
         * Takes only the width and height of the rectangle; its x and y are ignored.
         */
        public Size(Rectangle actor) {
            this(actor.getWidth(), actor.getHeight());
        }

        /**
         * Uses the region's integer pixel size, widened to float.
         */
        public Size(TextureRegion region) {
            this(region.getRegionWidth(), region.getRegionHeight());
        }

        /**
         * A drawable has no fixed size here, so its minimum width and height are used.
         */
        public Size(Drawable drawable) {
            this(drawable.getMinWidth(), drawable.getMinHeight());
        }

        public Size(Actor actor) {
            this(actor.getWidth(), actor.getHeight());
        }

        public void applyTo(Actor actor) {
            actor.setSize(width, height);
        }

        public String toString() {
            return width+"x"+height;
        }
    }

    /**
     * Shares the given Position and Size objects rather than copying them; both are immutable, so
     * sharing is harmless.
     */
    public static class Bounds {
        public final Position pos;
        public final Size size;

        public static void copy(Actor from, Actor to) {
            Position.copy(from, to);
            Size.copy(from, to);
        }

        public Bounds(Position pos, Size size) {
            this.pos = pos;
            this.size = size;
        }

        public Bounds(Actor actor) {
            this(new Position(actor), new Size(actor));
        }

        public void applyTo(Actor actor){
            pos.applyTo(actor);
            size.applyTo(actor);
        }

        /**
         * Builds a new Rectangle each call, so callers may change it freely.
         */
        public Rectangle rectangle() {
            return new Rectangle(pos.x, pos.y, size.width, size.height);
        }

        public String toString() {
            return Str.fmt("[%s %s]", pos, size);
        }
    }

    public static void setOriginCenter(Actor actor) {
        actor.setOrigin(actor.getWidth() / 2, actor.getHeight() / 2);
    }

    /**
     * Sets x relative to the parent's own width, not stage coordinates; it throws
     * NullPointerException when the actor has no parent.
     */
    public static void centerX(Actor actor) {
        Actor parent = actor.getParent();
        actor.setX((parent.getWidth() - actor.getWidth()) / 2);
    }

    public static void centerY(Actor actor) {
        Actor parent = actor.getParent();
        actor.setY((parent.getHeight() - actor.getHeight()) / 2);
    }

    public static void center(Actor actor) {
        // Checks before touching the parent, so the error names the actor instead of failing
        // inside centerX.
        if (actor.getParent() == null) throw new NullPointerException("Cannot center "+actor+": parent is null");
        centerX(actor);
        centerY(actor);
    }

    /**
     * Reusable getter functions for code that takes an Fn1, such as mapping a list of actors to
     * their widths.
     */
    public static final Fn1<Float,Actor> getWidth = new Fn1<Float,Actor> () {
        @Override public Float apply(Actor image) {
            return image.getWidth();
        }
    };

    public static final Fn1<Float,Actor> getHeight = new Fn1<Float,Actor> () {
        @Override public Float apply(Actor image) {
            return image.getHeight();
        }
    };

    /**
     * Reads preferred sizes from a Layout, which may differ from the actor's current size until
     * layout has run.
     */
    public static final Fn1<Float,Layout> getPrefWidth = new Fn1<Float,Layout> () {
        @Override public Float apply(Layout image) {
            return image.getPrefWidth();
        }
    };

    public static final Fn1<Float,Layout> getPrefHeight = new Fn1<Float,Layout> () {
        @Override public Float apply(Layout image) {
            return image.getPrefHeight();
        }
    };

    /**
     * Same as the static center method, so it throws in the same way for an actor without a
     * parent.
     */
    public static final Proc1<Actor> center = new Proc1<Actor>() {
        @Override public void exec(Actor image) {
            Geometry.center(image);
        }
    };

}
