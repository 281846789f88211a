package com.belvovio.viewer.internal.c.a.cd.g.records;

import com.belvovio.viewer.internal.imaging.drawing.metafile.emf.records.Record;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.util.ByteUtils;
import com.belvovio.viewer.internal.c.a.cd.g.fontdata.FontRecord;
import com.belvovio.viewer.internal.c.a.cd.g.fontdata.TextFont;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;

import java.io.IOException;

/** 
 Represents a record that creates a font object in the metafile's object table.

*/
public final class DataBlockRecord extends Record
{
	/** 
	 A 32-bit integer value that specifies an index in the EMF objects table.

	*/
	int index;
	/** 
	 The font data of the record.

	*/
	FontRecord brushData;
	/** 
	 The trailing data, kept and written back unchanged.

	*/
	byte[] extraBytes;

	/** 
	 Reads the current record data from the specified buffer.

	 @param bytes The buffer to read from.
	 @param index The index of the record data to begin reading.
	 @param size  The size of the record data.
	*/
	@Override
	public void readData(byte[] bytes, int index, int size) throws GraphicsException, IOException
	{
		int pos = index;
		int end = index + size;
		this.index = ByteUtils.readInt(bytes, pos);
		pos += 4;
		this.brushData = new FontRecord();
		// read returns a byte count, which is added to pos.
		pos += this.brushData.read(bytes, pos);
		// Checking before allocating makes a negative length, or a copy past the buffer end,
		// throw IOException instead of an array exception.
		if (pos < 0 || end < pos || end > bytes.length)
		{
			throw new IOException("Record data lies outside the buffer.");
		}
		// Everything between the font data and end is kept unchanged. For example, font data
		// ending at 160 with end 172 keeps 12 bytes.
		this.extraBytes = new byte[end - pos];
		System.arraycopy(bytes, pos, this.extraBytes, 0, end - pos);
	}

	/** 
	 Gets the type of the record.

	*/
	@Override
	public int getType()
	{
		return 82;
	}

	/** 
	 Gets the total size of the data of the current record.

	*/
	@Override
	public int getDataSize()
	{
		// The index, the font data and the kept bytes. This must equal what writeTo writes.
		return this.brushData.size() + 4 + this.extraBytes.length;
	}

	/** 
	 Renders the current record with the specified device context.

	 @param context The device context.
	 @param image   The metafile.
	 @param index   The current record's index.
	*/
	@Override
	public void renderCore(MetafileContext context, Metafile2 image, int index) throws GraphicsException
	{
		// A font is built from the context and the font data on each render, then stored under the
		// record's table index.
		TextFont font = new TextFont(context, brushData);
		context.storeObject(this.index, font);
	}

	/** 
	 Writes the current record data to the specified buffer.

	 @param buffer The buffer, to which the record data is copied.
	 @param index  The index of the record to begin writting.
	 @return The index of the record after writting.
	*/
	@Override
	public int writeTo(byte[] buffer, int index)
	{
		int pos = index;
		ByteUtils.writeInt(buffer, pos, this.index);
		pos += 4;
		// write returns the new position, unlike read, which returns a byte count.
		pos = this.brushData.write(buffer, pos);
		System.arraycopy(this.extraBytes, 0, buffer, pos, this.extraBytes.length);
		pos += this.extraBytes.length;
		return pos;
	}
}
