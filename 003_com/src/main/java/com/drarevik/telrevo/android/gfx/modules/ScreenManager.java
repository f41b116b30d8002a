package com.drarevik.telrevo.android.gfx.modules;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.drarevik.telrevo.android.gfx.ApplicationModule;
import com.drarevik.telrevo.android.gfx.ConnectionState;
import com.drarevik.telrevo.android.gfx.ExternalActionListener;
import com.drarevik.telrevo.android.gfx.PSApplication;
import com.drarevik.telrevo.android.gfx.dialogs.BaseDialog;
import com.drarevik.telrevo.android.gfx.screens.BaseScreen;
import com.drarevik.telrevo.android.gfx.screens.GameScreen;
import com.drarevik.telrevo.android.gfx.screens.LobbyScreen;
import com.drarevik.telrevo.android.gfx.screens.LoginScreen;
import com.drarevik.telrevo.clients.RankingClient;
import com.drarevik.telrevo.utils.Logs;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Manages the Screen currently being shown. Dialogs can be shown in the ScreenManager's
 * sticky group so that they survive screen changes and are disposed with the manager. Also
 * manages the input processor and last input time.
 */
public class ScreenManager<ClientType extends RankingClient> extends ApplicationModule<ClientType> {


    /**
     * Sticky dialogs outlive screen changes and are disposed in dispose().
     */
    private Set<BaseDialog> attachedStickyDialogs = new HashSet<BaseDialog>();
    /**
     * Keyed by stage. The entry of a hiding screen is dropped when that screen is cleaned up.
     */
    private Map<Stage, Set<BaseDialog>> attachedDialogs = new HashMap<Stage, Set<BaseDialog>>();
    /**
     * Both times come from System.currentTimeMillis and feed getLastInputTime.
     */
    private long lastTouchDown = 0;
    private long lastTouchUp = 0;

    public ScreenManager(PSApplication<ClientType> application) {
        super(application);
    }


    // ---All the rendering loop machinery below here---

    @Override
    public void create() {
        super.create();

        // The multiplexer's first processor always sees input before the one set by
        // setInputProcessor.
        Gdx.input.setInputProcessor(multiplexer);
        BaseDialog.setFadeDuration(0.3f);
        // The sticky group exists only between create and dispose; getStickyGroup returns null
        // outside that span.
        stickyGroup = new Group();
        // The group itself takes no touches, so empty areas of it pass touches through to the
        // screen below.
        stickyGroup.setTouchable(Touchable.childrenOnly);

        resetTimeSinceLastInput();
    }

    @Override
    public void dispose() {
        // Input is detached before anything is disposed, so no event reaches a disposed screen or
        // dialog.
        Gdx.input.setInputProcessor(null);
        // Only sticky dialogs are disposed here; dialogs registered per stage are not.
        for (BaseDialog dialog : attachedStickyDialogs) {
            log(Logs.Level.MSG, "Disposing unclosed dialog: %s", dialog);
            dialog.dispose();
        }
        attachedStickyDialogs.clear();

        if (stickyGroup != null) {
            stickyGroup.remove();
            stickyGroup = null;
        }

        if (currentScreen != null) {
            currentScreen.dispose();
            currentScreen = null;
        }

        if (hidingScreen != null) {
            hidingScreen.dispose();
            hidingScreen = null;
        }
    }

    @Override
    public void resume() {
        if (currentScreen != null) currentScreen.resume();
    }

    @Override
    public void pause() {
        if (currentScreen != null) currentScreen.pause();
    }

    @Override
    public void render(float delta) {

        // Clear
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Runs first so a screen that finished hiding is not drawn again this frame.
        cleanupHiddenScreens();

        // Keeps dialogs and toasts above any actor the screen added since the last frame.
        if (stickyGroup != null)
            stickyGroup.toFront();

        // Show the new screen on top of the screen it is replacing
        if (hidingScreen != null) {
            hidingScreen.render(delta);
        }

        if (currentScreen != null) {
            currentScreen.render(delta);
        }
    }

    @Override
    public void resize(int width, int height) {
        if (currentScreen != null) currentScreen.resize(width, height);
    }

    /**
     * Passes the {@link #onClientStateChanged} call to {@link #currentScreen}.
     */
    @Override
    public void onClientStateChanged(ConnectionState last, ConnectionState current) {
        super.onClientStateChanged(last, current);
        if (currentScreen != null) currentScreen.onClientStateChanged(last, current);
    }

