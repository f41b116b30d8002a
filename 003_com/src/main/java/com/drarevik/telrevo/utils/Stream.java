/*
 * Provides lazy, chainable sequences over arrays, collections, single values and nested iterables.
 * Each operation such as map, filter, take, zipWith or concat wraps its source in a new Stream
 * subclass that keeps a reference to that source. No element is computed until an iterator from
 * iterator() is pulled, and each call to iterator() asks the source for its own new iterator.
 * Terminal methods such as foldl, count, groupBy, toList and toSet drive that iteration eagerly.
 * sizeHint reports an element count up front, or SIZE_HINT_NONE (-1) when it is unknown; wrappers
 * combine their sources' hints, and consumers use them to presize collections or to skip counting.
 */
package com.drarevik.telrevo.utils;

import com.drarevik.telrevo.utils.functional.Fn1;
import com.drarevik.telrevo.utils.functional.Fn2;
import com.drarevik.telrevo.utils.functional.Pred1;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

public abstract class Stream<T> implements Iterable<T> {
	public static <T> SingletonStream<T> singleton(T obj) {
		return new SingletonStream<T>(obj);
	}

	public static <T> ArrayStream<T> from(T... array) {
		return new ArrayStream<T>(array);
	}

	public static <T> CollectionStream<T> from(Collection<T> elems) {
		return new CollectionStream<T>(elems);
	}

	public static <T, I extends Iterable<T>> JoinStream<T, I> join(Iterable<I> iter) {
		return new JoinStream<T, I>(iter);
	}

	public static <T> ConcatStream<T> concat(Stream<? extends T> a, Stream<? extends T> b) {
		return new ConcatStream<T>(a, b);
	}

	public ConcatStream<T> concat(Stream<? extends T> other) {
		return new ConcatStream<T>(this, other);
	}

	/**
	 * Takes the first element of a new iterator, so an empty stream gives whatever that iterator's
	 * next() does.
	 */
	public T head() {
		return iterator().next();
	}

	public TailStream<T> tail() {
		return new TailStream<T>(this);
	}

	/**
	 * Left fold, applied in iteration order: foldl(0, add) over 1, 2, 3 computes ((0 + 1) + 2) + 3
	 * = 6, and an empty stream returns initial unchanged.
	 */
	public <A> A foldl(A initial, Fn2<A, ? super A, ? super T> combine) {
		A accum = initial;
		for (T elem : this) {
			accum = combine.apply(accum, elem);
		}
		return accum;
	}

	public boolean any(Pred1<? super T> pred) {
		return Iter.any(this, pred);
	}

	public FilterStream<T> filter(Fn1<Boolean, ? super T> pred) {
		return new FilterStream<T>(this, pred);
	}

	@SuppressWarnings("unchecked")
	public <U> FilterStream<U> filterInstances(Class<U> klass) {
		// The cast only changes the static element type; the result holds the same objects that
		// filter returns.
		return (FilterStream<U>) filter(Pred1.instanceOf(klass));
	}

	/**
	 * Runs eagerly, calling f once per element and ignoring its result, then returns this so calls
	 * can be chained.
	 */
	public Stream<T> foreach(Fn1<?, ? super T> f) {
		for (T elem : this) {
			f.apply(elem);
		}
		return this;
	}

	public <R> MapStream<R, T> map(Fn1<R, ? super T> f) {
		return new MapStream<R, T>(this, f);
	}

	public EnumerateStream<T> enumerate() {
		return new EnumerateStream<T>(this);
	}

	public TakeStream<T> take(int n) {
		return new TakeStream<T>(this, n);
	}

	public <K> Map<K, List<T>> groupBy(Fn1<K, ? super T> keyOf) {
		// The hint only sizes the map; an unknown hint becomes 0, because a negative HashMap
		// capacity is rejected.
		int sh = sizeHint();
		if (sh == SIZE_HINT_NONE) {
			sh = 0;
		}
		Map<K, List<T>> res = new HashMap<K, List<T>>(sh);
		for (T elem : this) {
			K key = keyOf.apply(elem);
			List<T> g = res.get(key);
			// A key's list is created the first time that key appears, so each list keeps its
			// elements in stream order.
			if (g == null) {
				g = new ArrayList<T>();
				res.put(key, g);
			}
			g.add(elem);
		}
		return res;
	}

	public <R, U> ZipWithStream<R, T, U> zipWith(Stream<U> other, Fn2<R, ? super T, ? super U> f) {
		return new ZipWithStream<R, T, U>(this, other, f);
	}

