package com.drarevik.telrevo.clients;

import com.drarevik.telrevo.clients.utils.Benchmark;
import com.drarevik.telrevo.clients.utils.NoOpBenchmark;
import com.drarevik.telrevo.utils.Logs;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Basic implementation of a TelreVo client for the current API.
 */
public abstract class BaseClient implements Client {


    /**
     * The total number of client instances ever created
     */
    private static int clientCount = 0;

    /**
     * The unique identifier of this client
     */
    protected final int clientId;

    /**
     * This instance's logger
     */
    protected final Logs.Log log;

    // Connection
    private ConnectionParams connectionParams;

    /**
     * Interval between sending successive ping packets (in milliseconds). Defaults to 30 seconds.
     */
    private int pingInterval = 30000;

    /**
     * Frequency of the keep-alive packet health check. (in milliseconds). Defaults to 60 seconds
     */
    private int keepAliveInterval = 60000;

    /**
     * Minimal sleep between responses to certain requests in milliseconds.
     * Used when sending of requests and handling their response isn't handled transparently by the API and thus
     * a simple pause is required to avoid certain race conditions.
     */
    private int responseSleepTime = 100;

    /**
     * Set in the constructor. The three-argument constructor passes a NoOpBenchmark, so this is
     * null only if a caller passes or sets null.
     */
    protected Benchmark benchmark;

    // Keep alive
    /**
     * A service that periodically executes keep alive requests when the client is connected.
     */
    private ScheduledExecutorService keepAliveScheduler;

    /**
     * A handle to the latest scheduled keep alive task.
     * Used to cancel the task when the client disconnects or the keep-alive interval is changed.
     */
    private ScheduledFuture<?> keepAliveHandle = null;

    /**
     * The user's nickname.
     */
    protected String nickname = " ";

    // User properties
    /**
     * The user's global id.
     */
    protected long globalId = -1;
    /**
     * The user's platform id
     */
    protected long idPlatform = -1;
    /**
     * The user's local server id
     */
    protected int idServer = -1;


    /**
     * Start empty and are overwritten by the constructor through the setters.
     */
    private String username = "";
    private String password = "";

    /**
     * Whether or not events are currently paused
     */
    private boolean paused = false;

    /**
     * The object that fires the registered event handlers
     */
    private EventCaller caller = new EventCaller();

    /**
     * The queue of saved events which will be re-run by {@link #replaySavedEvents}.
     */
    private Queue<Event> savedEvents;

    /**
     * Whether the currently-executing events should be saved.
     * Can be set by {@see Client#saveCurrentEvent}.
     */
    private boolean saveCurrentEventFlag;

    /**
     * Whether the currently-executing events should be aborted and subsequent handles not run.
     * Can be set by {@see Client#abortCurrentEvent}.
     */
    private boolean abortEventFlag;

    /**
     * Whether the current handler should be removed.
     * Can be set by {@see Client#removeCurrentHandler}.
     */
    private boolean removeHandlerFlag;

    /**
     * A lock used for synchronizing unpausing with current executions of events of the handlers.
     */
    private ReentrantLock pauseLock = new ReentrantLock();

    /**
     * A queue of events which arrived while events were paused.
     * They will be played once the handlers are unpaused.
     */
    private Queue<Event> queuedEvents;

    /**
     * Map from handler classes to lists of handler instances of the same class.
     * Handlers are fired by casting them correctly and executing them with the correct arguments based on their type.
     */
    private Map<Class<?>, LinkedList<EventHandler>> handlers;

