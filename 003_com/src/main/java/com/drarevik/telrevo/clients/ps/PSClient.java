/*
 * Wraps a SmartFox client and maps its event-driven protocol onto the Client API. The public
 * methods send requests and can block: connect, disconnect, login and logout take a wait flag and
 * call waitResponse until the connection or login state flips. Every SmartFox event reaches
 * dispatch, which routes it to an on* method. Extension responses are routed by command name to
 * er* methods. Those methods fill per-session fields (time offset, user variables, login data) and
 * notify registered handlers through callHandlers; reset clears those fields when the connection
 * is lost, and sf is then swapped for a fresh SmartFox instance.
 */
package com.drarevik.telrevo.clients.ps;

import com.drarevik.telrevo.clients.BaseClient;
import com.drarevik.telrevo.clients.Client;
import com.drarevik.telrevo.clients.ConnectionParams;
import com.drarevik.telrevo.clients.data.Room;
import com.drarevik.telrevo.clients.data.User;
import com.drarevik.telrevo.clients.ps.data.PSSFSRoom;
import com.drarevik.telrevo.clients.ps.data.PSSFSUser;
import com.drarevik.telrevo.clients.ps.data.PSUserBasicDataUser;
import com.drarevik.telrevo.clients.ps.data.PSUserVariablesUser;
import com.drarevik.telrevo.utils.Logs;
import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSDataWrapper;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.smartfoxserver.v2.exceptions.SFSException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import sfs2x.client.SmartFox;
import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.IRequest;
import sfs2x.client.requests.LoginRequest;
import sfs2x.client.requests.LogoutRequest;
import sfs2x.client.util.ConfigData;

import static com.drarevik.telrevo.utils.Logs.Level.DBG;
import static com.drarevik.telrevo.utils.Logs.Level.VERBOSE;

/**
 * Async implementation of a {@link Client}
 */
public class PSClient extends BaseClient implements IEventListener {

  /**
   * Event type names, each registered in addEventListeners and matched in dispatch; a name
   * SmartFox does not emit is never delivered.
   */
  static final String SFS_EVENT_CONNECTION = "connection";
  static final String SFS_EVENT_CONNECTION_LOST = "connectionLost";
  static final String SFS_EVENT_CONNECTION_RETRY = "connectionRetry";
  static final String SFS_EVENT_CONNECTION_RESUME = "connectionResume";
  static final String SFS_EVENT_CONNECTION_ATTEMPT_HTTP = "connectionAttemptHttp";
  static final String SFS_EVENT_LOGIN = "login";
  static final String SFS_EVENT_LOGIN_ERROR = "loginError";
  static final String SFS_EVENT_LOGOUT = "logout";
  static final String SFS_EVENT_PING_PONG = "pingPong";
  static final String SFS_EVENT_ROOM_JOIN = "roomJoin";
  static final String SFS_EVENT_ROOM_JOIN_ERROR = "roomJoinError";
  static final String SFS_EVENT_ROOM_GROUP_SUBSCRIBE = "roomGroupSubscribe";
  static final String SFS_EVENT_ROOM_GROUP_SUBSCRIBE_ERROR = "roomGroupSubscribeError";
  static final String SFS_EVENT_ROOM_GROUP_UNSUBSCRIBE = "roomGroupUnsubscribe";
  static final String SFS_EVENT_ROOM_GROUP_UNSUBSCRIBE_ERROR = "roomGroupUnsubscribeError";
  static final String SFS_EVENT_ROOM_VARIABLES_UPDATE = "roomVariablesUpdate";
  static final String SFS_EVENT_USER_VARIABLES_UPDATE = "userVariablesUpdate";
  static final String SFS_EVENT_EXTENSION_RESPONSE = "extensionResponse";

  /**
   * Room group ids compared in onRoomGroupSubscribe and onRoomGroupUnsubscribe to track the two
   * subscription flags.
   */
  static final String SFS_GROUP_GAME = "game";
  static final String SFS_GROUP_PLAYING = "playing";

  /**
   * ER_ names are matched against incoming extension commands in onExtensionResponse, and EC_
   * names are sent as requests. The time-server and user-variables pairs share the same string, so
   * each request is answered under the command it was sent with. ER_SAVE_NEW_USER is also sent as
   * a request by erNewUser.
   */
  static final String ER_PONG = "lobby.pong";
  static final String ER_LIST_USERS = "lobby.listUsers";
  static final String ER_USER_VARIABLES = "lobby.userVariables";
  static final String ER_TIME_SERVER = "lobby.timeserver";
  static final String ER_NEW_USER = "lobby.newuser";
  static final String ER_SAVE_NEW_USER = "lobby.savenewuser";
  static final String ER_WINDOW = "lobby.window";
  static final String EC_PING = "lobby.ping";
  static final String EC_TIME_SERVER = "lobby.timeserver";
  static final String EC_USER_VARIABLES = "lobby.userVariables";
  static final String EC_CLIENT_READY = "lobby.clientready";

