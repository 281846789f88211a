/*
 * Serializes a shape record in this order: packed header, point count, flags and tag as shorts,
 * point data, one byte per item, then any pad bytes. The flags word drives two choices, the point
 * encoding and how items are read. The flag bits must therefore match the point and item types the
 * record actually holds.
 */
package com.belvovio.viewer.internal.core.shared.graphics.vector.writers;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.Point2;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PointF2;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.ObjectHeader;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.PackedFlags;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.ShapeRecord;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.io2.BinaryWriter;

public class PathWriter {

    public static void writePath(ShapeRecord shape, BinaryWriter rawWriter) {
        ContainerWriter.writePackedIndex(shape.getHeader(), rawWriter);
        rawWriter.writeLongAsInt(shape.getCount());
        rawWriter.writeIntAsShort(shape.getFlags());
        rawWriter.writeIntAsShort(shape.getTag());
        // The flags select how the points are encoded: int, short or float pairs.
        if ((shape.getFlags() & 2048) > 0) {
            // Bit 2048 is tested before 16384, so when both are set the points are written as
            // 32-bit ints, 8 bytes per point.
            writePoints(shape.getExtra(), rawWriter);
        } else if ((shape.getFlags() & 16384) > 0) {
            writeShortPoints(shape.getExtra(), rawWriter);
        } else {
            writeFloatPoints(shape.getExtra(), rawWriter);
        }
        // With bit 4096 set, each item is an ObjectHeader and its version is written; otherwise
        // each item is a PackedFlags and its raw value is written. Either way, only the low 8 bits
        // are kept.
        if ((shape.getFlags() & 4096) > 0) {
            for (int i = 0; i < shape.getItems().length; i++) {
                ObjectHeader elem = (ObjectHeader) shape.getItems()[i];
                rawWriter.writeByte((byte) elem.getVersion());
            }
        } else {
            for (int i2 = 0; i2 < shape.getItems().length; i2++) {
                PackedFlags elem2 = (PackedFlags) shape.getItems()[i2];
                rawWriter.writeByte((byte) elem2.getRawValue());
            }
        }
        // A null pad array and an empty one both write nothing.
        if (shape.getPadBytes() != null && shape.getPadBytes().length > 0) {
            rawWriter.writeBytes(shape.getPadBytes());
        }
    }

    private static void writePoints(ArrayUtils2 points, BinaryWriter rawWriter) {
        int count = points.getLength();
        for (int i = 0; i < count; i++) {
            // Every element must be a Point2 here and in the short variant, while the float
            // variant needs PointF2.
            Point2 point = (Point2) points.get_Item(i);
            rawWriter.writeInt(point.getX());
            rawWriter.writeInt(point.getY());
        }
    }

    private static void writeShortPoints(ArrayUtils2 points, BinaryWriter rawWriter) {
        int count = points.getLength();
        for (int i = 0; i < count; i++) {
            Point2 point = (Point2) points.get_Item(i);
            // Narrowing keeps the low 16 bits; for example, an x of 70000 is written as 4464.
            rawWriter.writeShort((short) point.getX());
            rawWriter.writeShort((short) point.getY());
        }
    }

    private static void writeFloatPoints(ArrayUtils2 points, BinaryWriter rawWriter) {
        int count = points.getLength();
        for (int i = 0; i < count; i++) {
            PointF2 point = (PointF2) points.get_Item(i);
            rawWriter.writeFloat(point.getX());
            rawWriter.writeFloat(point.getY());
        }
    }
}
