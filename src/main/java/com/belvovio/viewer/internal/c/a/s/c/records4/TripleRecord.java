/*
 * Groups three RgbTriple values, such as the rect of a HeaderRecord, and gives them value
 * equality.
 */
package com.belvovio.viewer.internal.c.a.s.c.records4;

import com.belvovio.viewer.internal.c.a.s.c.model.DeepCopyable;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

public class TripleRecord extends DeepCopyable {
    private RgbTriple first;
    private RgbTriple second;
    private RgbTriple third;

    public final RgbTriple getFirst() {
        return first;
    }

    public final void setFirst(RgbTriple value) {
        first = value;
    }

    public final RgbTriple getSecond() {
        return second;
    }

    public final void setSecond(RgbTriple value) {
        second = value;
    }

    public final RgbTriple getThird() {
        return third;
    }

    public final void setThird(RgbTriple value) {
        third = value;
    }

    /**
     * Each slot is compared with ObjectUtils.equalsValue, so the result rests on RgbTriple's own
     * equality, and the order of the three slots matters.
     */
    protected final boolean matches(TripleRecord p) {
        return ObjectUtils.equalsValue(first, p.first) && ObjectUtils.equalsValue(second, p.second) && ObjectUtils
                .equalsValue(third, p.third);
    }

    /**
     * Rejects null and objects of a different runtime type before comparing slots; an identical
     * reference returns true without any comparison.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        if (ObjectUtils.getTypeHandle(obj) !=
                ObjectUtils.getTypeHandle(this)) {
            return false;
        }

        return matches((TripleRecord) obj);
    }

    /**
     * Starts from the first slot's hash and folds in the second and third with multiply-by-397 and
     * XOR; a null slot counts as 0, so two all-null records both hash to 0.
     */
    @Override
    public int hashCode() {
        int hashCode = first != null ? first.hashCode() : 0;
        hashCode = (hashCode * 397) ^ (second != null ? second.hashCode() : 0);
        hashCode = (hashCode * 397) ^ (third != null ? third.hashCode() : 0);
        return hashCode;
    }
}
