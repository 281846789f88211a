/*
 * Traces the part of a path that leaves a circle of join radius around a fixed origin point, for
 * the join type codes that getOffset handles. Each line, quadratic or cubic builder first checks
 * its segment end against the radius. An end inside the radius only records the projected end
 * offset. Otherwise the segment is cut where it leaves the circle, and the outline gets a move to
 * a start point (shifted only for code 20), a line to the crossing, then the remaining segment.
 * The radius is fixed once in createContext, and each builder ends by passing the segment end to
 * setPoint; cubics assign curX/curY directly.
 */
package com.belvovio.viewer.internal.c.a.i.internal.outline;

import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.c.a.i.internal.curves.CurveMath;
import com.belvovio.viewer.internal.c.a.i.internal.geometry.Geometry3;
import com.belvovio.viewer.internal.c.a.i.internal.geometry.LineSegment;
import com.belvovio.viewer.internal.c.a.i.internal.path2.PathItem;
import com.belvovio.viewer.internal.c.a.i.internal.stroke2.ScaledStyle;

public class JoinOffset extends BaseTracer<OffsetState> {

    /**
     * Join type code chosen at construction. Only codes 17 to 20 give a nonzero radius; any other
     * code makes both getOffset and getAdjust return 0.
     */
    private int type;

    public JoinOffset(ScaledStyle scaledStyle, int joinType) {
        super(scaledStyle);
        this.type = joinType;
    }

    // Join radius for the configured join type, scaled by the line width
    protected float getOffset() {
        // Computed from the current line width on each call. For example, width 2 gives 1.45 for
        // code 17, 2 for codes 18 and 19, and about 3.464 for code 20.
        switch (type) {
            case 17:
                return 0.725f * state.getLineWidth();
            case 18:
                return state.getLineWidth();
            case 19:
                return state.getLineWidth();
            case 20:
                return (float) Math.sqrt(3) * state.getLineWidth();
            default:
                return 0;
        }
    }

    /**
     * Only code 20 moves the start point, by half its radius (about 1.732 for width 2). For a
     * positive width that shift stays below the radius, so the inside test in the builders then
     * depends on distance alone.
     */
    protected float getAdjust() {
        switch (type) {
            case 17:
            case 18:
            case 19:
                return 0;
            case 20:
                return getOffset() / 2;
        }
        return 0;
    }

    @Override
    protected OffsetState createContext() {
        OffsetState ctx = new OffsetState();
        // The radius is captured when the state is created, and the builders compare against this
        // stored value rather than calling getOffset again.
        ctx.radius = this.getOffset();
        return ctx;
    }

    @Override
    protected void buildLine(OffsetState ctx) {
        float xa = ctx.points[0];
        float ya = ctx.points[1];
        float x1 = ctx.curX;
        float y1 = ctx.curY;
        double dist = Geometry3.distance(ctx.originX, ctx.originY, xa, ya);

        float adjust = getAdjust();
        // With radius 0 (an unhandled type code) no distance is smaller, so every segment takes
        // the outside branch.
        if (dist < ctx.radius && Math.abs(adjust) < ctx.radius) {
            // point inside stroke
            float[] mapped = projection.projectPoint(ctx.originX, ctx.originY, xa, ya);
            ctx.endOffset = new FloatPoint(mapped[0], mapped[1]);
        } else {
            // point outside stroke
            FloatPoint origin = new FloatPoint(ctx.originX, ctx.originY);
            // findIntersection gets the radius, the origin and both segment ends, and its result
            // is used as the point where the segment meets the radius.
            FloatPoint tip = findIntersection(ctx.radius, ctx.originX, ctx.originY, x1, y1, xa, ya);
            FloatPoint start = origin;
            if (adjust != 0) {
                // move the origin towards the tip
                LineSegment bisect = new LineSegment(origin, tip);
                start = Geometry3.arcPoint(bisect, origin, tip, adjust);
            }

            // When the segment starts at the origin, the tip vertex is left out and the outline
            // runs from the start point straight to the segment end.
            if (ctx.originX == x1 && ctx.originY == y1) {
                // origin coincides with the current point
                ctx.outline.addLast(PathItem.moveTo(start.getX(), start.getY()));
                ctx.outline.addLast(PathItem.lineTo(xa, ya));
            } else {
                ctx.outline.addLast(PathItem.moveTo(start.getX(), start.getY()));
                ctx.outline.addLast(PathItem.lineTo(tip.getX(), tip.getY()));
                ctx.outline.addLast(PathItem.lineTo(xa, ya));
            }
            // In this branch the recorded end offset comes from the crossing point rather than the
            // segment end, and emitted marks that outline items were added.
            float[] mapped = projection.projectPoint(ctx.originX, ctx.originY, tip.getX(), tip.getY());
            ctx.endOffset = new FloatPoint(mapped[0], mapped[1]);
            ctx.emitted = true;
        }
        setPoint(ctx, xa, ya);
    }

