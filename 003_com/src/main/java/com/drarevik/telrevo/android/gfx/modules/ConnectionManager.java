/*
 * Drives the shared RankingClient to a READY state, one step at a time, and recovers it after
 * errors and disconnects. getState works out a ConnectionState by checking properties, the login
 * service and the client flags in a fixed order. nextStep acts on that state, and beginConnection
 * installs per-attempt handlers and shows a feedback job. Download callbacks and client handlers
 * then move `step` forward until RoomJoinHandler ends the attempt at READY. On failure the attempt
 * is ended and a single system popup is shown; its button calls retry, which re-enters nextStep.
 * The flags reconnect, backToLogin and loungeChangeDisconnect are set by forceReconnect,
 * forceDisconnect and loungeChange, and InAppDisconnectionHandler reads them to decide how to
 * react to a disconnect.
 */
package com.drarevik.telrevo.android.gfx.modules;

import com.drarevik.telrevo.android.gfx.ApplicationModule;
import com.drarevik.telrevo.android.gfx.Config;
import com.drarevik.telrevo.android.gfx.ConnectionState;
import com.drarevik.telrevo.android.gfx.ExternalActions;
import com.drarevik.telrevo.android.gfx.PSApplication;
import com.drarevik.telrevo.android.gfx.dialogs.Popup;
import com.drarevik.telrevo.android.gfx.dialogs.SystemDialogFactory;
import com.drarevik.telrevo.android.gfx.locale.LocaleChooser;
import com.drarevik.telrevo.clients.Client;
import com.drarevik.telrevo.clients.RankingClient;
import com.drarevik.telrevo.clients.RoomClient;
import com.drarevik.telrevo.clients.data.Room;
import com.drarevik.telrevo.utils.Logs;

import java.util.function.Supplier;

public class ConnectionManager extends ApplicationModule<RankingClient> {

    private final Logs.Log log;
    /**
     * connectionJob is the feedback job for a whole attempt: beginConnection shows it and
     * endConnection finishes it. fastReconnectionJob is the short "RECONNECT" job that
     * ReconnectionHandler starts.
     */
    private JobManager.Job connectionJob, fastReconnectionJob;
    /**
     * Phase of the current attempt. isConnecting is true for BEGIN, CONNECTION_INFO, CREDENTIALS,
     * CONNECT and LOGIN, and false for UNSTARTED, ERROR and READY.
     */
    private Step step;
    /**
     * Non-null while a system popup is open; systemPopup drops any request made while it is set.
     */
    private Popup currentPopup;

    /**
     * Last state that render reported. It starts at NO_PROPERTIES, so the first report happens
     * only once the derived state differs from that.
     */
    private ConnectionState lastState;
    /**
     * reconnect is false only after forceDisconnect; InAppDisconnectionHandler treats the next
     * disconnect as manual and sets the flag back to true. loungeChangeDisconnect starts true and
     * is cleared only when UserVariablesInitHandler confirms the client ready. Until then,
     * reconnect() connects directly and beginConnection shows the lounge-change message.
     */
    private boolean reconnect, loungeChangeDisconnect;
    /**
     * Read only for a manual disconnect. If false, InAppDisconnectionHandler skips the login
     * screen once and resets the flag to true.
     */
    private boolean backToLogin;

    /**
     * Set once by dispose. Callbacks and per-attempt handlers check it and log instead of
     * advancing the connection.
     */
    private boolean disposed;

    public ConnectionManager(PSApplication<? extends RankingClient> application) {
        super(application);
        this.log = Logs.get(this);
        this.step = Step.UNSTARTED;
        this.lastState = ConnectionState.NO_PROPERTIES;
        this.reconnect = true;
        this.backToLogin = true;
        this.loungeChangeDisconnect = true;

        this.disposed = false;
    }

    @Override
    public void create() {
        super.create();

        // FACEBOOK is only the default; retry replaces it when a login service is passed.
        getApplication().getExternalActions().setDefaultLoginService(ExternalActions.LoginService.FACEBOOK);
    }

