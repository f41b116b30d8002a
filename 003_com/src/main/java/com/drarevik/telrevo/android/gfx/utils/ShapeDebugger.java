/*
 * Draws debug shapes over a scene2d stage with one shared ShapeRenderer. A caller subclasses
 * DebugBatch and passes it to debug, which pauses the sprite batch, opens the renderer in the
 * requested shape type, lets the DebugBatch draw through its helper methods, and then closes the
 * renderer and resumes the batch. The static methods go through a lazily created singleton, and
 * dispose clears that singleton so the next call builds a fresh one.
 */
package com.drarevik.telrevo.android.gfx.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Disposable;

public class ShapeDebugger implements Disposable {
    /**
     * Created on the first static call; any Stage passed on later calls is ignored while this
     * instance exists.
     */
    private static ShapeDebugger instance;
    private ShapeRenderer renderer;
    private Stage stage;

    public ShapeDebugger(Stage stage) {
        renderer = new ShapeRenderer();
        this.stage = stage;
    }

    public static ShapeDebugger get(Stage stage) {
        if(instance == null) {
            instance = new ShapeDebugger(stage);
        }
        return instance;
    }

    public static void debug(Stage stage, Batch batch, DebugBatch action) {
        get(stage).debug(batch, action);
    }

    public static void debug(Stage stage, Batch batch, ShapeRenderer.ShapeType shapeType, DebugBatch action) {
        get(stage).debug(shapeType, batch, action);
    }


    /**
     * Releases the renderer if dispose was never called; the null check avoids disposing it twice.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (renderer != null) {
            dispose();
        }
    }

    /**
     * After this the instance cannot draw again, because renderer is null; clearing instance makes
     * the static methods create a new one.
     */
    @Override
    public void dispose() {
        renderer.dispose();
        renderer = null;
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Copies the batch matrices on every call because the stage camera may have moved since the
     * last frame.
     */
    private ShapeRenderer getRenderer() {
        // always draw with the current camera
        renderer.setProjectionMatrix(stage.getBatch().getProjectionMatrix());
        renderer.setTransformMatrix(stage.getBatch().getTransformMatrix());
        return renderer;
    }

    public void debug(Batch batch, DebugBatch action) {
        debug(ShapeRenderer.ShapeType.Line, batch, action);
    }

    /**
     * Ends the batch first because a SpriteBatch and a ShapeRenderer cannot both be drawing at
     * once. The finally block ends the renderer even when the drawing code throws, but in that
     * case the batch is not begun again.
     */
    public synchronized void debug(ShapeRenderer.ShapeType shapeType, Batch batch, DebugBatch action) {
        if (batch != null) {
            batch.end();
        }
        ShapeRenderer renderer = getRenderer();
        // Resets the copied transform to identity, so shapes use only the stage projection and are
        // given in stage coordinates.
        renderer.getTransformMatrix().idt();
        renderer.begin(shapeType);
        try {
            action.exec(renderer);
        } finally {
            renderer.end();
        }
        if (batch != null) {
            batch.begin();
        }
    }



    /**
     * The renderer is set only while exec runs, so the drawing methods throw NullPointerException
     * if called outside debug.
     */
    public static abstract class DebugBatch implements Runnable {
        /**
         * One scratch vector shared by all instances, used for the coordinate conversions in the
         * draw methods.
         */
        private static Vector2 tmp = new Vector2();
        private ShapeRenderer renderer;
        private float offX = 0, offY = 0;

        private synchronized void exec(ShapeRenderer renderer) {
            this.renderer = renderer;
            run();
            this.renderer = null;
        }

        /**
         * The offset is added to every rect call until it is changed; it is kept across calls to
         * debug.
         */
        public void setDrawingOffset(float x, float y) {
            this.offX = x;
            this.offY = y;
        }

        public Color getColor() {
            return renderer.getColor();
        }

        public void setColor(float r, float g, float b, float a) {
            renderer.setColor(r,g,b,a);
        }

        public void setColor(Color color) {
            renderer.setColor(color);
        }

        public void rect(float x, float y, float w, float h) {
            renderer.rect(offX + x, offY + y, w, h);
        }

        /**
         * Converts the actor's position, which is in parent coordinates, to stage coordinates, so
         * the actor must have a parent.
         */
        public void draw(Actor toDraw) {
            tmp.set(toDraw.getX(), toDraw.getY());
            toDraw.getParent().localToStageCoordinates(tmp);
            rect(tmp.x, tmp.y, toDraw.getWidth(), toDraw.getHeight());
        }

        public void draw(Actor parent, Rectangle rect) {
            tmp.set(rect.x, rect.y);
            parent.localToStageCoordinates(tmp);
            rect(tmp.x, tmp.y, rect.width, rect.height);
        }

        public void draw(Rectangle rect) {
            rect(rect.x, rect.y, rect.width, rect.height);
        }

        public void draw(Geometry.Bounds rect) {
            rect(rect.pos.x, rect.pos.y, rect.size.width, rect.size.height);
        }

        public void draw(Object o, float x, float y, float w, float h) {
            rect(x,y,w,h);
        }
    }
}