    @Override
    protected void buildQuad(OffsetState ctx) {
        float xCtrl = ctx.points[0];
        float yCtrl = ctx.points[1];
        float xa = ctx.points[2];
        float ya = ctx.points[3];
        double dist = Geometry3.distance(ctx.originX, ctx.originY, xa, ya);
        float adjust = getAdjust();
        if (dist < ctx.radius && Math.abs(adjust) < ctx.radius) {
            // point inside stroke
            float[] mapped = projection.projectPoint(ctx.originX, ctx.originY, xa, ya);
            ctx.endOffset = new FloatPoint(mapped[0], mapped[1]);
        } else {
            // point outside stroke: split the curve at the parameter
            // found for the join radius
            float t = bisectParameter(ctx.radius, ctx.originX, ctx.originY, ctx.curX, ctx.curY, xCtrl, yCtrl, xa, ya);
            FloatPoint cross = Geometry3.quadraticPoint(t, ctx.curX, ctx.curY, xCtrl, yCtrl, xa, ya);
            FloatPoint origin = new FloatPoint(ctx.originX, ctx.originY);
            FloatPoint start = origin;
            if (adjust != 0) {
                // move the origin towards the crossing point
                LineSegment bisect = new LineSegment(origin, cross);
                start = Geometry3.arcPoint(bisect, origin, cross, adjust);
            }
            ctx.outline.addLast(PathItem.moveTo(start.getX(), start.getY()));
            ctx.outline.addLast(PathItem.lineTo(cross.getX(), cross.getY()));
            // continue with the remaining part of the curve
            float[] left = new float[8];
            float[] right = new float[8];
            // Current point, control and end are packed as six floats for subdivide. The code
            // reads right[2..5] as the control and end of the piece after t, and left is not used.
            float[] pts = new float[]{ctx.curX, ctx.curY, xCtrl, yCtrl, xa, ya};
            CurveMath.subdivide(t, pts, 0, left, 0, right, 0);
            float lastCtrlX = right[2];
            float lastCtrlY = right[3];
            xa = right[4];
            ya = right[5];
            ctx.outline.addLast(PathItem.quadTo(lastCtrlX, lastCtrlY, xa, ya));
            float[] mapped = projection.projectPoint(ctx.originX, ctx.originY, cross.getX(), cross.getY());
            ctx.endOffset = new FloatPoint(mapped[0], mapped[1]);
            ctx.emitted = true;
        }
        setPoint(ctx, xa, ya);
    }

    @Override
    protected void buildCubic(OffsetState ctx) {
        float ctrX0 = ctx.points[0];
        float ctrY0 = ctx.points[1];
        float ctrX1 = ctx.points[2];
        float ctrY1 = ctx.points[3];
        float adjX = ctx.points[4];
        float adjY = ctx.points[5];
        double dist = Geometry3.distance(ctx.originX, ctx.originY, adjX, adjY);
        float xa = adjX;
        float ya = adjY;
        float adjust = getAdjust();
        if (dist < ctx.radius && Math.abs(adjust) < ctx.radius) {
            // Point inside stroke
            float[] mapped = projection.projectPoint(ctx.originX, ctx.originY, adjX, adjY);
            ctx.endOffset = new FloatPoint(mapped[0], mapped[1]);
        } else {
            // Point outside stroke: split the curve at the parameter
            // found for the join radius
            float t = searchParameter(ctx.radius, ctx.originX, ctx.originY, ctx.curX, ctx.curY, ctrX0, ctrY0, ctrX1, ctrY1, adjX, adjY);
            FloatPoint cross = Geometry3.cubicPoint(t, ctx.curX, ctx.curY, ctrX0, ctrY0, ctrX1, ctrY1, adjX, adjY);
            FloatPoint origin = new FloatPoint(ctx.originX, ctx.originY);
            FloatPoint start = origin;
            if (adjust != 0) {
                LineSegment bisect = new LineSegment(origin, cross);
                start = Geometry3.arcPoint(bisect, origin, cross, adjust);
            }
            ctx.outline.addLast(PathItem.moveTo(start.getX(), start.getY()));
            ctx.outline.addLast(PathItem.lineTo(cross.getX(), cross.getY()));
            // continue with the remaining part of the curve
            float[] left = new float[8];
            float[] right = new float[8];
            // Same split for the cubic: right[2..7] are read as the two controls and the end of
            // the piece after t, and left is not used.
            float[] pts = new float[]{ctx.curX, ctx.curY, ctrX0, ctrY0, ctrX1, ctrY1, adjX, adjY};
            CurveMath.subdivide(t, pts, 0, left, 0, right, 0);
            float lastCtrlX0 = right[2];
            float lastCtrlY0 = right[3];
            float lastCtrlX1 = right[4];
            float lastCtrlY1 = right[5];
            xa = right[6];
            ya = right[7];
            ctx.outline.addLast(PathItem.cubicTo(lastCtrlX0, lastCtrlY0, lastCtrlX1, lastCtrlY1, xa, ya));
            float[] mapped = projection.projectPoint(ctx.originX, ctx.originY, cross.getX(), cross.getY());
            ctx.endOffset = new FloatPoint(mapped[0], mapped[1]);
            ctx.emitted = true;
        }
        // The cubic builder updates curX/curY directly instead of calling setPoint as the line and
        // quad builders do.
        ctx.curX = xa;
        ctx.curY = ya;
    }
}