	@Override
	public abstract ImmutableIterator<T> iterator();

	public abstract int sizeHint();

	public int count() {
		// A known hint is returned without iterating; only an unknown hint, as from FilterStream,
		// forces a full walk that counts the elements.
		int sh = sizeHint();
		if (sh == SIZE_HINT_NONE) {
			sh = 0;
			for (/* @unused */ T o : this) {
				sh++;
			}
		}
		return sh;
	}

	// Walks the whole stream so that lazy side effects take place.
	public void eval() {
		for (T elem : this) {
			ignore(elem);
		}
	}

	private Object ignore(Object o) {
		return o;
	}

	public List<T> toList() {
		Iterator<T> iterator = iterator();
		// The hint only sets the initial capacity; an unknown hint becomes 0 and the list grows as
		// elements are added.
		int sizeHint = Iter.sizeHint(this);
		if (sizeHint == SIZE_HINT_NONE) {
			sizeHint = 0;
		}
		List<T> objs = new ArrayList<T>(sizeHint);
		while (iterator.hasNext()) {
			objs.add(iterator.next());
		}
		return objs;
	}

	public Set<T> toSet() {
		Iterator<T> iterator = iterator();
		int sizeHint = Iter.sizeHint(this);
		if (sizeHint == SIZE_HINT_NONE) {
			sizeHint = 0;
		}
		Set<T> objs = new HashSet<T>(sizeHint);
		while (iterator.hasNext()) {
			objs.add(iterator.next());
		}
		return objs;
	}

	public Object[] toArray() {
		return toList().toArray();
	}

	@SuppressWarnings("unchecked")
	public T[] toArray(Class<T> type) {
		List<T> list = toList();
		// The new array is exactly list.size() long, so List.toArray fills that array and returns
		// it with the runtime element type given by type.
		return list.toArray((T[]) Array.newInstance(type, list.size()));
	}

	@Override
	public String toString() {
		return toList().toString();
	}

	/**
	 * Any negative-free count is a real size; only this value means the size is unknown.
	 */
	public static final int SIZE_HINT_NONE = -1;

	/**
	 * Base class of every iterator in this file; because remove() is final and throws, no stream
	 * iterator can change its source.
	 */
	public static abstract class ImmutableIterator<T> implements Iterator<T> {
		protected ImmutableIterator() {
		}

		/**
		 * @throws UnsupportedOperationException always
		 */
		@Override
		public final void remove() {
			throw new UnsupportedOperationException("Stream iterators are immutable");
		}
	}

	public static final class TakeStream<T> extends Stream<T> {
		private final Stream<T> self;
		private final int n;

		private TakeStream(Stream<T> self, int n) {
			this.self = self;
			this.n = n;
		}

		@Override
		public ImmutableIterator<T> iterator() {
			return new ImmutableIterator<T>() {
				private final Iterator<T> iterator = self.iterator();
				private int k = 0;

				@Override
				public boolean hasNext() {
					// Stops after n elements even if the source has more, so take(2) over a, b, c
					// yields a, b.
					return k < n && iterator.hasNext();
				}

				@Override
				public T next() {
					k++;
					return iterator.next();
				}
			};
		}

		@Override
		public int sizeHint() {
			int sh = self.sizeHint();
			// Bounded by both counts: a source hint of 5 with n = 3 gives 3, a hint of 2 with n =
			// 3 gives 2.
			return sh != SIZE_HINT_NONE ? Math.min(sh, n) : SIZE_HINT_NONE;
		}
	}

	public static final class EnumerateStream<T> extends Stream<Pair<Integer, T>> {
		private final Stream<T> self;

		private EnumerateStream(Stream<T> self) {
			this.self = self;
		}

		@Override
		public ImmutableIterator<Pair<Integer, T>> iterator() {
			return new ImmutableIterator<Pair<Integer, T>>() {
				private final ImmutableIterator<T> iter = self.iterator();
				private int i = 0;

				@Override
				public boolean hasNext() {
					return iter.hasNext();
				}

				@Override
				public Pair<Integer, T> next() {
					// Indices start at 0 and rise by one per element, so a, b gives (0, a), (1,
					// b).
					return Pair.of(i++, iter.next());
				}

			};
		}

		@Override
		public int sizeHint() {
			return self.sizeHint();
		}
	}

	public static final class MapStream<R, T> extends Stream<R> {
		private final Stream<T> self;
		private final Fn1<R, ? super T> f;

