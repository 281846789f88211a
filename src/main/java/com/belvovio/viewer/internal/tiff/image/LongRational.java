/*
 * Long-valued counterpart of IntRational, and the type TiffImage2 reads as a frame's X and Y
 * resolution. Values are built from a double or float by the same search, which starts at 1/1. It
 * raises the numerator while the fraction is below the target. It raises the denominator and
 * recomputes the numerator from target times denominator while the fraction is above. It stops
 * within the tolerance. Fractions are stored as given, and equals compares the raw fields.
 */
package com.belvovio.viewer.internal.tiff.image;

import com.belvovio.viewer.internal.embedded.graphics.imaging.internal.math.IndexMath;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.DoubleUtil;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.UInt32;

public class LongRational {
    public static final double EPSILON = 1.0E-6;
    /**
     * Both fields stay 0 after the no-argument constructor, so getValue then yields NaN.
     */
    private long numerator;
    private long denominator;

    public LongRational() {
    }

    public LongRational(long nominator) {
        this.numerator = nominator;
        this.denominator = 1L;
    }

    public LongRational(long nominator, long denominator) {
        this.numerator = nominator;
        this.denominator = denominator;
    }

    public static LongRational fromDoubleWithTolerance(double value, double epsilon) {
        long nominator = 1,
                denominator = 1;
        // Masking 1/1 to the low 32 bits leaves it unchanged; later steps divide the plain long
        // values.
        double result = (double) (nominator & 0xFFFFFFFFL) / (denominator & 0xFFFFFFFFL);
        while (MathHelper.abs(result - value) > epsilon) {
            if (result < value) {
                nominator++;
            } else {
                denominator++;
                // The numerator is recomputed from the target each time the denominator grows, not
                // carried over from the previous step.
                nominator = IndexMath.doubleToLong(value * denominator);
            }
            result = (double) nominator / denominator;
        }
        return new LongRational(nominator, denominator);
    }

    public static LongRational fromDouble(double value) {
        return fromDoubleWithTolerance(value, EPSILON);
    }

    public static LongRational fromFloatWithTolerance(float value, double epsilon) {
        long nominator = 1,
                denominator = 1;
        double result = (double) (nominator & 0xFFFFFFFFL) / (denominator & 0xFFFFFFFFL);
        while (MathHelper.abs(result - value) > epsilon) {
            if (result < value) {
                nominator++;
            } else {
                denominator++;
                nominator = IndexMath.floatToLong(value * denominator);
            }
            result = (double) nominator / denominator;
        }
        return new LongRational(nominator, denominator);
    }

    public static LongRational fromFloat(float value) {
        // The literal matches EPSILON, so both float and double factories default to the same
        // tolerance.
        return fromFloatWithTolerance(value, 1.0E-6);
    }

    public long getDenominator() {
        return denominator;
    }

    public long getNominator() {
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
        // Both parts are printed through UInt32.toString after the value formatted with "F2".
        return StringHelper.concat(new Object[]{DoubleUtil.format((double) this.getValueD(), "F2"), " (", UInt32.toString(this.getNominator()), "/", UInt32.toString(this.getDenominator()), Character.valueOf(')')});
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof LongRational)) {
            return false;
        } else {
            LongRational other = (LongRational) obj;
            // No reduction happens, so 3/2 and 6/4 are different values here.
            return other.numerator == this.numerator && other.denominator == this.denominator;
        }
    }

    @Override
    public int hashCode() {
        // Only the low 32 bits of each field feed the hash. Values that differ only above bit 31
        // collide, while equal instances still hash alike.
        return (int) (this.numerator & 0xFFFFFFFFL ^ this.denominator & 0xFFFFFFFFL);
    }
}
