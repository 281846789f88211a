/*
 * Static helpers for Java arrays: searching backwards, reversing a sub-range in place, zero
 * filling, reading the rank and per-dimension bounds of nested arrays, allocating typed arrays,
 * and binary search. binarySearch checks its arguments with getRank, getLowerBound and getLength,
 * then hands the range to binarySearchWith, which uses DefaultComparers.DEFAULT_COMPARER when no
 * comparator is given. Bounds of a multi-dimensional array are read by walking down through
 * element 0 at each level, so a jagged array reports the sizes along that first path. Argument
 * errors are raised with the port's own exception types.
 */
package com.belvovio.viewer.internal.c.a.t.b.arrays;

import com.belvovio.viewer.internal.common.port.runtime.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.common.port.runtime.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.common.port.runtime.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.common.port.runtime.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.common.port.runtime.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.common.port.runtime.exceptions.RankException2;
import com.belvovio.viewer.internal.common.port.runtime.system.collections.DefaultComparers;
import com.belvovio.viewer.internal.common.port.runtime.system.structs.Container2;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Comparator;

@Deprecated
public final class ArrayHelper2 {

	/**
	 * Walks backwards from startIndex over count elements, comparing with ObjectUtils.equalsValue,
	 * and returns the first matching index met from the end, or -1.
	 */
	public static int lastIndexOf(Object[] array, Object value, int startIndex, int count)
	{
		if (array == null)
			throw new ArgumentNullException3("array");

		// An empty array returns -1 before the range checks, so any startIndex and count are
		// accepted for it.
		if (array.length == 0)
			return -1;

		if (startIndex < 0 || startIndex >= array.length)
		{
			throw new ArgumentOutOfRangeException2("startIndex");
		}

		// count may not exceed the number of elements from index 0 through startIndex; e.g.
		// startIndex 4 allows count up to 5.
		if (count < 0 || count > startIndex + 1)
		{
			throw new ArgumentOutOfRangeException2("count");
		}

		// lastIndex is the lowest index inspected: startIndex 4 with count 2 checks 4 then 3, and
		// count 0 puts lastIndex above startIndex so nothing is checked.
		int lastIndex = startIndex - count + 1;
		for (int index = startIndex; index >= lastIndex; index--)
		{
			if (ObjectUtils.equalsValue(value, array[index]))
				return index;
		}

		return -1;
	}

	public static void reverse(Object[] array, int index, int length)
	{
		if (array == null)
			throw new ArgumentNullException3("array");

		if (index < 0 || length < 0)
		{
			throw new ArgumentOutOfRangeException2(index < 0 ? "index" : "length");
		}

		// Written as a subtraction, so index + length is never formed; e.g. an array of 10 with
		// index 7 allows length up to 3.
		if (array.length - index < length)
		{
			throw new ArgumentOutOfRangeException2("length");
		}

		int lo = index;
		int hi = index + length - 1;
		// Stops when the ends meet or cross, so an odd-sized range leaves its middle element in
		// place and length 0 or 1 swaps nothing.
		while (lo < hi)
		{
			Object temp = array[lo];
			array[lo] = array[hi];
			array[hi] = temp;

			lo++;
			hi--;
		}
	}

	public static void reverseBytes(byte[] array)
	{
		reverseBytes(array, 0, array.length);
	}

	public static void reverseBytes(byte[] array, int index, int length)
	{
		if (array == null)
			throw new ArgumentNullException3("array");

		if (index < 0 || length < 0)
		{
			throw new ArgumentOutOfRangeException2(index < 0 ? "index" : "length");
		}

		if (array.length - index < length)
		{
			throw new ArgumentOutOfRangeException2("length");
		}

		int lo = index;
		int hi = index + length - 1;
		while (lo < hi)
		{
			byte temp = array[lo];
			array[lo] = array[hi];
			array[hi] = temp;

			lo++;
			hi--;
		}
	}


	/**
	 * Range checking comes from Arrays.fill, which throws if index + count passes the end, index
	 * is negative, or count is negative.
	 */
	public static void zeroFill(short[] array, int index, int count)
	{
		Arrays.fill(array, index, index + count, (short) 0);
	}

	/**
	Returns the rank (number of dimensions) of a Array. for example if passed
	Object is int[][][] rank will be 3.
	 
	@param array - the array;
	@return The rank.
 */
	public static int getRank(Object array) {
		// A non-array object gives rank 0.
		int rank = 0;
		Class<?> objectClass = array.getClass();
		while ((objectClass.isArray())) {
			rank++;
			objectClass = objectClass.getComponentType();
		}
		return rank;
	}
	/**
	 * Returns the lower bound of an array.
	 * @param array The Array.
	 * @param dimension The dimension.
	 * @return The "lower bound".
	 */
	public static int getLowerBound(Object array, int dimension) {
		if (array == null) {
			throw new ArgumentNullException2();
		}
		if (dimension < 0 || getRank(array) - 1 < dimension) {
			throw new ArgumentException2("invalid dimension");
		}
		// Java arrays always start at index 0, so once the dimension is valid the lower bound is
		// 0.
		return 0;
	}

