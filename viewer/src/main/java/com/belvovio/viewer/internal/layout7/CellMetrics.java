/*
 * Holds an integer count and a double width that can be changed; both are zero until set.
 */
package com.belvovio.viewer.internal.layout7;

final class CellMetrics {

    private int count;
    private double width;

    final int getCount() {
        return count;
    }

    final void setCount(int value) {
        count = value;
    }

    final double getWidth() {
        return width;
    }

    final void setWidth(double value) {
        width = value;
    }
}
