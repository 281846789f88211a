/*
 * Builds offset copies of a path segment on both sides of it, for subclasses that only supply
 * rawOffset. rawOffset maps a segment direction to a MarginBox whose min corner gives one side's
 * displacement and whose max corner gives the other's. fitQuad and fitCurve add these
 * displacements to the segment's end points and solve new control points, so each side stays a
 * quadratic or cubic. When the tangents give no usable control point, both sides fall back to
 * straight lines between the offset ends. offset returns the rawOffset box with swapCorners
 * applied.
 */
package com.belvovio.viewer.internal.lineend;

import com.belvovio.viewer.internal.c.a.i.internal.curves.CurveMath;
import com.belvovio.viewer.internal.core.awt.graphics.internal.margins.CurveSegment;
import com.belvovio.viewer.internal.core.awt.graphics.internal.margins.MarginBox;
import com.belvovio.viewer.internal.core.awt.graphics.internal.margins.SegmentData;
import com.belvovio.viewer.internal.c.a.i.internal.segments.SegmentKind;
import java.util.List;

public abstract class PathAlignment implements Alignment {
    @Override
    public boolean isCompound() {
        return false;
    }

    @Override
    public List<Alignment> getAlignments() {
        // Only compound alignments expose a list, so callers check isCompound before calling this.
        throw new UnsupportedOperationException("Not composite PathAlignment does not support CompoundAlignments");
    }

    @Override
    public boolean isDirectional() {
        return false;
    }

    @Override
    public MarginBox offset(float dx, float dy) {
        // A fresh box comes from rawOffset and has its corners swapped in place before it is
        // returned.
        MarginBox box = rawOffset(dx, dy);
        box.swapCorners();
        return box;
    }

    @Override
    public SegmentData fitQuad(float[] p, int off) {
        float x0 = p[off + 0], y0 = p[off + 1], x1 = p[off + 2], y1 = p[off + 3], x2 = p[off + 4], y2 = p[off + 5];
        // d1 runs from start to control and d2 from control to end. These give the tangent
        // directions at the two ends, and rawOffset of each gives the side displacements at that
        // end.
        float dx2 = (x2 - x1), dy2 = (y2 - y1), dx1 = (x1 - x0), dy1 = (y1 - y0);
        MarginBox res1 = rawOffset(dx1, dy1);
        MarginBox res2 = rawOffset(dx2, dy2);

        // First try our hand at a quadratic approximation
        float[] lower = new float[6], upper = new float[6];
        upper[0] = x0 + res1.minX;
        upper[1] = y0 + res1.minY;
        upper[4] = x2 + res2.minX;
        upper[5] = y2 + res2.minY;

        lower[0] = x0 + res1.maxX;
        lower[1] = y0 + res1.maxY;
        lower[4] = x2 + res2.maxX;
        lower[5] = y2 + res2.maxY;

        // check upper first
        float cp_x = upper[0], cp_y = upper[1];
        float ep_x = upper[4], ep_y = upper[5];
        // The upper control point is solved from the line through the offset start along d1 and
        // the line through the offset end along -d2, and is written into upper[2..3].
        CurveMath.computeControlPoint(cp_x, cp_y, cp_x + dx1, cp_y + dy1, ep_x, ep_y, ep_x - dx2, ep_y - dy2, upper, 2);
        float cpx = upper[2], cpy = upper[3];

        // An infinite or NaN control point counts as unusable, so the lower side is tried next.
        if (isFinite(cpx) && isFinite(cpy)) {
            // The lower control point is solved the same way from the lower offset end points.
            // It uses the same leg directions as the upper one.
            CurveMath.computeControlPoint(lower[0], lower[1], lower[0] + dx1, lower[1] + dy1,
                    lower[4], lower[5], lower[4] - dx2, lower[5] - dy2, lower, 2);
            return new SegmentData(SegmentKind.QUAD, upper, lower);
        }

        // check lower now
        cp_x = lower[0];
        cp_y = lower[1];
        ep_x = lower[4];
        ep_y = lower[5];
        CurveMath.computeControlPoint(cp_x, cp_y, cp_x + dx1, cp_y + dy1, ep_x, ep_y, ep_x - dx2, ep_y - dy2, lower, 2);
        cpx = lower[2];
        cpy = lower[3];

        if (isFinite(cpx) && isFinite(cpy)) {
            // The upper control is the lower one mirrored through the original control point. For
            // example, x1 = 5 and cpx = 6 give 4.
            upper[2] = 2 * x1 - cpx;
            upper[3] = 2 * y1 - cpy;
            return new SegmentData(SegmentKind.QUAD, upper, lower);
        }

        // Neither side gave a finite control point, so both sides become straight lines and only
        // entries 0 to 3 of each array are filled.
        setLinePoints(x0, y0, x2, y2, upper, lower);
        return new SegmentData(SegmentKind.LINE, upper, lower);
    }