    /**
     * Standard constructor
     *
     * @param connectionParams The connection parameters for connecting to the telrevo backend servers
     * @param username         The user's username
     * @param password         The user's password
     * @param benchmark        The benchmark used to collect metrics
     */
    protected BaseClient(ConnectionParams connectionParams, String username, String password, Benchmark benchmark) {
        // Ids follow construction order, starting at 0 for the first instance.
        this.clientId = clientCount++;
        // Each log line gets a prefix built from the id, e.g. "Client0" for the first client.
        log = Logs.get(this.getClass().getCanonicalName()).formatWith(new Logs.PrefixFormatter("Client" + this.clientId).compose(new Logs.EndlineFormatter()));

        setConnectionParams(connectionParams);
        setLoginUsername(username);
        setLoginPassword(password);
        setBenchmark(benchmark);

        // One thread, so keep-alive runs never overlap.
        keepAliveScheduler = Executors.newSingleThreadScheduledExecutor();
        handlers = new HashMap<>();
        queuedEvents = new ConcurrentLinkedQueue<>();
        savedEvents = new ConcurrentLinkedQueue<>();
    }

    /**
     * BaseClient constructor which defaults the benchmarking to no-ops to avoid metric collection overhead when not tracking benchmarks.
     * Defer to {@link #BaseClient(ConnectionParams, String, String, Benchmark)} for other parameter descriptions.
     */
    protected BaseClient(ConnectionParams connectionParams, String username, String password) {
        // NoOpBenchmark avoids metric collection overhead when benchmarks are not tracked.
        this(connectionParams, username, password, new NoOpBenchmark());
    }

    /**
     * Resets all user-specific information to a blank state when the client disconnects.
     */
    protected void reset() {

        // Restores the values the fields start with: a one-space nickname and -1 for every id.
        nickname = " ";
        idServer = -1;
        globalId = idPlatform = -1;
        // Events queued while paused belong to the lost session: the next screen's resume must not run them.
        queuedEvents.clear();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // KeepAliveRunnable holds a weak reference, so a scheduled keep-alive does not keep the
        // client reachable; the scheduler's thread is ended with the client.
        keepAliveScheduler.shutdownNow();
        log(Logs.Level.MSG, "Finalized");
    }

    /**
     * Returns the suggested minimum sleep between repeated requests in milliseconds.
     * Only use this as a result of increased instability due to race/timing conditions.
     *
     * @return The minimum milliseconds suggested to sleep.
     */
    @Override
    public int getResponseSleepTime() {
        return this.responseSleepTime;
    }

    /**
     * Sets the idle time between consecutive requests in milliseconds.
     * The larger the sleep, the more reliable the responses and request, but the slower the running time.
     * Only use this as a result of increased instability due to race/timing conditions or as dev tool trying to figure out timing conditions.
     */
    @Override
    public void setResponseSleepTime(int milliseconds) {
        this.responseSleepTime = milliseconds;
    }

    /**
     * Convenience method for waiting for some time after sending a request before sending one by default.
     *
     * @see Client#getResponseSleepTime
     */
    @Override
    public void waitResponse() {
        try {
            // An interrupt ends the wait early and is only logged; the method still returns
            // normally.
            Thread.sleep(getResponseSleepTime());
        } catch (InterruptedException e) {
            log(Logs.Level.ERR, "waitResponse: Caught interrupted exception");
        }
    }


    @Override
    public boolean isKeepAliveRunning() {
        // Null before the first start and after stopKeepAlive. isDone is also true once the task
        // is cancelled.
        return this.keepAliveHandle != null && !this.keepAliveHandle.isDone();
    }

    @Override
    public int getKeepAliveInterval() {
        return this.keepAliveInterval;
    }

    @Override
    public void setKeepAliveInterval(int milliseconds) {
        // Restarts only if keep-alive is running and the interval actually changes. Otherwise the
        // value is just stored and used at the next startKeepAlive.
        if (isKeepAliveRunning() && this.keepAliveInterval != milliseconds) {
            this.keepAliveInterval = milliseconds;
            // Stop must come first so the old task is cancelled and its handle is replaced by the
            // new one.
            stopKeepAlive();
            startKeepAlive();
        } else {
            this.keepAliveInterval = milliseconds;
        }
    }

