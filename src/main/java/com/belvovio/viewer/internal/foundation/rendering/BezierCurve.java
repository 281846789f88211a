/*
 * Models a cubic Bézier curve through four points and splits it into simpler pieces. The
 * three-point constructors take a quadratic curve and raise it to an equivalent cubic.
 * toPathSegments halves the curve twice with de Casteljau subdivision, which gives four
 * sub-curves. It then collapses each sub-curve to a start, middle and end triple. Every step works
 * on copies, so the curve being split is never changed.
 */
package com.belvovio.viewer.internal.foundation.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.common.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

public class BezierCurve extends CloneableBase {
    /**
     * The getters return these point objects themselves, while the setters copy values into them;
     * a caller who mutates a returned point therefore changes the curve.
     */
    private PointF2 start = new PointF2();
    private PointF2 control1 = new PointF2();
    private PointF2 control2 = new PointF2();
    private PointF2 end = new PointF2();

    public BezierCurve() {
    }

    /**
     * Raises the quadratic curve p1, p2, p3 to a cubic: each control point lies two thirds of the
     * way from an endpoint to p2. For example, p1 (0,0), p2 (3,3) and p3 (6,0) give control1 (2,2)
     * and control2 (4,2).
     */
    public BezierCurve(PointF2 p1, PointF2 p2, PointF2 p3) {
        p1.copyTo(this.start);
        this.control1 = new PointF2(blendControl(p1.getX(), p2.getX()), blendControl(p1.getY(), p2.getY()));
        this.control2 = new PointF2(blendControl(p3.getX(), p2.getX()), blendControl(p3.getY(), p2.getY()));
        p3.copyTo(this.end);
    }

    public BezierCurve(Point2D.Float p1, Point2D.Float p2, Point2D.Float p3) {
        this(PointF2.fromPoint2D(p1), PointF2.fromPoint2D(p2), PointF2.fromPoint2D(p3));
    }

    /**
     * Weights the endpoint p by 1/3 and the quadratic control p0 by 2/3, so 0 and 3 give 2.
     */
    private static float blendControl(float p, float p0) {
        return (p + 2.0f * p0) / 3.0f;
    }

    public PointF2 getStart() {
        return this.start;
    }

    public void setStart(PointF2 value) {
        value.copyTo(this.start);
    }

    public PointF2 getControl1() {
        return this.control1;
    }

    public void setControl1(PointF2 value) {
        value.copyTo(this.control1);
    }

    public PointF2 getControl2() {
        return this.control2;
    }

    public void setControl2(PointF2 value) {
        value.copyTo(this.control2);
    }

    public PointF2 getEnd() {
        return this.end;
    }

    public void setEnd(PointF2 value) {
        value.copyTo(this.end);
    }

    /**
     * Always yields four segments, because splitIntoSegments asks collectLeaves for depth 4.
     */
    public TriplePoint[] toPathSegments() {
        return splitIntoSegments(copy());
    }

    private static TriplePoint[] splitIntoSegments(BezierCurve curve) {
        List<BezierCurve> curves = new ArrayList<BezierCurve>();
        // With depth 4, the first split makes two halves, depth drops to 2, and each half splits
        // once more without recursing, giving four leaves in order from start to end.
        collectLeaves(curve.copy(), 4, curves);
        TriplePoint[] segments = new TriplePoint[curves.size()];
        for (int i = 0; i < curves.size(); i++) {
            segments[i] = toSegment(curves.get(i).copy());
        }
        return segments;
    }

    /**
     * Replaces the two control points with their midpoint, so the cubic leaf becomes a start,
     * middle and end triple.
     */
    private static TriplePoint toSegment(BezierCurve curve) {
        TriplePoint segment = new TriplePoint();
        segment.copyFirstTo(curve.getStart().copy());
        segment.copySecondTo(midpoint(curve.getControl1().copy(), curve.getControl2().copy()).copy());
        segment.copyThirdTo(curve.getEnd().copy());
        return segment;
    }

