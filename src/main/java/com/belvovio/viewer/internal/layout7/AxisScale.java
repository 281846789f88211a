/*
 * Holds mutable axis bounds: maximum and minimum values that start as NaN, a threshold that starts
 * at Double.MAX_VALUE, and a range key. copy makes a shallow field-by-field clone, so the copy
 * shares the same DescriptorKey instance with the original.
 */
package com.belvovio.viewer.internal.layout7;

final class AxisScale implements Cloneable {
    /**
     * NaN marks an unset bound; comparisons against NaN are always false, so test it with
     * Double.isNaN.
     */
    private double maxValue = Double.NaN;
    private double minValue = Double.NaN;
    private double threshold = Double.MAX_VALUE;
    private DescriptorKey range = new DescriptorKey();

    final DescriptorKey getRange() {
        return range;
    }

    final void setRange(DescriptorKey value) {
        range = value;
    }

    final double getMaxValue() {
        return maxValue;
    }

    final void setMaxValue(double value) {
        maxValue = value;
    }

    final double getMinValue() {
        return minValue;
    }

    final void setMinValue(double value) {
        minValue = value;
    }

    final double getThreshold() {
        return threshold;
    }

    final void setThreshold(double value) {
        threshold = value;
    }

    final AxisScale copy() {
        return (AxisScale) memberwiseClone();
    }

    /**
     * The class implements Cloneable, so clone is not expected to throw; the checked exception is
     * wrapped in IllegalStateException only so copy need not declare it.
     */
    private Object memberwiseClone() {
        
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
