package com.belvovio.viewer.internal.tiff.convert;

import com.belvovio.viewer.internal.c.a.e.a.core.Int32;
import com.belvovio.viewer.internal.c.a.e.a.core.NumberFormatter;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.shaded.lib.engine.core.typeutil.TypeHelper;

public class IntRational {
    // Fields
    private int denominator;
    private int numerator;

    // Constructors
    public IntRational() {
    }

    public IntRational(int numerator, int denominator) {
        this.numerator = numerator;
        this.denominator = denominator;
    }

    // Properties
    public int getDenominator() {
        return this.denominator;
    }

    public int getNumerator() {
        return this.numerator;
    }

    /**
     * The numerator becomes a double before the division, so this is floating-point division
     * rather than integer division: 1/3 gives about 0.333 instead of 0.
     */
    public double toDouble() {
        return TypeHelper.castToDouble(this.numerator, 9) / this.denominator;
    }

    // Methods
    @Override
    public String toString() {
        return StringHelper.concatObjects(new Object[] {NumberFormatter.format(this.toDouble(), "F2"), " (", Int32.toStringDefault(numerator), "/", Int32.toStringDefault(denominator),
                TypeHelper.boxChar(')')});
    }

    /**
     * Two nulls count as equal and exactly one null as unequal; otherwise both the numerator and
     * the denominator must match.
     */
    public static boolean equalValues(IntRational a, IntRational b) {
        if (ObjectHelper.referenceEquals(a, null) || ObjectHelper.referenceEquals(b, null))
            return ObjectHelper.referenceEquals(a, null) && ObjectHelper.referenceEquals(b, null);

        return (a.numerator == b.numerator)
                && (a.denominator == b.denominator);
    }

    @Override
    public boolean equals(Object value) {
        return IntRational.equalValues(this, TypeHelper.as(value, IntRational.class));
    }

    @Override
    public int hashCode() {
        // Equal parts give equal hashes, which keeps this consistent with equals; swapped parts
        // collide, e.g. 2/3 and 3/2 both give 2 ^ 3 = 1.
        return numerator ^ denominator;
    }
}
