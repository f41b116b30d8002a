/*
 * Extends BaseDialog with a close button that lives beside the dialog in the same parent group
 * rather than inside it. attach adds both actors to the group. act moves the button every frame to
 * the stored offset from the dialog and keeps it just below or just above the dialog in z-order.
 * hit treats the button's area as part of the dialog, and close fades out and removes the button
 * along with the dialog.
 */
package com.drarevik.telrevo.android.gfx.dialogs;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.drarevik.telrevo.android.gfx.PSApplication;
import com.drarevik.telrevo.android.gfx.assets.Loader;

/**
 * Dialog with a separate close button that is added to the same group as the dialog.
 * The button is placed with an offset of closeX and closeY from the dialog's bottom left corner.
 */
public class BaseClosableDialog extends BaseDialog {
    private final Button closeButton;
    private float closeX;
    private float closeY;
    /**
     * When true, the close button is kept below the dialog in z-order; otherwise it is kept above
     * it.
     */
    private boolean closeButtonBelow;
    private Runnable userCloseCallback;
    /**
     * Has no initializer, so the true value set through setModal by BaseDialog's constructor is
     * kept.
     */
    private boolean isModal;

    public BaseClosableDialog(boolean closeButtonBelow,
                              Loader.Getter<Drawable> background,
                              Loader.Getter<Drawable> stageBackground,
                              Loader.Getter<Button.ButtonStyle> closeStyle,
                              float closeX, float closeY) {
        this(closeButtonBelow, background, stageBackground, closeStyle, 0, 0, 0, 0, closeX, closeY);
    }

    public BaseClosableDialog(boolean closeButtonBelow,
                              Loader.Getter<Drawable> background,
                              Loader.Getter<Drawable> stageBackground,
                              Loader.Getter<Button.ButtonStyle> closeStyle,
                              float padLeft, float padRight, float padTop, float padBottom,
                              float closeX, float closeY) {
        super(background, stageBackground, padLeft, padRight, padTop, padBottom);
        this.closeX = closeX;
        this.closeY = closeY;

        closeButton = new Button(closeStyle.get());
        this.closeButtonBelow = closeButtonBelow;
        closeButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (userCloseCallback != null) {
                    userCloseCallback.run();
                }
                close();
            }
        });
    }

    @Override
    public Popup attach(Group group) {
        // Starts fully transparent for show's fade in. Both actors are detached first, so
        // reattaching never leaves the pair split across two groups. The button is re-enabled
        // because close disables it.
        getColor().a = 0;
        remove();
        closeButton.remove();
        closeButton.setDisabled(false);
        group.addActor(this);
        group.addActor(closeButton);
        PSApplication.getInstance().getScreenManager().registerAttachedDialog(this);
        return this;
    }

    @Override
    public Popup show() {
        super.show();
        // Raises the dialog over its siblings; the next act then places the button below or above
        // it again.
        toFront();
        return this;
    }

    @Override
    public void close() {
        // Disabling the button stops a second tap from rerunning the user callback during the
        // fade. The button removes itself after fading, while super.close handles the dialog.
        closeButton.setDisabled(true);
        closeButton.addAction(Actions.sequence(
                Actions.fadeOut(getFadeDuration()),
                Actions.removeActor()
        ));
        super.close();
    }

    /**
     * Each time the user actively closes the dialog with the close button (not via calling the close()
     * method), it will trigger userCloseCallback (if it is not null).
     */
    public BaseClosableDialog onUserClose(Runnable userCloseCallback) {
        this.userCloseCallback = userCloseCallback;
        return this;
    }

    protected float getCloseButtonWidth() {
        return closeButton.getWidth();
    }

    protected float getCloseButtonHeight() {
        return closeButton.getHeight();
    }

    protected void setCloseButtonPosition(float x, float y) {
        // The offsets are added to the dialog's position in the parent group: a dialog at (100,
        // 200) with offsets (300, 400) puts the button at (400, 600).
        closeButton.setX(getX() + x);
        closeButton.setY(getY() + y);
    }

    protected void repositionCloseButton() {
        setCloseButtonPosition(closeX, closeY);
    }

    private void updateCloseButton() {
        repositionCloseButton();
        int zIndex = getZIndex();
        // Only moves the button when it is on the wrong side. Example: dialog at index 2, button
        // at 5, closeButtonBelow true; setZIndex(2) inserts the button at 2 and pushes the dialog
        // to 3. When the button should be above, it goes to the dialog's index plus one.
        if ((closeButton.getZIndex() < zIndex) != closeButtonBelow) {
            closeButton.setZIndex(zIndex + (closeButtonBelow ? 0 : 1));
        }
    }

    /**
     * Overridden method needed to handle close button like part of dialog.
     */
    @Override
    public Actor hit(float x, float y, boolean touchable) {
        // Dialog-local x and y are shifted by the dialog's position into parent coordinates, which
        // is where the sibling button's bounds are measured.
        Rectangle r = new Rectangle(closeButton.getX(), closeButton.getY(), closeButton.getWidth(), closeButton.getHeight());
        return r.contains(getX() + x, getY() + y) ? closeButton : super.hit(x, y, touchable);
    }


    /**
     * Overridden method to make modal flag working.
     */
    @Override
    public boolean isModal() {
        return isModal;
    }

    @Override
    public void setModal(boolean isModal) {
        this.isModal = isModal;
        // Passes the flag on so that BaseDialog's hit and background drawing see it too.
        super.setModal(isModal);
    }

    @Override
    public void act(float delta) {
        if (getStage() != null) {
            // Attached to a stage.
            updateCloseButton();
        }

        super.act(delta);
    }
}
