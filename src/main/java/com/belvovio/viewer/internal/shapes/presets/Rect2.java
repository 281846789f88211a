/*
 * Holds an axis-aligned rectangle as four edge coordinates, with value equality, copying and
 * rotation of its corners. The edges are stored exactly as given, without reordering, so left may
 * exceed right and top may exceed bottom. Width and height take absolute differences to stay
 * non-negative, and the centre is the midpoint either way.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.units.HashUtil;

public class Rect2 extends AbstractValueProvider {
    private double left;
    private double top;
    private double right;
    private double bottom;

    public Rect2() {
    }

    public double getLeft() {
        return this.left;
    }

    public double getTop() {
        return this.top;
    }

    public double getRight() {
        return this.right;
    }

    public double getBottom() {
        return this.bottom;
    }

    public Point2D2 getTopLeft() {
        return new Point2D2(this.left, this.top);
    }

    public Point2D2 getBottomRight() {
        return new Point2D2(this.right, this.bottom);
    }

    public double getWidth() {
        return MathUtils.absDouble(this.right - this.left);
    }

    public double getHeight() {
        return MathUtils.absDouble(this.bottom - this.top);
    }

    public Point2D2 getCenter() {
        return new Point2D2(this.left + (this.right - this.left) / 2.0,
                this.top + (this.bottom - this.top) / 2.0);
    }

    public Rect2(double pLeft, double pTop, double pRight, double pBottom) {
        this.left = pLeft;
        this.right = pRight;
        this.top = pTop;
        this.bottom = pBottom;
    }

    public Rect2(Point2D2 topLeft, Point2D2 bottomRight) {
        this(topLeft.getXCoord(), topLeft.getYCoord(), bottomRight.getXCoord(), bottomRight.getYCoord());
    }

    /**
     * Only the top-left and bottom-right corners are rotated about center, and the result spans
     * those two points. For example, (0,0,2,2) turned 90 degrees about (1,1) gives corners of
     * about (2,0) and (0,2), so left is 2, top 0, right 0 and bottom 2, with width and height
     * still 2.
     */
    public Rect2 rotate(Point2D2 center, double angleDegrees) {
        double angleRadians = Math.toRadians(angleDegrees);
        Rect2 rect2D = new Rect2(
                rotatePoint(getTopLeft(), center, angleRadians),
                rotatePoint(getBottomRight(), center, angleRadians)
        );
        return rect2D;
    }

    /**
     * Applies the standard 2D rotation to the point's offset from center, then adds the center
     * back.
     */
    private static Point2D2 rotatePoint(Point2D2 point, Point2D2 center, double angleRadians) {
        double dx = point.getXCoord() - center.getXCoord();
        double dy = point.getYCoord() - center.getYCoord();
        double cos = Math.cos(angleRadians);
        double sin = Math.sin(angleRadians);
        return new Point2D2(center.getXCoord() + dx * cos - dy * sin,
                center.getYCoord() + dx * sin + dy * cos);
    }

    /**
     * Overwrites all four edges of dest, which must not be null.
     */
    public void copyTo(Rect2 dest) {
        dest.left = this.left;
        dest.right = this.right;
        dest.top = this.top;
        dest.bottom = this.bottom;
    }

    public Rect2 copy() {
        Rect2 rectangle2D = new Rect2();
        copyTo(rectangle2D);
        return rectangle2D;
    }

    @Override
    public Object clone() {
        return copy();
    }


    /**
     * Same as clone(): a new Rect2 holding this rectangle's edges.
     */
    @Override
    public Object Clone() {
        return copy();
    }

    /**
     * Edges are compared with ==, so a rectangle with a NaN edge equals itself only through the
     * reference check and never equals a copy, while 0.0 and -0.0 compare equal.
     */
    private boolean equalsRect(Rect2 other) {
        return (other.left == this.left) && (other.right == this.right) && (other.top == this.top) && (other.bottom == this.bottom);
    }

    @Override
    public int hashCode() {
        return HashUtil.combine(this.left, this.right, this.top, this.bottom);
    }

    /**
     * Null and non-Rect2 arguments give false; instances of Rect2 subclasses pass the instanceof
     * check.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        if (!(obj instanceof Rect2)) {
            return false;
        }

        return equalsRect((Rect2) obj);
    }
}
