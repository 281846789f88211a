package com.belvovio.viewer.internal.c.a.pd.internal.util;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;

public class DoubleRange {
    /**
     * Gets the maximum value of the range.
     */
    public final double max;

    /**
     * Gets the minimum value of the range.
     */
    public final double min;

    /**
     * Initializes a new instance of the {@link DoubleRange} class with the minimum and maximum values of the range.
     *
     * @param min The minimum value of the range.
     * @param max The maximum value of the range.
     */
    public DoubleRange(double min, double max) {
        // Equal bounds are rejected, so getLength is always positive and remap never divides by
        // zero.
        if (min >= max) {
            throw new ArgumentOutOfRangeException2("min", "Minimum must be less than maximum");
        }

        this.min = min;
        this.max = max;
    }

    /**
     * Gets the difference of the maximum and minimum values of this range.
     */
    public double getLength() {
        return this.max - this.min;
    }

    /**
     * Gets a double range with a minimum value of <c>0</c> and a maximum value of <c>255</c>.
     */
    public static DoubleRange byteRange() {
        return new DoubleRange(0.0, 255.0);
    }

    /**
     * Gets a double range with a minimum value of <c>0</c> and a maximum value of <c>1</c>.
     */
    public static DoubleRange unitRange() {
        return new DoubleRange(0.0, 1.0);
    }

    /**
     * Remaps a value from one range of values to another range of values.
     */
    public static double remap(double value, DoubleRange valueBand, DoubleRange newBand) {
        // Both bands are required, and value must lie inside valueBand including its ends.
        if (valueBand == null) {
            throw new ArgumentNullException2("valueBand");
        }
        if (newBand == null) {
            throw new ArgumentNullException2("newBand");
        }
        if (!valueBand.contains(value)) {
            throw new ArgumentOutOfRangeException2("value");
        }

        // scale is the fraction of the way through valueBand. Example: 127.5 in byteRange gives
        // 0.5, which maps to 0.5 in unitRange.
        double scale = (value - valueBand.min) / valueBand.getLength();
        return newBand.min + newBand.getLength() * scale;
    }

    /**
     * Gets a value indicating whether the range contains the specified value.
     */
    public boolean contains(double value) {
        return value >= this.min && value <= this.max;
    }

    /**
     * Forces the value into the closed range between the minimum and maximum
     * values of the range.
     */
    public double clamp(double value) {
        // Values inside the closed range come back unchanged. Anything outside is replaced by the
        // nearer bound.
        if (contains(value)) {
            return value;
        } else if (value < min) {
            return min;
        } else {
            return max;
        }
    }
}
