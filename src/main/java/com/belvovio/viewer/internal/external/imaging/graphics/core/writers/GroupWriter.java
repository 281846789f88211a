package com.belvovio.viewer.internal.external.imaging.graphics.core.writers;

import com.belvovio.viewer.internal.external.imaging.graphics.core.io.BinaryStreamWriter;
import com.belvovio.viewer.internal.external.imaging.graphics.core.records.GroupRecord;

/// <summary>
/// Defines the implementation of a group record writer.
/// </summary>
public class GroupWriter
{
	/// <summary>
	/// Writes the record to stream.
	/// </summary>
	/// <param name="record">The group record.</param>
	/// <param name="stream">The stream.</param>
	public static void write(GroupRecord record, BinaryStreamWriter stream)
	{
		// The version precedes the payload, which starts with its own location header from
		// ShapeWriter.
		stream.writeInt(record.getVersion());
		ShapeWriter.write(record.getPayload(), stream);
	}
}
