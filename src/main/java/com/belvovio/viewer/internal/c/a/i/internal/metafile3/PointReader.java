/*
 * Reads integer points as pairs of ints, either one at a time or as a counted array.
 */
package com.belvovio.viewer.internal.c.a.i.internal.metafile3;

import com.belvovio.viewer.internal.bytes.Point2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;

public class PointReader {
    public final Point2 read(BinaryReader reader) {
        // Java evaluates arguments from left to right, so the first int read becomes the first
        // constructor argument.
        return new Point2(reader.readInt(), reader.readInt());
    }

    public static Point2[] readArray(int count, BinaryReader reader) {
        Point2[] points = (Point2[]) Array2.unwrapArray(Array2.createArray(TypeHelper.toArrayType(Point2.class), count));

        for (int index = 0; index < points.length; ++index) {
            Point2 point = new Point2(reader.readInt(), reader.readInt());
            // Each pair is copied into the element already at that index instead of being stored
            // as a new object; a count of 0 reads nothing.
            point.copyInto(points[index]);
        }

        return points;
    }
}
