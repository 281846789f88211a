/*
 * Models one cubic Bezier curve as four points that it owns: a start point, two control points and
 * an end point. It can be built directly from four points or from three points of a quadratic
 * curve, which are raised to cubic form. To flatten the curve, it is split in half at its midpoint
 * again and again into four pieces, and each piece becomes a TriPoint. Copying, cloning and
 * equality all work point by point, and callers must go through the copy helpers so that no two
 * curves share a PointF2.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.curves;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class BezierCurve extends CloneableBase {
    /**
     * Each point field is allocated up front because the setters copy coordinates into the
     * existing object rather than replacing it. The getters hand out these live objects, so a
     * caller that mutates one changes the curve.
     */
    private PointF2 startPoint = new PointF2();
    private PointF2 controlPoint1 = new PointF2();
    private PointF2 controlPoint2 = new PointF2();
    private PointF2 endPoint = new PointF2();

    // Point two thirds of the way from f toward f2
    private static float blend(float f, float f2) {
        return (f + (f2 * 2.0f)) / 3.0f;
    }

    /**
     * Splits a copy of the curve into four cubic pieces, then reduces each piece to a three-point
     * segment. The result array has one entry per piece, in order from start to end.
     */
    private static TriPoint[] flattenCurve(BezierCurve bezierCurve) {
        GenericList<BezierCurve> genericList = new GenericList<>();
        // A depth argument of 4 yields exactly four pieces: one split into halves, then each half
        // split again.
        subdivideInto(bezierCurve.copy(), 4, genericList);
        TriPoint[] triPointArr = (TriPoint[]) ArrayUtil.toArray(ArrayUtil.newArray(TypeHelper.getType(TriPoint.class), genericList.size()));
        for (int i = 0; i < genericList.size(); i++) {
            // Each piece's segment is copied into the i-th slot of the newly created array rather
            // than stored by reference.
            toSegment(genericList.get_Item(i).copy()).copyFrom(triPointArr[i]);
        }
        return triPointArr;
    }

    /**
     * Keeps the piece's start and end points, and uses the average of its two control points as
     * the middle point. For example, controls (1,3) and (3,3) give the middle point (2,3).
     */
    private static TriPoint toSegment(BezierCurve bezierCurve) {
        TriPoint triPoint = new TriPoint();
        triPoint.copyFirstTo(bezierCurve.getStartPoint().copy());
        triPoint.copySecondTo(midpoint(bezierCurve.getControlPoint1().copy(), bezierCurve.getControlPoint2().copy()).copy());
        triPoint.copyThirdTo(bezierCurve.getEndPoint().copy());
        return triPoint;
    }

    // Splits the curve in two halves at t = 0.5
    private static BezierCurve[] subdivide(BezierCurve bezierCurve) {
        BezierCurve[] bezierCurveArr = (BezierCurve[]) ArrayUtil.toArray(ArrayUtil.newArray(TypeHelper.getType(BezierCurve.class), 2));
        // These midpoint steps follow de Casteljau's construction. For points (0,0), (0,4), (4,4),
        // (4,0) they give copy=(0,2), copy2=(2,4), copy3=(4,2), then copy4=(1,3) and copy5=(3,3),
        // and finally copy6=(2,3), which is the curve's point at t=0.5.
        PointF2 copy = midpoint(bezierCurve.getStartPoint().copy(), bezierCurve.getControlPoint1().copy()).copy();
        PointF2 copy2 = midpoint(bezierCurve.getControlPoint1().copy(), bezierCurve.getControlPoint2().copy()).copy();
        PointF2 copy3 = midpoint(bezierCurve.getControlPoint2().copy(), bezierCurve.getEndPoint().copy()).copy();
        PointF2 copy4 = midpoint(copy.copy(), copy2.copy()).copy();
        PointF2 copy5 = midpoint(copy2.copy(), copy3.copy()).copy();
        PointF2 copy6 = midpoint(copy4.copy(), copy5.copy()).copy();
        // Both halves meet at copy6. The first half keeps the original start point and the second
        // keeps the original end point, so together they trace the same path as the whole curve.
        bezierCurveArr[0] = new BezierCurve();
        bezierCurveArr[0].copyStartPointTo(bezierCurve.getStartPoint().copy());
        bezierCurveArr[0].copyControlPoint1To(copy.copy());
        bezierCurveArr[0].copyControlPoint2To(copy4.copy());
        bezierCurveArr[0].copyEndPointTo(copy6.copy());
        bezierCurveArr[1] = new BezierCurve();
        bezierCurveArr[1].copyStartPointTo(copy6.copy());
        bezierCurveArr[1].copyControlPoint1To(copy5.copy());
        bezierCurveArr[1].copyControlPoint2To(copy3.copy());
        bezierCurveArr[1].copyEndPointTo(bezierCurve.getEndPoint().copy());
        return bezierCurveArr;
    }

    /**
     * Each call splits the curve once. While i is above 2 it recurses on both halves with i/2, and
     * once i is 2 or less it appends the two halves to the list. So i=4 gives 2→2+2=4 pieces, i=8
     * gives 8, and i of 1 or 2 still gives 2.
     */
    private static void subdivideInto(BezierCurve bezierCurve, int i, GenericList<BezierCurve> genericList) {
        BezierCurve[] subdivide = subdivide(bezierCurve.copy());
        if (i > 2) {
            int i2 = i / 2;
            for (BezierCurve bezierCurve2 : subdivide) {
                subdivideInto(bezierCurve2.copy(), i2, genericList);
            }
            return;
        }
        for (BezierCurve bezierCurve3 : subdivide) {
            genericList.addItem(bezierCurve3.copy());
        }
    }

    private static PointF2 midpoint(PointF2 pointF2, PointF2 pointF22) {
        return new PointF2((pointF2.getX() + pointF22.getX()) / 2.0f, (pointF2.getY() + pointF22.getY()) / 2.0f);
    }

    /**
     * Delegates to the first argument's equals, so a null first argument throws a
     * NullPointerException, while a null second argument gives false.
     */
    public static boolean areEqual(BezierCurve bezierCurve, BezierCurve bezierCurve2) {
        return bezierCurve.equals(bezierCurve2);
    }

    public BezierCurve() {
    }

    /**
     * Treats the three points as a quadratic curve (start, control, end) and converts it to a
     * cubic. Each new control point lies two thirds of the way from an endpoint toward the shared
     * control. For example, (0,0), (3,3), (6,0) give controls (2,2) and (4,2).
     */
    public BezierCurve(PointF2 pointF2, PointF2 pointF22, PointF2 pointF23) {
        pointF2.copyTo(startPoint);
        controlPoint1 = new PointF2(blend(pointF2.getX(), pointF22.getX()), blend(pointF2.getY(), pointF22.getY()));
        controlPoint2 = new PointF2(blend(pointF23.getX(), pointF22.getX()), blend(pointF23.getY(), pointF22.getY()));
        pointF23.copyTo(endPoint);
    }

    public PointF2 getStartPoint() {
        return startPoint;
    }

    /**
     * Works as a setter despite its name: it copies the argument's coordinates into the existing
     * start point. The three methods below do the same for their own points.
     */
    public void copyStartPointTo(PointF2 pointF2) {
        pointF2.copyTo(startPoint);
    }

    public PointF2 getControlPoint1() {
        return controlPoint1;
    }

    public void copyControlPoint1To(PointF2 pointF2) {
        pointF2.copyTo(controlPoint1);
    }

    public PointF2 getControlPoint2() {
        return controlPoint2;
    }

    public void copyControlPoint2To(PointF2 pointF2) {
        pointF2.copyTo(controlPoint2);
    }

    public PointF2 getEndPoint() {
        return endPoint;
    }

    public void copyEndPointTo(PointF2 pointF2) {
        pointF2.copyTo(endPoint);
    }

    /**
     * Flattening works on a copy, and every step below copies again, so this curve's points are
     * left as they were.
     */
    public TriPoint[] flatten() {
        return flattenCurve(copy());
    }

    /**
     * Copies this curve's four points into the argument, so the data flows from this into
     * bezierCurve and not the other way round.
     */
    public void copyFrom(BezierCurve bezierCurve) {
        startPoint.copyTo(bezierCurve.startPoint);
        controlPoint1.copyTo(bezierCurve.controlPoint1);
        controlPoint2.copyTo(bezierCurve.controlPoint2);
        endPoint.copyTo(bezierCurve.endPoint);
    }

    public BezierCurve copy() {
        BezierCurve bezierCurve = new BezierCurve();
        copyFrom(bezierCurve);
        return bezierCurve;
    }

    @Override // java.lang.Object
    public Object clone() {
        return copy();
    }

    /**
     * Compares the two curves point by point with ObjectHelper.isEqual, in the order start,
     * control 1, control 2, end.
     */
    private boolean pointsEqual(BezierCurve bezierCurve) {
        return ObjectHelper.isEqual(bezierCurve.startPoint, startPoint) && ObjectHelper.isEqual(bezierCurve.controlPoint1, controlPoint1) && ObjectHelper.isEqual(bezierCurve.controlPoint2, controlPoint2) && ObjectHelper.isEqual(bezierCurve.endPoint, endPoint);
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (ObjectHelper.isSame(null, obj)) {
            return false;
        }
        if (ObjectHelper.isSame(this, obj)) {
            return true;
        }
        if (!(obj instanceof BezierCurve)) {
            return false;
        }
        return pointsEqual((BezierCurve) obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    /**
     * Overwrites the target's points with this curve's points. A target that is not a BezierCurve
     * causes a ClassCastException.
     */
    @Override
    public void CloneTo(Object o) {
        copyFrom((BezierCurve) o);
    }
}
