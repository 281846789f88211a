/*
 * Stores a cubic Bezier curve as four mutable points and breaks it into short pieces. flatten
 * works on a copy: subdivide halves it recursively with splitCurve, and toSegment turns each final
 * piece into a CurveSegment. The getters return the stored point objects themselves. The copyPnTo
 * setters and copy write point values instead, so internal calls pass copies to keep curves from
 * sharing points.
 */
package com.belvovio.viewer.internal.c.a.s.c.bezier;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;

/**
 * Represents a cubic bezier curve.
 */
public class BezierCurve extends AbstractValueProvider {

    /**
     * p0 and p3 are the end points and p1 and p2 the control points; the copyPnTo setters write
     * into these objects rather than replacing them.
     */
    private FloatPoint p0 = new FloatPoint();
    private FloatPoint p1 = new FloatPoint();
    private FloatPoint p2 = new FloatPoint();
    private FloatPoint p3 = new FloatPoint();

    public BezierCurve() {
    }

    /**
     * Initializes a new instance of {@code BezierCurve} from the specified quadratic bezier curve.
     */
    public BezierCurve(FloatPoint startPoint, final FloatPoint controlPoint, final FloatPoint endPoint) {
        // Degree elevation puts each cubic control point two thirds of the way from an end point
        // toward the quadratic control point; for start (0,0), control (3,3), end (6,0) this gives
        // p1 (2,2) and p2 (4,2).
        startPoint.copyTo(p0);
        p1 = new FloatPoint(
                ((startPoint.getX()) + (2 * controlPoint.getX())) / 3,
                ((startPoint.getY()) + (2 * controlPoint.getY())) / 3);
        p2 = new FloatPoint(
                ((endPoint.getX()) + (2 * controlPoint.getX())) / 3,
                ((endPoint.getY()) + (2 * controlPoint.getY())) / 3);
        endPoint.copyTo(p3);
    }

    /**
     * Gets the start point of this bezier curve.
     */
    public final FloatPoint getP0() {
        // Returns the stored point, not a copy, so changing the returned object changes this
        // curve.
        return p0;
    }

    /**
     * Sets the start point of this bezier curve by copying {@code p0Value}.
     */
    public final void copyP0To(FloatPoint p0Value) {
        p0Value.copyTo(p0);
    }

    /**
     * Gets the first control point of this bezier curve.
     */
    public final FloatPoint getP1() {
        return p1;
    }

    /**
     * Sets the first control point of this bezier curve by copying {@code p1Value}.
     */
    public final void copyP1To(FloatPoint p1Value) {
        p1Value.copyTo(p1);
    }

    /**
     * Gets the second control point of this bezier curve.
     */
    public final FloatPoint getP2() {
        return p2;
    }

    /**
     * Sets the second control point of this bezier curve by copying {@code p2Value}.
     */
    public final void copyP2To(FloatPoint p2Value) {
        p2Value.copyTo(p2);
    }

    /**
     * Gets the end point of this bezier curve.
     */
	public final FloatPoint getP3() {
		return p3;
	}

    /**
     * Sets the end point of this bezier curve by copying {@code p3Value}.
     */
    public final void copyP3To(FloatPoint p3Value) {
        p3Value.copyTo(p3);
    }

    public final CurveSegment[] flatten() {
        // Works on a copy so that subdivision never alters this curve's points.
        return flattenCurve(copy());
    }

    private static CurveSegment[] flattenCurve(BezierCurve curve) {
        ItemList<BezierCurve> curves = new ItemList<BezierCurve>();
        // Level 4 yields four pieces: one split here, then one more split of each half at level 2,
        // which stops recursing because 2 is not greater than 2.
        subdivide(curve.copy(), 4, curves);

        CurveSegment[] list = (CurveSegment[]) SystemArray.createView(SystemArray.createArray(TypeUtil.typeOf(CurveSegment.class), curves.size()));

        for (int i = 0; i < curves.size(); i++) {
            // Each piece is reduced by toSegment and passed to assign with the array element at
            // the same index, so the pieces keep their order from p0 to p3.
            toSegment(curves.get_Item(i).copy()).assign(list[i]);
        }

        return list;
    }

