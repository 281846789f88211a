/*
 * Turns the outline points in points into a GraphicsPath2 of closed figures, negating every y
 * value. buildPath walks the points in order. A point whose isCurve flag is true, or one already
 * visited, becomes a straight polyline point. A point with isCurve false is used as the middle
 * control of a three-point Bezier. pendingPoint carries the first point of the current contour,
 * and exchangeLastPoint swaps it at each contour end. That way the closing step revisits the
 * contour's start while the next contour's start becomes pending.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.NumberHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.BezierSegment2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.PathFigure2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;

public class GlyphPathBuilder {

    private GlyphSegment pendingPoint;
    private final SegmentList points;
    /**
     * The SegmentList scale is UNITS_PER_EM divided by bitMultiplier as a float; for example,
     * bitMultiplier 2 gives 512.0.
     */
    private static final int UNITS_PER_EM = 1024;

    /**
     * The bound values are only stored and returned; buildPath neither reads nor updates them.
     */
    private short xMin;
    private short yMin;
    private short xMax;
    private short yMax;

    public final short getXMin() {
        return this.xMin;
    }

    public final void setXMin(short xMin) {
        this.xMin = xMin;
    }

    public final short getYMin() {
        return this.yMin;
    }

    public final void setYMin(short yMin) {
        this.yMin = yMin;
    }

    public final short getXMax() {
        return this.xMax;
    }

    public final void setXMax(short xMax) {
        this.xMax = xMax;
    }

    public final short getYMax() {
        return this.yMax;
    }

    public final void setYMax(short yMax) {
        this.yMax = yMax;
    }

    public GlyphPathBuilder(int bitMultiplier) {
        this.points = new SegmentList(UNITS_PER_EM / (float) bitMultiplier);
    }

    public SegmentList getPoints() {
        return this.points;
    }

    /**
     * Closes the figure, adds it to the path and hands back a fresh empty figure for the next
     * contour.
     */
    private static PathFigure2 endContour(PathFigure2 figure, GraphicsPath2 path) {
        figure.setClosed(true);
        path.addFigure(figure);
        return new PathFigure2();
    }

    // Makes the given point the pending one and returns the previously pending point.
    private GlyphSegment exchangeLastPoint(GlyphSegment point) {
        GlyphSegment segment = this.pendingPoint;
        if (point != null) {
            this.pendingPoint = point;
            this.pendingPoint.setVisited(true);
        }

        return segment;
    }

    public GraphicsPath2 buildPath() {
        GraphicsPath2 path = new GraphicsPath2();
        PathFigure2 figure2 = new PathFigure2();

        // Assumes points holds at least one point. The first point opens the first figure and
        // becomes the pending contour start.
        this.pendingPoint = this.points.get(0);
        this.pendingPoint.setVisited(true);

        GlyphSegment prev = this.pendingPoint;

        figure2.addPathSegments(new PolyLineSegment2(new float[]{this.pendingPoint.getX2(), -this.pendingPoint.getY2()}));

        int i = 1;

        for (; i <= this.points.size(); i++) {
            // Inside a contour the next stored point is taken. Right after a contour end, the
            // exchange returns the previous contour's start, so the figure draws back to it, and
            // points[i] becomes the new pending start.
            GlyphSegment current = i < this.points.size() && !prev.isEndOfContour() ? this.points.get(i) : this.exchangeLastPoint(this.points.get(i));

            if (!current.isCurve() && !current.isVisited()) {
                GlyphSegment next = i + 1 < this.points.size() && !current.isEndOfContour()
                        ? this.points.get(i + 1)
                        : this.exchangeLastPoint(this.points.get(i + 1));

                if (next.isCurve()) {
                    figure2.addPathSegments(new BezierSegment2(
                            new FloatPoint(prev.getX2(), -prev.getY2()),
                            new FloatPoint(current.getX2(), -current.getY2()),
                            new FloatPoint(next.getX2(), -next.getY2())));

                    prev = current;
                    current = next;
                    // The next point was used as the Bezier end point, so it is skipped here.
                    i++;
                } else {
                    // Two consecutive control points: insert the implied on-curve midpoint.
                    int x2 = NumberHelper.round((float) (next.getX2() - current.getX2()) / 2f);
                    // The midpoint between two control points, rounded. For example, current
                    // (100,0) and next (200,50) give an offset of (50,25) and a point at (150,25),
                    // flagged as on-curve.
                    int y2 = NumberHelper.round((float) (next.getY2() - current.getY2()) / 2f);
                    GlyphSegment imaginarySegment = new GlyphSegment(x2, y2, current.getX2() + x2, current.getY2() + y2, true, false);

                    figure2.addPathSegments(new BezierSegment2(
                            new FloatPoint(prev.getX2(), -prev.getY2()),
                            new FloatPoint(current.getX2(), -current.getY2()),
                            new FloatPoint(imaginarySegment.getX2(), -imaginarySegment.getY2())));

                    prev = current;
                    // The synthetic midpoint becomes prev for the next step, so the following
                    // control point curves on from it.
                    current = imaginarySegment;
                }
            } else {
                figure2.addPathSegments(new PolyLineSegment2(new float[]{current.getX2(), -current.getY2()}));
            }

            if (prev.isEndOfContour()) {
                figure2 = GlyphPathBuilder.endContour(figure2, path);
                // After closing, prev for the next step is reset to points[i], which was just made
                // pending as the new contour's start.
                if (i < this.points.size()) {
                    current = this.points.get(i);
                }
            }

            prev = current;
        }

        // Whatever contour start is still pending is added as a final line point, and the last
        // figure is then closed and added.
        if (this.pendingPoint != null) {
            figure2.addPathSegments(new PolyLineSegment2(new float[]{this.pendingPoint.getX2(), -this.pendingPoint.getY2()}));
        }

        GlyphPathBuilder.endContour(figure2, path);

        return path;
    }
}
