/*
 * Holds a column count and four margin values set through setters; PageLayout sets all four
 * margins to 1.270 on construction.
 */
package com.belvovio.viewer.internal.layout6;

public class Margins2 {
    private int columns;

    public final void setColumns(int value) {
        columns = value;
    }

    private double top;

    public final void setTop(double value) {
        top = value;
    }

    private double right;

    public final void setRight(double value) {
        right = value;
    }

    private double bottom;

    public final void setBottom(double value) {
        bottom = value;
    }

    private double left;

    public final void setLeft(double value) {
        left = value;
    }
}
