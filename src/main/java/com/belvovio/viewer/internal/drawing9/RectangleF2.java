/*
 * Holds a mutable float rectangle as origin plus size, with right and bottom derived from these,
 * and with value-style equality, hashing and copying; clone and Clone both return a fresh copy.
 */
package com.belvovio.viewer.internal.drawing9;

import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.arrays2.ReflectedAttribute;
import com.belvovio.viewer.internal.arrays2.StringUtil;

@ReflectedAttribute
public class RectangleF2 extends AbstractValueProvider {
    private static final RectangleF2 Empty = new RectangleF2();
    private float height;
    private float width;
    private float x;
    private float y;

    public RectangleF2() {
    }

    public RectangleF2(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public float getX() {
        return this.x;
    }

    public void setX(float value) {
        this.x = value;
    }

    public float getY() {
        return this.y;
    }

    public void setY(float value) {
        this.y = value;
    }

    public float getWidth() {
        return this.width;
    }

    public void setWidth(float value) {
        this.width = value;
    }

    public float getHeight() {
        return this.height;
    }

    public void setHeight(float value) {
        this.height = value;
    }

    /**
     * Derived on each call, so changing x or width changes the result; x 2.5 and width 4 give 6.5.
     */
    public float getRight() {
        return this.getX() + this.getWidth();
    }

    public float getBottom() {
        return this.getY() + this.getHeight();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof RectangleF2)) {
            return false;
        }

        RectangleF2 rectangleF = ((RectangleF2)obj).copy();
        // All four fields must be exactly equal floats; unlike PointF2, no type handle check is
        // made, so a subclass instance can equal a plain RectangleF2.
        return rectangleF.getX() == this.getX() && rectangleF.getY() == this.getY() && rectangleF.getWidth() == this.getWidth() && rectangleF.getHeight() == this.getHeight();
    }

    @Override
    public int hashCode() {
        // Each field is truncated to long; for non-negative values below 2^32, y, width and height
        // are rotated within 32 bits by 13, 26 and 7 and then XORed with x, so (1, 1, 0, 0) hashes
        // to 1 ^ 8192 = 8193.
        return (int) ((long) this.getX() ^ ((long) this.getY() << 13 & 4294967295L | (long) this.getY() >> 19) ^ ((long) this.getWidth() << 26 & 4294967295L | (long) this.getWidth() >> 6) ^ ((long) this.getHeight() << 7 & 4294967295L | (long) this.getHeight() >> 25));
    }

    @Override
    public String toString() {
        return StringUtil.format(CultureInfo2.getCulture(), "{{X={0}, Y={1}, Width={2}, Height={3}}}", this.x, this.y, this.width, this.height);
    }

    /**
     * Copies all four fields directly into the given rectangle, which must not be null.
     */
    public void copyTo(RectangleF2 TO) {
        TO.height = height;
        TO.width = width;
        TO.x = x;
        TO.y = y;
    }

    public RectangleF2 copy() {
        RectangleF2 result = new RectangleF2();
        this.copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public Object Clone() {
        return this.copy();
    }
}