    @Override
    public synchronized void dispose() {
        // Set before the logout and disconnect below, so that per-attempt handlers fired by them
        // see disposed and only log instead of starting a reconnect.
        this.disposed = true;

        // The client is null when none was ever created, which getState reports as NO_CLIENT.
        if (getClient() != null) {
            getClient().stopPing();
            getClient().logout(true);
            getClient().disconnect(true);
        }
        super.dispose();
    }

    @Override
    public void onClientStateChanged(ConnectionState oldState, ConnectionState newState) {
        super.onClientStateChanged(oldState, newState);
        log(Logs.Level.MSG, "State change: %s -> %s", oldState, newState);
    }

    @Override
    public synchronized void setupClient() {
        // These handlers stay for the client's whole life. The per-attempt handlers, by contrast,
        // are pushed in beginConnection and removed in endConnection.
        getClient().pushHandler(new LagUpdateHandler());

        getClient().pushHandler(new ReconnectionHandler());
        getClient().pushHandler(new SuccessfulReconnectionHandler());

        getClient().pushHandler(new InAppConnectionHandler());
        getClient().pushHandler(new InAppDisconnectionHandler());
    }

    @Override
    public synchronized void cleanClient() {
        // An attempt in progress is ended first, which removes its handlers and finishes its job.
        // Step is left at UNSTARTED, so a later retry is accepted.
        if (isConnecting()) {
            endConnection(getClient(), Step.UNSTARTED);
        }
        getClient().removeHandler(LagUpdateHandler.class);
        getClient().removeHandler(ReconnectionHandler.class);
        getClient().removeHandler(SuccessfulReconnectionHandler.class);

        getClient().removeHandler(InAppConnectionHandler.class);
        getClient().removeHandler(InAppDisconnectionHandler.class);
    }

    /**
     * The state is derived from several sources on each call, so it is polled once per frame and
     * the application is told only when it differs. Two changes between frames are reported as one
     * net change; for example, DISCONNECTED to LOGGED_OUT to NO_ROOM reaches the application as
     * (DISCONNECTED, NO_ROOM).
     */
    @Override
    public void render(float delta) {
        ConnectionState currentState = getState();
        if (currentState != lastState) {
            getApplication().onClientStateChanged(lastState, currentState);
            lastState = currentState;
        }
    }

    public synchronized RankingClient getReadyClient() {
        // Callers get a client only when it is fully READY; in every other state they get null.
        return getState() == ConnectionState.READY ? getClient() : null;
    }

    public synchronized void retry(RankingClient client) {
        retry(client, null);
    }

    /**
     * While an attempt is in progress, or after dispose, the call only logs. Otherwise the
     * optional login service becomes the default and nextStep acts on the freshly derived state.
     */
    public synchronized void retry(RankingClient client, ExternalActions.LoginService loginService) {
        if (isConnecting()) {
            log(Logs.Level.ERR, "retry: Already connecting");
        } else if (disposed) {
            log(Logs.Level.ERR, "retry: Already disposed");
        } else {
            if (loginService != null) {
                getApplication().getExternalActions().setDefaultLoginService(loginService);
            }
            nextStep(client);
        }
    }