    /**
     * Every call splits once, and levels above 2 recurse with half the level; level 2 or less
     * gives 2 curves, level 4 gives 4 and level 8 gives 8.
     */
    private static void subdivide(BezierCurve curve, int level, ItemList<BezierCurve> list) {
        BezierCurve[] splittedCurves = splitCurve(curve.copy());
        if (level > 2) {
            final int newLevel = level / 2;
            for (BezierCurve splittedCurve : splittedCurves) {
                subdivide(splittedCurve.copy(), newLevel, list);
            }
        } else {
            for (BezierCurve splittedCurve : splittedCurves) {
                list.addItem(splittedCurve.copy());
            }
        }
    }

    /**
     * Reduces the cubic piece to three points, passed to the segment in this order: its start, the
     * midpoint of its two control points, and its end.
     */
    private static CurveSegment toSegment(BezierCurve curve) {
        CurveSegment segment = new CurveSegment();
        segment.getStart(curve.getP0().copy());
        segment.getControl1Into(midpoint(curve.getP1().copy(), curve.getP2().copy()).copy());
        segment.getControl2Into(curve.getP3().copy());
        return segment;
    }

    /**
     * Splits at t = 0.5 by repeated midpoints; for (0,0),(0,4),(4,4),(4,0) this gives p01 (0,2),
     * p12 (2,4), p23 (4,2), p012 (1,3), p123 (3,3) and p0123 (2,3), and both halves share p0123.
     */
    private static BezierCurve[] splitCurve(BezierCurve curve) {
        BezierCurve[] bezierCurves = (BezierCurve[]) SystemArray.createView(SystemArray.createArray(TypeUtil.typeOf(BezierCurve.class), 2));

        final FloatPoint p01 = midpoint(curve.getP0().copy(), curve.getP1().copy()).copy();
        final FloatPoint p12 = midpoint(curve.getP1().copy(), curve.getP2().copy()).copy();
        final FloatPoint p23 = midpoint(curve.getP2().copy(), curve.getP3().copy()).copy();
        final FloatPoint p012 = midpoint(p01.copy(), p12.copy()).copy();
        final FloatPoint p123 = midpoint(p12.copy(), p23.copy()).copy();
        final FloatPoint p0123 = midpoint(p012.copy(), p123.copy()).copy();

        bezierCurves[0] = new BezierCurve();
        bezierCurves[0].copyP0To(curve.getP0().copy());
        bezierCurves[0].copyP1To(p01.copy());
        bezierCurves[0].copyP2To(p012.copy());
        bezierCurves[0].copyP3To(p0123.copy());

        bezierCurves[1] = new BezierCurve();
        bezierCurves[1].copyP0To(p0123.copy());
        bezierCurves[1].copyP1To(p123.copy());
        bezierCurves[1].copyP2To(p23.copy());
        bezierCurves[1].copyP3To(curve.getP3().copy());

        return bezierCurves;
    }

    private static FloatPoint midpoint(FloatPoint start, FloatPoint end) {
        return new FloatPoint((start.getX() + end.getX()) / 2, (start.getY() + end.getY()) / 2);
    }

    /**
     * Writes this curve's four point values into the existing point objects of curve, which is the
     * target of the copy.
     */
    public void copyFrom(BezierCurve curve) {
        p0.copyTo(curve.p0);
        p1.copyTo(curve.p1);
        p2.copyTo(curve.p2);
        p3.copyTo(curve.p3);
    }

    public BezierCurve copy() {
        // The new curve receives this curve's values in its own point objects, so the copy shares
        // no points with this one.
        BezierCurve curve = new BezierCurve();
        copyFrom(curve);
        return curve;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean samePoints(BezierCurve curve) {
        return ObjectUtils.equalsValue(curve.p0, p0)
                && ObjectUtils.equalsValue(curve.p1, p1)
                && ObjectUtils.equalsValue(curve.p2, p2)
                && ObjectUtils.equalsValue(curve.p3, p3);
    }

    /**
     * Two curves are equal when all four points are equal by value, as checked in samePoints.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof BezierCurve)) {
            return false;
        }

        return samePoints((BezierCurve) obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }
}