		private MapStream(Stream<T> self, Fn1<R, ? super T> f) {
			this.self = self;
			this.f = f;
		}

		@Override
		public ImmutableIterator<R> iterator() {
			return new ImmutableIterator<R>() {
				private final Iterator<T> iterator = self.iterator();

				@Override
				public boolean hasNext() {
					return iterator.hasNext();
				}

				@Override
				public R next() {
					// f runs lazily, once per next() call, so it runs again on every new iteration
					// of the stream.
					return f.apply(iterator.next());
				}

			};
		}

		@Override
		public int sizeHint() {
			// Mapping is one-to-one, so the source's hint holds unchanged.
			return self.sizeHint();
		}
	}

	public static final class FilterStream<T> extends Stream<T> {
		private final Stream<T> self;
		private final Fn1<Boolean, ? super T> pred;

		private FilterStream(Stream<T> self, Fn1<Boolean, ? super T> pred) {
			this.self = self;
			this.pred = pred;
		}

		@Override
		public ImmutableIterator<T> iterator() {
			return new ImmutableIterator<T>() {
				private final Iterator<T> iterator = self.iterator();
				// Set when the element in next has been looked ahead and accepted by pred.
				private boolean knowsNext = false;
				private T next = null;

				@Override
				public boolean hasNext() {
					// hasNext looks ahead and sets knowsNext when pred accepts an element. That
					// element stays in next until the following next() call returns it.
					if (knowsNext) {
						return true;
					} else {
						// Pulls source elements until pred accepts one or the source is exhausted;
						// rejected elements are dropped for good.
						while (iterator.hasNext() && !knowsNext) {
							next = iterator.next();
							if (pred.apply(next)) {
								knowsNext = true;
							}
						}
						return knowsNext;
					}
				}

				@Override
				public T next() {
					// Calling hasNext() here lets next() work even when callers never call
					// hasNext() first.
					if (!hasNext()) {
						throw new NoSuchElementException();
					}
					// Clearing the flag makes the following hasNext() look ahead again instead of
					// returning the same element twice.
					knowsNext = false;
					return next;
				}

			};
		}

		@Override
		public int sizeHint() {
			// How many elements pass depends on pred, so no count can be known without iterating.
			return SIZE_HINT_NONE;
		}
	}

	public static final class ZipWithStream<R, T, U> extends Stream<R> {
		private final Stream<T> self;
		private final Stream<U> other;
		private final Fn2<R, ? super T, ? super U> f;

		private ZipWithStream(Stream<T> self, Stream<U> other, Fn2<R, ? super T, ? super U> f) {
			this.self = self;
			this.other = other;
			this.f = f;
		}

		@Override
		public ImmutableIterator<R> iterator() {
			// Both source iterators are created once per call to iterator(), and the returned
			// iterator shares them.
			final Iterator<T> selfIter = self.iterator();
			final Iterator<U> otherIter = other.iterator();
			return new ImmutableIterator<R>() {

				@Override
				public boolean hasNext() {
					// Stops at the shorter source, so zipping 3 and 5 elements yields 3 results.
					return selfIter.hasNext() && otherIter.hasNext();
				}

				@Override
				public R next() {
					return f.apply(selfIter.next(), otherIter.next());
				}
			};
		}

		@Override
		public int sizeHint() {
			// Since SIZE_HINT_NONE is -1, the minimum is SIZE_HINT_NONE whenever either side is
			// unknown; hints 3 and 5 give 3.
			return Math.min(self.sizeHint(), other.sizeHint());
		}
	}

	public static final class ConcatStream<T> extends Stream<T> {
		private final Stream<? extends T> self, other;

		private ConcatStream(Stream<? extends T> self, Stream<? extends T> other) {
			this.self = self;
			this.other = other;
		}

		@Override
		public ImmutableIterator<T> iterator() {
			return new ImmutableIterator<T>() {
				// Both iterators are created up front, and other is only read once self is
				// exhausted.
				final Iterator<? extends T> selfIter = self.iterator(), otherIter = other.iterator();

				@Override
				public boolean hasNext() {
					return selfIter.hasNext() || otherIter.hasNext();
				}

				@Override
				public T next() {
					return selfIter.hasNext() ? selfIter.next() : otherIter.next();
				}
			};
		}

