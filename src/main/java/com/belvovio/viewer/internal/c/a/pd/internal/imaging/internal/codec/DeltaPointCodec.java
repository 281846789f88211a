/*
 * Decodes point lists in which each coordinate takes one or two bytes, growing the result array as
 * points are read. A coordinate byte with its top bit clear is a 7-bit step added to the same
 * coordinate of the previous point, or used as is for the first point. With the top bit set, its
 * low 7 bits and the next byte form a 15-bit value that is used as is.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;

import java.util.Arrays;

public final class DeltaPointCodec {
    private static final int INITIAL_CAPACITY = 1024;

    private DeltaPointCodec() {
    }

    /**
     * Returns the same array while index fits, otherwise a copy doubled in length but capped at
     * count; the long product keeps the doubling from overflowing int.
     */
    private static PointF2[] ensureCapacity(PointF2[] points, int index, int count) {
        if (index < points.length) {
            return points;
        }
        return Arrays.copyOf(points, (int) Math.min(count, (long) points.length * 2));
    }

    public static PointF2[] readDeltaPoints(int count, BinaryReader reader) {
        // At most 1024 slots are allocated up front, so a large count read from the stream
        // allocates only as points arrive; a negative count throws NegativeArraySizeException.
        PointF2[] points = new PointF2[Math.min(count, INITIAL_CAPACITY)];
        for (int index = 0; index < count; index++) {
            points = ensureCapacity(points, index, count);
            float x, y;
            byte value = reader.readByte();
            if ((value & 0xFF & 0x80) == 0) {
                if (index > 0) {
                    // Example: a previous x of 10 and byte 0x05 give x 15.
                    x = points[index - 1].getX() + (value & 0xFF);
                } else {
                    x = value & 0xFF;
                }
            } else {
                // Example: bytes 0x81 0x02 give (1 << 8) | 2 = 258.
                x = ((int)(value & 0xFF & 0x7F) << 8) | (reader.readByte() & 0xFF);
            }

            // The y bytes start only after x has taken its one or two bytes.
            value = reader.readByte();
            if ((value & 0xFF & 0x80) == 0) {
                if (index > 0) {
                    y = points[index - 1].getY() + (value & 0xFF);
                } else {
                    y = value & 0xFF;
                }
            } else {
                y = ((int)(value & 0xFF & 0x7F) << 8) | (reader.readByte() & 0xFF);
            }

            points[index] = new PointF2(x, y);
        }

        return points;
    }

    public static void writeDeltaPoints(PointF2[] points, BinaryWriter writer) {
        throw new NotImplementedException();
    }
}
