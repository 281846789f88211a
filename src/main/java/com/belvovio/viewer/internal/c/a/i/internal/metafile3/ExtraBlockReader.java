/*
 * Reads up to two optional blocks, selected independently by bits 1 and 2 of the flags.
 */
package com.belvovio.viewer.internal.c.a.i.internal.metafile3;

import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.records10.ExtraBlocks;
import com.belvovio.viewer.internal.io5.BinaryReader;

class ExtraBlockReader
{
	public ExtraBlockReader(int flags)
	{
		this.flags = flags;
	}

	private final int flags;


	public final ExtraBlocks readExtraBlocks(BinaryReader reader)
	{
		ExtraBlocks data = new ExtraBlocks();
		// The allocator block is read before the paint fill, so that is the order they must appear
		// in the stream.
		if ((this.flags & 1) > 0)
		{
			data.setAllocator(CacheAwareAllocator.read(reader));
		}

		if ((this.flags & 2) > 0)
		{
			data.setPaintFill(PaintFill.read(reader));
		}

		return data;
	}
}
