/*
 * Default stroke-edge geometry shared by the single alignments. Subclasses supply computeOffset,
 * which maps a direction vector to a MarginBox whose (left, top) and (right, bottom) pairs are the
 * offsets of the two stroke edges. offsetQuad and offsetCubic apply those offsets at a segment's
 * end tangents and rebuild each edge's control points. When a curve is degenerate or the result is
 * not finite, they fall back to straight edges built by fillOffsetPoints from the chord direction.
 */
package com.belvovio.viewer.internal.c.a.e.a.alignment;

import com.belvovio.viewer.internal.lib.imaging.engine.drawing.geometry.GeometryUtils;
import com.belvovio.viewer.internal.imaging.render.vector.core.margin.MarginBox;
import com.belvovio.viewer.internal.imaging.render.vector.core.margin.SegmentData;
import com.belvovio.viewer.internal.imaging.render.vector.core.margin.SegmentInfo;
import com.belvovio.viewer.internal.imaging.render.vector.core.margin.SegmentType;

import java.util.List;

public abstract class BasePathAlignment implements PathAlignment {

    @Override
    public boolean isComposite() {
        return false;
    }

    @Override
    public List<PathAlignment> getComponents() {
        // Only CompositeAlignment has components, so calling this on any subclass of this base
        // always throws.
        throw new UnsupportedOperationException("Not composite PathAlignment does not support CompoundAlignments");
    }

    @Override
    public boolean isClosed() {
        return false;
    }

    @Override
    public MarginBox computeOffsetOpposite(float dx, float dy) {
        // Built from computeOffset and then mirrored in place by MarginBox.mirror; RangeAlignment
        // overrides this with its own version.
        MarginBox offset = computeOffset(dx, dy);
        offset.mirror();
        return offset;
    }

    @Override
    public SegmentInfo offsetQuad(float[] coords, int startIndex) {
        // coords holds six values from startIndex: start point, control point, end point.
        float x1 = coords[startIndex + 0];
        float y1 = coords[startIndex + 1];
        float cx = coords[startIndex + 2];
        float cy = coords[startIndex + 3];
        float x2 = coords[startIndex + 4];
        float y2 = coords[startIndex + 5];

        // bd is the end tangent (control to end) and ad is the start tangent (start to control);
        // each edge end is offset perpendicular to its tangent.
        float bdx = x2 - cx;
        float bdy = y2 - cy;

        float adx = cx - x1;
        float ady = cy - y1;

        MarginBox offsetStart = computeOffset(adx, ady);
        MarginBox offsetEnd = computeOffset(bdx, bdy);

        float[] segA = new float[6];
        float[] segB = new float[6];

        // Side A takes the left/top offsets and side B the right/bottom offsets; indexes 2 and 3
        // are filled later.
        segA[0] = x1 + offsetStart.left;
        segA[1] = y1 + offsetStart.top;
        segA[4] = x2 + offsetEnd.left;
        segA[5] = y2 + offsetEnd.top;

        segB[0] = x1 + offsetStart.right;
        segB[1] = y1 + offsetStart.bottom;
        segB[4] = x2 + offsetEnd.right;
        segB[5] = y2 + offsetEnd.bottom;

        float offsetStartX = segA[0];
        float offsetStartY = segA[1];
        float offsetEndX = segA[4];
        float offsetEndY = segA[5];

        // subdivide receives side A's offset endpoints with the original tangents attached and
        // writes a point into segA[2..3], which is read back as the new interior point.
        GeometryUtils.subdivide(offsetStartX, offsetStartY, adx + offsetStartX, ady + offsetStartY, offsetEndX, offsetEndY, offsetEndX - bdx, offsetEndY - bdy, segA, 2);
        float midX = segA[2];
        float midY = segA[3];

        // isFinite rejects NaN as well as infinities, so a NaN point also sends the computation on
        // to side B.
        if (!isFinite(midX) || !isFinite(midY)) {
            offsetStartX = segB[0];
            offsetStartY = segB[1];
            offsetEndX = segB[4];
            offsetEndY = segB[5];

            GeometryUtils.subdivide(offsetStartX, offsetStartY, adx + offsetStartX, ady + offsetStartY, offsetEndX, offsetEndY, offsetEndX - bdx, offsetEndY - bdy, segB, 2);

            midX = segB[2];
            midY = segB[3];

            if (!isFinite(midX) || !isFinite(midY)) {
                // Neither side gave a finite point, so both edges become straight lines along the
                // chord, using only indexes 0 to 3 of each array.
                fillOffsetPoints(x1, y1, x2, y2, segA, segB);
                return new SegmentInfo(SegmentType.LINE, segA, segB);
            } else {
                // Side A's control is side B's point reflected through the original control point;
                // for example, cx 5 and midX 6 give 4.
                segA[2] = 2.0F * cx - midX;
                segA[3] = 2.0F * cy - midY;
                return new SegmentInfo(SegmentType.QUAD, segA, segB);
            }
        } else {
            // Side B's control is side A's point reflected through the original control point, so
            // one subdivision serves both edges.
            segB[2] = 2.0F * cx - midX;
            segB[3] = 2.0F * cy - midY;
            return new SegmentInfo(SegmentType.QUAD, segA, segB);
        }
    }

