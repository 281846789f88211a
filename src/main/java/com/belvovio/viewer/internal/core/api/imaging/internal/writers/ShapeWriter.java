/*
 * Writes a shape record: its packed index, length, flags and tag, then its points, then one byte
 * per child, then optional padding bytes. The flag bits choose both the point encoding and the
 * child type. The header and children arrays must therefore hold the types those bits imply.
 */
package com.belvovio.viewer.internal.core.api.imaging.internal.writers;

import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.c.a.i.internal.records10.Chunk;
import com.belvovio.viewer.internal.c.a.i.internal.records10.NibblePair;
import com.belvovio.viewer.internal.c.a.i.internal.records10.Options;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.bytes.Point2;
import com.belvovio.viewer.internal.bytes.PointF2;

public class ShapeWriter {

    public static void writeShape(Chunk shape, BinaryWriter writer) {
        GroupWriter.writeIndex(shape.getIndex(), writer);
        writer.write((long) shape.getLength());
        writer.write((int) shape.getFlags());
        writer.write((int) shape.getTag());

        // The flag bits select how the point coordinates are stored
        if ((shape.getFlags() & 0x800) > 0) {
            // 0x800 takes precedence over 0x4000 when both bits are set. Integer and short
            // encodings need Point2 elements, while the float encoding needs PointF2.
            writeIntPoints(shape.getHeader(), writer);
        } else if ((shape.getFlags() & 0x4000) > 0) {
            writeShortPoints(shape.getHeader(), writer);
        } else {
            writeFloatPoints(shape.getHeader(), writer);
        }

        if ((shape.getFlags() & 0x1000) > 0) {
            for (int i = 0; i < shape.getChildren().length; i++) {
                // Each value is narrowed to a byte, keeping only its low 8 bits. The 0x1000 bit
                // decides whether children are treated as Options or NibblePair, and a mismatch
                // fails the cast.
                writer.write((byte) ((Options) shape.getChildren()[i]).getFlags());
            }
        } else {
            for (int i = 0; i < shape.getChildren().length; i++) {
                writer.write((byte) ((NibblePair) shape.getChildren()[i]).getPacked());
            }
        }

        // Padding is skipped when it is null or empty.
        if (shape.getPadding() != null && shape.getPadding().length > 0) {
            writer.write(shape.getPadding());
        }
    }

    /**
     * Writes x then y for each vertex as 32-bit ints, in index order.
     */
    private static void writeIntPoints(Array2 vertices, BinaryWriter writer) {
        int count = vertices.getLength();
        for (int i = 0; i < count; i++) {
            Point2 pt = (Point2) vertices.getValue(i);
            writer.writeInt32(pt.getX());
            writer.writeInt32(pt.getY());
        }
    }

    private static void writeShortPoints(Array2 vertices, BinaryWriter writer) {
        int count = vertices.getLength();
        for (int i = 0; i < count; i++) {
            Point2 pt = (Point2) vertices.getValue(i);
            // The short cast keeps only the low 16 bits, so an x of 70000 is written as 4464.
            writer.write((short) pt.getX());
            writer.write((short) pt.getY());
        }
    }

    private static void writeFloatPoints(Array2 vertices, BinaryWriter writer) {
        int count = vertices.getLength();
        for (int i = 0; i < count; i++) {
            PointF2 pt = (PointF2) vertices.getValue(i);
            writer.write(pt.getX());
            writer.write(pt.getY());
        }
    }
}
