package com.belvovio.viewer.internal.external.imaging.graphics.core.writers;

import com.belvovio.viewer.internal.external.imaging.graphics.core.io.BinaryStreamWriter;
import com.belvovio.viewer.internal.external.imaging.graphics.core.records.GroupRecord;
import com.belvovio.viewer.internal.external.imaging.graphics.core.records.PathCommand;
import com.belvovio.viewer.internal.external.imaging.graphics.core.records.ShapeSegment;

/// <summary>
/// Defines the implementation of a shape record segment writer.
/// </summary>
public class SegmentWriter
{
	/// <summary>
	/// Writes the record to stream.
	/// </summary>
	/// <param name="record">The shape record segment.</param>
	/// <param name="stream">The stream.</param>
	public static void write(ShapeSegment record, BinaryStreamWriter stream)
	{
		// The type is always written, even for types that have no case below; those emit no
		// payload and raise no error.
		stream.writeIntFromLong(record.getType());
		switch (record.getType())
		{
			// Types 1 to 5 share one payload shape, a pair of segments, so nesting depth follows
			// the data.
			case 0x00000001:
			case 0x00000002:
			case 0x00000003:
			case 0x00000004:
			case 0x00000005:
				PathCommandWriter.write((PathCommand)record.getPayload(), stream);
				break;
			case 0x10000000:
				MatrixWriter.write(record.getPayload(), stream);
				break;
			case 0x10000001:
				GroupWriter.write((GroupRecord)record.getPayload(), stream);
				break;
		}
	}
}
