/*
 * Holds a minimum, a maximum and a limit. The minimum must never be negative, and setting the
 * maximum raises the limit to at least that value. setLimit and the constructors can still leave
 * the limit below the maximum.
 */
package com.belvovio.viewer.internal.layout7;

final class ThicknessRange {
    private int minValue;
    private int limit;
    private int maxValue;

    ThicknessRange() {
    }

    /**
     * The setters fill in min and max first, and the source limit is then copied as is, even if it
     * is below max.
     */
    ThicknessRange(ThicknessRange other) {
        setMinValue(other.minValue);
        setMaxValue(other.maxValue);
        limit = other.limit;
    }

    /**
     * The explicit limit overrides the one setMaxValue raised, so (0, 500, 300) ends with limit
     * 300.
     */
    ThicknessRange(int minValue, int maxValue, int limit) {
        setMinValue(minValue);
        setMaxValue(maxValue);
        this.limit = limit;
    }

    /**
     * Takes the larger min and max from the column insets. Example: this (10, 100, 120) merged
     * with (20, 80, 200) gives min 20 and max 100, with limit 200 when horizontal and 120
     * otherwise, since the vertical candidate is 80.
     */
    final void mergeWith(ColumnSpec columns) {
        ThicknessRange other = columns.getInsets();
        setMinValue(Math.max(minValue, other.minValue));
        setMaxValue(Math.max(maxValue, other.maxValue));

        int candidate = columns.getFormat().isHorizontal() ? other.limit : other.maxValue;
        limit = Math.max(limit, candidate);
        limit = Math.max(limit, maxValue);
    }

    final int getMinValue() {
        return minValue;
    }

    final void setMinValue(int value) {
        if (value < 0) {
            // Negative values throw, so the minimum always stays at 0 or above.
            throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: value");
        }

        minValue = value;
    }

    final int getMaxValue() {
        return maxValue;
    }

    /**
     * The limit can be raised here but is never lowered.
     */
    final void setMaxValue(int value) {
        maxValue = value;
        if (limit < maxValue) {
            limit = maxValue;
        }
    }

    final int getLimit() {
        return limit;
    }

    final void setLimit(int value) {
        limit = value;
    }

    /**
     * Caps all three values at 31680; for example, a max of 40000 becomes 31680. The limit needs
     * its own cap because setMaxValue never lowers it.
     */
    final void clampToLimit() {
        setMinValue(Math.min(minValue, 31680));
        setMaxValue(Math.min(maxValue, 31680));
        limit = Math.min(limit, 31680);
    }
}
