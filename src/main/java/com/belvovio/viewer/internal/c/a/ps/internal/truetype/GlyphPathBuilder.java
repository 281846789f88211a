/*
 * Turns the points collected in a Contour into a Path2 of closed figures, negating y for every
 * point. On-curve points become straight segments and off-curve points become quadratic curves. An
 * implied on-curve midpoint is inserted between two consecutive off-curve points. The startPoint
 * field tracks the first point of the current contour so each contour can close back to it, and
 * swapStartPoint both returns the old start and records the next one.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.truetype;

import com.belvovio.viewer.internal.engines.render.ps.internal.aps.ClosedShape;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.Path2;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing.PolylineSegment;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing.QuadraticBezierSegment;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.PointF2;
import com.belvovio.viewer.internal.c.a.ps.internal.util.Common;

public class GlyphPathBuilder {
    private static final int UNITS_PER_EM = 1024;
    private final Contour contours;
    private AbstractTextWalker startPoint;

    public GlyphPathBuilder(int capacity) {
        // Scales point deltas to a 1024-unit em: with capacity 2048 the factor is 0.5, so a delta
        // of 200 is stored as 100.
        this.contours = new Contour((float) UNITS_PER_EM / capacity);
    }

    public Contour getContours() {
        return this.contours;
    }

    public Path2 buildPath() {
        Path2 result = new Path2();
        ClosedShape currentSubPath = new ClosedShape();
        // Needs at least one point, since an empty contour has no point 0.
        this.startPoint = this.contours.getPoint(0);
        this.startPoint.setContourStart(true);
        AbstractTextWalker prevPoint = this.startPoint;
        currentSubPath.appendSegments(new PolylineSegment(new float[]{this.startPoint.getX(), -this.startPoint.getY()}));

        AbstractTextWalker cp2;
        // Runs one past the last index so the final step can return to the start point.
        for (int i = 1; i <= this.contours.getPointCount(); ++i) {
            // At the end of the list, or right after a contour end, the point used is the saved
            // start, which closes the contour on it, and point i becomes the new start.
            cp2 = i < this.contours.getPointCount() && !prevPoint.isContourEnd() ? this.contours.getPoint(i) : this.swapStartPoint(this.contours.getPoint(i));
            if (!cp2.isOnCurve() && !cp2.isContourStart()) {
                // Looks one point ahead; past a contour end or the end of the list, the current
                // start point stands in.
                AbstractTextWalker cp1 = i + 1 < this.contours.getPointCount() && !cp2.isContourEnd() ? this.contours.getPoint(i + 1) : this.swapStartPoint(this.contours.getPoint(i + 1));
                if (cp1.isOnCurve()) {
                    currentSubPath.appendSegments(new QuadraticBezierSegment(new PointF2(prevPoint.getX(), -prevPoint.getY()), new PointF2(cp2.getX(), -cp2.getY()), new PointF2(cp1.getX(), -cp1.getY())));
                    prevPoint = cp2;
                    cp2 = cp1;
                    // The on-curve end point has been consumed by the curve, so it is skipped.
                    ++i;
                } else {
                    // two off-curve points in a row: insert the implied on-curve midpoint
                    int x = Common.toInt((cp1.getX() - cp2.getX()) / 2.0F);
                    int y = Common.toInt((cp1.getY() - cp2.getY()) / 2.0F);
                    // Example: off-curve points at (100,0) and (200,50) give a half delta of
                    // (50,25) and an implied point at (150,25), which starts the next curve.
                    AbstractTextWalker imp = new AbstractTextWalker(x, y, cp2.getX() + x, cp2.getY() + y, true, false);
                    currentSubPath.appendSegments(new QuadraticBezierSegment(new PointF2(prevPoint.getX(), -prevPoint.getY()), new PointF2(cp2.getX(), -cp2.getY()), new PointF2(imp.getX(), -imp.getY())));
                    prevPoint = cp2;
                    cp2 = imp;
                }
            } else {
                currentSubPath.appendSegments(new PolylineSegment(new float[]{cp2.getX(), -cp2.getY()}));
            }

            if (prevPoint.isContourEnd()) {
                // Closes the finished figure and begins a new one; reloading point i makes the
                // real point, not the swapped start, the next previous point.
                currentSubPath = finishFigure(currentSubPath, result);
                if (i < this.contours.getPointCount()) {
                    cp2 = this.contours.getPoint(i);
                }
            }

            prevPoint = cp2;
        }

        // Ends the last figure with a line back to the most recent start.
        if (this.startPoint != null) {
            currentSubPath.appendSegments(new PolylineSegment(
                    new float[]{this.startPoint.getX(),
                            -this.startPoint.getY()}));
        }

        finishFigure(currentSubPath, result);
        return result;
    }

    private static ClosedShape finishFigure(ClosedShape currentSubPath, Path2 result) {
        currentSubPath.setClosed(true);
        result.transformChildren(currentSubPath);
        return new ClosedShape();
    }

    /**
     * When other is null, as past the end of the list, the current start is kept.
     */
    private AbstractTextWalker swapStartPoint(AbstractTextWalker other) {
        AbstractTextWalker temp = this.startPoint;
        if (other != null) {
            this.startPoint = other;
            this.startPoint.setContourStart(true);
        }

        return temp;
    }
}
