/*
 * Draws a wheel split into equal sectors, each tied to one of the given int values, that the user
 * can drag and then fling to spin. The nested gesture listener turns drags into direct rotation
 * capped by the maximum speed, and turns a fling into spin(). spin() converts the fling's speed
 * around the centre into degrees per second, works out how long friction takes to stop the wheel,
 * and adds constant-speed time so it comes to rest on a sector whose value equals the one passed
 * to setResult. SpinAction then drives the rotation each frame and clears the spinning flag that
 * blocks further drags and flings, so setResult has to be called before the fling.
 */
package com.drarevik.telrevo.android.gfx.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.drarevik.telrevo.utils.Logs;

import java.lang.reflect.Field;

public class Roulette extends Widget {
    private static final float EPSILON      = 0.0005f;
    private static final float RAD_TO_DEG   = 57.295776f;
    private final TextureRegion background;
    private final Vector2 center;
    /**
     * Angular width of one sector in degrees; with 8 values it is 45.
     */
    private final float sector;

    private float radius;
    /**
     * Deceleration in degrees per second squared; spin() flips its sign to match the spin
     * direction, and the flipped sign stays for later spins.
     */
    private float friction;
    private float maxRotSpeed;
    /**
     * Seconds the wheel turns at full speed before friction applies; this extra time is what
     * steers the stopping sector.
     */
    private float adjustmentTime;
    private float spinTime;
    private int resultValue = 0;
    private float initialRotSpeed = 0;
    private boolean spinning = false;

    private final int[] values;

    private final Logs.Log log = Logs.get(this);

    public Roulette(TextureRegion background, float maxRotSpeed, float friction, int ... values) {
        this.background  = background;

        // pack() sets the size from the background region, through getPrefWidth/getPrefHeight, so
        // center and radius below are taken from the image size.
        pack();

        setTouchable(Touchable.enabled);

        this.center = new Vector2(getWidth()/2, getHeight()/2);
        this.radius = getWidth()/2;
        this.maxRotSpeed = maxRotSpeed;
        this.friction = friction;
        this.sector = 360f/values.length;
        this.values = values;

        // The listener constructor resizes the fling velocity sampler to 10 samples.
        addListener(new Listener(10));
    }

    @Override public float getPrefWidth() {
        return background.getRegionWidth();
    }

    @Override public float getPrefHeight() {
        return background.getRegionHeight();
    }

    public void setResult(int value) {
        resultValue = value;
    }

