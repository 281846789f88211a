/*
 * Holds a fraction as a separate int numerator and denominator, converts it to float or double,
 * and finds a nearby fraction for a number with approximate. Equality compares the two stored ints
 * directly, without reducing, and hashCode uses the same pair, so equal fractions hash alike.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.codec;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class Fraction
{
    private int denominator;
    private int numerator;
    public static final double TOLERANCE = 1.0E-6;
    /**
     * Leaves both fields at 0, and since there are no setters the denominator stays 0.
     */
    public Fraction() { }
    public Fraction(int number)
    {
        this.numerator = number;
        this.denominator = 1;
    }
    public Fraction(int numerator, int denominator)
    {
        this.numerator = numerator;
        this.denominator = denominator;
    }
    public int getDenominator()
    {
        return denominator;
    }
    public int getNumerator()
    {
        return numerator;
    }
    public float toFloat()
    {
        return TypeHelper.castToFloat(numerator, 9) / denominator;
    }
    public double toDouble()
    {
        return TypeHelper.castToDouble(numerator, 9) / denominator;
    }
    // Steps numerator and denominator until the fraction lies within the given accuracy of the number.
    public static Fraction approximate(double number, double accuracy)
    {
        int N1 = 1;
        int D1 = 1;
        // N1 / D1 is integer division, so the search starts from exactly 1.0, the fraction 1/1.
        double V0 = N1 / D1;
        int N = N1;
        int D = D1;
        double V = V0;
        // Below the target the numerator grows by one; at or above it the denominator grows and
        // the numerator is reset to number * D rounded. For 2.5 the steps are 1/1, 2/1, then 3/1,
        // which overshoots; D=2 then gives N=5, and 5/2 equals 2.5, which ends the loop.
        while (MathHelper.abs(V - number) > accuracy)
        {
            if (V < number)
            {
                N++;
            }
            else
            {
                D++;
                N = TypeHelper.castToInt32(MathHelper.round(number * D), 14);
            }
            V = N / TypeHelper.castToDouble(D, 9);
        }
        return new Fraction(N, D);
    }
    /**
     * Uses the default accuracy 1.0E-6, the same value as TOLERANCE.
     */
    public static Fraction approximate(double number)
    {
        return approximate(number, 1.0E-6);
    }
    /**
     * Takes the same steps as the double overload, but number * D is computed in float before
     * rounding, so float precision carries into N.
     */
    public static Fraction approximate(float number, double accuracy)
    {
        int N1 = 1;
        int D1 = 1;
        double V0 = N1 / D1;
        int N = N1;
        int D = D1;
        double V = V0;
        while (MathHelper.abs(V - number) > accuracy)
        {
            if (V < number)
            {
                N++;
            }
            else
            {
                D++;
                N = TypeHelper.castToInt32(MathHelper.round(number * D), 14);
            }
            V = N / TypeHelper.castToDouble(D, 9);
        }
        return new Fraction(N, D);
    }
    public static Fraction approximate(float number)
    {
        return approximate(number, 1.0E-6);
    }
    @Override
    public String toString()
    {
        // Gives the value formatted with the "F2" pattern, followed by the raw numerator and
        // denominator in parentheses.
        return StringHelper.concat(new Object[]{
            DoubleHelper.toString(toDouble(), "F2"), 
            " (", 
            IntParser.toString(numerator), 
            "/", 
            IntParser.toString(denominator), 
            TypeHelper.box(Character.valueOf(')'))});
    }
    public static boolean valuesEqual(Fraction left, Fraction right)
    {
        // Two null references count as equal and a single null as unequal; otherwise both stored
        // fields must match exactly, so 1/2 and 2/4 differ.
        return ObjectHelper.referenceEquals(left, null) || ObjectHelper.referenceEquals(right, null) ? ObjectHelper.referenceEquals(left, null) && ObjectHelper.referenceEquals(right, null) : left.numerator == right.numerator && left.denominator == right.denominator;
    }
    public static boolean valuesNotEqual(Fraction left, Fraction right)
    {
        return !valuesEqual(left, right);
    }
    @Override
    public boolean equals(Object obj)
    {
        return valuesEqual(this, TypeHelper.as(obj, Fraction.class));
    }
    @Override
    public int hashCode()
    {
        // XOR keeps equal pairs on equal hashes; swapped pairs collide, as 1/2 and 2/1 both give
        // 3.
        return numerator ^ denominator;
    }
}
