/*
 * A mutable three-component float vector. `copy`, `clone` and `Clone` all return an independent
 * instance filled through `copyTo`. Equality compares the three floats with `==`, and the hash is
 * built from the same three fields.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.units.HashUtil;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

class Vector32 extends AbstractValueProvider {
    public float x, y, z;

    public Vector32() {
    }

    public void copyTo(Vector32 other) {
        other.x = x;
        other.y = y;
        other.z = z;
    }

    public Vector32 copy() {
        Vector32 copy = new Vector32();
        copyTo(copy);
        return copy;
    }

    @Override
    public Object clone() {
        return copy();
    }
    @Override
    public int hashCode() {
        return HashUtil.hash(x, y, z);
    }

    private boolean valuesEqual(Vector32 other) {
        // Uses float `==`, so a NaN component never matches, while 0.0 and -0.0 do match.
        return other.x == this.x && other.y == this.y && other.z == this.z;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj))
            return false;
        // The reference check comes before the field comparison, so a vector with a NaN component
        // is still equal to itself.
        if (ObjectUtils.referenceEquals(this, obj))
            return true;

        // `instanceof` also admits subclasses of `Vector32`.
        if (!(obj instanceof Vector32))
            return false;
        return valuesEqual((Vector32) obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }
}
