package com.belvovio.viewer.internal.external.imaging.graphics.core.writers;

import com.belvovio.viewer.internal.external.imaging.graphics.core.io.BinaryStreamWriter;
import com.belvovio.viewer.internal.external.imaging.graphics.core.records.SegmentPayload;
import com.belvovio.viewer.internal.external.imaging.graphics.core.records.TransformRecord;

/// <summary>
/// Defines the implementation of a matrix (transform) record writer.
/// </summary>
public class MatrixWriter
{
	/// <summary>
	/// Writes the record to stream.
	/// </summary>
	/// <param name="record">The matrix (transform) record.</param>
	/// <param name="stream">The stream.</param>
	public static void write(SegmentPayload record, BinaryStreamWriter stream)
	{
		// Only the four 2x2 components are written, in row order M11, M12, M21, M22; the payload
		// must be a TransformRecord or the cast throws.
		stream.writeFloat(((TransformRecord)record).getTransform().getM11());
		stream.writeFloat(((TransformRecord)record).getTransform().getM12());
		stream.writeFloat(((TransformRecord)record).getTransform().getM21());
		stream.writeFloat(((TransformRecord)record).getTransform().getM22());
	}
}
