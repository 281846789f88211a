/*
 * Reads and writes rectangles stored as four 32-bit floats in x, y, width, height order, sixteen
 * bytes each, either singly or as arrays. Arrays carry no length in the stream: readRectangles
 * takes the count from the caller, and writeRectangles writes only the rectangles.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;

import java.util.Arrays;

/**
 * Helper class for rectangles.
 */
public final class RectangleCodec {
    private static final int INITIAL_CAPACITY = 1024;

    private RectangleCodec() {
    }

    /**
     * Keeps the array while index fits, otherwise copies it at double the length but no more than
     * count; for example, count 2500 grows 1024, 2048, then 2500.
     */
    private static RectangleF2[] ensureCapacity(RectangleF2[] rectangles, int index, int count) {
        if (index < rectangles.length) {
            return rectangles;
        }
        return Arrays.copyOf(rectangles, (int) Math.min(count, (long) rectangles.length * 2));
    }

    public static RectangleF2 readRectangle(BinaryReader reader) {
        return new RectangleF2(
                reader.readFloat(), reader.readFloat(), reader.readFloat(), reader.readFloat());
    }

    public static void writeRectangle(RectangleF2 rectangle, BinaryWriter writer) {
        writer.writeSingle(rectangle.getX());
        writer.writeSingle(rectangle.getY());
        writer.writeSingle(rectangle.getWidth());
        writer.writeSingle(rectangle.getHeight());
    }

    public static RectangleF2[] readRectangles(int count, BinaryReader reader) {
        // Starting with at most 1024 slots bounds the up-front allocation for a large count from
        // the stream; count 0 returns an empty array.
        RectangleF2[] rectangles = new RectangleF2[Math.min(count, INITIAL_CAPACITY)];
        for (int index = 0; index < count; index++) {
            rectangles = ensureCapacity(rectangles, index, count);
            rectangles[index] = new RectangleF2(
                    reader.readFloat(), reader.readFloat(), reader.readFloat(), reader.readFloat());
        }

        return rectangles;
    }

    public static void writeRectangles(RectangleF2[] rectangles, BinaryWriter writer) {
        // The field order must match readRectangles, since the bytes carry no labels.
        for (int i = 0; i < rectangles.length; i++) {
            RectangleF2 rectangle = rectangles[i];
            writer.writeSingle(rectangle.getX());
            writer.writeSingle(rectangle.getY());
            writer.writeSingle(rectangle.getWidth());
            writer.writeSingle(rectangle.getHeight());
        }
    }
}
