package com.belvovio.viewer.internal.c.a.n.internal.arrays;

import com.belvovio.viewer.internal.flags.CloneBase;
import com.belvovio.viewer.internal.c.a.n.system.collections.Comparer;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.NullReferenceException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.RankException;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Comparator;

public final class ArrayUtils
{
	public static int indexOf(Object[] array, Object value, int startIndex, int count)
	{

		if (array == null)
		{
			throw new ArgumentNullException("array");
		}

		if ((startIndex < 0) || (startIndex > array.length))
		{
			throw new ArgumentOutOfRangeException("startIndex");
		}

		// Elements are matched with value.equals; a null value is matched by identity in its own
		// loop.
		int endIndex = startIndex + count;

		if ((count < 0) || (endIndex > array.length))
		{
			throw new ArgumentOutOfRangeException("count");
		}

		if (value == null)
		{
			for (int i = startIndex; i < endIndex; i++)
			{
				if (array[i] == null)
				{
					return i;
				}
			}

			return -1;
		}

		for (int i = startIndex; i < endIndex; i++)
		{
			if (value.equals(array[i]))
			{
				return i;
			}
		}

		return -1;
	}

	public static int lastIndexOf(Object[] array, Object value, int startIndex, int count)
	{

		if (array == null)
		{
			throw new ArgumentNullException("array");
		}

		// An empty array returns -1 before startIndex is validated. Count may reach startIndex + 1
		// so the scan can go down to index 0: startIndex 4, count 5 checks 4 to 0.
		if (array.length == 0)
		{
			return -1;
		}

		if ((startIndex < 0) || (startIndex >= array.length))
		{
			throw new ArgumentOutOfRangeException("startIndex");
		}

		if ((count < 0) || (count > (startIndex + 1)))
		{
			throw new ArgumentOutOfRangeException("count");
		}

		int endIndex = startIndex - count + 1;

		for (int i = startIndex; i >= endIndex; i--)
		{
			if (ObjectUtils.areEqual(value, array[i]))
			{
				return i;
			}
		}

		return -1;
	}

	public static void reverse(Object[] array)
	{
		// A null array fails on array.length with NullPointerException before reverseRange's null
		// check runs.
		reverseRange(array, 0, array.length);
	}

	public static void reverseRange(Object[] array, int index, int length)
	{

		if (array == null)
		{
			throw new ArgumentNullException("array");
		}

		if ((index < 0) || (length < 0))
		{
			throw new ArgumentOutOfRangeException((index < 0) ? "index" : "length");
		}

		// Written as a subtraction so that index + length cannot overflow.
		if ((array.length - index) < length)
		{
			throw new ArgumentOutOfRangeException("length");
		}

		int beginIndex = index;
		int endIndex = index + length - 1;

		while (beginIndex < endIndex)
		{
			Object o = array[beginIndex];
			array[beginIndex++] = array[endIndex];
			array[endIndex--] = o;
		}
	}

	public static void clearBytes(byte[] array, int index, int length)
	{
		// Bounds are enforced by Arrays.fill: a negative length or an out-of-range end throws.
		Arrays.fill(array, index, index + length, (byte) 0);
	}

	public static void clearChars(char[] array, int index, int length)
	{
		Arrays.fill(array, index, index + length, (char) 0);
	}

	public static void clearShorts(short[] array, int index, int length)
	{
		Arrays.fill(array, index, index + length, (short) 0);
	}

	public static void clearLongs(long[] array, int index, int length)
	{
		Arrays.fill(array, index, index + length, (long) 0);
	}

	public static void clearObjects(Object[] array, int index, int length)
	{
		Arrays.fill(array, index, index + length, (Object) null);
	}

	public static void checkBytesRange(byte[] bytes, int offset, int length)
	{
		if (bytes == null)
		{
			throw new ArgumentNullException("bytes");
		}
		if (length < 0)
		{
			throw new ArgumentOutOfRangeException("length");
		}
		if (offset < 0)
		{
			throw new ArgumentOutOfRangeException("offset");
		}
		// Same subtraction form, so offset + length is never computed and cannot overflow.
		if (offset > bytes.length - length)
		{
			throw new ArgumentOutOfRangeException("offset + length");
		}
	}

	/**
	 * Counts nested array types: int[][] gives 2, a non-array object gives 0.
	 */
	public static int getRank(Object array)
	{
		int rank = 0;

		for (Class c = array.getClass(); c.isArray(); c = c.getComponentType())
		{
			rank++;
		}

		return rank;
	}

	public static int checkDimension(Object array, int rank)
	{
		if (array == null)
		{
			throw new NullReferenceException();
		}

		if ((rank < 0) || ((getRank(array) - 1) < rank))
		{
			throw new ArgumentException("invalid dimension");
		}

		// Returns the lower bound, always 0.
		return 0;
	}

// Returns the high boundary (inclusive) of the given dimension.