    @Override
    public void startKeepAlive() {
        // The first run comes one full interval after start. With the default 60000, the first
        // keepAlive runs 60 s after this call. Each call replaces the handle, and stopKeepAlive
        // cancels only the task in that handle.
        this.keepAliveHandle = this.keepAliveScheduler.scheduleAtFixedRate(new KeepAliveRunnable(this), getKeepAliveInterval(), getKeepAliveInterval(), TimeUnit.MILLISECONDS);
    }

    @Override
    public void stopKeepAlive() {
        if (this.keepAliveHandle != null) {
            // cancel(false) lets a keepAlive already in progress finish. The logged value is false
            // if the task was already done or cancelled.
            log(Logs.Level.MSG, "Cancelling ping: " + this.keepAliveHandle.cancel(false));
        }
        this.keepAliveHandle = null;
    }

    @Override
    public int getPingInterval() {
        return this.pingInterval;
    }

    @Override
    public void setPingInterval(int milliseconds) {
        this.pingInterval = milliseconds;
    }

    @Override
    public Benchmark getBenchmark() {
        return this.benchmark;
    }

    @Override
    public void setBenchmark(Benchmark benchmark) {
        this.benchmark = benchmark;
    }


    @Override
    public ConnectionParams getConnectionParams() {
        return this.connectionParams;
    }

    @Override
    public void setConnectionParams(ConnectionParams params) {
        this.connectionParams = params;
    }

    @Override
    public String getNickname() {
        return this.nickname;
    }

    @Override
    public long getGlobalId() {
        return this.globalId;
    }

    @Override
    public long getIdPlatform() {
        return this.idPlatform;
    }

    @Override
    public int getIdServer() {
        return this.idServer;
    }

    @Override
    public String getLoginUsername() {
        return this.username;
    }

    @Override
    public void setLoginUsername(String username) {
        this.username = username;
    }

    @Override
    public String getLoginPassword() {
        return this.password;
    }

    @Override
    public void setLoginPassword(String password) {
        this.password = password;
    }

    /**
     * The flags are per handler call. They are cleared so a request made by one handler does not
     * carry over to the next. This always returns true.
     */
    private boolean beforeHandlerCall(EventHandler handler, Class<? extends EventHandler> klass, Object... args) {
        saveCurrentEventFlag = false;
        abortEventFlag = false;
        removeHandlerFlag = false;
        return true;
    }


    /**
     * Applies what the handler just requested. Removal changes the live list, not the snapshot
     * being iterated. Each handler that asks to save adds its own copy of the event. Abort stops
     * the remaining handlers.
     */
    private boolean afterHandlerCall(EventHandler handler, Class<? extends EventHandler> klass, Object... args) {
        if (removeHandlerFlag) {
            caller.getLock().lock();
            try {
                handlers.get(klass).remove(handler);
            } finally {
                caller.getLock().unlock();
            }
        }
        if (saveCurrentEventFlag) {
            savedEvents.add(new Event(klass, args));
        }
        if (abortEventFlag) {
            return false;
        }
        return true;
    }

    /**
     * Only the paused check is made under pauseLock.
     */
    private void callOrQueue(Class<? extends EventHandler> klass, Object... args) {
        pauseLock.lock();
        try {
            if (paused) {
                // Events queued here are run by resume in arrival order, with their original
                // arguments.
                queuedEvents.add(new Event(klass, args));
                return;
            }
        } finally {
            pauseLock.unlock();
        }
        // handlers are called outside the pause lock
        caller.callHandlers(klass, args);
    }

    /**
     * The overloads tie the argument count to the handler's arity at compile time.
     * EventCaller.call chooses the cast from the argument count alone.
     */
    public <HandlerT extends EventHandler0> void callHandlers(Class<HandlerT> klass) {
        callOrQueue(klass);
    }

    public <ArgT1, HandlerT extends EventHandler1<ArgT1>> void callHandlers(Class<HandlerT> klass, ArgT1 arg1) {
        callOrQueue(klass, arg1);
    }

