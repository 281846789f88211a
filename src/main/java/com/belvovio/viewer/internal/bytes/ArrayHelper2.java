/*
 * Static helpers that compare primitive arrays, check an offset and count against an Array2, and
 * copy primitive arrays. Comparison and copying both accept null: comparison treats null like an
 * empty array, and copying returns null for null input. Range checks throw the library's argument
 * exceptions under the argument names the caller supplies, so the messages match the caller's own
 * parameters.
 */
package com.belvovio.viewer.internal.bytes;

import com.belvovio.viewer.internal.core.lib.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.lib.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;

public class ArrayHelper2 {

	/**
	 * Null and a zero-length array both count as length 0, so arrayEquals(null, new byte[0]) is
	 * true. The loop runs only when both arrays are non-null and of equal length.
	 */
	public static boolean arrayEquals(byte[] first, byte[] second) {
		int firstLength = (first == null) ? 0 : first.length;
		int secondLength = (second == null) ? 0 : second.length;

		if (firstLength != secondLength) {
			return false;
		}

		if (firstLength > 0) {
			for (int i = 0; i < first.length; ++i) {
				if (first[i] != second[i]) return false;
			}
		}

		return true;
	}

	/**
	 * Elements are compared with !=, so a NaN element never matches, even against NaN, while 0.0f
	 * and -0.0f do match.
	 */
	public static boolean arrayEquals(float[] first, float[] second) {
		int firstLength = (first == null) ? 0 : first.length;
		int secondLength = (second == null) ? 0 : second.length;

		if (firstLength != secondLength) {
			return false;
		}

		if (firstLength > 0) {
			for (int i = 0; i < first.length; ++i) {
				if (first[i] != second[i]) return false;
			}
		}

		return true;
	}

	public static boolean arrayEquals(int[] first, int[] second) {
		int firstLength = (first == null) ? 0 : first.length;
		int secondLength = (second == null) ? 0 : second.length;

		if (firstLength != secondLength) {
			return false;
		}

		if (firstLength > 0) {
			for (int i = 0; i < first.length; ++i) {
				if (first[i] != second[i]) return false;
			}
		}

		return true;
	}

	public static void checkRange(Array2 array, int offset, int count) {
		ArrayHelper2.checkRange(array, offset, count, "array", "offset", "count");
	}

	/**
	 * Checks run in this order: null, count, offset, then bounds. When several arguments are bad,
	 * the first one in that order is reported. The offset may equal the length only when it is 0,
	 * which lets an empty array pass with offset 0 and count 0. For length 10, offset 10 fails on
	 * the offset; offset 4 with count 7 fails on the count because 11 > 10; offset 4 with count 6
	 * passes.
	 */
	public static void checkRange(Array2 array, int offset, int count, String arrayName, String offsetName, String countName) {
		ArrayHelper2.checkNotNull(array, arrayName);
		ArrayHelper2.checkNonNegative(count, countName);
		ArrayHelper2.checkNonNegative(offset, offsetName);

		if (array.getLength() <= offset && offset != 0) {
			throw new ArgumentOutOfRangeException(offsetName, "The specified starting offset lies outside of the array bounds.");
		}

		if (array.getLength() < (offset + count)) {
			throw new ArgumentOutOfRangeException(countName, "The specified ending offset lies outside of the array bounds.");
		}
	}

	public static void checkNonNegative(int value, String name) {
		if (value < 0) {
			throw new ArgumentOutOfRangeException(name, "Non-negative number required.");
		}
	}

	public static void checkNonNegative(long value, String name) {
		if (value < 0L) {
			throw new ArgumentOutOfRangeException(name, "Non-negative number required.");
		}
	}

	public static void checkNotNull(Array2 array, String name) {
		if (array == null) {
			throw new ArgumentNullException(name);
		}
	}

	/**
	 * Returns a new array of the same length holding the same values, or null for null input; the
	 * argument itself is not modified.
	 */
	public static byte[] copyArray(byte[] originalArray) {
		byte[] result = null;
		if (originalArray != null) {
			result = new byte[originalArray.length];
			System.arraycopy(originalArray, 0, result, 0, originalArray.length);
		}

		return result;
	}

	public static short[] copyArray(short[] originalArray) {
		short[] result = null;
		if (originalArray != null) {
			result = new short[originalArray.length];
			System.arraycopy(originalArray, 0, result, 0, originalArray.length);
		}

		return result;
	}

	public static int[] copyArray(int[] originalArray) {
		int[] result = null;
		if (originalArray != null) {
			result = new int[originalArray.length];
			System.arraycopy(originalArray, 0, result, 0, originalArray.length);
		}

		return result;
	}

	/**
	 * Behaves exactly like copyArray(int[]).
	 */
	public static int[] copyArray2(int[] originalArray) {
		int[] result = null;
		if (originalArray != null) {
			result = new int[originalArray.length];
			System.arraycopy(originalArray, 0, result, 0, originalArray.length);
		}
		return result;
	}

	public static long[] copyArray(long[] originalArray) {
		long[] result = null;
		if (originalArray != null) {
			result = new long[originalArray.length];
			System.arraycopy(originalArray, 0, result, 0, originalArray.length);
		}

		return result;
	}

	public static byte[] copyArray2(byte[] bytes) {
		byte[] result = null;
		if (bytes != null) {
			result = new byte[bytes.length];
			System.arraycopy(bytes, 0, result, 0, bytes.length);
		}

		return result;
	}

	public static float[] copyArray(float[] originalArray) {
		float[] result = null;
		if (originalArray != null) {
			result = new float[originalArray.length];
			System.arraycopy(originalArray, 0, result, 0, originalArray.length);
		}
		return result;
	}

	public static double[] copyArray(double[] originalArray) {
		double[] result = null;
		if (originalArray != null) {
			result = new double[originalArray.length];
			System.arraycopy(originalArray, 0, result, 0, originalArray.length);
		}

		return result;
	}
}