    /**
     * Each call performs the one action that fits the current state. beginConnection always runs
     * before that action, so the per-attempt handlers are in place before the client can fire
     * events.
     */
    private synchronized void nextStep(RankingClient client) {
        switch (getState(client)) {
            case NO_PROPERTIES:
                log(Logs.Level.MSG, "Properties not initialized");
                beginConnection(client);
                // When initialization succeeds, the callback calls nextStep again; the state is
                // derived anew and the chain moves to the next missing piece.
                getApplication().getExternalActions().initProperties(onPropertiesInitialized);
                break;
            case NO_LOGIN_SERVICE:
                log(Logs.Level.MSG, "Facebook token invalid");
                beginConnection(client);

                // The attempt stays at BEGIN while the login screen is shown, so isConnecting is
                // true and retry is refused until the attempt ends.
                getApplication().getScreenManager().toLogin(true);
                break;
            case NO_CLIENT:
                log(Logs.Level.MSG, "There was no client");
                // Passing null pushes no handlers. onClientInitialized.success calls
                // beginConnection again with the new client; its job is already running, so only
                // the handlers are added.
                beginConnection(null);
                newClient();
                break;
            case DISCONNECTED:
                log(Logs.Level.MSG, "Client was disconnected");
                beginConnection(client);
                reconnect(client);
                break;
            case LOGGED_OUT:
                log(Logs.Level.MSG, "Client was logged out");
                beginConnection(client);
                relogin(client);
                break;
            case NO_ROOM:
                log(Logs.Level.MSG, "Client was not in room");
                beginConnection(client);
                // The client is connected and logged in but not in a room, so forceReconnect tears
                // down the connection instead of trying to finish it in place.
                forceReconnect();
                break;
            case NOT_READY:
                log(Logs.Level.MSG, "Client was not ready");
                beginConnection(client);
                forceReconnect();
                break;
            case READY:
                // No job is shown and step is left unchanged.
                log(Logs.Level.MSG, "Client was ready");
                break;
        }
    }

    public synchronized boolean isLoungeChange() {
        return loungeChangeDisconnect;
    }

    /**
     * The flag is set before forceReconnect. The resulting disconnect then makes
     * InAppDisconnectionHandler call retry instead of showing the connection-lost popup, and
     * reconnect() skips the connection info refresh.
     */
    public synchronized void loungeChange() {
        loungeChangeDisconnect = true;
        forceReconnect();
    }

    /**
     * Ends any active attempt with ERROR, which removes the per-attempt handlers, so only
     * InAppDisconnectionHandler reacts to the disconnect. It retries for a lounge change and
     * otherwise shows the lost popup. If the client is already disconnected, no event will come,
     * so the popup is shown directly.
     */
    public synchronized void forceReconnect() {
        this.reconnect = true;
        RankingClient client = getClient();
        if (isConnecting()) {
            endConnection(client, Step.ERROR);
        }
        if (client.isConnected()) {
            client.disconnect(false);
        } else {
            notifyDisconnection(client);
        }
    }

    /**
     * With reconnect set to false, InAppDisconnectionHandler takes the disconnect as manual and
     * applies backToLogin. blocking decides two things: whether the login service closes on the
     * caller's thread or asynchronously, and whether logout runs before disconnect. Disconnect
     * itself always runs when a client exists.
     */
    public synchronized void forceDisconnect(boolean backToLogin, boolean closeLoginService, boolean blocking) {
        this.backToLogin = backToLogin;
        this.reconnect = false;
        RankingClient client = getClient();
        if (isConnecting()) {
            endConnection(client, Step.UNSTARTED);
        }

        if (closeLoginService) {
            Runnable closeLoginServiceProc = new Runnable() {
                @Override
                public void run() {
                    getApplication().getExternalActions().closeLoginService(null);
                }
            };

            if (blocking) {
                closeLoginServiceProc.run();
            } else {
                getApplication().getThreadHelper().async(closeLoginServiceProc);
            }
        }

        if (client != null) {
            if (blocking) {
                client.logout(blocking);
            }
            client.disconnect(blocking);
        }
    }

    /**
     * Shared callback for initProperties.
     */
    private final ExternalActions.OnPropertiesInitialized onPropertiesInitialized = new ExternalActions.OnPropertiesInitialized() {

        @Override
        public void success() {
            // In release builds, a false "log_enabled" property (default true) disables all
            // logging globally; the check happens before nextStep continues.
            if (Config.RELEASE) {
                boolean logsEnabled = getApplication().getExternalActions().getProperty("log_enabled", true);
                if (!logsEnabled) {
                    Logs.getInstance().getGlobalFilter().disableAll();
                }
            }
            nextStep(getClient());
        }

        @Override
        public void error() {
            // The attempt is ended before the popup, so the popup's retry is not refused as
            // "already connecting".
            endConnection(getClient(), Step.ERROR);
            notifyConnectionError(getClient());
        }
    };

