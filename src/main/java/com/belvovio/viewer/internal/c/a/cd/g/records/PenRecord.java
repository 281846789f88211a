package com.belvovio.viewer.internal.c.a.cd.g.records;

import com.belvovio.viewer.internal.bitmap2.Pen;
import com.belvovio.viewer.internal.imaging.drawing.metafile.emf.records.Record;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.util.ByteUtils;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;

import java.awt.Color;
import java.awt.Stroke;
import java.io.IOException;

/** 
 Represents a pen record.

*/
public final class PenRecord extends Record
{
	/** 
	 A 32-bit integer value that specifies an index in the EMF objects table.

	*/
	int index;
	/** 
	 The pen style.

	*/
	int penStyle;
	/** 
	 The width of the pen, in logical units.

	*/
	int penWidth;
	/** 
	 The color.

	*/
	Color color;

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
		this.penStyle = ByteUtils.readInt(bytes, pos);
		pos += 4;
		this.penWidth = ByteUtils.readInt(bytes, pos);
		// This skips 8 bytes: the width plus a 4-byte field that is not read. writeTo writes zero
		// there.
		pos += 8;
		this.color = ByteUtils.readColor(bytes, pos);
		pos += 4;
	}

	/** 
	 Gets the type of the record.

	*/
	@Override
	public int getType()
	{
		return 38;
	}

	/** 
	 Gets the total size of the data of the current record.

	*/
	@Override
	public int getDataSize()
	{
		// The index, style, width, the unread 4-byte field and the color: 5 × 4 = 20.
		return 20;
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
		ByteUtils.writeInt(buffer, index, this.penStyle);
		index += 4;
		ByteUtils.writeInt(buffer, index, this.penWidth);
		index += 4;
		// A zero is written here to keep the color at data offset 16, where readData expects it.
		ByteUtils.writeInt(buffer, index, 0);
		index += 4;
		ByteUtils.writeColor(buffer, index, this.color);
		index += 4;
		return index;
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
		// A new Pen is built from the style, width and color on each render and stored under the
		// record's table index.
		Stroke stroke = Pen.createStroke(this.penStyle, this.penWidth);
		Pen obj = new Pen(stroke, this.color);
		context.storeObject(this.index, obj);
	}
}