		@Override
		public int sizeHint() {
			// Known hints add up, e.g. 2 and 3 give 5; if either is unknown the result is
			// SIZE_HINT_NONE.
			final int sh1 = self.sizeHint();
			if (sh1 != SIZE_HINT_NONE) {
				final int sh2 = other.sizeHint();
				if (sh2 != SIZE_HINT_NONE) {
					return sh1 + sh2;
				}
			}
			return SIZE_HINT_NONE;
		}
	}

	public static final class JoinStream<T, I extends Iterable<T>> extends Stream<T> {
		final Iterable<I> iterIter;

		private JoinStream(Iterable<I> iterIter) {
			this.iterIter = iterIter;
		}

		@Override
		public ImmutableIterator<T> iterator() {
			return new ImmutableIterator<T>() {
				Iterator<I> itIt = iterIter.iterator();
				Iterator<T> it = null;

				@Override
				public boolean hasNext() {
					// Skip over exhausted or empty inner iterables.
					while (it == null || !it.hasNext()) {
						if (itIt.hasNext()) {
							it = itIt.next().iterator();
						} else {
							return false;
						}
					}
					return it.hasNext();
				}

				@Override
				public T next() {
					// Moves past exhausted inner iterators the same way, but without checking the
					// outer iterator first.
					while (it == null || !it.hasNext()) {
						it = itIt.next().iterator();
					}
					return it.next();
				}
			};
		}

		@Override
		public int sizeHint() {
			// Walks the outer iterable on every call; inner hints of 3 and 2 give 5, and the first
			// unknown inner hint makes the whole result SIZE_HINT_NONE.
			int accumSize = 0;
			for (Iterable<T> iter : iterIter) {
				int sh = Iter.sizeHint(iter);
				if (sh == SIZE_HINT_NONE) {
					accumSize = SIZE_HINT_NONE;
					break;
				}
				accumSize += sh;
			}
			return accumSize;
		}
	}

	public static final class CollectionStream<T> extends Stream<T> {
		private final Collection<T> elems;

		private CollectionStream(Collection<T> elems) {
			this.elems = elems;
		}

		@Override
		public ImmutableIterator<T> iterator() {
			return new ImmutableIterator<T>() {
				private final Iterator<T> iterator = elems.iterator();

				@Override
				public boolean hasNext() {
					return iterator.hasNext();
				}

				@Override
				public T next() {
					return iterator.next();
				}
			};
		}

		@Override
		public int sizeHint() {
			// Read from the collection at call time, so it follows later changes to that
			// collection.
			return elems.size();
		}

	}

	public static final class ArrayStream<T> extends Stream<T> {
		private final T[] array;

		private ArrayStream(T[] array) {
			// Keeps the given array itself, not a copy, so later writes to that array are seen by
			// the stream.
			this.array = array;
		}

		@Override
		public ImmutableIterator<T> iterator() {
			return new ImmutableIterator<T>() {
				int i = 0;

				@Override
				public boolean hasNext() {
					return i < array.length;
				}

				@Override
				public T next() {
					return array[i++];
				}
			};
		}

		@Override
		public int sizeHint() {
			return array.length;
		}

	}

	public static final class TailStream<T> extends Stream<T> {
		private final Stream<T> stream;

		private TailStream(Stream<T> stream) {
			this.stream = stream;
		}

		@Override
		public ImmutableIterator<T> iterator() {
			return new ImmutableIterator<T>() {
				final Iterator<T> iter = stream.iterator();

				// Drop the head element.
				{
					// Runs when the iterator is created, so the source must have at least one
					// element whenever iterator() is called.
					iter.next();
				}

				@Override
				public boolean hasNext() {
					return iter.hasNext();
				}

				@Override
				public T next() {
					return iter.next();
				}
			};
		}

		@Override
		public int sizeHint() {
			final int sh = stream.sizeHint();
			// Drops one from a known count, with 0 kept at 0: a hint of 5 gives 4.
			return sh != SIZE_HINT_NONE ? (sh == 0 ? 0 : sh - 1) : SIZE_HINT_NONE;
		}

	}

	public static final class SingletonStream<T> extends Stream<T> {
		private final T obj;

		private SingletonStream(T obj) {
			this.obj = obj;
		}

		@Override
		public ImmutableIterator<T> iterator() {
			return new ImmutableIterator<T>() {
				boolean consumed = false;

				@Override
				public boolean hasNext() {
					// One element per iterator: after the first next() call, hasNext() is false.
					return !consumed;
				}

				@Override
				public T next() {
					consumed = true;
					return obj;
				}
			};
		}

		@Override
		public int sizeHint() {
			return 1;
		}
	}
}
