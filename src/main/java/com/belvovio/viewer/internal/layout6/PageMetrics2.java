/*
 * Holds the metrics read for one page: index, width, height, depth and scale. It derives integer
 * tick values and a row count from them, and PageMetricsTask sets the fields and reads the derived
 * values.
 */
package com.belvovio.viewer.internal.layout6;

class PageMetrics2 {

    /**
     * Adds one row whenever the height leaves a positive remainder after division by the width, so
     * a partial last row is counted; for example, height 12 and width 4 give exactly 3 rows.
     */
    final int rowCount() {
        int rows = com.belvovio.viewer.internal.reflection4.TypeHelper.toInt(getHeight() / getWidth(), 14);

        if (getHeight() % getWidth() > 0)
            rows++;

        return rows;
    }

    private int index;

    final int getIndex() {
        return index;
    }

    final void setIndex(int value) {
        index = value;
    }

    private double width;

    final double getWidth() {
        return width;
    }

    final void setWidth(double value) {
        width = value;
    }

    private double height;

    final double getHeight() {
        return height;
    }

    final void setHeight(double value) {
        height = value;
    }

    private double depth;

    final double getDepth() {
        return depth;
    }

    final void setDepth(double value) {
        depth = value;
    }

    private double scale;

    final void setScale(double value) {
        scale = value;
    }

    /**
     * Ticks are the converted value times 60; for example, a width of 5 gives 300.
     */
    final int getWidthTicks() {
        return com.belvovio.viewer.internal.reflection4.TypeHelper.toInt(getWidth(), 14) * 60;
    }

    final int getDepthTicks() {
        return com.belvovio.viewer.internal.reflection4.TypeHelper.toInt(getDepth(), 14) * 60;
    }
}
