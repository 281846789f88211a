/*
 * Builds a BorderLineFormat from format[0] and reads an int thickness. That thickness is the
 * element count for the border style array, which is read as points when isInset() holds and as
 * entries otherwise.
 */
package com.belvovio.viewer.internal.handlers;

import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;

public class ValueOperator extends com.belvovio.viewer.internal.emf.records.RecordHandler
{
	@Override
	public boolean readBody(com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase[] format, com.belvovio.viewer.internal.io.Stream2 stream)
	{
		com.belvovio.viewer.internal.c.a.a.c.records2.BorderLineFormat context = new com.belvovio.viewer.internal.c.a.a.c.records2.BorderLineFormat(format[0]);
		com.belvovio.viewer.internal.io.StreamReader2 reader = new com.belvovio.viewer.internal.io.StreamReader2(stream);
		// The count has to be read first, because both branches size their reads from it.
		context.setThickness(reader.readInt());
		if (context.isInset())
		{
			context.setBorderStyle(SystemArray.wrapVector(com.belvovio.viewer.internal.c.a.a.c.records.PointArrayReader.readPointArray(context.getThickness(), reader)));
		}
		else
		{
			context.setBorderStyle(SystemArray.wrapVector(com.belvovio.viewer.internal.c.a.a.c.records.EntryReader.readEntries(context.getThickness(), reader)));
		}
		format[0] = context;
		return true;
	}
}