    /**
     * Callback for newClient. success locks the manager because it runs outside the manager's
     * synchronized methods.
     */
    private final ExternalActions.OnClientInitialized<RankingClient> onClientInitialized = new ExternalActions.OnClientInitialized<RankingClient>() {

        @Override
        public void success(RankingClient client) {
            synchronized (ConnectionManager.this) {
                if (disposed) {
                    log(Logs.Level.ERR, "Disposed while downloading configs");
                } else {
                    // The client is registered with the application before any handler is pushed
                    // and before connecting, so that getClient() inside the handlers returns this
                    // client.
                    getApplication().initClient(client);
                    beginConnection(client);

                    step(Step.CONNECT);
                    client.connect(false);
                }
            }
        }

        @Override
        public void error(ExternalActions.TelrevoConnectionError error, String message) {
            log(Logs.Level.ERR, "Connection error: %s", error);
            // There is no client yet, so null is passed: no handlers are removed, and the popup
            // retries with null. retry(null) derives NO_CLIENT (once properties and the login
            // service are ready) and calls newClient again.
            handleConnectionError(null, error, message);
        }

        @Override
        public void exception(Exception e) {
            e.printStackTrace();
            handleConnectionException(null, e);
        }
    };

    public RankingClient getClient() {
        // Handlers and callbacks read the client through this method, so they always act on the
        // application's current client.
        return getApplication().getClient();
    }

    public ConnectionState getState() {
        return getState(getClient());
    }

    /**
     * The checks run in priority order and the first one that fails decides the result. With
     * properties missing, NO_PROPERTIES is returned even for a null client; a connected, logged-in
     * client outside a room is NO_ROOM whatever isReady says.
     */
    public ConnectionState getState(RankingClient client) {
        if (!getApplication().getExternalActions().arePropertiesReady()) {
            return ConnectionState.NO_PROPERTIES;
        } else if (!getApplication().getExternalActions().isLoginServiceLocallyReady(null)) {
            return ConnectionState.NO_LOGIN_SERVICE;
        } else if (client == null) {
            return ConnectionState.NO_CLIENT;
        } else if (!client.isConnected()) {
            return ConnectionState.DISCONNECTED;
        } else if (!client.isLoggedIn()) {
            return ConnectionState.LOGGED_OUT;
        } else if (!client.isInRoom()) {
            return ConnectionState.NO_ROOM;
        } else if (client.isReady()) {
            return ConnectionState.READY;
        } else {
            return ConnectionState.NOT_READY;
        }
    }

    /**
     * The popup is marked closed before retry, so a failure inside the new attempt can open its
     * own popup. The retry uses the client captured here.
     */
    private void notifyDisconnection(final RankingClient client) {
        systemPopup(() ->
                SystemDialogFactory.acceptDialog(
                        LocaleChooser.tr().connection.lost,
                        new Runnable() {
                            @Override
                            public void run() {
                                currentPopupClosed();
                                retry(client);
                            }
                        })
        );
    }

    /**
     * Same pattern as notifyDisconnection, but with a retry-or-exit dialog for failed connection
     * setup.
     */
    private void notifyConnectionError(final RankingClient client) {
        systemPopup(() ->
                SystemDialogFactory.retryOrExitDialog(
                        LocaleChooser.tr().connection.error,
                        new Runnable() {
                            @Override
                            public void run() {
                                currentPopupClosed();
                                retry(client);
                            }
                        })
        );
    }

    /**
     * Same retry flow, with the maintenance message.
     */
    private void notifyServerMaintenance(final RankingClient client) {
        systemPopup(() ->
                SystemDialogFactory.retryOrExitDialog(
                        LocaleChooser.tr().connection.maintenance,
                        new Runnable() {
                            @Override
                            public void run() {
                                currentPopupClosed();
                                retry(client);
                            }
                        })
        );
    }

