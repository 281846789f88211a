/*
 * Mutable three-float point with value equality; copy, clone and Clone each return a new point
 * whose fields were filled by copyTo.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.units.HashUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

class Point3D2 extends AbstractValueProvider {
    public float x;
    public float y;
    public float z;

    public Point3D2() {
    }

    public void copyTo(Point3D2 obj) {
        obj.x = x;
        obj.y = y;
        obj.z = z;
    }

    public Point3D2 copy() {
        Point3D2 result = new Point3D2();
        copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean isSameAs(Point3D2 other) {
        // This uses float ==, so 0.0 and -0.0 compare equal and a NaN component never does; equals
        // still returns true for the same reference because it checks identity first.
        return other.x == x && other.y == y && other.z == z;
    }

    @Override
    public int hashCode() {
        return HashUtil.combine(x, y, z);
    }

    @Override
    public boolean equals(Object other) {
        if (ObjectUtils.referenceEquals(null, other)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        }
        if (!(other instanceof Point3D2)) {
            return false;
        }
        return isSameAs((Point3D2) other);
    }

    @Override
    public Object Clone() {
        return copy();
    }
}