	public static int getUpperBound(Object array, int dimension) {
		if (array == null) {
			throw new ArgumentNullException2("array is null");
		}

		if (dimension < 0 || getRank(array) - 1 < dimension) {
			throw new ArgumentException2("invalid dimension");
		}
		// Reaches the requested dimension through element 0 of each outer level; for new
		// int[3][5], dimension 1 reads row 0 and gives 4. An empty outer level makes Array.get
		// throw.
		for (int i = 0; i < dimension; ++i)
		{
			array = Array.get(array, 0);
			// A null row on the way, as in a jagged array not yet filled, gives -1, which
			// getLength turns into 0.
			if (array == null) {
				return -1;
			}
		}
		return Array.getLength(array) - 1;
	}


	public static int getLength(Object array, int dimension) {
		if( array == null) {
			throw new ArgumentNullException2("array is null");
		}

		return getUpperBound(array, dimension) + 1;
	}
	/**
	 * Allocates a new array of the given type and length. If the type is a
	 * {@link Container2}, every item is filled with a new instance, else
	 * all items of the array will be null.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T[] newArray( Class<T> ofType, int length) {

		// Container2 subtypes get one fresh object per slot from their public no-argument
		// constructor; any reflection failure is rethrown wrapped in RuntimeException.
		boolean needInstantiateItems = Container2.class.isAssignableFrom(ofType);
		T[] result = (T[]) Array.newInstance(ofType, length);
		if( needInstantiateItems ) {
			try {
				Constructor<T> ctor = ofType.getConstructor();
				for( int i = 0; i < result.length; i++ ) {
					result[i] = ctor.newInstance();
				}
			}catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		return result;
	}

	public static int binarySearch(Object[] array, int index, int length, Object value) {
		if (array == null) {
			throw new ArgumentNullException3("array");
		}

		// The rank comes from the runtime class, so an array of arrays passed as Object[] is
		// refused here.
		if (ArrayHelper2.getRank(array) > 1) {
			throw new RankException2("Only single dimension arrays are supported.");
		}

		if (index < ArrayHelper2.getLowerBound(array, 0)) {
			throw new ArgumentOutOfRangeException2("index", "index is less than the lower bound of array.");
		}


		if (length < 0) {
			throw new ArgumentOutOfRangeException2("length", "Value has to be >= 0.");
		}

		// With the lower bound fixed at 0 this demands index + length <= array length; a 5-element
		// array with index 3 allows length up to 2.
		if (index > ArrayHelper2.getLowerBound(array, 0) + ArrayHelper2.getLength(array, 0) - length) {
			throw new ArgumentException2("index and length do not specify a valid range in array.");
		}

		// -1 here is also ~0, so an empty array still reports insertion point 0.
		if (array.length == 0) {
			return -1;
		}

		// null is allowed as a value; anything else must be Comparable for the default comparer.
		if ((value != null) && !(value instanceof Comparable)) {
			throw new ArgumentException2("value does not support IComparable");
		}

		return ArrayHelper2.binarySearchWith(array, index, length, value, null);
	}

	/**
	 * Searches the sorted range [index, index + length) and returns the index of a match, or the
	 * bitwise complement of the insertion point so a miss is always negative.
	 */
	static int binarySearchWith(Object[] array, int index, int length, Object value,
								Comparator comparator) {
		if (comparator == null) {
			comparator = DefaultComparers.DEFAULT_COMPARER;
		}
		int lo = index;
		int hi = (index + length) - 1;
		int num = 0;
		while (lo <= hi) {
			// Computing the midpoint from hi - lo keeps lo + hi from overflowing on large ranges.
			int i = lo + ((hi - lo) / 2);

			Object candidateValue = array[i];
			int compareResult;
			try {
				compareResult = comparator.compare(candidateValue, value);
			} catch (Exception ex) {
				// Any exception from the comparator is rethrown as InvalidOperationException2 with
				// the original as its cause.
				throw new InvalidOperationException2("value is not of the same type", ex);
			}

			if (compareResult == 0) {
				return i;
			}

			if (compareResult > 0) {
				hi = i - 1;
			} else {
				lo = i + 1;
			}
		}
		// Example: searching 4 in [1, 3, 5] tests index 1 (3 < 4, lo = 2), then index 2 (5 > 4, hi
		// = 1), and returns ~2 = -3; callers recover the insertion point with ~result.
		return ~lo;
	}
	
	/**
	 * Lets a GenericComparer stand wherever a java.util.Comparator is expected, such as
	 * binarySearchWith, by forwarding each compare call.
	 */
	public static class ComparatorAdapter<T> implements Comparator<T> {
		
		private final GenericComparer<T> comparer;
		
		public ComparatorAdapter(GenericComparer<T> comparer) {
			this.comparer = comparer;
		}

		@Override
		public int compare(T x, T y) {
			return comparer.compare( x, y);
		}
	}
}
