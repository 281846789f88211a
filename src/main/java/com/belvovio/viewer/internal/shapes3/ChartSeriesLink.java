/*
 * Wraps the first series of the array in a LineSeriesGrid2, which is added both to paths and as a
 * child.
 */
package com.belvovio.viewer.internal.shapes3;

class ChartSeriesLink extends ShapeGroup {
	ChartSeriesLink(ChartSeries[] chart, BaseLayoutNode dispatcher, BaseLayoutNode sender) {
		super(dispatcher, sender);

		LineSeriesGrid2 series = new LineSeriesGrid2(this, chart[0]);
		paths.addItem(series);
		addChild(series);
	}
}
