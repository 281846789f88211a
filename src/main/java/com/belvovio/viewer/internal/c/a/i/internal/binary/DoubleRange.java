package com.belvovio.viewer.internal.c.a.i.internal.binary;

import com.belvovio.viewer.internal.core.api.impl.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.api.impl.internal.Exceptions.ArgumentOutOfRangeException;

/**
 * Represents a range of double value.
 */

public class DoubleRange {
    /**
     * Gets the minimum of the range.
     */
    public final double min;
    /**
     * Gets the maximum of the range.
     */
    public final double max;

    /**
     * Initializes a new instance of the {@link DoubleRange} class.
     *
     * @param min The minimum of the range.
     * @param max The maximum of the range.
     */
    public DoubleRange(double min, double max) {
        // Equal bounds are rejected too, so getSpan is always positive and remap never divides by
        // zero.
        if (min >= max) {
            throw new ArgumentOutOfRangeException("min", "Minimum must be less than maximum");
        }

        this.min = min;
        this.max = max;
    }

    /**
     * Gets the span of the range.
     */
    public final double getSpan() {
        return max - min;
    }

    /**
     * Gets the double range where the minimum is 0 and the maximum is 255.
     */
    public static DoubleRange byteRange() {
        // Each call builds a new instance.
        return new DoubleRange(0, 255);
    }

    /**
     * Gets the double range where the minimum is 0 and the maximum is 1.
     */
    public static DoubleRange unitRange() {
        return new DoubleRange(0, 1);
    }

    /**
     * Linearly remaps a value from one range to another.
     *
     * @param value     The value to remap.
     * @param valueBand The band that the value is within.
     * @param newBand   The band to remap the value to.
     * @return The remapped value.
     */
    public static double remap(double value, DoubleRange valueBand, DoubleRange newBand) {
        if (valueBand == null) {
            throw new ArgumentNullException("valueBand");
        }

        if (newBand == null) {
            throw new ArgumentNullException("newBand");
        }

        // Out-of-range values throw rather than extrapolate.
        if (!valueBand.contains(value)) {
            throw new ArgumentOutOfRangeException("value");
        }

        // For 127.5 in byteRange mapped to unitRange, p is 0.5 and the result is 0.5.
        double p = (value - valueBand.min) / valueBand.getSpan();
        return newBand.min + (p * newBand.getSpan());
    }

    /**
     * Gets a value indicating whether a value is contained in the range.
     *
     * @param value The value to compare to the range.
     * @return True if the value is within the range, otherwise false.
     */
    public final boolean contains(double value) {
        // Both bounds are inclusive.
        return value >= min && value <= max;
    }

    /**
     * Restricts a value to be within a specified range.
     *
     * @param value The value to clamp.
     * @return The clamped value. If the original value is less than the minimum of the range, the minimum is returned. If the original value is greater than the maximum of the range, the maximum is returned.
     */
    public final double clamp(double value) {
        if (contains(value)) return value;
        return value < min ? min : max;
    }
}
