/*
 * Writes a point count as an int and then the points.
 */
package com.belvovio.viewer.internal.lib.engine.imaging.core.writers;

import com.belvovio.viewer.internal.brush.PointArray;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.records.writer.RecordArrayWriters;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class PointArrayWriter extends NodeWriter {
    @Override
    public void write(SizedRecord obj, RecordWriter writer) {
        PointArray pointArray = (PointArray) obj;
        writer.writeInt(pointArray.getPointCount());
        // A count of zero or less writes only the count, and the points array is not touched.
        if (pointArray.getPointCount() > 0) {
            RecordArrayWriters.writeColumnRanges(pointArray.getPoints(), writer);
        }
    }
}