  /**
   * Room variable key read by getAvailableHosts to get the host list of the last joined room.
   */
  static final String KEY_WSM = "s";

  /**
   * Replaced by a new instance in onConnectionLost, so callers must read it again after a
   * disconnection rather than keep a reference.
   */
  protected SmartFox sf = null;
  protected ReentrantLock roomLock = new ReentrantLock();
  /**
   * Stays -1 until the first time-server reply reaches erTimeServer after login.
   */
  private long timeOffset = -1L;
  /**
   * Null until erUserVariables receives this user's variables; isReady depends on it being set.
   */
  private PSUserVariables userVariables = null;
  private Client.UserType userType;
  /**
   * Stays -1 unless the login response carries a minimum device version.
   */
  private int minClientVersion = -1;
  private String countryCode = "";
  /**
   * Null until a login response carries a gender byte of 1 or 2.
   */
  private Client.Gender gender = null;
  private boolean accountValidated = false;
  private boolean subscribedToGame = false;
  private boolean subscribedToPlaying = false;

  public PSClient(PSConnectionParams connectionParams, String username, String password) {
    super(connectionParams, username, password);
    sf = newSmartFox();
  }

  /**
   * Clears per-session state so a later login starts from the same defaults as a new client;
   * onConnectionLost calls it before any handler runs.
   */
  @Override protected void reset() {
    super.reset();
    timeOffset = -1L;
    userVariables = null;
    userType = null;
    minClientVersion = -1;
    countryCode = "";
    subscribedToGame = false;
    subscribedToPlaying = false;
  }

  private SmartFox newSmartFox() {
    log(VERBOSE, "Creating new SmartFox");

    // Each instance is built here so that the send override and the listener registration below
    // apply after every reconnection as well.
    SmartFox sf = new SmartFox(false) {

      @Override
      protected void finalize() throws Throwable {
        PSClient.this.log(VERBOSE, "SmartFox finalized");
        super.finalize();
      }

      // Requests made while disconnected are dropped without error, so callers can send without
      // checking the connection first.
      @Override
      public void send(IRequest request) {
        try {
          if(isConnected()) {
            super.send(request);
          }
        }
        catch (NullPointerException e) {
          //Swallow NullPointerExceptions thrown by the SmartFox client while sending
          e.printStackTrace();
        }
      }
    };

    // This client is registered before the instance is returned, so no event from it can arrive
    // before dispatch is listening.
    addEventListeners(sf);

    log(VERBOSE, "SmartFox version: %s", sf.getVersion());

    return sf;
  }

  /**
   * Is client connected to a server?
   */
  public boolean isConnected() {
    // The null check covers the constructor window before newSmartFox has returned.
    return sf != null && sf.isConnected();
  }

  /**
   * Is the client logged in?
   */
  public boolean isLoggedIn() {
    // Logged in means the SmartFox instance holds an own-user entity, which appears only after a
    // successful login.
    return isConnected() && sf.getMySelf() != null;
  }

  public boolean isInRoom() {
    return isConnected() && sf.getLastJoinedRoom() != null;
  }

  public boolean isInLobby() {
    // The lobby is any joined room that is not flagged as a game room.
    return isInRoom() && !sf.getLastJoinedRoom().isGame();
  }

  /**
   * Ready also requires the first user-variables reply, which erUserVariables stores after a room
   * has been joined.
   */
  public boolean isReady() {
    return isInRoom() && userVariables != null;
  }

  public boolean isSubscribedToPlaying() {
    return subscribedToPlaying;
  }

  public boolean isSubscribedToGame() {
    return subscribedToGame;
  }

  /**
   * Connects to the server, using the connection information attached to the client.
   */
  public void connect(boolean wait) {
    // Does nothing when already connected. The cast requires the stored params to be
    // PSConnectionParams, which the constructor type guarantees. The "connect" benchmark is
    // stopped in onConnection on both success and failure.
    log(VERBOSE, "connect()");
    if(!isConnected()) {
      PSConnectionParams params = (PSConnectionParams) getConnectionParams();
      ConfigData cfg = new ConfigData();
      cfg.setHost(params.host);
      cfg.setPort(params.port);
      cfg.setZone(params.zone);
      cfg.setHttpPort(params.httpPort);
      cfg.setBboxPollingRate(params.blueBoxPollingRate);
      benchmark.start("connect");
      sf.connect(cfg);
      if(wait) {
        while(!isConnected()) {
          waitResponse();
        }
      }
      log(VERBOSE, "end connect()");
    }
  }

