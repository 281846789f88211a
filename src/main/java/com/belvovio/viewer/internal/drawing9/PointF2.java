/*
 * Holds a mutable float x and y point with value-style equality, hashing and copying; clone and
 * Clone both return a fresh copy.
 */
package com.belvovio.viewer.internal.drawing9;

import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.ReflectedAttribute;
import com.belvovio.viewer.internal.arrays2.StringUtil;

@ReflectedAttribute
public class PointF2 extends AbstractValueProvider {
    private static final PointF2 Empty = new PointF2();
    private float x;
    private float y;

    public PointF2() {
    }

    public PointF2(float x, float y) {
        this.x = x;
        this.y = y;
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

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PointF2)) {
            return false;
        }

        PointF2 pointF = ((PointF2)obj).copy();
        // Equality needs exactly equal floats and the same runtime type handle, so a NaN
        // coordinate never matches, while 0.0 and -0.0 do.
        return pointF.getX() == this.getX() && pointF.getY() == this.getY() && ObjectUtils.getTypeHandle(pointF).isEqual(ObjectUtils.getTypeHandle(this)) == true;
    }

    @Override
    public int hashCode() {
        // Both coordinates are truncated to int: x goes into the high 16 bits and the low 16 bits
        // of y go into the low bits, so (3.7, 2.2) hashes to 3<<16 | 2 = 196610.
        return (int) this.x << 16 | (int) this.y & 65535;
    }

    @Override
    public String toString() {
        return StringUtil.format(CultureInfo2.getCulture(), "{{X={0}, Y={1}}}", this.x, this.y);
    }

    /**
     * Copies the fields directly into the given point, which must not be null.
     */
    public void copyTo(PointF2 TO) {
        TO.x = x;
        TO.y = y;
    }

    public PointF2 copy() {
        PointF2 result = new PointF2();
        this.copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public Object Clone()
    {
        return copy();
    }
}