    /**
     * Adds {@link #stickyGroup} to the new {@link #currentScreen} and resizes it.
     */
    @Override
    public void onScreenChange(BaseScreen prev, BaseScreen current) {
        if (stickyGroup != null) {
            // In scene2d, addActor takes the group out of its previous parent, so the sticky group
            // moves to the new stage along with its dialogs.
            current.getStage().addActor(stickyGroup);
            stickyGroup.setSize(current.getStage().getWidth(), current.getStage().getHeight());
        }
    }


    // Input processor

    private InputMultiplexer multiplexer = new InputMultiplexer(new InputProcessor() {
        @Override
        public boolean keyDown(int keycode) {
            // Every key-down is consumed here, so the processor at index 1 never receives key-down
            // events.
            return true;
        }

        @Override
        public boolean keyUp(int keycode) {
            return false;
        }

        @Override
        public boolean keyTyped(char character) {
            return false;
        }

        @Override
        public boolean touchDown(int screenX, int screenY, int pointer, int button) {
            // Touch times are recorded for every pointer, including the ones consumed below.
            lastTouchDown = System.currentTimeMillis();
            // Touches from the first pointer pass on. Every other pointer is consumed, so screens
            // only ever get single touches.
            return pointer != 0;
        }

        @Override
        public boolean touchUp(int screenX, int screenY, int pointer, int button) {
            lastTouchUp = System.currentTimeMillis();
            return false;
        }

        @Override
        public boolean touchDragged(int screenX, int screenY, int pointer) {
            return false;
        }

        @Override
        public boolean mouseMoved(int screenX, int screenY) {
            return false;
        }

        @Override
        public boolean scrolled(float amountX, float amountY) {
            return false;
        }
    });

    public void clearInputProcessor() {
        // Index 0 is always the fixed processor, and at most one extra processor sits at index 1.
        if (multiplexer.size() > 1) multiplexer.removeProcessor(1);
    }

    public void setInputProcessor(InputProcessor ip) {
        if (multiplexer.size() > 1) multiplexer.removeProcessor(1);
        // Replaces the extra processor rather than stacking a new one.
        multiplexer.addProcessor(1, ip);
    }


    // Screen creation machinery

    private BaseScreen<ClientType> currentScreen;

    private BaseScreen<ClientType> hidingScreen;
    private Group stickyGroup;
    /**
     * Set by {@link #screenHidden()}. Only once this flag is true will
     * {@link #cleanupHiddenScreens()} call {@link BaseScreen#afterHide()} on the
     * {@link #hidingScreen} and dispose it.
     */
    private boolean previousScreenHidden = false;

    /**
     * Marks the {@link #hidingScreen} as having finished hiding.
     */
    public void screenHidden() {
        previousScreenHidden = true;
    }

    /**
     * Once the {@link #hidingScreen} has finished hiding, as denoted by
     * {@link #screenHidden()}, complete the hiding procedure by calling
     * {@link BaseScreen#afterHide()} and disposing the {@link #hidingScreen}.
     */
    public void cleanupHiddenScreens() {
        if (previousScreenHidden && hidingScreen != null) {
            hidingScreen.afterHide();
            hidingScreen.dispose();
            // The stage's dialog set is dropped along with the screen.
            attachedDialogs.remove(hidingScreen.getStage());
            hidingScreen = null;
            previousScreenHidden = false;
        }
    }

    /**
     * @return The previous screen that is still hiding, or null if there is none.
     */
    public BaseScreen<ClientType> getHidingScreen() {
        return hidingScreen;
    }

    /**
     * @return The currently open screen, or null if none.
     */
    public BaseScreen<ClientType> getCurrentScreen() {
        return currentScreen;
    }

    /**
     * Dialogs attached to the sticky group do not go away on screen change, and are disposed
     * when this ScreenManager is disposed. Non-dialog feedback can be put here as well.
     *
     * @return The sticky group, which is added to every screen by this ScreenManager.
     */
    public Group getStickyGroup() {
        return stickyGroup;
    }

    public void resetTimeSinceLastInput() {
        // Equal times mean no touch is held.
        lastTouchDown = lastTouchUp = System.currentTimeMillis();
    }

    public long getLastInputTime() {
        // While a touch is held (down newer than up), the current time is returned, so a long
        // press counts as ongoing input. Otherwise the time of the last release is returned.
        return lastTouchDown > lastTouchUp ? System.currentTimeMillis() : lastTouchUp;
    }

    public ExternalActionListener getExternalActionListener() {
        return currentScreen == null ? null : currentScreen.getExternalActionListener();
    }


    // Screen stack manipulation

