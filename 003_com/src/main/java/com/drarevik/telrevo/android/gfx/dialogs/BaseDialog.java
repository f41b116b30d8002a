/*
 * Base Table for popups. It starts transparent, fades in on show and out on close, and runs
 * overridable hooks around both steps (beforeShow, afterShow, beforeClose, afterClose) that also
 * track the open flag. attach puts it in a group and registers it with the screen manager.
 * afterClose runs the close callback, unregisters the dialog, removes it and disposes it.
 * Subclasses opt in through needsLoadAssets to a blocking asset update at construction and to
 * disposing registered Disposables.
 */
package com.drarevik.telrevo.android.gfx.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Disposable;
import com.drarevik.telrevo.android.gfx.PSApplication;
import com.drarevik.telrevo.android.gfx.assets.Loader;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.utils.Logs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.Callable;

/**
 * Base class for custom dialogs.
 * Handles modality, an optional stage background, fade in / fade out,
 * registration with the screen manager and disposal of registered resources.
 */
public class BaseDialog extends Table implements Popup {
    private final Logs.Log log = Logs.get(this);

    private Runnable closeCallback = null;
    private boolean modal = false;
    private boolean open = false;
    private Drawable stageBackground;
    /**
     * Created lazily by disposeLater; dispose only walks it when needsLoadAssets returns true.
     */
    private Collection<Disposable> toDispose;

    /**
     * Applied as table padding on every pack(), so padding set between packs through the Table pad
     * methods is replaced by these values.
     */
    float padLeft;
    float padRight;
    float padTop;
    float padBottom;

    public BaseDialog(Loader.Getter<Drawable> background, Loader.Getter<Drawable> stageBackground, float padLeft, float padRight, float padTop, float padBottom) {
        // Runs from the constructor, before subclass fields are initialized, so overrides of
        // needsLoadAssets and prepareLoadAssets must not rely on them.
        loadAssets();
        if (background != null) {
            setBackground(background.get());
        }
        if (stageBackground != null) {
            this.stageBackground = stageBackground.get();
        }
        this.padLeft = padLeft;
        this.padRight = padRight;
        this.padTop = padTop;
        this.padBottom = padBottom;
        setModal(true);
        // Fully transparent until show() fades it in.
        getColor().a = 0;
    }

    public BaseDialog(Loader.Getter<Drawable> background, Loader.Getter<Drawable> stageBackground) {
        this(background, stageBackground, 0, 0, 0, 0);
    }

    protected boolean needsLoadAssets() {
        return false;
    }

    protected void prepareLoadAssets() {
    }

    protected void prepareUnloadAssets() {
    }

    private void loadAssets() {
        if (needsLoadAssets()) {
            prepareLoadAssets();

            PSApplication.getInstance().getThreadHelper()
                    .callOnRenderingThread(new Callable<Object>() {
                        @Override
                        public Object call() {
                            // Asks the thread helper to run the asset manager's blockingUpdate on
                            // the rendering thread, after prepareLoadAssets has run.
                            PSAssets.assets().blockingUpdate();
                            return null;
                        }
                    });
        }
    }

    public void dispose() {
        // Gated by needsLoadAssets in the same way as loading, so a dialog that returns false
        // releases neither its assets nor its disposeLater list here.
        if (needsLoadAssets()) {
            prepareUnloadAssets();
            if (toDispose != null) {
                for (Disposable disposable : toDispose) {
                    disposable.dispose();
                }
            }
        }
    }

    protected synchronized void disposeLater(Disposable disposable) {
        // Synchronized so that concurrent registrations share one lazily created list.
        if (toDispose == null) {
            toDispose = new ArrayList<>(1);
        }
        toDispose.add(disposable);
    }

    /**
     * Fade in / fade out duration, shared by every BaseDialog (scene2d's old default was 0.4 s).
     */
    private static float fadeDuration = 0.4f;

    public static float getFadeDuration() {
        return fadeDuration;
    }

    public static void setFadeDuration(float d) {
        fadeDuration = d;
    }

    /**
     * Log some information.
     */
    protected void log(String fmt, Object... args) {
        log(Logs.Level.DBG, fmt, args);
    }

    protected void log(Logs.Level level, String fmt, Object... args) {
        log.log(level, fmt, args);
    }

    /**
     * Gets if the dialog is modal, and so blocks input events from going to actors below it.
     */
    public boolean isModal() {
        return modal;
    }

