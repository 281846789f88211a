/*
 * Holds a mutable three-component float point used as a value: copyTo writes the coordinates into
 * another instance, copy and both clone methods return a fresh instance filled that way, and
 * equals and hashCode both depend on all three fields.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.units.HashUtil;

class Point3F extends AbstractValueProvider {
    public float x;
    public float y;
    public float z;

    public Point3F() {
    }

    public void copyTo(Point3F destination) {
        destination.x = this.x;
        destination.y = this.y;
        destination.z = this.z;
    }

    public Point3F copy() {
        Point3F instance = new Point3F();
        copyTo(instance);
        return instance;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Compares with float ==, so 0.0f and -0.0f match and a NaN coordinate never matches, though
     * equals still returns true when given the same reference.
     */
    private boolean isEqualTo(Point3F other) {
        return other.x == this.x && other.y == this.y && other.z == this.z;
    }

    @Override
    public int hashCode() {
        return HashUtil.combine(this.x, this.y, this.z);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof Point3F)) {
            return false;
        }
        return isEqualTo((Point3F) obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }
}
