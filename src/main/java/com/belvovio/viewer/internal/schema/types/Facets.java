/*
 * A mutable set of length, minimum-length, maximum-length and flags values with value-based
 * copying and equality. copy builds a new instance filled by copyTo, both clone methods return
 * such a copy, and equals compares all four fields.
 */
package com.belvovio.viewer.internal.schema.types;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;

public class Facets extends AbstractValueProvider {

    public void copyTo(Facets target) {
        Facets result = target == null ? new Facets() : target;
        result.length = this.length;
        result.minLength = this.minLength;
        result.maxLength = this.maxLength;
        result.flags = this.flags;
    }

    public Facets copy() {
        Facets result = new Facets();
        this.copyTo(result);

        return result;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean equalsFacets(Facets other) {
        return other.length == this.length && other.minLength == this.minLength
                && other.maxLength == this.maxLength && other.flags == this.flags;
    }

    @Override
    public boolean equals(Object obj) {
        // null and objects that are not Facets compare unequal; the same reference is equal
        // without any field comparison.
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        Facets facets = obj instanceof Facets ? (Facets) obj : null;
        return facets != null && equalsFacets(facets);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    public int length;

    public int minLength;

    public int maxLength;

    /**
     * Kept as a plain int, and compared and copied like the three size fields.
     */
    public int flags;

}
