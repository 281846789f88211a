/*
 * Group that builds one RadialLayout for each given series, registers it both in paths and as a
 * child, and calls releaseChildren only after all of them are added.
 */
package com.belvovio.viewer.internal.shapes3;

class SeriesCollection5 extends ShapeGroup {
    SeriesCollection5(ChartSeries[] iChartSeries, BaseLayoutNode iChartView, BaseLayoutNode iVisualChartObject) {
        super(iChartView, iVisualChartObject);
        for (ChartSeries iChartSeries1 : iChartSeries) {
            RadialLayout radarChartSeriesRenderer = new RadialLayout(this, iChartSeries1);
            paths.addItem(radarChartSeriesRenderer);
            addChild(radarChartSeriesRenderer);
        }
        releaseChildren();
    }
}
