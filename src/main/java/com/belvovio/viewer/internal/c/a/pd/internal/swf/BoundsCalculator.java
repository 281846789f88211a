/*
 * Computes an axis-aligned rectangle around a path by visiting it. computeBounds runs a fresh
 * visitor over the path, and each polyline point and each of the four Bezier control points widens
 * the running minimum and maximum. The result is built from those extremes. Control points are
 * used as they are, so the rectangle of a curve can be larger than the curve itself.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.swf;

import com.belvovio.viewer.internal.foundation.rendering.BezierSegment;
import com.belvovio.viewer.internal.foundation.rendering.PathNode;
import com.belvovio.viewer.internal.foundation.rendering.PolyLineSegment2;
import com.belvovio.viewer.internal.foundation.rendering.RenderVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;

/**
 * This visitor computes bounds of the path.
 */
public class BoundsCalculator extends RenderVisitor {
    /**
     * The four extremes start at 0 and are only ever widened by includePoint, so a path with no
     * points yields a zero-size rectangle at the origin.
     */
    private float minX;
    private float minY;
    private float maxX;
    private float maxY;

    private BoundsCalculator() {
    }

    public static Rectangle2 computeBounds(PathNode path) {
        BoundsCalculator calc = new BoundsCalculator();
        path.accept(calc);
        // Width and height are the spans max minus min; e.g. points (-2,3) and (5,-1) give x from
        // -2 to 5 and y from -1 to 3, so the rectangle is (-2,-1,7,4).
        return new Rectangle2(calc.minX, calc.minY, (calc.maxX - calc.minX), (calc.maxY - calc.minY));
    }

    @Override
    public void visitPolyLineSegment(PolyLineSegment2 segment) {
        for (int i = 0; i < segment.getPoints().size(); i++) {
            this.includePoint(((PointF2) segment.getPoints().get(i)).copy().copy());
        }
    }

    @Override
    public void visitBezierSegment(BezierSegment segment) {
        this.includePoint(segment.getPoints().getFirst().copy());
        this.includePoint(segment.getPoints().getSecond().copy());
        this.includePoint(segment.getPoints().getThird().copy());
        this.includePoint(segment.getPoints().getLast().copy());
    }

    private void includePoint(PointF2 point) {
        if (point.getX() > this.maxX) {
            this.maxX = point.getX();
        }

        if (point.getY() > this.maxY) {
            this.maxY = point.getY();
        }

        if (point.getX() < this.minX) {
            this.minX = point.getX();
        }

        if (point.getY() < this.minY) {
            this.minY = point.getY();
        }
    }
}
