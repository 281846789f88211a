/*
 * Builds a ChartFormat from format[0] and reads three ints, an entry, and a title whose length is
 * the label count read just before. The bytes left in the record are then taken as raw data.
 */
package com.belvovio.viewer.internal.handlers;

public class TimedOperator extends com.belvovio.viewer.internal.emf.records.RecordHandler
{
	@Override
	public boolean readBody(com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase[] format, com.belvovio.viewer.internal.io.Stream2 stream)
	{
		com.belvovio.viewer.internal.c.a.a.c.records2.ChartFormat context = new com.belvovio.viewer.internal.c.a.a.c.records2.ChartFormat(format[0]);
		com.belvovio.viewer.internal.io.StreamReader2 reader = new com.belvovio.viewer.internal.io.StreamReader2(stream);
		// The position is taken before any read, so the bytes used can be subtracted from extra;
		// with extra 40 and 28 bytes read, 12 raw bytes are read.
		long position = stream.position();
		context.setSeriesCount(reader.readInt());
		context.setAxisId(reader.readInt());
		context.setLabelCount(reader.readInt());
		context.copyDataEffectsTo(com.belvovio.viewer.internal.c.a.a.c.records.EntryReader.readEntry(reader).deepCopy());
		context.setTitle(com.belvovio.viewer.internal.lib.core.base.modules.readers.PrimitiveReader.readString(context.getLabelCount(), reader));
		// the rest of the record, less what has been read since the start
		context.setRawData(reader.readBytes(context.getExtra() - (int)(stream.position() - position)));
		format[0] = context;
		return true;
	}
}
