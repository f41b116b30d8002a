/*
 * Draws a spinning loading indicator: a ring of copies of one point texture around the actor's
 * centre, with the leading point largest and most opaque and the trailing points shrinking and
 * fading. The constructors chain from the defaults down to the full constructor, which sizes the
 * actor, reduces the direction to its sign and starts an endless rotate action. Each draw reads
 * the actor's rotation as an angle in radians and places the visible points from it, so the rotate
 * action's steady change to rotation is what turns the wheel.
 */
package com.drarevik.telrevo.android.gfx.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;

public class LoadingWheel extends Actor {
    public static final float ALPHA_LAST = 0f;
    public static final float ALPHA_FIRST = 1f;
    public static final float SCALE_LAST = 0.5f;
    public static final float SCALE_FIRST = 1f;
    public static final float SPIN_DURATION = 0.5f;
    public static final int NUM_POINTS = 8;
    public static final int NUM_VISIBLE_POINTS = 6;
    public static final int DIRECTION = -1;

    private static float PI = 3.1415927f;

    private TextureRegion point;
    private float scaleFirst;
    private float scaleLast;
    private Interpolation scaleInterpolation;
    private float alphaFirst;
    private float alphaLast;
    private Interpolation alphaInterpolation;
    /**
     * These are floats so that i / numVisiblePoints in draw is a float division; with the
     * defaults, k runs 0, 1/6, ..., 5/6.
     */
    private float numPoints;
    private float numVisiblePoints;
    private float radius;
    private float direction;

    /**
     * Default radius: 50 passed through PSAssets' scaleY, used by the two shorter constructors.
     */
    public static float radius() {
        return PSAssets.assets().scaleY(50f);
    }

    public LoadingWheel() {
        this(radius(),
                NUM_POINTS,
                NUM_VISIBLE_POINTS,
                SCALE_FIRST,
                SCALE_LAST,
                Interpolation.linear,
                ALPHA_FIRST,
                ALPHA_LAST,
                Interpolation.linear,
                DIRECTION,
                SPIN_DURATION,
                Interpolation.linear);
    }

    /**
     * Same defaults as the no-argument constructor, but with a point texture supplied by the
     * caller.
     */
    public LoadingWheel(TextureRegion point) {
        this(radius(),
                NUM_POINTS,
                NUM_VISIBLE_POINTS,
                point,
                SCALE_FIRST,
                SCALE_LAST,
                Interpolation.linear,
                ALPHA_FIRST,
                ALPHA_LAST,
                Interpolation.linear,
                DIRECTION,
                SPIN_DURATION,
                Interpolation.linear);
    }

    public LoadingWheel(float radius,
                        int numPoints,
                        int numVisiblePoints,
                        float scaleFirst,
                        float scaleLast,
                        Interpolation scaleInterpolation,
                        float alphaFirst,
                        float alphaLast,
                        Interpolation alphaInterpolation,
                        int direction,
                        float rotationDuration,
                        Interpolation rotationInterpolation) {
        // Fills in the shared loading point texture from PSAssets.
        this(radius,
                numPoints,
                numVisiblePoints,
                PSAssets.assets().common.loadingPoint.get(),
                scaleFirst,
                scaleLast,
                scaleInterpolation,
                alphaFirst,
                alphaLast,
                alphaInterpolation,
                direction,
                rotationDuration,
                rotationInterpolation);
    }

    public LoadingWheel(float radius,
                        int numPoints,
                        int numVisiblePoints,
                        TextureRegion point,
                        float scaleFirst,
                        float scaleLast,
                        Interpolation scaleInterpolation,
                        float alphaFirst,
                        float alphaLast,
                        Interpolation alphaInterpolation,
                        int direction,
                        float rotationDuration,
                        Interpolation rotationInterpolation) {
        this.point = point;
        this.numPoints = numPoints;
        this.numVisiblePoints = numVisiblePoints;
        this.scaleFirst = scaleFirst;
        this.scaleLast = scaleLast;
        this.scaleInterpolation = scaleInterpolation;
        this.alphaFirst = alphaFirst;
        this.alphaLast = alphaLast;
        this.alphaInterpolation = alphaInterpolation;
        this.radius = radius;

        // Adding one point texture to the diameter lets points centred on the circle stay inside
        // the bounds; e.g. radius 50 and a 20×20 point give 120×120.
        setSize(radius * 2f + point.getRegionWidth(), radius * 2f + point.getRegionHeight());
        // A centred origin makes the rotation turn about the middle of the wheel.
        setOrigin(getWidth() / 2f, getHeight() / 2f);

        // Reduces a non-zero direction to its sign, e.g. -3 becomes -1, so it can scale angles.
        this.direction = direction/Math.abs(direction);

        // Each cycle adds 2π to rotation over rotationDuration and repeats forever; draw treats
        // that value as radians, so one cycle is one full turn.
        addAction(Actions.forever(Actions.rotateBy(this.direction * 2f * PI, rotationDuration, rotationInterpolation)));
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // This copy of the batch tint is restored at the end, so actors drawn later are not left
        // with the points' alpha.
        Color backup = batch.getColor().cpy();
        float theta = 0f;
        // Points step against the spin direction so they trail behind point 0; with direction -1
        // and 8 points, each step is +π/4.
        float dTheta = -direction * 2f * PI / numPoints;
        Color color = batch.getColor(); color.a = alphaFirst;
        float ox = getX() + getWidth() / 2f;
        float oy = getY() + getHeight() / 2f;
        // Only numVisiblePoints of the numPoints slots are drawn, which leaves a gap in the ring;
        // the defaults draw 6 of 8.
        for (int i = 0 ; i < numVisiblePoints ; i++) {
            // k stays below 1, so the last point never reaches scaleLast or alphaLast: with the
            // defaults, point 5 has k 5/6, scale about 0.58 and alpha about 0.17.
            float k = i / numVisiblePoints;
            float scale = scaleInterpolation.apply(scaleFirst, scaleLast, k);
            color.a     = alphaInterpolation.apply(alphaFirst, alphaLast, k);

            float x = ox + radius * (float)Math.cos(getRotation() + theta);
            float y = oy + radius * (float)Math.sin(getRotation() + theta);
            float w = scale * point.getRegionWidth();
            float h = scale * point.getRegionHeight();

            batch.setColor(color);
            // The draw is offset by half the scaled size so that the point is centred on (x, y).
            batch.draw(point, x - w/2f, y - h/2f, w, h);

            theta = theta + dTheta;
        }
        batch.setColor(backup);
    }
}
