/*
 * Replaces format[0] with a KeyRecord built from the incoming record, leaves the stream untouched,
 * and always returns true.
 */
package com.belvovio.viewer.internal.handlers;

import com.belvovio.viewer.internal.c.a.a.c.records2.KeyRecord;

public class KeyRecordOperator extends com.belvovio.viewer.internal.emf.records.RecordHandler
{
	@Override
	public boolean readBody(com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase[] format, com.belvovio.viewer.internal.io.Stream2 stream)
	{
		format[0] = new KeyRecord(format[0]);
		return true;
	}
}
