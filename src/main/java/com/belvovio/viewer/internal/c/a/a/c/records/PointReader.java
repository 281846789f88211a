/*
 * Reads single points and point arrays as consecutive float pairs, with the first float of each
 * pair becoming the first coordinate.
 */
package com.belvovio.viewer.internal.c.a.a.c.records;

import com.belvovio.viewer.internal.buffers.PointF2;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.io.StreamReader2;

public class PointReader {
    public static PointF2 readPointF(StreamReader2 reader) {
        return new PointF2(reader.readFloat(), reader.readFloat());
    }

    public static PointF2[] readPointFArray(int count, StreamReader2 reader) {
        SystemArray createArray = SystemArray.createArray(CharFactory.typeOf(PointF2.class), count);
        PointF2[] points = (PointF2[]) SystemArray.unwrap(createArray);
        for (int index = 0; index < points.length; index++) {
            // Each pair is copied into the element already held at that slot of the array built by
            // SystemArray, rather than replacing that element.
            new PointF2(reader.readFloat(), reader.readFloat()).copyTo(points[index]);
        }
        return points;
    }
}