  public void disconnect(boolean wait) {
    log(VERBOSE, "disconnect()");
    // The lag monitor is stopped even when no connection is open, so pinging never outlives a
    // disconnect call.
    stopPing();
    log(VERBOSE, "disconnect(): Ping stopped");
    if(isConnected()) {
      sf.disconnect();
      log(VERBOSE, "disconnect(): SmartFox disconnected");
      if(wait) {
        while(isConnected()) {
          waitResponse();
        }
      }
    }
    log(VERBOSE, "disconnect() end");
  }

  /**
   * Performs login with the user credentials
   */
  public void login(boolean wait) {
    // The extra login fields come from putLoginParams, and the zone is taken from the same
    // connection params used by connect. onLogin or onLoginError stops the "login" benchmark.
    log(VERBOSE, "login(%s)", getLoginUsername());
    if(!isLoggedIn()) {
      log(VERBOSE, "Sending login request");
      benchmark.start("login");
      final ISFSObject params = new SFSObject();
      putLoginParams(params);
      PSConnectionParams connParams = (PSConnectionParams) getConnectionParams();
      sf.send(new LoginRequest(getLoginUsername(), getLoginPassword(), connParams.zone, params));
      if(wait) {
        while(!isLoggedIn()) {
          waitResponse();
        }
      }
      log(VERBOSE, "end login()");
    }
  }

  public void logout(boolean wait) {
    log(VERBOSE, "logout()");
    if(isLoggedIn()) {
      log(VERBOSE, "Sending logout request");
      benchmark.start("logout");
      // The logout reply arrives as an event and is handled by onLogout, which stops the "logout"
      // benchmark.
      sf.send(new LogoutRequest());
      if(wait) {
        while(isLoggedIn()) {
          waitResponse();
        }
      }
      log(VERBOSE, "end logout()");
    }
  }

  /**
   * Keeping the session alive reuses the stats ping, whose lobby.pong reply is handled by erPong.
   */
  public void keepAlive() { pingStats(); }

  public void pingStats() {

    if(isConnected()) {
      benchmark.start("pingStats");
      // The reply is handled by erPong, which stops this benchmark and reports the counters to
      // PingStatsHandler.
      sf.send(new ExtensionRequest(EC_PING, new SFSObject()));
    }
  }

  public void startPing() {
    if(sf != null) {
      // The lag monitor takes seconds, so the interval is integer-divided by 1000: 2500 ms becomes
      // 2 s and anything under 1000 ms becomes 0.
      sf.enableLagMonitor(true, getPingInterval() / 1000);
    }
  }

  public void stopPing() {
    if(sf != null) {
      sf.enableLagMonitor(false);
    }
  }

  public boolean isPingRunning() {
    return sf != null && sf.getLagMonitor() != null && sf.getLagMonitor().isRunning();
  }

  public void setPingInterval(int milliseconds) {
    super.setPingInterval(milliseconds);
    if(sf != null) {
      // Passing the current running state means a new interval is applied without starting or
      // stopping the monitor.
      sf.enableLagMonitor(isPingRunning(), getPingInterval() / 1000);
    }
  }

  public long getAveragePingDelay() {
    // Returns -1 when there is no SmartFox instance or no lag monitor, so callers can tell that
    // there is no measurement.
    return sf != null && sf.getLagMonitor() != null ? sf.getLagMonitor().getAveragePingTime() : -1L;
  }

  public long getMostRecentPingDelay() {
    return sf != null && sf.getLagMonitor() != null ? sf.getLagMonitor().getLastPingTime() : -1L;
  }

  public long getTimeOffset() {
    return timeOffset;
  }

  public UserType getUserType() {
    return userType;
  }

  public int getMinClientVersion() {
    return minClientVersion;
  }

  public String getCountryCode() {
    return countryCode;
  }

  public Gender getGender() {
    return gender;
  }

  public boolean isAccountValidated() {
    return accountValidated;
  }

  public Room getCurrentRoom() {
    // Each call returns a new PSSFSRoom wrapper, or null when no room has been joined yet.
    sfs2x.client.entities.Room sfsRoom = sf.getLastJoinedRoom();
    return sfsRoom == null ? null : new PSSFSRoom(sfsRoom);
  }

  public User asUser() {
    return sf.getMySelf() == null ? null : new PSSFSUser(sf.getMySelf());
  }

