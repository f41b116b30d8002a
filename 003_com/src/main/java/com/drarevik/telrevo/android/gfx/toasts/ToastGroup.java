/*
 * Stacks up to MAX_SIMULTANEOUS_TOASTS toasts and animates them through an EventActionQueue that
 * act drives every frame. addToast and removeToast only enqueue an AddEvent or a RemoveEvent.
 * While any RemoveEvent is still pending, onNextEvent postpones the other events. An AddEvent that
 * finds the stack full first removes the oldest toast. Each added toast moves left into view,
 * schedules its own removal after its delay, and on removal moves back out and is detached; the
 * toasts after it then move up one slot.
 */
package com.drarevik.telrevo.android.gfx.toasts;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.drarevik.telrevo.android.gfx.game.EventActionQueue;
import com.drarevik.telrevo.android.gfx.utils.ActionUtils;
import com.drarevik.telrevo.utils.Iter;
import com.drarevik.telrevo.utils.Logs;

import java.util.Iterator;
import java.util.LinkedList;

public class ToastGroup extends Group implements EventActionQueue.Child {

	public static int MAX_SIMULTANEOUS_TOASTS = 3;
	public static long DEFAULT_DELAY_MILLIS = 5000L;
	public static float DEFAULT_PUSH_DURATION = .1f;
	public static float DEFAULT_ADD_DURATION = 1.f;
	public static float DEFAULT_REMOVE_DURATION = 1.f;

	/**
	 * Counts RemoveEvents enqueued but not yet reached by onNextEvent: removeToast increments it
	 * and the queue decrements it when it reaches each one.
	 */
	private int pendingRemoveEvents = 0;
	private LinkedList<Toast> toasts = new LinkedList<Toast>();
	private EventActionQueue queue = new EventActionQueue() {
		@Override
		protected Runnable onNextEvent(Runnable event) {
			if (event instanceof RemoveEvent) {
				--pendingRemoveEvents;
			} else if (pendingRemoveEvents > 0) {
				event = postpone(event);
			}
			return event;
		}
	};

	public ToastGroup() {
		setTouchable(Touchable.childrenOnly);
		queue.setChild(this);
	}

	public void addToast(Toast toast) {
		queue.addEvent(new AddEvent(toast));
	}

	public void removeToast(Toast toast) {
		++pendingRemoveEvents;
		queue.addEvent(new RemoveEvent(toast));
	}

	private void addToastPrivate(final Toast toast) {
		addActor(toast);
		toasts.add(toast);
		// currently number of showing toasts
		int numToasts = toasts.size();
		// Slot example with 3 allowed: the first toast goes to (3 - 1 - 1) = 1 spacing, the second
		// to 0 and the third to -1 spacing.
		toast.setY((MAX_SIMULTANEOUS_TOASTS - numToasts - 1) * Toast.getVerticalSpacing());
		// current right padding of the shown toast
		float width = Toast.getSize().x;
		// Each later toast travels one more right padding to the left, so the second one moves by
		// -(width + padding).
		float padding = (numToasts - 1) * Toast.getRightPadding();
		Action enterAction = Actions.moveBy(
			- width - padding, 0.f, DEFAULT_ADD_DURATION, new Interpolation.ElasticOut(2f, 20, 6, 1.0955f)
		);

		// Auto-removal timer: after the delay the toast is removed only if this group is still its
		// parent, so a toast already taken out by a tap or by overflow is not removed again.
		queue.queue(Actions.sequence(
			Actions.delay(toast.getDelayMillis() / 1000.f),
			Actions.run(new Runnable() {
				@Override
				public void run() {
					if (toast.getParent() == ToastGroup.this) {
						removeToast(toast);
					}
				}
			})
		));
		// state stays ENTERING for the whole enter animation, which keeps isIdle false until it
		// turns IN.
		queue.queue(toast, Actions.sequence(
			Actions.run(setState(toast, Toast.State.ENTERING)),
			ActionUtils.forwardAt(enterAction, 3 * DEFAULT_ADD_DURATION / 5, 2 * DEFAULT_ADD_DURATION / 5),
			Actions.run(setState(toast, Toast.State.IN))
		));
	}

	private void removeToastPrivate(final Toast toast) {
		// Get all toasts that has to move up
		final Iterator<Toast> toPushUp = Iter.dropUpToIdentical(toasts.iterator(), toast);
		// When the helper returns null, nothing is queued and the toast stays where it is.
		if (toPushUp != null) {
			Action leaveAction = Actions.moveBy(
				-toast.getX(), 0.f, DEFAULT_REMOVE_DURATION, new Interpolation.ElasticIn(3f, 20, 6, 1.0955f)
			);
			
			final Runnable afterExit = new Runnable() {
				@Override
				public void run() {
					// The list drops the toast only after the exit animation, so toasts.size()
					// still counts a leaving toast until then.
					toast.state = Toast.State.OUT;
					toasts.remove(toast);
				}
			};

			queue.queue(toast, Actions.sequence(
				Actions.run(setState(toast, Toast.State.LEAVING)),
				ActionUtils.forwarded(leaveAction, DEFAULT_REMOVE_DURATION / 2),
				Actions.run(afterExit),
				// Detach and remove toast from ToastGroup
				toast.new Detach()
			));
			// Make them go up
			while(toPushUp.hasNext()) {
				queue.queue(
					toPushUp.next(),
					Actions.moveBy(
						Toast.getRightPadding(),
						Toast.getVerticalSpacing(),
						DEFAULT_PUSH_DURATION
					)
				);
			}
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		queue.update();
	}

	private Runnable setState(final Toast toast, final Toast.State state) {
		return new Runnable() {
			@Override
			public void run() {
				toast.state = state;
			}
		};
	}

	@Override
	public boolean isIdle(boolean verbose) {
		// Idle only when every toast in the list reports idle.
		return EventActionQueue.ChildHub.areIdle(Logs.get(this), verbose, toasts);
	}

	private class AddEvent implements Runnable {
		Toast toast;
		public AddEvent(Toast toast) {
			this.toast = toast;
		}

		@Override
		public void run() {
			// When the stack is full, the oldest toast's removal is queued first, and the add
			// itself is queued so that it comes after that removal.
			if (toasts.size() == MAX_SIMULTANEOUS_TOASTS) {
				removeToastPrivate(toasts.getFirst());
			}
			queue.queue(new Runnable() {
				@Override
				public void run() {
					addToastPrivate(toast);
				}
			});
		}
	}

	private class RemoveEvent implements Runnable {
		Toast toast;
		public RemoveEvent(Toast toast) {
			this.toast = toast;
		}

		@Override
		public void run() {
			removeToastPrivate(toast);
		}
	}
}
