package com.belvovio.viewer.internal.core.ported.net.internal.utils;

public class BitSearch {
	public static final byte[] emptyBytes = new byte[0];

	/// <summary>
	/// Binary search of an element at a sorted array section
	/// </summary>
	/// <param name="array">The array to search at</param>
	/// <param name="index">The start of the index of the range to search within</param>
	/// <param name="length">The length of the range</param>
	/// <param name="value">The value to seek</param>
	/// <returns>
	/// The index of the element if it is found. Otherwise the bitwise
	/// complement of the index of the next greater element, or of the range
	/// end index + 1 when the value is greater than all elements of the range.
	/// </returns>
	public static int binarySearch(int[] array, int index, int length, int value) {
		// Searches [index, index + length), so an empty range returns ~index.
		int low = index;
		int high = (index + length) - 1;
		while (low <= high) {
			int mid = (low + high) >> 1;
			int midVal = array[mid];
			if (midVal == value) {
				return mid;
			}
			if (midVal < value) {
				low = mid + 1;
			} else {
				high = mid - 1;
			}
		}

		// The complement is always negative, and ~result is the insertion point. Seeking 4 in 1,
		// 3, 5 ends with low 2 and returns -3.
		return (~low);
	}
}
