/*
 * Reads nine 16-bit words in a fixed order, keeping the start value, length, end value, flags,
 * mode and level and discarding the other three. On writing, those three slots get the constants
 * 1, 15 and 0, so whatever was read there is not carried over.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public class HeaderRecord extends AbstractMlWriter
{

	public int getStartValue()
	{
		return startValue;
	}

	public void setStartValue(int value)
	{
		startValue = value;
	}

	private int startValue;

	public int getLength()
	{
		return length;
	}

	public int getEndValue()
	{
		return endValue;
	}

	public void setEndValue(int value)
	{
		endValue = value;
	}

	/**
	 * Length has no setter; it is set only by writeText and stays 0 on a new instance.
	 */
	private int length;
	private int endValue;

	public short getFlags()
	{
		return flags;
	}

	public void setFlags(short value)
	{
		flags = value;
	}

	private short flags;

	public short getMode()
	{
		return mode;
	}

	public void setMode(short value)
	{
		mode = value;
	}

	private short mode;

	public short getLevel()
	{
		return level;
	}

	public void setLevel(short value)
	{
		level = value;
	}

	private short level;


	@Override
	protected void writeText(BinaryReader reader)
	{
		// readUInt16 gives 0 to 65535, and the short cast in writeBinary writes the same 16 bits
		// back.
		setStartValue(reader.readUInt16());
		length = reader.readUInt16();
		reader.readUInt16();
		setEndValue(reader.readUInt16());
		reader.readUInt16();
		reader.readUInt16();
		setFlags(reader.readInt16());
		setMode(reader.readInt16());
		setLevel(reader.readInt16());
	}

	@Override
	protected void writeBinary(BinaryWriter writer)
	{
		writer.write((short) getStartValue());
		writer.write((short) getLength());
		writer.write((short) 1);
		writer.write((short) getEndValue());
		writer.write((short) 15);
		writer.write((short) 0);
		writer.write(getFlags());
		writer.write(getMode());
		writer.write(getLevel());
	}
}