    /**
     * Shows a login screen.
     *
     * @param force Forces a screen to be shown even if we are already on it.
     */
    public void toLogin(boolean force) {
        if (force || !(getCurrentScreen() instanceof LoginScreen)) {
            setScreen(newLogin);
        }
    }

    /**
     * Shows a lobby screen.
     *
     * @param force Forces a screen to be shown even if we are already on it.
     */
    public void toLobby(boolean force) {
        if (force || !(getCurrentScreen() instanceof LobbyScreen)) {
            setScreen(newLobby);
        }
    }

    /**
     * Shows a game screen.
     *
     * @param force Forces a screen to be shown even if we are already on it.
     */
    public void toGame(boolean force) {
        if (force || !(getCurrentScreen() instanceof GameScreen)) {
            setScreen(newGame);
        }
    }

    private final Callable<BaseScreen<ClientType>> newLogin = new Callable<BaseScreen<ClientType>>() {
        @Override
        public BaseScreen<ClientType> call() {
            return getApplication().newLoginScreen();
        }
    };

    private final Callable<LobbyScreen<ClientType>> newLobby = new Callable<LobbyScreen<ClientType>>() {
        @Override
        public LobbyScreen<ClientType> call() throws Exception {
            return getApplication().newLobbyScreen();
        }
    };

    private final Callable<GameScreen<ClientType>> newGame = new Callable<GameScreen<ClientType>>() {
        @Override
        public GameScreen<ClientType> call() throws Exception {
            return getApplication().newGameScreen();
        }
    };

    /**
     * Pauses the client and sets the new screen to be shown as soon as the rendering thread is
     * reached.
     */
    private void setScreen(final Callable<? extends BaseScreen<ClientType>> construct) {
        // The client is paused at once, even if the switch itself waits for the next rendering
        // frame.
        if (getApplication().getClient() != null)
            getApplication().getClient().pause();

        // Runs inline when called from the rendering or main thread, otherwise on the next render.
        getApplication().getThreadHelper().runOnRenderingThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (currentScreen != null) currentScreen.hide();
                    // If a screen is still hiding when another switch comes, it is finished and
                    // disposed at once, so at most one screen is ever hiding.
                    if (hidingScreen != null) {
                        hidingScreen.afterHide();
                        hidingScreen.dispose();
                    }

                    // The old screen keeps rendering below the new one until screenHidden is
                    // called and cleanupHiddenScreens runs.
                    hidingScreen = currentScreen;
                    currentScreen = construct.call();
                    log(Logs.Level.MSG, "setScreen: %s", currentScreen.getClass().getSimpleName());
                    if (currentScreen != null) {
                        currentScreen.show();
                        // The new screen is sized to the window right away, since resize only
                        // reaches it on later window changes.
                        currentScreen.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
                        getApplication().onScreenChange(hidingScreen, currentScreen);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // Managing attached dialogs

    public Set<BaseDialog> getAttachedDialogs(Stage stage) {
        // Created on first lookup, so a lookup alone adds an empty entry.
        Set<BaseDialog> attached = attachedDialogs.get(stage);
        if (attached == null) {
            attached = new HashSet<BaseDialog>();
            attachedDialogs.put(stage, attached);
        }
        return attached;
    }

    public void registerAttachedDialog(BaseDialog dialog) {
        // Sticky dialogs are tracked apart from stages because they move between stages.
        if (getStickyGroup().isAscendantOf(dialog)) {
            log(Logs.Level.MSG, "Registering sticky dialog: %s", dialog);
            attachedStickyDialogs.add(dialog);
        } else {
            if (dialog.getStage() != null) {
                log(Logs.Level.MSG, "Registering dialog: %s", dialog);
                getAttachedDialogs(dialog.getStage()).add(dialog);
            } else {
                log(Logs.Level.ERR, "registerOpenDialog: Not attached to a stage: %s", dialog);
            }
        }
    }

    public void unregisterAttachedDialog(BaseDialog dialog) {
        if (getStickyGroup().isAscendantOf(dialog)) {
            log(Logs.Level.MSG, "Unregistering sticky dialog: %s", dialog);
            attachedStickyDialogs.remove(dialog);
        } else if (dialog.getStage() != null) {
            log(Logs.Level.MSG, "Unregistering dialog: %s", dialog);
            Set<BaseDialog> dialogs = getAttachedDialogs(dialog.getStage());
            if (dialogs.contains(dialog)) {
                dialogs.remove(dialog);
            } else {
                log(Logs.Level.ERR, "unregisterOpenDialog: Not registered: %s", dialog);
            }
        } else {
            log(Logs.Level.ERR, "unregisterOpenDialog: Not attached to a stage: %s", dialog);
        }
    }
}
