/*
 * Builds a chunk reference whose start uses format 0 with the raw reference value. Factory methods
 * give start -1 or 0, each with length 0.
 */
package com.belvovio.viewer.internal.objectdeclarations;

import com.belvovio.viewer.internal.flags.TypeCast;

public class ChunkReferenceByOffset extends ChunkReference
{
	public ChunkReferenceByOffset(long reference, long length)
	{
		// The reference goes in unchanged; only the length goes through TypeCast.
		super(StpFormat.StpFormatFactory.createFromValue((byte) 0, reference), EndFormat.EndFormatFactory.createFromValue((byte) 0, TypeCast.toLongBits(length, 10)));
	}

	public static ChunkReferenceByOffset minusOneValue()
	{
		return new ChunkReferenceByOffset(-1, 0);
	}

	public static ChunkReferenceByOffset zeroValue()
	{
		return new ChunkReferenceByOffset(0, 0);
	}
}