    /**
     * Depth controls how far the recursion goes: above 2 it is halved and both halves recurse; at
     * 2 or below the two halves are added as leaves. Any depth therefore produces at least two
     * leaves.
     */
    private static void collectLeaves(BezierCurve curve, int subdivisionDepth, List<BezierCurve> leaves) {
        BezierCurve[] curves = subdivide(curve.copy());
        if (subdivisionDepth > 2) {
            subdivisionDepth /= 2;
            for (BezierCurve curve1 : curves) {
                collectLeaves(curve1.copy(), subdivisionDepth, leaves);
            }
        } else {
            for (BezierCurve curve1 : curves) {
                leaves.add(curve1.copy());
            }
        }
    }

    /**
     * Splits the curve at t = 0.5 by repeated midpoints. For start (0,0), control1 (0,4), control2
     * (4,4) and end (4,0), the first midpoints are (0,2), (2,4) and (4,2), then (1,3) and (3,3),
     * and the split point is (2,3), which both halves share.
     */
    private static BezierCurve[] subdivide(BezierCurve curve) {
        BezierCurve[] curves = new BezierCurve[2];
        PointF2 p0p1 = midpoint(curve.getStart().copy(), curve.getControl1().copy()).copy();
        PointF2 p1p2 = midpoint(curve.getControl1().copy(), curve.getControl2().copy()).copy();
        PointF2 p2p3 = midpoint(curve.getControl2().copy(), curve.getEnd().copy()).copy();
        PointF2 p0p1p2 = midpoint(p0p1.copy(), p1p2.copy()).copy();
        PointF2 p1p2p3 = midpoint(p1p2.copy(), p2p3.copy()).copy();
        PointF2 midpoint = midpoint(p0p1p2.copy(), p1p2p3.copy()).copy();

        curves[0] = new BezierCurve();
        curves[0].setStart(curve.getStart().copy());
        curves[0].setControl1(p0p1.copy());
        curves[0].setControl2(p0p1p2.copy());
        curves[0].setEnd(midpoint.copy());

        curves[1] = new BezierCurve();
        curves[1].setStart(midpoint.copy());
        curves[1].setControl1(p1p2p3.copy());
        curves[1].setControl2(p2p3.copy());
        curves[1].setEnd(curve.getEnd().copy());

        return curves;
    }

    private static PointF2 midpoint(PointF2 first, PointF2 second) {
        return new PointF2(
                (first.getX() + second.getX()) / 2f,
                (first.getY() + second.getY()) / 2f);
    }

    /**
     * Copies values into the target's existing point objects, so the target must be non-null and
     * keeps its own instances.
     */
    public void copyTo(BezierCurve curve) {
        this.start.copyTo(curve.start);
        this.control1.copyTo(curve.control1);
        this.control2.copyTo(curve.control2);
        this.end.copyTo(curve.end);
    }

    public BezierCurve copy() {
        BezierCurve dest = new BezierCurve();
        copyTo(dest);
        return dest;
    }


    /**
     * Clones the object
     *
     * @return A deep copy of the object.
     */
    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Two curves are equal only if all four points match under ObjectHelper.valueEquals.
     */
    private boolean equalsCurve(BezierCurve value) {
        return ObjectHelper.valueEquals(value.start, this.start) && ObjectHelper.valueEquals(value.control1, this.control1) && ObjectHelper.valueEquals(value.control2, this.control2) && ObjectHelper.valueEquals(value.end, this.end);
    }

    /**
     * <p>Tests whether this curve is equivalent to the specified object.</p>
     *
     * @param obj The object to compare to this instance.
     * @return <b>true</b> if the current instance is equal to the specified object; otherwise, <b>false</b>.
     */
    @Override
    public boolean equals(Object obj) {
        assert obj != null;
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof BezierCurve)) {
            return false;
        }
        return equalsCurve((BezierCurve) obj);
    }

    /**
     * curve1 must be non-null because equals is called on it; a null curve2 is passed through to
     * equals.
     */
    public static boolean areEqual(BezierCurve curve1, BezierCurve curve2) {
        return (curve1).equals(curve2);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    /**
     * Any argument that is not a BezierCurve fails the cast with a ClassCastException.
     */
    @Override
    public void CloneTo(Object another) {
        copyTo((BezierCurve) another);
    }
}
