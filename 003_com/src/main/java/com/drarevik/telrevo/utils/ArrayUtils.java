/*
 * Static helpers for plain arrays: read the last element, index with a bounds check, search by
 * identity, by equals or by a predicate, and reverse in place or into a copy. The contains and any
 * methods call the find methods. Those call the overloads that take a start index. Every search
 * therefore returns the first matching index at or after the start, or -1 if nothing matches.
 */
package com.drarevik.telrevo.utils;

import com.drarevik.telrevo.utils.functional.Pred1;

import java.util.Arrays;

public class ArrayUtils {

	/**
	 * The primitive overloads index length-1 directly, so an empty array throws
	 * ArrayIndexOutOfBoundsException instead of returning a default.
	 */
	public static byte	 last(byte[] array)	 { return array[array.length-1];  }
	public static char	 last(char[] array)	 { return array[array.length-1];  }
	public static boolean	 last(boolean[] array) { return array[array.length-1];  }
	public static int	 last(int[] array)	 { return array[array.length-1];  }
	public static long	 last(long[] array)	 { return array[array.length-1];  }
	public static float	 last(float[] array) { return array[array.length-1];  }
	public static double	 last(double[] array)  { return array[array.length-1];  }
	
	/**
	 * An empty array gives null, which is also what a trailing null element gives, so callers
	 * can't tell the two apart.
	 */
	public static <T> T last(T[] array) {

		if (array.length < 1) {
			return null;
		} else {
			return array[array.length-1];
		}
	}

	/**
	 * Any index outside 0..length-1, including a negative one, gives null instead of throwing.
	 */
	public static <T> T indexOrNull(T[] array, int i) {
		if (i >= 0 && i < array.length) {
			return array[i];
		} else {
			return null;
		}
	}

	public static <T> boolean containsIdentical(T[] array, T value) {
		return findIdentical(array, value) >= 0;
	}

	public static <T> boolean containsEquals(T[] array, T value) {
		return findEquals(array, value) >= 0;
	}

	public static <T> boolean any(T[] array, Pred1<T> pred) {
		return findIf(array, pred) >= 0;
	}

	public static <T> int findIdentical(T[] array, T value) {
		return findIdentical(array, 0, value);
	}

	public static <T> int findEquals(T[] array, T value) {
		return findEquals(array, 0, value);
	}

	public static <T> int findIf(T[] array, Pred1<T> pred) {
		return findIf(array, 0, pred);
	}

	public static <T> int findIdentical(T[] array, int iStart, T value) {
		for (int i = iStart; i < array.length; i++) {
			if (array[i] == value) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * A null value matches only null elements; otherwise the element's own equals is called, so a
	 * null element never matches a non-null value.
	 */
	public static <T> int findEquals(T[] array, int iStart, T value) {
		for (int i = iStart; i < array.length; i++) {
			if (((value == null) && (array[i] == null)) ||
					(array[i] != null && array[i].equals(value))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * An iStart at or past length gives -1 without calling pred; a negative iStart throws on the
	 * first array access.
	 */
	public static <T> int findIf(T[] array, int iStart, Pred1<T> pred) {
		for (int i = iStart; i < array.length; i++) {
			if (pred.apply(array[i])) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Swaps mirrored pairs up to the midpoint; length 5 swaps 0 with 4 and 1 with 3, and the
	 * middle element stays where it is.
	 */
	public static void reverse(Object[] array) {
		for (int i = 0; i < array.length / 2; i++) {
			Object temp = array[i];
			array[i] = array[array.length - i - 1];
			array[array.length - i - 1] = temp;
		}
	}

    /**
     * Reverses a copy of the same length and leaves the argument unchanged.
     */
    public static <T> T[] reversed(T[] array) {
        T[] copy = Arrays.copyOf(array, array.length);
        reverse(copy);
        return copy;
    }
}
