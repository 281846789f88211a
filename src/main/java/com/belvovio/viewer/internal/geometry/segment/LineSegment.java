/*
 * A straight piece between two points, stored in PointF2 objects the segment creates and fills by
 * copyTo. getSize returns the start point and getBounds returns the end point.
 */
package com.belvovio.viewer.internal.geometry.segment;

import com.belvovio.viewer.internal.codepages.PointF2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PageInfo;

public class LineSegment extends PageInfo {
    private final PointF2 start;
    private final PointF2 end;

    public LineSegment(PointF2 start, PointF2 end) {
        this.start = new PointF2();
        this.end = new PointF2();
        start.copyTo(this.start);
        end.copyTo(this.end);
    }

    @Override
    public PointF2 getSize() {
        return this.start;
    }

    @Override
    public PointF2 getBounds() {
        return this.end;
    }
}
