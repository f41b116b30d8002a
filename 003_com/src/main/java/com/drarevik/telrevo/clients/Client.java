package com.drarevik.telrevo.clients;

import com.drarevik.telrevo.clients.data.Room;
import com.drarevik.telrevo.clients.data.User;
import com.drarevik.telrevo.clients.ps.PSUserVariables;
import com.drarevik.telrevo.clients.utils.Benchmark;
import com.drarevik.telrevo.utils.Logs;
import com.drarevik.telrevo.utils.Str;

import java.util.List;

/**
 * Interface handling a single client. Each client has its own state.
 */
public interface Client {

    /**
     * Represents a gender
     */
    enum Gender {MALE, FEMALE}


    /**
     * Base class for all event handlers.
     */
    abstract class EventHandler {
        /**
         * Every instance of a class gets the same hash code. equals stays identity, so list
         * removal still matches a single instance.
         */
        @Override
        public int hashCode() {
            return this.getClass().hashCode();
        }
    }

    /**
     * Represents an event handler that takes 0 arguments.
     */
    abstract class EventHandler0 extends EventHandler {
        /**
         * Handler invocation code.
         */
        public abstract void handle();
    }

    /**
     * Represents an event handler that takes 1 argument.
     */
    abstract class EventHandler1<ArgT1> extends EventHandler {
        /**
         * Handler invocation code.
         */
        public abstract void handle(ArgT1 arg1);
    }


    /**
     * Represents an event handler that takes 2 arguments.
     */
    abstract class EventHandler2<ArgT1, ArgT2> extends EventHandler {
        /**
         * Handler invocation code.
         */
        public abstract void handle(ArgT1 arg1, ArgT2 arg2);
    }

    /**
     * Represents an event handler that takes 3 arguments.
     */
    abstract class EventHandler3<ArgT1, ArgT2, ArgT3> extends EventHandler {
        /**
         * Handler invocation code.
         */
        public abstract void handle(ArgT1 arg1, ArgT2 arg2, ArgT3 arg3);
    }

    /**
     * Represents an event handler that takes 4 arguments.
     */
    abstract class EventHandler4<ArgT1, ArgT2, ArgT3, ArgT4> extends EventHandler {
        /**
         * Handler invocation code.
         */
        public abstract void handle(ArgT1 arg1, ArgT2 arg2, ArgT3 arg3, ArgT4 arg4);
    }


    //
    // Handler classes, used to distinguish between different event handler types
    // Each handler type can have multiple handlers, and all of them will be called,
    // properly cast from their signature to the form of the type.
    //

    /**
     * Handler class for connection events.
     * Handlers are called once a connection is established.
     */
    abstract class ConnectionHandler extends EventHandler0 {
        /**
         * The handler types below are the keys returned by getHandlerType. A concrete handler must
         * extend one of them to be found under that type.
         */
        @Override
        public abstract void handle();
    }

    /**
     * Handler class for connection failure events.
     * Handlers are called once a connection has definitely failed.
     */
    abstract class ConnectionErrorHandler extends EventHandler0 {
        @Override
        public abstract void handle();
    }

    /**
     * Handler class for disconnection failure events.
     * Handlers are called on any socket disconnection from the server interface.
     * The value passed to the handler represents whether the user initiated the disconnection.
     */
    abstract class DisconnectionHandler extends EventHandler1<Boolean> {
        /**
         * Boxed; true when the user started the disconnection.
         */
        @Override
        public abstract void handle(Boolean byUser);
    }

    /**
     * Handler class for reconnection events.
     * Handlers are called once a client has begun to reconnecting due to an accidental disconnection.
     */
    abstract class ReconnectionHandler extends EventHandler0 {
        @Override
        public abstract void handle();
    }

    /**
     * Handler class for reconnection events.
     * Handlers are called once a client has successfully reconnected due to an accidental disconnection.
     */
    abstract class SuccessfulReconnectionHandler extends EventHandler0 {
        @Override
        public abstract void handle();
    }

    /**
     * Handler class for login errors, such as invalid credentials.
     * Handlers are called if login has failed.
     */
    abstract class LoginErrorHandler extends EventHandler0 {
        @Override
        public abstract void handle();
    }

    /**
     * Handler class for login events.
     * Handlers are called once a user has logged into a valid account.
     */
    abstract class LoginHandler extends EventHandler0 {
        @Override
        public abstract void handle();
    }

    /**
     * Handler class for logout events.
     * Handlers are called once a user has logged out of an account.
     */
    abstract class LogoutHandler extends EventHandler0 {
        @Override
        public abstract void handle();
    }

