package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.io.file.OutputSink;

import java.util.Iterator;

/**
 * Reader that forwards data to every reader of its owner.
 */
class ForwardingSink extends SlotReader
{
	/**
	 * The owner holding the readers.
	 */
	final ReaderGroup owner;

	/**
	 * Initializes a new instance.
	 * 
	 * @param readerGroup
	 *            The group of readers where to forward data.
	 */
	ForwardingSink(ReaderGroup readerGroup)
	{
		super();
		this.owner = readerGroup;
	}

	/**
	 * Forwards the values to every reader of the owner.
	 * 
	 * @param buffer
	 *            The values to forward.
	 * @param sink
	 *            The stream passed to the readers.
	 */
	@Override
	public void readBlocks(long[] buffer, OutputSink sink)
	{
		// Readers are called in the group's iteration order with the same buffer and sink, so a
		// reader that changes the buffer affects every reader after it.
		for (Iterator iterator = owner.readers.iterator(); iterator.hasNext();)
		{
			SlotReader reader = (SlotReader) iterator.next();
			reader.readBlocks(buffer, sink);
		}

	}
}
