/*
 * Reads count points as consecutive pairs of ints, where AltPairListReader reads shorts instead.
 */
package com.belvovio.viewer.internal.c.a.t.b.readers;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.imaging.Point2;
import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

/**
 * Reads an array of int point pairs from the RecordReader.
 */
public class PairListReader {
    public static Point2[] readPairList(int count, RecordReader reader) {
        Point2[] point2s = (Point2[]) (Point2[]) BaseArray.unwrap(BaseArray.createInstance(TypeHelper.getTypeInfo(Point2.class), count));
        for (int i = 0; i < point2s.length; i++) {
            // Each point consumes two int reads, and left-to-right argument evaluation puts the
            // first read into the first coordinate. The result is copied into the array slot that
            // BaseArray already created.
            new Point2(reader.readInt(), reader.readInt()).copyTo(point2s[i]);
        }
        return point2s;
    }
}