    public <ArgT1, ArgT2, HandlerT extends EventHandler2<ArgT1, ArgT2>> void callHandlers(Class<HandlerT> klass, ArgT1 arg1, ArgT2 arg2) {
        callOrQueue(klass, arg1, arg2);
    }

    public <ArgT1, ArgT2, ArgT3, HandlerT extends EventHandler3<ArgT1, ArgT2, ArgT3>> void callHandlers(Class<HandlerT> klass, ArgT1 arg1, ArgT2 arg2, ArgT3 arg3) {
        callOrQueue(klass, arg1, arg2, arg3);
    }

    public <ArgT1, ArgT2, ArgT3, ArgT4, HandlerT extends EventHandler4<ArgT1, ArgT2, ArgT3, ArgT4>> void callHandlers(Class<HandlerT> klass, ArgT1 arg1, ArgT2 arg2, ArgT3 arg3, ArgT4 arg4) {
        callOrQueue(klass, arg1, arg2, arg3, arg4);
    }

    /**
     * Yields the most recently pushed handler first, which gives stack (last in, first out) order.
     * remove() deletes the element last returned.
     */
    private static <T> Iterable<T> reversed(final List<T> list) {
        // using a list from the end allows removing while iterating
        return new Iterable<T>() {
            public Iterator<T> iterator() {
                return new Iterator<T>() {
                    private ListIterator<T> it = list.listIterator(list.size());

                    public boolean hasNext() {
                        return it.hasPrevious();
                    }

                    public T next() {
                        return it.previous();
                    }

                    public void remove() {
                        it.remove();
                    }
                };
            }
        };
    }

    private LinkedList<EventHandler> getHandlers(Class<?> klass) {
        LinkedList<EventHandler> list = handlers.get(klass);
        // For a type with no entry, a new empty list is returned and not stored in the map, so
        // callers see no handlers.
        return list == null ? new LinkedList<EventHandler>() : list;
    }


    private Iterable<EventHandler> getHandlersCopy(Class<?> klass) {
        // Dispatch walks a copy, so handlers pushed or removed during a call do not change the
        // ongoing iteration.
        return reversed(new ArrayList<>(getHandlers(klass)));
    }

    /**
     * Helper method which extracts the actual handler type from its implementation.
     * Walks up the class hierarchy and returns the class directly below the arity class
     * (such as {@link EventHandler0}) that extends {@link EventHandler}.
     *
     * @param klass A class of an event handler or one of its concrete implementations
     * @return The handler type of the given class
     */
    <T> Class<?> getHandlerType(Class<T> klass) {

        // Example: X extends ConnectionHandler extends EventHandler0. The loop visits X,
        // ConnectionHandler and EventHandler0, then stops at EventHandler, so it returns
        // ConnectionHandler. Passing ConnectionHandler itself also returns ConnectionHandler. A
        // class extending EventHandler0 directly gives null.
        Class<? super T> prevPrevSuperClass = null;
        Class<? super T> prevSuperClass = null;
        for (Class<? super T> superClass = klass;
             superClass != Client.EventHandler.class;
             superClass = superClass.getSuperclass()) {

            prevPrevSuperClass = prevSuperClass;
            prevSuperClass = superClass;

        }

        return prevPrevSuperClass;
    }


    /**
     * @see Client#pushHandler
     */
    public void pushHandler(EventHandler h) {
        // get the abstract class of the specific handler type
        Class<?> type = getHandlerType(h.getClass());
        // The new handler is appended, so it is the first one called on the next dispatch.
        caller.getLock().lock();
        try {
            LinkedList<EventHandler> lst = handlers.get(type);
            if (lst == null) {
                lst = new LinkedList<>();
                handlers.put(type, lst);
            }
            lst.add(h);
        } finally {
            caller.getLock().unlock();
        }
    }

