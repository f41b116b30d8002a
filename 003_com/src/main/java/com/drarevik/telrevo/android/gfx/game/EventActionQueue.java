/*
 * Keeps game events and scene2d actions in line so that each one starts only when the attached
 * Child reports idle. Callers add Runnable events with addEvent and actor/action pairs through the
 * queue overloads, and both go into concurrent queues that other threads can fill while update
 * polls. Each idle update hands out at most one item, and a waiting action always goes ahead of
 * the next event. Subclasses can override onNextEvent to swap or hold back the head event, and
 * postpone builds a runnable that puts an event back at the tail. setChild has to be called before
 * update runs.
 */
package com.drarevik.telrevo.android.gfx.game;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.drarevik.telrevo.utils.Logs;
import com.drarevik.telrevo.utils.Pair;

import java.util.Collection;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class EventActionQueue {

	/*
	 * ----------------------------------------------------------------------
	 *    FIELDS    FIELDS    FIELDS    FIELDS    FIELDS    FIELDS    FIELD
	 * ----------------------------------------------------------------------
	 */
	
	private final Logs.Log log = Logs.get(this);
	/**
	 * Events waiting in arrival order; update takes the head only when no action is pending.
	 */
	private Queue<Runnable> events;
	/**
	 * Actor/action pairs waiting; one is attached per idle update, ahead of any event.
	 */
	private Queue<Pair<Actor, Action>> actions;
	/**
	 * The last event given to exec, kept so the stall log in update can name it.
	 */
	private Runnable currentEvent;
	private Pair<Actor, Action> currentActionPair;
	/**
	 * Decides when the queue may move on; queue(Action) also uses it as the target actor when it
	 * is an Actor.
	 */
	private Child child;
	/**
	 * Makes the stall log fire once per stall; it is cleared whenever the child is idle again.
	 */
	private boolean warnedBuggyEvent = false;
	
	
	/*
	 * ----------------------------------------------------------------------
	 *    CONSTRUCTORS    CONSTRUCTORS    CONSTRUCTORS    CONSTRUCTORS
	 * ----------------------------------------------------------------------
	 */
	
	public EventActionQueue() {
		events = new ConcurrentLinkedQueue<Runnable>();
		actions = new ConcurrentLinkedQueue<Pair<Actor, Action>>();
	}
	
	
	
	/*
	 * ----------------------------------------------------------------------
	 *    GETTERS    GETTERS    GETTERS    GETTERS    GETTERS    GETTERS
	 * ----------------------------------------------------------------------
	 */
	
	public Child getChild() {
		return child;
	}
	
	
	
	/*
	 * ----------------------------------------------------------------------
	 *   SETTERS    SETTERS    SETTERS    SETTERS    SETTERS    SETTERS    
	 * ----------------------------------------------------------------------
	 */
	
	public void setChild(Child c) {
		this.child = c;
	}


	
	/*
	 * ----------------------------------------------------------------------
	 *     UTILS    UTILS    UTILS    UTILS    UTILS    UTILS    UTILS
	 * ----------------------------------------------------------------------
	 */


	public void addEvent(Runnable event) {
		// Adding starts nothing by itself; the event runs on a later update that finds the child
		// idle and no action pending.
		events.add(event);
	}
	
	
	/**
	 * Wraps the runnable in a run action so that it takes the action path and targets the child.
	 */
	public void queue(Runnable action) {
		queue(Actions.run(action));
	}
	
	
	/**
	 * This works only when the child is itself an Actor; otherwise the action is dropped and a
	 * CRIT message is logged.
	 */
	public void queue(Action action) {
		if (getChild() instanceof Actor) {
			queue((Actor)getChild(), action);
		}
		else {
			log.log(Logs.Level.CRIT, "Cannot add action to %s", getChild().getClass());
		}
	}
	
	
	public void queue(Actor actor, Runnable action) {
		queue(actor, Actions.run(action));
	}
	
	
	public void queue(Actor actor, Action action) {
		queue(new Pair<Actor, Action>(actor, action));
	}
	
	
	public void queue(Pair<Actor, Action> action) {
		actions.add(action);
	}
	
	
	/**
	 * Appends the pairs in list order; later idle updates then attach them one at a time.
	 */
	public void queue(List<Pair<Actor, Action>> actions) {
		this.actions.addAll(actions);
	}
	
	
	/**
	 * Called once per frame, it dispatches at most one item. Example: with the child idle, two
	 * actions and three events pending, the next five idle updates attach the two actions first
	 * and then run the three events in order.
	 */
	public void update() {

		// Warn once when events pile up while the child never becomes idle
		if (!warnedBuggyEvent && events.size() > 10 && !getChild().isIdle(false)) {
			warnedBuggyEvent = true;
			log.log(Logs.Level.ERR, "Buggy event: " + currentEvent);
			// Asks again with verbose on so the child can report why it is busy, and logs the
			// result as well.
			log.log(Logs.Level.ERR, "  getChild().isIdle(): " + getChild().isIdle(true));
			log.log(Logs.Level.ERR, "  Current action pair: " + currentActionPair);
		}
		
		if (getChild().isIdle(false)) {
			// Clearing the latch lets a later stall be reported again.
			warnedBuggyEvent = false;
			
			// Pending actions run before the next event
			if (actions.isEmpty()) {
				if (!events.isEmpty()) {
					// The head is only peeked. If the hook returns null it stays in place and is
					// offered again on the next idle update.
					final Runnable nextEvent = onNextEvent(events.element());
					if (nextEvent != null) {
						// The head is removed only after the hook accepts it, and the returned
						// runnable, which may differ from the head, is what runs.
						events.remove();
						exec(nextEvent);
					}
				}
			}
			else {
				// This only attaches the action. Whether the next item then waits depends on what
				// the child's isIdle reports.
				exec(actions.remove());
			}
		}
	}
	
	/**
	 * Subclass hook that returns the runnable to run in place of the head event, or null to keep
	 * the head waiting. By default the head runs unchanged.
	 */
	protected Runnable onNextEvent(final Runnable event) { return event; }
	
	/**
	 * Running the returned runnable appends event to the tail, so it goes behind everything added
	 * in the meantime.
	 */
	protected Runnable postpone(final Runnable event) {
		return new Runnable() {
			@Override
			public void run() {
				addEvent(event);
			}
		};
	}
	
	/**
	 * The event is recorded before it runs so the stall log can name it even while it is still
	 * running.
	 */
	private void exec(Runnable event) {
		currentEvent = event;
		event.run();
	}
	
	
	private void exec(Pair<Actor, Action> pair) {
		currentActionPair = pair;
		pair.first.addAction(pair.second);
	}


	/**
	 * Named-class form of postpone: running it appends the wrapped event at the tail. Its private
	 * constructor means only the enclosing class can create one.
	 */
	protected class PostPoneEvent implements Runnable {
		
		private Runnable event;
		
		private PostPoneEvent(final Runnable event) {
			this.event = event;
		}
		
		@Override
		public void run() {
			addEvent(event);
		}
	}
	
	
	/*
	 * ----------------------------------------------------------------------
	 *    INNERCLASSES    INNERCLASSES    INNERCLASSES    INNERCLASSES
	 * ----------------------------------------------------------------------
	 */
	
	public static interface Child {
		
		/**
		 * True when the queue may dispatch its next item; with verbose set, the implementor may
		 * log why it is busy.
		 */
		public boolean isIdle(boolean verbose);
		
	}
	
	
	/**
	 * Helpers for a Child made of several children, which counts as idle only if every child is
	 * idle.
	 */
	public static class ChildHub  {
		
		/**
		 * Stops at the first busy child, logging it at ERRDUMP when verbose is set, and asks no
		 * later child. An empty array gives true.
		 */
		public static <C extends Child> boolean areIdle(final Logs.Log log, final boolean verbose, final C... children) {
			
			for (final C child : children) {
				if (!child.isIdle(verbose)) {
					if (verbose) log.log(Logs.Level.ERRDUMP, "isIdle: Child %s is not idle", child);
					return false;
				}
			}
			return true;
		}
		
		/**
		 * The same check over a collection, in the collection's iteration order.
		 */
		public static <C extends Child> boolean areIdle(final Logs.Log log, final boolean verbose, final Collection<C> children) {
			
			for (final C child : children) {
				if (!child.isIdle(verbose)) {
					if (verbose) log.log(Logs.Level.ERRDUMP, "isIdle: Child %s is not idle", child);
					return false;
				}
			}
			return true;
		}
	}
	
}
