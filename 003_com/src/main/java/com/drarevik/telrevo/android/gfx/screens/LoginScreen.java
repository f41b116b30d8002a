/*
 * Runs the app's first screen, which shows a welcome image with a loading wheel and status label
 * and, when no login service is ready, buttons for Facebook login, sign-up and email/password
 * login. The constructor builds and lays out every actor, then either hands a service to the
 * connection manager at once (Facebook is ready, or the Telrevo status request succeeds) or
 * reveals the buttons. Login and registration callbacks close dialogs, show errors on the
 * rendering thread and re-enable buttons, or pass the service on to prepareClient. Connection
 * state changes switch between the buttons and the connecting feedback, and render moves to the
 * lobby or the game once the state reaches READY, but only on a first screen. The static updaters
 * are called without a null check when the daily bonus handler is pushed and in cleanClient, so
 * they must be assigned before those states arrive.
 */
package com.drarevik.telrevo.android.gfx.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.drarevik.telrevo.android.gfx.ConnectionState;
import com.drarevik.telrevo.android.gfx.ExternalActions;
import com.drarevik.telrevo.android.gfx.PSApplication;
import com.drarevik.telrevo.android.gfx.actors.LoadingWheel;
import com.drarevik.telrevo.android.gfx.actors.MultiLabel;
import com.drarevik.telrevo.android.gfx.actors.PSButton;
import com.drarevik.telrevo.android.gfx.actors.UI;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.android.gfx.dialogs.BaseDialog;
import com.drarevik.telrevo.android.gfx.dialogs.ConfirmDialog;
import com.drarevik.telrevo.android.gfx.dialogs.LoginDialog;
import com.drarevik.telrevo.android.gfx.dialogs.SignUpDialog;
import com.drarevik.telrevo.android.gfx.locale.LocaleChooser;
import com.drarevik.telrevo.android.gfx.modules.ConnectionManager;
import com.drarevik.telrevo.android.gfx.utils.Geometry;
import com.drarevik.telrevo.clients.ItemGameClient;
import com.drarevik.telrevo.clients.ItemGameClientData;
import com.drarevik.telrevo.clients.RankingClient;
import com.drarevik.telrevo.utils.Logs;

import java.util.Objects;

public class LoginScreen<ClientType extends RankingClient> extends BaseScreen<ClientType> {

    /**
     * Makes render call nextScreen at most once, even though the READY state is checked on every
     * frame.
     */
    private boolean nextScreenTriggered = false;
    /**
     * Records whether the daily bonus handler and the event catchers were added to the client, so
     * that they are added once and cleanClient removes them only if they exist.
     */
    private boolean pushed = false;

    /**
     * Static hooks shared by every LoginScreen instance; clearGameEventCatchers undoes what
     * insertGameEventCatchers adds to the client.
     */
    public static ClientUpdater clearGameEventCatchers;
    public static ClientUpdater insertGameEventCatchers;
    public interface ClientUpdater {
        void update(RankingClient client);
    }

    private LoadingWheel wheel;
    private Label label;
    /**
     * Last status text, stored with two leading spaces by setLabelText so that it sits apart from
     * the wheel drawn to its left.
     */
    private String text;
    private PSButton facebookLogin;
    private PSButton register;
    private PSButton login;
    private MultiLabel info;
    private Image txtFacebook;
    private Image txtInstead;
    private Label alreadyRegistered;

    /**
     * Set in beforeShow; only when true does nextScreen navigate away from this screen.
     */
    private boolean firstScreen;

