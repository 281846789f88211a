/*
 * Gives ColorRecord keys an equality and hash based only on the index and the validated value, so
 * that two distinct record objects with the same pair act as the same key. Both pairs of interface
 * methods forward to equalPairs and pairHash.
 */
package com.belvovio.viewer.internal.c.a.i.internal.comparers;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.UInt32;
import com.belvovio.viewer.internal.core.api.drawing.specs.elements.page.styles.ColorRecord;
import com.belvovio.viewer.internal.collections.dictionary.IEqualityComparer;

public class PairComparer implements IEqualityComparer {
    public final boolean equalPairs(ColorRecord first, ColorRecord second) {
        if (first == null && second == null)
            return true;
        if (first != null && second != null)
            return (int) first.getIndex() == (int) second.getIndex()
                    && (int) UInt32.Validate(first.getValue()) == (int) UInt32.Validate(second.getValue());
        return false;
    }

    public int pairHash(ColorRecord record) {
        // Multiplication binds tighter than XOR, so the result is (index * 397) ^ validated value.
        // A null record throws NullPointerException here, and hashCode and hashCodeT forward nulls
        // to this method.
        return record.getIndex() * 397 ^ UInt32.Validate(record.getValue());
    }

    @Override
    public int hashCode(Object obj) {
        return pairHash((ColorRecord) obj);
    }

    @Override
    public boolean equals(Object x, Object y) {
        // A non-ColorRecord argument, including null, returns false, so two nulls are unequal here
        // even though equalPairs treats them as equal.
        if (!(x instanceof ColorRecord))
            return false;
        if (!(y instanceof ColorRecord))
            return false;
        return equalPairs((ColorRecord) x, (ColorRecord) y);
    }

    @Override
    public int hashCodeT(Object obj) {
        return pairHash((ColorRecord) obj);
    }

    @Override
    public boolean equalsT(Object x, Object y) {
        // This casts without a type check, so a non-ColorRecord throws ClassCastException, while
        // two nulls reach equalPairs and compare equal.
        return equalPairs((ColorRecord) x, (ColorRecord) y);
    }
}
