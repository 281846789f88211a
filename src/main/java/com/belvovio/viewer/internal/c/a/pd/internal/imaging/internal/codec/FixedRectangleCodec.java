/*
 * Reads and writes rectangles stored as four 16-bit integers in x, y, width, height order, eight
 * bytes each. The single-rectangle and array forms share that layout, and arrays carry no count,
 * so the caller passes the count to the reader and writes it separately if needed. Writing
 * converts each float field with TypeHelper.toFixed.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;

import java.util.Arrays;

public final class FixedRectangleCodec {
    private static final int INITIAL_CAPACITY = 1024;

    private FixedRectangleCodec() {
    }

    /**
     * Grows only once index has reached the end, doubling up to count; the long product prevents
     * int overflow.
     */
    private static RectangleF2[] ensureCapacity(RectangleF2[] rectangles, int index, int count) {
        if (index < rectangles.length) {
            return rectangles;
        }
        return Arrays.copyOf(rectangles, (int) Math.min(count, (long) rectangles.length * 2));
    }

    public static RectangleF2 readFixedRectangle(BinaryReader reader) {
        return new RectangleF2(
                reader.readInt16(), reader.readInt16(), reader.readInt16(), reader.readInt16());
    }

    public static void writeFixedRectangle(RectangleF2 rectangle, BinaryWriter writer) {
        writer.writeInt16(TypeHelper.toFixed(rectangle.getX()));
        writer.writeInt16(TypeHelper.toFixed(rectangle.getY()));
        writer.writeInt16(TypeHelper.toFixed(rectangle.getWidth()));
        writer.writeInt16(TypeHelper.toFixed(rectangle.getHeight()));
    }

    public static RectangleF2[] readFixedRectangles(int count, BinaryReader reader) {
        // Starting with at most 1024 slots keeps a large count from the stream from allocating
        // before the data is read; a negative count throws NegativeArraySizeException.
        RectangleF2[] rectangles = new RectangleF2[Math.min(count, INITIAL_CAPACITY)];
        for (int index = 0; index < count; index++) {
            rectangles = ensureCapacity(rectangles, index, count);
            rectangles[index] = new RectangleF2(
                    reader.readInt16(), reader.readInt16(), reader.readInt16(), reader.readInt16());
        }

        return rectangles;
    }

    /**
     * Writes every rectangle in array order with no length prefix.
     */
    public static void writeFixedRectangles(RectangleF2[] rectangles, BinaryWriter writer) {
        for (RectangleF2 rectangle : rectangles) {
            writer.writeInt16(TypeHelper.toFixed(rectangle.getX()));
            writer.writeInt16(TypeHelper.toFixed(rectangle.getY()));
            writer.writeInt16(TypeHelper.toFixed(rectangle.getWidth()));
            writer.writeInt16(TypeHelper.toFixed(rectangle.getHeight()));
        }
    }
}