	public static int getLength(Object array, int dimension)
	{
		if (array == null)
		{
			throw new NullReferenceException("array is null");
		}

		if ((dimension < 0) || ((getRank(array) - 1) < dimension))
		{
			throw new ArgumentException("invalid dimension");
		}

		Object o = array;
		// Each level is measured through its element 0, so a jagged array reports the length of
		// its first subarray; a null first element gives -1.
		for (int i = 0; i < dimension; ++i)
		{
			o = Array.get(o, 0);
			if (o == null)
			{
				return -1;
			}
		}

		// A dimension of 3 elements gives 2.
		return Array.getLength(o) - 1;
	}

// Returns the number of elements in the given dimension.

	public static int getUpperBound(Object array, int dimension)
	{
		if (array == null)
		{
			throw new NullReferenceException("array is null");
		}

		// Adds the 1 back, giving the element count; a null subarray therefore gives 0.
		return getLength(array, dimension) + 1;
	}

	/**
	 * Element types deriving from CloneBase are filled with new instances from their public no-arg
	 * constructor; other types stay null. A reflection failure is rethrown as RuntimeException.
	 */
	public static <T> T[] newArray(Class<T> type, int size)
	{
		boolean cloneable = CloneBase.class.isAssignableFrom(type);
		T[] array = (T[]) Array.newInstance(type, size);
		if (cloneable)
		{
			try
			{
				Constructor con = type.getConstructor();
				for (int i = 0; i < array.length; i++)
				{
					array[i] = (T) con.newInstance();
				}
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		}
		return array;
	}

	/**
	 * Use a binary search algorithm to search for the value in the
	 * sorted array.
	 * <p/>
	 * The array is assumed to be sorted in ascending order using the
	 * default Comparable implementation. The search behavior is undefined if
	 * the array is not sorted.
	 *
	 * @param array the array to search
	 * @param index lower bound
	 * @param length the number of elements to include
	 * @param value value to search for
	 * @return the array index of the value if found, otherwise -(1+x)
	 * where x is the index of where the value would be inserted
	 * @throws ArgumentNullException          on a null array
	 * @throws InvalidOperationException      when elements cannot be compared with the value
	 * @throws RankException                  on a multi-dimensional array
	 * @throws ArgumentOutOfRangeException    on a bad index or length
	 * @throws ArgumentException              on an invalid range or a value that is not Comparable
	 */
	public static int binarySearch(Object[] array, int index, int length, Object value)
	{
		if (array == null)
		{
			throw new ArgumentNullException("array");
		}

		if (getRank(array) > 1)
		{
			throw new RankException("Only single dimension arrays are supported.");
		}

		if (index < checkDimension(array, 0))
		{
			throw new ArgumentOutOfRangeException("index", "index is less than the lower " + "bound of array.");
		}

		if (length < 0)
		{
			throw new ArgumentOutOfRangeException("length", "Value has to be >= 0.");
		}

		// The lower bound is 0 and the upper-bound helper yields the element count, so this
		// requires index + length <= array.length.
		if (index > checkDimension(array, 0) + getUpperBound(array, 0) - length)
		{
			throw new ArgumentException("index and length do not specify a valid " + "range in array.");
		}

		if (array.length == 0)
		{
			return -1;
		}

		if ((value != null) && (!(value instanceof Comparable)))
		{
			// the provided object must either implement Comparable or be a null reference
			throw new ArgumentException("value does not support IComparable");
		}

		return binarySearchCore(array, index, length, value, null);
	}

	static int binarySearchCore(Object[] array, int index, int length, Object value, Comparator comparer)
	{
		if (comparer == null)
		{
			comparer = Comparer.Default;
		}

		int lo = index, hi = index + length - 1;
		int i;
		int c;
		while (lo <= hi)
		{
			// Halving the difference keeps lo + hi from overflowing int.
			i = lo + ((hi - lo) / 2);

			Object obj = array[i];

			try
			{
				c = comparer.compare(obj, value);
			}
			catch (Exception e)
			{
				// Any failure in the comparator, such as mixed element types, surfaces as
				// InvalidOperationException.
				throw new InvalidOperationException("value is not of the same type", e);
			}
			if (c == 0)
			{
				return i;
			}

			if (c > 0)
			{
				hi = i - 1;
			}
			else
			{
				lo = i + 1;
			}
		}

		// ~lo equals -(lo + 1), the insertion point: a value between the elements at 1 and 2 ends
		// with lo 2 and returns -3.
		return ~lo;
	}

	public static class ComparatorAdapter<T> implements Comparator<T>
	{
		private final Comparison<T> comparison;

		public ComparatorAdapter(Comparison<T> comparison)
		{
			this.comparison = comparison;
		}

		@Override
		public int compare(T o1, T o2)
		{
			return comparison.compare(o1, o2);
		}
	}
}
