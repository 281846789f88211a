/*
 * Reads and writes three words: a 16-bit header packing a 12-bit code and a flag bit, a 32-bit
 * offset, and a 16-bit word whose upper 12 bits hold the count.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public class FlagRecord extends AbstractMlWriter
{

	public short getCode()
	{
		return code;
	}

	public void setCode(short value)
	{
		code = value;
	}

	private short code;

	public boolean isFlag()
	{
		return flag;
	}

	public void setFlag(boolean value)
	{
		flag = value;
	}

	private boolean flag;

	public long getOffset()
	{
		return offset;
	}

	public void setOffset(long value)
	{
		offset = value;
	}

	private long offset;

	public short getCount()
	{
		return count;
	}

	public void setCount(short value)
	{
		count = value;
	}

	private short count;


	@Override
	protected void writeText(BinaryReader reader)
	{
		int header = reader.readUInt16();
		code = (short) (header & 0x00000FFF);
		// Only bit 12 sets the flag and bits 13 to 15 are ignored, so a header of 0x1ABC gives
		// code 0xABC and flag true.
		flag = (((header & 0x0000F000) >> 12) & 0x00000001) == 1;
		offset = reader.readUInt32();
		// The low 4 bits are dropped. A word of 0x0125 gives a count of 0x12, which writeBinary
		// turns back into 0x0120.
		count = (short) ((reader.readUInt16() & 0xFFFF) >> 4);
	}

	@Override
	protected void writeBinary(BinaryWriter writer)
	{
		int header = code | ((flag ? 0x00000001 : 0x00000000) << 12);
		writer.write((short) header);
		writer.write((int) offset);
		writer.write((short) (count << 4));
	}
}
