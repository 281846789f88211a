package com.belvovio.viewer.internal.c.a.i.internal.shapes3;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.util.ByteConverter;

import java.awt.Point;
import java.io.IOException;

/** 
 Base class to describe a record which contains a single point in the
 data portion.
*/
public abstract class PointRecord extends Record
{
	/** 
	 Point value stored in the record.
	*/
	protected Point point;

	@Override
	public void read(byte[] buffer, int offset, int length) throws FormatException2, IOException
	{

		this.point=ByteConverter.readPoint(buffer, offset);
	}

	/** 
	 Gets record data size, which is 8 bytes in case of point record.
	 
	 @return Record data size.
	*/
	@Override
	public int getBodySize()
	{
		return
				8;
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
		ByteConverter.writePoint(buff, offset, this.point);
		offset+=8;
		return offset;
	}
}
