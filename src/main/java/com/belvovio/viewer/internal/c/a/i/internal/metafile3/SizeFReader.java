/*
 * Reads float pairs into PointF2 values, either one at a time or as a counted array of eight bytes
 * per entry.
 */
package com.belvovio.viewer.internal.c.a.i.internal.metafile3;

import com.belvovio.viewer.internal.bytes.PointF2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;

public class SizeFReader {
    public static PointF2 read(BinaryReader reader) {
        return new PointF2(reader.readFloat(), reader.readFloat());
    }

    public static PointF2[] readArray(int count, BinaryReader reader) {
        PointF2[] points = (PointF2[]) Array2.unwrapArray(Array2.createArray(TypeHelper.toArrayType(PointF2.class), count));

        for (int index = 0; index < points.length; ++index) {
            PointF2 point = new PointF2(reader.readFloat(), reader.readFloat());
            // The new pair is copied into the array's existing element instead of replacing it; a
            // count of 0 yields an empty array and reads nothing.
            point.copyTo(points[index]);
        }

        return points;
    }
}
