/*
 * Builds one closed wedge: from the start point to the span's first point, along the span to its
 * end, and back. A span that wraps to point 0 or ends at the next point is a straight line. Any
 * other span is a cubic through the three points after controlPointIndex, which must exist.
 */
package com.belvovio.viewer.internal.c.a.t.b.paths;

import com.belvovio.viewer.internal.drawing10.FloatPoint;

import java.awt.geom.Path2D;

class SegmentPath extends Path2D.Double {
    public SegmentPath(FloatPoint start, FloatPoint[] pathPoints, int controlPointIndex, int endPointIndex) {
        this.moveTo(start.getX(), start.getY());
        this.lineTo(pathPoints[controlPointIndex].getX(), pathPoints[controlPointIndex].getY());
        if (endPointIndex == 0 || endPointIndex - controlPointIndex == 1) {
            this.lineTo(pathPoints[endPointIndex].getX(), pathPoints[endPointIndex].getY());
        } else {
            this.curveTo(
                    pathPoints[controlPointIndex + 1].getX(), pathPoints[controlPointIndex + 1].getY(),
                    pathPoints[controlPointIndex + 2].getX(), pathPoints[controlPointIndex + 2].getY(),
                    pathPoints[controlPointIndex + 3].getX(), pathPoints[controlPointIndex + 3].getY());
        }
        this.closePath();
    }
}
