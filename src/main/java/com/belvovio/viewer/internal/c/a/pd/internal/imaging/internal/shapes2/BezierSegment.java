/*
 * Holds one cubic Bezier segment as four points and approximates it by shorter pieces. flatten
 * splits the curve in half with de Casteljau's construction and repeats until there are four
 * pieces of equal parameter length, then turns each piece into a ShapeState with a start point, an
 * end point and the midpoint of its two controls. The start and end fields are final objects that
 * the copy methods overwrite in place, and the getters return the stored objects themselves, so
 * changing a returned point changes the segment. equals and hashCode use all four points, and
 * Clone and CloneTo go through duplicate and copyFrom.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

public class BezierSegment extends CloneableBase {
    private final FloatPoint startPoint = new FloatPoint();
    private FloatPoint control1 = new FloatPoint();
    private FloatPoint control2 = new FloatPoint();
    private final FloatPoint endPoint = new FloatPoint();

    public BezierSegment() {
    }

    /**
     * Raises a quadratic curve with control point midPoint to a cubic: each cubic control lies two
     * thirds of the way from its end point towards midPoint. Example: start (0,0), mid (3,3) and
     * end (6,0) give controls (2,2) and (4,2).
     */
    public BezierSegment(FloatPoint startPoint, FloatPoint midPoint, FloatPoint endPoint) {
        // Writes the argument's values into the stored start point, the same direction
        // copyStartPointTo uses.
        startPoint.copyTo(this.startPoint);
        control1 = new FloatPoint(
                blendOneThird(startPoint.getX(), midPoint.getX()),
                blendOneThird(startPoint.getY(), midPoint.getY()));
        control2 = new FloatPoint(
                blendOneThird(endPoint.getX(), midPoint.getX()),
                blendOneThird(endPoint.getY(), midPoint.getY()));
        endPoint.copyTo(this.endPoint);
    }

    private static float blendOneThird(float left, float right) {
        return (left + 2 * right) / 3;
    }

    public FloatPoint getStartPoint() {
        return startPoint;
    }

    /**
     * The argument is the source: its values are written into the stored start point, and the
     * control and end setters below work the same way.
     */
    public void copyStartPointTo(FloatPoint point) {
        point.copyTo(startPoint);
    }

    public FloatPoint getControl1() {
        return control1;
    }

    public void copyControl1To(FloatPoint point) {
        point.copyTo(control1);
    }

    public FloatPoint getControl2() {
        return control2;
    }

    public void copyControl2To(FloatPoint point) {
        point.copyTo(control2);
    }

    public FloatPoint getEndPoint() {
        return endPoint;
    }

    public void copyEndPointTo(FloatPoint point) {
        point.copyTo(endPoint);
    }

    /**
     * Always yields four pieces, because flattenSegments starts subdivide with 4.
     */
    public ShapeState[] flatten() {
        return flattenSegments(this);
    }

    private static ShapeState[] flattenSegments(BezierSegment segment) {
        ItemList<BezierSegment> segments = new ItemList<BezierSegment>();
        // With 4, the curve is split once, each half is split once more with 2, and the result is
        // four quarter segments ordered from start to end.
        subdivide(segment, 4, segments);

        int length = segments.size();
        ShapeState[] shapeStates = new ShapeState[length];

        for (int index = 0; index < length; index++) {
            shapeStates[index] = toCurveSegment(segments.get_Item(index));
        }

        return shapeStates;
    }

    private static ShapeState toCurveSegment(BezierSegment segment) {
        ShapeState curveSegment = new ShapeState();

        curveSegment.setStartPoint(segment.startPoint);
        // The two cubic controls are reduced to their average, so each piece becomes a
        // start-mid-end triple.
        curveSegment.setMidPoint(midpoint(segment.control1, segment.control2));
        curveSegment.setEndPoint(segment.endPoint);

        return curveSegment;
    }

    private static void subdivide(BezierSegment segment, int subdivision, ItemList<BezierSegment> segments) {
        BezierSegment[] subSegments = splitInHalf(segment);
        // Above 2, the count is halved and each half is split again; at 2 or less, both halves are
        // kept. So 8 yields eight pieces, and 2 or less yields two.
        if (subdivision > 2) {
            int nextSub = subdivision / 2;
            for (BezierSegment subSegment: subSegments) {
                subdivide(subSegment, nextSub, segments);
            }
        } else {
            for (BezierSegment subSegment: subSegments) {
                segments.addItem(subSegment);
            }
        }
    }

    private static BezierSegment[] splitInHalf(BezierSegment segment) {
        BezierSegment[] segments = new BezierSegment[2];

        // De Casteljau at t = 0.5: averaging neighbouring points three times gives mid6, the curve
        // point at half the parameter, with mid1 and mid4 as the first half's controls and mid5
        // and mid3 as the second half's.
        FloatPoint mid1 = midpoint(segment.startPoint, segment.control1);
        FloatPoint mid2 = midpoint(segment.control1, segment.control2);
        FloatPoint mid3 = midpoint(segment.control2, segment.endPoint);
        FloatPoint mid4 = midpoint(mid1, mid2);
        FloatPoint mid5 = midpoint(mid2, mid3);
        FloatPoint mid6 = midpoint(mid4, mid5);

        segments[0] = new BezierSegment();
        segments[0].copyStartPointTo(segment.startPoint);
        segments[0].copyControl1To(mid1);
        segments[0].copyControl2To(mid4);
        segments[0].copyEndPointTo(mid6);

        segments[1] = new BezierSegment();
        segments[1].copyStartPointTo(mid6);
        segments[1].copyControl1To(mid5);
        segments[1].copyControl2To(mid3);
        segments[1].copyEndPointTo(segment.endPoint);

        return segments;
    }

    private static FloatPoint midpoint(FloatPoint left, FloatPoint right) {
        return new FloatPoint((left.getX() + right.getX()) / 2, (left.getY() + right.getY()) / 2);
    }

    /**
     * The argument is the destination: this segment's four points are written into target's point
     * objects, which is how duplicate fills its new instance.
     */
    public void copyFrom(BezierSegment target) {
        startPoint.copyTo(target.startPoint);
        control1.copyTo(target.control1);
        control2.copyTo(target.control2);
        endPoint.copyTo(target.endPoint);
    }

    public BezierSegment duplicate() {
        BezierSegment segment = new BezierSegment();
        copyFrom(segment);
        return segment;
    }

    private boolean pointsEqual(BezierSegment segment) {
        return ObjectUtils.areEqual(segment.startPoint, startPoint)
                && ObjectUtils.areEqual(segment.control1, control1)
                && ObjectUtils.areEqual(segment.control2, control2)
                && ObjectUtils.areEqual(segment.endPoint, endPoint);
    }

    @Override
    public boolean equals(Object obj) {
        // Null is never equal.
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof BezierSegment)) {
            return false;
        }
        return pointsEqual((BezierSegment) obj);
    }

    @Override
    public int hashCode() {
        // Bitwise OR of the four point hashes, so equal segments, which have equal points, get
        // equal hashes.
        return control1.hashCode() | control2.hashCode() | endPoint.hashCode() | startPoint.hashCode();
    }

    public static boolean areEqual(BezierSegment left, BezierSegment right) {
        // left must not be null, or the call throws NullPointerException; a null right gives
        // false.
        return left.equals(right);
    }

    @Override
    public Object Clone() {
        return this.duplicate();
    }

    @Override
    public void CloneTo(Object target) {
        // target must be a BezierSegment, or the cast throws ClassCastException, and its points
        // are overwritten with this segment's.
        this.copyFrom((BezierSegment) target);
    }
}
