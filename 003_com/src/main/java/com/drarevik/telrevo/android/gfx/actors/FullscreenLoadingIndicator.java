/*
 * Dims the whole stage and shows a centered loading wheel until a Loading source reports ready,
 * then fades out over half a second and removes itself from the stage. The constructor attaches
 * the group to the stage, sizes it to the stage and centers the wheel, and act polls isReady every
 * frame.
 */
package com.drarevik.telrevo.android.gfx.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.android.gfx.utils.Geometry;

public class FullscreenLoadingIndicator extends Group {
    /**
     * An interface for getting the ready state.
     */
    public interface Loading {
        public boolean isReady();
    }

    private LoadingWheel wheel;
    private Drawable dim;
    private Loading loading;

    public FullscreenLoadingIndicator(final Loading loading, final Stage stage) {
        // Adding to the stage first makes getStage() non-null for the sizing below and for draw.
        stage.addActor(this);

        this.loading = loading;
        this.dim = PSAssets.assets().common.dialogDim.get();
        this.wheel = new LoadingWheel();
        new LoadingWheel();

        this.setSize(getStage().getWidth(), getStage().getHeight());

        addActor(wheel);
        Geometry.center(wheel);
    }

    @Override
    public void act(final float delta) {
        if (loading != null && loading.isReady()) {
            addAction(Actions.sequence(Actions.fadeOut(0.5f), Actions.removeActor()));
            // Clearing loading keeps the fade and removal from being queued again on later frames.
            loading = null;
        }

        super.act(delta);
    }

    @Override
    public void draw(final Batch batch, final float parentAlpha) {
        final Color backup = batch.getColor().cpy();
        // Black tint at 40% opacity, scaled by the group's alpha so the dim fades along with the
        // fade-out action.
        batch.setColor(0, 0, 0, 0.4f * parentAlpha * getColor().a);
        dim.draw(batch, 0, 0, getStage().getWidth(), getStage().getHeight());
        batch.setColor(backup);

        super.draw(batch, parentAlpha);
    }
}
