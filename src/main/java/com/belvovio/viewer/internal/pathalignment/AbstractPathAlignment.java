/*
 * Supplies the shared curve-offsetting logic for stroke alignments. A subclass only provides
 * computeOffsets, which maps a direction vector to two side offsets: left/top for one side and
 * right/bottom for the other. alignQuadratic and alignCubic use it to turn one curve segment into
 * two offset copies, one per side, tagged with the segment type they ended up as. Degenerate or
 * near-straight segments fall back to fillLineOffsets, which offsets only the chord. Callers must
 * therefore read the segment type first, because LINE results fill only the first four array
 * slots.
 */
package com.belvovio.viewer.internal.pathalignment;

import com.belvovio.viewer.internal.core.imaging.toolkit.graphics.curves.CurveUtils;
import com.belvovio.viewer.internal.core.layout.vector.base.margins.SegmentType;

import java.util.List;

public abstract class AbstractPathAlignment implements PathAlignment {
    @Override
    public boolean isComposite() {
        return false;
    }

    /**
     * Callers must check isComposite before calling this, since this base class throws.
     */
    @Override
    public List<PathAlignment> getComponents() {
        throw new UnsupportedOperationException("Not composite PathAlignment does not support CompoundAlignments");
    }

    @Override
    public boolean isSmooth() {
        return false;
    }

    /**
     * Reverse offsets are the forward offsets with the two sides exchanged by Insets2.swap,
     * applied in place to the object computeOffsets just built.
     */
    @Override
    public com.belvovio.viewer.internal.core.layout.vector.base.margins.Insets2 computeReverseOffsets(float x, float y) {
        com.belvovio.viewer.internal.core.layout.vector.base.margins.Insets2 insets = this.computeOffsets(x, y);
        insets.swap();
        return insets;
    }

    @Override
    public com.belvovio.viewer.internal.core.layout.vector.base.margins.SegmentRecord alignQuadratic(float[] seg, int off) {
        final float sx = seg[off + 0];
        final float sy = seg[off + 1];
        final float cx0 = seg[off + 2];
        final float cy0 = seg[off + 3];
        final float ex = seg[off + 4];
        final float ey = seg[off + 5];

        float dx1 = ex - cx0;
        float dy1 = ey - cy0;
        float dx0 = cx0 - sx;
        float dy0 = cy0 - sy;
        com.belvovio.viewer.internal.core.layout.vector.base.margins.Insets2 startInsets = this.computeOffsets(dx0, dy0);
        com.belvovio.viewer.internal.core.layout.vector.base.margins.Insets2 endInsets = this.computeOffsets(dx1, dy1);
        float[] left = new float[6];
        float[] right = new float[6];
        left[0] = sx + startInsets.left;
        left[1] = sy + startInsets.top;
        left[4] = ex + endInsets.left;
        left[5] = ey + endInsets.top;
        right[0] = sx + startInsets.right;
        right[1] = sy + startInsets.bottom;
        right[4] = ex + endInsets.right;
        right[5] = ey + endInsets.bottom;
        final float leftStartX = left[0];
        final float leftStartY = left[1];
        final float leftEndX = left[4];
        final float leftEndY = left[5];
        // the offset control point is where the shifted start and end tangents meet
        CurveUtils.intersectLines(leftStartX, leftStartY, leftStartX + dx0, leftStartY + dy0, leftEndX, leftEndY, leftEndX - dx1, leftEndY - dy1, left, 2);
        final float leftMidX = left[2];
        final float leftMidY = left[3];
        // A non-finite result means the shifted tangents gave no usable meeting point, so the
        // right side is tried instead. NaN counts as non-finite here, because both comparisons in
        // isFinite fail for it.
        if (!isFinite(leftMidX) || !isFinite(leftMidY)) {
            final float rightStartX = right[0];
            final float rightStartY = right[1];
            final float rightEndX = right[4];
            final float rightEndY = right[5];
            CurveUtils.intersectLines(rightStartX, rightStartY, rightStartX + dx0, rightStartY + dy0, rightEndX, rightEndY, rightEndX - dx1, rightEndY - dy1, right, 2);
            final float rightMidX = right[2];
            final float rightMidY = right[3];
            if (isFinite(rightMidX) && isFinite(rightMidY)) {
                // Only one intersection is needed, because the other side's control point is
                // mirrored through the original control point. For example, control (5,5) and
                // right control (5,4) give left control (5,6).
                left[2] = 2 * cx0 - rightMidX;
                left[3] = 2 * cy0 - rightMidY;
                return new com.belvovio.viewer.internal.core.layout.vector.base.margins.SegmentRecord(SegmentType.QUAD, left, right);
            } else {
                // Neither side produced a control point, so both sides become straight offsets of
                // the chord and only slots 0 to 3 of the six-slot arrays are meaningful.
                this.fillLineOffsets(sx, sy, ex, ey, left, right);
                return new com.belvovio.viewer.internal.core.layout.vector.base.margins.SegmentRecord(SegmentType.LINE, left, right);
            }
        } else {
            right[2] = 2 * cx0 - leftMidX;
            right[3] = 2 * cy0 - leftMidY;
            return new com.belvovio.viewer.internal.core.layout.vector.base.margins.SegmentRecord(SegmentType.QUAD, left, right);
        }
    }

