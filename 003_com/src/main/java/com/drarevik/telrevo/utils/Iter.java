/*
 * Search and conversion helpers for Iterables and Iterators, working like those in ArrayUtils. The
 * Iterable find methods return the zero-based position of the first match, or -1. The Iterator
 * versions consume elements as they go and return the matching element, or null, leaving the
 * iterator just past it.
 */
package com.drarevik.telrevo.utils;

import com.drarevik.telrevo.utils.functional.Pred1;

import java.util.Collection;
import java.util.Iterator;

public class Iter {
	public static <T> boolean containsIdentical(Iterable<T> elems, T obj) {
		return findIdentical(elems, obj) >= 0;
	}

	public static <T> boolean containsEquals(Iterable<T> elems, T obj) {
		return findEquals(elems, obj) >= 0;
	}

	public static <T> boolean any(Iterable<T> elems, Pred1<? super T> pred) {
		return findIf(elems, pred) >= 0;
	}

	public static <T> int findIdentical(Iterable<T> elems, T obj) {
		int index = 0;
		for (T elem : elems) {
			if (elem == obj) {
				return index;
			}

			++index;
		}
		return -1;
	}

	public static <T> int findEquals(Iterable<T> elems, T obj) {
		int index = 0;
		for (T elem : elems) {
			if (((elem == null) && (obj == null)) ||
				(elem != null && elem.equals(obj))) {
				return index;
			}

			++index;
		}
		return -1;
	}

	public static <T> int findIf(Iterable<T> elems, Pred1<? super T> pred) {
		int index = 0;
		for (T elem : elems) {
			if (pred.apply(elem)) {
				return index;
			}

			++index;
		}
		return -1;
	}

	/**
	 * Returns the same iterator positioned just after the first identical element, or null once it
	 * is exhausted without a match; either way the consumed elements are gone.
	 */
	public static <T> Iterator<T> dropUpToIdentical(Iterator<T> elems, T obj) {
		for (; elems.hasNext();) {
			if (elems.next() == obj) {
				return elems;
			}
		}
		return null;
	}
	
	/**
	 * Returns null both when nothing matches and when the match itself is null.
	 */
	public static <T> T findEquals(Iterator<T> elems, T obj) {
		for (; elems.hasNext();) {
			T elem = elems.next();
			// Calls obj.equals(elem), whereas the Iterable version calls elem.equals(obj), so an
			// asymmetric equals can make the two disagree.
			if ((obj == null && elem == null) ||
				(obj != null && obj.equals(elem))) {
				return elem;
			}
		}
		return null;
	}

	public static <T> T findIf(Iterator<T> elems, Pred1<? super T> pred) {
		for (; elems.hasNext();) {
			T elem = elems.next();
			if (pred.apply(elem)) {
				return elem;
			}
		}
		return null;
	}

	/**
	 * Unboxing makes a null element throw NullPointerException.
	 */
	public static int[] toIntArray(Collection<Integer> elems) {
		int[] array = new int[elems.size()];

		int i = 0;
		for (int e : elems)
			array[i++] = e;

		return array;
	}

	public static long[] toLongArray(Collection<Long> elems) {
		long[] array = new long[elems.size()];

		int i = 0;
		for (long e : elems)
			array[i++] = e;

		return array;
	}

	/**
	 * Only a Stream reports its own size hint; any other Iterable gives 0.
	 */
	public static int sizeHint(Iterable iter) {
		if (iter instanceof Stream) {
			return ((Stream)iter).sizeHint();
		} else {
			return 0;
		}
	}
	
	/**
	 * Iterator.next throws NoSuchElementException when the iterable is empty.
	 */
	public static <T> T head(Iterable<T> iter) {
		return iter.iterator().next();
	}
}
