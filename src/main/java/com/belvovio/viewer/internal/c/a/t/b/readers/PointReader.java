package com.belvovio.viewer.internal.c.a.t.b.readers;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.imaging.PointF2;
import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

/**
 * Reads a Point from the RecordReader.
 */
public class PointReader {

    public static PointF2 readPoint(RecordReader reader) {
        return new PointF2(reader.readFloat(), reader.readFloat());
    }

    /**
     * Reads a Point[] array from the RecordReader.
     *
     * @param count  Number of points to read
     * @param reader The RecordReader this method read from
     * @return Returns a Point[] array
     */
    public static PointF2[] readPoints(int count, RecordReader reader) {
        PointF2[] points = (PointF2[]) (PointF2[]) BaseArray.unwrap(BaseArray.createInstance(TypeHelper.getTypeInfo(PointF2.class), count));
        for (int i = 0; i < points.length; i++) {
            new PointF2(reader.readFloat(), reader.readFloat()).copyTo(points[i]);
        }
        return points;
    }
}
