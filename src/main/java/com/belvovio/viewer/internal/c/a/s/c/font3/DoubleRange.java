package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/// <summary>
/// The range of real numbers, defined by minimum and maximum values.
/// </summary>
public final class DoubleRange {
    /**
     * Nothing enforces min <= max; the bounds are stored exactly as given.
     */
    private double min;
    private double max;

    /// <summary>
    /// The empty range.
    /// </summary>
    public final static DoubleRange EMPTY = new DoubleRange(-Double.MAX_VALUE, -Double.MAX_VALUE);

    // ************************************************
    // * Constructors
    // ************************************************

    /// <summary>
    /// Constructs the range with given minimum and maximum values.
    /// </summary>
    /// <param name="min">The minimum.</param>
    /// <param name="max">The maximum.</param>
    public DoubleRange(double min, double max) {

        // The constructor neither validates nor swaps its arguments.
        setMin(min);
        setMax(max);
    }

    /// <summary>
    /// Gets the minimum value of the range.
    /// </summary>
    public final double getMin() {
        return min;
    }

    /// <summary>
    /// Sets the minimum value of the range.
    /// </summary>
    public final void setMin(double value) {
        min = value;
    }

    /// <summary>
    /// Gets the maximum value of the range.
    /// </summary>
    public final double getMax() {
        return max;
    }

    /// <summary>
    /// Sets the maximum value of the range.
    /// </summary>
    public final void setMax(double value) {
        max = value;
    }

    // ************************************************
    // * Methods
    // ************************************************

    @Override
    public boolean equals(Object obj) {
        // Two ranges are equal only when both bounds compare exactly with ==. For any other
        // object, Object's identity comparison applies.
        DoubleRange range = TypeUtil.cast(obj, DoubleRange.class);
        return range != null
                ? range.getMin() == this.getMin() && range.getMax() == this.getMax()
                : super.equals(obj);
    }

    @Override
    public int hashCode() {
        // The hash is taken from the formatted text "min_max" rather than from the raw bits.
        return StringUtil.format("{0}_{1}", this.getMin(), this.getMax()).hashCode();
    }
}
