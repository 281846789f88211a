/*
 * Adds a single float value to PathGroup. Equality and hashing extend the inherited ones, so two
 * instances match only if both their group fields and their values match, with the value compared
 * by Float.compare.
 */
package com.belvovio.viewer.internal.drawing.model;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.NumberParser;

public class ScalarValue extends PathGroup {
    private float value;

    public final float getValue() {
        return value;
    }

    public final void setValue(float value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof ScalarValue)) return false;
        ScalarValue thatScalar = (ScalarValue) obj;
        return super.equals(obj)
                && Float.compare(thatScalar.value, this.value) == 0;
    }

    @Override
    public int hashCode() {
        return super.hashCode() * 397 ^ (NumberParser.getHashCode(this.value));
    }
}
