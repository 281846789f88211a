/*
 * Mutable float rectangle that stores x, y, width and height in one Rectangle2D.Float and derives
 * left, top, right and bottom from them. Static factories build it from edge coordinates or from
 * an IntRectangle, and constructors build it from a point and a size or from any RectangularShape.
 * The point test treats the right and bottom edges as outside, while containsRect counts them as
 * inside. copy, clone and Clone each build a fresh instance through copyTo, and equals compares
 * the four values with exact float equality.
 */
package com.belvovio.viewer.internal.c.a.e.a.graphics;

import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.SingleHelper;
import com.belvovio.viewer.internal.array.CloneableBase;

import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;

public class FloatRectangle extends CloneableBase {
    /**
     * Backing storage for all four values. getBounds hands out this same object, so changes made
     * through it show up in this rectangle.
     */
    private Rectangle2D.Float bounds = new Rectangle2D.Float();

    /**
     * Shared instance with all four values at zero. Its setters are public, so anything written to
     * it is seen by every later reader of this field.
     */
    public static FloatRectangle empty = new FloatRectangle();

    public FloatRectangle() {
    }

    Rectangle2D.Float getBounds() {
        return bounds;
    }

    /**
     * Converts edges to a size by subtraction, e.g. (2, 3, 10, 8) gives x=2, y=3, width=8,
     * height=5. A right edge smaller than the left one gives a negative width.
     */
    public static FloatRectangle fromLTRB(float leftArg, float topArg, float rightArg, float bottomArg) {
        return new FloatRectangle(leftArg, topArg, rightArg - leftArg, bottomArg - topArg);
    }

    /**
     * Each int is widened to float, so values above 2^24 in magnitude can lose precision.
     */
    public static FloatRectangle fromIntRectangle(IntRectangle rect) {
        return new FloatRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public FloatRectangle(FloatPoint point, FloatSize size) {
        bounds = new Rectangle2D.Float(point.getX(), point.getY(), size.getWidth(), size.getHeight());
    }

    public FloatRectangle(float x, float y, float width, float height) {
        bounds = new Rectangle2D.Float(x, y, width, height);
    }

    /**
     * Reads the shape's double values and narrows each one to float.
     */
    public FloatRectangle(RectangularShape shape) {
        bounds = new Rectangle2D.Float(
                (float) shape.getX(),
                (float) shape.getY(),
                (float) shape.getWidth(),
                (float) shape.getHeight()
        );
    }

    public float getBottom() {
        return getY() + getHeight();
    }

    public float getHeight() {
        return bounds.height;
    }

    public void setHeight(float value) {
        bounds.height = value;
    }

    /**
     * Zero or negative width or height counts as empty, whatever the position.
     */
    public boolean isEmpty() {
        return getWidth() <= 0.0F || getHeight() <= 0.0F;
    }

    public float getLeft() {
        return getX();
    }

    public float getRight() {
        return getX() + getWidth();
    }

    public float getTop() {
        return getY();
    }

    public float getWidth() {
        return bounds.width;
    }

    public void setWidth(float width) {
        bounds.width = width;
    }

    public float getX() {
        return bounds.x;
    }

    public void setX(float x) {
        bounds.x = x;
    }

    public float getY() {
        return bounds.y;
    }

    public void setY(float y) {
        bounds.y = y;
    }

    /**
     * Half-open test: for (0,0,10,5), the point (0,0) is inside but (10,2) and (3,5) are not.
     */
    public boolean contains(float x, float y) {
        return x >= getLeft() && x < getRight() && y >= getTop() && y < getBottom();
    }

    /**
     * Inclusive on every edge, so a rectangle contains itself and any rectangle that shares its
     * edges.
     */
    public boolean containsRect(FloatRectangle rect) {
        return (getX() <= rect.getX())
                && (rect.getRight() <= getRight())
                && (getY() <= rect.getY())
                && (rect.getBottom() <= getBottom());
    }

    @Override
    public int hashCode() {
        // Truncates the float sum toward zero, e.g. (1.5, 2.5, 3, 4) sums to 11.0 and hashes to
        // 11.
        return (int) (getX() + getY() + getWidth() + getHeight());
    }

    private static String formatCoordinate(float value) {
        return SingleHelper.toGeneralString(value);
    }

    @Override
    public String toString() {
        return "{X=" + formatCoordinate(getX()) +
                ",Y=" + formatCoordinate(getY()) +
                ",Width=" + formatCoordinate(getWidth()) +
                ",Height=" + formatCoordinate(getHeight()) + "}";
    }

    /**
     * Writes into the target's existing storage instead of replacing it.
     */
    public void copyTo(FloatRectangle another) {
        another.setX(getX());
        another.setY(getY());
        another.setWidth(getWidth());
        another.setHeight(getHeight());
    }

    public FloatRectangle copy() {
        FloatRectangle another = new FloatRectangle();
        copyTo(another);

        return another;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean hasSameBounds(FloatRectangle another) {
        return another.getX() == this.getX()
                && another.getY() == this.getY()
                && another.getWidth() == this.getWidth()
                && another.getHeight() == this.getHeight();
    }

    @Override
    public boolean equals(Object obj) {
        // With assertions enabled a null argument fails here; with assertions disabled the next
        // check returns false.
        assert obj != null;
        if (ObjectHelper.referenceEquals(null, obj))
            return false;

        if (ObjectHelper.referenceEquals(this, obj))
            return true;

        if (!(obj instanceof FloatRectangle))
            return false;

        return hasSameBounds((FloatRectangle) obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    /**
     * The argument must be a FloatRectangle; any other type throws ClassCastException.
     */
    @Override
    public void CloneTo(Object another) {
        copyTo((FloatRectangle) another);
    }
}
