/*
 * Compares float arrays by length and element values and hashes them from each element's bytes, so
 * arrays with equal contents can act as one dictionary key.
 */
package com.belvovio.viewer.internal.shaded.vendor.cad.engine.dxfutil;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.shaded.vendor.cad.runtime.collections.sorted.EqualityComparer;

class FloatArrayComparer implements EqualityComparer<float[]> {

    public final boolean equalArrays(float[] x, float[] y) {
        if (x.length != y.length)
            return false;

        for (int i = 0; i < x.length; i++)
            if (x[i] != y[i])
                return false;

        return true;
    }

    public final int hashArray(float[] obj) {
        int hash = 17;
        for (int i = 0; i < obj.length; i++)
            hash = hash * 23 + BitConverter2.readInt32(BitConverter2.getBytesSingle(obj[i]), 0);

        return hash;
    }

    @Override
    public final boolean equals(Object objA, Object objB) {
        // False when either side is null, even when both are.
        if (null == objA || null == objB)
            return false;

        if (DelegateUtils.areSame(objA, objB))
            return true;

        if (!(objA instanceof float[]) || !(objB instanceof float[]))
            return false;

        return this.equalArrays((float[]) objA, (float[]) objB);
    }

    @Override
    public final int hashCode(Object obj) {
        // Null or non-array input falls back to this comparer's own hash rather than failing.
        if (DelegateUtils.areSame(null, obj))
            return super.hashCode();

        if (!(obj instanceof float[]))
            return super.hashCode();

        return this.hashArray((float[]) obj);
    }

    /**
     * The typed variants skip the checks: null throws NullPointerException at the length read, and
     * a non-float[] argument throws ClassCastException.
     */
    @Override
    public int hashCodeT(Object obj) {
        return this.hashArray((float[]) obj);
    }

    @Override
    public boolean equalsT(Object x, Object y) {
        return this.equalArrays((float[]) x, (float[]) y);
    }
}
