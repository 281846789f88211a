package com.belvovio.viewer.internal.c.a.i.internal.shapes3;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.util.ByteConverter;

import java.awt.Point;
import java.io.IOException;

/** 
 Base class to describe a record which holds a settable point value.
*/
public abstract class PointValueRecord extends Record
{
	/** 
	 Value of the record.
	*/
	protected Point point;

	@Override
	public void read(byte[] buffer, int offset, int length)
			throws
			FormatException2, IOException
	{
		this.point=ByteConverter.readPoint(buffer, offset);
	}

	/** 
	 Gets record data size - 8 byte fixed for Point record.
	 
	 @return Record data size - 8 bytes.
	*/
	@Override
	public int getBodySize()
	{
		return
				8;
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
		ByteConverter.writePoint(buff, offset, this.point);
		offset+=8;
		return offset;
	}

	public void setPoint(Point input)
	{
		this.point=input;
	}
}
