/*
 * Turns the per-direction offsets from getOffset into offset copies of whole segments, so a
 * subclass only has to supply getOffset. For a quadratic or cubic Bezier, it moves the end points
 * by the box for their tangent directions. It builds one curve from the min corners and one from
 * the max corners, and falls back to a straight LINE record when no usable curve results. Each
 * result carries an upper array and an opposite array laid out like the input points.
 */
package com.belvovio.viewer.internal.common.rendering.imaging.graphics.alignment;

import com.belvovio.viewer.internal.codepages.support.document.graphics.margin.BoundingBox;
import com.belvovio.viewer.internal.codepages.support.document.graphics.margin.SegmentData;
import com.belvovio.viewer.internal.codepages.support.document.graphics.margin.SegmentRecord;
import com.belvovio.viewer.internal.codepages.support.document.graphics.margin.SegmentType;
import com.belvovio.viewer.internal.common.rendering.imaging.graphics.math.FloatMath;

import java.util.List;

public abstract class BasePathAlignment implements PathAlignment {
    @Override
    public boolean isComposite() {
        // Leaf alignments have no sub-alignments, so callers must check isComposite before calling
        // getSubAlignments, which throws here.
        return false;
    }

    @Override
    public List<PathAlignment> getSubAlignments() {
        throw new UnsupportedOperationException("Not composite PathAlignment does not support CompoundAlignments");
    }

    @Override
    public boolean isMirrored() {
        return false;
    }

    @Override
    public BoundingBox getOppositeOffset(float dx, float dy) {
        // The default opposite box is the getOffset box after BoundingBox.transpose;
        // InterpolatedAlignment overrides this method and interpolates with complemented fractions
        // instead.
        final BoundingBox boundingBox = getOffset(dx, dy);
        boundingBox.transpose();
        return boundingBox;
    }

    @Override
    public SegmentRecord getOffsetQuad(float[] points, int offset) {
        // Reads three points, six floats from offset on: start, control, end.
        final float x1 = points[offset + 0], y1 = points[offset + 1];
        final float x2 = points[offset + 2], y2 = points[offset + 3];
        final float x3 = points[offset + 4], y3 = points[offset + 5];

        // ax, ay is vector from P1 to P2; bx, by is vector from P2 to P3
        final float bx = x3 - x2, by = y3 - y2;
        final float ax = x2 - x1, ay = y2 - y1;

        // b1 belongs to the start tangent and b2 to the end tangent; the min corner of each box
        // forms the upper curve and the max corner forms the opposite one.
        final BoundingBox b1 = getOffset(ax, ay);
        final BoundingBox b2 = getOffset(bx, by);

        final float[] quadPoints = new float[6];
        final float[] oppositePoints = new float[6];

        // upper quad
        quadPoints[0] = x1 + b1.minX;
        quadPoints[1] = y1 + b1.minY;
        quadPoints[4] = x3 + b2.minX;
        quadPoints[5] = y3 + b2.minY;

        // opposite quad
        oppositePoints[0] = x1 + b1.maxX;
        oppositePoints[1] = y1 + b1.maxY;
        oppositePoints[4] = x3 + b2.maxX;
        oppositePoints[5] = y3 + b2.maxY;

        // trying to create quad curve from upper quad
        FloatMath.lineIntersection(quadPoints[0], quadPoints[1], quadPoints[0] + ax, quadPoints[1] + ay, quadPoints[4], quadPoints[5], quadPoints[4] - bx, quadPoints[5] - by, quadPoints, 2);

        // if upper quad is finite
        if (isFinite(quadPoints[2]) && isFinite(quadPoints[3])) {
            oppositePoints[2] = 2 * x2 - quadPoints[2];
            oppositePoints[3] = 2 * y2 - quadPoints[3];
            return new SegmentRecord(SegmentType.QUAD, quadPoints, oppositePoints);
        }

        // trying to create quad curve from oppositePoints
        FloatMath.lineIntersection(oppositePoints[0], oppositePoints[1], oppositePoints[0] + ax, oppositePoints[1] + ay, oppositePoints[4], oppositePoints[5], oppositePoints[4] - bx, oppositePoints[5] - by, oppositePoints, 2);

        // if opposite quad is finite
        if (isFinite(oppositePoints[2]) && isFinite(oppositePoints[3])) {
            quadPoints[2] = 2 * x2 - oppositePoints[2];
            quadPoints[3] = 2 * y2 - oppositePoints[3];
            return new SegmentRecord(SegmentType.QUAD, quadPoints, oppositePoints);
        }

        // fallback. Convert to line
        setLineOffsets(x1, y1, x3, y3, quadPoints, oppositePoints);
        return new SegmentRecord(SegmentType.LINE, quadPoints, oppositePoints);
    }

