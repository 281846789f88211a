/*
 * Keeps a chart series' marker settings: a symbol code, a size, a line format and a StyleHolder.
 * Setting a different symbol calls normalizeChartType on the series passed in at construction.
 * copy returns the parent instead of a new object.
 */
package com.belvovio.viewer.internal.shapes3;

public class MarkerFormat implements Copyable, MarkerOptions {
    private Copyable parent;
    private ChartSeries4 changeListener;
    private StyleHolder propertyBag = new StyleHolder();

    int size;
    /**
     * Defaults to -1, the value that MarkerSymbol registers as NotDefined.
     */
    int symbol = -1;
    ShapeFormat2 lineFormat;

    @Override
    public final int getSymbol() {
        return symbol;
    }

    @Override
    public final void setSymbol(int value) {
        // Assigning the current value skips the notification. A changed value needs a non-null
        // changeListener.
        if (symbol != value) {
            symbol = value;
            changeListener.normalizeChartType();
        }
    }

    @Override
    public final ElementStyle2 getLineFormat() {
        if (lineFormat == null) {
            // Created lazily and owned by this format, which it takes as its parent.
            lineFormat = new ShapeFormat2(this);
        }
        return lineFormat;
    }

    @Override
    public final int getSize() {
        return size;
    }

    @Override
    public final void setSize(int value) {
        size = value;
    }

    MarkerFormat(Copyable parent, ChartSeries4 changeListener) {
        this.parent = parent;
        this.changeListener = changeListener;
    }

    final StyleHolder getPropertyBag() {
        return propertyBag;
    }

    @Override
    public final Copyable copy() {
        return parent;
    }
}
