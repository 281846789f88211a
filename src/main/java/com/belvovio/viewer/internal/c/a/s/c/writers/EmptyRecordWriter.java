/*
 * A body writer that emits zero bytes, never inspects or casts the record, and always returns
 * true.
 */
package com.belvovio.viewer.internal.c.a.s.c.writers;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.serialization.HeaderWriter;

public class EmptyRecordWriter extends HeaderWriter
{
	@Override
	public boolean writeBody(FormatRecord record, AsyncStream output)
	{
		return true;
	}
}
