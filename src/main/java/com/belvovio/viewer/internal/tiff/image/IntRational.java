/*
 * Holds a fraction as an int numerator and denominator, and builds one that approximates a double
 * or float by searching. The static factories start at 1/1. While the fraction is below the target
 * they raise the numerator. While it is above, they raise the denominator and recompute the
 * numerator from target times denominator. They stop once the gap is within the tolerance.
 * Fractions are never reduced, and equality and hashing compare the raw fields.
 */
package com.belvovio.viewer.internal.tiff.image;

import com.belvovio.viewer.internal.embedded.graphics.imaging.internal.math.IndexMath;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.DoubleUtil;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

public class IntRational {
    public static final double EPSILON = 1.0E-6;
    /**
     * The no-argument constructor leaves both fields at 0, so getValue on such an instance returns
     * NaN (0f/0f).
     */
    private int numerator = 0;
    private int denominator = 0;

    public IntRational() {
    }

    public IntRational(int nominator) {
        this.numerator = nominator;
        this.denominator = 1;
    }

    public IntRational(int nominator, int denominator) {
        this.numerator = nominator;
        this.denominator = denominator;
    }

    /**
     * For 1.5 the search goes 1/1, which is below, so the numerator rises to 2. At 2/1 it is
     * above, so the denominator rises to 2 and the numerator becomes 1.5*2 = 3.0. Then 3/2 matches
     * and is returned. For 0.5, the first step gives denominator 2 and numerator 1, which is 1/2.
     */
    public static IntRational fromDoubleWithTolerance(double value, double epsilon) {
        int nominator = 1,
                denominator = 1;
        double result = (double) nominator / (double) denominator;
        while (MathHelper.abs(result - value) > epsilon) {
            if (result < value) {
                nominator++;
            } else {
                denominator++;
                nominator = IndexMath.doubleToInt(value * denominator);
            }
            result = (double) nominator / denominator;
        }
        return new IntRational(nominator, denominator);
    }

    public static IntRational fromDouble(double value) {
        // Uses the class tolerance of one millionth.
        return fromDoubleWithTolerance(value, EPSILON);
    }

    public static IntRational fromFloatWithTolerance(float value, double epsilon) {
        int nominator = 1,
                denominator = 1;
        double result = (double) nominator / (double) denominator;
        while (MathHelper.abs(result - value) > epsilon) {
            if (result < value) {
                nominator++;
            } else {
                denominator++;
                nominator = IndexMath.floatToInt(value * denominator);
            }
            result = (double) nominator / denominator;
        }
        return new IntRational(nominator, denominator);
    }

    public static IntRational fromFloat(float value) {
        return fromFloatWithTolerance(value, EPSILON);
    }

    public int getDenominator() {
        return denominator;
    }

    public int getNominator() {
        return numerator;
    }

    public float getValue() {
        return (float) getNominator() / (float) getDenominator();
    }

    public double getValueD() {
        return (double) getNominator() / (double) getDenominator();
    }

    @Override
    public String toString() {
        // Renders the value formatted with the "F2" pattern, followed by the numerator and
        // denominator in parentheses.
        return StringHelper.concat(new Object[]{DoubleUtil.format((double) this.getValueD(), "F2"), " (", IntFormatter.toString(this.getNominator()), "/", IntFormatter.toString(this.getDenominator()), Character.valueOf(')')});
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof IntRational)) {
            return false;
        } else {
            IntRational other = (IntRational) obj;
            // Equality is field by field without reduction, so 1/2 and 2/4 are not equal.
            return other.numerator == this.numerator && other.denominator == this.denominator;
        }
    }

    @Override
    public int hashCode() {
        // Equal instances have identical fields, so the XOR gives them equal hashes.
        return this.numerator ^ this.denominator;
    }
}
