package com.belvovio.viewer.internal.c.a.i.internal.shapes3;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.util.ByteConverter;

import java.io.IOException;

/** 
 Base class to describe a record which contains a single integer in the
 data portion.
*/
public abstract class IntRecord extends Record
{
	/** 
	 Integer value stored in the record.
	*/
	protected int value;

	@Override
	public void read(byte[] buffer, int offset, int length)
			throws
			FormatException2, IOException
	{
		this.value=ByteConverter.readInt32(buffer, offset);
	}

	/** 
	 Gets record data size - 4 byte fixed for integer record.
	 
	 @return Record data size - 4 bytes.
	*/
	@Override
	public int getBodySize()
	{
		return 4;
	}

	/** 
	 Writes the record to the specified buffer at specified offset.
	 
	 @param buff Buffer to write record into.
	 @param offset Offset to write at.
	 @return Last written position in the buffer.
	*/
	@Override
	public int write(byte[] buff, int offset)
	{
		ByteConverter.writeInt32(buff, offset, this.value);
		offset+=4;
		return offset;
	}

	public void setValue(int input)
	{
		this.value=input;
	}
}
