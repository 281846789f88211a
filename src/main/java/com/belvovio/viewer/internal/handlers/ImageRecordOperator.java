/*
 * Builds an ImageRecord from format[0] and reads a row count, a scale float and an element count.
 * It then reads that many elements in one of three layouts and stores the new record back in
 * format[0].
 */
package com.belvovio.viewer.internal.handlers;

import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;

public class ImageRecordOperator extends com.belvovio.viewer.internal.emf.records.RecordHandler
{
	@Override
	public boolean readBody(com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase[] format, com.belvovio.viewer.internal.io.Stream2 stream)
	{
		com.belvovio.viewer.internal.c.a.a.c.records2.ImageRecord context = new com.belvovio.viewer.internal.c.a.a.c.records2.ImageRecord(format[0]);
		com.belvovio.viewer.internal.io.StreamReader2 reader = new com.belvovio.viewer.internal.io.StreamReader2(stream);
		context.setRows(reader.readInt());
		context.setScale(reader.readFloat());
		context.setFormat(reader.readInt());
		// The element count must lie between 0 and the incoming record's extra value, or the read
		// stops with an exception before any array is read.
		if (context.getFormat() < 0 || context.getFormat() > format[0].getExtra())
		{
			throw new IllegalArgumentException("Invalid element count in Emf+ record.");
		}
		// isHidden() is tested first and wins over isVisible(); when neither holds, the elements
		// are read as float points.
		if (context.isHidden())
		{
			context.setImage(SystemArray.wrapVector(com.belvovio.viewer.internal.c.a.a.c.records.ShapeArrayReader.readArray(context.getFormat(), reader)));
		}
		else if (context.isVisible())
		{
			context.setImage(SystemArray.wrapVector(com.belvovio.viewer.internal.c.a.a.c.records.ShortShapeArrayReader.readArray(context.getFormat(), reader)));
		}
		else
		{
			context.setImage(SystemArray.wrapVector(com.belvovio.viewer.internal.c.a.a.c.records.PointReader.readPointFArray(context.getFormat(), reader)));
		}
		format[0] = context;
		return true;
	}
}
