/*
 * Record type built with a fixed pair of constructor codes whose payload is two 32-bit integers;
 * readFields and writeFields handle them in the same order, so the two must stay aligned.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryReader;

final class OffsetRecord extends RecordBase
{
	OffsetRecord()
	{
		super(61463, 0);
	}

	@Override
	protected final void readFields(BinaryReader reader)
		throws Exception
	{
		offsetX = reader.readInt32();
		offsetY = reader.readInt32();
	}

	@Override
	protected final void writeFields(ByteWriterWrapper writer)
		throws Exception
	{
		writer.writeInt(offsetX);
		writer.writeInt(offsetY);
	}
	private int offsetX;
	private int offsetY;
}
