package com.belvovio.viewer.internal.layout7;

/**
 * A chart reference holding a minimum, a maximum and a label, each set independently. The minimum
 * and maximum start as NaN and the label starts as null.
 */
final class ValueRange extends ChartRef {

    public ValueRange(ChartContext context) {
        super(context);
    }

    /**
     * NaN is unequal to every value, itself included, so an unset bound must be tested with
     * Double.isNaN.
     */
    private double minValue = Double.NaN;
    public final double getMinValue() {
        return minValue;
    }
    public final void setMinValue(double value) {
        minValue = value;
    }

    private double maxValue = Double.NaN;
    public final double getMaxValue() {
        return maxValue;
    }
    public final void setMaxValue(double value) {
        maxValue = value;
    }

    private String label;
    public final String getLabel() {
        return label;
    }
    public final void setLabel(String value) {
        label = value;
    }

}
