/*
 * Mutable generic pair of two values of the same type, with element-wise equality, shallow copying
 * and a text form of the two values separated by " ; ".
 */
package com.belvovio.viewer.internal.icc.util;

import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class Pair<T> extends AbstractValueProvider {
    public T first;
    public T second;

    public Pair() {

    }

    public Pair(T first, T second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public String toString() {
        return StringUtil.format("{0} ; {1}", first, second);
    }

    /**
     * Shallow copy: target ends up sharing the same element references as this pair.
     */
    public void copyTo(Pair<T> target) {
        target.first = this.first;
        target.second = this.second;
    }

    public Pair<T> copy() {
        Pair<T> result = new Pair<T>();
        copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean valuesEqual(Pair<T> p) {
        return ObjectUtils.equalsValue(p.first, this.first)
                && ObjectUtils.equalsValue(p.second, this.second);
    }

    @Override
    public boolean equals(Object o) {
        // Null and non-Pair arguments are unequal. The cast below is unchecked, so a Pair with a
        // different type argument is compared only by its element values.
        if (ObjectUtils.referenceEquals(null, o)) return false;
        if (ObjectUtils.referenceEquals(this, o)) return true;
        if (!(o instanceof Pair)) return false;
        return valuesEqual((Pair<T>) o);
    }

    /**
     * Same result as clone: a new Pair made by copy.
     */
    @Override
    public Object Clone() {
        return copy();
    }
}