    /**
     * Handler class for whenever the ping statistics change.
     * Handlers are called whenever the client's ping statistics are updated.
     * Values are in min, max, average order, representing milliseconds.
     */
    abstract class PingStatsHandler extends EventHandler3<Integer, Integer, Integer> {
        /**
         * Arguments come in min, max, average order, all in milliseconds.
         */
        @Override
        public abstract void handle(Integer min, Integer max, Integer average);
    }

    /**
     * Handler class for ping delays.
     * Handlers are called whenever the client updates its ping statistics from receiving a ping response.
     */
    abstract class LagUpdateHandler extends EventHandler1<Long> {
        @Override
        public abstract void handle(Long delay);
    }

    /**
     * Handler class for other user's shared variables.
     * This can be fired by users you're aware of.
     */
    abstract class UserVariablesHandler extends EventHandler2<User, Object> {
        @Override
        public abstract void handle(User user, Object variables);
    }

    /**
     * Handler class for user variables initialization events.
     * Handlers are called once each time a client receives its representation of the user variables of a user in the room.
     */
    abstract class UserVariablesInitHandler extends EventHandler0 {
        @Override
        public abstract void handle();
    }

    /**
     * Handler class for system messages.
     * Handlers are called with the message name and message parameters
     */
    abstract class SystemMessageHandler extends EventHandler2<String, String[]> {
        /**
         * The second argument holds the message parameters as an array.
         */
        @Override
        public abstract void handle(String name, String[] params);
    }

    //
    // Client actions
    //

    /**
     * Connects the client to the platform.
     *
     * @param fromReconnect Whether this connection is the result of an involuntary disconnection or a new connection
     * @see Client#disconnect
     */
    public void connect(boolean fromReconnect);

    /**
     * Disconnects the client from the platform.
     *
     * @param byUser Whether the user disconnected (i.e., jumping into a game)
     * @see Client#connect
     */
    public void disconnect(boolean byUser);

    /**
     * Logs the user into a validated account
     *
     * @param fromReconnect Whether this is the result of an involuntary reconnection or a new connection
     */
    public void login(boolean fromReconnect);

    /**
     * Logs the user out of the current account
     *
     * @param byUser Whether the logout was done by the user (ie. changing accounts) or as a result of some side effect such as a connection loss.
     */
    public void logout(boolean byUser);

    /**
     * Confirms with the backend servers that the client is ready.
     * The precise conditions of 'ready' is implementation specific.
     */
    public void confirmClientReady();

    /**
     * Performs any timed keep alive related activities based on the client's keep alive interval (e.g., checking latency).
     */
    public void keepAlive();

    /**
     * Starts the keep-alive handler.
     * The k-a handle is implementation-specific.
     */
    public void startKeepAlive();

    /**
     * Stops the keep-alive handler.
     * The k-a handle is implementation-specific.
     */
    public void stopKeepAlive();

    /**
     * Whether the keep-alive handler is currently running
     */
    public boolean isKeepAliveRunning();

    /**
     * Starts pinging
     */
    public void startPing();

    /**
     * Stops pinging
     */
    public void stopPing();

    /**
     * Sends the current ping stats to all relevant data handlers.
     *
     * @see {@link PingStatsHandler}
     */
    public void pingStats();

    /**
     * Requests the user variables from the server.
     */
    public void requestUserVariables();

    /**
     * Requests the user variables of a specific user from the server.
     *
     * @param user The user whose variables to request
     */
    public void requestUserVariables(User user);

    //
    // Accessors
    //

    /**
     * Convenience method which returns this client as a User
     * Note this is only so that this list can be used in the same function (such as iterators).
     */
    public User asUser();

    /**
     * Whether the client is logged in
     */
    boolean isLoggedIn();

    /**
     * Whether the pinging started by startPing is active.
     */
    public boolean isPingRunning();

    /**
     * Returns the client's keep alive interval
     *
     * @return The client's keep-alive interval in milliseconds
     */
    public int getKeepAliveInterval();

    /**
     * Sets the keep-alive interval to the specified number of milliseconds.
     * Also, restarts the keep-alive scheduler with the given parameter if it is currently running.
     *
     * @param milliseconds The new keep alive interval
     */
    public void setKeepAliveInterval(int milliseconds);

    /**
     * The client's unique identifier
     */
    public long getGlobalId();

    /**
     * The client's platform id
     */
    public long getIdPlatform();

    /**
     * The client's server id. This is the id which the server uses internally and for room-related requests
     */
    public int getIdServer();

    /**
     * The client's nickname
     */
    public String getNickname();