    @Override
    public SegmentData getOffsetCubic(float[] points, int offset) {
        final float x1 = points[offset + 0], y1 = points[offset + 1];
        final float x2 = points[offset + 2], y2 = points[offset + 3];
        final float x3 = points[offset + 4], y3 = points[offset + 5];
        final float x4 = points[offset + 6], y4 = points[offset + 7];

        // bx, by is vector from P3 to P4; ax, ay is vector from P1 to P2;
        float bx = x4 - x3, by = y4 - y3;
        float ax = x2 - x1, ay = y2 - y1;

        final float[] upper = new float[8];
        final float[] opposite = new float[8];

        // The tolerance grows with the size of the coordinate, so a handle counts as collapsed
        // when its end lies within a few float steps of its start.
        final float epsilon = 6 * Math.ulp(y2);

        boolean lineLike1 = isNear(x1, y1, x2, y2, epsilon);
        boolean lineLike2 = isNear(x3, y3, x4, y4, 6 * Math.ulp(y4));
        // With both handles collapsed the cubic is a straight segment, so it is offset as a line
        // from P1 to P4.
        if (lineLike1 && lineLike2) {
            setLineOffsets(x1, y1, x4, y4, upper, opposite);
            return new SegmentData(SegmentType.LINE, upper, opposite);
        }

        // A single collapsed handle gives no tangent, so the direction to the next distinct
        // control point stands in: P1->P3 at the start or P2->P4 at the end.
        if (lineLike1) {
            ax = x3 - x1;
            ay = y3 - y1;
        } else if (lineLike2) {
            bx = x4 - x2;
            by = y4 - y2;
        }


        // (a.b)^2 equals |a|^2 |b|^2 when the end tangents are parallel or opposite, and such
        // curves are offset as a line. Example: a (1,0) and b (2,0) give 4 against 1*4. Parallel
        // tangents therefore take this branch before qc divides by their cross product.
        float ab = ax * bx + ay * by;

        float abS = ab * ab;
        float aa = ax * ax + ay * ay;
        float bb = bx * bx + by * by;

        if (FloatMath.isClose(abS, aa * bb, 4 * Math.ulp(abS))) {
            setLineOffsets(x1, y1, x4, y4, upper, opposite);
            return new SegmentData(SegmentType.LINE, upper, opposite);
        }

        // Q is the point of the curve at t = 0.5
        float x = (x1 + 3 * (x2 + x3) + x4) / 8;
        float y = (y1 + 3 * (y2 + y3) + y4) / 8;

        // dx, dy is the tangent direction at Q
        float dx = x3 + x4 - x1 - x2;
        float dy = y3 + y4 - y1 - y2;

        // find offsets from vectors (P1->P2), (P3->P4) and the tangent at Q
        BoundingBox b1 = getOffset(ax, ay);
        BoundingBox b2 = getOffset(dx, dy);
        BoundingBox b3 = getOffset(bx, by);

        // Apply offsets to the P1, P4, Q points
        float u1x = x1 + b1.minX;
        float u1y = y1 + b1.minY;
        float u2x = x + b2.minX;
        float u2y = y + b2.minY;
        float u3x = x4 + b3.minX;
        float u3y = y4 + b3.minY;

        // (P1->P2) and (P3->P4) is tangent to U1, U3 points
        float qc = 4.0f / (3.0f * (ax * by - ay * bx));
        float quc = 2.0f * u2x - u1x - u3x;
        float qvc = 2.0f * u2y - u1y - u3y;
        float qt1 = qc * (by * quc - bx * qvc);
        float qt2 = qc * (ax * qvc - ay * quc);

        float u2cx = u1x + qt1 * ax;
        float u2cy = u1y + qt1 * ay;
        float u3cx = u3x + qt2 * bx;
        float u3cy = u3y + qt2 * by;

        upper[0] = u1x;
        upper[1] = u1y;
        upper[2] = u2cx;
        upper[3] = u2cy;
        upper[4] = u3cx;
        upper[5] = u3cy;
        upper[6] = u3x;
        upper[7] = u3y;

        float d1x = x1 + b1.maxX;
        float d1y = y1 + b1.maxY;
        float d2x = x + b2.maxX;
        float d2y = y + b2.maxY;
        float d3x = x4 + b3.maxX;
        float d3y = y4 + b3.maxY;

        // The opposite curve reuses qc and the same tangent directions, with the max-corner points
        // in place of the min corners.
        float duc = 2.0f * d2x - d1x - d3x;
        float dvc = 2.0f * d2y - d1y - d3y;
        float dt1 = qc * (by * duc - bx * dvc);
        float dt2 = qc * (ax * dvc - ay * duc);

        float d2cx = d1x + dt1 * ax;
        float d2cy = d1y + dt1 * ay;
        float d3cx = d3x + dt2 * bx;
        float d3cy = d3y + dt2 * by;

        opposite[0] = d1x;
        opposite[1] = d1y;
        opposite[2] = d2cx;
        opposite[3] = d2cy;
        opposite[4] = d3cx;
        opposite[5] = d3cy;
        opposite[6] = d3x;
        opposite[7] = d3y;

        return new SegmentData(SegmentType.CURVE, upper, opposite);
    }

    private static boolean isNear(float x1, float y1, float x2, float y2, float epsilon) {
        assert epsilon > 0 : "";
        return FloatMath.isClose(x1, x2, epsilon) && FloatMath.isClose(y1, y2, epsilon);
    }


    private void setLineOffsets(float x1, float y1, float x2, float y2, float[] upper, float[] opposite) {
        // Both ends share the offset for the chord direction, so the result is a parallel line;
        // only indices 0 to 3 of each array are written.
        final BoundingBox boundingBox = getOffset(x2 - x1, y2 - y1);
        upper[0] = x1 + boundingBox.minX;
        upper[1] = y1 + boundingBox.minY;
        upper[2] = x2 + boundingBox.minX;
        upper[3] = y2 + boundingBox.minY;
        opposite[0] = x1 + boundingBox.maxX;
        opposite[1] = y1 + boundingBox.maxY;
        opposite[2] = x2 + boundingBox.maxX;
        opposite[3] = y2 + boundingBox.maxY;
    }

    private static boolean isFinite(float f) {
        return Float.NEGATIVE_INFINITY < f && f < Float.POSITIVE_INFINITY;
    }
}