  /**
   * Matches on IP only, so the port is ignored and the first host with the same IP wins; the
   * result is null when the configured host is not in the list.
   */
  public Client.Host getCurrentHost() {
    Client.Host host = null;
    for(Client.Host h : getAvailableHosts()) {
      if(getConnectionParams().host.equals(h.ip)) {
        host = h;
        break;
      }
    }
    return host;
  }

  /**
   * Changes the shared connection params in place; the change takes effect at the next connect,
   * which reads them.
   */
  public void setHost(final Client.Host host) {
    ConnectionParams params = getConnectionParams();
    params.host = host.ip;
    params.port = host.port;
  }

  /**
   * Requires a joined room carrying the KEY_WSM variable. Each element is itself an array whose
   * entries are passed to Client.Host in the order 0, 3, 1, 2: string, short, string, int.
   */
  public List<Client.Host> getAvailableHosts() {
    ISFSArray sfsHosts = sf.getLastJoinedRoom().getVariable(KEY_WSM).getSFSArrayValue();
    List<Client.Host> hosts = new ArrayList<>(sfsHosts.size());
    Iterator<SFSDataWrapper> iterator = sfsHosts.iterator();
    while(iterator.hasNext()) {
      ISFSArray each = (ISFSArray) iterator.next().getObject();
      hosts.add(new Client.Host(each.getUtfString(0),
          each.getShort(3),  each.getUtfString(1), each.getInt(2)));
    }
    return hosts;
  }

  /**
   * Each SmartFox user is wrapped in a new PSSFSUser, keeping the room's list order.
   */
  public List<User> getRoomUsers() {
    List<sfs2x.client.entities.User> sfsUsers = sf.getLastJoinedRoom().getUserList();
    List<User> users = new ArrayList<>(sfsUsers.size());
    for(sfs2x.client.entities.User u : sfsUsers) {
      users.add(new PSSFSUser(u));
    }
    return users;
  }

  public User getUserByName(String name) {
    sfs2x.client.entities.User user = sf.getLastJoinedRoom().getUserByName(name);
    return user == null ? null : new PSSFSUser(user);
  }

  /**
   * Linear scan over freshly wrapped room users; returns the first match, or null.
   */
  public User getUserByGlobalId(long id) {
    User user = null;
    for(User u : getRoomUsers()) {
      if(u.getGlobalId() == id) {
        user = u;
        break;
      }
    }
    return user;
  }

  public User getUserByIdServer(int id) {
    sfs2x.client.entities.User user = sf.getLastJoinedRoom().getUserById(id);
    return user == null ? null : new PSSFSUser(user);
  }

  /**
   * Returns the host after the one currently being used, wrapping around to the
   * first one. If the current host is not in the list, the first one is returned.
   */
  public Client.Host getNextHostRotate() {
    // indexOf gives -1 when the current host is absent (getCurrentHost returned null), so (-1 + 1)
    // % n selects index 0. With 3 hosts and current index 2, (2 + 1) % 3 wraps to 0. An empty list
    // makes the modulo throw ArithmeticException.
    final List<Host> hosts = getAvailableHosts();
    int currentIndex = hosts.indexOf(getCurrentHost());
    return hosts.get((currentIndex + 1) % hosts.size());
  }

  /**
   * Registers this client for every event type constant, all of which dispatch handles.
   */
  private void addEventListeners(SmartFox sf) {

    sf.addEventListener(SFS_EVENT_CONNECTION, this);
    sf.addEventListener(SFS_EVENT_CONNECTION_LOST, this);
    sf.addEventListener(SFS_EVENT_CONNECTION_RETRY, this);
    sf.addEventListener(SFS_EVENT_CONNECTION_RESUME, this);
    sf.addEventListener(SFS_EVENT_CONNECTION_ATTEMPT_HTTP, this);
    sf.addEventListener(SFS_EVENT_LOGIN, this);
    sf.addEventListener(SFS_EVENT_LOGIN_ERROR, this);
    sf.addEventListener(SFS_EVENT_LOGOUT, this);
    sf.addEventListener(SFS_EVENT_PING_PONG, this);
    sf.addEventListener(SFS_EVENT_ROOM_JOIN, this);
    sf.addEventListener(SFS_EVENT_ROOM_JOIN_ERROR, this);
    sf.addEventListener(SFS_EVENT_ROOM_GROUP_SUBSCRIBE, this);
    sf.addEventListener(SFS_EVENT_ROOM_GROUP_SUBSCRIBE_ERROR, this);
    sf.addEventListener(SFS_EVENT_ROOM_GROUP_UNSUBSCRIBE, this);
    sf.addEventListener(SFS_EVENT_ROOM_GROUP_UNSUBSCRIBE_ERROR, this);
    sf.addEventListener(SFS_EVENT_ROOM_VARIABLES_UPDATE, this);
    sf.addEventListener(SFS_EVENT_USER_VARIABLES_UPDATE, this);
    sf.addEventListener(SFS_EVENT_EXTENSION_RESPONSE, this);
  }

