/*
 * A comparable cell value that carries a double and reports an empty string value. It also has a
 * visibility flag, which defaults to true.
 */
package com.belvovio.viewer.internal.layout7;

final class NumericCell extends ComparableValue {

    private double numericValue;
    private boolean visible;

    NumericCell(int index, double value) {
        this(index, value, true);
    }

    NumericCell(int index, double value, boolean visible) {
        // Both constructors pass 0 as the second base argument.
        super(index, 0);
        this.numericValue = value;
        this.visible = visible;
    }

    @Override
    final String getStringValue() {
        return "";
    }

    @Override
    final double getValue() {
        return numericValue;
    }

    @Override
    final boolean isVisible() {
        return visible;
    }
}
