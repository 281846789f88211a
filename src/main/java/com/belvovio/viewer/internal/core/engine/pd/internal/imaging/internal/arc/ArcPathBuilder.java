/*
 * Builds a Path2 holding the elliptical arc between two points. The constructor gets start and end
 * angles from computeAngles, puts them in ascending order and records whether that needed a swap.
 * It then builds an ArcShape from those angles and the ellipse's radii and rotation. toPath copies
 * the segments of the shape's path iterator into a Path2. The path and the swap flag are fixed
 * once the constructor returns.
 */
package com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.arc;

import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.geometry.ArcShape;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.geometry.GeometryUtils;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.path.Path2;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.path.PathItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p819.PathVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p819.PathWalker;

import java.awt.geom.PathIterator;

public class ArcPathBuilder {
    private Path2 path;
    private final boolean reversed;

    public ArcPathBuilder(EllipseParams ellipseParams, final float startX, final float startY, final float endX, final float endY, boolean counterClockwise) {
        double[] angles = this.computeAngles(ellipseParams, startX, startY, endX, endY, counterClockwise);
        double startAngle = angles[0];
        double endAngle = angles[1];
        // After computeAngles, a clockwise request always has start below end and a
        // counter-clockwise one has end below start, so for finite angles reversed ends up equal
        // to counterClockwise.
        if (startAngle > endAngle) {
            double temp = startAngle;
            startAngle = endAngle;
            endAngle = temp;
            this.reversed = true;
        } else {
            this.reversed = false;
        }
        ArcShape arc = new ArcShape(0.0, 0.0, ellipseParams.radiusY, ellipseParams.radiusX, ellipseParams.angle, startAngle, endAngle, false);
        this.path = this.toPath(arc);
    }

    public Path2 getPath() {
        return this.path;
    }

    public boolean isReversed() {
        return this.reversed;
    }

    /**
     * Each point's angle is taken against the unit x vector, passed through normalizeAngle and has
     * the ellipse rotation removed. One full turn is then taken off start for clockwise or off end
     * for counter-clockwise, so the sweep runs the asked way; e.g. clockwise with start 5.0 and
     * end 1.0 gives start 5.0 - 6.283 = -1.283.
     */
    public double[] computeAngles(EllipseParams ellipseParams, final float startX, final float startY, final float endX, final float endY, boolean counterClockwise) {
        double startAngle = ellipseParams.normalizeAngle(GeometryUtils.angleBetween(startX, startY, 1.0F, 0.0F));
        double endAngle = ellipseParams.normalizeAngle(GeometryUtils.angleBetween(endX, endY, 1.0F, 0.0F));
        startAngle -= ellipseParams.angle;
        endAngle -= ellipseParams.angle;
        if (!counterClockwise) {
            if (startAngle >= endAngle) {
                startAngle -= 6.283185307179586;
            }
        } else if (endAngle >= startAngle) {
            endAngle -= 6.283185307179586;
        }
        return new double[]{startAngle, endAngle};
    }

    /**
     * Copies each move, line, quad and cubic segment of the iterator into a new Path2 in order;
     * close and done add nothing, so the result never holds a close item.
     */
    private Path2 toPath(ArcShape arc) {
        PathIterator it = arc.getPathIterator(null);
        final Path2 result = new Path2();
        PathWalker.walk(it, new PathVisitor() {
            @Override
            public void moveTo(float x, float y) {
                result.addLast(PathItem.moveTo(x, y));
            }

            @Override
            public void lineTo(float x, float y) {
                result.addLast(PathItem.lineTo(x, y));
            }

            @Override
            public void quadTo(float cx, float cy, float ex, float ey) {
                result.addLast(PathItem.quadTo(cx, cy, ex, ey));
            }

            @Override
            public void curveTo(float c1x, float c1y, float c2x, float c2y, float ex, float ey) {
                result.addLast(PathItem.curveTo(c1x, c1y, c2x, c2y, ex, ey));
            }

            @Override
            public void closePath() {
            }

            @Override
            public void done() {
            }
        });
        return result;
    }
}
