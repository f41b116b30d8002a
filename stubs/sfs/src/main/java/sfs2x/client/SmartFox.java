// Stands in for the SmartFoxServer 2X Java client API (own code written from the callers).
package sfs2x.client;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.smartfoxserver.v2.protocol.Wire;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import sfs2x.client.core.IEventListener;
import sfs2x.client.core.SFSEvent;
import sfs2x.client.entities.Room;
import sfs2x.client.entities.User;
import sfs2x.client.entities.managers.IRoomManager;
import sfs2x.client.entities.managers.SFSRoomManager;
import sfs2x.client.requests.IRequest;
import sfs2x.client.util.ConfigData;
import sfs2x.client.util.LagMonitor;

/**
 * The client: one TCP connection to the server stand-in, speaking the messages of
 * {@link Wire}. A reader thread applies each message to the connection, login and room state and
 * then queues its event; events are dispatched one by one on a thread of their own, so a listener
 * may block (even wait for a later state change) without stopping the reader.
 */
public class SmartFox {

	private static final int CONNECT_TIMEOUT_MS = 10000;

	private final Map<String, List<IEventListener>> listeners = new ConcurrentHashMap<>();
	private final ThreadPoolExecutor events;
	private final SFSRoomManager roomManager = new SFSRoomManager();
	private final LagMonitor lagMonitor = new LagMonitor(() -> sendMessage(message("ping")));
	private int lagInterval = 4;
	private Socket socket;
	private volatile OutputStream out;
	private volatile boolean connected;
	private volatile boolean manualDisconnect;
	private volatile User mySelf;
	private volatile Room lastJoinedRoom;

