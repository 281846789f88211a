package com.belvovio.viewer.internal.c.a.a.c.pathalignment;

import com.belvovio.viewer.internal.rendering.engine.core.graphics.layout.LayoutRect;
import com.belvovio.viewer.internal.rendering.engine.core.graphics.layout.OffsetCurve;
import com.belvovio.viewer.internal.rendering.engine.core.graphics.layout.OffsetSegment;
import com.belvovio.viewer.internal.rendering.engine.core.graphics.layout.OffsetType;
import com.belvovio.viewer.internal.rendering.engine.core.graphics.curve.CurveMath;
import java.util.List;

/**
 * Abstract class representing an alignment on a path.
 * <p>
 * This has the ability to find (1) an offset aligned with a line direction, (2) an approximating offset for a
 * quadratic segment and (3) an approximating offset for a cubic Bezier. Use one of
 * {@link PathAlignment#offset(float, float)},
 * {@link PathAlignment#offsetSegment(float[], int)} or
 * {@link PathAlignment#offsetCurve(float[], int)} to find the respective
 * offset.
 * <p>
 * By default {@link PathAlignment#reverseOffset(float, float)} returns the reversed result of
 * {@link PathAlignment#offset(float, float)}.
 * <p>
 * Whether an alignment is directional can be queried with {@link PathAlignment#isDirectional()}.
 * <p>
 * Whether an alignment is composite can be queried with {@link PathAlignment#isComposite()}; composite
 * alignments list their sub-alignments in {@link PathAlignment#getAlignments()}.
 */
public abstract class PathAlignment implements Alignment {

    /**
     * Is this composite.
     */
    public boolean isComposite() {
        return false;
    }

    /**
     * Gets the list of sub-alignments.
     *
     * @throws UnsupportedOperationException if not composite.
     */
    public List<Alignment> getAlignments() {
        // Non-composite alignments always throw here, so callers must check isComposite first.
        throw new UnsupportedOperationException("Not composite PathAlignment does not support CompoundAlignments");
    }

    /**
     * Is this directional.
     */
    public boolean isDirectional() {
        return false;
    }

    /**
     * This changes the rect that offset returns, so an override of offset must return a new
     * LayoutRect on each call.
     */
    public LayoutRect reverseOffset(float dx, float dy) {
        LayoutRect result = offset(dx, dy);
        result.reverse();
        return result;
    }


    /**
     * The default implementation offsets the end points along the start and end tangents and intersects the
     * offset tangent lines to find the control point of a quadratic. If neither side gives a finite intersection,
     * offset lines are returned.
     *
     * @param coords the coordinates of the curve segment
     * @param off    the offset into coords
     */
    public OffsetSegment offsetSegment(float[] coords, int off) {

        // coords must hold six values from off: start, control and end.
        final float x0 = coords[off + 0];
        final float y0 = coords[off + 1];
        final float x1 = coords[off + 2];
        final float y1 = coords[off + 3];
        final float x2 = coords[off + 4];
        final float y2 = coords[off + 5];

        final float dx2 = x2 - x1;
        final float dy2 = y2 - y1;
        final float dx1 = x1 - x0;
        final float dy1 = y1 - y0;

        // The first offsets build the left side and the second offsets build the right side, each
        // taken along the start and end tangents.
        LayoutRect a = offset(dx1, dy1);
        LayoutRect b = offset(dx2, dy2);

        final float[] left = new float[6];
        final float[] right = new float[6];

        left[0] = x0 + a.x1;
        left[1] = y0 + a.y1;
        left[4] = x2 + b.x1;
        left[5] = y2 + b.y1;

        right[0] = x0 + a.x2;
        right[1] = y0 + a.y2;
        right[4] = x2 + b.x2;
        right[5] = y2 + b.y2;

        float px0;
        float py0;
        float px1;
        float py1;
        float px2;
        float py2;

        px0 = left[0];
        py0 = left[1];
        px2 = left[4];
        py2 = left[5];

        // The two lines are the offset start tangent and the offset end tangent. splitCurve writes
        // into left at index 2, the control-point slot.
        px1 = px0 + dx1;
        py1 = py0 + dy1;
        float x = px2 - dx2;
        float y = py2 - dy2;
        CurveMath.splitCurve(px0, py0, px1, py1, px2, py2, x, y, left, 2);

        float x0_;
        float y0_;
        x0_ = left[2];
        y0_ = left[3];

        // NaN fails both comparisons in isFinite, so a NaN result also counts as no usable
        // intersection.
        if (isFinite(x0_) && isFinite(y0_)) {
            // the offset tangent lines intersect: create a quadratic.
            right[2] = 2.0f * x1 - x0_;
            right[3] = 2.0f * y1 - y0_;
            return new OffsetSegment(OffsetType.QUAD, left, right);
        } else {
            // try the intersection on the other side.
            px0 = right[0];
            py0 = right[1];
            px2 = right[4];
            py2 = right[5];

            px1 = px0 + dx1;
            py1 = py0 + dy1;
            x = px2 - dx2;
            y = py2 - dy2;
            CurveMath.splitCurve(px0, py0, px1, py1, px2, py2, x, y, right, 2);

            float x2_;
            float y2_;
            x2_ = right[2];
            y2_ = right[3];

            if (isFinite(x2_) && isFinite(y2_)) {
                left[2] = 2.0f * x1 - x2_;
                left[3] = 2.0f * y1 - y2_;
                return new OffsetSegment(OffsetType.QUAD, left, right);
            }

            // fall back to offset lines.

            computeLines(x0, y0, x2, y2, left, right);

            return new OffsetSegment(OffsetType.LINE, left, right);
        }
    }

