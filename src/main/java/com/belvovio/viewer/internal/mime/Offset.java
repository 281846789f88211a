/*
 * Wraps a single long that is compared and hashed by value, with helpers that read bits 0 and 1
 * and a factory that can keep only the low 32 bits. copy, clone, Clone and CloneTo all go through
 * copyTo, which writes this value into another instance.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.CloneableBase;
import com.belvovio.viewer.internal.c.a.e.a.core.LongUtils;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.TypeConverter;

class Offset extends CloneableBase {
    private long value = 0;

    public Offset() {
        value = 0L;
    }

    public Offset(long value) {
        this.value = value;
    }

    public static Offset of(long v, int s4) {
        // A zero s4 keeps all 64 bits; any other s4 keeps the low 32 bits as unsigned, so of(-1,
        // 1) holds 4294967295.
        return s4 == 0 ? new Offset(v) : new Offset(v & 0xFFFFFFFFL);
    }

    public final long getAlignedValue() {
        // Clears bit 0: 7 becomes 6.
        return value & ~1L;
    }

    public final long getValue() {
        return value;
    }

    public final boolean isFlagSet() {
        // Tests bit 1: 6 gives true, 5 gives false.
        return TypeConverter.toBoolean(Long.valueOf((value & 2L) >> 1));
    }

    public final boolean isZero() {
        return value == 0;
    }

    public static Offset zero() {
        return new Offset();
    }

    @Override
    public int hashCode() {
        return LongUtils.getHashCode(value);
    }

    public void copyTo(Offset obj) {
        obj.value = value;
    }

    public Offset copy() {
        Offset result = new Offset();
        copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean sameValue(Offset rhs) {
        return rhs.value == value;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof Offset)) {
            return false;
        }

        return sameValue((Offset) obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object obj) {
        // Casts, so a non-Offset argument throws ClassCastException.
        copyTo((Offset) obj);
    }
}
