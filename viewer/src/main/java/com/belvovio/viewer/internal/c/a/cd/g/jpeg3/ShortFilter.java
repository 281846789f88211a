package com.belvovio.viewer.internal.c.a.cd.g.jpeg3;

/**
 * Defines filter for short data.
 */
public interface ShortFilter {
	/**
	 * Filters data using specific algorithm.
	 *
	 * @param data     Source/Destination buffer
	 * @param offset   Start from this value
	 * @param size     Limits the size of buffer to read/write from
	 * @param position Length of one row of samples.
	 */
	void filter(short[] data, int offset, int size, int position);
}
