/*
 * Mutable integer rectangle backed by a java.awt.Rectangle, whose edge accessors, intersection and
 * containment methods build on one another. intersect takes the larger of the near edges and the
 * smaller of the far edges, intersectWith writes that result into the receiver, and containsRect
 * asks whether intersecting leaves the argument unchanged. Float rectangles convert in by rounding
 * or by truncation, and toAwtRectangle exposes the backing Rectangle itself.
 */
package com.belvovio.viewer.internal.c.a.e.a.graphics;

import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.array.CloneableBase;

import java.awt.Rectangle;

public class IntRectangle extends CloneableBase {
    public static IntRectangle empty = new IntRectangle();
    /**
     * Backing storage that toAwtRectangle returns directly, so callers holding that Rectangle
     * share state with this object.
     */
    private Rectangle bounds = new Rectangle();

    public IntRectangle() {
    }

    /**
     * Edges become a size by subtraction, e.g. (2, 3, 10, 8) gives width 8 and height 5.
     */
    public static IntRectangle fromLTRB(int leftArg, int topArg, int rightArg, int bottomArg) {
        return new IntRectangle(leftArg, topArg, rightArg - leftArg, bottomArg - topArg);
    }

    public IntRectangle(int leftArg, int topArg, int widthArg, int heightArg) {
        bounds = new Rectangle(leftArg, topArg, widthArg, heightArg);
    }

    public int getBottom() {
        return getY() + getHeight();
    }

    public int getHeight() {
        return bounds.height;
    }

    public void setHeight(int value) {
        bounds.height = value;
    }

    /**
     * Only the all-zero rectangle counts as empty; (5,5,0,0) or a negative width does not.
     */
    public boolean isEmpty() {
        return getX() == 0 && getY() == 0 && getWidth() == 0 && getHeight() == 0;
    }

    public int getLeft() {
        return getX();
    }

    /**
     * Uses int addition, so x = Integer.MAX_VALUE with width 1 wraps to Integer.MIN_VALUE.
     */
    public int getRight() {
        return getX() + getWidth();
    }

    public int getTop() {
        return getY();
    }

    public int getWidth() {
        return bounds.width;
    }

    public void setWidth(int value) {
        bounds.width = value;
    }

    public int getX() {
        return bounds.x;
    }

    public void setX(int value) {
        bounds.x = value;
    }

    public int getY() {
        return bounds.y;
    }

    public void setY(int value) {
        bounds.y = value;
    }

    /**
     * Rectangles whose edges only touch still count as intersecting. For example, (0,0,10,10) and
     * (10,0,5,5) give (10,0,0,5), (0,0,10,10) and (5,5,10,10) give (5,5,5,5), and (0,0,5,5) with
     * (7,0,2,2) give the all-zero rectangle.
     */
    public static IntRectangle intersect(IntRectangle a, IntRectangle b) {
        if (!a.intersects(b.copy())) {
            return new IntRectangle();
        }
        return IntRectangle.fromLTRB(
                Math.max(a.getLeft(), b.getLeft()),
                Math.max(a.getTop(), b.getTop()),
                Math.min(a.getRight(), b.getRight()),
                Math.min(a.getBottom(), b.getBottom())
        );
    }

    public void intersectWith(IntRectangle rect) {
        // Works on copies and then overwrites this rectangle's four values with the result.
        IntRectangle intersection = IntRectangle.intersect(copy(), rect.copy());
        intersection.copyTo(this);
    }

    /**
     * Creates a new rectangle with coordinates rounded to the nearest integral value.
     */
    public static IntRectangle fromFloatRounded(FloatRectangle rect) {
        // Each value is rounded on its own, so the right edge can differ from the rounded float
        // right edge: x=0.6, width=0.6 gives x=1, width=1 and right 2, while 1.2 itself rounds to
        // 1.
        int x = (int) MathUtils.roundHalfEven(rect.getX());
        int y = (int) MathUtils.roundHalfEven(rect.getY());
        int width = (int) MathUtils.roundHalfEven(rect.getWidth());
        int height = (int) MathUtils.roundHalfEven(rect.getHeight());
        return new IntRectangle(x, y, width, height);
    }

    /**
     * Creates a new rectangle with coordinates truncated toward zero to integral values.
     */
    public static IntRectangle fromFloat(FloatRectangle rect) {
        // For example, x=-1.7 becomes -1 and width=2.9 becomes 2.
        int x = (int) rect.getX();
        int y = (int) rect.getY();
        int width = (int) rect.getWidth();
        int height = (int) rect.getHeight();
        return new IntRectangle(x, y, width, height);
    }

    public boolean containsRect(IntRectangle rect) {
        // True when the intersection equals the argument. An argument that does not intersect
        // yields the all-zero rectangle, so the test passes only if the argument is itself all
        // zeros.
        return sameRect(rect, intersect(copy(), rect.copy()));
    }

    @Override
    public int hashCode() {
        // Addition binds tighter than XOR, so this is (height + width) ^ (x + y); for (1,2,3,4)
        // that is 7 ^ 3 = 4.
        return getHeight() + getWidth() ^ (getX() + getY());
    }

    private boolean intersects(IntRectangle rect) {
        // Inclusive comparisons, so rectangles that share only an edge pass.
        return this.getLeft() <= rect.getRight()
                && this.getRight() >= rect.getLeft()
                && this.getTop() <= rect.getBottom()
                && this.getBottom() >= rect.getTop();
    }

    @Override
    public String toString() {
        return StringHelper.format("{{X={0},Y={1},Width={2},Height={3}}}",
                new Object[]{getX(), getY(), getWidth(), getHeight()});
    }

    public void copyTo(IntRectangle another) {
        another.setX(getX());
        another.setY(getY());
        another.setWidth(getWidth());
        another.setHeight(getHeight());
    }

    public IntRectangle copy() {
        IntRectangle another = new IntRectangle();
        copyTo(another);

        return another;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean hasSameBounds(IntRectangle another) {
        return another.getX() == this.getX()
                && another.getY() == this.getY()
                && another.getWidth() == this.getWidth()
                && another.getHeight() == this.getHeight();
    }

    @Override
    public boolean equals(Object obj) {
        assert obj != null;
        if (ObjectHelper.referenceEquals(null, obj))
            return false;

        if (ObjectHelper.referenceEquals(this, obj))
            return true;

        if (!(obj instanceof IntRectangle))
            return false;

        return hasSameBounds((IntRectangle) obj);
    }

    public static boolean sameRect(IntRectangle recA, IntRectangle recB) {
        // recA must not be null, since equals is called on it.
        return recA.equals(recB);
    }

    public static Rectangle toAwtRectangle(IntRectangle rect) {
        if (rect == null) {
            return null;
        }

        // Returns the live backing object, not a copy; writing to it changes this rectangle.
        return rect.bounds;
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object another) {
        copyTo((IntRectangle) another);
    }
}