    /**
     * Only an accept dialog, with no retry. The caller has already sent the user to the login
     * screen, and onClose clears currentPopup.
     */
    private void notifyFacebookSessionExpired(RankingClient client) {
        systemPopup(() ->
                SystemDialogFactory.acceptDialog(
                        LocaleChooser.tr().connection.facebookExpired)
        );
    }

    /**
     * The confirm button sends the user to the store of the current build instead of retrying.
     */
    private void notifyOldVersion(RankingClient client) {
        systemPopup(() ->
                SystemDialogFactory.confirmOrExitDialog(
                        LocaleChooser.tr().connection.oldVersion,
                        new Runnable() {
                            @Override
                            public void run() {
                                currentPopupClosed();
                                getApplication().getExternalActions().sendToCurrentBuildStore();
                            }
                        })
        );
    }

    /**
     * Only one system popup at a time: a popup requested while another is open is dropped.
     * currentPopup is cleared both by the popup's own button and by onClose. The popup is built on
     * the rendering thread, as scene2d needs: the callers are client and download threads.
     */
    private void systemPopup(final Supplier<Popup> popup) {
        getApplication().getThreadHelper().runOnRenderingThread(() -> {
            if (currentPopup == null) {
                currentPopup =
                        popup.get()
                                .onClose(new Runnable() {
                                    @Override
                                    public void run() {
                                        currentPopupClosed();
                                    }
                                })
                                .attach(getApplication().getScreenManager().getStickyGroup())
                                .showCentered();
            }
        });
    }

    private void currentPopupClosed() {
        currentPopup = null;
    }

    /**
     * Ends the attempt first so a retry from the popup is accepted. Token errors lead to the login
     * screen plus an expiry notice, download errors to a retry popup, and maintenance to its own
     * popup. INVALID_SESSION opens the login screen and then falls through into default, so it is
     * also logged. Any other value is only logged, with no popup, and step stays ERROR.
     */
    private void handleConnectionError(RankingClient client, ExternalActions.TelrevoConnectionError error, String message) {
        endConnection(client, Step.ERROR);
        switch (error) {
            case EXPIRED_TOKEN:
            case INVALID_TOKEN:
                getApplication().getScreenManager().toLogin(true);
                notifyFacebookSessionExpired(client);
                break;

            case DOWNLOAD_CREDENTIALS_ERROR:
            case DOWNLOAD_CONNECTION_INFO_ERROR:
                notifyConnectionError(client);
                break;

            case MAINTENANCE:
                notifyServerMaintenance(client);
                break;

            case INVALID_SESSION:
                getApplication().getScreenManager().toLogin(true);
            default:
                log.log("[TODO] Unhandled error %s: %s", error, message);
        }
    }

    /**
     * Every exception, whatever its type, ends the attempt and shows the generic connection-error
     * popup.
     */
    private void handleConnectionException(RankingClient client, Exception e) {
        endConnection(client, Step.ERROR);
        notifyConnectionError(client);
    }

    private synchronized void step(Step step) {
        this.step = step;
    }

    private synchronized boolean isFastReconnectionRunning() {
        return getApplication().getJobManager().isJobRunning(fastReconnectionJob);
    }

    /**
     * A new job replaces the field each time, so endFastReconnection finishes only the most recent
     * one.
     */
    private synchronized void beginFastReconnection() {
        fastReconnectionJob = getApplication().getJobManager().displayJobFeedback(
                "RECONNECT", LocaleChooser.tr().connection.reconnecting
        );
    }

    private synchronized void endFastReconnection() {
        getApplication().getJobManager().jobFinished(fastReconnectionJob);
    }

    private synchronized boolean isConnectionRunning() {
        return getApplication().getJobManager().isJobRunning(connectionJob);
    }

    private synchronized boolean isConnecting() {
        return step != Step.ERROR && step != Step.UNSTARTED && step != Step.READY;
    }

