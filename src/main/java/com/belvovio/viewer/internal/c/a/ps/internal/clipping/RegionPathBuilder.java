/*
 * Turns the figures and segments of a visited path into a BlendSpec region. visit(Path2) must come
 * first: it creates the region with the path's fill mode, and every later callback adds to that
 * region. Each ClosedShape opens a figure, which is closed on leave only if the shape says it is
 * closed. Polyline points and Bezier curves are added to the current figure. Subclasses can read
 * or swap the region through getRegion and setRegion, which ClippingRenderer uses to nest paths.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.clipping;

import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.geometry.BlendSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.PointF2;
import com.belvovio.viewer.internal.c.a.ps.internal.scene.BezierSegment;
import com.belvovio.viewer.internal.c.a.ps.internal.scene.CellType;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.ClosedShape;
import com.belvovio.viewer.internal.c.a.ps.internal.scene.ItemCollection3;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.Path2;
import com.belvovio.viewer.internal.c.a.ps.internal.scene.PolylineSegment;

public class RegionPathBuilder extends ItemCollection3 {

    private BlendSpec region;

    public RegionPathBuilder() {
    }

    @Override
    public void visit(Path2 path) {
        region = new BlendSpec(path.getFillMode());
    }

    @Override
    public void visit(ClosedShape figure) {
        region.beginFigure();
    }

    @Override
    public void leave(ClosedShape figure) {
        if (figure.isClosed()) {
            region.closeFigure();
        }
    }

    @Override
    public void visit(PolylineSegment polyline) {
        // The points are copied into an array so the last one can be replaced without touching the
        // segment's own list.
        PointF2[] points = polyline.getPoints().toArray(new PointF2[0]);

        // Zero or one point skips the repeat check and is added unchanged.
        if (points.length > 1) {
            boolean isClosed = true;
            PointF2 first = points[0];

            // The loop stops at the first point that differs from the first point, so only
            // all-repeat lists reach the shift below.
            for (int i = 1; i < points.length; i++) {
                if (PointF2.notEqual(first, points[i])) {
                    isClosed = false;
                    break;
                }
            }

            // every later point matches the first one: the last point is shifted next to the first
            if (isClosed) {
                // Example: (0,0),(0,0),(0,0) has only repeats of (0,0), so it is added as
                // (0,0),(0,0),(0.5,0).
                points[points.length - 1] = new PointF2(first.getX() + 0.5f, first.getY());
            }
        }

        region.addPoints(points);
    }

    @Override
    public void visit(BezierSegment segment) {
        // The curve's third point is the start, the first and second are the control points, and
        // the fourth is the end, as the arguments to addBezier show.
        CellType curveSegment = segment.getCurve();

        PointF2 point1 = curveSegment.getFirstPoint();
        PointF2 point2 = curveSegment.getSecondPoint();
        PointF2 point3 = curveSegment.getThirdPoint();
        PointF2 point4 = curveSegment.getFourthPoint();

        // a curve whose control points coincide (to two decimals) is added as a straight line
        if (MathUtils.round(point3.getX(), 2) == MathUtils.round(point1.getX(), 2)
                && MathUtils.round(point3.getY(), 2) == MathUtils.round(point1.getY(), 2)
                && MathUtils.round(point1.getX(), 2) == MathUtils.round(point2.getX(), 2)
                && MathUtils.round(point1.getY(), 2) == MathUtils.round(point2.getY(), 2)
                && MathUtils.round(point2.getX(), 2) == MathUtils.round(point4.getX(), 2)
                && MathUtils.round(point2.getY(), 2) == MathUtils.round(point4.getY(), 2)) {
            region.addLine(point3, point4);
        } else {
            region.addBezier(point3, point1, point2, point4);
        }
    }

    public final BlendSpec getRegion() {
        return region;
    }

    /**
     * Replaces the region that later visit calls add to; ClippingRenderer passes back a region
     * saved from an enclosing path.
     */
    public void setRegion(BlendSpec region) {
        this.region = region;
    }
}
