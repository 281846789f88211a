package com.belvovio.viewer.internal.shapes3;

/**
 * Chart-owned element that takes its format provider from the chart.
 */
public class SeriesAxisWrapper extends Comparison {
    /**
     * Gets the data source of the owning chart.
     *
     * @return - Data source of the chart.
     */
    @Override
    final TextFormatProvider getFormatProvider() {
        // The cast relies on the context being the Chart passed to the constructor. Any other
        // context type throws ClassCastException.
        return ((Chart) this.getContext()).getDataSource();
    }

    /**
     * Creates a new instance for the given chart.
     *
     * @param owner - Parent chart
     */
    SeriesAxisWrapper(Chart owner) {
        super(owner);
    }
}
