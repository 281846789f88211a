/*
 * Builds a GradientFormat from format[0] and reads start and end angle floats. Stop data is then
 * read as a rectangle when isRadial() holds and as an entry otherwise, deep-copied, and handed to
 * the record, which goes back into format[0].
 */
package com.belvovio.viewer.internal.handlers;

public class TwoValueOperator extends com.belvovio.viewer.internal.emf.records.RecordHandler
{
	@Override
	public boolean readBody(com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase[] format, com.belvovio.viewer.internal.io.Stream2 stream)
	{
		com.belvovio.viewer.internal.c.a.a.c.records2.GradientFormat context = new com.belvovio.viewer.internal.c.a.a.c.records2.GradientFormat(format[0]);
		com.belvovio.viewer.internal.io.StreamReader2 reader = new com.belvovio.viewer.internal.io.StreamReader2(stream);
		context.setStartAngle(reader.readFloat());
		context.setEndAngle(reader.readFloat());
		// Both branches read from the stream position just after the two floats, so the angles
		// must be read first.
		if (context.isRadial())
		{
			context.copyStopsTo(com.belvovio.viewer.internal.c.a.a.c.records.PointArrayReader.readRectangle(reader).deepCopy());
		}
		else
		{
			context.copyStopsTo(com.belvovio.viewer.internal.c.a.a.c.records.EntryReader.readEntry(reader).deepCopy());
		}
		format[0] = context;
		return true;
	}
}
