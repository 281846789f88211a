package com.belvovio.viewer.internal.external.imaging.graphics.core.writers;

import com.belvovio.viewer.internal.external.imaging.graphics.core.io.BinaryStreamWriter;
import com.belvovio.viewer.internal.external.imaging.graphics.core.records.RecordInfo;
import com.belvovio.viewer.internal.external.imaging.graphics.core.records.RootRecord;
import com.belvovio.viewer.internal.external.imaging.graphics.core.records.ShapeSegment;

/// <summary>
/// Defines the implementation of a root record writer.
/// </summary>
public class RecordWriter
{
	/// <summary>
	/// Writes the record to stream.
	/// </summary>
	/// <param name="record">The record.</param>
	/// <param name="stream">The stream.</param>
	public static void write(RootRecord record, BinaryStreamWriter stream)
	{
		// Count comes from getCount() and is not checked against the number of entries actually
		// written.
		writeLocation(record.getInfo(), stream);
		stream.writeIntFromLong(record.getCount());
		for (ShapeSegment r : record.getEntries())
			SegmentWriter.write(r, stream);
	}

	static void writeLocation(RecordInfo record, BinaryStreamWriter stream)
	{
		// Version fills the low 12 bits and signature the bits above; signature 0x1 with version
		// 0x2 gives 0x1002. A version above 0xFFF would overlap signature bits.
		stream.writeInt((record.getSignature() << 12) | record.getVersion());
	}
}