    /**
     * The connect job is shown only if none is running, so several begins within one attempt
     * (NO_CLIENT and then onClientInitialized) share one job. The message depends on the
     * lounge-change flag read at this moment.
     */
    private synchronized void beginConnection(RankingClient client) {
        step(Step.BEGIN);
        if (!isConnectionRunning()) {
            String jobMessage = isLoungeChange()
                    ? LocaleChooser.tr().connection.changingLounge
                    : LocaleChooser.tr().connection.loading;
            connectionJob = getApplication().getJobManager().displayJobFeedback(
                    "CONNECT", jobMessage, 0L, 120 * 1000L);
        }
        if (client != null) {
            // The seven per-attempt handlers pushed here are removed again by endConnection.
            client.pushHandler(new ConnectionHandler());
            client.pushHandler(new LoginHandler());
            client.pushHandler(new UserVariablesInitHandler());
            client.pushHandler(new RoomJoinHandler());
            client.pushHandler(new ConnectionErrorHandler());
            client.pushHandler(new DisconnectionHandler());
            client.pushHandler(new LoginErrorHandler());
        }
    }

    /**
     * Step is set first, so isConnecting changes before the handlers are removed. With a null
     * client, as after a failed newClient, only the step and the job are updated.
     */
    private synchronized void endConnection(RankingClient client, Step next) {
        step(next);
        if (client != null) {
            client.removeHandler(ConnectionHandler.class);
            client.removeHandler(LoginHandler.class);

            client.removeHandler(RoomJoinHandler.class);
            client.removeHandler(UserVariablesInitHandler.class);
            client.removeHandler(ConnectionErrorHandler.class);
            client.removeHandler(DisconnectionHandler.class);
            client.removeHandler(LoginErrorHandler.class);
        }
        getApplication().getJobManager().jobFinished(connectionJob);
    }

    //<editor-fold desc="Downloads">
    private ExternalActions.OnClientInitialized<RankingClient> onConnectionInfoRefresh(final RankingClient client) {
        return new ExternalActions.OnClientInitialized<RankingClient>() {
            @Override
            public void success(RankingClient newClient) {
                synchronized (ConnectionManager.this) {
                    if (disposed) {
                        log(Logs.Level.ERR, "Disposed while downloading configs");
                    } else {
                        log(Logs.Level.VERBOSE, "Success refreshing configs, connecting");

                        step(Step.CONNECT);
                        newClient.connect(false);
                    }
                }
            }

            @Override
            public void error(ExternalActions.TelrevoConnectionError error, String message) {

                log(Logs.Level.ERR, "Connection error: %s", error);
                // Set here and again by endConnection inside handleConnectionError, which also
                // removes the captured client's per-attempt handlers.
                step(Step.ERROR);
                handleConnectionError(client, error, message);
            }

            @Override
            public void exception(Exception e) {
                e.printStackTrace();

                step(Step.ERROR);
                handleConnectionException(client, e);
            }
        };
    }

    /**
     * Same shape as onConnectionInfoRefresh, but success goes straight to LOGIN, since the client
     * is still connected.
     */
    private ExternalActions.OnClientInitialized<RankingClient> onCredentialsRefresh(final RankingClient client) {
        return new ExternalActions.OnClientInitialized<RankingClient>() {
            @Override
            public void success(RankingClient newClient) {
                synchronized (ConnectionManager.this) {
                    if (disposed) {
                        log(Logs.Level.ERR, "Disposed while downloading configs");
                    } else {
                        step(Step.LOGIN);
                        newClient.login(false);
                    }
                }
            }

            @Override
            public void error(ExternalActions.TelrevoConnectionError error, String message) {
                log(Logs.Level.ERR, "Connection error: %s", error);
                step(Step.ERROR);
                handleConnectionError(client, error, message);
            }

            @Override
            public void exception(Exception e) {
                e.printStackTrace();

                step(Step.ERROR);
                handleConnectionException(client, e);
            }
        };
    }
    //</editor-fold>