  /**
   * Extension responses take a separate path because their routing depends on the "cmd" argument
   * rather than the event type. All other types go through the chain below, and any type the chain
   * does not match falls through to onUnknownEvent.
   */
  public void dispatch(BaseEvent event) throws SFSException {
    String type = event.getType();
    if(type.equals(SFS_EVENT_EXTENSION_RESPONSE)) {
      log(VERBOSE, "dispatch() calling extension command " + event.getArguments().get("cmd"));
      emitExtensionResponseEvent(event);
    } else {
      log(VERBOSE, "dispatch() calling " + type);
      if(type.equals(SFS_EVENT_CONNECTION)) onConnection(event);
      else if(type.equals(SFS_EVENT_CONNECTION_LOST)) onConnectionLost(event);
      else if(type.equals(SFS_EVENT_CONNECTION_RETRY)) onConnectionRetry(event);
      else if(type.equals(SFS_EVENT_CONNECTION_RESUME)) onConnectionResume(event);
      else if(type.equals(SFS_EVENT_CONNECTION_ATTEMPT_HTTP)) onConnectionAttemptHttp(event);
      else if(type.equals(SFS_EVENT_LOGIN)) onLogin(event);
      else if(type.equals(SFS_EVENT_LOGIN_ERROR)) onLoginError(event);
      else if(type.equals(SFS_EVENT_LOGOUT)) onLogout(event);
      else if(type.equals(SFS_EVENT_USER_VARIABLES_UPDATE)) onUserVariablesUpdate(event);
      else if(type.equals(SFS_EVENT_PING_PONG)) onPingPong(event);
      else if(type.equals(SFS_EVENT_ROOM_JOIN)) onRoomJoin(event);
      else if(type.equals(SFS_EVENT_ROOM_JOIN_ERROR)) onRoomJoinError(event);
      else if(type.equals(SFS_EVENT_ROOM_VARIABLES_UPDATE)) onRoomVariablesUpdate(event);
      else if(type.equals(SFS_EVENT_ROOM_GROUP_SUBSCRIBE)) onRoomGroupSubscribe(event);
      else if(type.equals(SFS_EVENT_ROOM_GROUP_SUBSCRIBE_ERROR)) onRoomGroupSubscribeError(event);
      else if(type.equals(SFS_EVENT_ROOM_GROUP_UNSUBSCRIBE)) onRoomGroupUnsubscribe(event);
      else if(type.equals(SFS_EVENT_ROOM_GROUP_UNSUBSCRIBE_ERROR)) onRoomGroupUnsubscribeError(event);
      else onUnknownEvent(event);
    }
  }

  /**
   * Requires a "params" object in the event. A true "error" flag sends the response to
   * onExtensionRequestError with its "idMessage" and "message"; a missing or false flag treats it
   * as a normal response.
   */
  private void emitExtensionResponseEvent(BaseEvent event) {

    Map<String, Object> args = event.getArguments();
    String command = (String) args.get("cmd");
    ISFSObject params = (ISFSObject) args.get("params");
    //Error responses are flagged inside the response params
    if(params.containsKey("error") && params.getBool("error")) {
      onExtensionRequestError(event, command, params.getInt("idMessage"), params.getUtfString("message"));
    } else {
      onExtensionResponse(event, command, params);
    }
  }

  /**
   * Each element must be an ISFSArray; it is wrapped in a PSUserBasicDataUser, keeping the array
   * order.
   */
  protected List<User> userBasicDataArrayToUserList(ISFSArray array) {
    List<User> ret = new ArrayList<>(array.size());
    Iterator<SFSDataWrapper> iterator =  array.iterator();
    while(iterator.hasNext()) {
      ret.add(new PSUserBasicDataUser((ISFSArray) iterator.next().getObject()));
    }
    return ret;
  }

  public void requestTimeServer() {
    // The reply arrives under the same command name and is handled by erTimeServer.
    sf.send(new ExtensionRequest(EC_TIME_SERVER, new SFSObject()));
  }

  @Override public void requestUserVariables() {
    // Requires a logged-in client, because asUser returns null otherwise.
    requestUserVariables(asUser());
  }

