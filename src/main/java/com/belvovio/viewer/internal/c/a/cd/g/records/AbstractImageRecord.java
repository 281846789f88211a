package com.belvovio.viewer.internal.c.a.cd.g.records;

import com.belvovio.viewer.internal.bitmap2.BmpImage;
import com.belvovio.viewer.internal.bitmap2.ImagePaint;
import com.belvovio.viewer.internal.imaging.drawing.metafile.emf.records.Record;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.util.ByteUtils;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;

import java.io.IOException;
import java.util.Arrays;

/** 
 An abstract class for records that store an image as an object.

*/
public abstract class AbstractImageRecord extends Record
{
	/** 
	 A 32-bit integer value that specifies an index in the EMF objects table.

	*/
	int index;
	/** 
	 A 32-bit value stored with the image; it is not used for rendering.

	*/
	int flags;
	/** 
	 The payload image of the record.

	*/
	BmpImage payload = null;

	public AbstractImageRecord()
	{
	}

	/** 
	 Reads the current record data from the specified buffer.

	 @param bytes The buffer to read from.
	 @param index The index of the record data to begin reading.
	 @param size  Not used here.
	*/
	@Override
	public void readData(byte[] bytes, int index, int size) throws GraphicsException, IOException
	{
		// offsets in the record are relative to the record start, 8 bytes before the data
		final int BaseOffset = index - 8;
		// this.index is the object table slot. The parameter index is the read position.
		this.index = ByteUtils.readInt(bytes, index);
		index += 4;
		this.flags = ByteUtils.readInt(bytes, index);
		index += 4;

		// Both offsets are relative to the record start, BaseOffset, not to the data start.
		int headerOffset = ByteUtils.readInt(bytes, index);
		index += 4;
		int headerSize = ByteUtils.readInt(bytes, index);
		index += 4;
		int dataOffset = ByteUtils.readInt(bytes, index);
		index += 4;
		int dataSize = ByteUtils.readInt(bytes, index);
		index += 4;

		// These sums are computed as long so they cannot wrap around int and slip past the bounds
		// test. Negative values, or ranges past the buffer end, throw IOException before any image
		// is parsed.
		checkRange(bytes, (long)BaseOffset + headerOffset, headerSize);
		checkRange(bytes, (long)BaseOffset + dataOffset, dataSize);

		this.payload = new BmpImage();
		this.payload.read(bytes, BaseOffset + headerOffset, headerSize, BaseOffset + dataOffset, dataSize);
	}

	private static void checkRange(byte[] bytes, long offset, long length) throws IOException
	{
		if (offset < 0 || length < 0 || offset + length > bytes.length)
		{
			throw new IOException("Image data lies outside the record buffer.");
		}
	}

	/** 
	 Gets the total size of the data of the current record.

	*/
	@Override
	public int getDataSize()
	{
		// index (4) +
		//              flags (4) +
		//              positions & sizes (16) +
		//              image data
		return 24 + payload.size();
	}

	/** 
	 Writes the current record data to the specified buffer.

	 @param bytes The buffer, to which the record data is copied.
	 @param index The index of the record to begin writting.
	 @return The index of the record after writting.
	*/
	@Override
	public int writeTo(byte[] bytes, int index)
	{
		final int baseOffset = index - 8;
		ByteUtils.writeInt(bytes, index, this.index);
		index += 4;
		ByteUtils.writeInt(bytes, index, this.flags);
		index += 4;
		// Without an image, the four offset and size fields are written as zeros, so the fixed
		// part still takes 24 bytes.
		if (this.payload == null)
		{
			Arrays.fill(bytes, index, index + 16, (byte)0);
			index += 16;
		}
		else
		{
			// the image header follows the 32 bytes of record header and fixed fields
			int headerOffset = baseOffset + 32;
			int headerSize = payload.headerSize();
			int dataOffset = headerOffset + headerSize;
			int dataSize = payload.dataSize();
			// Offsets are written relative to the record start, as readData expects. The header is
			// stored at 32 and the data at 32 + headerSize.
			ByteUtils.writeInt(bytes, index, headerOffset - baseOffset);
			index += 4;
			ByteUtils.writeInt(bytes, index, headerSize);
			index += 4;
			ByteUtils.writeInt(bytes, index, dataOffset - baseOffset);
			index += 4;
			ByteUtils.writeInt(bytes, index, dataSize);
			index += 4;
			index = this.payload.writeTo(bytes, index);
		}

		return index;
	}

	/** 
	 Stores the payload image as a paint object in the context's object table.

	 @param context The metafile's context.
	 @param image   The metafile to draw on.
	 @param index   The index of the current record.
	*/
	@Override
	public void renderCore(MetafileContext context, Metafile2 image, int index) throws GraphicsException
	{
		// payload is set only by readData. this.index is the table slot, not the render index
		// parameter.
		ImagePaint obj = new ImagePaint(this.payload.getImage());
		context.storeObject(this.index, obj);
	}
}