    @Override
    public void removeHandler(Class<? extends EventHandler> klass) {
        // get the abstract class of the specific handler type
        Class<?> type = getHandlerType(klass);
        caller.getLock().lock();
        try {
            Iterator<EventHandler> it = reversed(getHandlers(type)).iterator();
            while (it.hasNext()) {
                // Matches the exact runtime class, so a subclass of klass is not removed. Only the
                // newest matching handler is removed.
                if (it.next().getClass() == klass) {
                    it.remove();
                    return;
                }
            }
            // A miss is only logged and throws nothing.
            log.log(Logs.Level.CRIT, "removeHandlers: missing handler: " + klass);
        } finally {
            caller.getLock().unlock();
        }
    }

    @Override
    public void clearHandlers() {
        caller.getLock().lock();
        try {
            handlers.clear();
        } finally {
            caller.getLock().unlock();
        }
    }

    @Override
    public void saveCurrentEvent() {
        // Read by afterHandlerCall for the handler being called. beforeHandlerCall clears it
        // before the next call, so setting it outside a handler call has no effect.
        saveCurrentEventFlag = true;
    }

    @Override
    public void abortCurrentEvent() {
        // Same lifetime as the save flag: it affects only the handler being called.
        abortEventFlag = true;
    }

    @Override
    public void removeCurrentHandler() {
        // Same lifetime as the save flag: it affects only the handler being called.
        removeHandlerFlag = true;
    }

    /**
     * Returns whether the event handling mechanism is paused. When paused, incoming events will be queued up rather than acted upon.
     *
     * @return {@code true} if the event handling is paused.
     */
    @Override
    public boolean isPaused() {
        pauseLock.lock();
        try {
            return this.paused;
        } finally {
            pauseLock.unlock();
        }
    }

    /**
     * Pauses the event handling mechanism. Events may still be saved.
     */
    @Override
    public void pause() {
        pauseLock.lock();
        try {
            paused = true;
        } finally {
            pauseLock.unlock();
        }
    }

    /**
     * Resumes the event handling mechanism. Queued events will be acted upon.
     */
    @Override
    public void resume() {
        pauseLock.lock();
        try {
            paused = false;
            // paused is checked again on each pass. A handler that calls pause() from this thread
            // can take the reentrant lock, which stops the drain and leaves the rest of the events
            // queued.
            while (!queuedEvents.isEmpty() && !paused) {
                Event evt = queuedEvents.remove();
                log.log(Logs.Level.VERBOSE, "resume() calling " + evt);
                // Unlike callOrQueue, handlers here run while pauseLock is held. callOrQueue on
                // other threads waits until the drain ends, so queued events are delivered before
                // newer ones.
                caller.runEvent(evt);
            }
        } finally {
            pauseLock.unlock();
        }
    }

    /**
     * Replays saved events. Events will be processed in order of arrival.
     */
    @Override
    public void replaySavedEvents() {
        pauseLock.lock();
        try {
            // Runs even while paused, because saved events go straight to the caller. An event
            // saved again during replay is appended to this queue and left for the next replay.
            int count = savedEvents.size();
            while (count-- > 0 && !savedEvents.isEmpty()) {
                Event evt = savedEvents.remove();
                log.log(Logs.Level.VERBOSE, "replaySavedEvents() calling " + evt);
                caller.runEvent(evt);
            }
        } finally {
            pauseLock.unlock();
        }
    }


    /**
     * Convenience method to log client-specific messages.
     */
    protected void log(String fmt, Object... args) {
        log(Logs.Level.DBG, fmt, args);
    }

    /**
     * Convenience method to log client-specific messages with a specific level.
     */
    protected void log(Logs.Level level, String fmt, Object... args) {
        log.log(level, fmt, args);
    }