  @Override public void requestUserVariables(User user) {
    benchmark.start("user variables");
    final ISFSObject reqinfo = new SFSObject();
    // The user is identified by its global id; the reply is handled by erUserVariables.
    reqinfo.putLong("id", user.getGlobalId());
    sf.send(new ExtensionRequest(EC_USER_VARIABLES, reqinfo));
  }

  public void confirmClientReady() {
    sf.send(new ExtensionRequest(EC_CLIENT_READY, new SFSObject()));
  }

  @Override public PSUserVariables getUserVariables() {
    return userVariables;
  }

  protected void logDump(String fmt, ISFSArray array) {
    logDump(DBG, fmt, array);
  }

  protected void logDump(String fmt, ISFSObject object) {
    logDump(DBG, fmt, object);
  }

  protected void logDump(Logs.Level level, String fmt, ISFSArray array) {
    // The level is tested first, so getDump is only built when that level will actually be logged.
    if(log.test(level)) log(level, fmt, array.getDump());
  }

  protected void logDump(Logs.Level level, String fmt, ISFSObject object) {
    if(log.test(level)) log(level, fmt, object.getDump());
  }

  /**
   * When the connection params carry no login params, nothing is added and the login request goes
   * out with an empty object. Optional fields are added only when non-null, so the server never
   * receives null values.
   */
  protected void putLoginParams(ISFSObject params) {
    final PSConnectionParams connParams = (PSConnectionParams) getConnectionParams();
    final PSLoginParams loginParams = connParams.getLoginParams();
    if(loginParams != null) {
      params.putUtfString("locale", connParams.locale);
      params.putInt("deviceType", loginParams.clientType);
      params.putInt("deviceVersion", loginParams.clientVersion);
      if(loginParams.environment != null) params.putUtfString("environment", loginParams.environment);
      if(loginParams.authType != null) params.putUtfString("authType", loginParams.authType);
      if(loginParams.clientIdentifier != null) params.putUtfString("advertisingIdentifier", loginParams.clientIdentifier);
      if(loginParams.macAddress != null) params.putUtfString("mac", loginParams.macAddress);
      if(loginParams.affiliateId != null) params.putInt("idAffiliate", loginParams.affiliateId);
    }
  }

  /**
   * The "ab" flag picks the user type: true gives A, anything else gives B. The remaining keys are
   * optional and leave the previous value in place when absent. A "g" byte of 1 sets MALE, 2 sets
   * FEMALE, and any other value leaves gender unchanged.
   */
  protected void readLoginResponse(ISFSObject data) {

    userType = data.getBool("ab")
        ? Client.UserType.A
        : Client.UserType.B;
    if(data.containsKey("minDeviceVersion")) {
      minClientVersion = data.getInt("minDeviceVersion");
    }
    if(data.containsKey("co")) {
      countryCode = data.getUtfString("co");
    }
    if(data.containsKey("valid")) {
      accountValidated = data.getBool("valid");
    }
    if(data.containsKey("g")) {
      byte g = data.getByte("g");
      if (g == 1) {
        gender = Client.Gender.MALE;
      } else if (g == 2) {
        gender = Client.Gender.FEMALE;
      }
    }
  }

  protected void onConnection(BaseEvent event) {
    benchmark.stop("connect");
    // The "success" argument is compared with equals(true), so only a Boolean true counts as
    // connected.
    if(event.getArguments().get("success").equals(true)) {
      log(Logs.Level.MSG, "Connected");
      this.<Client.ConnectionHandler>callHandlers(ConnectionHandler.class);
    } else {
      PSConnectionParams connParams = (PSConnectionParams) getConnectionParams();
      log(Logs.Level.ERR, "Connection error: zone=%s user=%s",
          connParams.zone, getLoginUsername());
      this.<ConnectionErrorHandler>callHandlers(ConnectionErrorHandler.class);
    }
  }

  protected void onConnectionLost(BaseEvent event) {
    // State is cleared before handlers run, so DisconnectionHandler sees a client that reports no
    // user variables or time offset.
    reset();

    String reason = (String) event.getArguments().get("reason");

    log(Logs.Level.ERR, "onConnectionLost. Reason: %s", reason);
    // A fresh SmartFox is created before the old one's listeners are removed. This way the next
    // connect uses a clean instance, and the old one can no longer call dispatch. Handlers receive
    // true only when the reason is "manual".
    SmartFox old = sf;
    sf = newSmartFox();
    old.removeAllEventListeners();
    callHandlers(DisconnectionHandler.class, "manual".equals(reason));
  }

