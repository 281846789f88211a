/*
 * Static unit and number helpers: point values are converted to twips (20 per point) and EMUs
 * (12700 per point), doubles are compared within a tolerance and rounded, and ints are written as
 * uppercase hex. The tolerance and unit constants are static fields set once in the static block.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.text4;

import com.belvovio.viewer.internal.c.a.pd.internal.runtime.BaseProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.Chars;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter;

public class Measure extends BaseProcessor {
    public static double epsilon;
    public static int emusPerPoint;
    public static double scale;
    public static double inverseScale;

    public Measure(EmptyOptions options) {
    }

    public Measure() {
        Measure.init(this);
    }

    protected static void init(Measure d) {
    }

    public static int toTwips(double pt) {
        // Negative input is clamped to 0 before rounding, so -3 pt gives 0 and 12.3 pt gives 246.
        return (int) Math.round(Math.max(0, pt * 20));
    }

    public static int toEmu(double pt) {
        return (int) Math.round(pt * 12700.0);
    }

    public static boolean approxEquals(double a, double b, Object tolerance) {
        if (ValueConverter.equal(tolerance, null)) {
            // A null tolerance falls back to epsilon (0.01), so 1.004 and 1.012 compare equal.
            tolerance = epsilon;
        }
        return Math.abs(a - b) <= ValueConverter.toDouble(tolerance);
    }

    public static int max(int a, int b) {
        return a > b ? a : b;
    }

    public static double safeRatio(int a, int b) {
        // Returns 0 for equal inputs instead of dividing by zero; otherwise it returns the larger
        // value over the gap, so 10 and 8 give 10 / 2 = 5.0.
        return a == b ? 0 : (double) max(a, b) / abs(a - b);
    }

    public static int min(int a, int b) {
        return a < b ? a : b;
    }

    public static int abs(int v) {
        return v < 0 ? -v : v;
    }

    public static double roundTo(double value, Object decimals) {
        // Defaults to 2 places when decimals is null, so 3.14159 becomes 314 after scaling and
        // rounding, then 3.14.
        int places = ValueConverter.equal(decimals, null) ? 2 : ValueConverter.toInt(decimals);
        int factor = (int) Math.round(value * Math.pow(10, places));
        return factor / Math.pow(10, places);
    }

    /**
     * Checks if two values are within a specific percentage range
     */
    public static boolean isWithinPercent(double value1, double value2, double
            percentThreshold) {
        double difference = Math.max(value1, value2) - Math.min(value1, value2);
        // The difference is measured against the larger value, so 95 and 100 with threshold 5 give
        // 5 / 100 = 0.05, which passes.
        return difference / Math.max(value1, value2) <= percentThreshold / 100;
    }

    /**
     * Calculates the average of two values
     */
    public static double average(double a, double b) {
        return (a + b) / 2;
    }

    /**
     * Calculates the absolute difference between two values
     */
    public static double difference(double value1, double value2) {
        return Math.max(value1, value2) - Math.min(value1, value2);
    }

    /**
     * Converts a number to a hexadecimal string representation
     */
    public static String toHex(int number, Object padLength) {
        String hex = "";
        String digits = "0123456789ABCDEF";
        do {
            hex = Chars.substr(digits, number & 15, 1) + hex;
            // The unsigned shift lets a negative number reach zero after eight steps, so -1 yields
            // FFFFFFFF.
            number = number >>> 4;
        } while (number > 0);
        // Pad with zeros if requested length specified
        if (!ValueConverter.equal(padLength, null)) {
            while (hex.length() < ValueConverter.toInt(padLength)) {
                hex = "0" + hex;
            }
        }
        // Drop the two leading digits of an 8-digit value unless 8 digits were requested
        if (hex.length() == 8 && !ValueConverter.equal(padLength, 8)) {
            // With no padding, -1 gives FFFFFFFF and is cut to FFFFFF; 255 gives FF, or 00FF when
            // padLength is 4.
            hex = Chars.substr(hex, 2, null);
        }
        return hex;
    }

    static {
        epsilon = 0.01;
        emusPerPoint = 12700;
        scale = 0.75;
        // Derived from scale, so inverseScale is 1 / 0.75, about 1.333; changing scale here
        // changes both.
        inverseScale = 1 / scale;
    }
}