    @Override
    public com.belvovio.viewer.internal.core.layout.vector.base.margins.SegmentData alignCubic(float[] seg, int off) {
        float sx = seg[off + 0];
        float sy = seg[off + 1];
        float cx0 = seg[off + 2];
        float cy0 = seg[off + 3];
        float cx1 = seg[off + 4];
        float cy1 = seg[off + 5];
        float ex = seg[off + 6];
        float ey = seg[off + 7];
        float dx3 = ex - cx1;
        float dy3 = ey - cy1;
        float dx0 = cx0 - sx;
        float dy0 = cy0 - sy;
        float[] left = new float[8];
        float[] right = new float[8];
        // A control point within six ulps of its endpoint, measured at the y coordinate, gives no
        // usable tangent direction.
        boolean epsilon = isNearlyEqual(sx, sy, cx0, cy0, 6.0F * Math.ulp(cy0));
        boolean epsilon2 = isNearlyEqual(cx1, cy1, ex, ey, 6.0F * Math.ulp(ey));
        if (epsilon && epsilon2) {
            this.fillLineOffsets(sx, sy, ex, ey, left, right);
            return new com.belvovio.viewer.internal.core.layout.vector.base.margins.SegmentData(SegmentType.LINE, left, right);
        }
        // With only one degenerate end, that end's tangent is taken toward the other control point
        // instead.
        if (epsilon) {
            dx0 = cx1 - sx;
            dy0 = cy1 - sy;
        } else if (epsilon2) {
            dx3 = ex - cx0;
            dy3 = ey - cy0;
        }
        // a equals b*c times the squared cosine of the angle between the tangents, so a close to
        // b*c means they are parallel or opposite. Excluding that case also keeps the determinant
        // used below away from zero.
        float d = dx0 * dx3 + dy0 * dy3;
        float a = d * d;
        float epsilon3 = 4.0F * Math.ulp(a);
        float b = dx0 * dx0 + dy0 * dy0;
        float c = dx3 * dx3 + dy3 * dy3;
        // parallel start and end tangents: treat the curve as a line
        if (CurveUtils.isClose(a, b * c, epsilon3)) {
            this.fillLineOffsets(sx, sy, ex, ey, left, right);
            return new com.belvovio.viewer.internal.core.layout.vector.base.margins.SegmentData(SegmentType.LINE, left, right);
        } else {
            // s, s1 is the point at t = 0.5, (P0 + 3P1 + 3P2 + P3)/8, and t, t1 is proportional to
            // the tangent there. For P0 (0,0), P1 (0,4), P2 (4,4) and P3 (4,0), the midpoint is
            // (2,3) and the tangent is (8,0).
            final float cx0s = sx + 3 * (cx0 + cx1) + ex;
            final float cy0s = sy + 3 * (cy0 + cy1) + ey;
            final float s = (cx0s / 8.0F);
            final float s1 = (cy0s / 8.0F);
            final float t = cx1 + ex - sx - cx0;
            final float t1 = cy1 + ey - sy - cy0;
            com.belvovio.viewer.internal.core.layout.vector.base.margins.Insets2 startInsets = this.computeOffsets(dx0, dy0);
            com.belvovio.viewer.internal.core.layout.vector.base.margins.Insets2 endInsets = this.computeOffsets(t, t1);
            com.belvovio.viewer.internal.core.layout.vector.base.margins.Insets2 endInsets2 = this.computeOffsets(dx3, dy3);
            final float lsx = sx + startInsets.left;
            final float lsy = sy + startInsets.top;
            final float lcx = s + endInsets.left;
            final float lcy = s1 + endInsets.top;
            final float lex = ex + endInsets2.left;
            final float ley = ey + endInsets2.top;
            // The offset controls are lsx + lam1*d0 and lex + lam2*d3. Requiring the offset
            // curve's midpoint to hit the offset midpoint M gives lam1*d0 + lam2*d3 = 4/3 (2M - S
            // - E). That system is solved here by Cramer's rule, using the determinant dx0*dy3 -
            // dy0*dx3.
            float lc = (4.0F / (3.0F * (dx0 * dy3 - dy0 * dx3)));
            float ldrx = (2 * lcx - lsx - lex);
            float ldry = (2 * lcy - lsy - ley);
            float lam1 = (lc * (dy3 * ldrx - dx3 * ldry));
            float lam2 = (lc * (dx0 * ldry - dy0 * ldrx));
            final float lcx1 = (lsx + lam1 * dx0);
            final float lcy1 = (lsy + lam1 * dy0);
            final float lcx2 = (lex + lam2 * dx3);
            final float lcy2 = (ley + lam2 * dy3);
            left[0] = lsx;
            left[1] = lsy;
            left[2] = lcx1;
            left[3] = lcy1;
            left[4] = lcx2;
            left[5] = lcy2;
            left[6] = lex;
            left[7] = ley;
            final float rsx = sx + startInsets.right;
            final float rsy = sy + startInsets.bottom;
            final float rcx = s + endInsets.right;
            final float rcy = s1 + endInsets.bottom;
            final float rex = ex + endInsets2.right;
            final float rey = ey + endInsets2.bottom;
            final float rdrx = (2 * rcx - rsx - rex);
            final float rdry = (2 * rcy - rsy - rey);
            // The right side reuses lc because lc depends only on the tangents, which both sides
            // share.
            final float ram1 = (lc * (dy3 * rdrx - dx3 * rdry));
            final float ram2 = (lc * (dx0 * rdry - dy0 * rdrx));
            final float rcx1 = (rsx + ram1 * dx0);
            final float rcy1 = (rsy + ram1 * dy0);
            final float rcx2 = (rex + ram2 * dx3);
            final float rcy2 = (rey + ram2 * dy3);
            right[0] = rsx;
            right[1] = rsy;
            right[2] = rcx1;
            right[3] = rcy1;
            right[4] = rcx2;
            right[5] = rcy2;
            right[6] = rex;
            right[7] = rey;
            return new com.belvovio.viewer.internal.core.layout.vector.base.margins.SegmentData(SegmentType.CURVE, left, right);
        }
    }

    /**
     * Both endpoints get the same perpendicular taken from the chord direction, written as start
     * then end into slots 0 to 3 of each array.
     */
    private void fillLineOffsets(float sx, float sy, float ex, float ey, float[] left, float[] right) {
        com.belvovio.viewer.internal.core.layout.vector.base.margins.Insets2 offsets = this.computeOffsets(ex - sx, ey - sy);
        left[0] = sx + offsets.left;
        left[1] = sy + offsets.top;
        left[2] = ex + offsets.left;
        left[3] = ey + offsets.top;
        right[0] = sx + offsets.right;
        right[1] = sy + offsets.bottom;
        right[2] = ex + offsets.right;
        right[3] = ey + offsets.bottom;
    }

    private static boolean isFinite(float value) {
        return Float.NEGATIVE_INFINITY < value && value < Float.POSITIVE_INFINITY;
    }

    private static boolean isNearlyEqual(float ax, float ay, float bx, float by, float epsilon) {
        assert epsilon > 0.0f : "";
        return CurveUtils.isClose(ax, bx, epsilon) && CurveUtils.isClose(ay, by, epsilon);
    }
}
