package com.belvovio.viewer.internal.c.a.t.b.imaging;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CalendarMarker;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.t.b.arrays.StringFormatter;
import com.belvovio.viewer.internal.calendar3.CultureData;
import com.belvovio.viewer.internal.reflection4.Container2;

/**
 * Represents a point in a 2-D plane.
 */
@CalendarMarker
public class PointF2 extends Container2 {
    private static final PointF2 ORIGIN = new PointF2();

    private float x;
    private float y;

    /**
     * Initializes new instance of point.
     */
    public PointF2() {
    }

    /**
     * Initializes a new instance of the {@link PointF2} class.
     *
     * @param x
     *            The x-coordinate of the new PointF.
     * @param y
     *            The y-coordinate of the new PointF.
     */
    public PointF2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * @return Gets the x-coordinate of this PointF.
     */
    public float getX() {
        return x;
    }

    /**
     * @param x
     *            the x to set
     */
    public void setX(float x) {
        this.x = x;
    }

    /**
     * @return Gets the y-coordinate of this PointF.
     */
    public float getY() {
        return y;
    }

    /**
     * @param y
     *            the y to set
     */
    public void setY(float y) {
        this.y = y;
    }

    @Override
    public boolean equals(Object prop) {
        if (!(prop instanceof PointF2)) {
            return false;
        }
        // Besides the coordinates, both objects must have the same runtime type as reported by
        // ObjectUtils. Float == means a NaN coordinate never matches, while 0.0f matches -0.0f.
        PointF2 cmp = ((PointF2) prop).copy();
        return cmp.getX() == getX() && cmp.getY() == getY()
                && ObjectUtils.getTypeOf(cmp).isEqualTo(ObjectUtils.getTypeOf(this));
    }

    @Override
    public int hashCode() {
        // Both coordinates are truncated to int first. x fills the high bits and the low 16 bits
        // of y fill the rest: (1.7f, 2.2f) gives (1 << 16) | 2 = 65538. Points equal under equals
        // always hash alike.
        return ((int) x << 16) | ((int) y & 0xffff);
    }

    @Override
    public String toString() {
        return StringFormatter.formatWith(CultureData.getDefault(), "{{X={0}, Y={1}}}", new Object[] { x, y });
    }

    /**
     * Overwrites both coordinates of dest. dest must not be null.
     */
    public void copyTo(final PointF2 dest) {
        dest.x = x;
        dest.y = y;
    }

    public PointF2 copy() {
        PointF2 pointF = new PointF2();
        copyTo(pointF);
        return pointF;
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
