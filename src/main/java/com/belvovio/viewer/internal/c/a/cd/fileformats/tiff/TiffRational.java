package com.belvovio.viewer.internal.c.a.cd.fileformats.tiff;

import com.belvovio.viewer.internal.c.a.cd.system.conversion.AdaptiveResampler;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.UInt32Helper;

/**
 * The structure used to contain the unsigned values in the RATIONAL fields.
 */
public class TiffRational {

    /**
     * The approximation error for the approximateFraction() method.
     */
    public static final double EPSILON = 1e-6d;

    /**
     * Stored in a long but treated as unsigned 32-bit by the hash and formatting.
     */
    private long denominator;

    private long nominator;

    /**
     * Creates the instant of TiffRational structure.
     *
     */
    public TiffRational() {
    }

    /**
     * Creates the instant of TiffRational structure.
     *
     * @param nominator The nominator of the fraction.
     */
    public TiffRational(long nominator) {
        this.nominator = nominator;
        this.denominator = 1;
    }

    /**
     * Creates the instant of TiffRational structure.
     *
     * @param nominator   The nominator of the fraction.
     * @param denominator The denominator of the fraction.
     */
    public TiffRational(long nominator, long denominator) {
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
    public static TiffRational approximateFraction(double number, double eps) {
        // Starts at 1/1. While the fraction is below the target, the numerator goes up by one.
        // Once it overshoots, the denominator goes up and the numerator is recomputed as number
        // times denominator. For example, 2.5 goes 1/1, 2/1, 3/1, then 5/2. 0.5 goes 1/1 to 1/2,
        // and 0 ends at 0/2. The number of steps grows with the size of the number and with 1/eps.
        long nom = 1;
        long denom = 1;

        double value = ((double) (nom & 0xFFFFFFFFL)) / (double) (denom & 0xFFFFFFFFL);
        while (MathOps.abs(value - number) > eps) {
            if (value < number) {
                nom += 1;
            } else {
                denom++;
                // The double product is converted with toUInt32, so the loop only ends once some
                // numerator lands within eps of the target.
                nom = AdaptiveResampler.toUInt32(number * denom);
            }

            value = ((double) nom) / (double) denom;
        }

        return new TiffRational(nom, denom);
    }

    /**
     * Finds the fraction approximating the given floating point number with
     * approximation error set to 1e-6.
     *
     * @param number The input number.
     * @return The corresponding fraction.
     */
    public static TiffRational approximateFraction(double number) {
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
    public static TiffRational approximateFraction(float number, double eps) {
        long nom = 1;
        long denom = 1;

        double value = ((double) (nom & 0xFFFFFFFFL)) / (double) (denom & 0xFFFFFFFFL);
        while (MathOps.abs(value - number) > eps) {
            if (value < number) {
                nom += 1;
            } else {
                denom++;
                // Same search as the double overload, but the product is computed in float
                // precision.
                nom = AdaptiveResampler.floatToUInt32(number * denom);
            }

            value = ((double) nom) / (double) denom;
        }

        return new TiffRational(nom, denom);
    }

    /**
     * Finds the fraction approximating the given floating point number with
     * approximation error set to 1e-6.
     *
     * @param number The input number.
     * @return The corresponding fraction.
     */
    public static TiffRational approximateFraction(float number) {
        return approximateFraction(number, EPSILON);
    }

    /**
     * Gets the denominator of the fraction.
     *
     * @return The denominator of the fraction.
     */
    public long getDenominator() {
        return this.denominator;
    }

    /**
     * Gets the nominator of the fraction.
     *
     * @return The nominator of the fraction.
     */
    public long getNominator() {
        return this.nominator;
    }

    /**
     * Gets the fraction's value in float format.
     *
     * @return The fraction value in float format.
     */
    public float getValue() {
        // A zero denominator gives Infinity, or NaN for 0/0, which is what the default constructor
        // leaves.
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
     * Returns a <see cref="System.String"/> that represents TiffRational structure.
     *
     * @return A <see cref="System.String"/> that can be used to preview TiffRational structure.
     */
    @Override
    public String toString() {
        return Strings.concatObjects(new Object[]{DoubleUtils.toString(getValueD(), "F2"), " (", UInt32Helper.formatDefault(this.nominator), "/", UInt32Helper.formatDefault(this.denominator), Character.valueOf(')')});
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof TiffRational)) {
            return false;
        }

        final TiffRational other = (TiffRational) obj;

        // Compares the fields as stored, so 1/2 and 2/4 are not equal.
        return other.nominator == this.nominator && other.denominator == this.denominator;
    }

    @Override
    public int hashCode() {
        // XOR of the low 32 bits of both parts. Equal fields always hash equally, so this stays
        // consistent with equals.
        return (int) ((this.nominator & 0xFFFFFFFFL) ^ (this.denominator & 0xFFFFFFFFL));
    }
}
