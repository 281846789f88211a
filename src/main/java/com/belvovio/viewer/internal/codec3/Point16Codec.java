/*
 * Converts points stored as pairs of signed 16-bit integers to and from float points. It also
 * reads a slice of such an array by skipping the points before it. No count is stored, so callers
 * pass counts or ranges.
 */
package com.belvovio.viewer.internal.codec3;

import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

public final class Point16Codec {
    public static PointF2[] readPoint16Array(int numPoints, BinaryReader reader) {
        PointF2[] result = new PointF2[numPoints];
        for (int i = 0; i < result.length; i++) {
            // Java evaluates arguments left to right, so X is read before Y. Each value ranges
            // from -32768 to 32767.
            result[i] = new PointF2((float) reader.readInt16(), (float) reader.readInt16());
        }
        return result;
    }

    public static void writePoint16Array(PointF2[] value, BinaryWriter writer) {
        for (PointF2 point : value) {
            // Coordinates are narrowed to 16 bits by TypeHelper.toInt16 before writing.
            writer.writeInt16(TypeHelper.toInt16(point.getX()));
            writer.writeInt16(TypeHelper.toInt16(point.getY()));
        }
    }

    public static void writePoint16ArrayChecked(PointF2[] value, int maxValue, BinaryWriter writer) {
        if (maxValue > 0) {
            throw new NotImplementedException();
        }

        writePoint16Array(value, writer);
    }

    /**
     * The reader must sit at the first point of the array. For example, startIndex 3 and endIndex
     * 7 skip 12 bytes and read 4 points. If endIndex is less than startIndex, the array allocation
     * throws.
     */
    public static PointF2[] readPoint16ArrayRange(int startIndex, int endIndex, BinaryReader reader) {
        PointF2[] result = new PointF2[endIndex - startIndex];

        if (startIndex > 0)
            reader.baseStream().seek((long) (startIndex) << 2, 1);

        for (int i = 0; i < result.length; i++) {
            result[i] = new PointF2((float)reader.readInt16(), (float) reader.readInt16());
        }
        return result;
    }

    private Point16Codec() {
    }
}
