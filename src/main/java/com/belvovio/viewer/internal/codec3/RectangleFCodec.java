/*
 * Converts rectangles stored as four 32-bit floats (X, Y, width, height) to and from float
 * rectangles, singly or as arrays without a count prefix.
 */
package com.belvovio.viewer.internal.codec3;

import com.belvovio.viewer.internal.core.graphics.imaging.RectangleF;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

public final class RectangleFCodec {
    public static RectangleF readRectangleF(BinaryReader reader) {
        // Java evaluates arguments left to right, so the fields are read as X, Y, width, height.
        return new RectangleF(reader.readSingle(), reader.readSingle(), reader.readSingle(), reader.readSingle());
    }

    public static void writeRectangleF(RectangleF value, BinaryWriter writer) {
        writer.writeSingle(value.getX());
        writer.writeSingle(value.getY());
        writer.writeSingle(value.getWidth());
        writer.writeSingle(value.getHeight());
    }

    /**
     * Each rectangle takes 16 bytes. A count of zero reads nothing, and a negative count makes the
     * allocation throw.
     */
    public static RectangleF[] readRectangleFArray(int numValues, BinaryReader reader) {
        RectangleF[] result = new RectangleF[numValues];
        for (int i = 0; i < result.length; i++) {
            result[i] = new RectangleF(reader.readSingle(), reader.readSingle(), reader.readSingle(), reader.readSingle());
        }
        return result;
    }

    /**
     * The field order matches the reader, and no count is written.
     */
    public static void writeRectangleFArray(RectangleF[] value, BinaryWriter writer) {
        for (int i = 0; i < value.length; i++) {
            writer.writeSingle(value[i].getX());
            writer.writeSingle(value[i].getY());
            writer.writeSingle(value[i].getWidth());
            writer.writeSingle(value[i].getHeight());
        }
    }

    private RectangleFCodec() {
    }
}
