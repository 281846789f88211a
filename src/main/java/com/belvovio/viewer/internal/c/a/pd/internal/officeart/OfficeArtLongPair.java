/*
 * Reads and writes two unsigned 32-bit values, 8 bytes in all, with the value exposed as second
 * stored first in the stream and first stored after it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.officeart;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public class OfficeArtLongPair extends AbstractMlWriter
{
	private long first;
	private long second;

	public long getFirst()
	{
		return first;
	}

	public void setFirst(long value)
	{
		first = value;
	}

	public long getSecond()
	{
		return second;
	}

	public void setSecond(long value)
	{
		second = value;
	}

	public OfficeArtLongPair()
	{
	}

	@Override
	protected void writeText(BinaryReader reader)
	{
		// Reading and writing use the same second-then-first order, so each value read is written
		// back to the same stream slot.
		setSecond(BitConverter2.readUInt32(reader));
		setFirst(BitConverter2.readUInt32(reader));
	}

	@Override
	protected void writeBinary(BinaryWriter writer)
	{
		BitConverter2.writeUInt32(writer, getSecond());
		BitConverter2.writeUInt32(writer, getFirst());
	}
}
