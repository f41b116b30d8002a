package com.drarevik.telrevo.android.gfx.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.drarevik.telrevo.android.gfx.assets.Loader;

/**
 * Actor that shows one TextureRegion at a time and advances to the next one every `delay` seconds
 * while a PlayAction is attached.
 */
public class FrameAnimation extends Actor {
    private static class PlayAction extends Action {
        private float t = 0; // time since last frame
        private FrameAnimation animation = null;

        @Override public void setActor(final Actor actor) {
            animation = (FrameAnimation) actor;
        }

        /**
         * Moves at most one frame per call. t is reset to 0, not reduced by delay, so a large
         * delta does not skip frames. Returning true removes the action once nextFrame reports the
         * end.
         */
        @Override public boolean act(final float delta) {
            t += delta;
            if (t >= animation.delay) {
                t = 0;
                if (!animation.nextFrame()) {
                    animation.finished();
                    return true;
                }
            }

            return false;
        }
    }

    public static class StartAction extends Action {
        @Override
        public boolean act(final float delta) {
            ((FrameAnimation) getActor()).start();
            return true;
        }
    }

    /**
     * Completes only when isAnimating is false, so in a sequence after StartAction it waits for
     * the end of playback.
     */
    public static class WaitFinishedAction extends Action {
        @Override
        public boolean act(final float delta) {
            return !((FrameAnimation) getActor()).isAnimating();
        }
    }

    /**
     * Calls each getter once, in order; the result has the same length as getters.
     */
    public static TextureRegion[] loadFrames(final Loader.Getter<TextureRegion>[] getters) {
        final TextureRegion frames[] = new TextureRegion[getters.length];

        for (int i = 0; i < getters.length; ++i) {
            frames[i] = getters[i].get();
        }
        return frames;
    }

    private float delay; // delay between frames (in seconds)
    private TextureRegion[] frames;
    protected int currentFrameIndex; // current frame of animation
    private int repeat;
    private TextureRegion currentFrame;

    private PlayAction playAction = null;

    private Runnable endCallback = null;

    public FrameAnimation(final TextureRegion frames[], final float delay, final int repeat) {
        this.frames = frames;
        this.repeat = repeat;
        this.delay = delay;
        // Starting at -1 lets the nextFrame call below move the index to 0 and show the first
        // frame.
        this.currentFrameIndex = -1;
        nextFrame();
    }

    /**
     * Starts the animation.
     */
    public void start() {
        // Only the most recently added PlayAction is kept here, and stop removes only that one.
        playAction = new PlayAction();
        addAction(playAction);
    }

    /**
     * Stops the animation.
     */
    public void stop() {
        removeAction(playAction);
        playAction = null;
    }

    /**
     * Resets to the first frame.
     */
    public void reset() {
        currentFrameIndex = 0;
        refreshFrame();
    }

    /**
     * True from start until stop is called or until PlayAction reaches the end and finished clears
     * it.
     */
    public boolean isAnimating() {
        return playAction != null;
    }

    public void onEnd(final Runnable callback) {
        endCallback = callback;
    }

    /**
     * Sets the size of the animation to its frame size.
     * @param frameIndex The frame to use for the reference size.
     */
    public void setSizeFromRegion(final int frameIndex) {
        setSize(frames[frameIndex].getRegionWidth(), frames[frameIndex].getRegionHeight());
    }

    public void refreshFrame() {
        if (this.frames != null) {
            // The modulo wraps the ever-growing index into the array; with 3 frames, index 4 shows
            // frame 1. With null frames the previous currentFrame stays.
            currentFrame = this.frames[currentFrameIndex % this.frames.length];
        }
    }

    public TextureRegion getCurrentFrame() {
        return currentFrame;
    }

    public void setCurrentFrame(final TextureRegion frame) {
        this.currentFrame = frame;
    }

    public void setFrames(final TextureRegion frames[]) {
        this.frames = frames;
        refreshFrame();
    }

    /**
     * Updates the animation to the next frame.
     * @return False if there is no next frame and the repeat count is non-zero, otherwise true.
     */
    protected boolean nextFrame() {
        boolean hasNext = true;
        // With repeat <= 0 this never ends. Otherwise it stops once the index reaches length
        // * repeat - 1; for 4 frames and repeat 1, indices 0 to 3 play and index 3 ends it.
        if (repeat > 0 && frames != null && currentFrameIndex >= ((long) frames.length * repeat - 1)) {
            hasNext = false;
        } else {
            ++currentFrameIndex;
            refreshFrame();
        }

        return hasNext;
    }

    private void finished() {
        // Cleared before the callback, so isAnimating is already false inside it and the callback
        // can call start again.
        playAction = null;

        if (endCallback != null) {
            endCallback.run();
        }
    }

    @Override
    public void draw(final Batch batch, final float parentAlpha) {
        // Copied because the returned Color may be the batch's own instance, which setColor
        // overwrites. Restoring it keeps this actor's tint off later draws.
        final Color backup = batch.getColor().cpy();
        final Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

        if (getCurrentFrame() != null) {
            batch.draw(
                    getCurrentFrame(),
                    getX(), getY(),
                    getOriginX(), getOriginY(),
                    getWidth(), getHeight(),
                    getScaleX(), getScaleY(),
                    getRotation());
        }
        batch.setColor(backup);
    }
}
