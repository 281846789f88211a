/*
 * Immutable pair of strings, compared field by field through StringHelper.areEqual.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.core.engine.layout.runtime.system.StringHelper;

class StringPair {
    private final String second;
    private final String first;

    public StringPair(String firstValue, String secondValue) {
        this.first = firstValue;
        this.second = secondValue;
    }

    public final boolean matches(StringPair other) {
        return other != null && StringHelper.areEqual(this.getSecond(), other.getSecond()) && StringHelper.areEqual(this.getFirst(), other.getFirst());
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        // Compares obj's runtime type info with StringPair's rather than using an instanceof test.
        result = obj != null && ObjectUtils.getTypeOf(obj) == TypeHelper.getTypeInfo(StringPair.class) && this.matches((StringPair)obj);
        return result;
    }

    public final String getSecond() {
        return this.second;
    }

    public final String getFirst() {
        return this.first;
    }

    @Override
    public int hashCode() {
        // Both fields are dereferenced, so both must be non-null to hash. The sum is symmetric, so
        // ("a","b") and ("b","a") get the same hash while matches still tells them apart.
        int hash = 17;
        hash += 31 * this.getSecond().hashCode();
        hash += 31 * this.getFirst().hashCode();
        return hash;
    }

}
