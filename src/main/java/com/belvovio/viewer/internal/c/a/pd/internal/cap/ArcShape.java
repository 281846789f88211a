/*
 * Caps the last segment of a stroke with a circle of radius thickness around centerPoint, using
 * EllipseBase for the crossing search and the drawing. buildCaps must run before applyCaps, which
 * reads the hit results that buildCaps sets.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cap;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.stroke.PathBuilder;

public class ArcShape extends EllipseBase {
    public ArcShape(float thickness, PathBuilder path, PointF2 startPoint, PointF2 endPoint,
                    PointF2 centerPoint, PointF2 anchorPoint) {
        super(thickness, path, startPoint, endPoint, centerPoint, anchorPoint);
    }

    @Override
    public void buildCaps() {
        // The anchor argument is ignored, so edgePoint becomes centerPoint and the circle is
        // centered there.
        setEndpoints(anchorPoint, centerPoint);
        hitStart = findHit(endEdge.getLeftItems().leftIterator());
        hitEnd = findHit(endEdge.getRightItems().leftIterator());

        // Trims each side through its right iterator by the count findHit returned for that side.
        removeTrailing(path.lastSegment().getLeftItems(), hitStart.getIndex());
        removeTrailing(path.lastSegment().getRightItems(), hitEnd.getIndex());
    }

    @Override
    public void applyCaps() {
        if (hitStart.getPoint() != null) {
            path.lineToLeft(hitStart.getPoint().getX(), hitStart.getPoint().getY());
        }
        if (hitEnd.getPoint() != null) {
            path.lineToRight(hitEnd.getPoint().getX(), hitEnd.getPoint().getY());
        }
    }
}
