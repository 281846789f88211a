/*
 * Wraps format[0] in a StyleRecord whose buffer is a deep copy of one entry read from the stream,
 * then returns true with the new record in format[0].
 */
package com.belvovio.viewer.internal.handlers;

public class SingleValueOperator extends com.belvovio.viewer.internal.emf.records.RecordHandler
{
	@Override
	public boolean readBody(com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase[] format, com.belvovio.viewer.internal.io.Stream2 stream)
	{
		com.belvovio.viewer.internal.c.a.a.c.records2.StyleRecord context = new com.belvovio.viewer.internal.c.a.a.c.records2.StyleRecord(format[0]);
		context.setBuffer(com.belvovio.viewer.internal.c.a.a.c.records.EntryReader.readEntry(new com.belvovio.viewer.internal.io.StreamReader2(stream)).deepCopy());
		format[0] = context;
		return true;
	}
}
