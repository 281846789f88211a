/*
 * Writes a QuadTypeRecord body as four 16-bit values in the order left, top, right, bottom, then
 * returns true.
 */
package com.belvovio.viewer.internal.c.a.s.c.writers;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.QuadTypeRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.serialization.HeaderWriter;

public class QuadRecordWriter extends HeaderWriter
{
	@Override
	public boolean writeBody(FormatRecord record, AsyncStream output)
	{
		QuadTypeRecord qtr = (QuadTypeRecord)record;
		RecordWriter writer = new RecordWriter(output);
		// The order of these calls fixes each coordinate's offset in the output; swapping two of
		// them swaps those fields in the bytes.
		writer.writeInt16(qtr.getLeft());
		writer.writeInt16(qtr.getTop());
		writer.writeInt16(qtr.getRight());
		writer.writeInt16(qtr.getBottom());
		return true;
	}
}
