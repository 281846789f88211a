/*
 * Wraps a LargeInteger in a final field and replaces null with LargeInteger.ZERO, so equality and
 * hashing follow the wrapped number. Text output goes through toLong, which packs the wrapped
 * value's high and low parts into a long. Int64Helper then formats that long under the
 * CultureInfo3 instance. The static helpers only forward to the instance methods.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars.CultureInfo3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.math.LargeInteger;

public class Int128 {

    public static final Int128 ZERO = new Int128(LargeInteger.ZERO);

    /**
     * Uses equals rather than identity, so any wrapped value equal to zero counts, not only the
     * ZERO constant's value.
     */
    public boolean isZero() {
        return LargeInteger.ZERO.equals(value);
    }

    private final LargeInteger value;

    public Int128(long value) {
        this.value = LargeInteger.valueOf(value);
    }

    public Int128(LargeInteger value) {
        // Keeps value non-null, which equals, areEqual and toLong rely on when they dereference it
        // without checks.
        if (value == null) {
            value = LargeInteger.ZERO;
        }
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Int128) {
            return areEqual(this, (Int128) obj);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return value != null ? value.hashCode() : 0;
    }

    public long toLong() {
        // high part in the upper 32 bits, low part below
        return ((long) value.getHigh() << 32) | value.getLow();
    }

    public long asLong() {
        return toLong();
    }

    @Override
    public String toString() {
        return Int64Helper.toString(toLong(), CultureInfo3.getInstance());
    }

    /**
     * @param formatString Format spec.
     */
    public String toString8(String formatString) {
        return Int64Helper.toString(toLong(), formatString, CultureInfo3.getInstance());
    }

    public static Int128 of(long integer) {
        return new Int128(integer);
    }

    public static Int128 of(LargeInteger Int128) {
        return new Int128(Int128);
    }

    public static LargeInteger getValue(Int128 nfint) {
        return nfint.getValue();
    }

    public static long toLong(Int128 nfint) {
        return nfint.toLong();
    }

    public static long asLong(Int128 nfint) {
        return nfint.asLong();
    }

    /**
     * Dereferences both arguments, so a null Int128 throws NullPointerException instead of
     * returning false.
     */
    public static boolean areEqual(Int128 nfint1, Int128 nfint2) {
        return nfint1.value.equals(nfint2.value);
    }

    public static boolean areNotEqual(Int128 nfint1, Int128 nfint2) {
        return !areEqual(nfint1, nfint2);
    }

    public static int getSize() {
        return 4;
    }

    public LargeInteger getValue() {
        return this.value;
    }
}
