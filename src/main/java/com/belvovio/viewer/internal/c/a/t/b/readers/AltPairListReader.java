/*
 * Reads count points from the RecordReader, taking two shorts for each point.
 */
package com.belvovio.viewer.internal.c.a.t.b.readers;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.imaging.Point2;
import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class AltPairListReader {
    public static Point2[] readAltPairList(int count, RecordReader reader) {
        Point2[] point2s = (Point2[]) (Point2[]) BaseArray.unwrap(BaseArray.createInstance(TypeHelper.getTypeInfo(Point2.class), count));
        for (int i = 0; i < point2s.length; i++) {
            // Java evaluates arguments left to right, so the first short of each pair becomes the
            // first coordinate. The new point is then copied into the slot that already exists in
            // the array.
            new Point2(reader.readShort(), reader.readShort()).copyTo(point2s[i]);
        }
        return point2s;
    }
}
