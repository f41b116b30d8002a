/*
 * Base for scene2d screens. Each screen owns a Stage with a ScreenViewport; the constructor sizes
 * it from the current window and then lets the subclass load its assets. show fades the stage in
 * and then reports the screen to the application. hide removes input, pauses the client and fades
 * out, and tells the screen manager only once the fade ends. Subclasses wire and unwire the client
 * through setupClient and cleanClient, which run from beforeShow and beforeHide, and release their
 * assets in disposeAssets. The dialog queries inspect the dialogs the screen manager has attached
 * to this stage.
 */
package com.drarevik.telrevo.android.gfx.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.drarevik.telrevo.android.gfx.Config;
import com.drarevik.telrevo.android.gfx.ConnectionState;
import com.drarevik.telrevo.android.gfx.ExternalActionListener;
import com.drarevik.telrevo.android.gfx.PSApplication;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.android.gfx.assets.ScreenSettings;
import com.drarevik.telrevo.android.gfx.dialogs.BaseDialog;
import com.drarevik.telrevo.android.gfx.dialogs.CreateGameDialog;
import com.drarevik.telrevo.android.gfx.dialogs.CurrencyStorePopup;
import com.drarevik.telrevo.android.gfx.dialogs.FullScreenDialog;
import com.drarevik.telrevo.android.gfx.dialogs.LoginDialog;
import com.drarevik.telrevo.android.gfx.dialogs.SignUpDialog;
import com.drarevik.telrevo.clients.RankingClient;
import com.drarevik.telrevo.utils.Logs;

import java.util.Set;

public abstract class BaseScreen<ClientType extends RankingClient> {
    private final Logs.Log log = Logs.get(this);

    private final Stage stage = new Stage(new ScreenViewport());
    protected ExternalActionListener externalActionListener;
    /**
     * Kept as fields so every show and hide sequence reuses one Runnable instance; each one only
     * runs once its fade action has completed.
     */
    private Runnable afterShow = new Runnable() {
        @Override
        public void run() {
            afterShow();
        }
    };
    private Runnable notifyScreenManager = new Runnable() {
        @Override
        public void run() {
            getApplication().getScreenManager().screenHidden();
        }
    };
    /**
     * Pause between the instant drop to zero alpha and the start of the fade-in; zero starts the
     * fade straight away.
     */
    private static final float TRANSITION_DELAY = 0;
    private static final float TRANSITION_TIME = 1.5f;

    public BaseScreen() {
        // Both calls run before any subclass field initialiser or constructor body, so resize and
        // loadAssets must not depend on subclass fields.
        resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        loadAssets();
    }

