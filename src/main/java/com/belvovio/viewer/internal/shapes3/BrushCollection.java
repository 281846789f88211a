/*
 * Builds a layout collection that holds one bar series layout per input series; each is added to
 * paths and attached to this collection.
 */
package com.belvovio.viewer.internal.shapes3;

class BrushCollection extends LayoutCollection {
    BrushCollection(ChartSeries[] series, BaseLayoutNode seriesLabels, BaseLayoutNode valueLabels) {
        super(seriesLabels, valueLabels);

        for (ChartSeries one : series) {
            BarSeriesLayout brush = new BarSeriesLayout(this, one);
            this.paths.addItem(brush);
            this.attach(brush);
        }
    }
}
