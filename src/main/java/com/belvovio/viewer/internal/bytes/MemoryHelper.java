/*
 * Allocates byte and int arrays with a retry that shrinks the request after an OutOfMemoryError.
 * It also copies rectangular regions out of row-major byte images and probes whether a given
 * number of bytes can be allocated. The shared static maxAllocation limit applies to both
 * allocation methods whenever it is positive.
 */
package com.belvovio.viewer.internal.bytes;

import com.belvovio.viewer.internal.core.lib.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.lib.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.c.a.i.internal.util.ArrayUtils;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.collections.dictionary.Collection3;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class MemoryHelper {
	public static final String providerId = "fd9cb5ba-5b74-4c6f-93f3-1cce469f26f0";
	/**
	 * Zero or a negative value means no limit; a positive value caps the element count that
	 * allocateBytes and allocateInts will try.
	 */
	private static int maxAllocation;

	public static int getMaxAllocation() {
		return maxAllocation;
	}

	public static void setMaxAllocation(int value) {
		maxAllocation = value;
	}

	/**
	 * The result may be shorter than length, because each failure divides the current size by 2,
	 * then 4, then 8, and so on. For a 1000-byte request that keeps failing, the sizes tried are
	 * 1000, 500, 125, 15 and 1; when 1 also fails, the error is rethrown. The returned array's
	 * length therefore has to be checked.
	 */
	public static byte[] allocateBytes(long length) {
		if (length <= 0L) {
			throw new ArgumentOutOfRangeException("bytesCount", "Expected positive number of bytes.");
		}

		long size = length;
		byte[] result = null;
		int newLength = 2;

		// On allocation failure the requested size is divided by a growing factor and retried.
		while (result == null) {
			try {
				if (getMaxAllocation() > 0 && size > (long) getMaxAllocation()) {
					throw new OutOfMemoryException();
				}
				// Sizes beyond the int range are sent down the same shrinking path as a real
				// allocation failure.
				if (size > Integer.MAX_VALUE) {
					throw new java.lang.OutOfMemoryError();
				}

				result = new byte[(int) size];
			} catch (final java.lang.OutOfMemoryError err) {
				long reduced = size / newLength;
				if (size > 1L && reduced == 0L) {
					reduced = 1L;
				}
				size = reduced;

				newLength <<= 1;

				if (size == 0L) {
					throw err;
				}
			}
		}

		return result;
	}

	public static int[] allocateInts(long obj) {
		long size = obj;
		int[] result = null;
		int newLength = 2;

		while (result == null) {
			try {
				if (getMaxAllocation() > 0 && size > (long) getMaxAllocation()) {
					throw new OutOfMemoryException();
				}

				result = new int[(int) size];
			} catch (final java.lang.OutOfMemoryError err) {
				long reduced = size / newLength;
				if (size > 1L && reduced == 0L) {
					reduced = 1L;
				}
				size = reduced;

				newLength <<= 1;
				if (size == 0L) {
					throw err;
				}
			}
		}

		return result;
	}

	/**
	 * Copies the bounds region of a width-wide row-major source into destination, packed
	 * regionWidth bytes per row. A full-frame region with copy false returns source itself. For
	 * width 10 and bounds at left 2, top 3, 4 wide and 2 high, the rows start at source indexes 32
	 * and 42 and land at destination indexes 0 and 4.
	 */
	public static byte[] copyRegion(byte[] source, int width, int height, byte[] destination, Rectangle2 bounds, boolean copy) {
		int right = bounds.getRight();
		int left = bounds.getLeft();
		int top = bounds.getTop();
		int bottom = bounds.getBottom();
		int regionWidth = bounds.getWidth();
		int regionHeight = bounds.getHeight();

		if (left == 0 && right == width && top == 0 && bottom == height) {
			if (copy) {
				ArrayUtils.copyBytes(source, 0, destination, 0, width * height);
			} else {
				destination = source;
			}
		} else if ((left == 0 && right == width ? 1 : 0) != 0) {
			ArrayUtils.copyBytes(source, top * width, destination, 0, regionWidth * regionHeight);
		} else {
			int rowLength = regionWidth;
			int start = top * width + left;

			for (int row = 0; row < regionHeight; ++row) {
				ArrayUtils.copyBytes(source, start + row * width, destination, row * rowLength, rowLength);
			}
		}

		return destination;
	}

	/**
	 * Allocates in chunks of at most Integer.MAX_VALUE - 1 bytes and keeps every chunk referenced
	 * until all succeed. The finally block clears those references on either outcome.
	 */
	public static boolean canAllocate(long length) {
		boolean result = false;
		Collection3 blocks = new ObjectList<>();

		try {
			while (length > 0L) {
				long chunk = length;
				if (chunk > (long) Integer.MAX_VALUE - 1L) {
					chunk = (long) Integer.MAX_VALUE - 1L;
				}

				length -= chunk;
				blocks.addItem(new byte[(int) chunk]);
			}

			return true;
		} catch (final java.lang.OutOfMemoryError err) {
			return result;
		} finally {
			if (!TypeNames.referenceEquals(blocks, null)) {
				for (int i = blocks.size() - 1; i >= 0; --i) {
					blocks.set_Item(i, null);
				}

				Object obj = null;

			}

		}
	}
}
