package com.belvovio.viewer.internal.c.a.pd.internal.codec;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Int64Formatter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * The rational number.
 */
public class Rational {

    /**
     * The no-argument constructor leaves both fields 0, including the denominator.
     */
    private long numerator;

    private long denominator;

    /**
     * Initializes a new instance of the <see cref="Rational"/> class.
     */
    public Rational() {
        // Default constructor
    }

    /**
     * Initializes a new instance of the Rational class with specified numerator.
     *
     * @param numerator
     */
    public Rational(long numerator) {
        this.numerator = numerator;
        this.denominator = 1;
    }

    /**
     * Initializes a new instance of the Rational class with specified numerator and denominator.
     *
     * @param numerator
     * @param denominator
     */
    public Rational(long numerator, long denominator) {
        this.numerator = numerator;
        this.denominator = denominator;
    }

    /**
     * The precision tolerance
     */
    public static final double EPSILON = 0.000001D;

    /**
     * Gets the denominator.
     *
     * @return the denominator
     */
    public long getDenominator() {
        return this.denominator;
    }

    /**
     * Gets the numerator.
     *
     * @return the numerator
     */
    public long getNumerator() {
        return this.numerator;
    }

    public float toFloat() {
        return TypeHelper.toScaledFloat(this.numerator, 10) / TypeHelper.toScaledFloat(this.denominator, 10);
    }

    public double toDouble() {
        return TypeHelper.toScaledDouble(this.numerator, 10) / TypeHelper.toScaledDouble(this.denominator, 10);
    }

    /**
     * Creates rational number from value using given tolerance.
     *
     * @param value
     * @param tolerance
     * @return
     */
    public static Rational fromDoubleWithTolerance(double value, double tolerance) {
        // The search starts at 1/1. Below the target, the numerator grows by one. Above it, the
        // denominator grows and the numerator becomes round(value × denominator). For example, 2.5
        // goes 1/1, 2/1, 3/1, then 5/2. A large value climbs one step at a time, so 1000 needs
        // about a thousand iterations.
        long rNumerator = 1;
        long rDenominator = 1;
        double tValue = TypeHelper.toScaledDouble(TypeHelper.toScaledLong(rNumerator, 10) / TypeHelper.toScaledLong(rDenominator, 10), 10);
        while (MathHelper.abs(tValue - value) > tolerance) {
            if (tValue < value) {
                rNumerator += 1;
            } else {
                rDenominator += 1;
                rNumerator = TypeHelper.toScaledLong(MathHelper.round(value * TypeHelper.toScaledDouble(Long.valueOf(rDenominator), 10)), 14);
            }

            tValue = TypeHelper.toScaledDouble(rNumerator, 10) / TypeHelper.toScaledDouble(rDenominator, 10);
        }

        return new Rational(rNumerator, rDenominator);
    }

    /**
     * Creates rational number from value using default tolerance.
     *
     * @param value
     * @return
     */
    public static Rational fromDouble(double value) {
        return Rational.fromDoubleWithTolerance(value, Rational.EPSILON);
    }

    /**
     * Creates rational number from value using given tolerance.
     *
     * @param value
     * @param tolerance
     * @return
     */
    public static Rational fromFloatWithTolerance(float value, double tolerance) {
        // This follows the same search as fromDoubleWithTolerance, but value × denominator is
        // computed with a float denominator.
        long rNumerator = 1;
        long rDenominator = 1;
        double tValue = TypeHelper.toScaledDouble(TypeHelper.toScaledLong(rNumerator, 10) / TypeHelper.toScaledLong(rDenominator, 10), 10);
        while (MathHelper.abs(tValue - value) > tolerance) {
            if (tValue < value) {
                rNumerator += 1;
            } else {
                rDenominator += 1;
                rNumerator = TypeHelper.toScaledLong(MathHelper.round(value * TypeHelper.toScaledFloat(Long.valueOf(rDenominator), 10)), 14);
            }

            tValue = TypeHelper.toScaledDouble(rNumerator, 10) / TypeHelper.toScaledDouble(rDenominator, 10);
        }

        return new Rational(rNumerator, rDenominator);
    }

    /**
     * Creates rational number from value using default tolerance.
     *
     * @param value
     * @return
     */
    public static Rational fromFloat(float value) {
        return Rational.fromFloatWithTolerance(value, Rational.EPSILON);
    }

    /**
     * Returns the value and the fraction as text.
     *
     * @return
     */
    @Override
    public String toString() {
        // Prints the value with two decimals, then the fraction, e.g. "0.50 (1/2)".
        return StringHelper.concat(new Object[]{DoubleHelper.format(this.toDouble(), "F2"), " (", Int64Formatter.format(this.numerator), "/", Int64Formatter.format(this.denominator), TypeHelper.toText(Character.valueOf(')'))});
    }

    public static boolean isEqual(final Rational a, final Rational b) {
        boolean result;
        if (!ObjectHelper.referenceEquals(a, null) && !ObjectHelper.referenceEquals(b, null)) {
            // Numerators and denominators are compared term by term, and nothing reduces the
            // fraction. Equal values written with different terms can therefore compare unequal.
            result = TypeHelper.toScaledLong(Long.valueOf(a.numerator), 10) == TypeHelper.toScaledLong(Long.valueOf(b.numerator), 10) && TypeHelper.toScaledLong(Long.valueOf(a.denominator), 10) == TypeHelper.toScaledLong(Long.valueOf(b.denominator), 10);
        } else {
            // Two nulls are equal. A single null is never equal to an instance.
            result = ObjectHelper.referenceEquals(a, null) && ObjectHelper.referenceEquals(b, null);
        }

        return result;
    }

    public static boolean isNotEqual(final Rational a, final Rational b) {
        return !(Rational.isEqual(a, b));
    }

    /**
     * Indicates whether this instance and a specified object are equal.
     *
     * @param obj
     * @return {@code true} if obj and this instance are the same type and represent the same value; otherwise, {@code false}.
     */
    @Override
    public boolean equals(final Object obj) {
        return Rational.isEqual(this, TypeHelper.cast(obj, Rational.class));
    }

    /**
     * Returns the hash code for this instance.
     *
     * @return A 32-bit signed integer that is the hash code for this instance.
     */
    @Override
    public int hashCode() {
        // Built from the same two terms that isEqual compares.
        return TypeHelper.toScaledInt(TypeHelper.toScaledLong(this.numerator, 10) ^ TypeHelper.toScaledLong(this.denominator, 10), 10);
    }
}
