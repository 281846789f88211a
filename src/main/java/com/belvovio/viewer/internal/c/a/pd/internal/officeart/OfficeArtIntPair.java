/*
 * Reads and writes two unsigned 16-bit values, first then second, taking 4 bytes in the stream;
 * each is kept in an int so the range 0 to 65535 fits.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.officeart;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public class OfficeArtIntPair extends AbstractMlWriter
{
	private int first;
	private int second;

	public int getFirst()
	{
		return first;
	}

	public void setFirst(int value)
	{
		first = value;
	}

	public int getSecond()
	{
		return second;
	}

	public void setSecond(int value)
	{
		second = value;
	}

	public OfficeArtIntPair()
	{
	}

	@Override
	protected void writeText(BinaryReader reader)
	{
		// No header precedes the pair, so the caller must have positioned the stream at it.
		setFirst(BitConverter2.readUInt16(reader));
		setSecond(BitConverter2.readUInt16(reader));
	}

	@Override
	protected void writeBinary(BinaryWriter writer)
	{
		BitConverter2.writeUInt16(writer, getFirst());
		BitConverter2.writeUInt16(writer, getSecond());
	}
}