    @Override
    public CurveSegment fitCurve(float[] p, int off) {
        float x0 = p[off + 0], y0 = p[off + 1], x1 = p[off + 2], y1 = p[off + 3];
        float x2 = p[off + 4], y2 = p[off + 5], x3 = p[off + 6], y3 = p[off + 7];

        // d0 is the start tangent P1 - P0 and d1 the end tangent P3 - P2.
        float dx1 = (x3 - x2), dy1 = (y3 - y2), dx0 = (x1 - x0), dy0 = (y1 - y0);

        float[] lower = new float[8];
        float[] upper = new float[8];
        // A handle counts as collapsed when its control point lies within 6 ulps of its end point.
        // The tangent then falls back to the direction towards the other control point.
        boolean b0 = nearlyEqual(x0, y0, x1, y1, 6 * Math.ulp(y1));
        boolean b1 = nearlyEqual(x2, y2, x3, y3, 6 * Math.ulp(y3));

        if (b0 && b1) {
            // zero length!
            setLinePoints(x0, y0, x3, y3, upper, lower);
            return new CurveSegment(SegmentKind.LINE, upper, lower);
        } else if (b0) {
            dx0 = x2 - x0;
            dy0 = y2 - y0;
        } else if (b1) {
            dx1 = x3 - x1;
            dy1 = y3 - y1;
        }

        // Colinear?
        float dx0sdx1 = dx0 * dx1, dy0sdy1 = dy0 * dy1;
        float dpSq = dx0sdx1 + dy0sdy1;
        dpSq *= dpSq;
        if (CurveMath.approxEqual(dpSq, (dx0 * dx0 + dy0 * dy0) * (dx1 * dx1 + dy1 * dy1), 4 * Math.ulp(dpSq))) {
            setLinePoints(x0, y0, x3, y3, upper, lower);
            return new CurveSegment(SegmentKind.LINE, upper, lower);
        }

        // mid point
        float mpx = (x0 + 3 * (x1 + x2) + x3) / 8, mpy = (y0 + 3 * (y1 + y2) + y3) / 8;

        // The derivative at t = 0.5 is 0.75 times this vector, so it gives the tangent direction
        // there.
        float dx2 = x2 + x3 - x0 - x1, dy2 = y2 + y3 - y0 - y1;

        MarginBox res0 = rawOffset(dx0, dy0), res1 = rawOffset(dx2, dy2), res2 = rawOffset(dx1, dy1);

        // solve the control point for upper bound
        float px0 = x0 + res0.minX, py0 = y0 + res0.minY;
        float mpx2 = mpx + res1.minX, mpy2 = mpy + res1.minY;

        float px3 = x3 + res2.minX, py3 = y3 + res2.minY;
        // The offset cubic keeps its end tangents, so P1' = P0' + a·d0 and P2' = P3' + b·d1.
        // Requiring its t = 0.5 point to hit the offset midpoint M' gives 3a·d0 + 3b·d1 = 4(2M' -
        // P0' - P3'). Cramer's rule with this k puts a in cpx0 and b in cpy0, which are scalars,
        // not coordinates.
        float k = 4 / (3 * (dx0 * dy1 - dx1 * dy0));
        float cpx0 = k * (dy1 * (2 * mpx2 - px0 - px3) - dx1 * (2 * mpy2 - py0 - py3));
        float cpy0 = k * (dx0 * (2 * mpy2 - py0 - py3) - dy0 * (2 * mpx2 - px0 - px3));

        float cpx1 = cpx0 * dx0 + px0, cpy1 = cpx0 * dy0 + py0;
        float cpx2 = cpy0 * dx1 + px3, cpy2 = cpy0 * dy1 + py3;
        upper[0] = px0;
        upper[1] = py0;
        upper[2] = cpx1;
        upper[3] = cpy1;
        upper[4] = cpx2;
        upper[5] = cpy2;
        upper[6] = px3;
        upper[7] = py3;

        // solve the control point for lower bound
        px0 = x0 + res0.maxX;
        py0 = y0 + res0.maxY;
        mpx2 = mpx + res1.maxX;
        mpy2 = mpy + res1.maxY;
        px3 = x3 + res2.maxX;
        py3 = y3 + res2.maxY;

        cpx0 = k * (dy1 * (2 * mpx2 - px0 - px3) - dx1 * (2 * mpy2 - py0 - py3));
        cpy0 = k * (dx0 * (2 * mpy2 - py0 - py3) - dy0 * (2 * mpx2 - px0 - px3));
        cpx1 = cpx0 * dx0 + px0;
        cpy1 = cpx0 * dy0 + py0;
        cpx2 = cpy0 * dx1 + px3;
        cpy2 = cpy0 * dy1 + py3;
        lower[0] = px0;
        lower[1] = py0;
        lower[2] = cpx1;
        lower[3] = cpy1;
        lower[4] = cpx2;
        lower[5] = cpy2;
        lower[6] = px3;
        lower[7] = py3;
        return new CurveSegment(SegmentKind.CURVE, upper, lower);
    }

    private void setLinePoints(float p0x, float p0y, float p3x, float p3y, float[] upper, float[] lower) {
        // One offset, taken from the chord direction, is applied to both ends, so each side runs
        // parallel to the chord.
        MarginBox off = rawOffset(p3x - p0x, p3y - p0y);
        upper[0] = p0x + off.minX;
        upper[1] = p0y + off.minY;
        upper[2] = p3x + off.minX;
        upper[3] = p3y + off.minY;

        lower[0] = p0x + off.maxX;
        lower[1] = p0y + off.maxY;
        lower[2] = p3x + off.maxX;
        lower[3] = p3y + off.maxY;
    }

    private static boolean isFinite(float value) {
        // NaN fails both comparisons, so it also counts as not finite.
        return Float.NEGATIVE_INFINITY < value && value < Float.POSITIVE_INFINITY;
    }

    private static boolean nearlyEqual(float p0x, float p0y, float p1x, float p1y, float tol) {
        assert (tol > 0) : "";
        return CurveMath.approxEqual(p0x, p1x, tol) && CurveMath.approxEqual(p0y, p1y, tol);
    }
}
