/*
 * Holds a box as two mutable PointF2 values and gives it value-style copying, comparison and
 * hashing. Copies go through assign, which writes this box's points into another box's existing
 * point objects; copy, clone and Clone all build a new box and fill it this way.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.units.HashUtil;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

class BoundingBox extends AbstractValueProvider {
    public PointF2 startPoint = new PointF2();
    public PointF2 endPoint = new PointF2();

    public BoundingBox() {
    }

    /**
     * Copies the arguments' coordinates into the freshly created field points, so later changes to
     * the caller's points do not reach this box.
     */
    public BoundingBox(PointF2 startPoint, PointF2 endPoint) {
        startPoint.copyTo(this.startPoint);
        endPoint.copyTo(this.endPoint);
    }

    /**
     * Replaces both field-initialized points with new ones built from the coordinates.
     */
    public BoundingBox(float startX, float startY, float endX, float endY) {
        startPoint = new PointF2(startX, startY);
        endPoint = new PointF2(endX, endY);
    }

    public final PointF2 getRect() {
        return PointF2.span(startPoint, endPoint);
    }

    /**
     * Reads fields of both arguments directly, so neither may be null.
     */
    public static boolean areEqual(BoundingBox u1, BoundingBox u2) {
        return PointF2.pointsEqual(u1.startPoint, u2.startPoint) && PointF2.pointsEqual(u1.endPoint, u2.endPoint);
    }

    public static boolean areDifferent(BoundingBox u1, BoundingBox u2) {
        return !areEqual(u1, u2);
    }

    /**
     * The result starts at PointF2.min of the two start points; its end point is
     * PointF2.sizeOf(p1, p0), where p1 is PointF2.max of the two boxes' PointF2.span values.
     */
    public static BoundingBox intersect(BoundingBox u1, BoundingBox u2) {
        PointF2 p0 = PointF2.min(u1.startPoint.copy(), u2.startPoint.copy()).copy();
        PointF2 p1 = PointF2.max(
                PointF2.span(u1.startPoint, u1.endPoint).copy(),
                PointF2.span(u2.startPoint, u2.endPoint).copy()).copy();
        return new BoundingBox(p0.copy(), PointF2.sizeOf(p1, p0).copy());
    }

    /**
     * Writes into the target's existing point objects rather than replacing them, so references a
     * caller holds to those points see the new values.
     */
    public void assign(BoundingBox target) {
        startPoint.copyTo(target.startPoint);
        endPoint.copyTo(target.endPoint);
    }

    public BoundingBox copy() {
        BoundingBox u = new BoundingBox();
        assign(u);
        return u;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean sameAs(BoundingBox other) {
        return ObjectUtils.equalsValue(other.startPoint, startPoint) &&
                ObjectUtils.equalsValue(other.endPoint, endPoint);
    }

    @Override
    public int hashCode() {
        return HashUtil.combine(startPoint, endPoint);
    }

    @Override
    public boolean equals(Object obj) {
        // Null and identity are settled first, any non-BoundingBox is unequal, and only then are
        // both points compared with equalsValue.
        if (ObjectUtils.referenceEquals(null, obj)) return false;
        if (ObjectUtils.referenceEquals(this, obj)) return true;

        if (!(obj instanceof BoundingBox)) return false;
        return sameAs((BoundingBox) obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }
}
