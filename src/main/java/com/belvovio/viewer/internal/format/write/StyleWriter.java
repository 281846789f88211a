/*
 * Serializes a shape as the shared packed header, the point count, the flags and extra as shorts,
 * then the point data, one byte per segment and optional raw padding. The flag bits choose both
 * the point encoding and where the segment bytes come from.
 */
package com.belvovio.viewer.internal.format.write;

import com.belvovio.viewer.internal.buffers.PointF2;
import com.belvovio.viewer.internal.buffers.Point2;
import com.belvovio.viewer.internal.c.a.a.c.ba.ColorRecord;
import com.belvovio.viewer.internal.records.SegmentRun;
import com.belvovio.viewer.internal.c.a.a.c.ba.ShapeRecord;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.io.BinaryWriter;

public class StyleWriter {
	public static void write(ShapeRecord shape, BinaryWriter writer) {
		GroupWriter.writeHeader(shape.getProperties(), writer);
		writer.writeInt((long) shape.getPointCount());
		writer.writeShort((int) shape.getFlags());
		writer.writeShort((int) shape.getExtra());

		// Bit 2048 is tested first, so flags of 18432 (2048 plus 16384) still write 32-bit integer
		// pairs; with neither bit set, the points are written as float pairs.
		if ((shape.getFlags() & 2048) > 0) {
			writeIntPairs(shape.getFill(), writer);
		} else if ((shape.getFlags() & 16384) > 0) {
			writeShortPairs(shape.getFill(), writer);
		} else {
			writeOtherPairs(shape.getFill(), writer);
		}

		if ((shape.getFlags() & 4096) > 0) {
			for (int i = 0; i < shape.getSegments().length; i++) {
				// The byte cast keeps only the low 8 bits of each value.
				writer.writeByte((byte) ((SegmentRun) shape.getSegments()[i]).getValue());
			}
		} else {
			// Without bit 4096, every segment must be a ColorRecord, and its packed value is cut
			// down to 8 bits in the same way.
			for (int i = 0; i < shape.getSegments().length; i++) {
				writer.writeByte((byte) ((ColorRecord) shape.getSegments()[i]).getPacked());
			}
		}

		if (shape.getPadding() != null && shape.getPadding().length > 0) {
			writer.write(shape.getPadding());
		}
	}

	private static void writeIntPairs(SystemArray points, BinaryWriter writer) {
		for (int i = 0; i < points.getLength(); i++) {
			Point2 pointI = (Point2) points.getItem(i);
			writer.writeInt(pointI.getX());
			writer.writeInt(pointI.getY());
		}
	}

	private static void writeShortPairs(SystemArray points, BinaryWriter writer) {
		for (int i = 0; i < points.getLength(); i++) {
			Point2 pointI = (Point2) points.getItem(i);
			// Coordinates are narrowed to 16 bits, so values outside -32768 to 32767 wrap around.
			writer.writeShort((short) pointI.getX());
			writer.writeShort((short) pointI.getY());
		}
	}

	private static void writeOtherPairs(SystemArray points, BinaryWriter writer) {
		for (int i = 0; i < points.getLength(); i++) {
			PointF2 pointF = (PointF2) points.getItem(i);
			writer.writeSingle(pointF.getX());
			writer.writeSingle(pointF.getY());
		}
	}
}
