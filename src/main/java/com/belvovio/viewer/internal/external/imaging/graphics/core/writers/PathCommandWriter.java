package com.belvovio.viewer.internal.external.imaging.graphics.core.writers;

import com.belvovio.viewer.internal.external.imaging.graphics.core.io.BinaryStreamWriter;
import com.belvovio.viewer.internal.external.imaging.graphics.core.records.PathCommand;

/// <summary>
/// Defines the implementation of a path command writer.
/// </summary>
public class PathCommandWriter
{
	/// <summary>
	/// Writes the record to stream.
	/// </summary>
	/// <param name="record">The path command.</param>
	/// <param name="stream">The stream.</param>
	public static void write(PathCommand record, BinaryStreamWriter stream)
	{
		// Both operands go through SegmentWriter, so they may be nested commands; first is always
		// written before second.
		SegmentWriter.write(record.getFirst(), stream);
		SegmentWriter.write(record.getSecond(), stream);
	}
}