    private synchronized void newClient() {
        getApplication().getExternalActions().newClient(onClientInitialized);
    }

    /**
     * During a lounge change the client connects with the connection info it already has.
     * Otherwise the info is refreshed first and onConnectionInfoRefresh connects. nextStep,
     * ConnectionErrorHandler and DisconnectionHandler all call this.
     */
    private void reconnect(RankingClient client) {
        if (isLoungeChange()) {
            step(Step.CONNECT);
            client.connect(false);
        } else {
            step(Step.CONNECTION_INFO);
            getApplication().getExternalActions().refreshConnectionInfo(client, onConnectionInfoRefresh(client));
        }
    }

    private void relogin(RankingClient client) {
        step(Step.CREDENTIALS);
        // The refresh is run on the application's current client, while the callback keeps the
        // given client for its error paths.
        getApplication().getExternalActions().refreshLoginCredentials(getClient(), onCredentialsRefresh(client));
    }

    /**
     * Per-attempt handler: once the connection is up, moves the attempt to LOGIN and logs in.
     */
    private class ConnectionHandler extends Client.ConnectionHandler {

        protected ConnectionHandler() {
            super();
        }

        @Override
        public void handle() {
            if (disposed) {
                log(Logs.Level.ERR, "Disposed while connecting");
            } else {
                log(Logs.Level.MSG, "Connected, logging in...");
                step(Step.LOGIN);
                getClient().login(false);
            }
        }
    }

    /**
     * Per-attempt handler. Ping and keep-alive start only if not already running, so repeated
     * logins start no duplicates. Step stays LOGIN until a room is joined.
     */
    private class LoginHandler extends Client.LoginHandler {
        protected LoginHandler() {
            super();
        }

        @Override
        public void handle() {
            if (!getClient().isPingRunning()) {
                getClient().startPing();
            }
            if (!getClient().isKeepAliveRunning()) {
                getClient().startKeepAlive();
            }
        }
    }

    /**
     * Compares the minimum versions sent by the server with the local ones; for example, a minimum
     * client version of 12 against a local 11 takes the old-version branch.
     */
    private class UserVariablesInitHandler extends Client.UserVariablesInitHandler {
        @Override
        public void handle() {
            if (disposed) {
                log(Logs.Level.ERR, "Disposed while connecting");
            } else if (getClient().getMinClientVersion() > Config.getClientVersion()
                    || getClient().getMinGameClientVersion() > Config.getGameClientVersion()) {
                notifyOldVersion(getClient());

                // A blocking forceDisconnect ends the attempt at UNSTARTED and clears reconnect,
                // so the disconnect is treated as manual rather than unexpected.
                forceDisconnect(true, true, true);
                getApplication().getScreenManager().toLogin(true);
            } else {
                getClient().confirmClientReady();
                // Cleared only here, so a lounge change counts as in progress until the new client
                // is confirmed ready.
                loungeChangeDisconnect = false;
            }
        }
    }

    /**
     * Per-attempt handler: joining a room ends the attempt at READY, which removes these handlers
     * and finishes the job.
     */
    private class RoomJoinHandler extends RoomClient.RoomJoinHandler {

        protected RoomJoinHandler() {
            super();
        }

        @Override
        public void handle(Room room) {
            if (disposed) {
                log(Logs.Level.ERR, "Disposed while connecting");
            } else {
                endConnection(getClient(), Step.READY);
            }
        }
    }

    private class ConnectionErrorHandler extends Client.ConnectionErrorHandler {

        protected ConnectionErrorHandler() {
            super();
        }

        /**
         * Runs on the thread that delivers the event and blocks it for five seconds. Step is not
         * reset, so the attempt stays in progress while reconnect() tries again.
         */
        @Override
        public void handle() {
            if (disposed) {
                log(Logs.Level.ERR, "Disposed while connecting");
            } else {
                log(Logs.Level.ERR, "Connection error, retrying in 5 seconds");
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                reconnect(getClient());
            }
        }
    }