    @Override
    public SegmentData offsetCubic(float[] coords, int startIndex) {
        // coords holds eight values from startIndex: start point, two control points, end point.
        float x1 = coords[startIndex + 0];
        float y1 = coords[startIndex + 1];
        float c1x = coords[startIndex + 2];
        float c1y = coords[startIndex + 3];
        float c2x = coords[startIndex + 4];
        float c2y = coords[startIndex + 5];
        float x2 = coords[startIndex + 6];
        float y2 = coords[startIndex + 7];

        float bdx = x2 - c2x;
        float bdy = y2 - c2y;

        float adx = c1x - x1;
        float ady = c1y - y1;

        float[] segA = new float[8];
        float[] segB = new float[8];

        // The tolerance is six ulps of a coordinate, so it grows with the coordinate's magnitude.
        float epsLinear = 6.0F * Math.ulp(c1y);
        boolean isC1C0 = isApproximatelyEqual(x1, y1, c1x, c1y, epsLinear);
        boolean isC2C3 = isApproximatelyEqual(c2x, c2y, x2, y2, 6.0F * Math.ulp(y2));

        // Both controls lying on their endpoints means the cubic is a straight line.
        if (isC1C0 && isC2C3) {
            fillOffsetPoints(x1, y1, x2, y2, segA, segB);
            return new SegmentData(SegmentType.LINE, segA, segB);
        }

        // With one control on its endpoint, the other control supplies that end's tangent instead.
        if (isC1C0) {
            adx = c2x - x1;
            ady = c2y - y1;
        } else if (isC2C3) {
            bdx = x2 - c1x;
            bdy = y2 - c1y;
        }

        // The tangents are parallel when dot² equals |a|²·|b|²; for example, a=(1,0) and b=(2,0)
        // give 4 against 1·4. This check also rules out the near-zero determinant that scale
        // divides by.
        float dot = adx * bdx + ady * bdy;
        if (GeometryUtils.isApproximatelyEqual(dot * dot, (adx * adx + ady * ady) * (bdx * bdx + bdy * bdy), 4.0F * Math.ulp(dot * dot))) {
            fillOffsetPoints(x1, y1, x2, y2, segA, segB);
            return new SegmentData(SegmentType.LINE, segA, segB);
        }

        // m is the curve's point at t = 0.5, (P0 + 3P1 + 3P2 + P3) / 8, and md is proportional to
        // the tangent there.
        float mx = (x1 + 3.0F * (c1x + c2x) + x2) / 8.0F;
        float my = (y1 + 3.0F * (c1y + c2y) + y2) / 8.0F;
        float mdx = c2x + x2 - x1 - c1x;
        float mdy = c2y + y2 - y1 - c1y;

        MarginBox offsetStart = computeOffset(adx, ady);
        MarginBox offsetMid = computeOffset(mdx, mdy);
        MarginBox offsetEnd = computeOffset(bdx, bdy);

        float cpx1 = x1 + offsetStart.left;
        float cpy1 = y1 + offsetStart.top;
        float cpx = mx + offsetMid.left;
        float cpy = my + offsetMid.top;
        float cpx2 = x2 + offsetEnd.left;
        float cpy2 = y2 + offsetEnd.top;

        // Each edge keeps the original end tangents, with controls cp1 + ta·a and cp2 + tb·b.
        // Requiring the edge's midpoint to equal the offset midpoint gives ta·a + tb·b = (4/3)(2cp
        // − cp1 − cp2). Cramer's rule solves this, which makes scale 4/3 over the determinant of a
        // and b.
        float scale = 4.0F / (3.0F * (adx * bdy - ady * bdx));
        float vx = 2.0F * cpx - cpx1 - cpx2;
        float vy = 2.0F * cpy - cpy1 - cpy2;

        float ta = scale * (bdy * vx - bdx * vy);
        float tb = scale * (adx * vy - ady * vx);

        float d1x = cpx1 + ta * adx;
        float d1y = cpy1 + ta * ady;
        float d2x = cpx2 + tb * bdx;
        float d2y = cpy2 + tb * bdy;

        segA[0] = cpx1;
        segA[1] = cpy1;
        segA[2] = d1x;
        segA[3] = d1y;
        segA[4] = d2x;
        segA[5] = d2y;
        segA[6] = cpx2;
        segA[7] = cpy2;

        // Side B reuses scale because its tangents are the same; only the offset points differ.
        cpx1 = x1 + offsetStart.right;
        cpy1 = y1 + offsetStart.bottom;
        cpx = mx + offsetMid.right;
        cpy = my + offsetMid.bottom;
        cpx2 = x2 + offsetEnd.right;
        cpy2 = y2 + offsetEnd.bottom;

        vx = 2.0F * cpx - cpx1 - cpx2;
        vy = 2.0F * cpy - cpy1 - cpy2;
        ta = scale * (bdy * vx - bdx * vy);
        tb = scale * (adx * vy - ady * vx);

        d1x = cpx1 + ta * adx;
        d1y = cpy1 + ta * ady;
        d2x = cpx2 + tb * bdx;
        d2y = cpy2 + tb * bdy;

        segB[0] = cpx1;
        segB[1] = cpy1;
        segB[2] = d1x;
        segB[3] = d1y;
        segB[4] = d2x;
        segB[5] = d2y;
        segB[6] = cpx2;
        segB[7] = cpy2;

        return new SegmentData(SegmentType.CURVE, segA, segB);
    }

    /**
     * Both ends are offset by one box computed from the chord direction, and only the first four
     * entries of each array are written.
     */
    private void fillOffsetPoints(float startX, float startY, float endX, float endY, float[] out1, float[] out2) {
        MarginBox offset = computeOffset(endX - startX, endY - startY);
        out1[0] = startX + offset.left;
        out1[1] = startY + offset.top;
        out1[2] = endX + offset.left;
        out1[3] = endY + offset.top;

        out2[0] = startX + offset.right;
        out2[1] = startY + offset.bottom;
        out2[2] = endX + offset.right;
        out2[3] = endY + offset.bottom;
    }

    private static boolean isFinite(float value) {
        return Float.NEGATIVE_INFINITY < value && value < Float.POSITIVE_INFINITY;
    }

    /**
     * eps must be positive, and both coordinates must match within it.
     */
    private static boolean isApproximatelyEqual(float x1, float y1, float x2, float y2, float eps) {
        assert eps > 0.0F : "";
        return GeometryUtils.isApproximatelyEqual(x1, x2, eps) && GeometryUtils.isApproximatelyEqual(y1, y2, eps);
    }
}
