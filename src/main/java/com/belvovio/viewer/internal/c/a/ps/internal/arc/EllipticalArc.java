/*
 * Turns a pair of direction vectors into a flattened arc of the pen ellipse. The constructor asks
 * computeAngles for a start and end angle in the ellipse's rotated frame. It swaps them when the
 * start is larger, so the smaller angle is always passed first, and records the swap in reversed
 * so callers can tell the path runs against the requested direction. The arc is built around the
 * origin and walked segment by segment into a Path, which getPath returns.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.arc;

import com.belvovio.viewer.internal.c.a.ps.internal.geom.ArcShape;
import com.belvovio.viewer.internal.c.a.ps.internal.geom.GeomUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.path.PathSink;
import com.belvovio.viewer.internal.c.a.ps.internal.path.PathWalker;
import com.belvovio.viewer.internal.c.a.ps.internal.pathdata.Path;
import com.belvovio.viewer.internal.c.a.ps.internal.pathdata.PathItem;

import java.awt.geom.PathIterator;

public class EllipticalArc {
    private Path path;
    private final boolean reversed;

    public EllipticalArc(PenEllipse ellipse, float startDx, float startDy, float endDx, float endDy, boolean clockwise) {
        double[] angles = computeAngles(ellipse, startDx, startDy, endDx, endDy, clockwise);
        double startAngle = angles[0];
        double endAngle = angles[1];
        // Only a clockwise request can leave the start above the end, because in the
        // counter-clockwise case computeAngles lowers the start by 2π whenever it is not already
        // below the end.
        this.reversed = startAngle > endAngle;
        if (this.reversed) {
            double swap = startAngle;
            startAngle = endAngle;
            endAngle = swap;
        }
        // The arc is centred on (0,0) and uses the ellipse's rotation; the sorted angles are
        // passed as start then end.
        this.path = flatten(new ArcShape(0.0d, 0.0d, ellipse.radiusY, ellipse.radiusX, ellipse.rotation, startAngle, endAngle, false));
    }

    public Path getPath() {
        return this.path;
    }

    public boolean isReversed() {
        return this.reversed;
    }

    /**
     * Each direction is measured against the positive x axis, mirrored by normalizeAngle, then
     * shifted by the ellipse rotation. The adjustment keeps the start below the end for
     * counter-clockwise and lowers the end by 2π when it is not below the start for clockwise;
     * equal counter-clockwise angles become a full 2π sweep. Example: counter-clockwise with start
     * 1.0 and end 0.5 gives start 1.0 − 2π ≈ −5.283, a sweep of about 5.783.
     */
    public double[] computeAngles(PenEllipse ellipse, float startDx, float startDy, float endDx, float endDy, boolean clockwise) {
        double normalizeAngle = ellipse.normalizeAngle(GeomUtils.angleBetween(startDx, startDy, 1.0f, 0.0f));
        double normalizeAngle2 = ellipse.normalizeAngle(GeomUtils.angleBetween(endDx, endDy, 1.0f, 0.0f));
        double startAngle = normalizeAngle - ellipse.rotation;
        double endAngle = normalizeAngle2 - ellipse.rotation;
        // make the sweep run in the requested direction
        if (!clockwise) {
            if (startAngle >= endAngle) {
                startAngle -= 6.283185307179586d;
            }
        } else if (endAngle >= startAngle) {
            endAngle -= 6.283185307179586d;
        }
        return new double[]{startAngle, endAngle};
    }

    private Path flatten(ArcShape arc) {
        // A null transform asks the shape for its coordinates unchanged.
        PathIterator pathIterator = arc.getPathIterator(null);
        Path result = new Path();
        PathWalker.walk(pathIterator, new PathSink() {
            @Override
            public void moveTo(float x, float y) {
                result.append(PathItem.moveTo(x, y));
            }

            @Override
            public void lineTo(float x, float y) {
                result.append(PathItem.lineTo(x, y));
            }

            @Override
            public void quadTo(float controlX, float controlY, float endX, float endY) {
                result.append(PathItem.quadTo(controlX, controlY, endX, endY));
            }

            @Override
            public void cubicTo(float controlX, float controlY, float endControlX, float endControlY, float endX, float endY) {
                result.append(PathItem.cubicTo(controlX, controlY, endControlX, endControlY, endX, endY));
            }

            // Close and finish events are dropped, so the result holds only move, line and curve
            // items.
            @Override
            public void closePath() {
            }

            @Override
            public void finish() {
            }
        });
        return result;
    }
}