	/**
	 * The debug flag is ignored in this stub, while the real client uses it to turn on debug
	 * logging.
	 */
	public SmartFox(boolean debug) {
		events = new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), r -> {
			Thread thread = new Thread(r, "SFS events");
			thread.setDaemon(true);
			return thread;
		});
		events.allowCoreThreadTimeOut(true);
	}

	public String getVersion() {
		// A fixed string in this stub, where the real client returns its API version.
		return "stand-in";
	}

	public void addEventListener(String type, IEventListener listener) {
		listeners.computeIfAbsent(type, t -> new CopyOnWriteArrayList<>()).add(listener);
	}

	public void removeAllEventListeners() {
		listeners.clear();
	}

	/** Connects on a thread of its own; the connection event tells the outcome. Ignored while a socket is open. */
	public synchronized void connect(ConfigData cfg) {
		if (socket != null) return;
		Socket s = new Socket();
		socket = s;
		manualDisconnect = false;
		Thread reader = new Thread(() -> run(s, cfg), "SFS reader");
		reader.setDaemon(true);
		reader.start();
	}

	public synchronized void disconnect() {
		if (socket == null) return;
		manualDisconnect = true;
		connected = false;
		closeSocket();
	}

	public boolean isConnected() {
		return connected;
	}

	public void send(IRequest request) {
		sendMessage(request.getMessage());
	}

	public User getMySelf() {
		return mySelf;
	}

	public Room getLastJoinedRoom() {
		return lastJoinedRoom;
	}

	public IRoomManager getRoomManager() {
		return roomManager;
	}

	public LagMonitor getLagMonitor() {
		return lagMonitor;
	}

	public void enableLagMonitor(boolean enabled) {
		enableLagMonitor(enabled, lagInterval);
	}

	/** Starts (or restarts) or stops the lag monitor, which pings every intervalSeconds. */
	public void enableLagMonitor(boolean enabled, int intervalSeconds) {
		lagInterval = intervalSeconds;
		if (enabled) lagMonitor.start(intervalSeconds);
		else lagMonitor.stop();
	}

	private void run(Socket s, ConfigData cfg) {
		try {
			// Only the host and port of ConfigData are used, and no protocol handshake follows,
			// unlike the real client, which also applies settings such as the zone and performs
			// the SFS2X handshake.
			s.connect(new InetSocketAddress(cfg.getHost(), cfg.getPort()), CONNECT_TIMEOUT_MS);
			out = new BufferedOutputStream(s.getOutputStream());
		} catch (IOException e) {
			close(s);
			synchronized (this) {
				socket = null;
			}
			dispatch("connection", "success", false);
			return;
		}
		connected = true;
		dispatch("connection", "success", true);
		try {
			InputStream in = new BufferedInputStream(s.getInputStream());
			for (ISFSObject msg = Wire.read(in); msg != null; msg = Wire.read(in)) {
				try {
					handle(msg);
				} catch (RuntimeException e) {
					System.err.println("SmartFox: bad message " + msg.getDump());
					e.printStackTrace();
				}
			}
		} catch (IOException e) {
			// the connection is lost
		}
		close(s);
		synchronized (this) {
			socket = null;
			out = null;
			connected = false;
		}
		lagMonitor.stop();
		clearLogin();
		// Only "manual" or "unknown" is reported here; the real client can also give reasons such
		// as idle, kick or ban.
		dispatch("connectionLost", "reason", manualDisconnect ? "manual" : "unknown");
	}

	private void handle(ISFSObject msg) {
		String kind = msg.getUtfString("t");
		Room room = "roomJoin".equals(kind) || !msg.containsKey("room") ? null : roomManager.getRoomById(msg.getInt("room"));
		switch (kind) {
		case "login":
			mySelf = new User(msg.getSFSObject("user"), true);
			dispatch("login", "user", mySelf, "data", msg.getSFSObject("data"));
			break;
		case "loginError":
			dispatch("loginError", "errorMessage", msg.getUtfString("msg"), "errorCode", msg.getShort("code"));
			break;
		case "logout":
			clearLogin();
			dispatch("logout");
			break;
		case "roomJoin":
			Room joined = new Room(msg.getSFSObject("room"), this::user);
			roomManager.addRoom(joined);
			lastJoinedRoom = joined;
			dispatch("roomJoin", "room", joined);
			break;
		case "roomJoinError":
			dispatch("roomJoinError", "errorCode", msg.getShort("code"), "errorMessage", msg.getUtfString("msg"));
			break;
		case "roomLeave":
			roomManager.removeRoom(msg.getInt("room"));
			if (lastJoinedRoom != null && lastJoinedRoom.getId() == msg.getInt("room")) lastJoinedRoom = null;
			break;
		// Unlike the real client, which dispatches userEnterRoom and userExitRoom for these
		// changes, this stub updates the room's user list without any event.
		case "userEnter":
			if (room != null) room.addUser(user(msg.getSFSObject("user")));
			break;
		case "userExit":
			if (room != null) room.removeUser(msg.getInt("user"));
			break;
		case "roomVars":
			if (room != null) dispatch("roomVariablesUpdate", "room", room, "changedVars", room.setVariables(msg.getSFSObject("vars")));
			break;
		case "userVars":
			updateUserVariables(msg.getInt("user"), msg.getSFSObject("vars"));
			break;
		case "ext":
			ISFSObject params = msg.getSFSObject("params");
			dispatch("extensionResponse", "cmd", msg.getUtfString("cmd"), "params", params == null ? new SFSObject() : params, "room", room);
			break;
		case "pong":
			dispatch("pingPong", "lagValue", lagMonitor.onPong());
			break;
		default:
			System.err.println("SmartFox: unknown message " + kind);
		}
	}

	/** The user of a USER shape; the logged-in user stays the mySelf object, with its variables updated. */
	private User user(ISFSObject shape) {
		User me = mySelf;
		if (me == null || me.getId() != shape.getInt("id")) return new User(shape, false);
		me.setVariables(shape.getSFSObject("vars"));
		return me;
	}

	private void updateUserVariables(int userId, ISFSObject vars) {
		List<User> copies = new ArrayList<>();
		User me = mySelf;
		if (me != null && me.getId() == userId) copies.add(me);
		for (Room room : roomManager.getRoomList()) {
			User user = room.getUserById(userId);
			if (user != null && !copies.contains(user)) copies.add(user);
		}
		List<String> changed = Collections.emptyList();
		for (User user : copies)
			changed = user.setVariables(vars);
		if (!copies.isEmpty()) dispatch("userVariablesUpdate", "user", copies.get(0), "changedVars", changed);
	}

	private void clearLogin() {
		mySelf = null;
		lastJoinedRoom = null;
		roomManager.clear();
	}

	private void sendMessage(ISFSObject msg) {
		OutputStream o = out;
		if (o == null) return;
		try {
			synchronized (o) {
				Wire.write(o, msg);
			}
		} catch (IOException e) {
			closeSocket();
		}
	}

	/** Closes the open socket; the reader thread then reports the connection lost. */
	private synchronized void closeSocket() {
		if (socket != null) close(socket);
	}

	/** Queues the event (arguments as key, value pairs; a null value is left out) for the event thread. */
	private void dispatch(String type, Object... keyValues) {
		Map<String, Object> args = new HashMap<>();
		for (int i = 0; i < keyValues.length; i += 2)
			if (keyValues[i + 1] != null) args.put((String) keyValues[i], keyValues[i + 1]);
		SFSEvent event = new SFSEvent(type, args);
		events.execute(() -> {
			for (IEventListener listener : listeners.getOrDefault(type, Collections.emptyList())) {
				try {
					listener.dispatch(event);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private static ISFSObject message(String kind) {
		ISFSObject msg = new SFSObject();
		msg.putUtfString("t", kind);
		return msg;
	}

	private static void close(Socket s) {
		try {
			s.close();
		} catch (IOException e) {
			// already closed
		}
	}
}