    /**
     * The client's country code
     */
    public String getCountryCode();

    /**
     * The client's usertype (independent from the gender variable)
     */
    public UserType getUserType();

    /**
     * The client's gender.
     */
    public Gender getGender();

    /**
     * The client's synchronized user properties
     */
    public PSUserVariables getUserVariables();

    /**
     * Whether the client's account is validated or not
     */
    public boolean isAccountValidated();

    /**
     * Whether the client has finished initializing all of its state or not.
     * The precise conditions of what makes it 'ready' is implementation specific.
     */
    public boolean isReady();

    /**
     * Whether the client is currently connected or not
     */
    public boolean isConnected();

    /**
     * Whether the client is in the lobby or not
     */
    public boolean isInLobby();

    /**
     * Whether the client is in the room.
     */
    public boolean isInRoom();

    /**
     * The (maximum) amount of milliseconds to sleep between outgoing requests in certain unsafe environments and certain -connect, -disconnect, and -reconnect
     *
     * @return The sleep time between requests in milliseconds.
     */
    public int getResponseSleepTime();

    /**
     * Sets the interval between consecutive requests in milliseconds.
     * The larger the sleep, the more reliable the responses and request, but the slower the running time.
     * Only use this as a result of increased instability due to race/timing conditions or as dev tool trying to figure out timing conditions.
     */
    public void setResponseSleepTime(int milliseconds);

    /**
     * Convenience method for waiting for some time after sending a request before sending another.
     *
     * @see Client#getResponseSleepTime
     */
    public void waitResponse();

    /**
     * The delay of the server on the most recent ping response
     *
     * @return The delay of the server of the most recent ping response in milliseconds
     */
    public long getMostRecentPingDelay();

    /**
     * The average ping delay since connecting to the platform.
     */
    public long getAveragePingDelay();

    /**
     * Returns how much time the client thinks the server is off from the client, in milliseconds.
     *
     * @return The number of milliseconds this client thinks the server is ahead of it.
     */
    public long getTimeOffset();

    /**
     * Interval between ping packets in milliseconds. BaseClient defaults to 30000.
     */
    public int getPingInterval();

    /**
     * BaseClient stores the value as given, with no range check.
     */
    public void setPingInterval(int milliseconds);

    /**
     * BaseClient uses a NoOpBenchmark when it is constructed without one.
     */
    public Benchmark getBenchmark();

    public void setBenchmark(Benchmark benchmark);

    /**
     * Returns the default username used when logging in
     */
    public String getLoginUsername();

    /**
     * Sets the default username used when logging in
     */
    public void setLoginUsername(String username);

    /**
     * Returns the default password used when logging in
     */
    public String getLoginPassword();

    /**
     * Sets the default password used when logging in
     */
    public void setLoginPassword(String password);

    /**
     * Connection parameters used by the interface
     */
    public ConnectionParams getConnectionParams();

    /**
     * Sets connection parameters used by the interface
     */
    public void setConnectionParams(ConnectionParams params);

    //
    // Event handler registration
    //

    /**
     * Pushes a new event handler instance into the stack of handlers.
     *
     * @param h The handler instance to push to the stack
     */
    public void pushHandler(EventHandler h);

    /**
     * Removes the top-most matching handler from the stack
     *
     * @param klass The handler class to remove
     */
    public void removeHandler(Class<? extends EventHandler> klass);

    /**
     * Removes all registered event handlers, regardless of type.
     */
    public void clearHandlers();

    /**
     * Calls all handlers that match the specified type
     *
     * @param klass The handler class to fire
     */
    public <T extends EventHandler0> void callHandlers(Class<T> klass);

    /**
     * Calls all handlers that match the specified type with the given arguments
     *
     * @param klass The handler class to fire
     * @param arg1  The first argument to pass the handler
     */
    public <ArgT1, T extends EventHandler1<ArgT1>> void callHandlers(Class<T> klass, ArgT1 arg1);

    /**
     * Calls all handlers that match the specified type with the given arguments
     *
     * @param klass The handler class to fire
     * @param arg1  The first argument to pass the handler
     * @param arg2  The second argument to pass the handler
     */
    public <ArgT1, ArgT2, T extends EventHandler2<ArgT1, ArgT2>> void callHandlers(Class<T> klass, ArgT1 arg1, ArgT2 arg2);

