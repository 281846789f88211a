/*
 * Measures the gap between neighbouring doubles by stepping their raw bits, and uses it for an
 * equality test that is absolute when one side is zero and relative otherwise.
 */
package com.belvovio.viewer.internal.shapes;

class DoubleComparison {

    /**
     * Lower unit in the last place of one.
     */
    public static final double LOWER_ULP_OF_ONE = ((NumberValue) lowerUlp(1)).getValue();

    /**
     * Upper unit in the last place of one.
     */
    public static final double UPPER_ULP_OF_ONE = ((NumberValue) upperUlp(1)).getValue();

    /**
     * Maximum supported rounding error.
     */
    public static final double TOLERANCE = 10 * UPPER_ULP_OF_ONE;

    public static Expression lowerUlp(double value) {
        if (Double.isInfinite(value) || Double.isNaN(value))
            return ErrorValue.NA;

        // Positive zero has no lower neighbour, so the gap up to the smallest positive double is
        // used. Any other value steps its bits down by one, which moves toward zero for either
        // sign. The gap is returned as a positive number: 2^-53 for 1.0.
        long doubleToLong = Double.doubleToRawLongBits(value);

        if (doubleToLong == 0) {
            double yi = Double.longBitsToDouble(doubleToLong + 1);
            return new NumberValue(yi - value);
        }

        long yi = doubleToLong - 1;

        if (doubleToLong < 0) {
            return new NumberValue(Double.longBitsToDouble(yi) - value);
        } else {
            return new NumberValue(value - Double.longBitsToDouble(yi));
        }
    }

    public static Expression upperUlp(double value) {
        Expression ulp = lowerUlp(value);

        if (ulp.isError()) {
            return ulp;
        }

        // Doubling gives 2^-52 for 1.0, so TOLERANCE is about 2.2e-15.
        return new NumberValue(2 * ((NumberValue) ulp).getValue());
    }

    public static boolean isWithinTolerance(double lhs, double rhs, double difference, double tolerance) {
        // If one side is exactly zero the test is absolute. Otherwise 1e6 against 1e6 + 1e-10
        // passes, because 1e-10 < 2.2e-15 * 1e6.
        if (lhs == 0 && Math.abs(rhs) < tolerance || rhs == 0 && Math.abs(lhs) < tolerance) {
            return true;
        }

        return Math.abs(difference) < tolerance * Math.max(Math.abs(lhs), Math.abs(rhs));
    }

    public static boolean isApproximatelyEqual(double lhs, double rhs) {
        return isWithinTolerance(lhs, rhs, lhs - rhs, TOLERANCE);
    }
}
