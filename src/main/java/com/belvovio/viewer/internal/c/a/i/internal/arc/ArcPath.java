/*
 * Turns an ellipse description and two direction vectors into a list of path items that traces the
 * arc between them. The constructor asks computeAngles for a start and an end angle and records
 * whether they run downward. It then swaps them so start is the smaller and builds an EllipticArc
 * centred at the origin from EllipseParams' two axes and its rotation. buildPath drains the arc's
 * path iterator through PathWriter into a PathItemList, which getPath returns, and isClockwise
 * reports the recorded direction.
 */
package com.belvovio.viewer.internal.c.a.i.internal.arc;

import com.belvovio.viewer.internal.c.a.i.internal.path2.PathItem;
import com.belvovio.viewer.internal.c.a.i.internal.path2.PathItemList;
import com.belvovio.viewer.internal.core.render.imaging.internal.geometry.EllipticArc;
import com.belvovio.viewer.internal.core.render.imaging.internal.geometry.Geometry3;
import com.belvovio.viewer.internal.c.a.i.internal.stroke2.PathSink;
import com.belvovio.viewer.internal.c.a.i.internal.stroke2.PathWriter;

import java.awt.geom.PathIterator;

public class ArcPath {
    private PathItemList path;
    private final boolean clockwise;

    public ArcPath(EllipseParams params, float startX, float startY, float endX, float endY, boolean reverse) {
        double[] computeAngles = computeAngles(params, startX, startY, endX, endY, reverse);
        double start = computeAngles[0];
        double end = computeAngles[1];
        // computeAngles puts end above start unless reverse is set, so for finite angles this flag
        // ends up equal to reverse.
        clockwise = start > end;
        if (clockwise) {
            double swap = start;
            start = end;
            end = swap;
        }
        // After the swap the arc always runs from the smaller angle to the larger, so callers must
        // read isClockwise to know the intended direction.
        this.path = buildPath(new EllipticArc(0.0d, 0.0d, params.semiMinor, params.semiMajor, params.rotation, start, end, false));
    }

    public PathItemList getPath() {
        return this.path;
    }

    public boolean isClockwise() {
        return this.clockwise;
    }

    public double[] computeAngles(EllipseParams params, float startX, float startY, float endX, float endY, boolean reverse) {
        // normalizeAngle mirrors each vector angle and maps it into (0, 2π], so both angles share
        // that range before rotation is subtracted.
        double startAngle = params.normalizeAngle(Geometry3.vectorAngle(startX, startY, 1.0f, 0.0f));
        double endAngle = params.normalizeAngle(Geometry3.vectorAngle(endX, endY, 1.0f, 0.0f));
        double start = startAngle - params.rotation;
        double end = endAngle - params.rotation;
        // Subtracting 2π from one angle puts it on the required side. For example, start 3.0 and
        // end 1.0 without reverse gives start -3.283, below end. The two angles differ by less
        // than 2π, so one subtraction is enough.
        if (!reverse) {
            if (start >= end) {
                start -= 6.283185307179586d;
            }
        } else if (end >= start) {
            end -= 6.283185307179586d;
        }
        return new double[]{start, end};
    }

    private PathItemList buildPath(EllipticArc arc) {
        PathIterator flatPathIterator = arc.getPathIterator(null);
        final PathItemList pathItemList = new PathItemList();
        // close and finish do nothing here, so the list holds only the move, line and curve items
        // the arc produces.
        PathWriter.writePath(flatPathIterator, new PathSink() {

            @Override
            public void moveTo(float x, float y) {
                pathItemList.addLast(PathItem.moveTo(x, y));
            }

            @Override
            public void lineTo(float x, float y) {
                pathItemList.addLast(PathItem.lineTo(x, y));
            }

            @Override
            public void quadTo(float x, float y, float cx, float cy) {
                pathItemList.addLast(PathItem.quadTo(x, y, cx, cy));
            }

            @Override
            public void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3) {
                pathItemList.addLast(PathItem.cubicTo(x1, y1, x2, y2, x3, y3));
            }

            @Override
            public void close() {
            }

            @Override
            public void finish() {
            }
        });
        return pathItemList;
    }
}
