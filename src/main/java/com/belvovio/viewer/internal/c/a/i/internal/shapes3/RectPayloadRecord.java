package com.belvovio.viewer.internal.c.a.i.internal.shapes3;

import com.belvovio.viewer.internal.c.a.i.internal.drawing5.ClipRegion;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.util.ByteConverter;

import java.awt.Rectangle;
import java.io.IOException;

/** 
 Base class to describe a record which contains a rectangle followed by
 region data in the data portion.
*/
public abstract class RectPayloadRecord extends Record
{
	/** 
	 Value rectangle of the record.
	*/
	Rectangle bounds;

	/** 
	 Region data of the record.
	*/
	public ClipRegion payload;

	@Override
	public void read(byte[] buffer, int offset, int length)
			throws
			FormatException2, IOException
	{
		this.bounds=ByteConverter.readRect(buffer, offset);
		offset+=16;
		// skip the stored region size
		offset+=4;

		this.payload=new ClipRegion();
		this.payload.read(buffer, offset);
	}

	/** 
	 Gets record data size.
	 
	 @return Record data size ( 20 bytes plus the region data size ).
	*/
	@Override
	public int getBodySize()
	{
		return
				20 + this.payload.getSize();
		}

		/** 
		 Writes the record to the specified buffer at specified offset.
		 
		 @param offset Offset to write at.
		 @return Last written position in the buffer.
		*/
	@Override
	public int write(byte[] buff, int offset)
	{
		ByteConverter.writeRect(buff, offset, this.bounds);
		offset+=16;
		ByteConverter.writeInt32(buff, offset, this.payload.getSize());
		offset+=4;
		offset=this.payload.write(buff, offset);
		return offset;
	}
}
