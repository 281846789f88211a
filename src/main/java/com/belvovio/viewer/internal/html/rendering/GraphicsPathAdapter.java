/*
 * Wraps a GraphicsPath with a canvas-like drawing API and tracks a pen position (lp) that the next
 * line, Bézier or arc starts from. Each add method appends to the wrapped path and then moves the
 * pen to the end of what it added. Angles come in radians and are turned into degrees for
 * GraphicsPath.addArc. addRotatedArc briefly swaps in a separate path so that it can build and
 * rotate an arc on its own, then appends it to the original and restores the original.
 */
package com.belvovio.viewer.internal.html.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DeepCloneable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

public class GraphicsPathAdapter implements DeepCloneable {
    private GraphicsPath p = new GraphicsPath();
    /**
     * Null until a figure start, line, curve, arc or rectangle sets it; getLastPoint then returns
     * PointF2.EMPTY, so a first addLine starts from that point.
     */
    private PointF2 lp = null;

    public PointF2 getLastPoint() {
        return lp == null ? PointF2.EMPTY : lp;
    }

    public void setLastPoint(PointF2 value) {
        // Stores a copy, so later changes to the caller's point do not move the pen.
        lp = value.copy();
    }

    public boolean hasLastPoint() {
        return (lp != null);
    }

    public void closeFigure() {
        p.closeLastFigure();

        // Moves the pen to the path's last point after closing; on an empty path the pen is left
        // as it was.
        if (p.getPointCount() != 0)
            lp = p.getLastPoint().copy();
    }

    @Override
    public Object deepClone() {
        GraphicsPathAdapter obj2 = new GraphicsPathAdapter();
        obj2.lp = this.lp == null ? null : this.lp.copy();
        obj2.p = (GraphicsPath) this.p.deepClone();
        return obj2;
    }

    public void startFigure(PointF2 pt) {
        p.markFigureStart();
        lp = pt.copy();
    }

    public void addRotatedArc(float centerx, float centery, float radiusx, float radiusy, float rotation, float start, float end, boolean clockwise) {
        // If clockwise and the path is not empty, draw a line to the start point
        if (clockwise && !this.isEmpty()) {
            // The point at the start angle on the unrotated ellipse, center + (radiusx·cos,
            // radiusy·sin).
            float x = centerx + radiusx * (float) MathHelper.cos(start);
            float y = centery + radiusy * (float) MathHelper.sin(start);

            PointF2 pt = new PointF2(x, y);
            addLine(pt.copy());
            startFigure(pt.copy());
        }

        // g holds the real path. With a nonzero rotation, the arc is built centred on the origin
        // in a fresh path so that the rotation turns it about its own centre. It is then moved to
        // (centerx, centery) and appended to g. The finally block puts g back even if building
        // throws.
        GraphicsPath g = p;
        float arc0x = centerx;
        float arc0y = centery;

        try {
            if (rotation != 0) {
                p = new GraphicsPath();
                arc0x = 0;
                arc0y = 0;
            }

            addEllipticalArc(arc0x, arc0y, radiusx, radiusy, start, end, clockwise);

            if (rotation != 0) {
                Matrix2 m = new Matrix2();
                // The rotation is in radians but the matrix takes degrees; for example π/2 becomes
                // 90.
                m.rotate((float) (rotation * (180 / Math.PI)));
                p.transform(m);
                p.transform(new Matrix2(1, 0, 0, 1, centerx, centery));

                g.addPath(p, false);
                if (p.getPointCount() != 0)
                    lp = p.getLastPoint().copy();

            }
        } finally {
            p = g;
            if (clockwise) {
                // The end point is computed on the unrotated ellipse, like the start point above.
                float x = centerx + radiusx * (float) MathHelper.cos(end);
                float y = centery + radiusy * (float) MathHelper.sin(end);

                PointF2 ptEnd = new PointF2(x, y);
                startFigure(ptEnd.copy());
                addLine(ptEnd.copy());
            }
        }

    }

    public void addArcFromLastPoint(float centerx, float centery, float radius, float start, float end, boolean clockwise) {
        if (hasLastPoint()) { // Draw line to start
            // Joins the pen to the arc's start point with a line so the path stays connected; with
            // no pen position the arc simply begins where it starts.
            float x = centerx + radius * (float) MathHelper.cos(start);
            float y = centery + radius * (float) MathHelper.sin(start);

            addLine(new PointF2(x, y));
        }

        addCircularArc(centerx, centery, radius, start, end, clockwise);
    }

