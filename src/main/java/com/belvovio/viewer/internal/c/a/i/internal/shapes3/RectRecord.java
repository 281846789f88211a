package com.belvovio.viewer.internal.c.a.i.internal.shapes3;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.util.ByteConverter;

import java.awt.Rectangle;
import java.io.IOException;

/** 
 Base class to describe a record which contains a rectangle in the
 data portion.
*/
public abstract class RectRecord extends Record
{
	/** 
	 Value rectangle of the record.
	*/
	protected Rectangle bounds;

	@Override
	public void read(byte[] buffer, int offset, int length) throws FormatException2, IOException
	{
		this.bounds=ByteConverter.readRect(buffer, offset);
		offset+=16;
	}

	/** 
	 Gets record data size, which is 16 bytes in case of rectangle record.
	 
	 @return Record data size ( 16 bytes ).
	*/
	@Override
	public int getBodySize()
	{
		return
				16;
		}

		/** 
		 Writes the record to the specified buffer at specified offset.
		 
		 @param buff Buffer to write record data.
		 @param offset Offset to write at.
		 @return Last written position in the buffer.
		*/
	@Override
	public int write(byte[] buff, int offset)
	{
		ByteConverter.writeRect(buff, offset, this.bounds);
		offset+=16;
		return offset;
	}
}
