/*
 * Builds a ShapeRecord from the record in format[0] and reads an angle float and three ints from
 * the stream. It then reads an array of depth elements whose layout depends on isVisible(), and
 * puts the new record back in format[0].
 */
package com.belvovio.viewer.internal.handlers;

import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;

public class FourValueOperator extends com.belvovio.viewer.internal.emf.records.RecordHandler
{
	@Override
	public boolean readBody(com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase[] format, com.belvovio.viewer.internal.io.Stream2 stream)
	{
		com.belvovio.viewer.internal.c.a.a.c.records2.ShapeRecord context = new com.belvovio.viewer.internal.c.a.a.c.records2.ShapeRecord(format[0]);
		com.belvovio.viewer.internal.io.StreamReader2 reader = new com.belvovio.viewer.internal.io.StreamReader2(stream);
		context.setAngle(reader.readFloat());
		context.setLeft(reader.readInt());
		context.setTop(reader.readInt());
		context.setDepth(reader.readInt());
		// The depth count is bounded by the incoming record's extra value before any array is
		// read, so a negative or oversized count throws IllegalArgumentException instead.
		if (context.getDepth() < 0 || context.getDepth() > format[0].getExtra())
		{
			throw new IllegalArgumentException("Invalid element count in Emf+ record.");
		}
		if (context.isVisible())
		{
			context.setStroke(SystemArray.wrapVector(com.belvovio.viewer.internal.c.a.a.c.records.ShortShapeArrayReader.readArray(context.getDepth(), reader)));
		}
		else
		{
			context.setStroke(SystemArray.wrapVector(com.belvovio.viewer.internal.c.a.a.c.records.PointReader.readPointFArray(context.getDepth(), reader)));
		}
		format[0] = context;
		return true;
	}
}
