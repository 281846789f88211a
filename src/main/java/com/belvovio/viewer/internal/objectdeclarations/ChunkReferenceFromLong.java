/*
 * Builds a chunk reference whose start uses format 1, with both offset and length passed through
 * TypeCast. Factory methods give the largest and smallest offsets with length 0.
 */
package com.belvovio.viewer.internal.objectdeclarations;

import com.belvovio.viewer.internal.flags.TypeCast;

public class ChunkReferenceFromLong extends ChunkReference
{
	public ChunkReferenceFromLong(long offset, long length)
	{
		super(StpFormat.StpFormatFactory.createFromValue((byte) 1, TypeCast.toLongBits(offset, 10)), EndFormat.EndFormatFactory.createFromValue((byte) 0, TypeCast.toLongBits(length, 10)));
	}

	public static ChunkReferenceFromLong maxValue()
	{
		// 4294967295 is 2^32 - 1, the largest unsigned 32-bit value.
		return new ChunkReferenceFromLong(4294967295L, 0);
	}

	public static ChunkReferenceFromLong zeroValue()
	{
		return new ChunkReferenceFromLong(0, 0);
	}
}
