/*
 * Float counterpart of Rectangle2: a mutable rectangle with x, y, width and height, derived right
 * and bottom, value equality over the four fields, and copy and clone methods that return new
 * instances.
 */
package com.belvovio.viewer.internal.c.a.t.b.imaging;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CalendarMarker;
import com.belvovio.viewer.internal.bundled.engine.graphics.core.arrays.StringHelper;
import com.belvovio.viewer.internal.calendar3.CultureData;
import com.belvovio.viewer.internal.reflection4.Container2;

@CalendarMarker
public class RectangleF2 extends Container2 {

    private static final RectangleF2 EMPTY = new RectangleF2();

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

    // Properties
    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getRight() {
        return getX() + getWidth();
    }

    public float getBottom() {
        return getY() + getHeight();
    }

    // Public methods
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof RectangleF2)) {
            return false;
        }
        RectangleF2 r1 = ((RectangleF2) obj).copy();
        // Uses float ==, so a NaN field never compares equal, while 0.0 and -0.0 do.
        return r1.getX() == getX() && r1.getY() == getY() && r1.getWidth() == getWidth() && r1.getHeight() == getHeight();
    }

    @Override
    public int hashCode() {
        // Each float is cut to a long first, so fractions are dropped: x 3.2 and 3.9 add the same
        // bits. Masking each left shift to 32 bits keeps it within int range before the final
        // cast.
        return (int) (((long) getX()) ^ ((((long) getY() << 13) & 0xFFFFFFFFL) | ((long) getY() >> 19)) ^ ((((long) getWidth() << 26) & 0xFFFFFFFFL) | ((long) getWidth() >> 6)) ^ ((((long) getHeight() << 7) & 0xFFFFFFFFL) | ((long) getHeight() >> 25)));
    }

    @Override
    public String toString() {
        return StringHelper.formatWith(CultureData.getFormatProvider(), "{{X={0}, Y={1}, Width={2}, Height={3}}}", new Object[]{Float.valueOf(x), Float.valueOf(y), Float.valueOf(width), Float.valueOf(height)});
    }

    public void copyTo(RectangleF2 target) {
        target.height = height;
        target.width = width;
        target.x = x;
        target.y = y;
    }

    /**
     * Builds a new instance and copies all four fields into it, which clone and Clone also return.
     */
    public RectangleF2 copy() {
        RectangleF2 ret = new RectangleF2();
        copyTo(ret);
        return ret;
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public Object Clone() {
        return copy();
    }
}