    /**
     * Logs information about the currently-registered handler stack.
     * This is expensive to call, but useful for debugging.
     *
     * @see Client#debugHandlers(Logs.Level)
     */
    public void debugHandlers(Logs.Level level) {
        caller.getLock().lock();
        try {
            // Each type's handlers are listed newest first, the order in which they are called.
            for (Class<?> klass : handlers.keySet()) {
                log(level, "%s:", klass.getSimpleName());
                for (EventHandler h : getHandlersCopy(klass)) {
                    log(level, "\t- %s", h);
                }
            }
        } finally {
            caller.getLock().unlock();
        }
    }

    /**
     * A runnable that keeps a weak reference to the client.
     * This avoids the pitfalls of running daemon threads that have strong reference to client instances and thus never garbage collecting them.
     */
    private static class KeepAliveRunnable implements Runnable {
        /**
         * Weak, so a scheduled task does not keep the client alive. After collection the task
         * stays scheduled but does nothing.
         */
        private WeakReference<Client> client;

        private KeepAliveRunnable(Client client) {
            this.client = new WeakReference<>(client);
        }

        @Override
        public void run() {
            Client c = client.get();
            if (c != null) {
                c.keepAlive();
            }
        }
    }


    /**
     * A saved event, containing which event handler should be fired along with the arguments to run it with.
     */
    private class Event {
        private Class<? extends EventHandler> type;
        /**
         * Stored as passed, so the event keeps references to the original arguments.
         */
        private Object[] args;

        Event(Class<? extends EventHandler> type, Object... args) {
            this.type = type;
            this.args = args;
        }

        @Override
        public String toString() {
            // Only the type name is printed; the arguments never appear in logs.
            return type.getSimpleName();
        }
    }

    /**
     * An object which can fire event handlers with appropriate casting and arguments.
     */
    private class EventCaller {

        /**
         * Guards the handlers map and its lists. Handlers themselves are called without holding
         * it.
         */
        private Lock lock = new ReentrantLock();

        public Lock getLock() {
            return this.lock;
        }

        /**
         * Call a specific handler, casting it to the correct arity and giving it the specified arguments
         *
         * @param h    The handler to call
         * @param args The arguments to give the handler
         */
        private void call(EventHandler h, Object... args) {
            // The cast is chosen by argument count, not by the handler's declared type. A count
            // that differs from the handler's arity fails with ClassCastException.
            switch (args.length) {
                case 0:
                    ((EventHandler0) h).handle();
                    break;
                case 1:
                    ((EventHandler1) h).handle(args[0]);
                    break;
                case 2:
                    ((EventHandler2) h).handle(args[0], args[1]);
                    break;
                case 3:
                    ((EventHandler3) h).handle(args[0], args[1], args[2]);
                    break;
                case 4:
                    ((EventHandler4) h).handle(args[0], args[1], args[2], args[3]);
                    break;
                default:
                    // Five or more arguments have no handler form.
                    throw new IllegalArgumentException("No handlers exist with more than 4 arguments. handler: " + h.getClass() + " args:" + Arrays.toString(args));
            }
        }

        /**
         * Calls the event handlers registered to the specific handler type with the arguments given.
         * Handlers are called in the reverse order they were pushed of the stack.
         */
        public void callHandlers(Class<? extends EventHandler> type, Object... args) {

            // get a safe snapshot of the current handlers list
            // lock for as little time as possible
            Iterable<EventHandler> handlersCopy;
            // Held only while the snapshot is copied.
            getLock().lock();
            try {
                handlersCopy = getHandlersCopy(type);
            } finally {
                getLock().unlock();
            }

            for (EventHandler h : handlersCopy) {
                // beforeHandlerCall always returns true, so only afterHandlerCall can end the loop
                // early.
                if (!beforeHandlerCall(h, type, args)) {
                    break;
                }

                // it's ok if a handler is removed in the meantime and still being used- we don't want to lock while calling handlers
                call(h, args);

                if (!afterHandlerCall(h, type, args)) {
                    break;
                }
            }
        }

        /**
         * Run a saved or queued event
         */
        public void runEvent(Event e) {
            callHandlers(e.type, e.args);
        }
    }
}