    /**
     * Rounds the corner at (x1, y1) with a circle of the given radius that touches the line from
     * the pen to the corner and the line from the corner to (x2, y2).
     */
    public void addArcTo(float x1, float y1, float x2, float y2, float radius) {
        // A negative radius draws nothing
        if (radius < 0)
            return;

        // Move to the starting point if there is no last point yet
        if (!this.hasLastPoint())
            this.startFigure(new PointF2(x1, y1));

        // Make local variables - to make reading easier
        float x0 = this.getLastPoint().getX();
        float y0 = this.getLastPoint().getY();

        // Trivial checks
        if (((x0 == x1) && (y0 == y1)) || ((x1 == x2) && (y1 == y2)) ||
                (radius == 0f) ||
                // the three points lie on one line (the triangle's area is zero)
                ((x0 * (y1 - y2) + x1 * (y2 - y0) + x2 * (y0 - y1)) / 2f == 0)) {
            // Degenerate input (repeated points, zero radius, or three points on one line) falls
            // back to a straight line to the corner.
            addLine(new PointF2(x1, y1));
            return;
        }

        // Determine the tangent points
        double divisor = (MathHelper.tan((MathHelper.atan2(y1 - y0, x1 - x0) - MathHelper.atan2(y1 - y2, x1 - x2)) / 2d));
        double alpha = MathHelper.abs((radius * 1f) / divisor);
        float dx = x0 - x1;
        float dy = y0 - y1;
        double dis = MathHelper.sqrt(dx * dx + dy * dy);
        double divX = dx / dis;
        double divY = dy / dis;
        float x3 = (float) (x1 + (divX * alpha));
        float y3 = (float) (y1 + (divY * alpha));

        // Draw line first - if they differ
        if ((x3 != x0) || (y3 != y0)) {
            this.addLine(new PointF2(x3, y3));
        }

        dx = x2 - x1;
        dy = y2 - y1;
        dis = MathHelper.sqrt(dx * dx + dy * dy);
        divX = dx / dis;
        divY = dy / dis;
        float x4 = (float) (x1 + (divX * alpha));
        float y4 = (float) (y1 + (divY * alpha));

        // Calc center point
        float fRadiusSquare = radius * radius;
        // The centre lies on the perpendicular bisector of the chord between the touch points,
        // sqrt(r² − (fD/2)²) from its midpoint. Example: chord (8,0)–(10,2) has fD ≈ 2.83 and
        // midpoint (9,1), which gives the centre (8,2). The corner (10,0) is 2.83 from that
        // centre, outside radius 2, so the sweep runs from −π/2 to 0.
        float fD = (float) MathHelper.sqrt((x4 - x3) * (x4 - x3) + (y4 - y3) * (y4 - y3));
        float oX = (x3 + x4) / 2;
        float oY = (y3 + y4) / 2;

        float c1x = oX + (float) MathHelper.sqrt(fRadiusSquare - (fD / 2) * (fD / 2)) * ((y3 - y4) / fD);
        float c1y = oY + (float) MathHelper.sqrt(fRadiusSquare - (fD / 2) * (fD / 2)) * ((x4 - x3) / fD);

        float s;
        float e;

        boolean clockwise = false;
        // If the corner point lies inside the circle, take the center on the other side
        if (MathHelper.sqrt((x1 - c1x) * (x1 - c1x) + (y1 - c1y) * (y1 - c1y)) <= radius) // inside
        {
            // Mirrors the centre to the other side of the chord and sweeps the arc in the negative
            // direction.
            c1x = oX - (float) MathHelper.sqrt(fRadiusSquare - (fD / 2) * (fD / 2)) * ((y3 - y4) / fD);
            c1y = oY - (float) MathHelper.sqrt(fRadiusSquare - (fD / 2) * (fD / 2)) * ((x4 - x3) / fD);
            e = (float) MathHelper.atan2(y4 - c1y, x4 - c1x);
            s = (float) MathHelper.atan2(y3 - c1y, x3 - c1x);
            clockwise = true;
        } else {
            s = (float) MathHelper.atan2(y3 - c1y, x3 - c1x);
            e = (float) MathHelper.atan2(y4 - c1y, x4 - c1x);
        }

        this.addCircularArc(c1x, c1y, radius, s, e, clockwise);
    }

