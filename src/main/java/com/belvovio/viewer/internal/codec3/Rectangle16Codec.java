/*
 * Converts rectangles stored as four signed 16-bit integers to and from float rectangles, singly
 * or as arrays without a count prefix.
 */
package com.belvovio.viewer.internal.codec3;

import com.belvovio.viewer.internal.core.graphics.imaging.RectangleF;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

public final class Rectangle16Codec {
    public static RectangleF readRectangle16(BinaryReader reader) {
        // Java evaluates arguments left to right, so the order is X, Y, width and height. Each
        // value lies in -32768..32767.
        return new RectangleF((float)reader.readInt16(), (float)reader.readInt16(), (float)reader.readInt16(), (float)reader.readInt16());
    }

    public static void writeRectangle16(RectangleF value, BinaryWriter writer) {
        // Each field is narrowed through TypeHelper.toInt16, in the same order the reader uses.
        writer.writeInt16(TypeHelper.toInt16(value.getX()));
        writer.writeInt16(TypeHelper.toInt16(value.getY()));
        writer.writeInt16(TypeHelper.toInt16(value.getWidth()));
        writer.writeInt16(TypeHelper.toInt16(value.getHeight()));
    }

    /**
     * Each rectangle takes 8 bytes. No count is read, so numValues must come from the enclosing
     * record.
     */
    public static RectangleF[] readRectangle16Array(int numValues, BinaryReader reader) {
        RectangleF[] result = new RectangleF[numValues];
        for (int i = 0; i < result.length; i++) {
            result[i] = new RectangleF((float)reader.readInt16(), (float)reader.readInt16(), (float)reader.readInt16(), (float)reader.readInt16());
        }
        return result;
    }

    /**
     * Only the rectangles are written, with no count, so the caller writes any count itself.
     */
    public static void writeRectangle16Array(RectangleF[] value, BinaryWriter writer) {
        for (RectangleF rect : value) {
            writer.writeInt16(TypeHelper.toInt16(rect.getX()));
            writer.writeInt16(TypeHelper.toInt16(rect.getY()));
            writer.writeInt16(TypeHelper.toInt16(rect.getWidth()));
            writer.writeInt16(TypeHelper.toInt16(rect.getHeight()));
        }
    }

    private Rectangle16Codec() {
    }
}