    public LoginScreen(Color bgColor) {
        // Back-button handling: a press closes an open login-screen dialog, or else asks whether
        // to exit the app.
        externalActionListener = Objects.requireNonNull(PSApplication.getInstance()).new PSApplicationExternalActionListener() {
            private ConfirmDialog confirmExitDialog;

            @Override
            public boolean backButtonPressed() {
                // While jobs are running the press is ignored, and it is still reported as handled
                // because the method always returns true.
                if (!getApplication().getJobManager().hasJobsRunning()) {
                    if (isLoginScreenDialogOpen()){
                        // close login screen dialog if open
                        BaseDialog toBeClosed = getBaseDialog();
                        if (toBeClosed != null) { toBeClosed.close(); }
                    }
                    else {
                        // otherwise, ask to exit app
                        if (confirmExitDialog == null) {
                            // The dialog is created only when none exists, so repeated presses
                            // while it is open do nothing; the reference is cleared on a declined
                            // close, so the next press builds a new one.
                            confirmExitDialog = new ConfirmDialog(LocaleChooser.tr().lobby.confirmExit);
                            confirmExitDialog
                                    .setTitle(LocaleChooser.tr().common.exit)
                                    .attach(getStage().getRoot())
                                    .showCentered()
                                    .onClose(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (confirmExitDialog != null && confirmExitDialog.getResult())
                                                Gdx.app.exit();
                                            else confirmExitDialog = null;
                                        }
                                    });
                        }
                    }
                }
                return true;
            }
        };

        // The root starts fully transparent and fades in over one second, which carries every
        // actor added below.
        getStage().getRoot().setColor(1,1,1,0);
        getStage().getRoot().addAction(Actions.fadeIn(1f));

        Image welcome = new Image(PSAssets.assets().loading.welcome.get());
        welcome.setSize(getStage().getWidth(), getStage().getHeight());
        getStage().addActor(welcome);

        wheel = new LoadingWheel(PSAssets.assets().loading.loadingPoint.get());
        getStage().addActor(wheel);

        label = UI.newLabel(text, PSAssets.assets().font(30), bgColor);
        getStage().addActor(label);

        facebookLogin = UI.newPSButton(PSAssets.assets().loading.facebookLogin.get(), new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                onFacebookLoginButtonPressed();
            }
        });
        getStage().addActor(facebookLogin);

        register = UI.newPSButton(PSAssets.assets().loading.signUp.get(), new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                // On confirm, the entered email, name, password and gender go to register, whose
                // callback closes or annotates this same dialog.
                final SignUpDialog d = new SignUpDialog();
                d
                    .onConfirm(new Runnable() {
                        @Override
                        public void run() {
                            getApplication().getExternalActions().register(
                                    d.getEmail(),
                                    d.getName(),
                                    d.getPassword(),
                                    d.getGender(),
                                    newOnTelrevoRegistration(d)
                            );
                        }
                    })
                    .attach(getStage().getRoot())
                    .showCentered();
            }
        });
        getStage().addActor(register);

        login = UI.newPSButton(
                UI.newLabel(LocaleChooser.tr().loading.login, PSAssets.assets().font(20), PSAssets.Colors.LIGHT_BLUE_B),
                PSAssets.assets().loading.login.get(),
                new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                final LoginDialog d = new LoginDialog();
                d
                    .onConfirm(new Runnable() {
                        @Override
                        public void run() {
                            // Credentials are stored before the Telrevo service is initialised
                            // so that service can use them.
                            getApplication().getExternalActions().setTelrevoLoginCredentials(d.getEmail(), d.getPassword());
                            onTelrevoLoginButtonPressed(d);
                        }
                    })
                    .attach(getStage().getRoot())
                    .showCentered();
            }
        });
        getStage().addActor(login);

        info = new MultiLabel.Builder(PSAssets.assets().font(18), bgColor).lines(LocaleChooser.tr().loading.facebookNotice).build();
        getStage().addActor(info);

        alreadyRegistered = UI.newLabel(LocaleChooser.tr().loading.alreadyRegistered, PSAssets.assets().font(18), bgColor);
        getStage().addActor(alreadyRegistered);

        txtInstead = new Image(PSAssets.assets().loading.txtInstead.get());
        getStage().addActor(txtInstead);

        txtFacebook = new Image(PSAssets.assets().loading.txtFacebook.get());
        getStage().addActor(txtFacebook);

        // The wheel is centred horizontally and vertically centred on one sixth of the stage
        // height; relocateLabel later moves it sideways so it stays beside the label.
        Geometry.center(welcome);
        Geometry.centerX(wheel);
        wheel.setY(getStage().getHeight() / 6f - wheel.getHeight() / 2f);

        relocateLabel();

        // Horizontal gap, scaled to the screen, kept between the centre line and the two main
        // buttons.
        float pad = PSAssets.assets().scaleX(30);

        Geometry.centerX(facebookLogin);
        // centerX puts the button's middle on the stage centre; moving it left by half its width
        // plus pad leaves its right edge pad left of centre. With a 200-wide button on a 1000-wide
        // stage and pad 30, it ends at x 370, right edge 570.
        facebookLogin.setX(facebookLogin.getX() - (facebookLogin.getWidth()/2f) - pad);
        facebookLogin.setY(getStage().getHeight() / 5f - facebookLogin.getHeight()/2f);

        // Centres the Facebook notice horizontally under the Facebook button, with its top
        // touching the button's bottom.
        info.setX(facebookLogin.getX() + facebookLogin.getWidth()/2f - info.getWidth()/2f);
        info.setY(facebookLogin.getY() - info.getHeight());

        // The caption image sits on top of the button, centred and then shifted right by a scaled
        // 25.
        txtFacebook.setX(facebookLogin.getX() + facebookLogin.getWidth()/2f - txtFacebook.getWidth()/2f + PSAssets.assets().scaleX(25));
        txtFacebook.setY(facebookLogin.getY() + facebookLogin.getHeight());

        Geometry.centerX(register);
        // Mirror of the Facebook button: here the left edge ends pad right of centre, so the two
        // buttons flank the middle at the same height of one fifth of the stage.
        register.setX(register.getX() + register.getWidth()/2f + pad);
        register.setY(getStage().getHeight()/5f - register.getHeight()/2f);

        txtInstead.setX(register.getX() + register.getWidth()/2f - txtInstead.getWidth()/2f + PSAssets.assets().scaleX(25));
        txtInstead.setY(register.getY() + register.getHeight());

        alreadyRegistered.setX(register.getX() + PSAssets.assets().scaleX(20));
        alreadyRegistered.setY(register.getY() - alreadyRegistered.getHeight());

        // The login button goes to the right of the label. Its middle is first set on the label's
        // provisional bottom, then the label is moved to the button's vertical middle, so the
        // order of these three lines matters.
        login.setX(alreadyRegistered.getX() + alreadyRegistered.getWidth() + PSAssets.assets().scaleX(10));
        login.setY(alreadyRegistered.getY() - login.getHeight() / 2f);
        alreadyRegistered.setY(login.getY() + login.getHeight() / 2f - alreadyRegistered.getHeight()/2f);

        // Every button starts hidden; only the wheel and label show until a state or callback
        // decides otherwise.
        showConnectingFeedback();

        // If Facebook is already usable the client starts straight away; otherwise the Telrevo
        // status is queried, and the buttons appear only when that fails.
        if (getApplication().getExternalActions().isFacebookReady()) {
            log(Logs.Level.VERBOSE, "Facebook ready, no button needed");
            prepareClient(ExternalActions.LoginService.FACEBOOK);
        }
        else {
            getApplication().getExternalActions().loginServiceStatusRequest(
                    ExternalActions.LoginService.TELREVO,
                    new ExternalActions.OnLoginServiceStatusRequest() {
                        @Override
                        public void success() {
                            log(Logs.Level.VERBOSE, "Telrevo login ready, no button needed");
                            prepareClient(ExternalActions.LoginService.TELREVO);
                        }
                        @Override
                        public void error(ExternalActions.TelrevoConnectionError error, String errorMessage) {
                            log(Logs.Level.VERBOSE, "No login services ready, displaying buttons");
                            showLoginButtons();
                        }
                    }
            );
        }
    }

    @Override
    protected void loadAssets() {
        // Both asset methods block until the asset manager has finished, so the loading assets
        // exist before the constructor reads them.
        PSAssets.assets().loading.prepareLoad();
        PSAssets.assets().blockingUpdate();
    }

    @Override
    protected void disposeAssets() {
        PSAssets.assets().loading.unload();
        PSAssets.assets().blockingUpdate();
    }

    private void showLoginButtons() {
        facebookLogin.setVisible(true);
        info.setVisible(true);
        alreadyRegistered.setVisible(true);
        register.setVisible(true);
        txtInstead.setVisible(true);
        txtFacebook.setVisible(true);
        login.setVisible(true);
        wheel.setVisible(false);
        label.setVisible(false);
    }

    private void showConnectingFeedback() {
        facebookLogin.setVisible(false);
        info.setVisible(false);
        alreadyRegistered.setVisible(false);
        register.setVisible(false);
        txtInstead.setVisible(false);
        txtFacebook.setVisible(false);
        login.setVisible(false);
        wheel.setVisible(true);
        label.setVisible(true);
    }

    /**
     * Changes wheel visibility before relocating, because relocateLabel lays out differently
     * depending on whether the wheel shows.
     */
    private void setLabelText(boolean wheelVisibility, String text) {
        this.text = "  " + text;
        wheel.setVisible(wheelVisibility);
        if (label != null) {
            label.setText(this.text);
            relocateLabel();
        }
    }

    /**
     * With the wheel visible, wheel and label are centred as one group: on a 1000-wide stage with
     * a 200-wide label and a 50-wide wheel, the wheel goes to x 375 and the label to x 425.
     * Without the wheel the label alone is centred at x 400.
     */
    private void relocateLabel() {
        if (wheel.isVisible()) {
            wheel.setX((getStage().getWidth() - label.getPrefWidth() - wheel.getWidth()) / 2f);
            label.setX(wheel.getX() + wheel.getWidth());
        }
        else {
            label.setX((getStage().getWidth() - label.getPrefWidth()) / 2f);
        }
        label.setY(getStage().getHeight() / 6f - label.getHeight() / 2f);
    }

    /**
     * Every login path ends here: the connection manager retries the current client with the
     * chosen service, and progress then arrives through onClientStateChanged.
     */
    private void prepareClient(ExternalActions.LoginService service) {
        getApplication().getConnectionManager().retry(getClient(), service);
    }

    /**
     * The dialog is null for Facebook logins. Every outcome re-enables both login buttons. The
     * outcomes arrive on an executor thread, so the dialog is touched on the rendering thread.
     */
    private ExternalActions.OnLoginServiceInitialized newOnLoginServiceInitialized(final LoginDialog dialog) {
        return new ExternalActions.OnLoginServiceInitialized() {
            @Override
            public void success(ExternalActions.LoginService service) {
                // UI changes are posted to the rendering thread, while prepareClient runs directly
                // on the callback's thread.
                getApplication().getThreadHelper().runOnRenderingThread(() -> showConnectingFeedback());
                prepareClient(service);
                getApplication().getThreadHelper().runOnRenderingThread(() -> {
                    if (dialog != null) { dialog.close(); }
                    facebookLogin.setDisabled(false);
                    login.setDisabled(false);
                });
            }

            @Override
            public void error(ExternalActions.FacebookConnectionError error) {
                log(Logs.Level.ERR, "Facebook error: %s", error);
                facebookLogin.setDisabled(false);
                login.setDisabled(false);
            }

            @Override
            public void error(ExternalActions.TelrevoConnectionError error, String errorMessage) {
                log(Logs.Level.ERR, "Telrevo error %s: %s", error, errorMessage);
                // Telrevo errors are expected only when a LoginDialog was passed in.
                assert dialog != null;
                getApplication().getThreadHelper().runOnRenderingThread(() -> dialog.setError(error, errorMessage));
                facebookLogin.setDisabled(false);
                login.setDisabled(false);
            }
        };
    }

    private ExternalActions.OnTelrevoRegistration newOnTelrevoRegistration(final SignUpDialog dialog) {
        return new ExternalActions.OnTelrevoRegistration() {

            @Override
            public void success() {
                log("Registration succeeded");
                // Closing goes through the rendering thread; the client is then started with the
                // Telrevo service just registered with.
                getApplication().getThreadHelper().runOnRenderingThread(dialog::close);
                prepareClient(ExternalActions.LoginService.TELREVO);
            }

            @Override
            public void error(ExternalActions.TelrevoConnectionError error, String errorMessage) {
                log(Logs.Level.ERR, "Telrevo error %s: %s", error, errorMessage);
                facebookLogin.setDisabled(false);
                login.setDisabled(false);
                getApplication().getThreadHelper().runOnRenderingThread(() -> dialog.setError(error, errorMessage));
            }
        };
    }

    private void onFacebookLoginButtonPressed() {
        // Disabled until one of the callbacks from newOnLoginServiceInitialized re-enables it;
        // passing null means there is no dialog to close or annotate.
        facebookLogin.setDisabled(true);
        getApplication().getExternalActions().initLoginService(
                ExternalActions.LoginService.FACEBOOK,
                newOnLoginServiceInitialized(null)
        );
    }

    private void onTelrevoLoginButtonPressed(LoginDialog d) {
        // The LoginDialog is handed on so that a success can close it and an error can be shown
        // inside it.
        facebookLogin.setDisabled(true);
        getApplication().getExternalActions().initLoginService(
                ExternalActions.LoginService.TELREVO,
                newOnLoginServiceInitialized(d)
        );
    }

    private void nextScreen() {
        log(Logs.Level.VERBOSE, "Client is ready, nextScreen() running");
        // Only a first screen navigates; the client's lobby state picks between the lobby and the
        // game.
        if (firstScreen) {
            if (getClient().isInLobby()) getApplication().getScreenManager().toLobby(true);
            else getApplication().getScreenManager().toGame(true);
        }
    }

    @Override
    public void onClientStateChanged(ConnectionState lastState, ConnectionState newState) {
        super.onClientStateChanged(lastState, newState);
        // States not listed here leave the current widgets as they are.
        switch (newState) {
            case NO_LOGIN_SERVICE:
                showLoginButtons();
                break;
            case NOT_READY:
            case NO_ROOM:
                // NOT_READY and NO_ROOM add the handler and catchers the first time only, then
                // fall through without a break to the same connecting feedback as the three cases
                // below.
                if (!pushed) {
                    pushed = true;
                    getClient().pushHandler(new DailyBonusHandler());
                    insertGameEventCatchers.update(getClient());
                }
            case NO_CLIENT:
            case DISCONNECTED:
            case LOGGED_OUT:
                showConnectingFeedback();
                setLabelText(true, LocaleChooser.tr().loading.connecting);
                break;
            case READY:
                // On READY the wheel is hidden and the label shows the image-loading text while
                // render triggers the screen change.
                showConnectingFeedback();
                setLabelText(false, LocaleChooser.tr().loading.loadingImages);
                break;
        }
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        ConnectionManager connectionManager = getApplication().getConnectionManager();
        // The state is polled on each frame rather than acted on in onClientStateChanged, and the
        // flag keeps a lasting READY from navigating twice.
        if (!nextScreenTriggered && connectionManager.getState() == ConnectionState.READY) {
            nextScreenTriggered = true;
            nextScreen();
        }
    }

    @Override
    protected void setupClient() {
        // none
    }

    @Override
    protected void cleanClient() {
        // Undoes exactly what onClientStateChanged added, and nothing when the client never
        // reached NOT_READY or NO_ROOM here.
        if (pushed) {
            getClient().removeHandler(DailyBonusHandler.class);
            clearGameEventCatchers.update(getClient());
        }
    }

    @Override
    protected void beforeShow() {
        super.beforeShow();
        // Events saved by DailyBonusHandler while on this screen are replayed before the client is
        // resumed.
        if (getClient() != null) {
            getClient().replaySavedEvents();
            getClient().resume();
        }
        // This is true only when no other screen is being hidden, or when it replaces a first login
        // screen (an error before any room sends the player back), which hands the role on: it
        // decides whether nextScreen navigates, as RoomManager follows room joins only once the
        // client has been ready.
        BaseScreen<ClientType> hiding = getApplication().getScreenManager().getHidingScreen();
        // A LoginScreen shown in place of a first LoginScreen inherits its first-screen role, and
        // the hidden one loses it on the next line, so only one of them can navigate.
        firstScreen = hiding == null || hiding instanceof LoginScreen && ((LoginScreen<?>) hiding).firstScreen;
        if (hiding instanceof LoginScreen) ((LoginScreen<?>) hiding).firstScreen = false;
        // The job display stays off while this screen shows and is switched back on in afterHide.
        getApplication().getJobManager().setDisplayEnabled(false);
    }

    @Override
    public void afterHide() {
        super.afterHide();
        getApplication().getJobManager().setDisplayEnabled(true);
    }

    private class DailyBonusHandler extends ItemGameClient.DailyBonusHandler {
        @Override
        public void handle(
                ItemGameClientData.DayBonus[] dailyBonus,
                Integer todayIndex,
                Integer connectedFriendsYesterday,
                Boolean isNew
        ) {
            // The daily bonus event is not acted on here; it is saved so that a later
            // replaySavedEvents call can deliver it again.
            getClient().saveCurrentEvent();
        }
    }
}
