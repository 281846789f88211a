package com.belvovio.viewer.internal.c.a.cd.g.shapes2;

import com.belvovio.viewer.internal.bitmap2.StringRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafile.emf.records.Record;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.util.ByteUtils;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;

import java.awt.Rectangle;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** 
 Base of records holding a bounding rectangle, a mode, two float values and a text payload.

*/
public abstract class BoundedShapeRecord extends Record
{
	/** 
	 The bounding rectangle of the record.

	*/
	protected Rectangle bounds;
	/** 
	 The first float value passed to the context when the text is drawn.

	*/
	protected float radiusX;
	/** 
	 The second float value passed to the context when the text is drawn.

	*/
	protected float radiusY;
	/** 
	 The mode passed to the context when the text is drawn.

	*/
	protected int mode;
	/** 
	 The text payload of the record.

	*/
	protected StringRecord pathData;

	public BoundedShapeRecord()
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
		// Fixed layout: a 16-byte rectangle, a 4-byte mode and two 4-byte floats, so 28 bytes come
		// before the text.
		this.bounds = ByteUtils.readRectangle(bytes, index);
		index += 16;
		this.mode = ByteUtils.readInt(bytes, index);
		index += 4;
		// The wrap is limited to 8 bytes, so a buffer too short for both floats throws
		// IndexOutOfBoundsException.
		ByteBuffer buffer = ByteBuffer.wrap(bytes, index, 8).order(ByteOrder.LITTLE_ENDIAN);
		this.radiusX = buffer.getFloat();
		this.radiusY = buffer.getFloat();
		index += 8;
		this.pathData = new StringRecord();
		// isFilled() from the subclass decides how the text is read, and the same value is used
		// for sizing and writing.
		index += this.pathData.read(bytes, index, -8, this.isFilled());
	}

	/** 
	 Gets the total size of the data of the current record.

	*/
	@Override
	public int getDataSize()
	{
		// The 28 bytes are the fixed fields, and the text size is added after them.
		return 28 + this.pathData.computeSize(this.isFilled(), 28);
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
		ByteUtils.writeRectangle(buffer, index, this.bounds);
		index += 16;
		ByteUtils.writeInt(buffer, index, this.mode);
		index += 4;
		ByteBuffer byteData = ByteBuffer.wrap(buffer, index, 8).order(ByteOrder.LITTLE_ENDIAN);
		byteData.putFloat(this.radiusX);
		byteData.putFloat(this.radiusY);
		index += 8;
		// The position returned by the text write is the end of this record's data.
		return this.pathData.write(buffer, index, 36, this.isFilled());
	}

	/**
	 * Subclasses must return the same value on every call, because reading, sizing and writing all
	 * depend on it.
	 */
	protected abstract boolean isFilled();

	/** 
	 Renders the current record with the specified device context.

	 @param context The device context.
	 @param image   The metafile.
	 @param index   The current record's index.
	*/
	@Override
	protected void renderCore(MetafileContext context, Metafile2 image, int index) throws GraphicsException
	{
		// pathData is set only by readData, so this must run after it.
		context.drawText(image, pathData, mode, radiusX, radiusY);
	}
}
