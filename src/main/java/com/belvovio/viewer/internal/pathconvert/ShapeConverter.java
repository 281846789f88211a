/*
 * Converts between groups of Bezier records and BezierPath shapes. createShape joins a group's
 * coordinates into one shape. convertBezier splits a shape's points into three-point records, led
 * by a header record that carries the closed flag and the segment count.
 */
package com.belvovio.viewer.internal.pathconvert;

import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing3.RenderContext5;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.i.formats.paths.records.BezierRecord;
import com.belvovio.viewer.internal.c.a.i.formats.paths.records.PathHeaderRecord;
import com.belvovio.viewer.internal.c.a.i.formats.paths.records.PathRecord;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.text.BezierPath;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public final class ShapeConverter
{

    private ShapeConverter()
    {
    }

    public static RenderContext5 createShape(ObjectList<BezierRecord> records)
    {
        if (records == null)
            throw new ArgumentNullException("records");

        if (records.size() == 0)
            throw new ArgumentException("records empty");

        // The closed flag comes from the first record only; the flags of the other records are not
        // read.
        return new BezierPath(
                RecordUtils.collectCoordinates(records),
                records.get_Item(0).isClosed()
        );
    }

    public static ObjectList<PathRecord> convertBezier(BezierPath shape, Size2 size)
    {
        if (shape == null)
            throw new ArgumentNullException("shape");

        final PointF2[] points = shape.getPoints();
        // Division binds tighter than the mask, so the count is points.length / 3 kept to its low
        // 16 bits. For example, 7 points give 2 segments, and the loop below leaves out the
        // seventh point.
        final int segmentCount = (int) (points.length / 3 & 0xFFFF);

        final ObjectList<PathRecord> records = new ObjectList<PathRecord>();
        // Fewer than three points yields an empty list with no header record.
        if ((segmentCount & 0xFFFF) == 0)
        {
            return records;
        }

        final PathHeaderRecord headerRecord = new PathHeaderRecord();
        headerRecord.setClosed(shape.isClosed());
        headerRecord.setSegmentCount(segmentCount);
        records.addItem(headerRecord);

        // The condition index + 2 < length gives every record a full three points, so the loop
        // makes points.length / 3 records, matching the header count unless the mask cut it.
        for (int index = 0; index + 2 < points.length; index += 3)
        {
            final BezierRecord record = new BezierRecord();
            record.setClosed(shape.isClosed());
            record.setCoordinates(
                    PointScaler.scalePoints(size.getScale(), points[index].copy(), points[index + 1].copy(), points[index + 2].copy())
            );

            records.addItem(record);
        }

        return records;
    }
}
