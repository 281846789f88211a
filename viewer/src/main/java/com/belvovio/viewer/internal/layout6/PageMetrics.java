/*
 * Holds one page's name, label, size and X and Y offsets as mutable fields that PageMetricsReader
 * fills and package-private getters expose.
 */
package com.belvovio.viewer.internal.layout6;

final class PageMetrics {
    private String name;
    private int width;
    private String label;
    private int height;
    /**
     * PageMetricsReader sets this through readIntOr, falling back to 0, while the other integer
     * fields come from readInt.
     */
    private int offsetX;
    private int offsetY;

    final String getName() {
        return name;
    }

    final void setName(String value) {
        name = value;
    }

    final int getWidth() {
        return width;
    }

    final void setWidth(int value) {
        width = value;
    }

    final String getLabel() {
        return label;
    }

    final void setLabel(String value) {
        label = value;
    }

    final int getHeight() {
        return height;
    }

    final void setHeight(int value) {
        height = value;
    }

    final int getOffsetX() {
        return offsetX;
    }

    final void setOffsetX(int value) {
        offsetX = value;
    }

    final int getOffsetY() {
        return offsetY;
    }

    final void setOffsetY(int value) {
        offsetY = value;
    }
}