  protected void onConnectionRetry(BaseEvent event) {
    log(Logs.Level.ERR, "Reconnecting");
    benchmark.start("reconnect");
    this.<Client.ReconnectionHandler>callHandlers(ReconnectionHandler.class);
  }

  protected void onConnectionResume(BaseEvent event) {
    benchmark.stop("reconnect");
    log(Logs.Level.ERR, "Reconnected");
    this.<Client.SuccessfulReconnectionHandler>callHandlers(SuccessfulReconnectionHandler.class);
  }

  protected void onConnectionAttemptHttp(BaseEvent event) {
    log(Logs.Level.ERR, "onConnectionAttemptHttp: %s", event.getArguments());
  }

  protected void onLogin(BaseEvent event) {
    benchmark.stop("login");
    // The lag monitor is switched off after login, so startPing must be called again to resume lag
    // updates.
    sf.enableLagMonitor(false);
    ISFSObject data = (ISFSObject) event.getArguments().get("data");
    if(data != null) readLoginResponse(data);
    this.<LoginHandler>callHandlers(LoginHandler.class);

    // The time-server request is sent right after login, so timeOffset is filled shortly after
    // every successful login.
    requestTimeServer();

    log(Logs.Level.MSG, "Logged in");
  }

  protected void onLoginError(BaseEvent event) {
    benchmark.stop("login");
    String message = (String) event.getArguments().get("errorMessage");
    log(Logs.Level.ERR, "Login error: %s", message);
    this.<LoginErrorHandler>callHandlers(LoginErrorHandler.class);
  }

  protected void onLogout(BaseEvent event) {
    benchmark.stop("logout");
    log(Logs.Level.MSG, "Logged out");
    this.<LogoutHandler>callHandlers(Client.LogoutHandler.class);
  }

  protected void onPingPong(BaseEvent event) {
    // The Integer argument is widened to long to match the handler's argument.
    long lagValue = ((Integer) event.getArguments().get("lagValue")).intValue();
    callHandlers(LagUpdateHandler.class, lagValue);
  }

  protected void onRoomJoin(BaseEvent event) {

    log(Logs.Level.MSG, "Joined %s", event.getArguments().get("room"));
  }

  protected void onRoomJoinError(BaseEvent event) {
    Map<String, Object> args = event.getArguments();
    log(Logs.Level.ERR, "RoomJoinError %s: %s", args.get("errorCode"), args.get("errorMessage"));
  }

  protected void onRoomVariablesUpdate(BaseEvent event) {
  }

  protected void onRoomGroupSubscribe(BaseEvent event) {
    // Only the two known groups change a flag; other group ids are just logged.
    Object groupId = event.getArguments().get("groupId");
    if(groupId.equals(SFS_GROUP_PLAYING)) subscribedToPlaying = true;
    else if(groupId.equals(SFS_GROUP_GAME)) subscribedToGame = true;
    log(Logs.Level.MSG, "Subscribed to '%s'. New rooms available: %s",
        event.getArguments().get("groupId"),
        event.getArguments().get("newRooms"));
  }

  protected void onRoomGroupSubscribeError(BaseEvent event) {
    log(Logs.Level.CRIT, "Room subscription failed: %s", event.getArguments().get("errorMessage"));
  }

  protected void onRoomGroupUnsubscribe(BaseEvent event) {
    Object groupId = event.getArguments().get("groupId");
    if(groupId.equals(SFS_GROUP_PLAYING)) subscribedToPlaying = false;
    else if(groupId.equals(SFS_GROUP_GAME)) subscribedToGame = false;
    log(Logs.Level.MSG, "Unsubscribed %s", event.getArguments().get("groupId"));
  }

  protected void onRoomGroupUnsubscribeError(BaseEvent event) {
    log(Logs.Level.CRIT, "Room unsubscription failed: %s", event.getArguments().get("errorMessage"));
  }

  protected void onUserVariablesUpdate(BaseEvent event) {
  }

  // Extensions

  protected void onExtensionResponse(BaseEvent event, String command, ISFSObject params) {
    // Commands that match no known name fall through to erUnknown, which only logs them.
    if(command.equals(ER_PONG)) erPong(params);
    else if(command.equals(ER_LIST_USERS)) erListUsers(params);
    else if(command.equals(ER_USER_VARIABLES)) erUserVariables(params);
    else if(command.equals(ER_TIME_SERVER)) erTimeServer(params);
    else if(command.equals(ER_NEW_USER)) erNewUser(params);
    else if(command.equals(ER_SAVE_NEW_USER)) erSaveNewUser(params);
    else if(command.equals(ER_WINDOW)) erWindow(params);
    else erUnknown(command, params);
  }

