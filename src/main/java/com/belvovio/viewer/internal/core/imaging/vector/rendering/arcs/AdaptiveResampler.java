/*
 * Turns an arc between two points into a list of path commands. The constructor takes the ellipse
 * radii and rotation from an AntiDiagonalPaintContext and converts both end points to angles with
 * computeAngles. It puts that pair in ascending order and records in reversed whether it swapped
 * them. It then feeds the path of an ArcShape centered at the origin into a new PathContext.
 * Callers read the commands through getPath and check isReversed to learn whether they run against
 * the requested direction.
 */
package com.belvovio.viewer.internal.core.imaging.vector.rendering.arcs;

import com.belvovio.viewer.internal.core.imaging.vector.rendering.pathitems.PathCommand;
import com.belvovio.viewer.internal.core.imaging.vector.rendering.pathitems.PathContext;
import com.belvovio.viewer.internal.core.imaging.vector.rendering.geometry.ArcShape;
import com.belvovio.viewer.internal.core.imaging.vector.rendering.geometry.Geometry2;
import com.belvovio.viewer.internal.rendering.paths2.PathFeeder;
import com.belvovio.viewer.internal.rendering.paths2.PathSink;

import java.awt.geom.PathIterator;

public class AdaptiveResampler {
    private PathContext path;
    private final boolean reversed;

    public AdaptiveResampler(AntiDiagonalPaintContext context, float startX, float startY, float endX, float endY, boolean sweepFlag) {
        double[] angles = computeAngles(context, startX, startY, endX, endY, sweepFlag);
        double startAngle = angles[0];
        double endAngle = angles[1];
        // True exactly when the swap below happens: with sweepFlag set and angles (1.0, -4.28),
        // the pair becomes (-4.28, 1.0) and reversed is true.
        reversed = startAngle > endAngle;
        if (reversed) {
            double temp = startAngle;
            startAngle = endAngle;
            endAngle = temp;
        }
        path = buildPath(new ArcShape(0, 0, context.radiusX, context.radiusY, context.rotation, startAngle, endAngle, false));
    }

    public PathContext getPath() {
        return path;
    }

    public boolean isReversed() {
        return reversed;
    }

    /**
     * Both angles are shifted by the ellipse rotation. Then one is moved down by a full turn, so
     * that start < end when sweepFlag is false and end < start when it is true. Example: start
     * 1.0, end 0.5 and sweepFlag false give start 1.0 - 2π ≈ -5.28 and end 0.5.
     */
    public double[] computeAngles(AntiDiagonalPaintContext context, float startX, float startY, float endX, float endY, boolean sweepFlag) {
        double start = context.normalizeAngle(Geometry2.angleOf(startX, startY,1, 0));
        double end = context.normalizeAngle(Geometry2.angleOf(endX, endY,1, 0));
        start -= context.rotation;
        end -= context.rotation;
        if (!sweepFlag) {
            if (start >= end) {
                start = start - (2*Math.PI);
            }
        } else {
            if (end >= start) {
                end = end - (2*Math.PI);
            }
        }
        return new double[]{start, end};
    }

    /**
     * Close and end events are dropped, so the result holds only move, line, quad and curve
     * commands.
     */
    private PathContext buildPath(ArcShape arc) {
        PathIterator iter = arc.getPathIterator(null);
        PathContext result =  new PathContext();
        PathFeeder.feedPath(iter, new PathSink(){
            public void moveTo(float x, float y) {
                result.addLast(PathCommand.moveTo(x, y));
            }

            public void lineTo(float x, float y) {
                result.addLast(PathCommand.lineTo(x, y));
            }

            public void quadTo(float c1x, float c1y, float x, float y) {
                result.addLast(PathCommand.quadTo(c1x, c1y, x, y));
            }

            public void curveTo(float c1x, float c1y, float c2x, float c2y, float x, float y) {
                result.addLast(PathCommand.curveTo(c1x, c1y, c2x, c2y, x, y));
            }

            public void closePath() {
            }

            public void end() {
            }
        });
        return result;
    }
}