    /**
     * The default implementation offsets the end points and the curve mid point and solves for the control points
     * so that the offset curve keeps the end tangents and passes through the offset mid point. Offset lines are
     * returned if both ends are flat or the end tangents are parallel.
     *
     * @param coords an array of the coordinates of the curve segment
     * @param off    the offset into <code>coords</code>
     */
    public OffsetCurve offsetCurve(float[] coords, int off) {

        // coords must hold eight values from off: start, two controls and end.
        final float x0 = coords[off + 0];
        final float y0 = coords[off + 1];
        final float x1 = coords[off + 2];
        final float y1 = coords[off + 3];
        final float x2 = coords[off + 4];
        final float y2 = coords[off + 5];
        final float x3 = coords[off + 6];
        final float y3 = coords[off + 7];

        float ex = x3 - x2;
        float ey = y3 - y2;
        float sx = x1 - x0;
        float sy = y1 - y0;

        final float[] left = new float[8];
        final float[] right = new float[8];

        // An end is flat when its control point matches its end point within 6 ulps of the y
        // value, which leaves that tangent undefined.
        final boolean startIsFlat = nearlyEqual(x0, y0, x1, y1, 6 * Math.ulp(y1));
        final boolean endIsFlat = nearlyEqual(x2, y2, x3, y3, 6 * Math.ulp(y3));

        // if both ends are flat then return a line
        if (startIsFlat && endIsFlat) {
            computeLines(x0, y0, x3, y3, left, right);
            return new OffsetCurve(OffsetType.LINE, left, right);
        } else if (startIsFlat) {
            sx = x2 - x0;
            sy = y2 - y0;
        } else if (endIsFlat) {
            ex = x3 - x1;
            ey = y3 - y1;
        }

        // start and end tangents are parallel - return a line
        final float dot = sx * ex + sy * ey;
        // dot² equals |s|²|e|² only when s and e are parallel or opposite. For example, s = (1, 0)
        // and e = (2, 0) give 4 = 1 * 4. Returning here keeps the cross product used by alpha away
        // from zero.
        if (CurveMath.isClose(dot * dot, (sx * sx + sy * sy) * (ex * ex + ey * ey), 4 * Math.ulp(dot * dot))) {
            computeLines(x0, y0, x3, y3, left, right);
            return new OffsetCurve(OffsetType.LINE, left, right);
        }

        // This is the cubic at t = 0.5. The mid tangent is proportional to P2 + P3 - P0 - P1.
        final float midx = (x0 + 3.0f * (x1 + x2) + x3) / 8;
        final float midy = (y0 + 3.0f * (y1 + y2) + y3) / 8;
        final float midDx = x2 + x3 - x0 - x1;
        final float midDy = y2 + y3 - y0 - y1;
        final LayoutRect a = offset(sx, sy);
        final LayoutRect mid = offset(midDx, midDy);
        final LayoutRect b = offset(ex, ey);

        float x0_;
        float y0_;
        float midx_;
        float midy_;
        float x3_;
        float y3_;

        // compute left
        x0_ = x0 + a.x1;
        y0_ = y0 + a.y1;
        midx_ = midx + mid.x1;
        midy_ = midy + mid.y1;
        x3_ = x3 + b.x1;
        y3_ = y3 + b.y1;

        // alpha depends only on s and e, so the right side reuses it.
        final float alpha = 4.0f / (3.0f * (sx * ey - sy * ex));
        final float pDx = 2 * midx_ - x0_ - x3_;
        final float pDy = 2 * midy_ - y0_ - y3_;
        final float t0 = alpha * (ey * pDx - ex * pDy);
        final float t1 = alpha * (sy * pDx - sx * pDy);

        // The control points are moved along the original s and e, so the offset curve keeps the
        // original end tangent directions.
        final float x01_ = x0_ + t0 * sx;
        final float y01_ = y0_ + t0 * sy;
        final float x11_ = x3_ - t1 * ex;
        final float y11_ = y3_ - t1 * ey;

        // copy into "left"
        left[0] = x0_;
        left[1] = y0_;
        left[2] = x01_;
        left[3] = y01_;
        left[4] = x11_;
        left[5] = y11_;
        left[6] = x3_;
        left[7] = y3_;

        // compute right
        x0_ = x0 + a.x2;
        y0_ = y0 + a.y2;
        midx_ = midx + mid.x2;
        midy_ = midy + mid.y2;
        x3_ = x3 + b.x2;
        y3_ = y3 + b.y2;

        final float pDx_ = 2 * midx_ - x0_ - x3_;
        final float pDy_ = 2 * midy_ - y0_ - y3_;
        final float t0_ = alpha * (ey * pDx_ - ex * pDy_);
        final float t1_ = alpha * (sy * pDx_ - sx * pDy_);

        final float x01__ = x0_ + t0_ * sx;
        final float y01__ = y0_ + t0_ * sy;
        final float x11__ = x3_ - t1_ * ex;
        final float y11__ = y3_ - t1_ * ey;

        // copy into "right"
        right[0] = x0_;
        right[1] = y0_;
        right[2] = x01__;
        right[3] = y01__;
        right[4] = x11__;
        right[5] = y11__;
        right[6] = x3_;
        right[7] = y3_;

        return new OffsetCurve(OffsetType.CURVE, left, right);
    }

    /**
     * Creates two line segments from (x0, y0) to (x1, y1) offset aligned with (x1 - x0, y1 - y0)
     * at this alignment.
     */
    private void computeLines(float x0, float y0, float x1, float y1, float[] left, float[] right) {
        // One offset for the chord direction is applied at both ends, so each line stays parallel
        // to the chord.
        LayoutRect v = offset(x1 - x0, y1 - y0);

        left[0] = x0 + v.x1;
        left[1] = y0 + v.y1;
        left[2] = x1 + v.x1;
        left[3] = y1 + v.y1;

        right[0] = x0 + v.x2;
        right[1] = y0 + v.y2;
        right[2] = x1 + v.x2;
        right[3] = y1 + v.y2;
    }

    private static boolean isFinite(float v) {
        return Float.NEGATIVE_INFINITY < v && v < Float.POSITIVE_INFINITY;
    }

    private static boolean nearlyEqual(float x1, float y1, float x2, float y2, float tol) {
        // tol comes from Math.ulp, which is positive for every finite float, including zero.
        assert tol > 0 : "";
        return CurveMath.isClose(x1, x2, tol)
                && CurveMath.isClose(y1, y2, tol);
    }
}
