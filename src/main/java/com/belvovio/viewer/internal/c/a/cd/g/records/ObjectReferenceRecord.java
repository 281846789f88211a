package com.belvovio.viewer.internal.c.a.cd.g.records;

import com.belvovio.viewer.internal.imaging.drawing.metafile.emf.records.Record;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.util.ByteUtils;
import com.belvovio.viewer.internal.c.a.cd.g.fontdata.FillSpec;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;

import java.io.IOException;

/**
 * Reads an object table index followed by FillSpec data, and on rendering stores the fill created
 * from that data under the index.
 */
public final class ObjectReferenceRecord extends Record
{
	/** 
	 A 32-bit integer value that specifies an index in the EMF objects table.

	*/
	int index;
	/**
	 * The fill data that follows the index; it stays null until readData runs.
	 */
	FillSpec fontData;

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
		this.fontData = new FillSpec();
		// readFull returns the number of bytes consumed, so pos ends just after the fill data.
		pos += this.fontData.readFull(bytes, pos);
	}

	/** 
	 Gets the type of the record.

	*/
	@Override
	public int getType()
	{
		return 39;
	}

	/** 
	 Gets the total size of the data of the current record.

	*/
	@Override
	public int getDataSize()
	{
		// 4 bytes for the index plus the full fill size. This must match what writeFull writes.
		return 4 + this.fontData.fullSize();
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
		// The position returned by writeFull is the end of this record's data.
		return this.fontData.writeFull(buffer, pos);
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
		// fontData is set only by readData, so this must run after it.
		context.storeObject(this.index, this.fontData.createFill());
	}
}
