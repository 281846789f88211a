/*
 * Converts lengths to and from fractions of a scale's unit plus padding, treating small values
 * linearly and larger ones as padding plus whole units.
 */
package com.belvovio.viewer.internal.shapes;

class ScaleMath {
    static double adjustForType(ChartContext4 chart, double value, IndexTitleElement scale) {
        switch (chart.getTopRow()) {
            // Case 2 first turns value into a count of first-column widths, rounded half up.
            case 2:
                int width = (int)(value / chart.getColumnWidths()[0] + 0.5);
                value = width;
                break;
        }
        return toFraction(value, scale);
    }

    /**
     * Gives padding as a truncated 1/256 share of the unit; padding 5 with unit 7 gives 182.
     */
    static int computeRatio256(IndexTitleElement scale) {
        return (int)(scale.padding / (double)scale.unit * 256.0);
    }

    static double applyZoom(double value, IndexTitleElement scale) {
        double unit = scale.unit;
        return value < 1.0 ? value * (unit + scale.padding) / unit : value + scale.padding / unit;
    }

    /**
     * With unit 7 and padding 5, value 6 gives 6/12 = 0.5, and 26 gives (26 − 5)/7 = 3.00, rounded
     * to hundredths.
     */
    static double toFraction(double value, IndexTitleElement scale) {
        int unit = scale.unit;
        return value < unit + scale.padding ? 1.0 * value / (unit + scale.padding) : Math.floor((value - scale.padding) * 100.0 / unit + 0.5) / 100.0;
    }

    static int roundedScale(double value, IndexTitleElement scale) {
        return value > 1.0
                ? (int)(value * scale.unit + 0.5) + (int)(scale.unit * computeRatio256(scale) / 256.0 + 0.5)
                : (int)(value * (scale.unit + (int)(scale.unit * computeRatio256(scale) / 256.0 + 0.5)) + 0.5);
    }
}
