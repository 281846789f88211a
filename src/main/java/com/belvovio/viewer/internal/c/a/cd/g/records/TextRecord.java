package com.belvovio.viewer.internal.c.a.cd.g.records;

import com.belvovio.viewer.internal.imaging.drawing.metafile.emf.records.Record;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.util.ByteUtils;
import com.belvovio.viewer.internal.c.a.cd.g.fontdata.ColorPalette2;

import java.io.IOException;

/**
 * Reads, sizes and writes an object table index followed by ColorPalette2 data.
 */
public final class TextRecord extends Record
{
	/** 
	 A 32-bit integer value that specifies an index in the EMF objects table.

	*/
	int index;
	ColorPalette2 textData;

	/** 
	 Reads the current record data from the specified buffer.

	 @param bytes The buffer to read from.
	 @param index The index of the record data to begin reading.
	 @param size  Not used here.
	*/
	@Override
	public void readData(byte[] bytes, int index, int size) throws GraphicsException, IOException
	{
		int pos = index;
		this.index = ByteUtils.readInt(bytes, pos);
		pos += 4;
		this.textData = new ColorPalette2();
		// read returns the number of bytes consumed, which is added to pos.
		pos += this.textData.read(bytes, pos);
	}

	/** 
	 Gets the type of the record.

	*/
	@Override
	public int getType()
	{
		return 49;
	}

	/** 
	 Gets the total size of the data of the current record.

	*/
	@Override
	public int getDataSize()
	{
		// Before readData runs, textData is null and only the 4-byte index is counted.
		return 4 + (this.textData != null ? this.textData.size() : 0);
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
		ByteUtils.writeInt(buffer, index, this.index);
		index += 4;
		// This needs textData set by readData. The value returned is the end position of the
		// record data.
		return this.textData.write(buffer, index);
	}
}