    public void addLine(PointF2 pt) {
        // When lastX − x and lastY − y are both at most 0.01, the target's x is shifted by 0.001
        // before the line is added. For example, pen (5,5) and target (5,5) give a line to
        // (5.001,5). The caller's point object is changed in place.
        if (getLastPoint().getX() - pt.getX() <= 0.01 && getLastPoint().getY() - pt.getY() <= 0.01) pt.setX(pt.getX() + 0.001f);
        p.addLine(getLastPoint().copy(), pt.copy());
        lp = pt.copy();
    }

    public boolean isEmpty() {
        return p.getPointCount() == 0;
    }

    public void addRectangle(Rectangle2 recorgba) {
        p.addRectangle(recorgba.toRectangle());
        lp = p.getLastPoint().copy();

    }

    public void addBezier(PointF2 cp1, PointF2 cp2, PointF2 ptEnd) {
        // Squares are compared, so coordinates that differ only in sign, such as 3 and −3, count
        // as equal; in that case a straight line is added instead of a curve.
        if (MathHelper.pow(getLastPoint().getX(), 2) == MathHelper.pow(cp1.getX(), 2) &&
                MathHelper.pow(getLastPoint().getY(), 2) == MathHelper.pow(cp1.getY(), 2) &&
                MathHelper.pow(cp1.getX(), 2) == MathHelper.pow(cp2.getX(), 2) &&
                MathHelper.pow(cp1.getY(), 2) == MathHelper.pow(cp2.getY(), 2) &&
                MathHelper.pow(cp2.getX(), 2) == MathHelper.pow(ptEnd.getX(), 2) &&
                MathHelper.pow(cp2.getY(), 2) == MathHelper.pow(ptEnd.getY(), 2)) {
            if (getLastPoint().getX() - ptEnd.getX() <= 0.01 && getLastPoint().getY() - ptEnd.getY() <= 0.01) ptEnd.setX(ptEnd.getX() + 0.001f);
            p.addLine(getLastPoint().copy(), ptEnd.copy());
        } else {
            p.addBezier(getLastPoint().copy(), cp1.copy(), cp2.copy(), ptEnd.copy());
        }
        lp = ptEnd.copy();
    }

    protected void setPath(GraphicsPath value) {
        this.p = value;
    }

    public GraphicsPath getPath() {
        return p;
    }

    public void reset() {
        // Disposes the old path before replacing it, and clears the pen so the next add starts
        // from PointF2.EMPTY.
        p.dispose();
        p = new GraphicsPath();
        lp = null;
    }

    public void addCircularArc(float centerx, float centery, float radius, float startAngle, float endAngle, boolean invert) {
        addEllipticalArc(centerx, centery, radius, radius, startAngle, endAngle, invert);
    }

    // Adds an elliptical arc to the current figure. Angles are given in radians.
    // If invert is set, the sweep is negative (counterclockwise), otherwise positive.
    public void addEllipticalArc(float centerx, float centery, float radiusx, float radiusy, float startAngle, float endAngle, boolean invert) {
        // Equal angles add nothing and leave the pen where it was.
        if (FloatHelper.isEqual(startAngle, endAngle))
            return;

        float fTotalAngleInRad = (float) (Math.PI * 2f);
        // Forces the sweep sign to match invert. For example, with invert false, start 3π/2 and
        // end π/2, the raw sweep −π becomes −π + 2π = π. With invert true, start 0 and end π/2,
        // the sweep π/2 becomes π/2 − 2π = −3π/2.
        float end = (endAngle - startAngle);
        if (invert) // Negative sweep
        {
            if (end > 0)
                end = (end % fTotalAngleInRad) - fTotalAngleInRad;
        } else {
            if (end <= 0)
                end = (end % fTotalAngleInRad) + fTotalAngleInRad;
        }

        // addArc takes the bounding box (left, top, width, height) plus a start angle and sweep in
        // degrees.
        p.addArc(centerx - radiusx, centery - radiusy, radiusx * 2f, radiusy * 2f, (float) (startAngle * (180 / Math.PI)), end * (float) (180 / Math.PI));
        lp = p.getLastPoint().copy();
    }
}