    @Override public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        // Rotation is applied around the origin, which sizeChanged keeps at the widget's centre.
        batch.draw(background,
                getX(), getY(),
                getOriginX(), getOriginY(),
                getWidth(), getHeight(),
                getScaleX(), getScaleY(), getRotation());
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        setOrigin(getWidth()/2, getHeight()/2);
    }

    public void spin(Vector2 pos, float vx, float vy) {
        log.log("x:%s, y:%s, vx:%s, vy:%s", pos.x, pos.y, vx, vy);
        initialRotSpeed  = computeRotationSpeed(pos, vx, vy);
        // Clamps the magnitude to maxRotSpeed and keeps the direction.
        initialRotSpeed  = Math.signum(initialRotSpeed) * Math.min(Math.abs(initialRotSpeed), maxRotSpeed);
        // Makes friction share the sign of the speed, so spinTime = w0 / friction comes out
        // positive in either direction.
        if(friction * initialRotSpeed < 0) friction = -friction;
        // Example: w0 = 720 deg/s and friction 360 give a 2 s slowdown that covers (720 - 360 * 2
        // / 2) * 2 = 720 degrees.
        spinTime         = computeSpinTime();
        adjustmentTime   = computeAdjustmentTime(spinTime, initialRotSpeed);
        // This time multiplied by w0 is exactly 720 degrees in the direction of the spin, two whole
        // turns, so the stopping sector does not change.
        adjustmentTime  += 720f / Math.abs(initialRotSpeed);
        spinning = true;
        log.log("w0:%s, spinTime:%s, adjustment:%s", initialRotSpeed, spinTime, adjustmentTime);
        addAction(new SpinAction());
    }

    /**
     * prev and current vectors must be less than 180 deg apart
     * @param prev previous rot vector
     * @param current current rot vector
     * @return rotation vector from prev to current, in degrees
     */
    static public float getRotationOffset(Vector2 prev, Vector2 current) {
        float norms = current.len() * prev.len();
        // The sign of the 2D cross product gives the turn direction, positive for
        // counterclockwise; acos of the normalised dot product gives the unsigned angle.
        float sgn = Math.signum(prev.x * current.y - prev.y * current.x);
        double cos = (prev.dot(current)) / norms;
        // Without the clamp, a value just past ±1 would make acos return NaN.
        cos = Math.min(1, Math.max(-1, cos)); // rounding errors happen here
        return sgn * (float)Math.acos(cos) * RAD_TO_DEG;
    }

    private float getRotationOffsetAt(float elapsed) {
        // Uniform deceleration: w0 * t - friction * t² / 2. At t = spinTime this is w0² / (2 *
        // friction).
        return (initialRotSpeed - (friction * elapsed / 2)) * elapsed;
    }

    private int computeSpinNumSectors() {
        float start = getRotation();
        // Counts the sector boundaries crossed during the slowdown from the current rotation. For
        // example, start 30, offset 100 and 45° sectors give floor(130 / 45) - floor(30 / 45) = 2.
        return (int) Math.floor((start + getRotationOffsetAt(spinTime)) / sector) - (int) Math.floor(start / sector);
    }

    private float computeSpinTime() {
        return initialRotSpeed / friction;
    }

    /**
     * Runs in two phases: constant speed for adjustmentTime, then deceleration measured from the
     * end of that phase. It returns true once the deceleration has lasted spinTime.
     */
    private static class SpinAction extends Action {
        private Roulette roulette;
        private float initialRotation;
        private float elapsed = 0;
        private float adjustedRotation = 0;

        private void init() {
            this.roulette = ((Roulette)getActor());
            this.initialRotation = roulette.getRotation();
        }

        @Override
        public boolean act(float delta) {
            // The actor is only available after the action is attached, so the fields are read
            // lazily on the first frame.
            if(roulette == null) init();

            if(elapsed <= roulette.adjustmentTime) {
                elapsed += delta;
                adjustedRotation = initialRotation + elapsed*roulette.initialRotSpeed;
                roulette.setRotation(adjustedRotation);
            } else {
                // rest is the time spent in the deceleration phase including this frame's delta.
                float rest = elapsed + delta - roulette.adjustmentTime;
                if(delta > rest) {
                    float delta2 = delta - rest;
                    if(act(delta2)) return true;
                    elapsed -= delta2;
                }
                elapsed += delta;
                // The final rotation is the start, plus the full-speed arc, plus the decelerating
                // arc for rest seconds.
                roulette.setRotation(initialRotation + roulette.initialRotSpeed*roulette.adjustmentTime
                        + roulette.getRotationOffsetAt(rest));
            }

            if(elapsed - roulette.adjustmentTime >= roulette.spinTime) {
                roulette.spinning = false;
                roulette.log.log("current sector: %s", roulette.getSectorAtRotation(roulette.getRotation()));
                return true;
            }
            return false;
        }
    }

    private int getSectorAtRotation(float rotation) {
        // Adding 360 makes negative rotations positive; the modulo on the sector index wraps
        // values past 360. For example, -30 with 8 values gives 330 / 45 = 7.33, so sector 7.
        float rot = rotation % 360f + 360f;
        return (int)(rot / sector) % values.length;
    }

    private float computeSectorFactor(float rotation) {
        // Fraction of the way through the current sector. For example, rotation -30 with 45°
        // sectors gives 330 % 45 = 15, so 0.33.
        return ((rotation % 360f + 360f) % 360f % sector / sector);
    }

    private float computeRotationSpeed(Vector2 pos, float vx, float vy) {
        // The touch vector turned 90° counterclockwise and normalised is the tangent direction.
        // Its dot product with the fling velocity is the speed around the centre in px/s; dividing
        // by the radius gives rad/s, and RAD_TO_DEG converts that to deg/s.
        return RAD_TO_DEG * pos.rotate90(1).nor().dot(vx, vy) / radius;
    }

    /**
     * Starting at the natural sector count, steps one sector at a time in the spin direction,
     * through at most values.length candidates, and returns the first offset whose sector value
     * equals resultValue. It returns the natural count if none matches.
     */
    private int forceSpinSectorsToResult(int numSectors) {
        int current = getSectorAtRotation(getRotation());
        int forward = numSectors;
        int incr = initialRotSpeed < 0 ? -1 : 1;
        for(int i = 0; i < values.length; i++, forward += incr) {
            if(resultValue == getVal(current+forward)) return forward;
        }
        return numSectors;
    }

    private float computeAdjustmentTime(float spinTime, float initialRotSpeed) {
        float spinRotation = getRotationOffsetAt(spinTime);
        float forcedRotation = getRotation() + spinRotation; // spin with no adjustment
        int naturalNumSectors = computeSpinNumSectors();
        float adjustment = 0;

        // shift the ending away from a sector boundary
        float sectorFactor = computeSectorFactor(forcedRotation);
        // Moving a quarter sector takes the wheel off a boundary zone: the first 10% or the last
        // 15% of a sector.
        float desp = sector * .25f;
        if (sectorFactor < 0.1f) {
            adjustment += desp / initialRotSpeed;
            forcedRotation += Math.signum(initialRotSpeed) * desp;
            log.log("#### sectorFactor: %s, adjustment(-): %s", sectorFactor, adjustment);
        } else if (sectorFactor > 0.85f) {
            adjustment -= desp / initialRotSpeed;
            forcedRotation -= Math.signum(initialRotSpeed) * desp;
            log.log("#### sectorFactor: %s, adjustment(+): %s", sectorFactor, adjustment);
        } else {
            log.log("%%%%%% sectorFactor: %s", sectorFactor);
        }
        // modify the adjustment time to stop in the right sectors
        int forcedNumSectors = forceSpinSectorsToResult(naturalNumSectors);
        // Each extra sector costs sector / w0 seconds at full speed; this term is positive because
        // the sector difference has the sign of w0.
        adjustment += (forcedNumSectors - naturalNumSectors) * sector / initialRotSpeed;

        if(naturalNumSectors != forcedNumSectors) log.log("adjusted %s -> %s", spinRotation, forcedRotation);

        return adjustment;
    }

    private int getVal(int index) {
        while(index < 0) index += values.length;
        return values[index % values.length];
    }

    private class Listener extends ActorGestureListener {
        Vector2 prevTouch;
        Vector2 currentTouch;
        long prevTime;

        /**
         * Uses reflection on libGDX's gesture detector to replace the velocity tracker's sample
         * buffers with arrays of velocitySampleSize, so fling velocity is averaged over that many
         * samples. If a field or class is not found, the exception is printed and the default
         * tracker stays in place.
         */
        private Listener(int velocitySampleSize) {
            try {
                Field detector = ActorGestureListener.class.getDeclaredField("detector");
                detector.setAccessible(true);

                Field tracker = GestureDetector.class.getDeclaredField("tracker");
                tracker.setAccessible(true);

                Class<?> velocityTrackerClass = Class.forName("com.badlogic.gdx.input.GestureDetector$VelocityTracker");

                Field sampleSize = velocityTrackerClass.getDeclaredField("sampleSize");
                Field meanX = velocityTrackerClass.getDeclaredField("meanX");
                Field meanY = velocityTrackerClass.getDeclaredField("meanY");
                Field meanTime = velocityTrackerClass.getDeclaredField("meanTime");

                sampleSize.setAccessible(true);
                meanX.setAccessible(true);
                meanY.setAccessible(true);
                meanTime.setAccessible(true);

                Object velocityTracker = tracker.get(detector.get(this));
                sampleSize.set(velocityTracker, velocitySampleSize);
                meanX.set(velocityTracker, new float[velocitySampleSize]);
                meanY.set(velocityTracker, new float[velocitySampleSize]);
                meanTime.set(velocityTracker, new long[velocitySampleSize]);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean handle(Event e) {
            if(e instanceof InputEvent) {
                InputEvent ie = (InputEvent) e;

                if (currentTouch == null) { // init
                    prevTouch = new Vector2();
                    currentTouch = new Vector2();
                    // On the first event, center is converted from local to stage coordinates so
                    // it can be subtracted from stage touch positions.
                    localToStageCoordinates(center);
                }

                // discrete update of rotation
                switch (ie.getType()) {
                case touchDown:
                    prevTime = System.currentTimeMillis();
                    currentTouch.set(ie.getStageX(), ie.getStageY());
                    // Stores the touch as a vector from the wheel centre; drag rotation is the
                    // angle between consecutive such vectors.
                    currentTouch.sub(center);
                    break;
                case touchDragged:
                    if (!spinning) {
                        long currentTime = System.currentTimeMillis();
                        prevTouch.set(currentTouch);
                        currentTouch.set(ie.getStageX(), ie.getStageY());
                        currentTouch.sub(center);

                        // limit rotation according to max rotation speed
                        float rot = getRotationOffset(prevTouch, currentTouch);
                        // The cap is the maximum speed times the elapsed seconds; for example, 720
                        // deg/s over 50 ms allows 36 degrees.
                        float max = maxRotSpeed * (currentTime - prevTime) / 1000f;

                        rotateBy(Math.signum(rot) * Math.min(Math.abs(rot), max));
                        prevTime = currentTime;
                    }
                }
            }
            return super.handle(e);
        }

        public void fling(InputEvent event, float vx, float vy, int button) {
            // currentTouch is the last touch position relative to the centre, which spin() needs
            // to work out the direction of travel around the wheel.
            if (!spinning) spin(currentTouch, vx, vy);
        }
    }
}
