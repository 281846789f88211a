/*
 * Mutable float rectangle backed by a Rectangle2D.Float, with edge accessors derived from x, y,
 * width and height: right is x + width and bottom is y + height. It supplies LTRB construction,
 * inflation, two overlap tests that differ on touching edges, intersection, and value-style copy,
 * equality and hashing. Several methods hand out or write into existing instances, so callers
 * share state unless they call copy.
 */
package com.belvovio.viewer.internal.drawing;

import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayMarker;
import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.SingleHelper;
import com.belvovio.viewer.internal.collections2.TypedBase;

import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;

@ArrayMarker
public class RectangleF2 extends TypedBase {

    /**
     * Holds all four values. Every getter and setter reads or writes this one object.
     */
    private Rectangle2D.Float bounds = new Rectangle2D.Float();

    public static RectangleF2 empty = new RectangleF2();

    public RectangleF2() {
    }

    /**
     * Returns the live backing object, not a copy, so changes made through it change this
     * rectangle.
     */
    Rectangle2D.Float toRectangle2D() {
        return bounds;
    }

    /**
     * Converts edges to x, y, width and height: (2, 3, 10, 8) gives x 2, y 3, width 8, height 5. A
     * right edge below left, or a bottom above top, yields a negative size, which isEmpty treats
     * as empty.
     */
    public static RectangleF2 fromLTRB(float left, float top, float right, float bottom) {
        return new RectangleF2(left,
                top,
                right - left,
                bottom - top);
    }

    public void inflate(float x, float y) {
        this.inflate(new SizeF2(x, y));
    }

    /**
     * Grows the rectangle by the size on every side and keeps the centre fixed: (10, 10, 20, 20)
     * inflated by (2, 3) becomes (8, 7, 24, 26). Negative values shrink it.
     */
    public void inflate(final SizeF2 size) {
        bounds.x -= size.getWidth();
        bounds.y -= size.getHeight();
        bounds.width += size.getWidth() * 2;
        bounds.height += size.getHeight() * 2;
    }

    /**
     * When the rectangles do not touch, this returns a new empty rectangle. Touching edges pass
     * the inclusive test and produce a zero-size rectangle. For example, (0,0,10,10) and
     * (10,0,5,5) give {X=10,Y=0,Width=0,Height=5}.
     */
    public static RectangleF2 intersect(RectangleF2 a, RectangleF2 b) {
        if (!a.intersectsWith(b.copy())) {
            return new RectangleF2();
        }

        return fromLTRB(Math.max(a.getLeft(), b.getLeft()),
                Math.max(a.getTop(), b.getTop()),
                Math.min(a.getRight(), b.getRight()),
                Math.min(a.getBottom(), b.getBottom()));
    }

    /**
     * Both operands are copied, so passing this rectangle as other is fine.
     */
    public void intersectInPlace(RectangleF2 other) {
        intersect(this.copy(), other.copy()).copyTo(this);
    }

    public static RectangleF2 fromSpec(final Rectangle2 rect) {
        return new RectangleF2(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public RectangleF2(PointF2 point, SizeF2 size) {
        bounds = new Rectangle2D.Float(point.getX(), point.getY(), size.getWidth(), size.getHeight());
    }

    public RectangleF2(float x, float y, float width, float height) {
        bounds = new Rectangle2D.Float(x, y, width, height);
    }

    public RectangleF2(RectangularShape shape) {
        bounds = new Rectangle2D.Float((float) shape.getX(),
                (float) shape.getY(),
                (float) shape.getWidth(),
                (float) shape.getHeight());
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
     * A zero or negative width or height counts as empty. The TextureBrush constructor uses this
     * to reject crop bounds.
     */
    public boolean isEmpty() {
        return (this.getWidth() <= 0f) || (this.getHeight() <= 0f);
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

    public void setWidth(float value) {
        bounds.width = value;
    }

    public float getX() {
        return bounds.x;
    }

    public void setX(float value) {
        bounds.x = value;
    }

    public float getY() {
        return bounds.y;
    }

    public void setY(float value) {
        bounds.y = value;
    }

    /**
     * Half-open test: the left and top edges are inside, the right and bottom edges are not. So
     * (0, 0, 10, 10) contains (0, 0) but not (10, 5).
     */
    public boolean contains(float x, float y) {
        return (x >= this.getLeft()) && (x < this.getRight())
                && (y >= this.getTop()) && (y < this.getBottom());
    }

    /**
     * Inclusive on every edge, so a rectangle contains itself and any rectangle that shares its
     * edges from inside.
     */
    public boolean containsRect(RectangleF2 other) {
        return (this.getX() <= other.getX()) && (other.getRight() <= this.getRight()
                && this.getY() <= other.getY()) && (other.getBottom() <= this.getBottom());
    }

    @Override
    public int hashCode() {
        // Truncates the float sum to int. Equal rectangles hash alike, but distinct ones can
        // collide: (1.5, 2.5, 3, 4) and (1, 3, 3, 4) both hash to 11.
        return (int) (getX() + getY() + getWidth() + getHeight());
    }

    /**
     * Touching edges do not count here: (0, 0, 10, 10) and (10, 0, 5, 5) give false, while
     * intersectsWith gives true for the same pair.
     */
    public boolean intersectsWithStrict(RectangleF2 other) {
        return !(this.getLeft() >= other.getRight()) && !(this.getRight() <= other.getLeft())
                && !(this.getTop() >= other.getBottom()) && !(this.getBottom() <= other.getTop());
    }

    public boolean intersectsWith(RectangleF2 other) {
        return !(this.getLeft() > other.getRight())
                && !(this.getRight() < other.getLeft()) && !(this.getTop() > other.getBottom()) && !(this.getBottom() < other.getTop());
    }

    private static String formatFloat(float f) {
        return SingleHelper.toDefaultString(f);
    }

    @Override
    public String toString() {
        return "{X=" + formatFloat(this.getX()) +
                ",Y=" + formatFloat(this.getY()) +
                ",Width=" + formatFloat(this.getWidth()) +
                ",Height=" + formatFloat(this.getHeight()) +
                "}";
    }

    public void copyTo(final RectangleF2 target) {
        target.setX(this.getX());
        target.setY(this.getY());
        target.setWidth(this.getWidth());
        target.setHeight(this.getHeight());
    }

    public RectangleF2 copy() {
        RectangleF2 result = new RectangleF2();
        this.copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean equalsBounds(final RectangleF2 other) {
        // Uses float ==, so a NaN field makes a rectangle unequal even to its own copy, and 0.0
        // compares equal to -0.0.
        return other.getX() == this.getX()
                && other.getY() == this.getY()
                && other.getWidth() == this.getWidth()
                && other.getHeight() == this.getHeight();
    }

    @Override
    public boolean equals(final Object obj) {
        assert obj != null;
        if (ObjectUtils.areIdentical(null, obj)) {
            return false;
        } else if (ObjectUtils.areIdentical(this, obj)) {
            return true;
        } else if (!(obj instanceof RectangleF2)) {
            return false;
        } else {
            return this.equalsBounds((RectangleF2) obj);
        }
    }

    public static Rectangle2D.Float toRectangleFloat(final RectangleF2 rect) {
        if (rect == null) {
            return null;
        }
        return rect.toRectangle2D();
    }

    @Override
    public Object Clone() {
        return this.copy();
    }
}
