/*
 * Static helper that passes a byte-range copy straight through to ArrayCopier.copy with the same
 * arguments.
 */
package com.belvovio.viewer.internal.jpeg8;

import com.belvovio.viewer.internal.arrays2.ArrayCopier;

public class ByteArrays
{
	public static void copy(final byte[] src, final int srcpos, final byte[] dst, final int dstpos, final int len) {
		ArrayCopier.copy(src, srcpos, dst, dstpos, len);
	 }
}
