/*
 * Replaces format[0] with a ValueRecord built from it, whose value is the next int read from the
 * stream; the handler returns true unconditionally.
 */
package com.belvovio.viewer.internal.handlers;

public class ValueRecordOperator extends com.belvovio.viewer.internal.emf.records.RecordHandler
{
	@Override
	public boolean readBody(com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase[] format, com.belvovio.viewer.internal.io.Stream2 stream)
	{
		com.belvovio.viewer.internal.c.a.a.c.records2.ValueRecord context = new com.belvovio.viewer.internal.c.a.a.c.records2.ValueRecord(format[0]);
		context.setValue(new com.belvovio.viewer.internal.io.StreamReader2(stream).readInt());
		format[0] = context;
		return true;
	}
}