    /**
     * Sets whether this dialog is modal, so that input events do not fall through to actors below it.
     */
    public void setModal(boolean modal) {
        this.modal = modal;
    }

    public void setStageBackground(Loader.Getter<Drawable> stageBackgroundGetter) {
        if (stageBackgroundGetter != null) {
            this.stageBackground = stageBackgroundGetter.get();
        } else {
            this.stageBackground = null;
        }
    }

    @Override
    public Popup attach(Group group) {
        group.addActor(this);
        PSApplication.getInstance().getScreenManager().registerAttachedDialog(this);
        return this;
    }

    @Override
    public boolean isOpen() {
        return open;
    }

    @Override
    public boolean isOpeningOrClosing() {
        // True while the dialog is attached but not open (fading in, or closing after
        // beforeClose), or open but detached. A fully shown dialog and a fully removed one both
        // give false.
        return isOpen() == (getStage() == null);
    }


    @Override
    public Popup show() {
        beforeShow();
        // The dialog must already be on a stage through attach. Keyboard and scroll focus move to
        // it before the fade starts.
        getStage().setKeyboardFocus(this);
        getStage().setScrollFocus(this);
        addAction(
                Actions.sequence(
                        Actions.fadeIn(getFadeDuration()),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                afterShow();
                            }
                        })
                )
        );
        return this;
    }

    @Override
    public Popup showCentered() {
        validate();
        // Validates first so that getWidth and getHeight reflect the laid-out size; a parent is
        // required. Example: a dialog 400 wide in a parent 1000 wide gets x = 300.
        setPosition((getParent().getWidth() - getWidth()) / 2, (getParent().getHeight() - getHeight()) / 2);
        return show();
    }

    @Override
    public void close() {
        beforeClose();
        // Touch is disabled at once so the fading dialog takes no more input; afterClose only runs
        // when the fade ends.
        setTouchable(Touchable.disabled);
        addAction(Actions.sequence(
                Actions.fadeOut(getFadeDuration()),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        afterClose();
                    }
                })
        ));
    }

    /**
     * Closes the dialog immediately, without the fade out animation.
     */
    protected void closeImmediately() {
        beforeClose();
        setTouchable(Touchable.disabled);
        afterClose();
    }

    /**
     * Sets the callback run when the dialog closes, replacing any previous one.
     */
    @Override
    public Popup onClose(Runnable closeCallback) {
        this.closeCallback = closeCallback;
        return this;
    }

    public void clearCloseCallback() {
        closeCallback = null;
    }

    protected void beforeShow() {
    }

    protected void afterShow() {
        open = true;
    }

    protected void beforeClose() {
        open = false;
    }

    protected void afterClose() {
        // The callback runs before the dialog is unregistered, removed and disposed, so it can
        // still read the dialog's state and parent.
        if (closeCallback != null) {
            closeCallback.run();
        }
        PSApplication.getInstance().getScreenManager().unregisterAttachedDialog(this);
        remove();
        dispose();
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        Actor a = super.hit(x, y, touchable);
        // For a modal dialog, any point that no child or the table itself takes still returns the
        // dialog, so touches anywhere never reach the actors below.
        return (a != null || !modal) ? a : this;
    }

    @Override
    protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
        Stage stage = getStage();
        if (stage != null && this.isModal() && stageBackground != null) {
            Color color = getColor();
            // Tinted by the dialog's alpha so the backdrop fades along with it.
            batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
            // Converts the stage corners to local coordinates and adds the dialog's position. With
            // the parent at the stage origin, this draws from (0, 0) with the stage's width and
            // height, covering the whole stage.
            Vector2 position = stageToLocalCoordinates(new Vector2(0, 0));
            Vector2 dimension = stageToLocalCoordinates(new Vector2(stage.getWidth(), stage.getHeight()));
            stageBackground.draw(batch, position.x + getX(), position.y + getY(), dimension.x + getX(), dimension.y + getY());
        }
        super.drawBackground(batch, parentAlpha, x, y);
    }

    @Override
    public void pack() {
        // Re-applies the stored padding before layout so that pack measures it.
        pad();
        super.pack();
    }

    private void pad() {
        padLeft(padLeft);
        padRight(padRight);
        padTop(padTop);
        padBottom(padBottom);
    }
}
