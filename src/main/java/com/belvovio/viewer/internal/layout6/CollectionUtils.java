/*
 * Provides static helpers for sorted-range lookup, byte array joining, first-match search with a
 * fallback instance, and zero-byte checks. Each method works only on its arguments and keeps no
 * shared state.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.collections7.IndexedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Comparator;
import java.util.List;

public class CollectionUtils {
	/**
	 * Searches the range [startIndex, startIndex + length) of a list sorted by comparer, and
	 * returns the match's index or ~insertionPoint. For example, searching 5 in [1,3,7] moves lo
	 * to 2, then hi to 1, and returns ~2 = -3; a caller recovers 2 with ~result.
	 */
	static <T> int binarySearch(IndexedList<T> array, int startIndex, int length, T value, Comparator<T> comparer) {
		int lo = startIndex, hi = startIndex + length - 1;
		while (lo <= hi) {
			// Taking lo plus half the gap keeps lo + hi from overflowing on large indices.
			int i = lo + ((hi - lo) >> 1);
			final int order = comparer.compare(array.getAt(i), value);

			if (order == 0) {
				return i;
			}
			if (order < 0) {
				lo = i + 1;
			} else {
				hi = i - 1;
			}
		}

		return ~lo;
	}

	/**
	 * With both arrays null it returns a new empty array. With only one side null or empty, it
	 * returns the other array itself without copying, so a null second paired with an empty first
	 * yields null.
	 */
	static byte[] concat(byte[] first, byte[] second) {
		if (first == null && second == null) {
			return new byte[0];
		} else if (first == null || first.length == 0) {
			return second;
		} else if (second == null || second.length == 0) {
			return first;
		} else {
			byte[] dst = new byte[first.length + second.length];
			BaseArray.copyArrayRange(BaseArray.wrap(first), 0, BaseArray.wrap(dst), 0, first.length);
			BaseArray.copyArrayRange(BaseArray.wrap(second), 0, BaseArray.wrap(dst), first.length, second.length);
			return dst;
		}
	}

	/**
	 * Returns the first element, in list order, that the filter accepts. With no match it returns
	 * a new instance of itemclass instead of null.
	 */
	public static <T> T findOrDefault(List<T> pageCollection, Filter<T> filter, Class itemclass) {
		for (int i = 0; i < pageCollection.size(); i++) {
			if (filter.accept(pageCollection.get(i))) {
				return pageCollection.get(i);
			}
		}

		return (T) TypeHelper.createInstance(itemclass);
	}

	static <T> T findOrDefault(Class<T> itemclass, List<T> pageCollection, Filter<T> filter) {
		return findOrDefault(pageCollection, filter, itemclass);
	}

	/**
	 * Masking with 0xff compares the unsigned byte value; a zero-length slice returns true.
	 */
	static boolean isAllZero(ByteSlice2 bytes) {
		for (int i = 0; i < bytes.getLength(); i++) {
			if ((0xff & bytes.byteAt(i)) != 0) {
				return false;
			}
		}

		return true;
	}
}