  protected void onExtensionRequestError(BaseEvent event, String command, int code, String message) {
    log(Logs.Level.ERR, "Got unknown extension command error: %s", command);
    log(Logs.Level.ERRDUMP, "\tmessage: %s", message);
  }

  protected void onUnknownEvent(BaseEvent event) {

    log(Logs.Level.CRIT, "Got unknown event %s", event);
  }

  private void erPong(ISFSObject params) {
    benchmark.stop("pingStats");
    // The counters under keys "u", "r" and "cg" are passed to handlers without any conversion.
    log(Logs.Level.DUMP, "lobby.pong: Concurrent users: %d, Currently playing games: %d", params.getInt("u"), params.getInt("r"));
    callHandlers(PingStatsHandler.class, params.getInt("u"), params.getInt("r"), params.getInt("cg"));
  }

  private void erListUsers(ISFSObject params) {

    benchmark.stop("user list");
  }

  private void erUserVariables(ISFSObject params) {
    // The server id in the reply tells whether these variables belong to this client or to another
    // user in the room.
    PSUserVariablesUser uvarsUser = new PSUserVariablesUser("", params);
    PSUserVariables newData = null;
    User user;
    if(uvarsUser.getIdServer() == sf.getMySelf().getId()) {
      // For this client the existing variables object is reused, so it is updated in place.
      newData = userVariables;
      nickname = sf.getMySelf().getName();
      // The id fields are copied only while still negative, so the first reply fixes them for the
      // session.
      if(idServer < 0) idServer = uvarsUser.getIdServer();
      if(idPlatform < 0) idPlatform = uvarsUser.getIdPlatform();
      if(globalId < 0) globalId = uvarsUser.getGlobalId();
      user = asUser();
    } else {
      // Other users are looked up in the last joined room, and user is null if they are not in it.
      user = getUserByIdServer(uvarsUser.getIdServer());
    }
    // A new object is created for other users, and for this client before its first variables have
    // been stored.
    if(newData == null) {
      newData = new PSUserVariables();
    }
    newData.defaults();
    newData.fillWith(params);
    //This is the first time userVariables are received after being in a room
    boolean isInit = (!isInRoom() || userVariables == null)
        && uvarsUser.getIdServer() == sf.getMySelf().getId();
    //Variables of the logged user are updated in-place, so references obtained
    //through getUserVariables() keep seeing the current values.
    if(isInit || asUser().equals(user)) {
      userVariables = newData;
    }
    if(isInit) {
      log(Logs.Level.MSG, "Client variables initialized");
      this.<UserVariablesInitHandler>callHandlers(UserVariablesInitHandler.class);
    }
    // Handlers are called for every reply, including other users' variables, after the own-client
    // variables have been stored.
    callHandlers(UserVariablesHandler.class, user, newData);
  }

  private void erTimeServer(ISFSObject params) {
    // Offset is local clock minus server time: a local 1,000,500 and a server "t" of 1,000,000
    // give 500.
    timeOffset = System.currentTimeMillis() - params.getLong("t");
  }

  /**
   * The server proposes a name, and the client immediately sends it back under the save command;
   * erSaveNewUser handles the reply.
   */
  private void erNewUser(ISFSObject params) {
    ISFSObject args = new SFSObject();
    args.putUtfString("nickname", params.getUtfString("recommendedName"));
    sf.send(new ExtensionRequest(ER_SAVE_NEW_USER, args));
  }

  private void erSaveNewUser(ISFSObject params) {
    // The save reply ends the session: it logs out, waiting until done, and then reports a login
    // error to handlers.
    logout(true);
    this.<LoginErrorHandler>callHandlers(LoginErrorHandler.class);
  }

  private void erWindow(ISFSObject params) {
    // The first string is the message and the rest become its arguments; for example ["a","b","c"]
    // gives "a" and ["b","c"]. An empty array makes next() throw NoSuchElementException.
    Collection<String> x = params.getUtfStringArray("x");
    Iterator<String> xIter = x.iterator();
    String msg = xIter.next();
    String[] x2 = new String[x.size() - 1];
    int index = 0;
    while(xIter.hasNext()) x2[index++] = xIter.next();
    callHandlers(SystemMessageHandler.class, msg, x2);
  }

  private void erUnknown(String command, ISFSObject params) {
    // Unrouted commands are only logged, with their full parameter dump at ERRDUMP level.
    log(Logs.Level.ERR, "PSClient: Got unknown extension command: %s", command);
    log(Logs.Level.ERRDUMP, "with arguments:\n%s", (params).getDump());
  }
}
