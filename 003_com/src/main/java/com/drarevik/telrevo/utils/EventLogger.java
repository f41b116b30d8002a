/*
 * Records a tree of trace events that mirrors control flow (begin, if, loop passes, foreach items,
 * try/catch/finally, log lines and values) and renders it as text. Each Event captures the current
 * thread's stack when it is constructed. It is attached to its parent through IntrusiveTree.add,
 * which returns the child so calls can chain. root holds every begin. toString walks the tree
 * depth first and prefixes each line with the first caller outside EventLogger.java. toMap adds
 * that dump plus one formatted stack trace per Catch found anywhere in the tree.
 */
package com.drarevik.telrevo.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class EventLogger {

	public final Event root = new RootEvent();

	/**
	 * Each call adds a new BeginEvent under root, so several runs can share one logger.
	 */
	public Event begin() {
		return root.add(new BeginEvent());
	}

	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		toString(buf, root, 1);
		return buf.toString();
	}
	
	/**
	 * The key "dump" holds the whole tree. The keys "exception#0", "exception#1" and so on follow
	 * the order of find, which is depth first with each node before its children.
	 */
	public Map<String, String> toMap() {
		HashMap<String, String> result = new HashMap<String, String>();
		result.put("dump", toString());

		int exceptionCnt = 0;
		for (Catch catch_ : root.find(Catch.class)) {
			StringBuilder buf = new StringBuilder();
			Throwable throwable = catch_.getException();
			// Walks the cause chain; only the caught exception itself is printed without the
			// "Caused by: " prefix.
			do {
				if (throwable != catch_.getException()) {
					buf.append("Caused by: ");
				}

				buf.append(throwable.getClass().getSimpleName()).append(": ").append(throwable.getMessage())
					.append('\n');
				for (StackTraceElement stackTraceElement : throwable.getStackTrace()) {
					buf.append("  ").append(stackTraceElement).append('\n');
				}
				throwable = throwable.getCause();
			} while (throwable != null);

			result.put("exception#" + exceptionCnt, buf.toString());
			++exceptionCnt;
		}

		return result;
	}

	/**
	 * After a caller column padded to 50 characters, each level adds two spaces of indent; root
	 * starts at nest 1.
	 */
	private void toString(StringBuilder buf, Event evt, int nest) {
		StackTraceElement caller = findFirstStackTraceElement(evt);
		// When no frame qualifies, the line holds only the error marker and that event's subtrees
		// are not printed.
		if (caller == null) {
			buf.append("<error finding appropriate stack element>");
		} else {
			{
				// Substitute the class name so "pkg1.pkg2.Class" becomes "Class"
				String className = caller.getClassName().replaceFirst("^.*?([A-Z].*)$", "$1");

				String from = className + "." + caller.getMethodName() + ":" + caller.getLineNumber();

				buf.append(Str.fmt("%-50s", from));
			}

			Str.repeat(buf, "  ", nest);
			buf.append(evt.summary());
			
			for (Event subevent : evt.subtrees) {
				buf.append('\n');
				toString(buf, subevent, nest + 1);
			}
		}
	}

	/**
	 * Skips the Thread.getStackTrace frame and every frame from EventLogger.java, including the
	 * constructors of the event classes, so the result is the first frame outside this file.
	 */
	private StackTraceElement findFirstStackTraceElement(Event evt) {
		for (StackTraceElement element : evt.stackTrace) {
			if (!"EventLogger.java".equals(element.getFileName()) && !"getStackTrace".equals(element.getMethodName())) {
				return element;
			}
		}

		return null;
	}

	public static abstract class Event extends IntrusiveTree<Event> {

		private final StackTraceElement[] stackTrace;

		/**
		 * The stack is captured at construction, so the reported caller is where the event was
		 * created, not where it was added.
		 */
		public Event() {
			stackTrace = Thread.currentThread().getStackTrace();
		}

		public If if_(String condition) {
			return add(new If(condition));
		}

		public While while_(String condition) {
			return add(new While(condition));
		}

		public <T> Foreach<T> foreach(String eachName, Iterable<T> iterable) {
			return add(new Foreach<T>(eachName, iterable));
		}
		
		public Try try_() {
			return add(new Try());
		}
		
		public void log(String message) {
			add(new Log(message));
		}
		
		public void val(String name, Object value) {
			add(new Val(name, value));
		}

		protected abstract String summary();
	}

	public static final class BeginEvent extends Event {

		@Override
		protected String summary() {
			return "begin";
		}
	}

	public static final class RootEvent extends Event {

		@Override
		protected String summary() {
			return "root";
		}
	}

	public static final class If extends Event {

		private final String condition;
		private boolean result;

		private If(String condition) {
			this.condition = condition;
		}

		/**
		 * Returns its argument so the call can wrap the real condition, as in if (evt.if_("x >
		 * 0").set(x > 0)).
		 */
		public boolean set(boolean result) {
			this.result = result;
			return result;
		}

		@Override
		protected String summary() {
			return Str.fmt("if (%s) => %s", condition, result);
		}
	}

	public static final class While extends Event {

		private final String condition;
		
		private While(String condition) {
			this.condition = condition;
		}

		/**
		 * Returns cond so the call can serve as the loop condition; each true call adds an <iter>
		 * child and a false call adds nothing.
		 */
		public boolean set(boolean cond) {
			if (cond) {
				add(new WhileIter());
			}
			return cond;
		}

		@Override
		protected String summary() {
			return Str.fmt("while (%s)", condition);
		}

		public static final class WhileIter extends Event {
			@Override
			protected String summary() {
				return "<iter>";
			}
		}
	}

	/**
	 * Wraps an Iterable so that iterating it records each item: next adds a ForeachIter holding
	 * the value and returns it, so the loop body can log under that item.
	 */
	public static final class Foreach<T> extends Event implements Iterable<ForeachIter<T>> {

		private final String eachName;
		private final Iterable<T> underlying;

		private Foreach(String eachName, Iterable<T> underlying) {
			this.eachName = eachName;
			this.underlying = underlying;
		}

		@Override
		public Iterator<ForeachIter<T>> iterator() {
			return new Iterator<ForeachIter<T>>() {

				// Each iterator() call opens a fresh underlying iterator, and items from every
				// pass are added under this same Foreach node.
				private final Iterator<T> inner = underlying.iterator();

				@Override
				public boolean hasNext() {
					return inner.hasNext();
				}

				@Override
				public ForeachIter<T> next() {
					return add(new ForeachIter<T>(eachName, inner.next()));
				}

				@Override
				public void remove() {
					// The removal is logged on the Foreach node itself, not under the current
					// item.
					log("removing");
					inner.remove();
				}
			};
		}

		@Override
		protected String summary() {
			return "foreach " + eachName;
		}
	}

	public static final class ForeachIter<T> extends Event {

		public final T value;
		private final String eachName;

		private ForeachIter(String eachName, T value) {
			this.eachName = eachName;
			this.value = value;
		}

		@Override
		protected String summary() {
			return "<foreach-iter>: value of " + eachName + ": " + value;
		}
	}

	public static final class Try extends Event {

		private boolean success = false;

		public void success() {
			success = true;
		}

		private Catch caught = null;

		/**
		 * Adds the Catch and remembers the most recent one in caught for finally_.
		 */
		public Catch catch_(Throwable e) {
			return add(caught = new Catch(e));
		}

		/**
		 * If neither success() nor catch_ was called beforehand, adds an <unhandled exception>
		 * marker before the Finally node.
		 */
		public Finally finally_() {
			if (!success && caught == null) {
				add(new UnhandledException());
			}

			return add(new Finally());
		}

		@Override
		protected String summary() {
			return "try";
		}

		public static final class UnhandledException extends Event {
			@Override
			protected String summary() {
				return "<unhandled exception>";
			}
		}
	}

	public static final class Catch extends Event {

		private final Throwable exception;

		private Catch(Throwable e) {
			exception = e;
		}

		public Throwable getException() {
			return exception;
		}

		@Override
		protected String summary() {
			return "catch (" + exception.getClass().getSimpleName() + "): " + exception.getMessage();
		}
	}

	public static final class Finally extends Event {

		@Override
		protected String summary() {
			return "finally";
		}
	}

	public static final class Log extends Event {

		private final String message;

		private Log(String message) {
			this.message = message;
		}

		@Override
		protected String summary() {
			return "log: " + message;
		}
	}

	public static final class Val extends Event {

		private final String message;

		/**
		 * The text is built once here, so later changes to value don't show in the dump.
		 */
		private Val(String name, Object value) {
			message = "value of " + name + ": " + value;
		}

		@Override
		protected String summary() {
			return message;
		}
	}
}