    protected abstract void loadAssets();

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        log(Logs.Level.VERBOSE, "%s finalized", getClass().getSimpleName());
    }

    protected void log(String fmt, Object... args) {
        log(Logs.Level.DBG, fmt, args);
    }

    protected void log(Logs.Level level, String fmt, Object... args) {
        log.log(level, fmt, args);
    }

    public PSApplication<ClientType> getApplication() {
        return PSApplication.getInstance();
    }

    public ClientType getClient() {
        return getApplication().getClient();
    }

    public Stage getStage() {
        return stage;
    }

    public ExternalActionListener getExternalActionListener() {
        return externalActionListener;
    }

    /**
     * The instanceof tests also match subclasses of these three dialog types; an empty attached
     * set gives false.
     */
    public boolean isImportantDialogOpen() {
        for (BaseDialog dialog : getApplication().getScreenManager().getAttachedDialogs(this.getStage())) {
            if (dialog instanceof FullScreenDialog
                    || dialog instanceof CreateGameDialog
                    || dialog instanceof CurrencyStorePopup) {
                return true;
            }
        }
        return false;
    }

    public boolean isFullScreenDialogOpen() {
        for (BaseDialog dialog : getApplication().getScreenManager().getAttachedDialogs(this.getStage())) {
            if (dialog instanceof FullScreenDialog) {
                return true;
            }
        }
        return false;
    }

    public boolean isLoginScreenDialogOpen() {
        for (BaseDialog dialog : getApplication().getScreenManager().getAttachedDialogs(this.getStage())) {
            if (dialog instanceof LoginDialog
                    || dialog instanceof SignUpDialog) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns whichever dialog the set yields first, so with several dialogs the choice follows
     * the set's iteration order; null when none is attached.
     */
    public BaseDialog getBaseDialog() {
        for (BaseDialog dialog : getApplication().getScreenManager().getAttachedDialogs(this.getStage())) {
            return dialog;
        }
        return null;
    }

    public FullScreenDialog getFullScreenDialog() {
        for (BaseDialog dialog : getApplication().getScreenManager().getAttachedDialogs(this.getStage())) {
            if (dialog instanceof FullScreenDialog) {
                return (FullScreenDialog) dialog;
            }
        }
        return null;
    }

    /**
     * Actions run in act, so the show and hide fades, together with their afterShow and
     * screenHidden callbacks, only advance while this method is called each frame.
     */
    public void render(float delta) {
        try {
            // Any Throwable, Errors included, ends the process with status 1 rather than
            // propagating to the caller.
            getStage().act(delta);
            getStage().draw();
        } catch (Throwable t) {
            // Print the whole cause chain, then terminate
            do {
                System.err.println(t.toString());
                for (StackTraceElement elt : t.getStackTrace()) {
                    System.err.println(elt);
                }
                t = t.getCause();
            } while(t != null);
            System.exit(1);
        }
        // Debug outlines (drawn by the stage from the next frame on) only in non-release builds.
        if (!Config.RELEASE) {
            getStage().setDebugAll(true);
        }
    }

    public void resize(int screenWidth, int screenHeight) {
        float width, height;
        // The cast gives float division; for example 1080x1920 gives 0.5625 rather than 0.
        float screenRatio = (float) screenWidth / screenHeight;
        ScreenSettings screenSettings = PSAssets.assets().screenSettings;
        // Keep the configured virtual size on the constraining axis and extend the other one
        if (screenRatio < screenSettings.ratio) {
            width = screenSettings.width;
            height = screenSettings.width / screenRatio;
        } else {
            width = screenSettings.height * screenRatio;
            height = screenSettings.height;
        }
        log(Logs.Level.MSG, "Screen size: %dx%d", screenWidth, screenHeight);
        log(Logs.Level.MSG, "Viewport size: %fx%f", width, height);
        ((ScreenViewport)getStage().getViewport()).setUnitsPerPixel(Math.max(width / screenWidth, height / screenHeight));
        // The true argument centres the camera on the new viewport.
        getStage().getViewport().update(screenWidth, screenHeight, true);
        // Sizes the root to the extended virtual area so actors laid out against it use the full
        // size.
        getStage().getRoot().setSize(width, height);
    }

    public void resume() {
    }

    public void pause() {
    }

    /**
     * beforeShow runs synchronously, so handlers and input are in place before the fade begins.
     * The sequence sets alpha to 0 at once, waits, fades to 1 over 1.5 s, and then runs afterShow.
     */
    public void show() {
        beforeShow();
        getStage().addAction(Actions.sequence(Actions.alpha(0), Actions.delay(TRANSITION_DELAY),
                Actions.alpha(1, TRANSITION_TIME), Actions.run(afterShow)));
    }

    public void hide() {
        beforeHide();
        // Input is already cleared before the fade, so the screen takes no touches while it
        // disappears. screenHidden follows only after the full 1.5 s fade.
        getStage().addAction(Actions.sequence(Actions.alpha(0, TRANSITION_TIME), Actions.run(notifyScreenManager)));
    }

    /**
     * Order of teardown: attached dialogs first, then the returned set is emptied, then subclass
     * assets, and the stage last.
     */
    public void dispose() {
        Set<BaseDialog> attachedDialogs = getApplication().getScreenManager().getAttachedDialogs(this.getStage());
        for (BaseDialog dialog : attachedDialogs) {
            log(Logs.Level.MSG, "Disposing dialog: %s", dialog);
            dialog.dispose();
        }
        attachedDialogs.clear();
        disposeAssets();
        getStage().dispose();
    }

    protected abstract void disposeAssets();

    /**
     * Does nothing by default; subclasses override it to react to connection changes.
     */
    public void onClientStateChanged(ConnectionState lastState, ConnectionState newState) {
    }

    protected void beforeShow() {
        setupClient();
        getApplication().getScreenManager().setInputProcessor(getStage());
    }

    protected void afterShow() {
        getApplication().onScreenShown(this);
    }

    /**
     * Input is cleared first. The client is paused only when one exists, and cleanClient is then
     * called whether or not it does.
     */
    protected void beforeHide() {
        getApplication().getScreenManager().clearInputProcessor();
        if (getClient() != null) {
            getClient().pause();
        }
        cleanClient();
    }

    public void afterHide() {
    }

    protected abstract void setupClient();

    protected abstract void cleanClient();
}