    /**
     * Calls all handlers that match the specified type with the given arguments
     *
     * @param klass The handler class to fire
     * @param arg1  The first argument to pass the handler
     * @param arg2  The second argument to pass the handler
     * @param arg3  The third argument to pass the handler
     */
    public <ArgT1, ArgT2, ArgT3, T extends EventHandler3<ArgT1, ArgT2, ArgT3>> void callHandlers(Class<T> klass, ArgT1 arg1, ArgT2 arg2, ArgT3 arg3);


    /**
     * Calls all handlers that match the specified type with the given arguments
     *
     * @param klass The handler class to fire
     * @param arg1  The first argument to pass the handler
     * @param arg2  The second argument to pass the handler
     * @param arg3  The third argument to pass the handler
     * @param arg4  The fourth argument to pass the handler
     */
    public <ArgT1, ArgT2, ArgT3, ArgT4, T extends EventHandler4<ArgT1, ArgT2, ArgT3, ArgT4>> void callHandlers(Class<T> klass, ArgT1 arg1, ArgT2 arg2, ArgT3 arg3, ArgT4 arg4);

    /**
     * Instructs the fired event to be saved:
     * Typically used from a handler, the currently-fired event will be saved until the saved events are replayed.
     */
    public void saveCurrentEvent();

    /**
     * Instructs the fired event to be aborted:
     * Typically used from a handler, the currently-fired event will not fire subsequent event handlers with it.
     * Used for preventing specific handlers from occurring at all.
     */
    public void abortCurrentEvent();

    /**
     * Removes the current handler from the stack: Typically used from a handler that only has to be fired once
     */
    public void removeCurrentHandler();

    /**
     * Returns whether all events-handlers are currently paused or not.
     * When paused, events will be queued up and run as soon as the client is un-paused again.
     */
    public boolean isPaused();

    /**
     * Pauses all events handler
     */
    public void pause();

    /**
     * Unpauses all event handlers
     */
    public void resume();

    /**
     * Runs all saved events
     */
    public void replaySavedEvents();

    /**
     * Prints all the handlers in the handler stack.
     * Meant for debugging, probably should not be used in general.
     */
    public void debugHandlers(Logs.Level level);

    //
    // Room management
    //

    /**
     * Returns the other users in the current room
     *
     * @return The list of users in the current room.
     */
    public List<User> getRoomUsers();

    /**
     * Returns the user in the current room whose name matches
     *
     * @param name The name of the user to retrieve
     * @return The user, or null if no user with the given name is found in the current room
     */
    public User getUserByName(String name);

    /**
     * Returns the user in the current room whose global id matches
     *
     * @param idGlobal The global of the user to retrieve
     * @return The user, or null if no user with the given id is found in the current room
     */
    public User getUserByGlobalId(long idGlobal);

    /**
     * Returns the user in the current room whose local server id matches
     *
     * @param idServer The local server of the user to retrieve
     * @return The user, or null if no user with the given id is found in the current room
     */
    public User getUserByIdServer(int idServer);

    // Host management

    /**
     * Returns the list of available hosts in the lobby
     *
     * @return The list of available hosts in the lobby.
     */
    public List<Host> getAvailableHosts();

    /**
     * Returns the currently-used host.
     *
     * @return The currently-used host
     */
    public Host getCurrentHost();

    /**
     * Makes the specified host the active host.
     *
     * @param host The host to set / connect to
     */
    public void setHost(Host host);

    /**
     * Returns the next host after the one currently being used.
     */
    public Host getNextHostRotate();

    // Room management

    /**
     * Returns the current room.
     *
     * @return The current room or null if not in a room
     */
    public Room getCurrentRoom();

    /**
     * All fields are final.
     */
    class Host {
        public final String name;
        public final int id;
        public final String ip;
        public final int port;

        public Host(String name, int id, String ip, int port) {
            this.name = name;
            this.id = id;
            this.ip = ip;
            this.port = port;
        }

        @Override
        public boolean equals(Object obj) {
            boolean same = false;
            if (obj != null && obj instanceof Host) {
                Host other = (Host) obj;
                // Equality uses ip and port only, so hosts that differ only in name or id are
                // equal. Two null ips compare equal.
                same = ((this.ip == null ? other.ip == null : this.ip.equals(other.ip)) && this.port == other.port);
            }
            return same;
        }

        @Override
        public int hashCode() {
            return 31 * (this.ip == null ? 0 : this.ip.hashCode()) + this.port;
        }

        @Override
        public String toString() {
            return Str.fmt("(host name:%s id:%d ip:%s port:%d)", this.name, this.id, this.ip, this.port);
        }
    }

    /**
     * @return The min client version of the specific package per the rules of the server interface
     */
    public int getMinClientVersion();

    /**
     * The type of user.
     */
    enum UserType {A, B}


}