    private class DisconnectionHandler extends Client.DisconnectionHandler {

        protected DisconnectionHandler() {
            super();
        }

        /**
         * Registered only during an attempt. The step is set to BEGIN, which keeps isConnecting
         * true, so InAppDisconnectionHandler leaves this disconnect to this handler.
         */
        @Override
        public void handle(Boolean manual) {
            if (disposed) {
                log(Logs.Level.ERR, "Disposed while connecting");
            } else {
                log(Logs.Level.ERR, "Client disconnected, retrying");
                step = Step.BEGIN;
                reconnect(getClient());
            }
        }
    }

    private class LoginErrorHandler extends Client.LoginErrorHandler {

        protected LoginErrorHandler() {
            super();
        }

        /**
         * After the same five-second blocking wait, credentials are refreshed again and the login
         * is retried.
         */
        @Override
        public void handle() {
            if (disposed) {
                log(Logs.Level.ERR, "Disposed while connecting");
            } else {
                log(Logs.Level.ERR, "Login error, retrying in 5 seconds");
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                relogin(getClient());
            }
        }
    }

    private class LagUpdateHandler extends Client.LagUpdateHandler {

        public LagUpdateHandler() {
            super();
        }

        /**
         * Every lag update records the connection time through ExternalActions.
         */
        @Override
        public void handle(Long averageLag) {
            getApplication().getExternalActions().saveConnectionTime();
        }
    }

    private class ReconnectionHandler extends Client.ReconnectionHandler {
        @Override
        public void handle() {
            log(Logs.Level.MSG, "Short reconnection try catched...");
            // A short reconnection attempted by the client itself shows only the lighter RECONNECT
            // job; no connection attempt is started here.
            beginFastReconnection();
        }
    }

    private class SuccessfulReconnectionHandler extends Client.SuccessfulReconnectionHandler {
        @Override
        public void handle() {
            log(Logs.Level.MSG, "Short reconnection succeeded");
            endFastReconnection();
        }
    }

    /**
     * Stays installed all the time. A connection that arrives outside an attempt while the
     * fast-reconnection job runs ends that job.
     */
    private class InAppConnectionHandler extends Client.ConnectionHandler {
        @Override
        public void handle() {
            if (isFastReconnectionRunning() && !isConnecting()) {
                log(Logs.Level.MSG, "onConnection recieved during fast reconnection, stopping job");
                endFastReconnection();
            }
        }
    }

    private class InAppDisconnectionHandler extends Client.DisconnectionHandler {
        @Override
        public void handle(Boolean manual) {
            // Any disconnect ends the fast-reconnection job. The checks below run in order: manual
            // disconnect, lounge change, unexpected disconnect, and finally an active attempt left
            // to DisconnectionHandler.
            endFastReconnection();
            // A false reconnect comes only from forceDisconnect. It is reset here so the next
            // disconnect is judged normally again.
            if (!reconnect) {
                reconnect = true;
                log(Logs.Level.MSG, "Client disconnected manually");
                if (backToLogin) {
                    getApplication().getScreenManager().toLogin(true);
                } else {
                    backToLogin = true;
                }
            } else if (isLoungeChange()) {
                log(Logs.Level.MSG, "Lounge change disconnect received");
                retry(getClient());
            } else if (!isConnecting()) {
                log(Logs.Level.ERR, "Client disconnected unexpectedly");
                notifyDisconnection(getClient());
            } else {
                log(Logs.Level.ERR, "Delegating disconnection event to DisconnectionHandler");
            }
        }
    }

    /**
     * The usual path through these values is BEGIN, then CONNECTION_INFO or CREDENTIALS, then
     * CONNECT (unless the refresh was for credentials), LOGIN and READY; UNSTARTED and ERROR mean
     * no attempt is active.
     */
    private static enum Step {
        UNSTARTED,
        ERROR,
        BEGIN,
        CONNECTION_INFO,
        CREDENTIALS,
        CONNECT,
        LOGIN,
        READY
    }
}
