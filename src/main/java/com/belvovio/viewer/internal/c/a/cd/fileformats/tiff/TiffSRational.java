package com.belvovio.viewer.internal.c.a.cd.fileformats.tiff;

import com.belvovio.viewer.internal.c.a.cd.system.conversion.AdaptiveResampler;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

/**
 * The structure used to contain the signed values in the SRATIONAL fields.
 */
public class TiffSRational {

    /**
     * The approximation error for the approximateFraction() method.
     */
    public static final double EPSILON = 1e-6d;

    /**
     * Both parts default to 0, so a default instance reads as 0/0.
     */
    private int denominator = 0;

    private int nominator = 0;

    /**
     * Creates the instant of TiffSRational structure.
     */
    public TiffSRational() {
    }

    /**
     * Creates the instant of TiffSRational structure.
     *
     * @param nominator The nominator of the fraction.
     */
    public TiffSRational(int nominator) {
        this.nominator = nominator;
        this.denominator = 1;
    }

    /**
     * Creates the instant of TiffSRational structure.
     *
     * @param nominator   The nominator of the fraction.
     * @param denominator The denominator of the fraction.
     */
    public TiffSRational(int nominator, int denominator) {
        this.nominator = nominator;
        this.denominator = denominator;
    }

    /**
     * Finds the fraction approximating the given floating point number with
     * the cutrain approximation error.
     *
     * @param number The input number.
     * @param eps    The approximation error.
     * @return The corresponding fraction.
     */
    public static TiffSRational approximateFraction(double number, double eps) {
        int nom = 1;
        int denom = 1;

        // Integer division of 1/1, giving 1.0 as the starting point of the search.
        double value = nom / denom;
        while (MathOps.abs(value - number) > eps) {
            if (value < number) {
                nom += 1;
            } else {
                denom++;
                // The denominator goes up and the numerator is recomputed as number times
                // denominator. For example, -0.5 goes 1/1 to -1/2, and 1.5 goes 1/1, 2/1, then
                // 3/2. The numerator stays within int, so very large targets depend on how toInt32
                // converts.
                nom = AdaptiveResampler.toInt32(number * denom);
            }

            value = (double) nom / (double) denom;
        }

        return new TiffSRational(nom, denom);
    }

    /**
     * Finds the fraction approximating the given floating point number with
     * approximation error set to 1e-6.
     *
     * @param number The input number.
     * @return The corresponding fraction.
     */
    public static TiffSRational approximateFraction(double number) {
        return approximateFraction(number, EPSILON);
    }

    /**
     * Finds the fraction approximating the given floating point number with
     * the cutrain approximation error.
     *
     * @param number The input number.
     * @param eps    The approximation error.
     * @return The corresponding fraction.
     */
    public static TiffSRational approximateFraction(float number, double eps) {
        int nom = 1;
        int denom = 1;

        double value =  nom / denom;
        while (MathOps.abs(value - number) > eps) {
            if (value < number) {
                nom += 1;
            } else {
                denom++;
                // Same search as the double overload, but the product is computed in float
                // precision.
                nom = AdaptiveResampler.floatToInt32(number * denom);
            }

            value = (double) nom / (double) denom;
        }

        return new TiffSRational(nom, denom);
    }

    /**
     * Finds the fraction approximating the given floating point number with
     * approximation error set to 1e-6.
     *
     * @param number The input number.
     * @return The corresponding fraction.
     */
    public static TiffSRational approximateFraction(float number) {
        return approximateFraction(number, EPSILON);
    }

    /**
     * Gets the denominator of the fraction.
     *
     * @return The denominator of the fraction.
     */
    public int getDenominator() {
        return this.denominator;
    }

    /**
     * Gets the nominator of the fraction.
     *
     * @return The nominator of the fraction.
     */
    public int getNominator() {
        return this.nominator;
    }

    /**
     * Gets the fraction's value in float format.
     *
     * @return The fraction value in float format.
     */
    public float getValue() {
        // A zero denominator gives Infinity, or NaN for 0/0, as in a default instance.
        return (float) this.nominator / (float) this.denominator;
    }

    /**
     * Gets the fraction's value in double format.
     *
     * @return The fraction value in double format.
     */
    public double getValueD() {
        return (double) this.nominator / (double) this.denominator;
    }

    /**
     * Returns a System.String that represents TiffSRational structure.
     *
     * @return A <see cref="System.String"/> that can be used to preview TiffSRational structure.
     */
    @Override
    public String toString() {
        return Strings.concatObjects(new Object[]{DoubleUtils.toString(getValueD(), "F2"), " (", IntFormatter.formatDefault(this.nominator), "/", IntFormatter.formatDefault(this.denominator), Character.valueOf(')')});
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof TiffSRational)) {
            return false;
        }

        final TiffSRational other = (TiffSRational) obj;

        // Compares the fields as stored, so 1/2 and -1/-2 are not equal.
        return other.nominator == this.nominator && other.denominator == this.denominator;
    }

    @Override
    public int hashCode() {
        // Equal fields always hash equally, so this stays consistent with equals.
        return this.nominator ^ this.denominator;
    }
}
