/*
 * Float counterpart of the integer rectangle: a top-left corner plus width and height, with right
 * and bottom derived as x + width and y + height. Unlike the integer type it has no edge setters,
 * offset, intersectWith or normalize, only plain field setters. Conversion goes through
 * fromRectangle here and Rectangle2.fromRectangleF in the other direction. The static helpers
 * build new instances, and the private all-zero EMPTY is only returned as a copy.
 */
package com.belvovio.viewer.internal.codepages;

import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

@MarkerAttribute
public class RectangleF2 extends TypedBase {
    private float x;
    private float y;
    private float width;
    private float height;

    private static final RectangleF2 EMPTY = new RectangleF2();

    public RectangleF2() {
        x = 0;
        y = 0;
        width = 0;
        height = 0;
    }

    public RectangleF2(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public RectangleF2(PointF2 p, SizeF2 s) {
        x = p.getX();
        y = p.getY();
        width = s.getWidth();
        height = s.getHeight();
    }

    public static RectangleF2 getEmpty() {
        return EMPTY.copy();
    }

    public PointF2 getLocation() {
        return new PointF2(x, y);
    }

    public SizeF2 getSize() {
        return new SizeF2(width, height);
    }

    public float getX() {
        return x;
    }

    public void setX(float value) {
        x = value;
    }

    public float getY() {
        return y;
    }

    public void setY(float value) {
        y = value;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float value) {
        width = value;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float value) {
        height = value;
    }

    public float getLeft() {
        return x;
    }

    public float getTop() {
        return y;
    }

    public float getRight() {
        return x + width;
    }

    public float getBottom() {
        return y + height;
    }

    /**
     * Empty means no positive area, so any non-positive width or height counts: (5,5,0,3) and
     * (0,0,-1,4) are both empty. A NaN width also fails the width > 0 test. This differs from the
     * integer rectangle, which treats only the all-zero rectangle as empty.
     */
    public boolean isEmpty() {
        if (width > 0) {
            return height <= 0;
        }
        return true;
    }

    /**
     * Accepts any two opposite corners in any order: (10,2) and (4,8) give left 4, right 10, top 2
     * and bottom 8, so the rectangle is (4,2,6,6).
     */
    public static RectangleF2 fromPoints(PointF2 upperLeft, PointF2 bottomRight) {
        float left = MathOps.min(upperLeft.getX(), bottomRight.getX());
        float right = MathOps.max(upperLeft.getX(), bottomRight.getX());
        float top = MathOps.min(upperLeft.getY(), bottomRight.getY());
        float bottom = MathOps.max(upperLeft.getY(), bottomRight.getY());

        return fromLTRB(left, top, right, bottom);
    }

    /**
     * Same overlap rule as the integer version: touching edges give a zero-size rectangle, and
     * only a gap gives the all-zero one.
     */
    public static RectangleF2 intersect(RectangleF2 a, RectangleF2 b) {
        float x1 = MathOps.max(a.x, b.x);
        float x2 = MathOps.min(a.x + a.width, b.x + b.width);
        float y1 = MathOps.max(a.y, b.y);
        float y2 = MathOps.min(a.y + a.height, b.y + b.height);

        if (x2 >= x1 && y2 >= y1) {
            return new RectangleF2(x1, y1, x2 - x1, y2 - y1);
        } else {
            return EMPTY.copy();
        }
    }

    public static RectangleF2 union(RectangleF2 a, RectangleF2 b) {
        float x1 = MathOps.min(a.x, b.x);
        float x2 = MathOps.max(a.x + a.width, b.x + b.width);
        float y1 = MathOps.min(a.y, b.y);
        float y2 = MathOps.max(a.y + a.height, b.y + b.height);
        return new RectangleF2(x1, y1, x2 - x1, y2 - y1);
    }

    public static boolean areEqual(RectangleF2 a, RectangleF2 b) {
        return a.x == b.x && a.y == b.y && a.width == b.width && a.height == b.height;
    }

    /**
     * Each int is widened to float, which is exact only up to 2^24 in magnitude, so larger
     * coordinates may be rounded.
     */
    public static RectangleF2 fromRectangle(Rectangle2 value) {
        return new RectangleF2(value.getX(), value.getY(), value.getWidth(), value.getHeight());
    }

    public static RectangleF2 fromLTRB(float left, float top, float right, float bottom) {
        return new RectangleF2(left, top, right - left, bottom - top);
    }

    /**
     * Excludes the right and bottom edges, matching the integer contains.
     */
    public boolean contains(float x, float y) {
        return this.x <= x && x < this.x + width && this.y <= y && y < this.y + height;
    }

    public boolean containsRectangle(RectangleF2 rect) {
        return (x <= rect.x) && (rect.x + rect.width <= x + width) && (y <= rect.y) &&
                (rect.y + rect.height <= y + height);
    }

    /**
     * Compares with float ==, so a rectangle holding NaN never equals itself, while 0.0 and -0.0
     * compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (!TypeHelper.isInstanceOf(obj, RectangleF2.class)) {
            return false;
        }

        RectangleF2 r = TypeHelper.cast(obj, RectangleF2.class);
        return (r.x == this.x) && (r.y == this.y) && (r.width == this.width) && (r.height == this.height);

    }

    // Components are truncated to long and rotated before combining
    @Override
    public int hashCode() {
        // The long cast drops fractions, so x values of 0.2 and 0.8 give the same hash with the
        // other fields equal.
        return (int) ((long) this.x ^ ((long) this.y << 13 | (long) this.y >> 19) ^ ((long) this.width << 26 | (long) this.width >> 6) ^ ((long) this.height << 7 | (long) this.height >> 25));
    }

    @Override
    public String toString() {
        return Strings.format(Binder.getInvariantCulture(), "{{X={0}, Y={1}, Width={2}, Height={3}}}",
                new Object[]{this.x, this.y, this.width, this.height});
    }

    public void copyTo(RectangleF2 value) {
        value.height = this.height;
        value.width = this.width;
        value.x = this.x;
        value.y = this.y;
    }

    public RectangleF2 copy() {
        RectangleF2 value = new RectangleF2();
        copyTo(value);
        return value;
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object value) {
        copyTo((RectangleF2) value);
    }
}
