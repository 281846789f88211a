/*
 * Draws a half circle at one end of a stroke from two cubic quarter arcs. prepare and finish do
 * nothing, so all the work happens in draw.
 */
package com.belvovio.viewer.internal.c.a.e.a.caps;

import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.e.a.path.PathBuilder;

public class RoundCap2 extends StrokeSegment {
    private boolean atStart;
    private FloatPoint tip;
    private FloatPoint base;
    /**
     * Comes from the factory's break_style; only the values 2 and 3 move the end-side arc centre.
     */
    private int variant;

    public RoundCap2(boolean atStart,
                     float width,
                     PathBuilder path,
                     FloatPoint start,
                     FloatPoint controlPoint1,
                     FloatPoint controlPoint2,
                     FloatPoint end,
                     FloatPoint tip, FloatPoint base, int variant) {
        super(width, path, start, controlPoint1, controlPoint2, end);
        this.atStart = atStart;
        this.tip = tip;
        this.base = base;
        this.variant = variant;
    }

    @Override
    public void prepare() {
        // do nothing
    }

    @Override
    public void finish() {
        // do nothing
    }

    @Override
    public void draw() {
        if (this.atStart) {
            // Centred on startPoint with radius vector -tip, the arc runs from startPoint - tip to
            // startPoint + tip.
            drawArc(startPoint.getX(), startPoint.getY(), -tip.getX(), -tip.getY());
        } else {
            // Variant 2 gives 1, variant 3 gives 2, and anything else gives 0. The centre moves
            // that many times (base.y, -base.x) from controlPoint2, so base (0,2) with variant 3
            // shifts it by (4,0).
            int businessAndControlPoints = 0;
            if (this.variant == 2) {
                businessAndControlPoints = 1;
            } else if (this.variant == 3) {
                businessAndControlPoints = 2;
            }
            drawArc(controlPoint2.getX() + businessAndControlPoints * base.getY(), controlPoint2.getY() - businessAndControlPoints * base.getX(), base.getX(), base.getY());
        }
    }

    /**
     * (dx, dy) is the radius vector: the first arc runs from centre + (dx,dy) to centre +
     * (-dy,dx), and the second ends at centre - (dx,dy). The first pair of each cubicTo repeats
     * the current point. With centre (0,0) and (2,0), the first arc's control points are (2,
     * 1.1046) and (1.1046, 2) and it ends at (0,2); the second ends at (-2,0).
     */
    private void drawArc(float x, float y, float dx, float dy) {
        // Bezier control point factor for approximating a quarter circle
        float shift = 0.5522848f;

        path.moveTo(x + dx, y + dy);
        path.lineTo(x + dx, y + dy);
        path.cubicTo(x + dx, y + dy, x + dx - shift * dy, y + dy + shift * dx, x - dy + shift * dx, y + dx + shift * dy, x - dy, y + dx);

        path.cubicTo(x - dy, y + dx, x - dy - shift * dx, y + dx - shift * dy, x - dx - shift * dy, y - dy + shift * dx, x - dx, y - dy);
    }
}
